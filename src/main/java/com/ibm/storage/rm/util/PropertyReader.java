package com.ibm.storage.rm.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * Loads one property file into memory at construction. Changes reach the disk only through
 * commitChanges.
 */
public class PropertyReader {
	/* Default directory to search for property files */
	private static final String WAS_HOME = System.getProperty("server.root", System.getProperty("user.dir", "."));
	private static final String DIRECTORY_SEPARATOR = System.getProperty("file.separator", "/");
	private static final String PROPERTY_FILE_DIRECTORY = "properties";
	/**
	 * For example, server.root=/opt/was gives /opt/was/properties.
	 */
	private static final String PROPERTY_FILE_LOCATION = 
		WAS_HOME + DIRECTORY_SEPARATOR + PROPERTY_FILE_DIRECTORY;
	
	private static final String PROPERTY_FILE_EXTENSION = ".properties";
	
	private Properties properties = null;
	private String propertyFileLocation = null;
	private File propertyFile = null;
	
	/**
	 * This constructor loads the property file defined in the argument to 
	 * the default location.  For WAS, it is normally ${WAS_HOME}/properties/*.properties
	 * 
	 * @param propertyResource String containing the name of the property file, without extension
	 * @throws PropertyException When property error encountered
	 */
	public PropertyReader(String propertyResource) throws PropertyException {
		this(propertyResource, PROPERTY_FILE_LOCATION);
	}
	
	/**
	 * This constructor loads the property file defined in the argument
	 * if everything checks out.
	 * 
	 * @param propertyResource String containing the name of the property file, without extension
	 * @param fileLocation String containing the directory where the property resides
	 * @throws PropertyException When property error encountered
	 */
	public PropertyReader(String propertyResource, String fileLocation) throws PropertyException {
		properties = new Properties();
		// The extension is always appended, so pass the bare name. "ElementCatalog" gives
		// .../ElementCatalog.properties, while "X.properties" would give
		// "X.properties.properties".
		propertyFileLocation = fileLocation + DIRECTORY_SEPARATOR + 
			propertyResource + PROPERTY_FILE_EXTENSION;
		propertyFile = new File(propertyFileLocation);
		
		FileInputStream fileInputStream = null;
		try {
			fileInputStream = new FileInputStream(propertyFile);
			properties.load(fileInputStream);
		} catch (IOException ex) {
			// A missing file and an unreadable file both end here, so no instance exists without
			// loaded properties.
			throw new PropertyException("Property file " + 
				propertyFileLocation + " does not exist and has failed to load: " + ex.getMessage());
		} finally {
			if (fileInputStream != null) {
				try {
				// Close errors are ignored because the properties are already loaded.
				fileInputStream.close();
				} catch (IOException ex) {}
			}
		}
	}
	
	/*
	 * Method to retrieve a property value from the loaded property file
	 * 
	 * @param propertyKey String property key used to search for the property value
	 */
	public String getPropertyValue(String propertyKey) {
		// Returns null when the key is absent.
		return properties.getProperty(propertyKey);
	}
	
	/**
	 * Method to set value to a property key.  The new key / value combination will be
	 * set in the property file when method commitChanges() is called
	 * 
	 * @param propertyKey String property key used to search for the property value
	 * @param propertyValue String new property value for the key
	 */
	public void setPropertyValue(String propertyKey, String propertyValue) {
		// A null key or value throws NullPointerException.
		properties.setProperty(propertyKey, propertyValue);
	}
	
	/**
	 * Method to commit any changes made via setPropertyValue to be saved into the
	 * actual property file.  If not explicitly called, the properties will not be
	 * saved to the property file.
	 * 
	 * @throws PropertyException When property error encountered
	 */
	public void commitChanges() throws PropertyException {
		String desc = "This is an auto-generated property file for " + 
			propertyFile.getName() + ".  Please do not change " + 
			"this file as it could result in undesirable conditions.";
		
		FileOutputStream fileOutputStream = null;
		try {
			// Rewrites the whole file from memory, so edits made to the file after construction
			// are lost.
			fileOutputStream = new FileOutputStream(propertyFile);
			properties.store(fileOutputStream, desc);
		} catch (IOException ex) {
			throw new PropertyException("Failed to save the property file " + 
					propertyFileLocation + ": " + ex.getMessage());
		} finally {
			if (fileOutputStream != null) {
				try {
					fileOutputStream.close();
				} catch (IOException ex) {
					// Ignore
				}
			}
		}
	}
}
