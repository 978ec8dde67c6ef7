/*
 * Stand-in for IBM's SOAP transport, which no registry serves: Apache SOAP's
 * SOAPHTTPConnection does its work (HTTP POST with basic authentication).
 */
package com.ibm.storage.mdm.dm.soap;

import org.apache.soap.transport.http.SOAPHTTPConnection;

public class IBMSOAPTransport extends SOAPHTTPConnection {
}
