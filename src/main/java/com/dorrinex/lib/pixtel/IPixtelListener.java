/*
 * Receives the id, as a decimal string, of each completed purchase.
 */
package com.dorrinex.lib.pixtel;

public interface IPixtelListener {

	public void onPurchaseComplete(String itemId);
}
