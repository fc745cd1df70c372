package com.sybevik.ui;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtilTest {
    private static String fmt(Date d) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(d);
    }

    @Test
    public void parsesServerStampsAndBareDays() throws Exception {
        assertEquals("2021-06-15 10:20:30", fmt(DateUtil.parse("2021-06-15 10:20:30")));
        assertEquals("2021-06-15 00:00:00", fmt(DateUtil.parse("2021-6-15")));
        assertEquals("2021-06-15 00:00:00", fmt(DateUtil.parseUsedCarDate("2021-06-15")));
        assertEquals("2021-06-05 00:00:00", fmt(DateUtil.parseDate("2021-6-5")));
        assertEquals("2021-06-05 00:00:00", fmt(DateUtil.parseDate("2021-6-5 00:00:00")));
    }

    @Test(expected = ParseException.class)
    public void failsOnText() throws Exception {
        DateUtil.parse("unknown");
    }
}
