package com.dorrinex.lib.device;

/**
 * <p>
 * Exception launched when DeviceManger is not initialized
 */
public class DeviceManagerNotInitializedException extends Exception {
	/**
	 * Fixed so that serialized forms stay compatible.
	 */
	private static final long serialVersionUID = 9128378707330227574L;

	public DeviceManagerNotInitializedException(String msg) {
		super(msg);
	}
}
