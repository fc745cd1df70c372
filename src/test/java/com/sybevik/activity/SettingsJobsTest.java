/*
 * Robolectric tests that drive the user-centre settings screen, the feedback form, the help centre
 * and the city picker through real clicks. They check saved preferences, files on disk, the stub
 * server's records and the results handed back between activities. Each test starts from a main
 * activity, reached through userCentre or built fresh, and follows each started intent with next,
 * so screens open in the order a user would reach them. Tests share static state: the location fix
 * held by LocationClient, which noFix clears after every test, and the MainActivity.inServiceArea
 * and SybeVikApplication.pushEnabled flags, which tests set or read directly.
 */
package com.sybevik.activity;

import static com.sybevik.activity.AccountJobsTest.click;
import static com.sybevik.activity.AccountJobsTest.next;
import static com.sybevik.activity.AccountJobsTest.prefs;
import static com.sybevik.activity.AccountJobsTest.text;
import static com.sybevik.activity.AccountJobsTest.toast;
import static com.sybevik.activity.AccountJobsTest.type;
import static com.sybevik.activity.AccountJobsTest.userCentre;
import static com.sybevik.activity.AccountJobsTest.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.sybevik.AppTest;
import com.sybevik.SybeVikApplication;
import com.sybevik.entity.CarBrand;
import com.sybevik.entity.CityNameModel;
import com.sybevik.leapfrogcar.R;
import com.sybevik.sortlistview.BrandComparator;
import com.sybevik.sortlistview.SideBar;
import com.sybevik.ui.SlideSwitch;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

/** Issue 7: settings, feedback, about and help, and the city picker. */
public class SettingsJobsTest extends AppTest {

    /** The location fix is the device's, kept across tests: take it away again. */
    @org.junit.After
    public void noFix() {
        // Clearing the fix matters for the no-fix city test, which expects 其他; a fix left by the
        // other city test would make it show 乌鲁木齐市 instead.
        com.baidu.location.LocationClient.setFix(null);
    }

    @Test
    public void settingsPushSwitchCacheAndRows() throws IOException {
        // Marks external storage as mounted so the external cache file can be written and counted
        // in the cache size the screen shows.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Context app = RuntimeEnvironment.getApplication();
        File cached = new File(app.getCacheDir(), "img/a.jpg");
        File external = new File(app.getExternalCacheDir(), "b.jpg");
        // The img subdirectory must exist before the stream opens, or FileOutputStream throws
        // FileNotFoundException.
        cached.getParentFile().mkdirs();
        for (File f : new File[] {cached, external}) {
            try (FileOutputStream out = new FileOutputStream(f)) {
                // Two files of 2 × 1024 bytes give 4096 bytes, so the label should read 4.00KB;
                // the pattern below allows up to 9.99KB for other cache files already present.
                out.write(new byte[2 * 1024]);
            }
        }
        MainActivity main = userCentre();
        click(main, R.id.personcenter_setting_layout);
        ActivitySettingCenter settings = next(main, ActivitySettingCenter.class);

        SlideSwitch push = settings.findViewById(R.id.slideswitch_setting_pushswtich);
        // Each click toggles the switch, first off and then back on. Reading with the opposite
        // default proves that a value was really stored each time.
        push.performClick();
        assertFalse(prefs().getBoolean("pushswitch", true));
        assertFalse(SybeVikApplication.pushEnabled);
        push.performClick();
        assertTrue(prefs().getBoolean("pushswitch", false));
        assertTrue(SybeVikApplication.pushEnabled);

        assertTrue(text(settings, R.id.textview_setting_cleancache).matches("[4-9]\\.\\d\\dKB"));
        click(settings, R.id.relative_setting_cleancache);
        // The clean-cache row opens a confirmation dialog, and it is the latest dialog shown.
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("清除缓存可以让浏览流畅，确定清除吗？", ((TextView) ask.findViewById(R.id.textview)).getText());
        // The right-hand button confirms. After it, both files must be gone and the size label
        // must be reset.
        ask.findViewById(R.id.textview_right).performClick();
        assertFalse(cached.exists() || external.exists());
        assertEquals("0K", text(settings, R.id.textview_setting_cleancache));

        // The rows and screens arrays are parallel: row i must open screen i. asSubclass gives
        // next the Activity class type it takes.
        int[] rows = {R.id.relative_setting_privacy, R.id.relative_setting_feedback, R.id.relative_settting_about};
        Class<?>[] screens = {ActivityPrivacy.class, ActivityFeedBack.class, ActivityAbout.class};
        for (int i = 0; i < rows.length; i++) {
            click(settings, rows[i]);
            next(settings, screens[i].asSubclass(Activity.class));
        }
    }

