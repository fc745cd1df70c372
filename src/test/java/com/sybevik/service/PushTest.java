/*
 * Checks the push wiring end to end. When MainActivity starts, PushManager.startWork broadcasts a
 * bind result carrying CHANNEL_ID, and the app must then log in again with the stored credentials
 * and save that channel id on the server. The second test feeds notification-click broadcasts and
 * reads which activity each one started. Both tests share the inherited server field and the
 * static SybeVikApplication session fields.
 */
package com.sybevik.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.baidu.android.pushservice.PushManager;
import com.baidu.android.pushservice.PushMessageReceiver;
import com.sybevik.AppTest;
import com.sybevik.SybeVikApplication;
import com.sybevik.activity.ActivityMyApplyDetail;
import com.sybevik.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubserver.Accounts;

/** Issue 10: the push service binds (log in again, channel id saved) and clicked notifications open screens. */
public class PushTest extends AppTest {

    static final String PHONE = "13900001111";

    /** The push service delivers a click on one of its notifications. */
    static Intent click(String customContent) {
        Application app = RuntimeEnvironment.getApplication();
        // setPackage limits delivery to this app's own receivers, just as PushManager.startWork
        // addresses its bind broadcast.
        Intent i = new Intent(PushMessageReceiver.ACTION_NOTIFICATION_CLICK).setPackage(app.getPackageName());
        i.putExtra(PushMessageReceiver.EXTRA_NOTIFICATION_TITLE, "车车车贷");
        i.putExtra(PushMessageReceiver.EXTRA_DESCRIPTION, "您的申请有新进展");
        i.putExtra(PushMessageReceiver.EXTRA_CUSTOM_CONTENT, customContent);
        app.sendBroadcast(i);
        // The broadcast is delivered on the main looper, so idling it runs the receiver and
        // records any activity start before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        // Returns null when nothing was started, which the final assertion relies on. The start is
        // also taken off the queue, so each click call sees only its own.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void bindLogsInAgainAndSavesChannelId() {
        Accounts.User u = server.addUser(PHONE, "secret88");
        // addUser keeps the MD5 text as u.pwd. Storing that text rather than "secret88" is what
        // lets a re-login match Accounts.login, which compares the sent pwd to the stored text
        // unchanged.
        RuntimeEnvironment.getApplication().getSharedPreferences("user_info", Context.MODE_PRIVATE).edit()
                .putString("phonenum", PHONE).putString("password", u.pwd).commit();

        Robolectric.buildActivity(MainActivity.class).setup(); // starts the push service
        // The re-login and user/saveChannelId calls reach the server over HTTP, so the test waits
        // for the channel id to be stored instead of asserting at once.
        waitFor(() -> PushManager.CHANNEL_ID.equals(server.user(PHONE).channelId));
        assertEquals(u.id, SybeVikApplication.userId);
        // Accounts.login replaces the token with a fresh UUID. The app must therefore hold the
        // server's current token, not the one addUser made.
        assertEquals(server.user(PHONE).token, SybeVikApplication.token);
        assertEquals(PushManager.CHANNEL_ID, SybeVikApplication.channelId);
    }

    @Test
    public void clickedNotificationOpensItsScreenUnlessPushIsOff() {
        Intent passed = click("{\"messageType\":\"订单\",\"extend1\":\"12\",\"info\":\"passed\"}");
        assertEquals(ActivityMyApplyDetail.class.getName(), passed.getComponent().getClassName());
        // With messageType 订单 and info "passed", the detail screen gets bundletype 1. The 已放款 case
        // below gets 2.
        assertEquals(1, passed.getIntExtra("bundletype", 0));
        Intent granted = click("{\"messageType\":\"订单\",\"extend1\":\"12\",\"info\":\"已放款\"}");
        assertEquals(2, granted.getIntExtra("bundletype", 0));
        // Any other messageType, here 活动, falls back to MainActivity.
        Intent other = click("{\"messageType\":\"活动\",\"extend1\":\"\",\"info\":\"\"}");
        assertEquals(MainActivity.class.getName(), other.getComponent().getClassName());

        // the settings' push switch, read at the next start, turns the clicks off
        SybeVikApplication app = (SybeVikApplication) RuntimeEnvironment.getApplication();
        app.getSharedPreferences("user_info", Context.MODE_PRIVATE).edit().putBoolean("pushswitch", false).commit();
        // onCreate is called again because the switch is read only at start. Without that call the
        // new false value would have no effect.
        app.onCreate();
        assertNull(click("{\"messageType\":\"订单\",\"extend1\":\"12\",\"info\":\"passed\"}"));
    }
}
