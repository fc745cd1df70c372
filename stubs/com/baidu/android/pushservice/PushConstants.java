// Stand-in for the push service's constants (com.baidu.android.pushservice.PushConstants):
// only the login type the app starts the service with.
package com.baidu.android.pushservice;

public final class PushConstants {

    public static final int LOGIN_TYPE_API_KEY = 0;
}
