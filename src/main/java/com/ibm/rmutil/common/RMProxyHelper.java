package com.ibm.rmutil.common;

import com.ibm.schryption.Schryption;
import com.ibm.schryption.SchryptionCreateException;
import com.ibm.schryption.SchryptionException;
import com.ibm.storage.rm.util.PropertyException;
import com.ibm.storage.rm.util.PropertyReader;
import com.ibm.storage.rm.util.RMProperties;

import java.lang.reflect.Constructor;
import java.net.MalformedURLException;

import proxy.soap.ibm.mdm.BaseSoapProxy;
import proxy.soap.ibm.mdm.ProxyException;

/**
 * Builds SOAP proxies from the connection settings in the ElementCatalog property file. The
 * settings live in static fields that every public call reloads from the file, so edits to the
 * file take effect on the next call.
 */
public class RMProxyHelper {

	private static final String WAS_HOME = System.getProperty("server.root");
	private final String SLASH = System.getProperty("file.separator");

	private static String username=null;
	private static String password=null;
	private static boolean enableSecurity=false;
	private static String hostName=null;
	/**
	 * Stays -1 until initialSetup has parsed a port.
	 */
	private static int portNumber=-1;

	/**
	 * This method returns an ElementProviderProxy Object
	 *
	 * @return An instance of an ElementProviderProxy as a BaseSoapProxy object
	 *	       Cast this as ElementProviderProxy in the method it's used
	 */
	public static BaseSoapProxy getElementProviderProxy()
	throws ProxyException, MalformedURLException, Exception{

		try{
			// Reload before each proxy so the constructor gets the current host, port and
			// credentials.
			initialSetup();
		}catch(Exception ex){
			throw ex;
		}
		try{
			String className="com.ibm.storage.management.ec.proxy.ElementProviderProxy";
			return instantiateBaseObject(className);
		}catch(Exception ex){ throw ex; }
	}

	/**
	 * This method returns an ServiceProviderProxy Object
	 *
	 * @return An instance of an ServiceProviderProxy as a BaseSoapProxy object
	 *	       Cast this as ServiceProviderProxy in the method it's used
	 */
	public static BaseSoapProxy getServiceProviderProxy()
	throws ProxyException, MalformedURLException, Exception{
		try {
			initialSetup();
		} catch (Exception ex) {
			throw ex;
		}
		try{
			String className="com.ibm.storage.management.ec.proxy.ServiceProviderProxy";
			return instantiateBaseObject(className);
		}catch(Exception ex){ throw ex; }
	}

	/**
	 * This method returns an GroupAndPoolProvider Object
	 *
	 * @return An instance of an GroupAndPoolProviderProxy as a BaseSoapProxy object
	 *	       Cast this as GroupAndPoolProviderProxy in the method it's used
	 */
	public static BaseSoapProxy getGroupPoolProviderProxy()
	throws ProxyException, MalformedURLException, Exception{

		try{
			initialSetup();
		} catch(Exception ex){ throw ex; }
		try{
			String className="com.ibm.storage.management.ec.proxy.GroupAndPoolProviderProxy";
			return instantiateBaseObject(className);
		}catch(Exception ex){ throw ex; }
	}

	/**
	 * This method returns an ESSHardwareProxy Object
	 *
	 * @return An instance of an ESSHardwareProxy as a BaseSoapProxy object
	 *	       Cast this as ESSHardwareProxy in the method it's used
	 */
	public static BaseSoapProxy getESSHardwareProxy()
	throws ProxyException, MalformedURLException, Exception{

		try{
			initialSetup();
		} catch(Exception ex){ throw ex; }
		try{
			String className="proxy.soap.com.ibm.storage.hw.interfaces.ess.ESSHardwareProxy";
			return instantiateBaseObject(className);
		} catch(Exception ex){ throw ex; }
	}

