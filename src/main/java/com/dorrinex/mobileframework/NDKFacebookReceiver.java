/*
 * Forwards login, token validation, share, invite, Graph requests and logout from the native side
 * to a FacebookConnector, and reports outcomes as "AFFacebookConnector::..." messages. Each
 * request wraps its incoming params in a per-call callback object. When the connector answers,
 * that callback writes result fields into the same params object and sends it back, so the reply
 * holds the request's own fields plus the outcome. All calls share one connector, which
 * setActiveSession or setConnector can replace; later requests use the replacement.
 */
package com.dorrinex.mobileframework;

import android.app.Activity;
import android.os.Bundle;

import com.dorrinex.lib.facebook.FacebookConnector;
import com.dorrinex.lib.facebook.IFBAuthenticationCallback;
import com.dorrinex.lib.facebook.IFBDialogCallback;
import com.dorrinex.lib.facebook.IFBRequestCallback;
import com.dorrinex.lib.facebook.IFBValidateTokenCallback;
import com.easyndk.classes.AndroidNDKHelper;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NDKFacebookReceiver extends NDKReceiver
{
    /**
     * Message names sent back to the native side; each callback class below sends one of them.
     */
    static final String kAFFacebookConnectorRequestCallback = "AFFacebookConnector::requestCallback";
    static final String kAFFacebookConnectorValidateTokenCallback = "AFFacebookConnector::validateTokenCallback";
    static final String kAFFacebookConnectorShareCallback = "AFFacebookConnector::shareCallback";
    static final String kAFFacebookConnectorInviteCallback = "AFFacebookConnector::inviteCallback";
    static final String kAFFacebookConnectorLoginCallback = "AFFacebookConnector::loginCallback";
    static final String kAFFacebookConnectorLogoutCallback = "AFFacebookConnector::logoutCallback";
    private FacebookConnector _connector;
    private Activity _activity;

    public FacebookConnector getConnector()
    {
        return _connector;
    }

    /**
     * Replaces the connector for later requests. Callback objects read _connector when they run,
     * so pending callbacks also use the replacement when they fetch an access token.
     */
    public void setConnector(FacebookConnector connector)
    {
        _connector = connector;
    }

    public NDKFacebookReceiver(FacebookConnector connector, Activity activity)
    {
        _connector = connector;
        _activity = activity;
    }

    public void loginWithUI(JSONObject params)
    {
        if (params != null)
        {
            // optBoolean gives false when "isWithUI" is missing. The login outcome arrives in the
            // callback built from the same params.
            boolean isWithUI = params.optBoolean("isWithUI");
            FacebookConnectorAuthenticationCallback authcallback = new FacebookConnectorAuthenticationCallback(params);
            _connector.login(isWithUI, authcallback);
        }
    }

    public void setActiveSession(JSONObject params)
    {
        if (params != null)
        {
            String appId;
            String[] permissions;
            try
            {
                // Both "appId" and the "permissions" array are required; if either is missing, the
                // catch returns early and the current connector is kept.
                appId = params.getString("appId");
                JSONArray jsonPermissions = params.getJSONArray("permissions");
                permissions = new String[jsonPermissions.length()];
                for (int i = 0; i < jsonPermissions.length(); ++i)
                {
                    permissions[i] = jsonPermissions.getString(i);
                }
            }
            catch (JSONException e)
            {
                return;
            }

            // The connector is replaced only after every permission has been read, so a failed
            // parse never leaves a half-built one in place.
            _connector = new FacebookConnector(_activity, appId, permissions);
        }
    }

    public void validateToken(JSONObject params)
    {
        if (params != null)
        {
            _connector.validateToken(new FacebookValidateTokenCallback(params));
        }
    }

    public void share(JSONObject params)
    {
        // optString turns each missing key into an empty string, so all four bundle entries are
        // always present.
        String link = params.optString("link");
        String picture = params.optString("picture");
        String caption = params.optString("caption");
        String description = params.optString("description");
        Bundle parameters = new Bundle();
        parameters.putString("link", link);
        parameters.putString("picture", picture);
        parameters.putString("caption", caption);
        parameters.putString("description", description);
        // Posts to the "me/feed" Graph path; only a successful post produces a shareCallback
        // message.
        _connector.request("POST", "me/feed", parameters, new FacebookShareCallback(params));
    }

    public void invite(JSONObject params)
    {
        String title = params.optString("title");
        String message = params.optString("message");
        String to = params.optString("to");
        Bundle parameters = new Bundle();
        parameters.putString("title", title);
        parameters.putString("message", message);
        parameters.putString("to", to);
        // Opens the "apprequests" dialog; completion, error and cancel each send inviteCallback
        // with "success" set accordingly.
        _connector.dialog("apprequests", parameters, new FacebookInviteCallback(params));
    }

    public void request(JSONObject params)
    {
        // A missing "graphPath" or "httpMethod" is passed on as an empty string. Each entry of
        // "parameters" is put in the bundle as a string, so {"limit":10} becomes limit = "10".
        String graphPath = params.optString("graphPath");
        JSONObject requestParameters = params.optJSONObject("parameters");
        String httpMethod = params.optString("httpMethod");
        Bundle parameters = new Bundle();
        if (requestParameters != null)
        {
            Iterator<?> keys = requestParameters.keys();
            while (keys.hasNext())
            {
                String key = (String) keys.next();
                String value = requestParameters.optString(key);
                parameters.putString(key, value);
            }
        }
        _connector.request(httpMethod, graphPath, parameters, new FacebookRequestCallback(params));
    }

    public void logout(JSONObject params)
    {
        _connector.logout();
        // Sent as soon as connector.logout returns, echoing params. onLogoutSuccess in the
        // authentication callback also sends this message, with null params.
        AndroidNDKHelper.SendMessageWithParameters(kAFFacebookConnectorLogoutCallback, params);
    }

    /**
     * Writes the login outcome into the request's params. Cancel, error and each
     * publish-permission result send loginCallback, while a plain login success and a logout error
     * send nothing.
     */
    class FacebookConnectorAuthenticationCallback implements IFBAuthenticationCallback
    {
        private JSONObject _params;
        private String _provenance;

        public FacebookConnectorAuthenticationCallback(JSONObject params)
        {
            _params = params;
            String provenance = params.optString("provenance");
            if (provenance == null)
            {
                provenance = "unknown";
            }
            _provenance = provenance;
        }

        @Override
        public void onLoginSuccess()
        {
        }

        @Override
        public void onLoginCancel()
        {
            try
            {
                // Writes into the caller's params object; if more than one outcome arrives for one
                // callback, later messages also carry fields set by earlier ones.
                _params.put("isSessionOpen", false);
            }
            catch (JSONException e)
            {
            }
            AndroidNDKHelper.SendMessageWithParameters(kAFFacebookConnectorLoginCallback, _params);
        }

        @Override
        public void onLoginError()
        {
            try
            {
                _params.put("isSessionOpen", false);
            }
            catch (JSONException e)
            {
            }
            AndroidNDKHelper.SendMessageWithParameters(kAFFacebookConnectorLoginCallback, _params);
        }

        @Override
        public void onLogoutSuccess()
        {
            AndroidNDKHelper.SendMessageWithParameters(kAFFacebookConnectorLogoutCallback, null);
        }

        @Override
        public void onLogoutError()
        {
        }

        @Override
        public void onPublishPermissionGranted()
        {
            try
            {
                // A granted permission marks the session open and adds the access token the
                // current connector holds at that moment.
                _params.put("isSessionOpen", true);
            }
            catch (JSONException e)
            {
            }
            try
            {
                _params.put("accessToken", _connector.getAccessToken());
            }
            catch (JSONException e)
            {
            }
            AndroidNDKHelper.SendMessageWithParameters(kAFFacebookConnectorLoginCallback, _params);
        }

        @Override
        public void onPublishPermissionCancel()
        {
            try
            {
                _params.put("isSessionOpen", false);
            }
            catch (JSONException e)
            {
            }
            AndroidNDKHelper.SendMessageWithParameters(kAFFacebookConnectorLoginCallback, _params);
        }

        @Override
        public void onPublishPermissionError()
        {
            try
            {
                _params.put("isSessionOpen", false);
            }
            catch (JSONException e)
            {
            }
            AndroidNDKHelper.SendMessageWithParameters(kAFFacebookConnectorLoginCallback, _params);
        }
    };

    class FacebookValidateTokenCallback implements IFBValidateTokenCallback
    {
        private JSONObject _params;

        public FacebookValidateTokenCallback(JSONObject params)
        {
            _params = params;
        }

        @Override
        public void onValidateTokenDone(boolean isValidationDone, boolean isValid)
        {
            try
            {
                // putOpt skips null values. The autoboxed booleans are never null, so both flags
                // are always present, while a null access token is left out.
                _params.putOpt("isValidationDone", isValidationDone);
            }
            catch (JSONException e)
            {
            }
            try
            {
                _params.putOpt("isValid", isValid);
            }
            catch (JSONException e)
            {
            }
            try
            {
                _params.putOpt("accessToken", _connector.getAccessToken());
            }
            catch (JSONException e)
            {
            }
            AndroidNDKHelper.SendMessageWithParameters(kAFFacebookConnectorValidateTokenCallback, _params);
        }
    };

    class FacebookInviteCallback implements IFBDialogCallback
    {
        JSONObject _params;

        public FacebookInviteCallback(JSONObject params)
        {
            _params = params;
        }

        @Override
        public void onComplete(Bundle values)
        {
            try
            {
                // Only completion sets "success" to true; the values the dialog returns are not
                // forwarded.
                _params.putOpt("success", true);
            }
            catch (JSONException e)
            {
            }
            AndroidNDKHelper.SendMessageWithParameters(kAFFacebookConnectorInviteCallback, _params);
        }

        @Override
        public void onError()
        {
            try
            {
                _params.putOpt("success", false);
            }
            catch (JSONException e)
            {
            }
            AndroidNDKHelper.SendMessageWithParameters(kAFFacebookConnectorInviteCallback, _params);
        }

        @Override
        public void onCancel()
        {
            try
            {
                _params.putOpt("success", false);
            }
            catch (JSONException e)
            {
            }
            AndroidNDKHelper.SendMessageWithParameters(kAFFacebookConnectorInviteCallback, _params);
        }
    }

    class FacebookShareCallback implements IFBRequestCallback
    {
        JSONObject _params;

        public FacebookShareCallback(JSONObject params)
        {
            _params = params;
        }

        @Override
        public void onSuccess(String response)
        {
            // Echoes the request params unchanged; the response text is not included, and a
            // failure sends no message.
            AndroidNDKHelper.SendMessageWithParameters(kAFFacebookConnectorShareCallback, _params);
        }

        @Override
        public void onFailure()
        {
        }
    }

    class FacebookRequestCallback implements IFBRequestCallback
    {
        private JSONObject _params;

        public FacebookRequestCallback(JSONObject params)
        {
            _params = params;
        }

        @Override
        public void onSuccess(String response)
        {
            try
            {
                // The Graph response is attached as raw text under "result"; a null response
                // leaves "result" absent. A failure sends no message.
                _params.putOpt("result", response);
            }
            catch (JSONException e)
            {
            }
            AndroidNDKHelper.SendMessageWithParameters(kAFFacebookConnectorRequestCallback, _params);
        }

        @Override
        public void onFailure()
        {
        }
    }
}
