/*
 * Checked exception that BaseSoapProxy's constructor raises when turning transport security off
 * fails.
 */
package proxy.soap.ibm.mdm;

public class ProxyException extends Exception {

public ProxyException() {
	super();
}

public ProxyException(String message) {
	super(message);
}
}
