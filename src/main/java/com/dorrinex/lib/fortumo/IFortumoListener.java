/*
 * Callbacks for the four payment outcomes that DorrinexFortumoStatusReceiver reports.
 */
package com.dorrinex.lib.fortumo;

public interface IFortumoListener {
	public void onPurchaseSuccess(String serviceId);
	public void onPurchaseFailure();
	public void onPurchasePending();
	public void onPurchaseCancel();
}
