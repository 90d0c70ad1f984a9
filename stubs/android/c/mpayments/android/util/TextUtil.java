/* Stand-in for the SMS payment SDK's text helper for right-to-left scripts on old systems, whose
 * text views can't shape them: the stand-in keeps the text as it is. */
package c.mpayments.android.util;

import android.graphics.Typeface;

public class TextUtil {
	private static Typeface typeface;

	public static void setTypeface(Typeface face) {
		typeface = face;
	}

	public static String convert(String text) {
		return text;
	}
}
