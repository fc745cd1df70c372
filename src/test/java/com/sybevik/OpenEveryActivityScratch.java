// THROWAWAY (issue 3 check): opens every Activity of the manifest as its callers do. Not to be kept.
package com.sybevik.activity;

import static com.sybevik.activity.AccountJobsTest.click;
import static com.sybevik.activity.AccountJobsTest.loggedIn;
import static com.sybevik.activity.AccountJobsTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.sybevik.AppTest;
import com.sybevik.entity.PicTypeSerial;
import com.sybevik.entity.UsedCarInputEntity;
import com.sybevik.leapfrogcar.R;
import com.sybevik.ui.SplashActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubserver.Accounts;

public class OpenEveryActivityScratch extends AppTest {

    static final List<Throwable> crashes = Collections.synchronizedList(new ArrayList<>());
    static final Thread.UncaughtExceptionHandler RECORD = (t, e) -> crashes.add(e);

    @Before
    public void watch() {
        crashes.clear();
        Thread.setDefaultUncaughtExceptionHandler(RECORD);
    }

    /** Idles the main looper for a while so the server's answers arrive and are shown. */
    static void settle() {
        long end = System.currentTimeMillis() + 1500;
        while (System.currentTimeMillis() < end) {
            if (Thread.getDefaultUncaughtExceptionHandler() != RECORD) Thread.setDefaultUncaughtExceptionHandler(RECORD);
            shadowOf(Looper.getMainLooper()).idle();
            try { Thread.sleep(30); } catch (InterruptedException e) { return; }
        }
    }

    static <T extends Activity> T open(Class<T> c, Intent i, String layout) {
        T a = Robolectric.buildActivity(c, i).setup().get();
        return shows(a, layout);
    }

    static <T extends Activity> T open(Class<T> c, String layout) {
        return open(c, new Intent(), layout);
    }

