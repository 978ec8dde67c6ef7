package proxy.soap.ibm.mdm;

import com.ibm.storage.mdm.dm.soap.IBMSOAPTransport;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.apache.soap.encoding.SOAPMappingRegistry;
import org.apache.soap.rpc.Call;

public abstract class BaseSoapProxy
{
// Private Baseclass Members
private IBMSOAPTransport soapHTTPConnection = new  IBMSOAPTransport();
private String  stringURL = null;
private static final  String  TRANSPORT_SECURE   = "https";
private static final  String  TRANSPORT_UNSECURE = "http";

private  boolean securityOn = true;
private  String  webLocation = "";
private  String  hostLocation = "localhost";

private  int     portNumber   = 9443;
private  URL  url  =  null;
private String _username =  null;
private String _password =  null;
                                                      

//PROPERTY File Params
private static final String PROP_KEYFILE_SECURITY="enableSecurity";

//Protected Baseclass Members
protected  String targetObjectURI  = "";
protected  static final String  SOAPActionURI = "";
protected SOAPMappingRegistry smr  = new SOAPMappingRegistry();

/**
 * Order matters: the URL is first built as https, then setupSSL may call toggleSSL(false), which
 * rebuilds it as http.
 */
public  BaseSoapProxy(String targetObjectURI,
	String hostLocation,
				int portNumber,
	String username, String password, String webLocation, String propertyFile)
	throws ProxyException  
	{
		//Assign to Global Members
		this.targetObjectURI    = targetObjectURI;
		this.hostLocation       = hostLocation;
		this.portNumber         = portNumber;
		_username               = username;
		_password               = password;
		this.webLocation        = webLocation;							

		//convert Input configuration parameters into websphere url connection string.
		setURLString();
		
		//Setup SSL parameters.
		//reads the property file resource bundle.
		setupSSL(propertyFile);
		//initilise SSL with appropriate parameters
		setSSLConfig(securityOn);

		//Setup HTTP Client Connection
		setupHTTPConnection();
	}

	private void setSSLConfig(boolean enabledSecurity)
	{
		if (enabledSecurity)
		{
			// This is a JVM-wide system property, so it applies to every URL opened in the
			// process; it is set only when security is enabled.
			System.setProperty(PROTOCOL_HANDLER_PROPERTY_KEY, PROTOCOL_HANDLER_PROPERTY_SSL);
		}
	}

	private void setupSSL(String  propertyFile)
	throws ProxyException
	{
	
		//Read Property file to check the "enableSecurity" setting.
		//if there is no property file, the ssl connection stays on.
		ResourceBundle  rb   = null;
		// If no bundle is found, security stays on and the URL stays https.
		try
		{
			rb = ResourceBundle.getBundle(propertyFile);
		}
		catch (MissingResourceException ex)
		{
			//No property file found, default to ssl
			return;
		}						
						
		// retrieve the property variables
		String checkSecurity=Boolean.TRUE.toString();  // Default if not defined.
						
		// A missing "enableSecurity" key keeps the default "true"; only a case-insensitive "false"
		// turns security off.
		try { 
			checkSecurity=rb.getString(PROP_KEYFILE_SECURITY);  
		} 
		catch (Throwable t) 
		{}
						
		// if user set "enableSecurity" to false, then turn the security off,
		// otherwise default to true and continue.
		if ( checkSecurity.equalsIgnoreCase(Boolean.FALSE.toString()) )// --- transport security is off
		{
			try
			{
			  toggleSSL(false);
			}			
			catch (java.net.MalformedURLException ex)
			{
				throw new ProxyException("Unable to turn the security off: " + ex.getMessage());
			}
		}  
	}

private void setURLString()
	{
		//build string representation of WebSphere URL 
		//protocol://<hostname>:<portNumber>/<webServerLocation>
		if (securityOn)
		{
			this.stringURL = TRANSPORT_SECURE + "://" + hostLocation + ":" + portNumber + "/" + webLocation;
		}
		else
		{
			this.stringURL = TRANSPORT_UNSECURE + "://" + hostLocation + ":" + portNumber + "/" + webLocation;
		}
	}

	private final synchronized void setEndPoint(URL  url)
	{
		this.url = url;	
	}

	public final synchronized  URL  getEndPoint()
	throws MalformedURLException
	{
		return getURL(); 
	}
	
	protected final URL  getURL()
	throws MalformedURLException
	{
		// The URL is built once on first request and cached until toggleSSL clears it.
		if (url == null && stringURL != null && stringURL.length() > 0 )
		{
			url = new URL(stringURL);
		}
		
		return url;

	}

	private void setupHTTPConnection()
	{
		soapHTTPConnection.setUserName(_username);
		soapHTTPConnection.setPassword(_password);
		soapHTTPConnection.setTcpNoDelay(Boolean.TRUE);
	}
						

	protected final Call createCall()
	{
		// Create call object which represents the SOAP call.
		Call call = new Call();
		// Every call shares this one transport, so all calls send the same credentials.
		call.setSOAPTransport(soapHTTPConnection);
		call.setSOAPMappingRegistry(smr);
		call.setEncodingStyleURI(org.apache.soap.Constants.NS_URI_SOAP_ENC);
		call.setTargetObjectURI(targetObjectURI);

		return call;
	}


	private static final String  PROTOCOL_HANDLER_PROPERTY_KEY = "java.protocol.handler.pkgs";
	private static final String  PROTOCOL_HANDLER_PROPERTY_SSL = "com.ibm.net.ssl.internal.www.protocol";
	public final  void  toggleSSL(boolean enableSecurity)
	throws MalformedURLException
	{
						
		securityOn = enableSecurity;
		setSSLConfig(securityOn);
		setURLString();
		// Clearing the cached URL makes getURL rebuild it from the new string, so a malformed
		// string fails here rather than on first use.
		url = null;

		getURL();
		
	}

}
