/*
 * Holds the Pixtel build mode and a shared listener, which stays null until some code assigns it.
 * debug() is true for any mode other than PROD.
 */
package com.dorrinex.lib.util;

import com.dorrinex.lib.pixtel.IPixtelListener;

public class PixtelConsts {

	public enum PArchitecture {
	    PROD_DEBUG,
	    PROD
	}
	
	public static PArchitecture ARCH = PArchitecture.PROD;
	
	public static boolean debug() {
		return !ARCH.equals(PArchitecture.PROD);
	}
	
	public static IPixtelListener listener = null;
}
