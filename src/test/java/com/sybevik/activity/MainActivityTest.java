/*
 * Robolectric tests cover the app's start: the splash, then the main screen with the home tab's
 * banners and hot cars, and tab switching among fragments in main_content. They also cover the
 * version check with foreground and background downloads, and the crash handler that restarts the
 * main screen. startMain and shown are helpers; startMain is also used by BannerPageTest. shown
 * idles the main looper before reading main_content, so pending fragment changes are committed by
 * then.
 */
package com.sybevik.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.sybevik.AppTest;
import com.sybevik.CrashHandler;
import com.sybevik.buynewcar.BuyNewCarFragment;
import com.sybevik.buynewcar.BuyUsedCarFragment;
import com.sybevik.buynewcar.HomeFragment;
import com.sybevik.buynewcar.UserCenterFragment;
import com.sybevik.dialog.ConfirmLoanDialog;
import com.sybevik.leapfrogcar.R;
import com.sybevik.ui.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

/** Issue 5: the start, the tabs, the app update and the crash restart. */
public class MainActivityTest extends AppTest {

    /** Starts the main screen as the splash does and waits for the home tab's banners and hot cars. */
    static MainActivity startMain(Intent intent) {
        MainActivity a = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        ViewGroup dots = a.findViewById(R.id.viewGroup);
        GridView hotCars = a.findViewById(R.id.noscrollbargridview_home);
        // The home tab is ready only once both requests have answered: three banner dots and four
        // hot cars.
        waitFor(() -> dots.getChildCount() == 3 && hotCars.getAdapter().getCount() == 4);
        return a;
    }

    static Fragment shown(MainActivity a) {
        // Idling runs queued main-looper work, including fragment transactions, so
        // findFragmentById sees the tab just chosen.
        shadowOf(Looper.getMainLooper()).idle();
        return a.getFragmentManager().findFragmentById(R.id.main_content);
    }

    @Test
    public void startGoesFromSplashToHomeTabWithBannersAndHotCars() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The splash starts nothing at once; after two seconds of looper time it starts the main
        // screen and finishes itself.
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        MainActivity a = startMain(next);
        assertTrue(shown(a) instanceof HomeFragment);
        GridView hotCars = a.findViewById(R.id.noscrollbargridview_home);
        android.view.View card = hotCars.getAdapter().getView(0, null, hotCars);
        assertEquals("大众朗逸", ((TextView) card.findViewById(R.id.homeactionname_text)).getText().toString());

        // the first hot car opens its detail page
        hotCars.performItemClick(card, 0, 0);
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(OneCarDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail page receives the hot car's brand name as an extra.
        assertEquals("大众", detail.getStringExtra("Brand_NAME"));

        // the 上下班 tile: sedans below 12万
        a.findViewById(R.id.layout_moonlite).performClick();
        SearchCarActivity s = Robolectric.buildActivity(SearchCarActivity.class,
                shadowOf(a).getNextStartedActivity()).setup().get();
        waitFor(() -> s.carAdapter.getCount() > 0);
        assertEquals("小轿车", ((TextView) s.findViewById(R.id.includetextmodel)).getText().toString());
        assertEquals("12万以下", ((TextView) s.findViewById(R.id.includetextprice)).getText().toString());
        // cars from NewCarJobsTest reads the listed names off the search screen.
        assertEquals("朗逸,卡罗拉,英朗,轩逸,伊兰特", NewCarJobsTest.cars(s));
    }

