/*
 * Client for the SOAP service urn:ESSHardware; unlike the element-catalog proxies, it targets the
 * HardwareLayer rpcrouter and passes the hardware-layer property file to BaseSoapProxy.
 */
package proxy.soap.com.ibm.storage.hw.interfaces.ess;

import com.ibm.storage.rm.util.RMProperties;

import proxy.soap.ibm.mdm.BaseSoapProxy;
import proxy.soap.ibm.mdm.ProxyException;

public class ESSHardwareProxy extends BaseSoapProxy
{
private static final String TARGET_OBJECT_URI = "urn:ESSHardware";
private static final String WEB_LOCATION = "HardwareLayer/servlet/rpcrouter";

public ESSHardwareProxy(String hostName, int portNumber, String username, String password)
	throws ProxyException
	{
		super(TARGET_OBJECT_URI, hostName, portNumber, username, password,
			WEB_LOCATION, RMProperties.HW_PROPERTY_FILE);
	}
}
