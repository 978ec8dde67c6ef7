package com.ibm.storage.management.ec.proxy;

import com.ibm.storage.rm.util.RMProperties;

import proxy.soap.ibm.mdm.BaseSoapProxy;
import proxy.soap.ibm.mdm.ProxyException;

public class ServiceProviderProxy extends BaseSoapProxy
{
/**
 * This proxy uses the same path and property file as the other catalog proxies. Only this target
 * URI selects the service.
 */
private static final String TARGET_OBJECT_URI = "urn:ServiceProvider";
private static final String WEB_LOCATION = "ElementCatalog/servlet/rpcrouter";

public ServiceProviderProxy(String hostName, int portNumber, String username, String password)
	throws ProxyException
	{
		super(TARGET_OBJECT_URI, hostName, portNumber, username, password,
			WEB_LOCATION, RMProperties.EC_PROPERTY_FILE);
	}
}
