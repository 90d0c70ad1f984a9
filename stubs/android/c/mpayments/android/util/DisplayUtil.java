/* Stand-in for the SMS payment SDK's display helpers. */
package c.mpayments.android.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class DisplayUtil {
	public static int dpToPx(Context context, float dp) {
		return Math.round(dp * context.getResources().getDisplayMetrics().density);
	}

	public static boolean hasPermission(String permission, Context context) {
		return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
	}
}
