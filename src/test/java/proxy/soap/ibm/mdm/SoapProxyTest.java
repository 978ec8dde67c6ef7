/*
 * Drives RMProxyHelper against an element-catalog property file that is written fresh for each
 * test. The getters read host, port, credentials and the security flag from that file and build
 * the matching proxy. The tests check the returned settings, the http or https scheme for each
 * flag, the proxy class for each getter, and a real SOAP call with basic authentication against a
 * local HttpServer. They also check the exceptions raised when the file is missing or the port is
 * not a number.
 */
package proxy.soap.ibm.mdm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.ibm.rmutil.common.RMProxyHelper;
import com.ibm.storage.management.ec.proxy.ElementProviderProxy;
import com.ibm.storage.management.ec.proxy.GroupAndPoolProviderProxy;
import com.ibm.storage.management.ec.proxy.ServiceProviderProxy;
import com.ibm.storage.rm.util.PropertyCreator;
import com.ibm.storage.rm.util.PropertyException;
import com.ibm.storage.rm.util.PropertyReader;
import com.ibm.storage.rm.util.RMProperties;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.apache.soap.rpc.Call;
import org.apache.soap.rpc.Response;
import org.junit.Before;
import org.junit.Test;

import proxy.soap.com.ibm.storage.hw.interfaces.ess.ESSHardwareProxy;
import proxy.soap.com.ibm.storage.hw.interfaces.svc.SVCHardwareProxy;

public class SoapProxyTest {
	private static final String PROPERTY_DIR = System.getProperty("server.root") + "/properties";
	private static final File EC_FILE = new File(PROPERTY_DIR, PropertyCreator.PROP_FILE_ELEMENT_CATALOG);
	/**
	 * Canned reply to a ping call: a SOAP envelope whose return value is the string pong.
	 */
	private static final String RESPONSE = "<?xml version='1.0' encoding='UTF-8'?>"
		+ "<SOAP-ENV:Envelope xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\""
		+ " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\">"
		+ "<SOAP-ENV:Body><ns1:pingResponse xmlns:ns1=\"urn:ElementProvider\""
		+ " SOAP-ENV:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\">"
		+ "<return xsi:type=\"xsd:string\">pong</return></ns1:pingResponse></SOAP-ENV:Body></SOAP-ENV:Envelope>";
	
	@Before
	public void setUp() throws Exception {
		new File(PROPERTY_DIR).mkdirs();
		EC_FILE.delete();
	}
	
	/**
	 * Writes the element-catalog file for localhost on the given port, with user rmadmin, password
	 * secret and an empty key file. A null flag leaves the security setting out, and any other
	 * value is set and committed in a second pass.
	 */
	private static void writeSettings(int port, String enableSecurity) throws Exception {
		PropertyCreator.createPropFile(PropertyCreator.PROP_FILE_ELEMENT_CATALOG, PROPERTY_DIR,
			"localhost", port, "rmadmin", "secret", "", "");
		if (enableSecurity != null) {
			PropertyReader reader = new PropertyReader(RMProperties.EC_PROPERTY_FILE);
			reader.setPropertyValue(RMProperties.RM_ENABLE_SECURITY, enableSecurity);
			reader.commitChanges();
		}
	}
	
	@Test
	public void rmPropertiesHoldTheClearPassword() throws Exception {
		writeSettings(9080, "true");
		// The settings come back as user, deciphered password, host, port as text and security
		// flag, in that order.
		assertArrayEquals(new String[] {"rmadmin", "secret", "localhost", "9080", "true"},
			RMProxyHelper.getRMProperties());
	}
	
	@Test
	public void gettersGiveTheirProxiesWithTheConfiguredScheme() throws Exception {
		writeSettings(9080, null);
		// With the security flag absent, the scheme is http.
		assertEquals("http://localhost:9080/ElementCatalog/servlet/rpcrouter",
			RMProxyHelper.getElementProviderProxy().getEndPoint().toString());
		assertEquals("http://localhost:9080/HardwareLayer/servlet/rpcrouter",
			RMProxyHelper.getSVCHardwareProxy().getEndPoint().toString());
		
		writeSettings(9443, "true");
		BaseSoapProxy[] proxies = {
			RMProxyHelper.getElementProviderProxy(),
			RMProxyHelper.getServiceProviderProxy(),
			RMProxyHelper.getGroupPoolProviderProxy(),
			RMProxyHelper.getESSHardwareProxy(),
			RMProxyHelper.getSVCHardwareProxy()
		};
		Class<?>[] classes = {ElementProviderProxy.class, ServiceProviderProxy.class,
			GroupAndPoolProviderProxy.class, ESSHardwareProxy.class, SVCHardwareProxy.class};
		for (int i = 0; i < proxies.length; i++) {
			assertEquals(classes[i], proxies[i].getClass());
			assertEquals("https", proxies[i].getEndPoint().getProtocol());
		}
		// Enabling security also sets this JVM-wide system property, and nothing here clears it
		// for later tests in the same run.
		assertEquals("com.ibm.net.ssl.internal.www.protocol", System.getProperty("java.protocol.handler.pkgs"));
	}
	
	@Test
	public void createCallReachesTheEndPointWithBasicAuthentication() throws Exception {
		String[] seen = new String[3];
		// Port 0 lets the system pick a free port, which writeSettings then reads back from the
		// server address.
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		// The handler stores the request path, Authorization header and body in seen, so they can
		// be asserted after the server stops.
		server.createContext("/", exchange -> {
			seen[0] = exchange.getRequestURI().getPath();
			seen[1] = exchange.getRequestHeaders().getFirst("Authorization");
			seen[2] = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			byte[] body = RESPONSE.getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		try {
			writeSettings(server.getAddress().getPort(), "false");
			BaseSoapProxy proxy = RMProxyHelper.getElementProviderProxy();
			Call call = proxy.createCall();
			call.setMethodName("ping");
			Response response = call.invoke(proxy.getURL(), BaseSoapProxy.SOAPActionURI);
			assertEquals("pong", response.getReturnValue().getValue());
		} finally {
			// Stopping the server in finally frees the port even when the call fails.
			server.stop(0);
		}
		assertEquals("/ElementCatalog/servlet/rpcrouter", seen[0]);
		// The header carries the clear password, so the stored cipher text is deciphered before it
		// is sent.
		assertEquals("Basic " + Base64.getEncoder().encodeToString(
			"rmadmin:secret".getBytes(StandardCharsets.UTF_8)), seen[1]);
		// The target URI appears in the request body, and the message argument prints the body if
		// the check fails.
		assertTrue(seen[2], seen[2].contains("urn:ElementProvider"));
	}
	
	@Test
	public void missingFileOrBadPortFailsTheGetters() throws Exception {
		assertThrows(PropertyException.class, () -> RMProxyHelper.getServiceProviderProxy());
		writeSettings(9080, null);
		PropertyReader reader = new PropertyReader(RMProperties.EC_PROPERTY_FILE);
		reader.setPropertyValue(RMProperties.RM_PORTNUMBER, "port");
		reader.commitChanges();
		// The getter does not catch a non-numeric port, so it reaches the caller as
		// NumberFormatException.
		assertThrows(NumberFormatException.class, () -> RMProxyHelper.getGroupPoolProviderProxy());
	}
}
