/*
 * Signals property file load, save or name validation failures, optionally with a message.
 */
package com.ibm.storage.rm.util;

public class PropertyException extends Exception {
	
	public PropertyException() {
		super();
	}
	
	public PropertyException(String s) {
		super(s);
	}
}
