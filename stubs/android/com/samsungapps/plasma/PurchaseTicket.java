/* Stand-in for the Samsung in-app purchase SDK: a purchase that has started. */
package com.samsungapps.plasma;

public class PurchaseTicket {
	private final String itemId;

	PurchaseTicket(String itemId) {
		this.itemId = itemId;
	}

	public String getItemId() {
		return itemId;
	}
}
