/*
 * createMainDialog() sets this as the main dialog's cancel listener. When that dialog is
 * cancelled, for example with the back key, it clears mainDialogShowing and reports onCanceled()
 * through the operation's callback.
 */
package mpayments.android.products;

import android.content.DialogInterface;

import c.mpayments.android.util.Logger;

class MainDialogDismissListener implements android.content.DialogInterface.OnCancelListener {

	@Override
	public void onCancel(DialogInterface dialog) {

		Logger.debug("User canceled dialog (by pressing 'back').");

		this.operation.mainDialogShowing = false;

		this.operation.getCallback().onCanceled();
	}

	final ShowProductsOperation operation;

	MainDialogDismissListener(ShowProductsOperation operation) {
		this.operation = operation;
	}
}
