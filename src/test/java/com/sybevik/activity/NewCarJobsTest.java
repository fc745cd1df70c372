/*
 * Walks the new-car journeys with Robolectric against the test server. These cover finding cars by
 * brand, body type, price, budget and keyword, comparing one car's loan plans, reading one plan's
 * worked-out loan, applying, and managing favourites. The support helpers drive the main looper by
 * hand, so each click and pick is followed by idle() to run whatever the screen posted, and server
 * answers are then awaited with waitFor. Tests read screen state through package fields of the
 * activities and adapters, and check the server side through its query methods. logIn() writes the
 * user into static fields of the application, and MainActivity.inServiceArea is static too, so it
 * is reset after each test.
 */
package com.sybevik.activity;

import static com.sybevik.activity.AccountJobsTest.next;
import static com.sybevik.activity.AccountJobsTest.text;
import static com.sybevik.activity.AccountJobsTest.toast;
import static com.sybevik.activity.AccountJobsTest.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sybevik.AppTest;
import com.sybevik.SybeVikApplication;
import com.sybevik.entity.FinancialPlanUI;
import com.sybevik.entity.ProposerModel;
import com.sybevik.leapfrogcar.R;
import com.sybevik.pulltorefresh.PullToRefreshLayout;
import com.sybevik.sortlistview.SideBar;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.Accounts;

/** Issue 8: find a new car, compare its loan plans, keep favourites and apply. */
public class NewCarJobsTest extends AppTest {

    // ---- support ----

    static void idle() { shadowOf(Looper.getMainLooper()).idle(); }

    /**
     * Clicks a view looked up by id. If the id is not in the layout, findViewById returns null and
     * the call throws.
     */
    static void click(Activity a, int id) { click(a.findViewById(id)); }

    static void click(View v) {
        // performClick returns false when the view has no click listener, so a tap on a dead view
        // fails here instead of silently doing nothing.
        assertTrue(v.performClick());
        // Runs the main looper's queued tasks, so the work posted by the click has run before the
        // test reads the screen.
        idle();
    }

    static void pick(AdapterView<?> list, int position) {
        // The item click goes straight to the listener with a null view and the position as the
        // row id, so a listener that reads the row view gets null.
        list.performItemClick(null, position, position);
        idle();
    }

    /** Lifts a finger on a view of a list row, as the tick boxes and the edit pencil expect. */
    static void touch(BaseAdapter adapter, int row, int id) {
        // getView with a null convert view and a null parent inflates a detached row for that
        // position. The touch then reaches that row's handler without any layout.
        View v = adapter.getView(row, null, null).findViewById(id);
        // The arguments to obtain are downTime, eventTime, action, x, y and metaState, so this
        // sends a bare ACTION_UP at 0,0 with no ACTION_DOWN before it.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        idle();
    }