    @Test
    public void feedbackIsStoredByTheServer() {
        MainActivity main = userCentre();
        click(main, R.id.personcenter_setting_layout);
        ActivitySettingCenter settings = next(main, ActivitySettingCenter.class);
        click(settings, R.id.relative_setting_feedback);
        ActivityFeedBack feedback = next(settings, ActivityFeedBack.class);

        // An empty submission and a 201-character one, the first length over the 200 limit, are
        // both refused by toast before anything reaches the server.
        click(feedback, R.id.btn_feedback_confirm);
        assertEquals("请输入意见", toast());
        char[] tooLong = new char[201];
        Arrays.fill(tooLong, '好');
        type(feedback, R.id.editext_feedback_info, new String(tooLong));
        click(feedback, R.id.btn_feedback_confirm);
        assertEquals("您的字数已超过200，请简略填写", toast());
        assertTrue(server.feedback().isEmpty());

        type(feedback, R.id.editext_feedback_info, "希望增加更多车型");
        click(feedback, R.id.btn_feedback_confirm);
        // Submitting goes over the network, so the test waits for the toast. Then the screen must
        // finish and the server must hold exactly the one text sent.
        waitForToast("提交成功");
        assertTrue(feedback.isFinishing());
        assertEquals(Arrays.asList("希望增加更多车型"), server.feedback());
    }

    @Test
    public void helpCentrePagesAndAbout() {
        MainActivity main = userCentre();
        click(main, R.id.personcenter_helper_layout);
        ActivityHelpCenter help = next(main, ActivityHelpCenter.class);
        click(help, R.id.relative_help_newcarloan);
        // next reads the intent the help screen started, so every row is clicked on the same help
        // instance.
        assertEquals("新车贷款流程", text(next(help, ActivityHelpNewCarLoan.class), R.id.menutop_title));
        click(help, R.id.relative_help_secondcarloan);
        assertEquals("二手车车贷款流程", text(next(help, ActivityHelpSecondCarLoan.class), R.id.menutop_title));
        click(help, R.id.relative_help_qa);
        assertEquals("常见问题", text(next(help, ActivityHelpQuesiton.class), R.id.menutop_title));
        click(help, R.id.relative_help_about);
        ActivityAbout about = next(help, ActivityAbout.class);
        assertEquals("版本：1.0", text(about, R.id.textviewversion));
        click(about, R.id.menutop_btnreturn);
        assertTrue(about.isFinishing());
    }

    /** Opens the city picker from the home tab's location button. */
    static SelectCityActivity openCityPicker(MainActivity main) {
        click(main, R.id.rb_location);
        Intent open = shadowOf(main).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(SelectCityActivity.class, open).setup().get();
    }

