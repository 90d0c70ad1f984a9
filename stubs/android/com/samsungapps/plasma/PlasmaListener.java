/* Stand-in for the Samsung in-app purchase SDK: the answers to its requests; status 0 is success. */
package com.samsungapps.plasma;

import java.util.ArrayList;

public interface PlasmaListener {
	void onItemInformationListReceived(int requestId, int statusCode, ArrayList<ItemInformation> items);

	void onPurchaseItemInitialized(int requestId, int statusCode, PurchaseTicket ticket);

	void onPurchaseItemFinished(int requestId, int statusCode, PurchasedItemInformation item);

	void onPurchasedItemInformationListReceived(int requestId, int statusCode, ArrayList<PurchasedItemInformation> items);
}
