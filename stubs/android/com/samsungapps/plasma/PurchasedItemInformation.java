/* Stand-in for the Samsung in-app purchase SDK: an item bought. */
package com.samsungapps.plasma;

public class PurchasedItemInformation {
	private final String itemId;

	PurchasedItemInformation(String itemId) {
		this.itemId = itemId;
	}

	public String getItemId() {
		return itemId;
	}
}
