/*
 * Checks NetworkState.getNetworkType against each kind of active connection. typeWith installs a
 * NetworkInfo built from the given type, subtype and state on Robolectric's shadow
 * ConnectivityManager, or none when state is null, then asks for the type.
 */
package com.dorrinex.lib.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.dorrinex.lib.util.NetworkState.NetworkType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class NetworkStateTest {
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	private NetworkType typeWith(int type, int subtype, NetworkInfo.State state) {
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null state removes the active network entirely, which must read as not connected.
		shadowOf(cm).setActiveNetworkInfo(state == null ? null
				: ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, subtype, true, state));
		return NetworkState.getNetworkType(activity);
	}

	@Test
	public void networkTypeFollowsTheConnection() {
		assertEquals(NetworkType.TYPE_WIFI, typeWith(ConnectivityManager.TYPE_WIFI, 0, NetworkInfo.State.CONNECTED));
		// Mobile with UMTS counts as 3G, while EDGE falls to OTHER.
		assertEquals(NetworkType.TYPE_3G,
				typeWith(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_UMTS, NetworkInfo.State.CONNECTED));
		assertEquals(NetworkType.TYPE_OTHER,
				typeWith(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_EDGE, NetworkInfo.State.CONNECTED));
		// A disconnected Wi-Fi reads as not connected, so the state decides before the type.
		assertEquals(NetworkType.TYPE_NOT_CONNECTED,
				typeWith(ConnectivityManager.TYPE_WIFI, 0, NetworkInfo.State.DISCONNECTED));
		assertEquals(NetworkType.TYPE_NOT_CONNECTED, typeWith(0, 0, null));
	}
}
