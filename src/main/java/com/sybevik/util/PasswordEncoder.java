/*
 * Turns a string into the lowercase hex MD5 digest of its UTF-8 bytes, 32 characters long, or an
 * empty string when hashing throws.
 */
package com.sybevik.util;

import java.security.MessageDigest;

public final class PasswordEncoder {
	
	public static String md5(String password){
		 try {
			 MessageDigest digest = MessageDigest.getInstance("MD5");
			 byte result [] = digest.digest(password.getBytes("UTF-8"));
			 StringBuilder sb = new StringBuilder();
			 for (int i = 0; i < result.length; i++) {
				   int val = result[i] & 0xff;
				   String hexStr = Integer.toHexString(val);
				   // Bytes below 16 give a single hex digit, so a 0 is prepended; e.g. 0x0a
				   // becomes 0a.
				   if (hexStr.length() == 1) {
					   sb.append("0" + hexStr);
				   }else {
					   sb.append(hexStr);
				   }
			 }
			 return sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
}
