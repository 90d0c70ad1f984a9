/*
 * Checked exception thrown by VideoPlayerManager.getManager when it is called before init, so
 * callers must catch or declare it; each constructor only passes its message and cause to
 * Exception.
 */
package com.dorrinex.lib.video;

public class VideoPlayerManagerNotInitializedException extends Exception {

	private static final long serialVersionUID = -1610070342818928397L;

	/**
	 * Constructor
	 */
	public VideoPlayerManagerNotInitializedException () {
		super();
	}
	
	/**
	 * Constructor
	 */
	public VideoPlayerManagerNotInitializedException(String str) {
		super(str);
	}

	/**
	 * Constructor
	 */
	public VideoPlayerManagerNotInitializedException(Throwable cause) {
		super(cause);
	}

	/**
	 * Constructor
	 */
	public VideoPlayerManagerNotInitializedException(String message, Throwable cause) {
		super(message, cause);
	}
}