    @Test
    public void cityPickerSortsCitiesLocatesAndSetsTheHomeCity() {
        // The fix lies outside the service area as the test sees it: the picker must show the city
        // and clear inServiceArea.
        LocationClient.setFix(new BDLocation("新疆维吾尔自治区", "乌鲁木齐市"));
        // Setting the flag true first is what lets the later assertFalse show that the picker
        // changed it.
        MainActivity.inServiceArea = true;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        SelectCityActivity pick = openCityPicker(main);

        // The location arrives asynchronously, so the test polls until the label shows the city.
        waitFor(() -> "乌鲁木齐市".equals(text(pick, R.id.selectcity_txt_local)));
        assertFalse(MainActivity.inServiceArea);
        ListView list = pick.findViewById(R.id.selectcity_list_city);
        int n = list.getAdapter().getCount();
        // The list has one row per city name plus a trailing 其他城市 row, which the loop leaves out.
        assertEquals(MainActivity.cityNames.size() + 1, n);
        String last = "";
        // Sort letters must never decrease. last starts as the empty string, so the first
        // comparison always passes.
        for (int i = 0; i < n - 1; i++) {
            CityNameModel city = (CityNameModel) list.getAdapter().getItem(i);
            String letter = city.getSortLetters();
            assertTrue(letter + " after " + last, letter.compareTo(last) >= 0);
            last = letter;
            // For these four names the group letter is checked: C for 长沙, 长治 and 朝阳, and L for 漯河.
            if (Arrays.asList("长沙", "长治", "朝阳", "漯河").contains(city.getName())) {
                assertEquals(city.getName(), city.getName().equals("漯河") ? "L" : "C", letter);
            }
        }
        assertEquals("其他城市", ((CityNameModel) list.getAdapter().getItem(n - 1)).getName());
        SideBar bar = pick.findViewById(R.id.searchcity_sidebar);
        assertEquals("A", bar.letters[0]);
        assertEquals("其他", bar.letters[bar.letters.length - 1]);
        int h = Arrays.asList(bar.letters).indexOf("H");
        // Touches the vertical centre of the H slot, each slot being height / count. With 27
        // letters over 540 px each slot is 20 px, so index 7 gives 7.5 × 20 = 150.
        float y = (h + 0.5f) * bar.getHeight() / bar.letters.length;
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, y, 0));
        // Runs the main-thread work the sidebar touch posted, so the list has scrolled before it
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        CityNameModel top = (CityNameModel) list.getAdapter().getItem(list.getFirstVisiblePosition());
        assertEquals("H", top.getSortLetters());
        // The row above the first visible one is not H, so the list jumped to the start of the H
        // group. This needs a row above it, which the A group supplies.
        assertFalse("H".equals(((CityNameModel) list.getAdapter().getItem(list.getFirstVisiblePosition() - 1)).getSortLetters()));

        // -1 marks "not found". The loop keeps the last match.
        int row = -1;
        for (int i = 0; i < n; i++) {
            if ("杭州".equals(((CityNameModel) list.getAdapter().getItem(i)).getName())) row = i;
        }
        assertTrue(row >= 0);
        shadowOf(list).performItemClick(row);
        assertTrue(pick.isFinishing());
        assertTrue(MainActivity.inServiceArea);
        // Hands the picker's result code and intent back to main, as the framework would, so main
        // can show the chosen city.
        shadowOf(main).receiveResult(pick.getIntent(), shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
        assertEquals("杭州", ((RadioButton) main.findViewById(R.id.rb_location)).getText().toString());
    }

    @Test
    public void cityPickerWithoutAFixOffersOtherOutsideTheServiceArea() {
        MainActivity.inServiceArea = true;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        SelectCityActivity pick = openCityPicker(main);

        waitFor(() -> "其他".equals(text(pick, R.id.selectcity_txt_local)));
        assertFalse(MainActivity.inServiceArea);
        // With no fix, the local label holds 其他, and tapping it picks that entry.
        click(pick, R.id.selectcity_txt_local);
        shadowOf(main).receiveResult(pick.getIntent(), shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
        // The button text is read only after the home tab is shown and queued main-thread work has
        // run.
        click(main, R.id.main_menu_home);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("其他", ((RadioButton) main.findViewById(R.id.rb_location)).getText().toString());
    }

    /** The city and brand lists sort 其他-like names ('#') last; two of them are equal, both ways. */
    @Test
    public void sortOrdersTakeTwoOfTheSameGroupAsEqual() {
        CityNameModel a = new CityNameModel(), b = new CityNameModel(), c = new CityNameModel();
        a.setSortLetters("#");
        b.setSortLetters("#");
        c.setSortLetters("C");
        com.sybevik.adapter.CityNameComparator cities = new com.sybevik.adapter.CityNameComparator();
        assertEquals(0, cities.compare(a, b));
        assertEquals(0, cities.compare(b, a));
        // A letter group must sort before '#', and the comparison must reverse sign when the
        // arguments are swapped.
        assertTrue(cities.compare(c, a) < 0 && cities.compare(a, c) > 0);
        CarBrand x = new CarBrand(), y = new CarBrand(), z = new CarBrand();
        x.setSortLetters("#");
        y.setSortLetters("#");
        z.setSortLetters("D");
        BrandComparator brands = new BrandComparator();
        assertEquals(0, brands.compare(x, y));
        assertEquals(0, brands.compare(y, x));
        assertTrue(brands.compare(z, x) < 0 && brands.compare(x, z) > 0);
    }
}
