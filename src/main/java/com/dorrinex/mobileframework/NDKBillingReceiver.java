/*
 * Billing receiver base whose lifecycle and activity-result hooks do nothing unless overridden.
 */
package com.dorrinex.mobileframework;

import android.content.Intent;

public class NDKBillingReceiver extends NDKReceiver
{
	public void onResume(){};
	
	public void onDestroy(){};
	
    public void onActivityResult(int requestCode, int resultCode, Intent data){}
}
