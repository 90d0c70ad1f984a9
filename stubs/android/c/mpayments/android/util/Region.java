/* Stand-in for the SMS payment SDK's region: the mobile country code of the SIM's operator. */
package c.mpayments.android.util;

import android.content.Context;
import android.telephony.TelephonyManager;

public class Region {
	private static String operator = "";

	/** Read by the payment session from the device's telephony. */
	public static void init(Context context) {
		String op = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimOperator();
		operator = op == null ? "" : op;
	}

	public static String getMcc() {
		return operator.length() >= 3 ? operator.substring(0, 3) : "";
	}

	public static String getCountryCode() {
		return getMcc();
	}
}
