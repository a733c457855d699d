/*
 * Encrypts a value to uppercase hex with DesCipher, turning null into an empty string and passing
 * empty input through unchanged.
 */
package com.evteria.crypto;

public final class ParamDecoder {
	public static String encrypt(String secret,String source){
		String finalStr;
		if(source==null){
			finalStr = "";
		}else if(source.equals("")){
			finalStr = source;
		}else{
			finalStr = DesCipher.encryptToHex(source,secret);
		}
		return finalStr;
	}
}
