/*
 * Applies a choice from the product list on the usual path: Honeycomb or later, or left-to-right
 * text. It closes the list and clears dropdownShowing. It then rewrites the question,
 * charging-info and dropdown texts from the chosen product's price, currency, amount and name.
 * Finally it stores the product as the session's selected one, so Pay charges it. Unlike the
 * legacy listener, strings are set exactly as formatted, with no conversion or typeface.
 */
package mpayments.android.products;

import android.view.View;
import android.widget.AdapterView;

import c.mpayments.android.util.Logger;
import c.mpayments.android.util.ResourceUtil;

class ProductSelectListener implements android.widget.AdapterView.OnItemClickListener {

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		Logger.debug("User choose item at the position: " + position);

		if (this.operation.dropdownDialog.get() != null) {

			this.operation.dropdownDialog.get().dismiss();

			this.operation.dropdownShowing = false;
		}

		if (this.operation.products.get(position).getPaymentType().equalsIgnoreCase("wallet")) {
			this.operation.chargingInfoView.setText(ResourceUtil.getString(this.operation.getSession().getContext(), "payment_bill_charging_info_wallet"));
		} else {
			this.operation.chargingInfoView.setText(ResourceUtil.getString(this.operation.getSession().getContext(), "payment_bill_charging_info"));
		}

		// pay_question receives the formatted price and the currency. With the default "0.00"
		// pattern, a price of 5 shows as "5.00".
		String top = String.format(ResourceUtil.getString(
			this.operation.getSession().getContext(), "pay_question"),
				this.operation.amountFormat.format(this.operation.products.get(position).getPrice()), this.operation.products.get(position).getCurrency());

		this.operation.questionView.setText(top);

		String middle = String.format(ResourceUtil.getString(
			this.operation.getSession().getContext(), "purchase_dropdown_item"),
				this.operation.products.get(position).getItemAmount().toString(),
				this.operation.products.get(position).getItemName(),
				this.operation.amountFormat.format(this.operation.products.get(position).getPrice()), this.operation.products.get(position).getCurrency());

		this.operation.dropdownView.setText(middle);

		// Without this, Pay would still act on the product chosen earlier.
		this.operation.getSession().setSelectedProduct(this.operation.products.get(position));
	}

	final ShowProductsOperation operation;

	ProductSelectListener(ShowProductsOperation operation) {
		this.operation = operation;
	}
}
