/*
 * Checks for an eleven-digit phone number and masks the middle of an identifier.
 */
package com.sybevik.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class PhoneValidator { 
 	
 	//检查是否为11位数字的手机号
	public static boolean isPhoneNumber(String phone) {  
		// matches needs the whole string to be exactly eleven ASCII digits, and a null phone makes
		// matcher throw.
		Pattern p = Pattern.compile("[0-9]{11}");
		Matcher m = p.matcher(phone);
		System.out.println(m.matches() + "---");
		return m.matches();
	}
	//号码脱敏处理：保留前3位和后4位
	public static   String formatIdCard(String idCard){
		String result = "";
		int length = idCard.length();
		// Taken before the try, so input shorter than four characters throws out of the method;
		// e.g. 12345678901 becomes 123****8901.
		String lastFour = idCard.substring(length - 4);
		try{
			result = idCard.substring(0, 3);
			StringBuffer stars = new StringBuffer();
			for(int i = 0; i<length - 7; i++){
				stars = stars.append("*");
			}
			result += stars.toString();

			result += lastFour;
		}catch(Exception e){
			e.printStackTrace();
		}
		return result;
	}
	
}
