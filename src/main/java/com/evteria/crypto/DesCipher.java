/*
 * Converts strings to and from uppercase hex text of DES ciphertext, keyed by the bytes of a
 * string key. encryptToHex encrypts the string's bytes and hex-encodes the result. decryptFromHex
 * reverses both steps through hexToBytes and decrypt. A value round-trips only when both sides
 * pass the same key string and run with the same default charset, since every string-to-byte
 * conversion here uses getBytes() without naming one.
 */
package com.evteria.crypto;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public final class DesCipher {

	/**
	 * Null arguments throw NullPointerException and malformed hex throws IllegalArgumentException
	 * or NumberFormatException; a wrong key or corrupted ciphertext surfaces as a RuntimeException
	 * from decrypt.
	 */
	public static final String decryptFromHex(String enStr,String deKey) {
		byte[] encrypted = hexToBytes(enStr.getBytes());
		byte[] plaintext = decrypt(encrypted, deKey.getBytes());
		return new String(plaintext);
	}

	/**
	 * Each pair of ASCII hex digits becomes one byte, e.g. "9C" parses to 156, which the cast
	 * stores as -100; odd lengths are rejected first because the last byte would lack its second
	 * digit.
	 */
	private static byte[] hexToBytes(byte[] hexText) {
		if (hexText.length % 2 != 0) {
			throw new IllegalArgumentException();
		}
		byte[] data = new byte[hexText.length / 2];
		String tmp = "";
		for (int i = 0; i < hexText.length; i = i + 2) {
			tmp = new String(hexText, i, 2);
			data[i / 2] = (byte) (Integer.parseInt(tmp, 16));
		}
		return data;
	}

	private static byte[] encrypt(byte[] code, byte[] secretKey) {
		try {
			SecureRandom sr = new SecureRandom();
			// DESKeySpec uses the first 8 key bytes and rejects shorter keys, which reaches the
			// caller wrapped in a RuntimeException.
			DESKeySpec dks = new DESKeySpec(secretKey);
			SecretKeyFactory sf = SecretKeyFactory.getInstance("DES");
			SecretKey key = sf.generateSecret(dks);
			Cipher cipher = Cipher.getInstance("DES");
			cipher.init(Cipher.ENCRYPT_MODE, key, sr);
			return cipher.doFinal(code);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public static final String encryptToHex(String enStr,String enKey){
		try {
			String resultStr = null;
			if (enStr != null) {
				byte[] enBytes = encrypt(enStr.getBytes(),enKey.getBytes());
				StringBuilder sb = new StringBuilder();
				for (int i = 0; enBytes != null && i < enBytes.length; i++) {
					// Masking with 0xFF maps the signed byte into 0-255 so -1 prints as "ff"
					// rather than a negative value; single-digit results such as 5 get a leading
					// zero to keep every byte two characters wide.
					String tmpHex = Integer.toHexString(enBytes[i] & 0xFF);
					if (tmpHex.length() == 1) {
						sb.append('0');
					}
					sb.append(tmpHex);
				}
				resultStr = sb.toString().toUpperCase();
			}
			return resultStr;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private static byte[] decrypt(byte[] code, byte[] secretKey) {
		try {
			SecureRandom sr = new SecureRandom();
			DESKeySpec dks = new DESKeySpec(secretKey);
			SecretKeyFactory sf = SecretKeyFactory.getInstance("DES");
			SecretKey key = sf.generateSecret(dks);
			Cipher cipher = Cipher.getInstance("DES");
			cipher.init(Cipher.DECRYPT_MODE, key, sr);
			return cipher.doFinal(code);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}

	}
}
