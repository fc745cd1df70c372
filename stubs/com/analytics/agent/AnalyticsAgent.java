// Stand-in for the page and event analytics agent; reports nothing.
package com.analytics.agent;

import android.content.Context;

import java.util.HashMap;

public class AnalyticsAgent {

    public static void onPageStart(String page) {
    }

    public static void onPageEnd(String page) {
    }

    public static void onPause(Context context) {
    }

    public static void onResume(Context context) {
    }

    public static void onEvent(Context context, String eventId) {
    }

    public static void onEvent(Context context, String eventId, HashMap<String, String> values) {
    }
}
