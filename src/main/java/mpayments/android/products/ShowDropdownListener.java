/*
 * Opens the product list when the main dialog's dropdown view is tapped. A fresh list is built
 * each time, held weakly in dropdownDialog, and dropdownShowing is set so recreate() can reopen
 * it.
 */
package mpayments.android.products;

import android.view.View;

import c.mpayments.android.dialog.ProductListDialog;

import java.lang.ref.WeakReference;

class ShowDropdownListener implements android.view.View.OnClickListener {

	@Override
	public void onClick(View v) {

		this.operation.dropdownDialog = new WeakReference<ProductListDialog>(this.operation.createProductDialog());

		this.operation.dropdownShowing = true;

		this.operation.dropdownDialog.get().show();
	}

	final ShowProductsOperation operation;

	ShowDropdownListener(ShowProductsOperation operation) {
		this.operation = operation;
	}
}
