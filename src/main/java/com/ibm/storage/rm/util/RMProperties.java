package com.ibm.storage.rm.util;

/**
 * Property file base names, without extension because PropertyReader appends ".properties", and
 * the keys read from those files.
 */
public class RMProperties {
	
	// Property Files
	public static final String EC_PROPERTY_FILE = "ElementCatalog";
	public static final String RM_PROPERTY_FILE = "ReplicationMgr";
	public static final String HW_PROPERTY_FILE = "HardwareLayer";

	// Property Names
	public static final String RM_HOSTNAME = "hostname";
	public static final String RM_PASSWORD = "password";
	public static final String RM_KEYPASSWORD = "keypassword";
	public static final String RM_KEYFILE = "keyfile";
	public static final String RM_USERNAME = "username";
	public static final String RM_PORTNUMBER = "portnumber";
	public static final String RM_ENABLE_SECURITY = "enableSecurity";
	public static final String JMS_CONNECTION_FACTORY_EC = "JMS_ConnectionFactory_EC";
	public static final String JMS_CONNECTION_FACTORY_RM = "JMS_ConnectionFactory_RM";
	public static final String JMS_TOPIC_ELEMENT_CHANGE = "JMS_Topic_ElementChange";
	public static final String JMS_TOPIC_GROUP_CHANGE = "JMS_Topic_GroupChange";
	/**
	 * JMS topic to which pair state change notifications are sent.
	 */
	public static final String JMS_TOPIC_PAIR_STATE_CHANGE = "JMS_Topic_PairStateChange";
	/**
	 * SOAP access point of the Data Mover service.
	 */
	public static final String DM_SOAP_ACCESS_POINT = "DM_SoapAccessPoint";
	/**
	 * Topic to which RM receive device status (connection status) change from hardware layer.
	 */
	public static final String JMS_TOPIC_DEVICE_STATUS_CHANGE = "JMS_Topic_DeviceStatusChange";
	
}
