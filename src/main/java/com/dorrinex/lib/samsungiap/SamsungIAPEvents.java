/*
 * Keeps one static listener list for the whole process and relays each result from
 * DorrinexSamsungIAP to every listener in turn. Registration, removal and dispatch may interleave
 * because the list is a CopyOnWriteArrayList.
 */
package com.dorrinex.lib.samsungiap;

import com.samsungapps.plasma.ItemInformation;
import com.samsungapps.plasma.PurchasedItemInformation;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Static dispatcher shared by every DorrinexSamsungIAP instance. Listeners are called in order of
 * registration.
 */
public class SamsungIAPEvents {
  /**
   * Every add or remove copies the backing array. Duplicates are kept, so a listener added twice
   * is called twice per event, and one remove drops only its first entry.
   */
  private static List<DorrinexSamsungIAPListener> _listeners = new CopyOnWriteArrayList<DorrinexSamsungIAPListener>();

  public static void addListener(DorrinexSamsungIAPListener listener) {
    _listeners.add(listener);
  }

  public static void removeListener(DorrinexSamsungIAPListener listener) {
    _listeners.remove(listener);
  }

  public static void removeAllListeners() {
    _listeners.clear();
  }

  public static void onPurchaseItemInitialized(String itemId) {
    // Each dispatch walks a snapshot, so a listener may add or remove listeners meanwhile.
    for (DorrinexSamsungIAPListener listener : _listeners)
      listener.onPurchaseItemInitialized(itemId);
  }

  public static void onPurchaseStatePurchased(String itemId) {
    // A listener that throws ends the loop, so the listeners after it miss that event.
    for (DorrinexSamsungIAPListener listener : _listeners)
      listener.onPurchaseStatePurchased(itemId);
  }

  public static void onPurchaseStateFailed() {
    for (DorrinexSamsungIAPListener listener : _listeners)
      listener.onPurchaseStateFailed();
  }

  /**
   * The same list object is passed to every listener, so a change one listener makes to it is seen
   * by the next.
   */
  public static void onItemInformationListReceived(ArrayList<ItemInformation> itemsInfos) {
    for (DorrinexSamsungIAPListener listener : _listeners)
      listener.onItemInformationListReceived(itemsInfos);
  }

  public static void onItemInformationListFailure() {
    for (DorrinexSamsungIAPListener listener : _listeners)
      listener.onItemInformationListFailure();
  }

  public static void onPurchasedItemInformationListReceived(ArrayList<PurchasedItemInformation> purchasesInfos) {
    for (DorrinexSamsungIAPListener listener : _listeners)
      listener.onPurchasedItemInformationListReceived(purchasesInfos);
  }

  public static void onPurchasedItemInformationListFailure() {
    for (DorrinexSamsungIAPListener listener : _listeners)
      listener.onPurchasedItemInformationListFailure();
  }
}
