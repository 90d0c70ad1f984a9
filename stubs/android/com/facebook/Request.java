/* Stand-in for the Facebook SDK's Graph request. The stand-in answers from what it holds, on the main
 * thread: "me/permissions" lists the session's permissions, a POST answers a new object id, any other
 * path answers with its path as the object. A session whose token has expired answers an error and
 * is closed, as the real service does. */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.facebook.model.GraphObject;

import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Request {
	public interface Callback {
		void onCompleted(Response response);
	}

	private Session session;
	private final String graphPath;
	private final Bundle parameters;
	private final HttpMethod httpMethod;
	private final Callback callback;

	public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
		this.session = session;
		this.graphPath = graphPath;
		this.parameters = parameters == null ? new Bundle() : parameters;
		this.httpMethod = httpMethod;
		this.callback = callback;
	}

	public String getGraphPath() {
		return graphPath;
	}

	public Bundle getParameters() {
		return parameters;
	}

	public void setSession(Session session) {
		this.session = session;
	}

	public Callback getCallback() {
		return callback;
	}

	/**
	 * Returns nothing here; the SDK returns the RequestAsyncTask it starts, and sends the batch
	 * off the main thread.
	 */
	public static void executeBatchAsync(final Request... requests) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				for (Request request : requests) {
					Response response = request.execute();
					if (request.callback != null)
						request.callback.onCompleted(response);
				}
			}
		});
	}

	private Response execute() {
		Log.i("Facebook", "graph " + httpMethod + " " + graphPath + " " + parameters);
		if (session == null || !session.isOpened())
			return new Response(this, null, new FacebookRequestError("An active access token must be used"));
		if (session.tokenExpired()) {
			session.expire();
			return new Response(this, null, new FacebookRequestError("Error validating access token"));
		}
		try {
			JSONObject json = new JSONObject();
			if (httpMethod == HttpMethod.POST) {
				json.put("id", UUID.randomUUID().toString());
			} else if (graphPath.equals("me/permissions")) {
				JSONObject granted = new JSONObject();
				for (String permission : session.getPermissions())
					granted.put(permission, 1);
				json.put("data", new JSONArray().put(granted));
			} else {
				json.put("id", graphPath);
			}
			return new Response(this, new GraphObject(json), null);
		} catch (JSONException e) {
			return new Response(this, null, new FacebookRequestError(e.getMessage()));
		}
	}
}
