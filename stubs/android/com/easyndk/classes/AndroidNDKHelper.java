/* Stand-in for the engine's Java/native bridge (com.easyndk.classes.AndroidNDKHelper). A message to the
 * native game is logged under TAG as "name params"; a message from the native game is handed to the
 * registered receiver's method named by its "category", as the native side does. */
package com.easyndk.classes;

import android.util.Log;

import java.lang.reflect.Method;

import org.json.JSONObject;

public class AndroidNDKHelper {
	public static final String TAG = "AndroidNDKHelper";
	private static Object receiver;

	public static void SetNDKReciever(Object ndkReceiver, Object activity) {
		receiver = ndkReceiver;
	}

	public static void SendMessageWithParameters(String methodName, JSONObject params) {
		Log.i(TAG, methodName + " " + (params == null ? "null" : params.toString()));
	}

	/** Delivers one native message, {"category":...,"method":...,...}: the receiver's category
	 * method gets the method name and its parameters. Where the parameters hold a "category" of
	 * their own (an analytics event), the receiver's category is given as "ndk". */
	public static void ReceiveCppMessage(JSONObject message) throws Exception {
		JSONObject params = new JSONObject(message.toString());
		String category = (String) params.remove(params.has("ndk") ? "ndk" : "category");
		Method m = receiver.getClass().getMethod(category, JSONObject.class);
		m.invoke(receiver, params);
	}
}
