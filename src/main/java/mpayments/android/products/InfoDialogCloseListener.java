/*
 * Handles the info dialog's Cancel button. It dismisses only that dialog and clears
 * infoDialogShowing, so recreate() does not reopen it; the main dialog and the callback are left
 * untouched.
 */
package mpayments.android.products;

import android.view.View;

import c.mpayments.android.dialog.PaymentDialog;

class InfoDialogCloseListener implements android.view.View.OnClickListener {

	@Override
	public void onClick(View v) {

		this.dialog.dismiss();

		this.operation.infoDialogShowing = false;
	}

	final PaymentDialog dialog;
	final ShowProductsOperation operation;

	InfoDialogCloseListener(ShowProductsOperation operation, PaymentDialog paymentDialog)
	{
		this.operation = operation;
		this.dialog = paymentDialog;
	}
}
