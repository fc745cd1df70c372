package com.sybevik.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Checks a resident identity card number of 18 characters: 17 digits with the birth date at
 * 7..14 (yyyyMMdd), then the ISO 7064 MOD 11-2 check character (0-9 or X).
 */
public final class IdCardValidator {
    private static final int[] WEIGHTS = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
    private static final String CHECK_CODES = "10X98765432";

    /** Returns "" for a valid number, otherwise the reason it is not. */
    public static String validate(String idCard) throws ParseException {
        if (idCard == null || idCard.length() != 18) {
            return "身份证号码长度应该为18位";
        }
        String body = idCard.substring(0, 17);
        if (!body.matches("[0-9]{17}")) {
            return "身份证号码除最后一位外都应为数字";
        }
        // Digits 7..14, e.g. "19900101".
        String birth = body.substring(6, 14);
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
        // Strict parsing rejects impossible days such as "19900230" instead of rolling them over.
        format.setLenient(false);
        Date birthday;
        try {
            birthday = format.parse(birth);
        } catch (ParseException e) {
            return "身份证生日无效";
        }
        // A birth date later than now is rejected.
        if (birthday.after(new Date())) {
            return "身份证生日不在有效范围";
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            // Each of the first 17 digits is multiplied by its weight and the products summed.
            sum += (body.charAt(i) - '0') * WEIGHTS[i];
        }
        // The sum mod 11 picks the check character, e.g. remainder 2 gives 'X'.
        char check = CHECK_CODES.charAt(sum % 11);
        // A lower-case x is accepted as X.
        if (Character.toUpperCase(idCard.charAt(17)) != check) {
            return "身份证无效，不是合法的身份证号码";
        }
        return "";
    }
}
