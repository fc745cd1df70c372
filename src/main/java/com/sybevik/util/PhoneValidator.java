package com.sybevik.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class PhoneValidator { 
 	
 	//检查是否为11位数字的手机号
	public static boolean isPhoneNumber(String mobiles) {  
		Pattern p = Pattern.compile("[0-9]{11}");
		Matcher m = p.matcher(mobiles);
		System.out.println(m.matches() + "---");
		return m.matches();
	}
	//号码脱敏处理：保留前3位和后4位
	public static   String formatIdCard(String phone){
		String result = "";
		int phoneLength = phone.length();
		String lastFour = phone.substring(phoneLength - 4);
		try{
			result = phone.substring(0, 3);
			StringBuffer stars = new StringBuffer();
			for(int i = 0; i<phoneLength - 7; i++){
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
