/*
 * Handles the main payment dialog's Cancel button. It dismisses the dialog, clears
 * mainDialogShowing so recreate() will not rebuild it, then reports onCanceled() through the
 * operation's callback.
 */
package mpayments.android.products;

import android.view.View;

import c.mpayments.android.dialog.PaymentDialog;
import c.mpayments.android.util.Logger;

class CancelClickListener implements android.view.View.OnClickListener {

	@Override
	public void onClick(View v) {

		Logger.debug("User pressed 'Cancel' button.");

		this.dialog.dismiss();

		// Cleared before the callback runs, so the callback sees the dialog already marked as
		// closed.
		this.operation.mainDialogShowing = false;

		this.operation.getCallback().onCanceled();
	}

	final ShowProductsOperation operation;
	final PaymentDialog dialog;
	CancelClickListener(ShowProductsOperation operation, PaymentDialog paymentDialog)
	{
		this.operation = operation;
		this.dialog = paymentDialog;
	}
}
