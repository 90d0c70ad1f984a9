package com.dorrinex.lib.device;

/**
 * <p>
 * Listener that emmits event when a device is updated
 */
public interface DeviceListener {

	/**
	 * Called after the OpenUDID value arrives asynchronously.
	 */
	public void DeviceUpdated();

}