    /** Asserts the screen shows its layout: content present, each id of the layout found. */
    static <T extends Activity> T shows(T a, String layout) {
        settle();
        if (!crashes.isEmpty()) throw new AssertionError("background crash", crashes.get(0));
        ViewGroup content = a.findViewById(android.R.id.content);
        String name = a.getClass().getSimpleName();
        assertTrue(name + " shows nothing", content.getChildCount() > 0);
        String xml;
        try {
            xml = new String(Files.readAllBytes(Paths.get("src/main/res/layout/" + layout + ".xml")), StandardCharsets.UTF_8);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
        Matcher m = Pattern.compile("@\\+id/(\\w+)").matcher(xml);
        List<String> missing = new ArrayList<>();
        while (m.find()) {
            int id = a.getResources().getIdentifier(m.group(1), "id", "com.sybevik.leapfrogcar");
            if (id == 0 || a.findViewById(id) == null) missing.add(m.group(1));
        }
        assertTrue(name + " misses " + missing, missing.isEmpty());
        Matcher root = Pattern.compile("<([A-Za-z.]+)[\\s>]").matcher(xml.replaceAll("<\\?xml[^>]*>", "").replaceAll("<!--.*?-->", ""));
        assertTrue(root.find());
        String tag = root.group(1);
        String shown = content.getChildAt(0).getClass().getName();
        assertTrue(name + ": root " + shown + " for " + tag, shown.endsWith(tag.contains(".") ? tag : "." + tag) || tag.equals("merge"));
        System.out.println("OPENED " + name + " (" + layout + ")" + (a.isFinishing() ? " finishing" : ""));
        return a;
    }

    static <T extends Activity> T nextOf(Activity from, Class<T> type, String layout) {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), i.getComponent().getClassName());
        return open(type, i, layout);
    }

    static void pick(AdapterView<?> list, int row) {
        list.performItemClick(null, row, row);
        shadowOf(Looper.getMainLooper()).idle();
    }

    // ---- start ----

    @Test
    public void splashAndMain() {
        SplashActivity s = open(SplashActivity.class, "activity_splash");
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        nextOf(s, MainActivity.class, "activity_main");
        open(MainActivity.class, new Intent().putExtra("FLAGNEWCAR", true), "activity_main");
        open(MainActivity.class, new Intent().putExtra("FLAGNEWCAR", false), "activity_main");
    }

    // ---- plain screens ----

    @Test
    public void plainScreens() {
        open(ActivityAbout.class, "activity_about");
        open(ActivityFeedBack.class, "activity_feedback");
        open(ActivityHelpCenter.class, "activity_helpcenter");
        open(ActivityHelpNewCarLoan.class, "activity_newcarloan_process");
        open(ActivityHelpSecondCarLoan.class, "activity_secondcarloan_process");
        open(ActivityHelpQuesiton.class, "activity_help_qa");
        open(ActivityPrivacy.class, "activity_privacy");
        open(ActivitySettingCenter.class, "activity_settingcenter");
        open(SelectCityActivity.class, "activity_selectcity");
        open(FuzzySearchCarActivity.class, "activity_fuzzysearchcar");
        open(InPutUsedCarInfoActivity.class, "activity_usedcarinputinfo");
        open(BannerActiveNetActivity.class, new Intent().putExtra("BANNERURL", "http://203.0.113.10/app/act/page.shtml?id=1"), "activity_banneractivenet");
    }

    @Test
    public void loginAndForget() {
        open(ActivityLoginOrRegister.class, "activity_login_or_register");
        open(ActivityLoginOrRegister.class, new Intent().putExtra("INPUTTYPE", true), "activity_login_or_register");
        open(ActivityForgetPassWord.class, new Intent().putExtra("FORGETSTEP", true), "activity_forgetpassword");
        open(ActivityForgetPassWord.class, new Intent().putExtra("FORGETSTEP", false).putExtra("CODEKEY", "k123")
                .putExtra("PHONENUM", "13812345678"), "activity_forgetpassword");
    }

    // ---- user centre, profile ----

    @Test
    public void profileAndItsEditors() {
        Accounts.User u = loggedIn();
        MainActivity main = AccountJobsTest.userCentre();
        waitFor(() -> AccountJobsTest.text(main, R.id.text_usrcenter_usrphone).equals(AccountJobsTest.PHONE));
        click(main, R.id.imagebuttonusrdetail);
        UserInfoActivity info = nextOf(main, UserInfoActivity.class, "activity_userinfo");
        click(info, R.id.relative_usrinfo_usrname);
        nextOf(info, ActivityChangeUsrname.class, "activity_chaneusrname");
        click(info, R.id.relative_usrinfo_job);
        nextOf(info, ActivityChangeJob.class, "activity_changejob");
        click(info, R.id.relative_usrinfo_city);
        nextOf(info, ActivityChangeCity.class, "activity_changecity");
        // filled like the server would, once named
        open(UserInfoActivity.class, new Intent().putExtra("yonghuming", "小王").putExtra("job", "公务员")
                .putExtra("city", "浙江.杭州").putExtra("icon", "" + server.addUpload(u.id, "icon")), "activity_userinfo");
        open(ActivityChangeCity.class, new Intent().putExtra("city", "浙江.杭州"), "activity_changecity");
        open(ActivityChangeUsrname.class, new Intent().putExtra("yonghuming", "小王"), "activity_chaneusrname");
    }

    @Test
    public void userCentreRows() {
        loggedIn();
        open(ActivityMyApplyDetail.class, "activity_myapply");
        open(ActivityMyApplyDetail.class, new Intent().putExtra("bundletype", 1), "activity_myapply");
        open(ActivityMyApplyDetail.class, new Intent().putExtra("bundletype", 2), "activity_myapply");
        open(MyCollectionFileActivity.class, "fragment_collectionfilelayout");
        open(MyCollectionFileActivity.class, new Intent().putExtra("NEW_CAR_FLAG", false), "fragment_collectionfilelayout");
        open(ApplyinfoActivity.class, "activity_usrcenterapplyinfo");
    }

    @Test
    public void collectionNotLoggedIn() {
        MyCollectionFileActivity c = open(MyCollectionFileActivity.class, "fragment_collectionfilelayout");
        assertNotNull(shadowOf(c).getNextStartedActivity());
    }

    // ---- new car ----

    @Test
    public void searchCarFromEachCaller() {
        open(SearchCarActivity.class, new Intent().putExtra("Choose_Type", 1).putExtra("Brand_NAME", "大众").putExtra("Brand_KEY", "1"), "activity_searchcar");
        open(SearchCarActivity.class, new Intent().putExtra("Choose_Type", 1).putExtra("Brand_NAME", "\u66f4\u591a"), "activity_searchcar");
        open(SearchCarActivity.class, new Intent().putExtra("Choose_Type", 2).putExtra("Model_Type", 2), "activity_searchcar");
        open(SearchCarActivity.class, new Intent().putExtra("Choose_Type", 3).putExtra("Price_type", 7), "activity_searchcar");
        open(SearchCarActivity.class, new Intent().putExtra("Choose_Type", 4).putExtra("Model_Type", 1).putExtra("Price_type", 9), "activity_searchcar");
        open(SearchCarActivity.class, new Intent().putExtra("Choose_Type", 4).putExtra("Price_type", 10), "activity_searchcar");
        open(SearchCarActivity.class, new Intent().putExtra("Seclect_Type", 5).putExtra("shoufu", 1).putExtra("yuegong", 1).putExtra("qishu", 2), "activity_searchcar");
        open(BudgetSelectPopWindowActivity.class, new Intent().putExtra("tobudgetchoos", 1), "popwindow_searhcarbudget");
        open(BudgetSelectPopWindowActivity.class, new Intent().putExtra("tobudgetchoos", 2).putExtra("yuegong", 1).putExtra("qishu", 2).putExtra("shoufu", 1), "popwindow_searhcarbudget");
    }

    @Test
    public void fuzzyKeywordToSearch() {
        FuzzySearchCarActivity f = open(FuzzySearchCarActivity.class, "activity_fuzzysearchcar");
        android.widget.EditText box = f.findViewById(R.id.edittxt_search_fuzzysearch);
        box.setText("日产");
        box.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> f.resultAdapter.getCount() == 3);
        pick(f.findViewById(R.id.list_fuzzysearchcar), 1); // a model
        nextOf(f, SearchCarActivity.class, "activity_searchcar");
        pick(f.findViewById(R.id.list_fuzzysearchcar), 0); // the brand
        nextOf(f, SearchCarActivity.class, "activity_searchcar");
    }

    @Test
    public void carDetailPlanAndApply() {
        SearchCarActivity s = open(SearchCarActivity.class, new Intent().putExtra("Choose_Type", 1).putExtra("Brand_NAME", "大众").putExtra("Brand_KEY", "1"), "activity_searchcar");
        waitFor(() -> s.carAdapter.getCount() == 3);
        pick((AdapterView<?>) ((com.sybevik.pulltorefresh.PullToRefreshLayout) s.findViewById(R.id.searchcar_showcargridview)).getPullableView(), 0);
        OneCarDetailActivity d = nextOf(s, OneCarDetailActivity.class, "activity_onecardetail");
        waitFor(() -> d.loanSchemeAdapter.getCount() > 0);
        pick(d.findViewById(R.id.list_onecardetail_loanschemesort), 0);
        nextOf(d, OneLoanDetailActivity.class, "activity_oneloandetail");

        Accounts.User u = loggedIn();
        server.addApplicant(u.id, "张三", "13812345678", "110101199003071234");
        ApplyForLoanCarActivity a = NewCarJobsTest.applyFor(d, 0);
        shows(a, "activity_applyforloancar");
        pick(a.findViewById(R.id.listview_applyforloancar), 0);
        nextOf(a, OneLoanDetailActivity.class, "activity_oneloandetail");
        click(a, R.id.relative_applyforloan_show);
        ActivitySelectProposer sel = nextOf(a, ActivitySelectProposer.class, "activity_selectproposer");
        ListView list = sel.findViewById(R.id.list_selectproposer);
        waitFor(() -> list.getAdapter().getCount() == 1);
        pick(list, 0);
        nextOf(sel, ActivityAddApplyUser.class, "activity_addapplyuser");
        click(sel, R.id.btn_addproposer);
        nextOf(sel, ActivityAddApplyUser.class, "activity_addapplyuser");
    }

    @Test
    public void applyWithoutApplicantAndFromLoanDetail() {
        loggedIn();
        OneCarDetailActivity d = NewCarJobsTest.carDetail("1", "101", -1, -1);
        shows(d, "activity_onecardetail");
        ApplyForLoanCarActivity a = NewCarJobsTest.applyFor(d, 0);
        shows(a, "activity_applyforloancar");
        waitFor(() -> a.flagNoProposer);
        click(a, R.id.relative_applyforloan_add);
        nextOf(a, ActivityAddApplyUser.class, "activity_addapplyuser");
        pick(d.findViewById(R.id.list_onecardetail_loanschemesort), 1);
        OneLoanDetailActivity p = nextOf(d, OneLoanDetailActivity.class, "activity_oneloandetail");
        click(p, R.id.btn_oneloandetail_applyfor);
        nextOf(p, ApplyForLoanCarActivity.class, "activity_applyforloancar");
    }

    @Test
    public void favouritesToPlanAndApply() throws Exception {
        Accounts.User u = loggedIn();
        NewCarJobsTest.addFavourite(u, "10101", 1336, 2336);
        MyCollectionFileActivity c = open(MyCollectionFileActivity.class, "fragment_collectionfilelayout");
        waitFor(() -> c.collectionAdapter.getCount() == 2);
        pick(c.findViewById(R.id.list_collection_listview), 0);
        nextOf(c, OneLoanDetailActivity.class, "activity_oneloandetail");
        click(c, R.id.imagebtn_collection_selectall);
        click(c, R.id.btn_collection_applyfor);
        nextOf(c, ApplyForLoanCarActivity.class, "activity_applyforloancar");
        click(c, R.id.imageviewturntootheractivity);
        nextOf(c, MainActivity.class, "activity_main");
    }

    // ---- used car ----

    @Test
    public void usedCarFormToPlans() {
        Intent i = new Intent().putExtra("buyusedcarbrand", "大众").putExtra("buyusedcarmodell", "速腾")
                .putExtra("buyusedcarmile", "3.45").putExtra("buyusedcartime", (Calendar.getInstance().get(Calendar.YEAR) - 3) + "-6-15");
        ActivityInputUsedCarInfo info = open(ActivityInputUsedCarInfo.class, i, "activity_buyusedcar_inputinfo");
        type(info, R.id.edittext_activitybuyusedcar_price, "12.5");
        click(info, R.id.btn_activitybuyusedcar_submit);
        ActivityUsedCarDetail detail = nextOf(info, ActivityUsedCarDetail.class, "activity_usedcardetail");
        ListView plans = detail.findViewById(R.id.list_usedcardetail_loanschemesort);
        waitFor(() -> plans.getAdapter().getCount() > 0);
        pick(plans, 0);
        nextOf(detail, OneLoanDetailActivity.class, "activity_oneloandetail");
        loggedIn();
        MyApplicationsTest.tick(plans, 0);
        click(detail, R.id.text_usedcardetail_nowapply);
        nextOf(detail, ApplyForLoanCarActivity.class, "activity_applyforloancar");
    }

    @Test
    public void usedCarFormWithOtherModel() {
        UsedCarInputEntity car = new UsedCarInputEntity();
        car.strname = "张三";
        car.strPhonenum = "13912345678";
        car.strBrand = "大众";
        car.strBrandId = "1";
        car.strModel = "帕萨特";
        car.strOtherId = "0";
        car.strDriveingmile = "6.5";
        car.strLicenseTime = (Calendar.getInstance().get(Calendar.YEAR) - 3) + "-6-15";
        car.strUsedCarprice = "15";
        car.strUsedCarName = "";
        car.strUsedCarPhone = "";
        open(ActivityUsedCarDetail.class, new Intent().putExtra("USEDCARINPUT", car), "activity_usedcardetail");
    }

    // ---- applications, applicants, photos ----

    @Test
    public void myApplicationToDetail() throws Exception {
        Accounts.User u = loggedIn();
        MyApplicationsTest.apply(u.id, "大众", "速腾", "7336", "5336");
        ActivityMyApplyDetail mine = open(ActivityMyApplyDetail.class, "activity_myapply");
        ListView list = mine.findViewById(R.id.listview_myapply_list);
        waitFor(() -> list.getAdapter().getCount() == 2);
        shadowOf(list).performItemClick(1);
        nextOf(mine, ActivityApplyDetail.class, "activity_applydetail");
        MyApplicationsTest.tick(list, 0);
        click(mine, R.id.btn_applyinfo_save);
        Intent apply = shadowOf(mine).getNextStartedActivityForResult().intent;
        open(ApplyForLoanCarActivity.class, apply, "activity_applyforloancar");
    }

    @Test
    public void photosFromEachCaller() {
        Accounts.User u = loggedIn();
        ArrayList<PicTypeSerial> pics = new ArrayList<>();
        for (int k = 0; k < 2; k++) {
            PicTypeSerial p = new PicTypeSerial();
            p.resourceId = server.addUpload(u.id, "idCard");
            p.fileType = "idCard";
            pics.add(p);
        }
        ActivityCameraSelectPic cam = open(ActivityCameraSelectPic.class, new Intent().putExtra("PICTITLENAME", "身份证").putExtra("PICPATH", "idcard")
                .putExtra("PICDELETE", true).putExtra("PicTypeArray", pics), "activity_cameralayout");
        open(ActivityCameraSelectPic.class, new Intent().putExtra("PICTITLENAME", "驾驶证").putExtra("PICPATH", "driver")
                .putExtra("PICDELETE", false).putExtra("PicTypeArray", new ArrayList<PicTypeSerial>()), "activity_cameralayout");
        pick(cam.findViewById(R.id.gridview_cameralayout_grid), 1);
        Intent view = shadowOf(cam).getNextStartedActivityForResult().intent;
        open(ActivityShowDetailPhotos.class, view, "activity_showdetailphotos");

        ApplyinfoActivity info = open(ApplyinfoActivity.class, "activity_usrcenterapplyinfo");
        click(info, R.id.imagebtn_applyinfo_resicencepermitpic);
        open(ActivityCameraSelectPic.class, shadowOf(info).getNextStartedActivityForResult().intent, "activity_cameralayout");
        click(info, R.id.imagebtn_applyinfo_drivinglicencepic);
        open(ActivityCameraSelectPic.class, shadowOf(info).getNextStartedActivityForResult().intent, "activity_cameralayout");
    }
}
