/*
 * Applies a choice from the product list on the path for SDK versions below Honeycomb with
 * right-to-left text. It closes the list and rewrites the main dialog's question, charging-info
 * and dropdown text for the chosen product. It then stores that product as the session's selected
 * product, so Pay acts on it. As createMainDialog() does on that path, every string passes through
 * TextUtil.convert and the views get the operation's typeface.
 */
package mpayments.android.products;

import android.view.View;
import android.widget.AdapterView;

import c.mpayments.android.util.Logger;
import c.mpayments.android.util.ResourceUtil;
import c.mpayments.android.util.TextUtil;

class ProductSelectLegacyListener implements android.widget.AdapterView.OnItemClickListener {

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		Logger.debug("User choose item at the position: " + position);

		// dropdownDialog is read without a null check on the reference. This listener is only
		// attached to a list that ShowDropdownListener or recreate() stores in that field.
		if (this.operation.dropdownDialog.get() != null) {

			this.operation.dropdownDialog.get().dismiss();

			this.operation.dropdownShowing = false;
		}

		// position indexes products. createProductDialog() filled that list in the same order as
		// the list items, primary products first. A paymentType of "wallet", in any case, picks
		// the wallet charging text.
		if (this.operation.products.get(position).getPaymentType().equalsIgnoreCase("wallet")) {
			this.operation.chargingInfoView.setText(TextUtil.convert(ResourceUtil.getString(this.operation.getSession().getContext(), "payment_bill_charging_info_wallet")));
		}
		else {
			this.operation.chargingInfoView.setText(TextUtil.convert(ResourceUtil.getString(this.operation.getSession().getContext(), "payment_bill_charging_info")));
		}

		// Reapplied here because the shared views may have been recreated since the typeface was
		// first set.
		this.operation.questionView.setTypeface(this.operation.typeface);	
		this.operation.dropdownView.setTypeface(this.operation.typeface);


		String top = String.format(ResourceUtil.getString(
			this.operation.getSession().getContext(), "pay_question"),
				this.operation.amountFormat.format(this.operation.products.get(position).getPrice()), this.operation.products.get(position).getCurrency());

		this.operation.questionView.setText(TextUtil.convert(top));

		String middle = String.format(ResourceUtil.getString(
			this.operation.getSession().getContext(), "purchase_dropdown_item"),
				this.operation.products.get(position).getItemAmount().toString(),
				this.operation.products.get(position).getItemName(),
				this.operation.amountFormat.format(this.operation.products.get(position).getPrice()), this.operation.products.get(position).getCurrency());

		this.operation.dropdownView.setText(TextUtil.convert(middle));

		this.operation.getSession().setSelectedProduct(this.operation.products.get(position));
	}

	final ShowProductsOperation operation;

	ProductSelectLegacyListener(ShowProductsOperation operation) {
		this.operation = operation;
	}
}
