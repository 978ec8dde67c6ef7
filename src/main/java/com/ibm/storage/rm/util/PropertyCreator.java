package com.ibm.storage.rm.util;

import com.ibm.schryption.Schryption;
import com.ibm.schryption.SchryptionCreateException;
import com.ibm.schryption.SchryptionException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * Writes host, port, user, encrypted password, key file and encrypted key password into one of
 * three fixed property files. Keys already in the file that this class does not set are kept.
 */
public class PropertyCreator {
	public static final String PROP_FILE_ELEMENT_CATALOG = "ElementCatalog.properties";
	public static final String PROP_FILE_HARDWARE_LAYER = "HardwareLayer.properties";
	public static final String PROP_FILE_REPLICATION_MGR = "ReplicationMgr.properties";
	/**
	 * Only these names pass isValidPropertyFile. They include the .properties extension, unlike
	 * the RMProperties names, to which PropertyReader adds one.
	 */
	private static final String[] PROP_FILE_LIST = {
		PROP_FILE_ELEMENT_CATALOG,
		PROP_FILE_HARDWARE_LAYER,
		PROP_FILE_REPLICATION_MGR
	};
	private static final String PROP_HOSTNAME = "hostname";
	private static final String PROP_HOSTPORT = "portnumber";
	private static final String PROP_USERNAME = "username";
	private static final String PROP_PASSWORD = "password";
	private static final String PROP_KEYFILE = "keyfile";
	private static final String PROP_KEYFILE_PASSWORD = "keypassword";
	
	private static final String DEFAULT_HOSTNAME = "localhost";
	/**
	 * Used when the given port is zero or negative.
	 */
	private static final int DEFAULT_HOSTPORT = 9443;
	private static final String DEFAULT_KEYFILE = "";
	private static final String DEFAULT_KEYPASSWORD = "";
	
	/*
	 * Creates a property file with the following information
	 * 
	 * @param propertyFile This is the file name of the property file to be created
	 * @param systemPath This is the path location of the property file to be saved
	 * @param hostname The RM host name
	 * @param hostPort The RM listening port
	 * @param username The username used for authentication
	 * @param password The password (Clear Text) which is encrypted
	 * @param keyfile The key file used for RM-HW authentication
	 * @param keypassword The key file password (Clear Text) which is encrypted
	 * 
	 * @throws PropertyException When property error encountered
	 */
	public static void createPropFile(
			String propertyFile, 
			String systemPath,
			String hostName, 
			int hostPort,
			String username, 
			String password,
			String keyfile,
			String keypassword) throws PropertyException {
		
		// Key bytes for the password cipher
		byte [] keyBytes = {0, 0, 0, 0, 0, 0, 0, 0};
		
		// Make sure property file is valid
		if (!isValidPropertyFile(propertyFile)) {
			throw new PropertyException(
				"Property file name is invalid.  Please see java docs on the PropertyCreator.");
		}
		
		// Valid path? If not, use the current directory
		if (systemPath == null || systemPath.trim().length() == 0) {
			// An empty path makes the file relative to the working directory.
			systemPath = new String();
		} else {
			// Adds a trailing separator so the file name can be appended. For example,
			// "/opt/props" becomes "/opt/props/". Only the separator's first character is
			// compared.
			if (systemPath.charAt(systemPath.length() - 1) != 
				System.getProperty("file.separator").charAt(0)) {
				systemPath = systemPath + System.getProperty("file.separator");
			}
		}
		
		// Valid host-name? If not, use default
		if (hostName == null || hostName.trim().length() == 0) {
			hostName = DEFAULT_HOSTNAME;
		}
		
		// Valid port? If not, use the default port
		if (hostPort <= 0) {
			hostPort = DEFAULT_HOSTPORT;
		}
		
		// Valid keyfile? If not, use the default
		if (keyfile == null || keyfile.trim().length() == 0) {
			keyfile = DEFAULT_KEYFILE;
		}
		
		// Valid keypassword? If not, use the default
		if (keypassword == null || keypassword.trim().length() == 0) {
			keypassword = DEFAULT_KEYPASSWORD;
		}
		
		//The object that is used to encrypt the password.
		Schryption sch = null;
		try{
			// Same key that RMProxyHelper uses to decrypt the password; change both together.
			sch = new Schryption(new String(keyBytes));
		}catch (SchryptionCreateException ex){
			ex.printStackTrace();
			throw new PropertyException(
				"Failed to open the encryption mechanism for the password: " + 
				ex.getMessage());
		}
		
		// Create the property file and write out user info provided
		Properties prop = new Properties();
		File propFile = 
			new File(systemPath + propertyFile);
		
		try {
			// Loading first preserves keys not set below, such as enableSecurity, which
			// RMProxyHelper reads. A missing file lands in the catch, and a new file is written.
			prop.load(new FileInputStream(propFile));
		} catch (IOException ex) {
			// No existing property file, good
		}
		
		//stores the value in the Property object.
		prop.setProperty(PROP_HOSTNAME, hostName);
		prop.setProperty(PROP_HOSTPORT, Integer.toString(hostPort));
		// username gets no default. A null here makes setProperty throw NullPointerException.
		prop.setProperty(PROP_USERNAME, username);
		
		//Encrypts the password and stores it in the Property object.
		String enschryptedPassword = null;
		try {
			// The password is stored only in encrypted form.
			enschryptedPassword = sch.enschrypt(password);
		} catch (SchryptionException ex) {
			ex.printStackTrace();
			throw new PropertyException(
				"Failed to encrypt the password: " +
				ex.getMessage());
		}
		prop.setProperty(PROP_PASSWORD, enschryptedPassword);
		
		prop.setProperty(PROP_KEYFILE, keyfile);
		
		//Encrypts the key password and stores it in the Property object.
		String enschKeyPassword = null;
		try {
			enschKeyPassword = sch.enschrypt(keypassword);
		} catch (SchryptionException ex) {
			ex.printStackTrace();
			throw new PropertyException(
				"Failed to encrypt the key password: " + 
				ex.getMessage());
		}
		prop.setProperty(PROP_KEYFILE_PASSWORD, enschKeyPassword);
		
		// Save the property file
		try {
			String desc = "This is an auto-generated property file for " + 
				propertyFile + ".  Please do not change " + 
				"this file as it could result in undesirable conditions.";
			// Rewrites the whole file. Comments and key order from the old file are not kept, and
			// store adds a timestamp line after desc.
			prop.store(new FileOutputStream(propFile), desc);
		} catch (IOException ex) {
			ex.printStackTrace();
			throw new PropertyException(
				"Failed to save the property file " + 
				systemPath + propertyFile + ": " + 
				ex.getMessage());
		}
	}

