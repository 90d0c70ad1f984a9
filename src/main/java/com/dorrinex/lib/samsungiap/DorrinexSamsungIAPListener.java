/*
 * Callback contract invoked by SamsungIAPEvents. Each list request ends in either its Received or
 * its Failure method, while both purchase stages, initialization and finish, report failure
 * through the single onPurchaseStateFailed.
 */
package com.dorrinex.lib.samsungiap;

import com.samsungapps.plasma.ItemInformation;
import com.samsungapps.plasma.PurchasedItemInformation;

import java.util.ArrayList;

/**
 * Receives results from DorrinexSamsungIAP through SamsungIAPEvents. Failure callbacks carry no
 * status code.
 */
public interface DorrinexSamsungIAPListener {
  void onPurchaseItemInitialized(String itemId);

  void onPurchaseStatePurchased(String itemId);

  void onPurchaseStateFailed();

  void onItemInformationListReceived(ArrayList<ItemInformation> itemsInfos);

  void onItemInformationListFailure();

  void onPurchasedItemInformationListReceived(ArrayList<PurchasedItemInformation> purchasesInfos);

  void onPurchasedItemInformationListFailure();
}
