/* Stand-in for the Samsung in-app purchase SDK: an item of the store. */
package com.samsungapps.plasma;

public class ItemInformation {
	private final String itemId;
	private final String itemName;
	private final double itemPrice;

	ItemInformation(String itemId, String itemName, double itemPrice) {
		this.itemId = itemId;
		this.itemName = itemName;
		this.itemPrice = itemPrice;
	}

	public String getItemId() {
		return itemId;
	}

	public String getItemName() {
		return itemName;
	}

	public double getItemPrice() {
		return itemPrice;
	}
}