	/*
	 * This method validates the property file name. The property file name
	 * cannot be arbitrarily assigned but needs to be one of the predefined 
	 * property file names
	 * 
	 * @param propertyFile Property file name to be validates
	 * 
	 * @return True if the property file name is valid; false otherwise
	 */
	private static boolean isValidPropertyFile(String propertyFile) {
		if (propertyFile == null) {
			return false;
		}
		for (int i = 0; i < PROP_FILE_LIST.length; i++) {
			if (PROP_FILE_LIST[i].equals(propertyFile)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Main method utility to create a property file, saved locally
	 * 
	 * @param args Arguments passed into this program
	 */
	public static void main(String[] args) {
		String propertyFile = null;
		String systemPath = null;
		String hostname = null;
		int hostPort = -1;
		String username = null;
		String password = null;
		String keyfile = null;
		String keypassword = null;

		for (int i = 0; i < args.length; i++) {
			// Check each argument for valid value
			StringTokenizer tokens = new StringTokenizer(args[i], " -=");
			String parmName = null;
			String parmValue = null;
			if (tokens.hasMoreTokens()) {
				parmName = tokens.nextToken();
				if (tokens.hasMoreTokens()) {
					parmValue = tokens.nextToken();
				}
			}
			
			// Only the first four characters of a name are compared, so "password" matches "pass".
			// Names shorter than four characters throw StringIndexOutOfBoundsException.
			if (parmName.substring(0, 4).equalsIgnoreCase("file")) {
				propertyFile = parmValue;
			} else if (parmName.substring(0, 4).equalsIgnoreCase("path")) {
				systemPath = parmValue;
			} else if (parmName.substring(0, 4).equalsIgnoreCase("host")) {
				hostname = parmValue;
			} else if (parmName.substring(0, 4).equalsIgnoreCase("port")) {
				// A non-numeric or missing value throws NumberFormatException and ends the
				// program.
				hostPort = Integer.parseInt(parmValue);
			} else if (parmName.substring(0, 4).equalsIgnoreCase("user")) {
				username = parmValue;
			} else if (parmName.substring(0, 4).equalsIgnoreCase("pass")) {
				password = parmValue;
			} else if (parmName.substring(0, 4).equalsIgnoreCase("keyf")) {
				keyfile = parmValue;
			} else if (parmName.substring(0, 4).equalsIgnoreCase("keyp")) {
				keypassword = parmValue;
			}
		}
		
		boolean checkOK = true;
		if (!isValidPropertyFile(propertyFile)) {
			System.out.println(" - Please enter a valid property file:");
			for (int i = 0; i < PROP_FILE_LIST.length; i++) {
				System.out.println("   (" + PROP_FILE_LIST[i] + ")");
			}
			checkOK = false;
		}
		if (systemPath == null) {
			System.out.println(" - Please enter a system path");
			checkOK = false;
		}
		if (hostname == null) {
			System.out.println(" - Please enter a hostname");
			checkOK = false;
		}
		// Port 0 passes this check and is then replaced by 9443 in createPropFile.
		if (hostPort < 0) {
			System.out.println(" - Please enter a port number");
			checkOK = false;
		}
		if (username == null) {
			System.out.println(" - Please enter a username");
			checkOK = false;
		}
		if (password == null) {
			System.out.println(" - Please enter a password");
			checkOK = false;
		}
		if (keyfile == null) {
			System.out.println(" - Please enter a keyfile");
			checkOK = false;
		}
		if (keypassword == null) {
			System.out.println(" - Please enter a keypassword");
			checkOK = false;
		}
		
		if (!checkOK) {
			System.out.println("");
			System.out.println("Usage: propertyCreator file=PROPERTY_FILE_NAME path=LOCATION_TO_SAVE host=HOST_NAME port=PORT_NUM user=USERNAME pass=PASSWORD keyf=KEYFILE keyp=KEYPASSWORD");
			System.out.println("");
			System.out.println("  ex: propertyCreator file=ElementCatalog.properties path=/usr/WebSphere/AppServer/properties host=localhost port=9443 user=test pass=testpassword keyf=/usr/ClientKeyFile.jks keyp=thekeypswrd");
			// Exits with status 10 when any argument is missing or invalid.
			System.exit(10);
		}
		
		try {
			createPropFile(
				propertyFile, 
				systemPath,
				hostname, 
				hostPort,
				username,
				password,
				keyfile,
				keypassword);
		} catch (PropertyException ex) {
			// A failure is only printed, and main then returns normally.
			System.out.println("");
			System.out.println("Error creating property file: " + ex.getMessage());
		}

	}
}
