/* Stand-in for the SMS payment SDK's resource lookup: the app's strings and drawables by name. */
package c.mpayments.android.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

public class ResourceUtil {
	private static int id(Context context, String name, String type) {
		int id = context.getResources().getIdentifier(name, type, context.getPackageName());
		if (id == 0)
			throw new Resources.NotFoundException(type + "/" + name);
		return id;
	}

	public static String getString(Context context, String name) {
		return context.getString(id(context, name, "string"));
	}

	public static Drawable getDrawable(Context context, String name) {
		return context.getResources().getDrawable(id(context, name, "drawable"));
	}
}
