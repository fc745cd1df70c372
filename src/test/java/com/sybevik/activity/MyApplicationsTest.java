/*
 * Checks the my-applications screen against the test server. The static helpers post the same
 * forms the app posts: call() sends a form, apply() builds on it and returns an apply id, and
 * submit() hands that id to the banks with an applicant. Each test then opens
 * ActivityMyApplyDetail on the tab chosen by its bundletype extra and drives the list rows, the
 * bottom button and the confirmation dialogs. Rows load asynchronously, so the tests wait on row
 * counts or on the loading dialog before reading or tapping anything.
 */
package com.sybevik.activity;

import static com.sybevik.activity.AccountJobsTest.click;
import static com.sybevik.activity.AccountJobsTest.loggedIn;
import static com.sybevik.activity.AccountJobsTest.next;
import static com.sybevik.activity.AccountJobsTest.text;
import static com.sybevik.activity.AccountJobsTest.toast;
import static com.sybevik.activity.AccountJobsTest.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.sybevik.AppTest;
import com.sybevik.entity.FinancialPlanUI;
import com.sybevik.leapfrogcar.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import stubserver.Accounts;

/** Issue 9: my applications by phase, applying within the limits, confirming, one application's detail. */
public class MyApplicationsTest extends AppTest {

    // ---- the server's own calls, to set up what earlier jobs leave behind ----

