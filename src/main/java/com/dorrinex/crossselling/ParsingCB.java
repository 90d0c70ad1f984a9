/*
 * Callback whose completion and error handlers both do nothing.
 */
package com.dorrinex.crossselling;

public class ParsingCB implements IParsingCallback
{
	public ParsingCB() {}
	public void onParsingComplete() {}
	public void onParsingError() {}
}
