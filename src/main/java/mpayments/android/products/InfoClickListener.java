/*
 * Opens the info dialog when the main dialog's Info button is pressed. It keeps the dialog weakly
 * in the operation and sets infoDialogShowing, so recreate() rebuilds and shows it again.
 */
package mpayments.android.products;

import android.app.Dialog;
import android.view.View;

import c.mpayments.android.util.Logger;

import java.lang.ref.WeakReference;

class InfoClickListener implements android.view.View.OnClickListener {

	@Override
	public void onClick(View v) {

		Logger.debug("User pressed 'Info' button.");

		this.operation.infoDialog = new WeakReference<Dialog>(this.operation.createInfoDialog());

		this.operation.infoDialogShowing = true;

		// get() is called right after the reference was assigned from a freshly built dialog.
		this.operation.infoDialog.get().show();
	}

	final ShowProductsOperation operation;

	InfoClickListener(ShowProductsOperation operation) {
		this.operation = operation;
	}
}
