/*
 * Writes the hardware-layer property file with PropertyCreator, reads it back through
 * PropertyReader, and checks that both passwords are stored enciphered while the other values are
 * stored as given. It also checks that a committed change survives a later rewrite, and that an
 * unknown file name or a missing file raises PropertyException.
 */
package com.ibm.storage.rm.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;

import com.ibm.schryption.Schryption;

import java.io.File;

import org.junit.Before;
import org.junit.Test;

public class PropertyCreatorTest {
	/**
	 * Without the server.root system property, this path becomes "null/properties".
	 */
	private static final String PROPERTY_DIR = System.getProperty("server.root") + "/properties";
	
	@Before
	public void setUp() {
		new File(PROPERTY_DIR).mkdirs();
		// Each test starts with no hardware-layer file, and the missing-file check at the end
		// depends on this.
		new File(PROPERTY_DIR, PropertyCreator.PROP_FILE_HARDWARE_LAYER).delete();
	}
	
	@Test
	public void createPropFileWritesEncryptedPasswordsAndKeepsOtherKeys() throws Exception {
		PropertyCreator.createPropFile(PropertyCreator.PROP_FILE_HARDWARE_LAYER, PROPERTY_DIR,
			"rmhost", 9080, "rmadmin", "secret", "/opt/rm/key.jks", "keysecret");
		PropertyReader reader = new PropertyReader(RMProperties.HW_PROPERTY_FILE);
		assertEquals("rmhost", reader.getPropertyValue(RMProperties.RM_HOSTNAME));
		assertEquals("9080", reader.getPropertyValue(RMProperties.RM_PORTNUMBER));
		assertEquals("rmadmin", reader.getPropertyValue(RMProperties.RM_USERNAME));
		assertEquals("/opt/rm/key.jks", reader.getPropertyValue(RMProperties.RM_KEYFILE));
		String password = reader.getPropertyValue(RMProperties.RM_PASSWORD);
		String keyPassword = reader.getPropertyValue(RMProperties.RM_KEYPASSWORD);
		assertNotEquals("secret", password);
		assertNotEquals("keysecret", keyPassword);
		// Deciphering both stored values gives back the clear passwords, so the stored form is
		// reversible, not a hash.
		Schryption sch = new Schryption(new String(new byte[8]));
		assertEquals("secret", sch.deschrypt(password));
		assertEquals("keysecret", sch.deschrypt(keyPassword));
		
		// A value set and committed is seen by a new reader, and survives a rewrite
		reader.setPropertyValue(RMProperties.RM_ENABLE_SECURITY, "true");
		reader.commitChanges();
		// The file is written again with a new host, yet the security value set earlier is still
		// read back, so a rewrite keeps keys it does not set itself.
		PropertyCreator.createPropFile(PropertyCreator.PROP_FILE_HARDWARE_LAYER, PROPERTY_DIR,
			"otherhost", 9443, "rmadmin", "secret", "", "");
		reader = new PropertyReader(RMProperties.HW_PROPERTY_FILE);
		assertEquals("true", reader.getPropertyValue(RMProperties.RM_ENABLE_SECURITY));
		assertEquals("otherhost", reader.getPropertyValue(RMProperties.RM_HOSTNAME));
	}
	
	@Test
	public void invalidOrMissingPropertyFileGivesPropertyException() {
		assertThrows(PropertyException.class, () -> PropertyCreator.createPropFile(
			"Other.properties", PROPERTY_DIR, "rmhost", 9080, "rmadmin", "secret", "", ""));
		assertThrows(PropertyException.class, () -> new PropertyReader(RMProperties.HW_PROPERTY_FILE));
	}
}
