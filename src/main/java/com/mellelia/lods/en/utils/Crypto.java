/*
 * Encrypts and decrypts strings with AES under a key derived from a salt string, and carries the
 * ciphertext as Base64 text. Both public methods go through the same key derivation, so text
 * encrypted with a given salt is decrypted by passing that same salt to decrypt.
 */
package com.mellelia.lods.en.utils;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class Crypto {
	
	public static String encrypt(String salt, String encData)
			throws InvalidKeyException, NoSuchAlgorithmException,
			BadPaddingException, IllegalBlockSizeException,
			NoSuchPaddingException {
		
		// The salt's bytes seed the key derivation, and the encrypted bytes are Base64-encoded
		// into the returned string.
		byte[] rawKey = getRawKey(salt.getBytes());
		byte[] result = encrypt(rawKey, encData.getBytes());
		return Base64.encode(result);
	}
	
	public static String decrypt(String salt, String encData)
			throws Base64DecoderException, InvalidKeyException,
			NoSuchAlgorithmException, BadPaddingException,
			IllegalBlockSizeException, NoSuchPaddingException {
		
		byte[] rawKey = getRawKey(salt.getBytes());
		// Runs the steps of encrypt in reverse: Base64 text to bytes, then AES decryption, then
		// bytes to a String.
		byte[] enc = Base64.decode(encData.getBytes());
		byte[] result = decrypt(rawKey, enc);
		return new String(result);
	}
	
	/**
	 * Seeds a SHA1PRNG generator with the salt bytes and has an AES KeyGenerator draw a 128-bit
	 * key from it, returning the 16 raw key bytes.
	 */
	private static byte[] getRawKey(byte[] seed) throws NoSuchAlgorithmException {
		
		KeyGenerator kgen = KeyGenerator.getInstance("AES");
		SecureRandom sr = SecureRandom.getInstance("SHA1PRNG");
		sr.setSeed(seed);
		kgen.init(128, sr);
		SecretKey skey = kgen.generateKey();
		return skey.getEncoded();
	}
	
	private static byte[] encrypt(byte[] raw, byte[] clear) throws InvalidKeyException,
			NoSuchAlgorithmException, BadPaddingException,
			IllegalBlockSizeException, NoSuchPaddingException {
		
		SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
		// The cipher is requested by the bare "AES" name, and decrypt requests the same name, so
		// both directions use the same provider transformation.
		Cipher cipher = Cipher.getInstance("AES");
		cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
		
		return cipher.doFinal(clear);
	}
	
	private static byte[] decrypt(byte[] raw, byte[] encrypted)
			throws InvalidKeyException, NoSuchAlgorithmException,
			BadPaddingException, IllegalBlockSizeException,
			NoSuchPaddingException {
		
		SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
		Cipher cipher = Cipher.getInstance("AES");
		cipher.init(Cipher.DECRYPT_MODE, skeySpec);
		return cipher.doFinal(encrypted);
	}
}
