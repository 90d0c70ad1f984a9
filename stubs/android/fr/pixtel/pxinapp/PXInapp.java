/* Stand-in for the Pixtel SMS payment SDK. Its products are 1 (100 credits, 0,99 €), 2 (500
 * credits, 2,99 €) and 3 (1000 credits, 4,99 €). A payment sends its SMS and is answered on the
 * main thread: nothing is paid, so the answer is "insufficient credit" (-5), unless a test's own
 * call (setPaid) lets payments go through; without a network it can't be sent (-1 at once). A code
 * bought elsewhere pays a product only when a test's own call (addCode) made it valid. */
package fr.pixtel.pxinapp;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class PXInapp {
	public interface PaymentCallback {
		void onPayment(PXInappProduct product, int result);
	}

	private static final Map<Integer, PXInappProduct> products = new HashMap<Integer, PXInappProduct>();
	static {
		products.put(1, new PXInappProduct(1, 100, "0,99 €"));
		products.put(2, new PXInappProduct(2, 500, "2,99 €"));
		products.put(3, new PXInappProduct(3, 1000, "4,99 €"));
	}
	private static final Set<Integer> paidItems = new HashSet<Integer>();
	private static final Set<Integer> pending = new HashSet<Integer>();
	private static final Map<String, Integer> codes = new HashMap<String, Integer>();
	private static final Handler handler = new Handler(Looper.getMainLooper());
	private static Activity activity;
	private static PaymentCallback callback;
	private static boolean paid;

	public static void setPaid(boolean value) {
		paid = value;
	}

	/** Forgets every payment and code, as a new device would (a test's own call). */
	public static void reset() {
		paid = false;
		paidItems.clear();
		pending.clear();
		codes.clear();
	}

	public static void addCode(String code, int productId) {
		codes.put(code, productId);
	}

	public static void create(Activity a, String companyId, boolean debug) {
		activity = a;
		Log.i("PXInapp", "create " + companyId);
	}

	public static void setPaymentCallback(PaymentCallback c) {
		callback = c;
	}

	public static void resume() {
	}

	public static void destroy() {
		callback = null;
	}

	public static PXInappProduct getInappProduct(int id) {
		return products.get(id);
	}

	/** The product's id once paid, -1 while its payment runs, else 0. */
	public static int checkPayment(int id) {
		return paidItems.contains(id) ? id : pending.contains(id) ? -1 : 0;
	}

	public static void clearPayment(int id) {
		paidItems.remove(id);
	}

	/** 1: the buy screens also offer to enter a code. */
	public static int getPaymentAskforSmsCode() {
		return 1;
	}

	public static int initiatePayment(final int id) {
		NetworkInfo info = ((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		if (info == null || !info.isConnected() || !products.containsKey(id))
			return -1;
		pending.add(id);
		handler.post(new Runnable() {
			public void run() {
				pending.remove(id);
				if (paid)
					paidItems.add(id);
				if (callback != null)
					callback.onPayment(products.get(id), paid ? 0 : -5);
			}
		});
		return 0;
	}

	/** The paid product's id for a valid code, -1 for any other. */
	public static int checkPaymentCode(String code) {
		Integer id = codes.remove(code);
		if (id == null)
			return -1;
		paidItems.add(id);
		final PXInappProduct product = products.get(id);
		handler.post(new Runnable() {
			public void run() {
				if (callback != null)
					callback.onPayment(product, 0);
			}
		});
		return id;
	}

	public static String getUrl(String page) {
		return "http://www.pixtel.example/" + page.toLowerCase() + ".html";
	}
}
