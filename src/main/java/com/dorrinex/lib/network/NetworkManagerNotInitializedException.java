/*
 * Checked exception thrown by NetworkManager.getNetworkManager when it is called before
 * NetworkManager.init.
 */
package com.dorrinex.lib.network;

public class NetworkManagerNotInitializedException extends Exception {
	private static final long serialVersionUID = 3834917373656664801L;
	public NetworkManagerNotInitializedException(String str)
	{
		super(str);
	}
}