    /** Posts a form to the server as the app does; returns its JSON answer. */
    static JSONObject call(String path, String... kv) throws Exception {
        // Builds a url-encoded body from alternating keys and values: call(p, "a", "1", "b", "x
        // y") sends a=1&b=x+y. An odd count of arguments makes kv[i + 1] throw
        // ArrayIndexOutOfBoundsException.
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < kv.length; i += 2) {
            // Only values are encoded and keys go in as written. A repeated key is simply appended
            // again, which is how apply() sends several offers.
            form.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        }
        // The host and port come from the shared test server, and each call opens its own
        // connection.
        HttpURLConnection c = (HttpURLConnection) new URL("http://" + server.address() + path).openConnection();
        // Output has to be enabled before getOutputStream(), which makes HttpURLConnection send a
        // POST.
        c.setDoOutput(true);
        try (OutputStream os = c.getOutputStream()) {
            os.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        // Reading the input stream completes the request. A non-success status throws IOException
        // here, and a body that is not a JSON object fails in the JSONObject constructor; either
        // way the test fails.
        try (InputStream in = c.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /** A used car applied for with some offers (as the plans screen does); returns the apply id. */
    static int apply(int userId, String brand, String model, String... offers) throws Exception {
        // The fields of a used-car application, listed in key, value order. The myPrice of 125000
        // is the figure the detail screen later shows as 12.5万.
        ArrayList<String> kv = new ArrayList<>(java.util.Arrays.asList("userId", "" + userId, "isNewCar", "0",
                "carBrandName", brand, "carModellName", model, "licensingTime", "2022-6-15", "drivingRange", "34500",
                "automobileDealerPhone", "", "automobileDealerName", "城东车行", "myPrice", "125000"));
        // Each offer adds one more solunewIds pair, so passing two offers posts two plans under
        // one application. The list then shows one row for each plan.
        for (String o : offers) {
            kv.add("solunewIds");
            kv.add(o);
        }
        // The answer's data.applyId is read at once; a reply without it throws JSONException and
        // fails the test.
        return call("/sybevik/v1_2/apply/submit/apply.shtml", kv.toArray(new String[0])).getJSONObject("data").getInt("applyId");
    }

    /** Hands an application to the banks with an applicant, as the apply screen does. */
    static void submit(int userId, int applicantId, int applyId) throws Exception {
        // The ids go as strings inside one JSON object, which is wrapped in a one-element JSON
        // array and sent as the orders form value.
        JSONObject o = new JSONObject().put("userId", "" + userId).put("applicantId", "" + applicantId).put("applyId", "" + applyId);
        call("/sybevik/solnew/submit/solnew.shtml", "orders", new JSONArray().put(o).toString());
    }

    // ---- the screens ----

    static void waitForRows(ListView list, int n) {
        // Polls the adapter's count. Exactly n rows are needed, so a list that holds more keeps
        // the wait going.
        waitFor(() -> list.getAdapter().getCount() == n);
    }

    static void tick(ListView list, int row) {
        // getView with no recycled view inflates a fresh row bound to that position, without any
        // layout or scrolling. The bare ACTION_UP then reaches only that row's checkbox touch
        // handling.
        View v = list.getAdapter().getView(row, null, list);
        v.findViewById(R.id.image_onecardetailloanitem_checkbox)
                .dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    static void confirmDialog() {
        // Taps textview_right on the dialog shown most recently. The tests call this right after
        // an action has opened a confirmation dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.textview_right).performClick();
    }

    @Test
    public void applyingTabKeepsTheLimitsAndOpensTheApplyScreen() throws Exception {
        Accounts.User u = loggedIn();
        // Two applications give three rows, two plans from the first and one from the second. Both
        // include the same first offer id, and the refusal for rows 0 and 2 below rests on that
        // overlap.
        apply(u.id, "大众", "速腾", "7336", "5336");
        apply(u.id, "丰田", "卡罗拉", "7336");
        // With no extras the screen opens on the tab whose bottom button applies.
        ActivityMyApplyDetail mine = Robolectric.buildActivity(ActivityMyApplyDetail.class).setup().get();
        assertEquals("我的申请", text(mine, R.id.menutop_title));
        ListView list = mine.findViewById(R.id.listview_myapply_list);
        waitForRows(list, 3);

        tick(list, 0);
        tick(list, 2);
        click(mine, R.id.btn_applyinfo_save);
        assertEquals("用户不能申请相同金融机构的两个方案", toast());
        // peekNextStartedActivity looks at the queue without consuming it, so a refused save must
        // leave that queue empty.
        assertTrue(shadowOf(mine).peekNextStartedActivity() == null);

        tick(list, 0);
        tick(list, 1);
        click(mine, R.id.btn_applyinfo_save);
        // The apply screen is started for a result, so the for-result queue is the one read. Its
        // intent carries the ticked plans as a serializable list under applylist.
        Intent apply = shadowOf(mine).getNextStartedActivityForResult().intent;
        assertEquals(ApplyForLoanCarActivity.class.getName(), apply.getComponent().getClassName());
        @SuppressWarnings("unchecked")
        ArrayList<FinancialPlanUI> chosen = (ArrayList<FinancialPlanUI>) apply.getSerializableExtra("applylist");
        assertEquals(2, chosen.size());
        assertEquals("速腾", chosen.get(0).strmodell);
        assertTrue(chosen.get(0).btopmenu);
    }

    @Test
    public void checkTabConfirmsAPassedPlan() throws Exception {
        Accounts.User u = loggedIn();
        // Submitting with a new applicant sends both plans to the banks. The first plan id is then
        // passed and the second refused, so the check tab lists two rows.
        int applyId = apply(u.id, "大众", "速腾", "7336", "5336");
        submit(u.id, server.addApplicant(u.id, "李四", "13700000001", "11010519491231002X"), applyId);
        int passed = server.applySoluIds(u.id).get(0);
        server.bankDecision(passed, true);
        server.bankDecision(server.applySoluIds(u.id).get(1), false);

        // The bundletype extra picks the starting tab: 1 here, 2 for the grant tab in a later
        // test, and none for the applying tab.
        ActivityMyApplyDetail mine = Robolectric.buildActivity(ActivityMyApplyDetail.class,
                new Intent().putExtra("bundletype", 1)).setup().get();
        assertEquals("确认方案", text(mine, R.id.btn_applyinfo_save));
        ListView list = mine.findViewById(R.id.listview_myapply_list);
        waitForRows(list, 2);
        click(mine, R.id.btn_applyinfo_save);
        // With nothing ticked, and again with only row 1 ticked, the screen refuses with the same
        // toast. Only once row 0 is ticked does the save lead on to the confirmation dialog.
        assertEquals("请至少选择一个方案", toast());
        tick(list, 1);
        click(mine, R.id.btn_applyinfo_save);
        assertEquals("请至少选择一个方案", toast());
        tick(list, 0);
        click(mine, R.id.btn_applyinfo_save);
        // Confirming in the dialog sends the request, and the server's phase state for the passed
        // plan becomes confirmed.
        confirmDialog();
        waitForToast("确认成功");
        assertEquals("confirmed", server.phaseState(passed));

        // the tabs: the plan, once on to its contract, under 放款 with no bottom button; none to apply for
        waitFor(() -> !mine.loadingDialog.isShowing()); // the list asked again after confirming
        server.advance(passed);
        click(mine, R.id.relative_myapply_loan);
        // Each tab click reloads the list. Waiting for both the row count and the closed dialog
        // keeps the visibility checks from reading a half-loaded tab.
        waitFor(() -> list.getAdapter().getCount() == 1 && !mine.loadingDialog.isShowing());
        assertEquals(View.GONE, mine.findViewById(R.id.relative_applyinfo_save).getVisibility());
        click(mine, R.id.relative_myapply_applying);
        waitFor(() -> mine.findViewById(R.id.relative_myapply_noresult).getVisibility() == View.VISIBLE);
        assertEquals("申请", text(mine, R.id.btn_applyinfo_save));
        assertEquals(View.VISIBLE, mine.findViewById(R.id.relative_applyinfo_save).getVisibility());
        // The check tab still lists one row after the confirmed plan has moved on.
        click(mine, R.id.relative_myapply_examine);
        waitFor(() -> list.getAdapter().getCount() == 1 && !mine.loadingDialog.isShowing());
        assertEquals("确认方案", text(mine, R.id.btn_applyinfo_save));
    }

    @Test
    public void detailShowsStepsAndCancelsAWaitingPlan() throws Exception {
        Accounts.User u = loggedIn();
        // One application with two plans that is never submitted, so both rows wait on the
        // applying tab.
        apply(u.id, "大众", "速腾", "7336", "5336");
        ActivityMyApplyDetail mine = Robolectric.buildActivity(ActivityMyApplyDetail.class).setup().get();
        ListView list = mine.findViewById(R.id.listview_myapply_list);
        waitForRows(list, 2);
        // Row 1 opens the detail of the second plan. The other plan of the same application is the
        // single row expected in the others list.
        shadowOf(list).performItemClick(1);
        ActivityApplyDetail detail = next(mine, ActivityApplyDetail.class);
        assertEquals("待提交", text(detail, R.id.textview_appdetail_status));
        assertEquals("大众-速腾", text(detail, R.id.textview_applydetail_carname));
        // The price from apply() shows in units of 万 (ten thousand): 125000 / 10000 = 12.5.
        assertEquals("12.5万", text(detail, R.id.text_applydetail_carprice));
        assertEquals("期待您的申请", text(detail, R.id.textview_applyuser_name));
        waitFor(() -> detail.findViewById(R.id.linear_applytime).getVisibility() == View.VISIBLE);
        // The apply-time row appears only after the detail data loads, and its text must begin
        // with today's date in the yyyy年MM月dd日 pattern.
        assertTrue(text(detail, R.id.textview_applytime_detail).startsWith(
                new java.text.SimpleDateFormat("yyyy年MM月dd日").format(new java.util.Date())));
        assertTrue(text(detail, R.id.textview_appdetail_titile_time).startsWith("13天"));
        ListView others = detail.findViewById(R.id.listview_applydetail_othersplan);
        assertEquals(1, others.getAdapter().getCount());

        // Applying again from the detail starts the apply screen with just this one plan, and not
        // for a result.
        click(detail, R.id.btn_applydetail_apply);
        Intent again = shadowOf(detail).getNextStartedActivity();
        assertEquals(ApplyForLoanCarActivity.class.getName(), again.getComponent().getClassName());
        assertEquals(1, ((ArrayList<?>) again.getSerializableExtra("applylist")).size());

        // Cancelling goes through the confirmation dialog. The detail then finishes with result
        // code 15, and the server keeps only one of the application's two plans.
        click(detail, R.id.btn_applydetail_cancel);
        confirmDialog();
        waitFor(detail::isFinishing);
        assertEquals("取消申请成功", toast());
        assertEquals(15, shadowOf(detail).getResultCode());
        assertEquals(1, server.applySoluIds(u.id).size());
    }

    @Test
    public void detailConfirmsAPassedPlanWhichThenWaitsForTheContract() throws Exception {
        Accounts.User u = loggedIn();
        // With a single offer, applySoluIds holds one id after submitting, and that is the plan
        // the bank passes.
        int applyId = apply(u.id, "大众", "速腾", "7336");
        submit(u.id, server.addApplicant(u.id, "李四", "13700000001", "11010519491231002X"), applyId);
        int plan = server.applySoluIds(u.id).get(0);
        server.bankDecision(plan, true);
        ActivityMyApplyDetail mine = Robolectric.buildActivity(ActivityMyApplyDetail.class,
                new Intent().putExtra("bundletype", 1)).setup().get();
        ListView list = mine.findViewById(R.id.listview_myapply_list);
        waitForRows(list, 1);
        shadowOf(list).performItemClick(0);
        ActivityApplyDetail detail = next(mine, ActivityApplyDetail.class);
        assertEquals("已通过", text(detail, R.id.textview_appdetail_status));
        // A passed plan shows the relative_applydetail_bank_loanlimit_notthesame panel. The
        // pass-time row appears once the detail data arrives.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.relative_applydetail_bank_loanlimit_notthesame).getVisibility());
        waitFor(() -> detail.findViewById(R.id.linear_passtime).getVisibility() == View.VISIBLE);
        // Confirming the loan from the detail finishes the screen and records the plan as
        // confirmed, the same state the list's confirm button gives.
        click(detail, R.id.btn_applydetail_confirm_loan);
        confirmDialog();
        waitFor(detail::isFinishing);
        assertEquals("贷款成功", toast());
        assertEquals("confirmed", server.phaseState(plan));

        server.advance(plan);
        // The bottom button bar of the grant tab is hidden from the start, before any rows have
        // loaded.
        ActivityMyApplyDetail grant = Robolectric.buildActivity(ActivityMyApplyDetail.class,
                new Intent().putExtra("bundletype", 2)).setup().get();
        assertEquals(View.GONE, grant.findViewById(R.id.relative_applyinfo_save).getVisibility());
        ListView granted = grant.findViewById(R.id.listview_myapply_list);
        waitForRows(granted, 1);
        shadowOf(granted).performItemClick(0);
        ActivityApplyDetail signing = next(grant, ActivityApplyDetail.class);
        // The advanced plan now shows 待签合同 with its confirm time and contract note, and the dealer
        // name given in apply() appears again here.
        assertEquals("待签合同", text(signing, R.id.textview_appdetail_status));
        waitFor(() -> signing.findViewById(R.id.linear_confirmtime).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, signing.findViewById(R.id.relative_applydetail_contractsnote).getVisibility());
        assertEquals("城东车行", text(signing, R.id.textview_applydetail_4sdetail_namedetail));
    }
}
