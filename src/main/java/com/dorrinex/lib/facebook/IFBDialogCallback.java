/*
 * Result of a web dialog: completed with its result bundle, cancelled, or failed.
 */
package com.dorrinex.lib.facebook;

import android.os.Bundle;

public interface IFBDialogCallback {

	public void onComplete(Bundle value);
	public void onCancel();
	public void onError();
}
