/*
 * Reports whether token validation ran and whether the token holds every configured permission.
 */
package com.dorrinex.lib.facebook;

public interface IFBValidateTokenCallback
{
	public void onValidateTokenDone(boolean done, boolean tokenValid);
}