    @Test
    public void tabsSwitchOneFragmentAtATime() {
        MainActivity a = startMain(new Intent());
        a.findViewById(R.id.relative_newcarloan).performClick(); // the home tile
        assertTrue(shown(a) instanceof BuyNewCarFragment);
        // The chosen tab's label takes the colour 0xFF71C986, and the label of the tab left behind
        // loses it.
        assertEquals(0xFF71C986, ((TextView) a.findViewById(R.id.main_menu_newcar)).getCurrentTextColor());
        GridView brands = a.findViewById(R.id.buynewcarfragment_gridv_brand);
        waitFor(() -> brands.getAdapter() != null && brands.getAdapter().getCount() > 0);

        a.findViewById(R.id.main_menu_usercenter).performClick();
        assertTrue(shown(a) instanceof UserCenterFragment);
        assertEquals(0xFF71C986, ((TextView) a.findViewById(R.id.main_menu_usercenter)).getCurrentTextColor());
        assertFalse(0xFF71C986 == ((TextView) a.findViewById(R.id.main_menu_newcar)).getCurrentTextColor());

        a.findViewById(R.id.main_menu_home).performClick();
        assertTrue(shown(a) instanceof HomeFragment);
        ViewGroup dots = a.findViewById(R.id.viewGroup);
        waitFor(() -> dots.getChildCount() == 3);
        a.findViewById(R.id.relative_usedcarloan).performClick();
        assertTrue(shown(a) instanceof BuyUsedCarFragment);

        a.findViewById(R.id.main_menu_collection).performClick();
        assertEquals(MyCollectionFileActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        // the favourites screen's switch button comes back on the new-car or used-car tab
        MainActivity fromFavourites = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra("FLAGNEWCAR", false)).setup().get();
        assertTrue(shown(fromFavourites) instanceof BuyUsedCarFragment);

        // Back asks first; the right button leaves
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit instanceof ConfirmLoanDialog && exit.isShowing());
        assertFalse(a.isFinishing());
        exit.findViewById(R.id.textview_right).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void lateBannerAnswerForAReplacedHomeTabIsDropped() {
        ActivityController<MainActivity> turned = Robolectric.buildActivity(MainActivity.class).setup();
        // the restored home tab asks for its banners and is replaced before they come
        turned.recreate();
        MainActivity a = turned.get();
        ViewGroup dots = a.findViewById(R.id.viewGroup);
        waitFor(() -> dots.getChildCount() == 3);
        assertTrue(shown(a) instanceof HomeFragment);
    }

    @Test
    public void newerVersionIsOfferedAndDownloadedThenInstalled() {
        // The server offers version 2, which makes startMain show the update prompt.
        server.publishVersion(2, "2.0", "新版本");
        MainActivity a = startMain(new Intent());
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt instanceof ConfirmLoanDialog && prompt.isShowing());
        assertEquals("车车车贷有最新版本，是否更新？",
                ((TextView) prompt.findViewById(R.id.textview)).getText().toString());

        // The right button downloads in the foreground behind progressDialog.
        prompt.findViewById(R.id.textview_right).performClick(); // 马上更新
        ProgressDialog progress = a.progressDialog;
        assertTrue(progress.isShowing());
        // The download finishes off the main screen's flow, and the install intent is started
        // through the application, so the test polls for it.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(install.getData().getPath());
        // The saved file is SybeVik.apk, and its length equals the progress maximum, so the
        // maximum is set from the full download size.
        assertTrue(apk.getName().equals("SybeVik.apk") && apk.length() == progress.getMax());
        waitFor(() -> !progress.isShowing());
    }

    @Test
    public void backgroundUpdateDownloadsWithoutProgressThenInstalls() {
        server.publishVersion(2, "2.0", "新版本");
        MainActivity a = startMain(new Intent());
        // The left button downloads in the background, with no progress dialog shown.
        ShadowDialog.getLatestDialog().findViewById(R.id.textview_left).performClick(); // 后台更新
        assertFalse(a.progressDialog.isShowing());
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(new File(install.getData().getPath()).length() > 0);
    }

    @Test
    public void sameVersionBringsNoPrompt() {
        startMain(new Intent());
        // the version answer comes before the home tab's (requests run one after another)
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void crashRestartsMainScreen() throws InterruptedException {
        // The previous default handler is saved so the finally block can put it back and no later
        // test runs under CrashHandler.
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        try {
            Robolectric.buildActivity(MainActivity.class).setup(); // the start sets the crash handler
            assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
            shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

            // a crash on a worker thread, which has no message loop
            Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
            // The handler is called directly on a thread without a message loop; it must still
            // toast, start the main screen and kill the process.
            Thread worker = new Thread(() -> handler.uncaughtException(Thread.currentThread(),
                    new IllegalStateException("boom")));
            worker.start();
            worker.join();

            Intent restart = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
            // FLAG_ACTIVITY_NEW_TASK is needed to start an activity from the application context,
            // which is where the restart comes from.
            assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
            assertEquals("程序跑去贷款了，请重新打开下", ShadowToast.getTextOfLatestToast());
            // ShadowProcess records the kill instead of ending the test process.
            assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }
}
