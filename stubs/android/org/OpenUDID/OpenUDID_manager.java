/* Replacement for the OpenUDID library: makes one random id per install, keeps it in the app's
 * preferences and reports it to the listener on the main thread once it is ready. */
package org.OpenUDID;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.dorrinex.lib.util.OpenUDIDConsts;

import java.security.SecureRandom;

public class OpenUDID_manager {
	private static final String PREFS = "openudid_prefs";
	private static final String KEY = "openudid";
	private static String openUDID;

	public static boolean isInitialized() {
		return openUDID != null;
	}

	public static String getOpenUDID() {
		return openUDID;
	}

	public static void sync(final Context context, final IOpenUDIDListener listener,
			final OpenUDIDConsts.OUDIDArchitecture architecture) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				// The id is kept for this app only; the OpenUDID library shares one id among the
				// apps that use it.
				SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
				String id = prefs.getString(KEY, null);
				if (id == null) {
					byte[] bytes = new byte[8];
					new SecureRandom().nextBytes(bytes);
					StringBuilder hex = new StringBuilder();
					for (byte b : bytes)
						hex.append(String.format("%02x", b));
					id = hex.toString();
					prefs.edit().putString(KEY, id).commit();
				}
				openUDID = id;
				if (architecture != OpenUDIDConsts.OUDIDArchitecture.PROD)
					Log.d("OpenUDID", "OpenUDID " + id);
				listener.onOpenUDIDRetrieved(id);
			}
		});
	}
}
