/*
 * Wraps each webservice function as a method that builds name-value parameters and hands them,
 * with a store flag and a callback, to the one WebserviceConnector made in initialize. Reads send
 * no parameters and pass false for toStore, while writes pass true, except setFBToken. Friend
 * requests go through GetFBFriendsRankCallback. It splits the returned friends into those with a
 * readable weekly score, sorted highest first by FriendsScoreComparator, and the rest, then
 * rebuilds the JSON before calling the client. Construction also sets the static
 * WebserviceConsts.ARCH, which every instance shares.
 */
package com.dorrinex.lib.webservice;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.dorrinex.lib.util.WebserviceConsts;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Encapsulates request and provides a helper for the webservice.<br>
 * 
 * The lib also sort friends ranks.
 */
public class DorrinexWebservice {
	/**
	 * Log tag for JSON errors in the ranking wrapper and the comparator.
	 */
	public static final String TAG = "DorrinexWS";

	/**
	 * Kept for reading the package version in setNotificationRegistrationId.
	 */
	private Activity _activity;
	/**
	 * Built once in initialize, and every helper below funnels into it through request.
	 */
	private WebserviceConnector _connector;
	/**
	 * The client callbacks of the last getFriendsRank and getFriends calls. Each call builds a new
	 * rank wrapper with its own callback, so every answer reaches the call that asked for it.
	 */
	private IWSCallback _friendsRankClientCallback, _friendsClientCallback;
	private GetFBFriendsRankCallback _friendsRankCallback,
	_friendsCallback;


	/**
	 * Constructor
	 * @param activity The activity to store context
	 * @param appid The appid provided by the webservice
	 * @param apikey The apikey provided by the webservice
	 * @param listener The listener will tell the client when the FBToken is invalid. Use this callback to re-prompt
	 * the user for permissions.
	 * @param architecture PROD or DEV.
	 */
	public DorrinexWebservice(Activity activity, String appid, String apikey, IWSListener listener, WebserviceConsts.WSArchitecture architecture) {
		// The caller picks the server architecture; see initialize for its static effect.
		initialize(activity, appid, apikey, listener, architecture);
	}

	/**
	 * Constructor
	 * Prod by default
	 * @param activity The activity to store context
	 * @param appid The appid provided by the webservice
	 * @param apikey The apikey provided by the webservice
	 * @param listener The listener will tell the client when the FBToken is invalid. Use this callback to re-prompt
	 * the user for permissions.
	 */
	public DorrinexWebservice(Activity activity, String appid, String apikey, IWSListener listener) {
		// Same as the full constructor with PROD, so WebserviceConsts.debug() returns false.
		initialize(activity, appid, apikey, listener, WebserviceConsts.WSArchitecture.PROD);
	}

	/**
	 * Request a function.
	 * 
	 * @param function The function to ask
	 * @param params A list of nameValuePair to sent to the server
	 * @param toStore True if the request can be stored if there is no network connectivity.
	 * @param callback Is called on failure, success.
	 */
	public void request(String function, List<NameValuePair> params, boolean toStore, IWSCallback callback) {
		// The single path to the connector; the helpers differ only in function name, parameters
		// and store flag.
		_connector.request(function, params, toStore, callback);
	}

	public void getAchievements(IWSCallback callback) {
		// The read helpers, from here to getCurrentMissions, send an empty parameter list and pass
		// false for toStore.
		request("getAchievements", new ArrayList<NameValuePair>(), false, callback);
	}

	public void getAll(IWSCallback callback) {
		request("getAll", new ArrayList<NameValuePair>(), false, callback);
	}

	public void getFriends(IWSCallback callback) {
		// getFriends also goes through the ranking wrapper, so its client receives the same
		// friends/others split, labelled getFriendsRank, as getFriendsRank's client, rather than
		// the server's raw list.
		_friendsClientCallback = callback;
		_friendsCallback = new GetFBFriendsRankCallback(_friendsClientCallback);
		request("getFriends", new ArrayList<NameValuePair>(), false, _friendsCallback);
	}

	public void getFriendsRank(IWSCallback callback) {
		_friendsRankClientCallback = callback;
		_friendsRankCallback = new GetFBFriendsRankCallback(_friendsRankClientCallback);
		// The server's getFriends answer goes straight to the ranking wrapper, which sorts it once
		// for the client callback.
		request("getFriends", new ArrayList<NameValuePair>(), false, _friendsRankCallback);
	}
	public void getItems(IWSCallback callback) {
		request("getItems", new ArrayList<NameValuePair>(), false, callback);
	}

