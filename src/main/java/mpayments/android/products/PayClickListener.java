/*
 * Handles the main dialog's Pay button. It dismisses the dialog, clears mainDialogShowing and
 * reports onCompleted() through the callback. The chosen product is the one createMainDialog() or
 * a selection listener already stored in the session.
 */
package mpayments.android.products;

import android.view.View;

import c.mpayments.android.dialog.PaymentDialog;
import c.mpayments.android.util.Logger;

class PayClickListener implements android.view.View.OnClickListener {

	@Override
	public void onClick(View v) {

		Logger.debug("User pressed 'Pay' button.");

		this.dialog.dismiss();

		this.operation.mainDialogShowing = false;

		this.operation.getCallback().onCompleted();
	}

	final ShowProductsOperation operation;
	final PaymentDialog dialog;

	PayClickListener(ShowProductsOperation operation,PaymentDialog paymentDialog) {
		this.operation = operation;
		this.dialog = paymentDialog;
	}
}
