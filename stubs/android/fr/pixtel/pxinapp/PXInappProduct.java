/* Stand-in for the Pixtel payment SDK's product: its id, amount of credits and price text. */
package fr.pixtel.pxinapp;

public class PXInappProduct {
	public final int id;
	public final int amount;
	public final String priceString;

	PXInappProduct(int id, int amount, String priceString) {
		this.id = id;
		this.amount = amount;
		this.priceString = priceString;
	}
}
