// Stand-in for the obfuscated page and event analytics agent; reports nothing.
package com.b.a;

import android.content.Context;

import java.util.HashMap;

public class b {

    /** page start */
    public static void a(String page) {
    }

    /** page end */
    public static void b(String page) {
    }

    /** pause of an Activity */
    public static void a(Context context) {
    }

    /** resume of an Activity */
    public static void b(Context context) {
    }

    /** event */
    public static void a(Context context, String eventId) {
    }

    /** event with values */
    public static void a(Context context, String eventId, HashMap<String, String> values) {
    }
}
