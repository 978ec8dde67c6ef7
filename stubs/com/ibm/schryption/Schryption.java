/*
 * Stand-in for IBM's Schryption password cipher library, which no registry serves:
 * DES keyed by the 8 bytes of the key string, cipher text written as Base64.
 */
package com.ibm.schryption;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class Schryption {
	private static final String TRANSFORMATION = "DES/ECB/PKCS5Padding";
	
	private SecretKey key = null;
	
	public Schryption(String key) throws SchryptionCreateException {
		try {
			this.key = SecretKeyFactory.getInstance("DES").generateSecret(
				new DESKeySpec(key.getBytes(StandardCharsets.ISO_8859_1)));
		} catch (GeneralSecurityException ex) {
			throw new SchryptionCreateException("Cannot create the cipher: " + ex.getMessage());
		}
	}
	
	public String enschrypt(String clear) throws SchryptionException {
		return Base64.getEncoder().encodeToString(
			run(Cipher.ENCRYPT_MODE, clear.getBytes(StandardCharsets.UTF_8)));
	}
	
	public String deschrypt(String cipherText) throws SchryptionException {
		byte[] bytes = null;
		try {
			bytes = Base64.getDecoder().decode(cipherText);
		} catch (IllegalArgumentException ex) {
			throw new SchryptionException("Not a cipher text: " + ex.getMessage());
		}
		return new String(run(Cipher.DECRYPT_MODE, bytes), StandardCharsets.UTF_8);
	}
	
	private byte[] run(int mode, byte[] input) throws SchryptionException {
		try {
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(mode, key);
			return cipher.doFinal(input);
		} catch (GeneralSecurityException ex) {
			throw new SchryptionException("Cipher failed: " + ex.getMessage());
		}
	}
}
