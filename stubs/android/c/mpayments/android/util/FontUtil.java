/* Stand-in for the SMS payment SDK's font loader: a typeface from the app's assets. */
package c.mpayments.android.util;

import android.content.Context;
import android.graphics.Typeface;

public class FontUtil {
	public static Typeface loadTypeface(Context context, String asset) {
		return Typeface.createFromAsset(context.getAssets(), asset);
	}
}
