/*
 * Notification that ParsingHandler sends when it reaches the end of a document.
 */
package com.dorrinex.crossselling;

public interface IParsingCallback {
	public void onParsingComplete ();	
}
