/*
 * Clears infoDialogShowing when the info dialog is cancelled, so recreate() does not bring that
 * dialog back.
 */
package mpayments.android.products;

import android.content.DialogInterface;

class InfoDialogCancelListener implements android.content.DialogInterface.OnCancelListener {

	@Override
	public void onCancel(DialogInterface dialog) {

		this.operation.infoDialogShowing = false;
	}

	final ShowProductsOperation operation;

	InfoDialogCancelListener(ShowProductsOperation operation) {
		this.operation = operation;
	}
}