	/**
	 * This method returns an SVCHardwareProxy Object
	 *
	 * @return An instance of an SVCHardwareProxy as a BaseSoapProxy object
	 *	       Cast this as SVCHardwareProxy in the method it's used
	 */
	public static BaseSoapProxy getSVCHardwareProxy()
	throws ProxyException, MalformedURLException, Exception{

		try{
			initialSetup();
		}catch(Exception ex){ throw ex; }
		try{
			String className="proxy.soap.com.ibm.storage.hw.interfaces.svc.SVCHardwareProxy";
			return instantiateBaseObject(className);
		}catch(Exception ex){ throw ex; }
	}

	/**
	 * This method returns an RM / EC Properties
	 *
	 * @return The RM / EC Properties in the following format
	 *  position[0]=username
	 *  position[1]=password
	 *  position[2]=hostName
	 *  position[3]=portNumber.toString()
	 *  position[4]=enableSecurity.toString()
	 */
	public static String[] getRMProperties() throws Exception{

		// The array carries the decrypted password, not the form stored in the file.
		try{ initialSetup(); } catch(Exception ex){ throw ex; }
		String properties[] = new String[]{
				username,
				password,
				hostName,
				Integer.toString(portNumber),
				Boolean.toString(enableSecurity)
		};
		return properties;
	}

	/**
	 * The named class must be a BaseSoapProxy with a public (String, int, String, String)
	 * constructor. Otherwise getConstructor throws NoSuchMethodException or the cast throws
	 * ClassCastException.
	 */
	private static BaseSoapProxy instantiateBaseObject(String className)
	throws Exception
	{
		Object object = null;
		try{
			Constructor constructor = null;
			Class parmTypes[] = {String.class,
					             int.class, 
					             String.class,
					             String.class
							    };
			constructor = Class.forName(className).getConstructor(parmTypes);
			// The order must match parmTypes: host, port, user, password. The port is boxed for
			// reflection.
			Object objs[] = {hostName, Integer.valueOf(portNumber), username, password};
			object = constructor.newInstance(objs);
		}catch(ClassNotFoundException cnfe){ throw cnfe;
		}catch(NoSuchMethodException nsme){ throw nsme;
		}catch(Exception ex){ throw ex; }

		// Set up the proxy
		BaseSoapProxy baseSoapProxy = (BaseSoapProxy)object;
		// SSL is switched after construction, from the enableSecurity setting.
		baseSoapProxy.toggleSSL(enableSecurity);
		return baseSoapProxy;
	}


	/**
	 * Fills the static fields from the ElementCatalog file. A missing key yields null. A missing
	 * or non-numeric portnumber throws NumberFormatException.
	 */
	private static void initialSetup() throws Exception{

		PropertyReader ecPropertyReader = null;
		try {
			ecPropertyReader=new PropertyReader(RMProperties.EC_PROPERTY_FILE);
		}catch (PropertyException pe){
			throw pe;
		}
		username = ecPropertyReader.getPropertyValue(RMProperties.RM_USERNAME);
		password = ecPropertyReader.getPropertyValue(RMProperties.RM_PASSWORD);
		hostName = ecPropertyReader.getPropertyValue(RMProperties.RM_HOSTNAME);
		String port = ecPropertyReader.getPropertyValue(RMProperties.RM_PORTNUMBER);
		String isSecurityOn = ecPropertyReader.getPropertyValue(RMProperties.RM_ENABLE_SECURITY);

		// Only "true", ignoring case, gives true; null or any other text gives false. If the port
		// parse below fails, username, password and host already hold the new values while
		// portNumber keeps the old one.
		enableSecurity=Boolean.parseBoolean(isSecurityOn);
		try{ portNumber = Integer.parseInt(port);
		}catch(NumberFormatException nfe){
			throw nfe;
		}

		// Key bytes for the password cipher
		byte [] keyBytes = {0, 0, 0, 0, 0, 0, 0, 0};

		Schryption schryption = null;
		try{
			// This key matches the one PropertyCreator uses to encrypt the stored password; change
			// both together.
			schryption = new Schryption(new String(keyBytes));
		}catch(SchryptionCreateException sce){
			throw sce;
		}
		//Decrypts the password read in from the properties file
		try{
			// Before this line password holds the stored encrypted text; after it, the clear text
			// passed to proxies.
			password = schryption.deschrypt(password);
		}catch(SchryptionException se){
			throw se;
		}
	}

}
