/*
 * Wraps the Samsung Plasma purchase client: purchase, getProductsList and getPurchasesList each
 * start an asynchronous Plasma request tagged with a fresh request ID, and Plasma answers through
 * the PlasmaListener callbacks implemented here. Each callback treats status 0 as success and
 * forwards either the payload or a bare failure to the static SamsungIAPEvents dispatcher, which
 * passes it on to every registered listener. Listener registration and the architecture setting
 * are static, so all instances share them rather than each object holding its own.
 */
package com.dorrinex.lib.samsungiap;

import android.app.Activity;
import android.util.Log;

import com.dorrinex.lib.util.SamsungIAPConsts;
import com.samsungapps.plasma.ItemInformation;
import com.samsungapps.plasma.Plasma;
import com.samsungapps.plasma.PlasmaListener;
import com.samsungapps.plasma.PurchaseTicket;
import com.samsungapps.plasma.PurchasedItemInformation;

import java.util.ArrayList;

/**
 * Wrapper around the Samsung Plasma in-app purchase API that forwards
 * results to the registered {@link DorrinexSamsungIAPListener}s.
 */
public class DorrinexSamsungIAP implements PlasmaListener {
  private Activity _activity;
  private Plasma _plasma;
  /**
   * Next ID to hand to Plasma; each request uses the current value and then increments it, so the
   * first request carries 0 and the second 1. The callbacks receive it back as requestId but do
   * not use it to match replies.
   */
  private int    _requestID = 0;

  public DorrinexSamsungIAP(Activity activity, String publisherId) {
    initialize(activity, publisherId, SamsungIAPConsts.SamsungIAPArchitecture.PROD);
  }

  public DorrinexSamsungIAP(Activity activity, String publisherId, SamsungIAPConsts.SamsungIAPArchitecture archi) {
    initialize(activity, publisherId, archi);
  }

  /**
   * Registers in the static list, so a listener added through one instance hears results from
   * every instance.
   */
  public void addListener(DorrinexSamsungIAPListener listener) {
    SamsungIAPEvents.addListener(listener);
  }

  public void removeListener(DorrinexSamsungIAPListener listener) {
    SamsungIAPEvents.removeListener(listener);
  }

  /**
   * User purchases an item - Async
   *
   * @param itemId
   */
  public void purchase(String itemId) {
    if (SamsungIAPConsts.debug())
      Log.d(SamsungIAPConsts.TAG, "Purchase " + itemId);
    _plasma.requestPurchaseItem(_requestID++, itemId);
  }

  /**
   * Get the available products list - Async
   *
   * @param start
   * @param end
   */
  public void getProductsList(int start, int end) {
    if (SamsungIAPConsts.debug())
      Log.d(SamsungIAPConsts.TAG, "Get Products List - index " + start + " to " + end);
    _plasma.requestItemInformationList(_requestID++, start, end);
  }

  /**
   * Get the already bought items - Async
   *
   * @param start
   * @param end
   */
  public void getPurchasesList(int start, int end) {
    if (SamsungIAPConsts.debug())
      Log.d(SamsungIAPConsts.TAG, "Get Purchases List - index " + start + " to " + end);
    _plasma.requestPurchasedItemInformationList(_requestID++, start, end);
  }

  /**
   * Clears the whole shared list, including listeners added through other instances.
   */
  public void onStop() {
    SamsungIAPEvents.removeAllListeners();
  }

  private void initialize(Activity activity, String publisherId, SamsungIAPConsts.SamsungIAPArchitecture archi) {
    // Written into static state, so the most recently constructed instance decides the
    // architecture for all instances.
    SamsungIAPConsts.ARCH = archi;

    _activity = activity;
    _plasma = new Plasma(publisherId, _activity);
    // The listener is set before any request can be made, since replies arrive only through these
    // callbacks.
    _plasma.setPlasmaListener(this);
    // Developer mode on Plasma follows the same debug switch that gates the log lines.
    if (SamsungIAPConsts.debug())
      _plasma.setDeveloperFlag(1);
  }

  @Override
  public void onItemInformationListReceived(int requestId, int statusCode, ArrayList<ItemInformation> itemsInfos) {
    if (statusCode == 0) { // SUCCESS
      if (SamsungIAPConsts.debug())
        Log.d(SamsungIAPConsts.TAG, "On Item Informations Received : SUCCESS");
      SamsungIAPEvents.onItemInformationListReceived(itemsInfos);
    }
    else {
      if (SamsungIAPConsts.debug())
        Log.d(SamsungIAPConsts.TAG, "On Item Informations Received : FAILURE - status: " + statusCode);
      SamsungIAPEvents.onItemInformationListFailure();
    }
  }

  @Override
  public void onPurchaseItemInitialized(int requestId, int statusCode, PurchaseTicket ticket) {
    if (statusCode == 0) { // OK
      if (SamsungIAPConsts.debug())
        Log.d(SamsungIAPConsts.TAG, "On Purchase Item Initialized : SUCCESS");
      SamsungIAPEvents.onPurchaseItemInitialized(ticket.getItemId());
    }
    else {
      if (SamsungIAPConsts.debug())
        Log.d(SamsungIAPConsts.TAG, "On Purchase Item Initialized : FAILURE - status: " + statusCode);
      // Shares its failure event with a failed purchase finish, so listeners cannot tell which
      // stage failed; the status code appears only in the debug log.
      SamsungIAPEvents.onPurchaseStateFailed();
    }
  }

  @Override
  public void onPurchaseItemFinished(int requestId, int statusCode, PurchasedItemInformation purchasedItemInformation) {
    if (statusCode == 0) { // OK
      if (SamsungIAPConsts.debug())
        Log.d(SamsungIAPConsts.TAG, "On Purchase Item Finished : SUCCESS");
      SamsungIAPEvents.onPurchaseStatePurchased(purchasedItemInformation.getItemId());
    }
    else {
      if (SamsungIAPConsts.debug())
        Log.d(SamsungIAPConsts.TAG, "On Purchase Item Finished : FAILURE - status: " + statusCode);
      SamsungIAPEvents.onPurchaseStateFailed();
    }
  }

  @Override
  public void onPurchasedItemInformationListReceived(int requestId, int statusCode, ArrayList<PurchasedItemInformation> purchasesInfos) {
    if (statusCode == 0) { // SUCCESS
      if (SamsungIAPConsts.debug())
        Log.d(SamsungIAPConsts.TAG, "On Purchased Item Informations Received : SUCCESS");
      SamsungIAPEvents.onPurchasedItemInformationListReceived(purchasesInfos);
    }
    else {
      if (SamsungIAPConsts.debug())
        Log.d(SamsungIAPConsts.TAG, "On Purchased Item Informations Received : FAILURE - status: " + statusCode);
      SamsungIAPEvents.onPurchasedItemInformationListFailure();
    }
  }
}
