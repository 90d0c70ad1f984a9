/*
 * createProductDialog() sets this on the product list dialog. Cancelling the list clears
 * dropdownShowing, so recreate() does not reopen the list, while the main dialog stays up.
 */
package mpayments.android.products;

import android.content.DialogInterface;

class MainDialogCancelListener implements android.content.DialogInterface.OnCancelListener {

	@Override
	public void onCancel(DialogInterface dialog) {

		this.operation.dropdownShowing = false;
	}

	final ShowProductsOperation operation;

	MainDialogCancelListener(ShowProductsOperation operation) {
		this.operation = operation;
	}
}
