/* Stand-in for the Samsung in-app purchase SDK. The store lists its items (1-based ranges), shows
 * a plain buy screen for a purchase, and answers on the main thread. It takes no payment: a
 * purchase fails (status 1) unless a test's own call (setPaid) lets it through; cancelling answers
 * status 1 as well; without a network every request answers status 100. */
package com.samsungapps.plasma;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class Plasma {
	private static final List<ItemInformation> items = new ArrayList<ItemInformation>();
	static {
		items.add(new ItemInformation("000000100001", "100 coins", 0.99));
		items.add(new ItemInformation("000000100002", "500 coins", 2.99));
		items.add(new ItemInformation("000000100003", "Coin doubler", 1.99));
	}
	private static final ArrayList<PurchasedItemInformation> purchased = new ArrayList<PurchasedItemInformation>();
	private static boolean paid;
	private final Activity activity;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private PlasmaListener listener;

	/**
	 * publisherId is ignored here; the real SDK identifies the seller's store by it, while here
	 * the items come from the fixed list above.
	 */
	public Plasma(String publisherId, Activity activity) {
		this.activity = activity;
	}

	public static void setPaid(boolean value) {
		paid = value;
	}

	/** Forgets every purchase, as a new account would (a test's own call). */
	public static void reset() {
		paid = false;
		purchased.clear();
	}

	public void setPlasmaListener(PlasmaListener l) {
		listener = l;
	}

	/**
	 * Empty here; the real SDK takes this flag to run in one of its test modes.
	 */
	public void setDeveloperFlag(int flag) {
	}

	private boolean online() {
		NetworkInfo info = ((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public void requestItemInformationList(final int requestId, final int start, final int end) {
		handler.post(new Runnable() {
			public void run() {
				ArrayList<ItemInformation> list = new ArrayList<ItemInformation>();
				for (int i = Math.max(start, 1); online() && i <= Math.min(end, items.size()); i++)
					list.add(items.get(i - 1));
				listener.onItemInformationListReceived(requestId, online() ? 0 : 100, list);
			}
		});
	}

	public void requestPurchasedItemInformationList(final int requestId, final int start, final int end) {
		handler.post(new Runnable() {
			public void run() {
				ArrayList<PurchasedItemInformation> list = new ArrayList<PurchasedItemInformation>();
				for (int i = Math.max(start, 1); online() && i <= Math.min(end, purchased.size()); i++)
					list.add(purchased.get(i - 1));
				listener.onPurchasedItemInformationListReceived(requestId, online() ? 0 : 100, list);
			}
		});
	}

	public void requestPurchaseItem(final int requestId, final String itemId) {
		handler.post(new Runnable() {
			public void run() {
				if (!online()) {
					listener.onPurchaseItemInitialized(requestId, 100, null);
					return;
				}
				listener.onPurchaseItemInitialized(requestId, 0, new PurchaseTicket(itemId));
				// A plain dialog stands for the store's own purchase and payment screens.
				new AlertDialog.Builder(activity).setTitle("Samsung Apps").setMessage("Buy " + itemId + "?")
						.setPositiveButton("Buy", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface d, int which) {
								PurchasedItemInformation item = paid ? new PurchasedItemInformation(itemId) : null;
								if (item != null)
									purchased.add(item);
								listener.onPurchaseItemFinished(requestId, item != null ? 0 : 1, item);
							}
						}).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface d, int which) {
								listener.onPurchaseItemFinished(requestId, 1, null);
							}
						}).setCancelable(false).show();
			}
		});
	}
}
