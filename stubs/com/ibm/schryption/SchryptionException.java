/*
 * Stand-in for IBM's Schryption password cipher library, which no registry serves.
 */
package com.ibm.schryption;

public class SchryptionException extends Exception {
	
	public SchryptionException(String s) {
		super(s);
	}
}
