/*
 * Stand-in for IBM's Schryption password cipher library, which no registry serves.
 */
package com.ibm.schryption;

public class SchryptionCreateException extends Exception {
	
	public SchryptionCreateException(String s) {
		super(s);
	}
}