    static Intent started(Activity from, Class<?> type) {
        // getNextStartedActivity removes the intent from the queue, so each start can be checked
        // only once. If the queue is empty it gives null, and the next line throws.
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), i.getComponent().getClassName());
        return i;
    }

    /** Types a price into the open price dialog and confirms it; returns the dialog. */
    static Dialog enterPrice(String price) {
        // Takes the newest dialog of any kind, so this must run just after the price dialog opens.
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        ((EditText) d.findViewById(R.id.edit_dialoginputguidepeice_input)).setText(price);
        // The ensure button checks the price. An out-of-range value keeps the dialog open with a
        // toast and a valid one closes it, which callers test through the returned dialog.
        click(d.findViewById(R.id.btn_dialoginputguideprice_ensure));
        return d;
    }

    static Accounts.User logIn() {
        // Creates a fresh account on the server; the two static fields are then read as the
        // logged-in user.
        Accounts.User u = server.addUser("13812345678", "secret12");
        SybeVikApplication.userId = u.id;
        SybeVikApplication.token = u.token;
        return u;
    }

    /** The app from its start with the new-car tab open and its hot brands loaded. */
    static MainActivity newCarTab() {
        // setup() runs the activity through to resumed, and the new-car tab then loads its hot
        // brands asynchronously.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.main_menu_newcar);
        GridView brands = main.findViewById(R.id.buynewcarfragment_gridv_brand);
        // The grid's adapter is null until the brands arrive, hence the null check. The grid has
        // eight cells, the last being the 更多 cell that one test uses.
        waitFor(() -> brands.getAdapter() != null && brands.getAdapter().getCount() == 8);
        return main;
    }

    /** Names of the cars the search grid shows. */
    static String cars(SearchCarActivity s) {
        StringBuilder b = new StringBuilder();
        // Joins the model names with commas in adapter order, with no comma before the first name
        // or after the last.
        for (int i = 0; i < s.carAdapter.getCount(); i++) b.append(i == 0 ? "" : ",").append(s.carAdapter.details.get(i).getModellName());
        return b.toString();
    }

    /** A car's loan plans as the search grid opens them; period index 0..2 (-1 = 36), down payment index (0 = none, else 3成). */
    static OneCarDetailActivity carDetail(String brandId, String modelId, int period, int downIndex) {
        // The extras mirror what the search grid sends: brand and model ids, display names, and
        // the two indexes that pick the period and down payment the plans are first asked for.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), OneCarDetailActivity.class)
                .putExtra("Brand_ID", brandId).putExtra("Modell_ID", modelId).putExtra("Brand_NAME", "品牌")
                .putExtra("Model_Name", "车型").putExtra("MonthNumIndex", period).putExtra("MonthShoufuIndex", downIndex);
        OneCarDetailActivity d = Robolectric.buildActivity(OneCarDetailActivity.class, i).setup().get();
        // Plans load after the start. Waiting for both rows and the closed loading dialog keeps
        // later reads from catching a first, partial state.
        waitFor(() -> d.loanSchemeAdapter.getCount() > 0 && !d.loadingDialog.isShowing());
        return d;
    }

    static String banks(OneCarDetailActivity d) {
        List<String> out = new ArrayList<>();
        // Joins institution names with commas in adapter order, so a test can assert both which
        // plans show and how they are sorted.
        for (int i = 0; i < d.loanSchemeAdapter.getCount(); i++) out.add(d.loanSchemeAdapter.loans.get(i).getInstitutionName());
        return String.join(",", out);
    }

    /** Keeps a car with some loan offers in the user's favourites, as the detail screen's 收藏 does. */
    static void addFavourite(Accounts.User u, String carId, int... offers) throws Exception {
        // Offer ids go as repeated solunewIds fields: carId 10101 with 1336 and 2336 gives
        // ...&carId=10101&solunewIds=1336&solunewIds=2336.
        StringBuilder body = new StringBuilder("isNewCar=1&userId=" + u.id + "&carId=" + carId);
        for (int o : offers) body.append("&solunewIds=").append(o);
        postFavourite(body.toString());
    }

    static void postFavourite(String body) throws Exception {
        // Seeds data by posting straight to the favourites endpoint, without going through the
        // screens.
        HttpURLConnection c = (HttpURLConnection) new URL("http://" + server.address() + "/sybevik/v1_2/favorite/add/favorite.shtml").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        c.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        // Success means the raw reply begins with a code of 0 as its first JSON member. The check
        // is on text, so the key order of the reply matters.
        assertTrue(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8).startsWith("{\"code\":0"));
    }

    /**
     * One test turns the service area off. Resetting the static here keeps that from leaking into
     * later tests, even when the test fails midway.
     */
    @After
    public void backInServiceArea() { MainActivity.inServiceArea = true; }

    // ---- J1: find a car ----

    @Test
    public void findCarByBrandTypeAndPrice() {
        MainActivity main = newCarTab();
        // Brand cell 0 opens the search screen filtered to that brand.
        pick(main.findViewById(R.id.buynewcarfragment_gridv_brand), 0); // 大众
        SearchCarActivity s = next(main, SearchCarActivity.class);
        waitFor(() -> s.carAdapter.getCount() == 3);
        assertEquals("朗逸,途观L,夏朗", cars(s));
        assertEquals("大众", text(s, R.id.includetextbrand));

        // a pull down on the grid asks again and the header ends the refresh
        PullToRefreshLayout pull = s.findViewById(R.id.searchcar_showcargridview);
        // A full gesture: down, then two moves that draw the grid 690 pixels down (from y 10 to
        // 700), then up, which releases the pull.
        pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, 300, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, 700, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 700, 0));
        // The header's state text is read straight after the gesture, before the reloaded rows are
        // awaited.
        assertEquals("刷新成功", ((TextView) pull.findViewById(R.id.state_tv)).getText().toString());
        waitFor(() -> s.carAdapter.getCount() == 3);

        click(s, R.id.includesortmodel); // 不限 小轿车 SUV MPV 跑车
        assertTrue(s.typePopwnd.isShowing());
        // Cell 2 of the type popup follows the order listed above. Only one of the brand's three
        // cars remains.
        pick(s.typePopwnd.getGridView(), 2);
        waitFor(() -> s.carAdapter.getCount() == 1);
        assertEquals("途观L", cars(s));
        assertEquals("SUV", text(s, R.id.includetextmodel));

        click(s, R.id.includesortprice); // 50万以上: no such SUV of this brand
        // Cell 8 is the top price band. Together with the brand and type filters nothing matches,
        // so the no-result view shows and the grid is empty.
        pick(s.pricePopwnd.getGridView(), 8);
        waitFor(() -> s.findViewById(R.id.relative_searchcar_noresult).getVisibility() == View.VISIBLE);
        assertEquals(0, s.carAdapter.getCount());

        // the tab's body-type and price-band buttons
        click(main, R.id.buynewcarfragment_btn_suv);
        // The tab's shortcuts start a fresh search screen with only that filter, so the brand
        // chosen above does not carry over and seven cars from several brands show.
        SearchCarActivity suv = next(main, SearchCarActivity.class);
        waitFor(() -> suv.carAdapter.getCount() > 0);
        assertEquals("SUV", text(suv, R.id.includetextmodel));
        assertEquals("途观L,RAV4荣放,CR-V,X3,奇骏,CX-5,RDX", cars(suv));
        click(main, R.id.buynewcarfragment_btn_below5);
        SearchCarActivity cheap = next(main, SearchCarActivity.class);
        waitFor(() -> cheap.carAdapter.getCount() > 0);
        assertEquals("8万以下", text(cheap, R.id.includetextprice));
        assertEquals("轩逸", cars(cheap));
        // lowest: 平安 6成 of 79900, 31960 at 4.5 % for 36 months = 950.7
        assertEquals("951", ((TextView) cheap.carAdapter.getView(0, null, null).findViewById(R.id.text_caryuegongnum)).getText().toString());
    }

    @Test
    public void findCarFromAllBrandsAndModelDrawer() {
        MainActivity main = newCarTab();
        pick(main.findViewById(R.id.buynewcarfragment_gridv_brand), 7); // 更多
        SearchCarActivity s = next(main, SearchCarActivity.class);
        // Opened from the 更多 cell, the brand list layout shows, with ten brands to load.
        assertEquals(View.VISIBLE, s.findViewById(R.id.searchcar_selectlayout).getVisibility());
        waitFor(() -> s.adapter.getCount() == 10);
        // A to Z groups, 讴 under O, each letter once on the side bar
        assertEquals("[A, B, D, F, M, O, R, X]", Arrays.toString(((SideBar) s.findViewById(R.id.searchcar_sidebar)).letters));
        assertEquals("奥迪", s.carbrandlist.get(0).getName());
        assertEquals("本田", s.carbrandlist.get(1).getName());

        // Choosing a brand fills the right drawer with its models, led by a 不限 row, so four rows
        // means three models plus that row.
        pick(s.findViewById(R.id.searchcar_listview), 1); // 本田 → its models in the drawer
        waitFor(() -> s.carModelAdapter.getCount() == 4);
        assertEquals("不限", s.carList.get(0).getValueName());
        // Drawer row 2 is a single model; picking it shows the car grid with just that car.
        pick(s.findViewById(R.id.right_drawer), 2); // CR-V
        waitFor(() -> s.carAdapter.getCount() == 1);
        assertEquals("CR-V", cars(s));
        assertEquals(View.VISIBLE, s.findViewById(R.id.searchcar_showcarlayout).getVisibility());
    }

    // ---- J2: search by budget ----

    @Test
    public void searchByBudgetAndChooseAgain() {
        MainActivity main = newCarTab();
        click(main, R.id.buynewcarfragment_btn_budget);
        BudgetSelectPopWindowActivity b = next(main, BudgetSelectPopWindowActivity.class);
        // Confirming with nothing chosen is refused with a toast, and the screen stays open.
        click(b, R.id.searchcarbudget_confirm); // the down payment is required
        assertEquals("请选择首付", toast());
        assertFalse(b.isFinishing());
        // Chooses a down payment, a monthly range and a period. The search screen echoes each
        // choice in its own label.
        click(b, R.id.searchcarbudget_radiobtnshoufu3to5);
        click(b, R.id.searchcarbudget_radiobtnyuegong1to3);
        click(b, R.id.searchcarbudget_radiobtnqishu36);
        click(b, R.id.searchcarbudget_confirm);
        SearchCarActivity s = next(b, SearchCarActivity.class);
        assertEquals("首付3万-5万", text(s, R.id.textview_showselectshoufu));
        assertEquals("月供1000-3000", text(s, R.id.textview_showselectyuegong));
        assertEquals("36期", text(s, R.id.textview_showselectqishu));
        waitFor(() -> s.carAdapter.getCount() == 5);
        assertEquals("朗逸,卡罗拉,英朗,轩逸,伊兰特", cars(s));

        // Choosing again starts the budget screen with tobudgetchoos 2. The read defaults to 0, so
        // the extra must be present for the check to pass.
        click(s, R.id.imagebtn_rechoosecondition);
        Intent again = started(s, BudgetSelectPopWindowActivity.class);
        assertEquals(2, again.getIntExtra("tobudgetchoos", 0));
        BudgetSelectPopWindowActivity b2 = Robolectric.buildActivity(BudgetSelectPopWindowActivity.class, again).setup().get();
        click(b2, R.id.searchcarbudget_radiobtnshoufu0);
        click(b2, R.id.searchcarbudget_confirm);
        // Robolectric does not carry results between activities, so the result intent with code 6
        // is handed back by hand and idle() then runs the reload.
        assertEquals(6, shadowOf(b2).getResultCode());
        shadowOf(s).receiveResult(again, 6, shadowOf(b2).getResultIntent());
        idle();
        assertEquals("0首付", text(s, R.id.textview_showselectshoufu));
        // A zero down payment keeps the other choices and narrows five cars to two.
        waitFor(() -> cars(s).equals("英朗,轩逸"));
    }

    // ---- J3: search by keyword ----

    @Test
    public void searchByKeywordWithHistory() {
        MainActivity main = newCarTab();
        click(main, R.id.edittxt_search);
        FuzzySearchCarActivity f = next(main, FuzzySearchCarActivity.class);
        // Six hot words load before any search.
        waitFor(() -> f.gridAdapter.getCount() == 6); // hot words
        EditText box = f.findViewById(R.id.edittxt_search_fuzzysearch);
        for (String kw : new String[] {"本田", "宝马", "大众", "丰田", "日产"}) {
            box.setText(kw);
            // onEditorAction with the search action goes to the field's editor-action listener, as
            // the keyboard's search key would.
            box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            // The first result must carry this keyword, so the wait cannot pass on the previous
            // search's rows.
            waitFor(() -> f.resultAdapter.getCount() > 0 && kw.equals(f.resultAdapter.models.get(0).getValueName()));
        }
        assertEquals(3, f.resultAdapter.getCount()); // 日产: the brand, 轩逸, 奇骏
        // newest three, then all
        assertEquals("[日产, 丰田, 大众]", f.historyKeywords.toString());
        click(f, R.id.textview_fuzzysearch_all_show);
        assertEquals("[日产, 丰田, 大众, 宝马, 本田]", f.historyKeywords.toString());
        // Deleting the row at index 1 of the shown history removes that one keyword only.
        click(f.historyAdapter.getView(1, null, null).findViewById(R.id.imagebtn_history_delete)); // 丰田
        assertEquals("[日产, 大众, 宝马, 本田]", f.historyKeywords.toString());
        // The saved form is each keyword followed by #, newest first, under SearchHistory in the
        // data preferences: four keywords give four separators.
        assertEquals("日产#大众#宝马#本田#", f.getSharedPreferences("data", Context.MODE_PRIVATE).getString("SearchHistory", ""));
        click(f, R.id.textview_fuzzysearch_all_clear);
        // Clearing empties the history list, while the result rows from the last search stay for
        // the pick below.
        assertEquals(0, f.historyAdapter.getCount());

        pick(f.findViewById(R.id.list_fuzzysearchcar), 1); // 轩逸, a model of 日产
        SearchCarActivity s = next(f, SearchCarActivity.class);
        waitFor(() -> s.carAdapter.getCount() == 1);
        assertEquals("轩逸", cars(s));
    }

    // ---- J4: a car's loan plans ----

    @Test
    public void carLoanPlansOwnPriceAndFavourites() {
        // Choose_Type 1 with a brand name and key opens the search screen the way the brand grid
        // would.
        Intent fromGrid = new Intent().putExtra("Choose_Type", 1).putExtra("Brand_NAME", "大众").putExtra("Brand_KEY", "1");
        SearchCarActivity s = Robolectric.buildActivity(SearchCarActivity.class, fromGrid).setup().get();
        waitFor(() -> s.carAdapter.getCount() == 3);
        // The PullToRefreshLayout wraps the real GridView, so item clicks go to getPullableView().
        pick((GridView) ((PullToRefreshLayout) s.findViewById(R.id.searchcar_showcargridview)).getPullableView(), 0); // 朗逸
        OneCarDetailActivity d = next(s, OneCarDetailActivity.class);
        // The plans and pictures must load before the style button and the figures are read.
        waitFor(() -> d.loanSchemeAdapter.getCount() == 3 && !d.loadingDialog.isShowing());
        assertEquals("1.5L 手动风尚版", d.carTypeButton.getText().toString());
        assertEquals(2, d.pictureUrls.size());
        // 3成 of 99900 down, 36 months; plans by monthly payment, cheapest first, then the other way
        assertEquals("29970(3成)", text(d, R.id.text_onedetailcar_downpayment_num));
        assertEquals("平安银行,工商银行,建设银行", banks(d));
        assertEquals("2080起", text(d, R.id.text_onedetailcar_monthpay_num));
        // The monthly-payment header changes the sort, and the wait expects the reversed order.
        click(d, R.id.layout_onecardetail_mouthpaysort);
        waitFor(() -> banks(d).equals("建设银行,工商银行,平安银行"));

        // own price: out of range first, then 12.3万 → 36900 down, 86100 financed
        click(d, R.id.edittext_onecardetail_guidepricenum);
        // 250 is above the 200万 ceiling, so the toast shows and the dialog stays open.
        enterPrice("250");
        assertEquals("请输入4万至200万之间的车价", toast());
        // A valid price closes the dialog, and the field keeps the text as typed, without the 万.
        assertFalse(enterPrice("12.3").isShowing());
        assertEquals("12.3", text(d, R.id.edittext_onecardetail_guidepricenum));
        assertEquals("36900(3成)", text(d, R.id.text_onedetailcar_downpayment_num));
        waitFor(() -> text(d, R.id.text_onedetailcar_monthpay_num).equals("2561起")); // 86100 at 4.5 %, 36 months

        // another style of the car
        click(d, R.id.btn_onecardetail_cartype);
        // Picking style 1 changes the button text and the carId field together.
        pick(d.carTypePopup.getGridView(), 1);
        assertEquals("1.5L 自动舒适版", d.carTypeButton.getText().toString());
        assertEquals("10102", d.carId);

        // favourites need the service area and a login
        MainActivity.inServiceArea = false;
        // With the service area off, the favourite button stops at a toast while still logged out.
        click(d, R.id.btn_onecardetail_collection);
        assertEquals("您所在的 城市不在我们业务范围！", toast());
        MainActivity.inServiceArea = true;
        // Back in the area but logged out, the button starts the login screen instead.
        click(d, R.id.btn_onecardetail_collection);
        started(d, ActivityLoginOrRegister.class);
        Accounts.User u = logIn();
        // Waits for the plan list and the loading dialog again before ticking the rows.
        waitFor(() -> d.loanSchemeAdapter.getCount() == 3 && !d.loadingDialog.isShowing());
        for (int i = 0; i < 3; i++) touch(d.loanSchemeAdapter, i, R.id.image_onecardetailloanitem_checkbox);
        click(d, R.id.btn_onecardetail_collection);
        waitForToast("收藏成功");
        // The server now holds the three ticked plans as this user's favourites.
        assertEquals(3, server.favouriteCount(u.id));

        // 12 months: three more plans for the same car are more than it may keep
        click(d, R.id.layout_onedetailcar_payparameter);
        // Period buttons 0 and then 3 of the parameter popup; afterwards the first plan reports 12
        // periods.
        click(d.paramPopup.getPeriodButton(0));
        click(d.paramPopup.getPeriodButton(3));
        waitFor(() -> "12".equals(d.loanSchemeAdapter.loans.get(0).getPeriod()) && !d.loadingDialog.isShowing());
        assertEquals("12期", text(d, R.id.text_onedetailcar_payperiods_num));
        for (int i = 0; i < 3; i++) touch(d.loanSchemeAdapter, i, R.id.image_onecardetailloanitem_checkbox);
        click(d, R.id.btn_onecardetail_collection);
        // Three more plans of the same car go over its limit, and the server count stays at three.
        waitForToast("方案超出了此车型的方案数量限制");
        assertEquals(3, server.favouriteCount(u.id));
    }

    // ---- J5: one plan's detail ----

    @Test
    public void planDetailWorksOutTheLoan() {
        OneCarDetailActivity d = carDetail("1", "101", 0, 1); // 朗逸 99900, 12 months, 3成
        // Twelve months and 3成 give a different set and order of institutions from the default
        // screen.
        assertEquals("招商银行,工商银行,建设银行", banks(d));

        pick(d.loanSchemeList, 1); // 工商银行 轻松贷, 5.2 % a year
        OneLoanDetailActivity p = next(d, OneLoanDetailActivity.class);
        // The figures fill in after the plan loads, so the wait is on the monthly payment text.
        waitFor(() -> !text(p, R.id.text_oneloandetail_monthpaynum).isEmpty());
        // by hand: loan 99900 - 29970 = 69930; i = 0.052/12; 69930*i*(1+i)^12/((1+i)^12-1) = 5992.94;
        // interest 5992.94*12 - 69930 = 1985.3; monthly rate 5.2/12 = 0.43
        assertEquals("工商银行轻松贷", text(p, R.id.textview_oneloandetail_loanbank));
        assertEquals("69930", text(p, R.id.text_oneloandetail_loanlimitnum));
        // Amounts are rounded to whole units: a payment of 5992.94 shows as 5993 and interest of
        // 1985.3 as 1985.
        assertEquals("5993", text(p, R.id.text_oneloandetail_monthpaynum));
        assertEquals("1985", text(p, R.id.text_oneloandetail_totalcostnum));
        assertEquals("0.43", text(p, R.id.text_oneloandetail_bankratenum));
        assertEquals("12期", text(p, R.id.btn_oneloaddetail_periodsnum));

        pick(d.loanSchemeList, 0); // 招商银行 低息购: 3.6 % a year, 3成 to 5成 down
        OneLoanDetailActivity z = next(d, OneLoanDetailActivity.class);
        waitFor(() -> !text(z, R.id.text_oneloandetail_monthpaynum).isEmpty());
        // The lower rate gives a lower payment and less interest on the same 69930 financed.
        assertEquals("5942", text(z, R.id.text_oneloandetail_monthpaynum));
        assertEquals("1371", text(z, R.id.text_oneloandetail_totalcostnum));
        SeekBar bar = z.paramPopup.getSeekBar(); // pulled to 9成, held at the plan's 5成
        bar.setProgress(90);
        // setProgress alone does not call onStopTrackingTouch, and the hold to the plan's range
        // shows only after that call, so the listener is called by hand.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        assertEquals(50, bar.getProgress());
        click(z.paramPopup.getPeriodButton(3));
        // At 5成 the down payment is half of 99900, so 49950 down leaves 49950 financed. The period
        // button then reprices the plan.
        waitFor(() -> text(z, R.id.text_oneloandetail_loanlimitnum).equals("49950"));
        assertEquals("4244", text(z, R.id.text_oneloandetail_monthpaynum));

        // favourite and apply from here, once logged in
        click(p, R.id.btn_oneloandetail__collection);
        // The earlier detail screen is still alive, and while logged out its favourite button
        // starts the login screen.
        started(p, ActivityLoginOrRegister.class);
        Accounts.User u = logIn();
        // After logIn() the same button saves this one plan as a favourite.
        click(p, R.id.btn_oneloandetail__collection);
        waitForToast("收藏成功");
        assertEquals(1, server.favouriteCount(u.id));
        click(p, R.id.btn_oneloandetail_applyfor);
        // The start comes only after a server answer, so it is awaited. The intent carries a
        // positive applyID and the single plan.
        waitFor(() -> shadowOf(p).peekNextStartedActivity() != null);
        Intent apply = started(p, ApplyForLoanCarActivity.class);
        assertTrue(apply.getIntExtra("applyID", -1) > 0);
        assertEquals(1, ((List<?>) apply.getSerializableExtra("applylist")).size());
    }

    // ---- J6: apply ----

    @Test
    public void applyWithDefaultOrChosenApplicant() {
        Accounts.User u = logIn();
        // no applicant yet: the row to add one leads to the add screen
        ApplyForLoanCarActivity none = applyFor(carDetail("1", "101", -1, -1), 0);
        // With no applicant saved, the apply screen shows the add row and sets flagNoProposer once
        // its lookup returns.
        assertEquals(View.VISIBLE, none.findViewById(R.id.relative_applyforloan_add).getVisibility());
        waitFor(() -> none.flagNoProposer);
        click(none, R.id.relative_applyforloan_add);
        started(none, ActivityAddApplyUser.class);

        // The third applicant repeats the first one's details, so the default shown matches the
        // first by name and id number.
        server.addApplicant(u.id, "张三", "13812345678", "110101199003071234");
        int other = server.addApplicant(u.id, "李四", "13912345678", "110101198805051236");
        server.addApplicant(u.id, "张三", "13812345678", "110101199003071234"); // the default: the latest

        ApplyForLoanCarActivity a = applyFor(carDetail("1", "101", -1, -1), 1); // 朗逸, 工商银行
        assertEquals("1", a.listPlanUIs.get(0).strbrandID);
        assertEquals("张三", text(a, R.id.imageview_activity_showname));
        // The id number is masked down to its first three and last four digits: 3 + 11 stars + 4 =
        // 18 characters.
        assertEquals("110***********1234", text(a, R.id.imageview_activity_showidcard));
        click(a, R.id.btn_activityappforloancar_ensureaddloan);
        waitFor(a::isFinishing);
        // A successful submission finishes with result code 16, and the submitted plan's server
        // phase becomes checking.
        assertEquals(16, shadowOf(a).getResultCode());
        assertEquals("checking", server.phaseState(server.applySoluIds(u.id).get(1)));

        // the same applicant, the same bank for another car: refused and marked
        ApplyForLoanCarActivity b = applyFor(carDetail("2", "201", -1, -1), 1); // 卡罗拉, 工商银行
        // The server refuses this pair. The screen stays open and marks the row with
        // iflagapplyfailed 1 and its status text.
        click(b, R.id.btn_activityappforloancar_ensureaddloan);
        waitForToast("同一申请人对同一金融机构不得重复申请");
        assertEquals(1, b.listPlanUIs.get(0).iflagapplyfailed);
        assertEquals("提交失败", ((TextView) b.applyLoanAdapter.getView(0, null, null).findViewById(R.id.textview_financialplan_submitstatus)).getText().toString());

        // another applicant chosen on the applicant screen
        click(b, R.id.relative_applyforloan_show);
        // The applicant screen is started for a result. receiveResult hands back code 17 with a
        // ProposerModel under selectproposer, as that screen would.
        Intent choose = started(b, ActivitySelectProposer.class);
        ProposerModel li = new ProposerModel();
        li.id = other;
        li.name = "李四";
        li.idCard = "110101198805051236";
        shadowOf(b).receiveResult(choose, 17, new Intent().putExtra("selectproposer", li));
        assertEquals("李四", text(b, R.id.imageview_activity_showname));
        click(b, R.id.btn_activityappforloancar_ensureaddloan);
        waitFor(b::isFinishing);
        assertEquals("checking", server.phaseState(server.applySoluIds(u.id).get(2)));
    }

    /** Ticks one plan on a car's detail screen and applies; returns the apply screen once its applicant is asked for. */
    static ApplyForLoanCarActivity applyFor(OneCarDetailActivity d, int row) {
        // Ticks the row first. The detail starts the apply screen only after a server call, hence
        // the wait on peek, which leaves the queued intent in place for next() to read.
        touch(d.loanSchemeAdapter, row, R.id.image_onecardetailloanitem_checkbox);
        click(d, R.id.btn_onecardetail_applyfor);
        waitFor(() -> shadowOf(d).peekNextStartedActivity() != null);
        ApplyForLoanCarActivity a = next(d, ApplyForLoanCarActivity.class);
        // The apply screen asks for its applicant on start. Waiting for its loading dialog means
        // the caller's checks run after that answer.
        waitFor(() -> !a.loadingDialog.isShowing());
        return a;
    }

    // ---- J7: favourites ----

    @Test
    public void favouritesGroupedRepricedDeletedAndApplied() throws Exception {
        Accounts.User u = logIn();
        server.addApplicant(u.id, "张三", "13812345678", "110101199003071234");
        // offer id = plan*1000 + 成*100 + months
        addFavourite(u, "10101", 1336, 2336); // 朗逸: 工商 5.2 %, 建设 6.5 %
        addFavourite(u, "20101", 4336);       // 卡罗拉: 平安
        addFavourite(u, "30101", 3312);       // 雅阁: 招商, 12 months
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.main_menu_collection);
        MyCollectionFileActivity c = next(main, MyCollectionFileActivity.class);
        // Four plans of three cars. btopmenu marks the first row of each car, so row 1, the second
        // plan of the first car, is the only row without it.
        waitFor(() -> c.collectionAdapter.getCount() == 4);
        List<FinancialPlanUI> rows = c.collectionAdapter.plans;
        assertTrue(rows.get(0).btopmenu && !rows.get(1).btopmenu && rows.get(2).btopmenu && rows.get(3).btopmenu);

        // own price 10万 for 朗逸: both its plans worked out again, each on its own terms
        touch(c.collectionAdapter, 0, R.id.imageview_second_change);
        // The pencil on row 0 opens the price dialog for that car, and both of its rows are
        // repriced.
        enterPrice("10");
        // The wait reads the list captured earlier, so it passes only if these same objects get
        // the new price.
        waitFor(() -> rows.get(1).myPrice == 100000);
        // by hand: 70000 financed at 6.5 % for 36 months = 2145.43 a month
        assertEquals(30000, (int) rows.get(1).iPayDown);
        assertEquals(2145, Math.round(rows.get(1).imr));
        assertEquals(2104, Math.round(rows.get(0).imr)); // 5.2 %

        // three cars at once are too many
        for (int r : new int[] {0, 2, 3}) touch(c.collectionAdapter, r, R.id.image_onecardetailloanitem_checkbox);
        // Rows 0, 2 and 3 cover three different cars, one more than an application takes.
        click(c, R.id.btn_collection_applyfor);
        assertEquals("一次最多只能申请两个车型", toast());

        // delete 卡罗拉's plan after confirming
        touch(c.collectionAdapter, 2, R.id.image_onecardetailloanitem_checkbox);
        click(c, R.id.btn_collection_delete);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.textview_right));
        waitFor(() -> c.collectionAdapter.getCount() == 3);

        // ticked in any order, each plan goes with its own car
        for (int r : new int[] {0, 2, 1}) touch(c.collectionAdapter, r, R.id.image_onecardetailloanitem_checkbox);
        // Ticked out of row order, the plans still reach the apply screen in list order, with
        // btopmenu on the first plan of each car: true, false, true.
        click(c, R.id.btn_collection_applyfor);
        assertTops(started(c, ApplyForLoanCarActivity.class), true, false, true);

        // after deleting the first plan the groups still follow the list
        for (int r : new int[] {1, 2}) touch(c.collectionAdapter, r, R.id.image_onecardetailloanitem_checkbox); // leaves row 0 ticked
        click(c, R.id.btn_collection_delete);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.textview_right));
        waitFor(() -> c.collectionAdapter.getCount() == 2);
        touch(c.collectionAdapter, 0, R.id.image_onecardetailloanitem_checkbox); // one ticked, then all
        // Select-all after a single tick leaves both remaining rows ticked, one plan for each car.
        click(c, R.id.imagebtn_collection_selectall);
        click(c, R.id.btn_collection_applyfor);
        Intent apply = started(c, ApplyForLoanCarActivity.class);
        assertTops(apply, true, true);
        // Robolectric only queues started intents, so the apply screen is built from the intent by
        // hand. Submitting with the default applicant puts two plans on the server.
        ApplyForLoanCarActivity a = Robolectric.buildActivity(ApplyForLoanCarActivity.class, apply).setup().get();
        waitFor(() -> !a.loadingDialog.isShowing());
        click(a, R.id.btn_activityappforloancar_ensureaddloan);
        waitFor(a::isFinishing);
        assertEquals(2, server.applySoluIds(u.id).size());

        // clear all
        click(c, R.id.text_collection_deleteall);
        // Clearing all goes through the dialog and empties both the screen and the server's
        // favourites.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.textview_right));
        waitFor(() -> c.findViewById(R.id.relative_collection_noresult).getVisibility() == View.VISIBLE);
        assertEquals(0, server.favouriteCount(u.id));

        // a used car on the used-car tab; the switch button goes to the used-car tab
        postFavourite("isNewCar=0&userId=" + u.id + "&carBrandName=大众&carModellName=速腾&myPrice=125000"
                + "&licensingTime=2023-6-15&drivingRange=34500&solunewIds=5336");
        // The used-car favourite carries its own brand, model, price and licensing fields in place
        // of a car id, and it shows once the used-car side is chosen.
        click(c, R.id.layout_collection_usedcar);
        waitFor(() -> c.collectionAdapter.getCount() == 1);
        View used = c.collectionAdapter.getView(0, null, null);
        assertEquals("大众-速腾", ((TextView) used.findViewById(R.id.textview_secondhand_tittle_carname)).getText().toString());
        // The price of 125000 shows as 12.5 followed by 万元 on this row.
        assertEquals("12.5万元", ((TextView) used.findViewById(R.id.textview_secondhand_tittle_carprice)).getText().toString());
        click(c, R.id.imageviewturntootheractivity);
        // getBooleanExtra defaults to true here, so only an extra that is present and set to false
        // passes.
        assertFalse(started(c, MainActivity.class).getBooleanExtra("FLAGNEWCAR", true));
    }

    @SuppressWarnings("unchecked")
    static void assertTops(Intent apply, boolean... tops) {
        // The applylist extra is cast unchecked to a list. There is one expected flag for each
        // plan, in order, and the failure message names the index.
        List<FinancialPlanUI> plans = (List<FinancialPlanUI>) apply.getSerializableExtra("applylist");
        assertEquals(tops.length, plans.size());
        for (int i = 0; i < tops.length; i++) assertEquals("plan " + i, tops[i], plans.get(i).btopmenu);
    }
}
