/*
 * Two lifecycle hooks, onCreate and onStart, that a source tracker implements.
 */
package com.dorrinex.lib.source;

public interface ISourceTracker
{
	public void onCreate();
	public void onStart();
}
