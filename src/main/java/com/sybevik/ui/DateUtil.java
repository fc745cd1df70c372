package com.sybevik.ui;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Parses the dates the server and the date picker hand over: a time stamp "yyyy-MM-dd HH:mm:ss"
 * or a day alone, padded or not ("2021-06-15", "2021-6-15"). A day alone gives midnight.
 */
public final class DateUtil {

    /** Server time stamps; a day alone is accepted too. */
    public static Date parse(String date) throws ParseException {
        try {
            // A new format on each call, since SimpleDateFormat keeps state while parsing and is
            // not safe to share between threads.
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(date);
        } catch (ParseException e) {
            // Also catches a stamp without seconds: "2021-06-15 10:30" fails above and gives
            // midnight of that day here.
            return new SimpleDateFormat("yyyy-M-d", Locale.CHINA).parse(date);
        }
    }

    /** A day "yyyy-M-d" (a time after it is ignored). */
    public static Date parseDate(String date) throws ParseException {
        // parse reads only the leading day, so any time after it is ignored.
        return new SimpleDateFormat("yyyy-M-d", Locale.CHINA).parse(date);
    }

    /** A new car's licence time. */
    public static Date parseNewCarDate(String date) throws ParseException {
        return parse(date);
    }

    /** A used car's licence time, as the date picker gave it. */
    public static Date parseUsedCarDate(String date) throws ParseException {
        return parse(date);
    }
}
