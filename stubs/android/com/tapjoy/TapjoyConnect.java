/* Stand-in for the Tapjoy offer wall SDK: keeps the app's points balance, shows a plain offer screen
 * whose offer a person completes for OFFER_POINTS points, and answers on the main thread. The balance
 * needs the device to be online, as the real service does. */
package com.tapjoy;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

public class TapjoyConnect {
	public static final String CURRENCY = "Tap Points";
	public static final int OFFER_POINTS = 10;
	private static TapjoyConnect instance;
	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private TapjoyEarnedPointsNotifier earnedNotifier;
	private int balance;

	private TapjoyConnect(Context context) {
		this.context = context;
	}

	public static void requestTapjoyConnect(Context context, String appId, String secretKey) {
		// The app id and secret key are ignored, and each call starts a new balance of 0 held in
		// memory; Tapjoy keeps the balance on its servers.
		instance = new TapjoyConnect(context);
	}

	public static TapjoyConnect getTapjoyConnectInstance() {
		return instance;
	}

	public void setEarnedPointsNotifier(TapjoyEarnedPointsNotifier notifier) {
		earnedNotifier = notifier;
	}

	/** Points earned outside the app (an offer completed elsewhere); a test's own call. */
	public void awardTapPoints(final int amount) {
		balance += amount;
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (earnedNotifier != null)
					earnedNotifier.earnedTapPoints(amount);
			}
		});
	}

	public void showOffers() {
		new AlertDialog.Builder(context).setTitle("Offers")
				.setMessage("Complete this offer for " + OFFER_POINTS + " " + CURRENCY)
				.setPositiveButton("Complete", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						awardTapPoints(OFFER_POINTS);
					}
				}).setNegativeButton("Close", null).show();
	}

	private boolean online() {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public void getTapPoints(final TapjoyNotifier notifier) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (online())
					notifier.getUpdatePoints(CURRENCY, balance);
				else
					notifier.getUpdatePointsFailed("No network connection");
			}
		});
	}

	public void spendTapPoints(final int amount, final TapjoySpendPointsNotifier notifier) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (!online())
					notifier.getSpendPointsResponseFailed("No network connection");
				else if (amount > balance)
					notifier.getSpendPointsResponseFailed("Balance too low");
				else {
					balance -= amount;
					notifier.getSpendPointsResponse(CURRENCY, balance);
				}
			}
		});
	}
}