	public void getPacks(IWSCallback callback) {
		request("getPacks", new ArrayList<NameValuePair>(), false, callback);
	}
	
	public void getTimeToNextTournament(IWSCallback callback) {
		request("getTimeToNextTournament", new ArrayList<NameValuePair>(), false, callback);
	}

	public void getTournament(IWSCallback callback) {
		request("getTournament", new ArrayList<NameValuePair>(), false, callback);
	}

	public void getUser(IWSCallback callback) {
		request("getUser", new ArrayList<NameValuePair>(), false, callback);
	}

	public void setAchievement(String type, int value) {
		// The overloads without a callback pass null as the callback to the connector.
		setAchievement(type, value, null);
	}
	public void setAchievement(String type, int value, IWSCallback callback) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("type", type));
		params.add(new BasicNameValuePair("value", String.valueOf(value)));
		// Writes pass true for toStore, and value goes out as its decimal string, e.g. 250 becomes
		// "250".
		request("setAchievement", params, true, callback);
	}

	public void setAnalytics(JSONObject datas) {
		setAnalytics(datas, null);
	}
	public void setAnalytics(JSONObject datas, IWSCallback callback) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// The whole JSON object travels as one sData string, so datas must not be null.
		params.add(new BasicNameValuePair("sData", datas.toString()));
		request("setAnalytics", params, true, callback);
	}

	public void setChallenge(int auid) {
		setChallenge(auid, null);
	}
	public void setChallenge(int auid, IWSCallback callback) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("auid", String.valueOf(auid)));
		request("setChallenge", params, true, callback);
	}

	public void setLifeRequest(String fbuid) {
		setLifeRequest(fbuid, null);
	}
	public void setLifeRequest(String fbuid, IWSCallback callback) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("fbuid", fbuid));
		request("setLifeRequest", params, true, callback);
	}
	public void sendNotification(int auid, String message){
		sendNotification(auid, message, null);	
	}
	public void sendNotification(int auid, String message, IWSCallback callback){
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("auid", String.valueOf(auid)));
		params.add(new BasicNameValuePair("message", message));
		request("sendNotification", params, true, callback);
	}
	public void getInbox(IWSCallback callback) {
		request("getInbox", new ArrayList<NameValuePair>(), false, callback);
	}

	public void getLifeRequests(IWSCallback callback) {
		request("getLifeRequests", new ArrayList<NameValuePair>(), false, callback);
	}

	public void validateInbox(String id) {
		validateInbox(id, null);
	}
	public void validateInbox(String id, IWSCallback callback) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("id", id));
		request("validateInbox", params, true, callback);
	}

	public void setFBToken(String accessToken) {
		setFBToken(accessToken, null);
	}
	public void setFBToken(String accessToken, IWSCallback callback) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("accessToken", accessToken));
		// The only write here with toStore false, and its answer goes straight to the client
		// callback, not through the ranking wrapper.
		request("setFBToken", params, false, callback);
	}

	public void setItem(String name, int value) {
		setItem(name, value, null);
	}
	public void setItem(String name, int value, IWSCallback callback) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("name", name));
		params.add(new BasicNameValuePair("value", String.valueOf(value)));
		request("setItem", params, true, callback);
	}

	public void setLocale(String locale) {
		setLocale(locale, null);
	}
	public void setLocale(String locale, IWSCallback callback) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("locale", locale));
		request("setLocale", params, true, callback);
	}

	public void setMoney(int value, int type) {
		setMoney(value, type, null);
	}
	public void setMoney(int value, int type, IWSCallback callback) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// Parameter order is type then value, and the server function is setCredit, not setMoney.
		params.add(new BasicNameValuePair("type", String.valueOf(type)));
		params.add(new BasicNameValuePair("value", String.valueOf(value)));
		request("setCredit", params, true, callback);
	}

	public void setNotificationRegistrationId(String registrationId) {
		setNotificationRegistrationId(registrationId, null);
	}
	public void setNotificationRegistrationId(String registrationId, IWSCallback callback) {
		// If the package lookup fails, the trace is printed and the request is still sent, with
		// versionName left at its initial value.
		String versionName = "";
		try {
			PackageManager packageManager = _activity.getPackageManager();
			PackageInfo packageInfo = packageManager.getPackageInfo(
					_activity.getPackageName(), 0);
			versionName = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("notificationToken", registrationId));
		params.add(new BasicNameValuePair("version", versionName));
		// The registration id is sent as notificationToken to the server function
		// setNotificationToken.
		request("setNotificationToken", params, true, callback);
	}

	public void setScore(int score) {
		setScore(score, null);
	}
	public void setScore(int score, IWSCallback callback) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("score", String.valueOf(score)));
		request("setScore", params, true, callback);
	}

	public void updateItem(String name, int value) {
		updateItem(name, value, null);
	}
	public void updateItem(String name, int value, IWSCallback callback) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("name", name));
		params.add(new BasicNameValuePair("value", String.valueOf(value)));
		// Sent to the server function setItemUpgrade with the same name/value pair as setItem.
		request("setItemUpgrade", params, true, callback);
	}


	public void updateUser(String key, String value) {
		// Without a type the value is labelled "string"; the three shorter overloads all end in
		// the four-argument one.
		updateUser(key, value, "string", null);
	}
	public void updateUser(String key, String value, String type) {
		updateUser(key, value, type, null);
	}
	public void updateUser(String key, String value, IWSCallback callback) {
		updateUser(key, value, "string", callback);
	}
	public void updateUser(String key, String value, String type, IWSCallback callback) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("key", key));
		params.add(new BasicNameValuePair("value", value));
		params.add(new BasicNameValuePair("type", type));
		request("setUser", params, true, callback);
	}
	public void getCurrentMissions(IWSCallback callback) {
		request("getCurrentMissions", new ArrayList<NameValuePair>(), false, callback);
	}
	public void processMissionValueByIid(String missionID, String value) {
		processMissionValueByIid(missionID, value, null);
	}
	
	public void processMissionValueByIid(String missionID, String value, IWSCallback callback) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// The mission id travels under the parameter name iid.
		params.add(new BasicNameValuePair("iid", missionID));
		params.add(new BasicNameValuePair("value", value));
		request("processMissionValueByIid", params, true, callback);
	}
	public void setUserPoints(String points) {
		setUserPoints(points, null);
	}
	public void setUserPoints(String points, IWSCallback callback){
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// Makes the same setUser call as updateUser("points", points, "int"), sending the points
		// text unchanged.
		params.add(new BasicNameValuePair("key","points"));
		params.add(new BasicNameValuePair("value",points));
		params.add(new BasicNameValuePair("type","int"));
		request("setUser", params,true, callback);
	}
	public void useItem(String iid) {
		useItem(iid, null);
	}
	public void useItem(String iid,IWSCallback callback) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("iid", iid));
		request("useItem", params,true, callback);
	}

	/**
	 * ARCH is static, so the most recently constructed instance decides the host and debug mode
	 * for all instances; it is set before the connector is built.
	 */
	private void initialize(Activity activity, String appid, String apikey, IWSListener listener, WebserviceConsts.WSArchitecture architecture) {
		WebserviceConsts.ARCH = architecture;

		_activity = activity;
		_connector = new WebserviceConnector(_activity, appid, apikey, listener);
	}

	/**
	 * Sits between the connector and a client callback: on success it reshapes the friend list
	 * into a ranked response, while failure and no-network pass straight through.
	 */
	class GetFBFriendsRankCallback implements IWSCallback {
		private IWSCallback _callback;
		private JSONArray _friends, _others;
		private JSONObject _response;
		/**
		 * _scoredFriends is scratch space sized for every friend, and _sortedScoredFriends holds
		 * exactly the scored ones.
		 */
		private JSONObject[] _scoredFriends, _sortedScoredFriends;
		private Comparator<JSONObject> _friendsScoreComparator = new FriendsScoreComparator();

		public GetFBFriendsRankCallback(IWSCallback callback) {
			_callback = callback;
		}

		@Override
		public void onSuccess(JSONObject response) {
			try {
				// A missing method field throws JSONException and ends in onFailure.
				String function = response.getString("method");
				
				// A setFBToken response nests the list in results.friends beside
				// timeToNextTournament, while any other method has the list as results itself.
				if(function.equals("setFBToken"))
					_friends = response.getJSONObject("results").getJSONArray("friends");
				else
					_friends = response.getJSONArray("results");
					
				int size = _friends.length();
				int scoreSize = 0;

				_others = new JSONArray();
				_scoredFriends = new JSONObject[size];

				// Example: friends with bestScoreWeek 5, "x", none, and 12 give scored [5, 12] and
				// others holding the "x" entry then the unscored one, in server order.
				for(int i=0;i<size;++i) {
					if(_friends.getJSONObject(i).has("bestScoreWeek")) {//Needed to ensure that bestScoreWeek exist
						try {//Check that the score value can be read
							_friends.getJSONObject(i).getInt("bestScoreWeek");
							_scoredFriends[scoreSize++] = _friends.getJSONObject(i);
						}
						catch (JSONException e) {//Unreadable score, so no score
							_others.put(_friends.getJSONObject(i));
						}
					}
					else
						_others.put(_friends.getJSONObject(i));
				}
				// Copying into an exact-size array keeps the null tail slots away from the
				// comparator, which would fail calling getInt on null.
				_sortedScoredFriends = new JSONObject[scoreSize];
				for(int i=0;i<scoreSize;++i)
					_sortedScoredFriends[i] = _scoredFriends[i];
				// Releases the full-size scratch array.
				_scoredFriends = null;
				// Arrays.sort on objects is stable, so equal scores keep server order; the sort is
				// skipped for zero or one entry.
				if(_sortedScoredFriends.length > 1)
					Arrays.sort(_sortedScoredFriends, _friendsScoreComparator);
				
				// _friends is rebuilt to hold only the sorted scored entries, e.g. [12, 5] from
				// the example above.
				_friends = new JSONArray();
				for(int i=0;i<scoreSize;++i)
					_friends.put(_sortedScoredFriends[i]);
				
				// The response is built as JSON text around the toString output of the two arrays.
				// The setFBToken form also copies timeToNextTournament, and a missing or
				// non-integer value there throws and sends onFailure instead.
				if(function.equals("setFBToken"))
					_response = new JSONObject("{\"results\":{\"friends\":" + _friends.toString() + ",\"others\":" + _others.toString() + ",\"timeToNextTournament\":" + response.getJSONObject("results").getInt("timeToNextTournament") + "},\"type\":\"call\",\"status\":\"OK\",\"method\":\"setFBToken\"}");
				else
					_response = new JSONObject("{\"results\":{\"friends\":" + _friends.toString() + ",\"others\":" + _others.toString() + "},\"type\":\"call\",\"status\":\"OK\",\"method\":\"getFriendsRank\"}");
				
				// With no client callback, the ranked response is built and then dropped.
				if(_callback != null)
					_callback.onSuccess(_response);
			} catch (JSONException e) {
				if(e != null && e.getMessage() != null)
					Log.e(TAG, e.getMessage());
				
				// Any JSON error above reaches the client as onFailure, never as a partial
				// onSuccess.
				onFailure();
			}
		}

		@Override
		public void onFailure() {
			// Forwarded only when a client callback exists.
			if(_callback != null)
				_callback.onFailure();
		}

		@Override
		public void onNoNetworkAvailable() {
			if(_callback != null)
				_callback.onNoNetworkAvailable();
		}
	}

	/**
	 * Orders higher scores first; only friends whose score reads as a number are sorted.
	 */
	class FriendsScoreComparator implements Comparator<JSONObject> {
		@Override
		public int compare(JSONObject lhs, JSONObject rhs) {
			try {
				// Sorting reads the key named by WebserviceConsts.ORDERING_FILTER, which is
				// bestScoreWeek by default; if it names another key, friends lacking it throw here
				// and compare as equal.
				int scoreL = lhs.getInt(WebserviceConsts.ORDERING_FILTER);
				int scoreR = rhs.getInt(WebserviceConsts.ORDERING_FILTER);
	
				// Descending: scores 12 and 5 return -1, placing 12 first.
				if(scoreL > scoreR)
					return -1;
				else if(scoreL < scoreR)
					return 1;
			} catch (JSONException e) {
				if(e != null && e.getMessage() != null)
					Log.e(TAG, e.getMessage());
			}

			// Equal or unreadable scores return 0, leaving their order to the stable sort.
			return 0;
		}
	}
}
