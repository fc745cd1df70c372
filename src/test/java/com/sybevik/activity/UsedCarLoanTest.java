/*
 * Robolectric tests for the used-car loan path and its list of financing plans from the stub
 * server. The first test walks the used-car tab form, the price and dealer screen and the detail
 * screen, including the down-payment slider. plansScreen builds the detail screen directly from a
 * UsedCarInputEntity passed as the "USEDCARINPUT" extra, so the filter, sort, favourite and apply
 * tests all start from the same car. monthly reads a row's monthly payment from the adapter.
 * Popups are found as the application's latest PopupWindow, so each must be read right after the
 * click that opens it.
 */
package com.sybevik.activity;

import static com.sybevik.activity.AccountJobsTest.click;
import static com.sybevik.activity.AccountJobsTest.loggedIn;
import static com.sybevik.activity.AccountJobsTest.next;
import static com.sybevik.activity.AccountJobsTest.text;
import static com.sybevik.activity.AccountJobsTest.toast;
import static com.sybevik.activity.AccountJobsTest.type;
import static com.sybevik.activity.MyApplicationsTest.tick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.sybevik.AppTest;
import com.sybevik.entity.FinancialPlanUI;
import com.sybevik.entity.UsedCarInputEntity;
import com.sybevik.leapfrogcar.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Calendar;

import stubserver.Accounts;

/** Issue 9: a used-car loan from the used-car tab, through price and dealer, to its plans. */
public class UsedCarLoanTest extends AppTest {

    @Test
    public void usedCarTabToPriceToPlans() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.main_menu_usedcar);
        type(main, R.id.edittext_buyusedcar_brand, "大众");
        type(main, R.id.edittext_buyusedcar_modell, "速腾");
        // With the licence time and mileage still empty, the loan button shows a toast and starts
        // nothing.
        click(main, R.id.btn_fragmentusedcar_loan);
        assertEquals("您有必填项未填，请继续完善", toast());
        assertNull(shadowOf(main).getNextStartedActivity());

        click(main, R.id.btn_buyusdcar_time);
        PopupWindow picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(picker.isShowing());
        // Confirming without changes must give 15 June three years before the current year, which
        // the next lines compute from the calendar.
        picker.getContentView().findViewById(R.id.submit).performClick();
        int year = Calendar.getInstance().get(Calendar.YEAR) - 3;
        assertEquals(year + "-6-15", text(main, R.id.btn_buyusdcar_time));

        // "16" is refused and cleared. "3.456" is cut to two decimals, giving 3.45 rather than
        // 3.46.
        type(main, R.id.btn_buyusdcar_mileage, "16");
        assertEquals("", text(main, R.id.btn_buyusdcar_mileage));
        type(main, R.id.btn_buyusdcar_mileage, "3.456");
        assertEquals("3.45", text(main, R.id.btn_buyusdcar_mileage));
        click(main, R.id.btn_fragmentusedcar_loan);

        ActivityInputUsedCarInfo info = next(main, ActivityInputUsedCarInfo.class);
        // 3 falls below the 4–200 range the toast names, so submission is refused; 12.5 passes.
        type(info, R.id.edittext_activitybuyusedcar_price, "3");
        click(info, R.id.btn_activitybuyusedcar_submit);
        assertEquals("请输入4万至200万之间的车价", toast());
        type(info, R.id.edittext_activitybuyusedcar_price, "12.5");
        type(info, R.id.edittext_activitybuyusedcar_4sname, "城东车行");
        click(info, R.id.btn_activitybuyusedcar_submit);

        ActivityUsedCarDetail detail = next(info, ActivityUsedCarDetail.class);
        UsedCarInputEntity car = detail.usedCarInput;
        assertEquals("速腾", car.strModel);
        assertEquals("城东车行", car.strUsedCarName);
        assertEquals("大众-速腾", text(detail, R.id.text_usedcardetail_carstyle));
        // 12.5万 is 125000, so a 3成 down payment is 37500, as checked below.
        assertEquals("12.5万", text(detail, R.id.text_usedcardetail_carprice));
        assertEquals("3.45万公里", text(detail, R.id.text_usedcardetail_driveingmile));
        ListView plans = detail.findViewById(R.id.list_usedcardetail_loanschemesort);
        waitFor(() -> plans.getAdapter().getCount() > 0);
        assertEquals("36期", text(detail, R.id.text_usedcardetail_payperiods_num));

        // the down payment dragged to 6.8成 snaps to 7成: the lowest monthly payment follows at once,
        // the list once confirmed (only a plan that allows 7成 is left)
        assertEquals("37500(3成)", text(detail, R.id.text_usedcardetail_downpayment_num));
        // The cheapest monthly payment at 3成 is kept before the slider moves and is checked once
        // the new value has arrived.
        String lowest3 = text(detail, R.id.text_usedcardetail_monthpay_num);
        click(detail, R.id.usedcardetail_imagebtn_more_param);
        detail.downPaymentSeekBar.setProgress(68);
        // setProgress does not fire the stop-tracking callback, so it is invoked directly. The
        // listener must snap 68 to 70, and 7成 of 125000 is 87500.
        shadowOf(detail.downPaymentSeekBar).getOnSeekBarChangeListener().onStopTrackingTouch(detail.downPaymentSeekBar);
        assertEquals(70, detail.downPaymentSeekBar.getProgress());
        assertEquals("87500(7成)", text(detail, R.id.text_usedcardetail_downpayment_num));
        waitFor(() -> text(detail, R.id.text_usedcardetail_monthpay_num).equals("1156起")); // 37500 at 6.9 %, 36 months
        assertEquals("2698起", lowest3);
        // The latest popup is the parameter popup opened above. Confirming it must leave one plan
        // whose monthly payment matches the header.
        PopupWindow param = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        param.getContentView().findViewById(R.id.pop_sure_param).performClick();
        waitFor(() -> plans.getAdapter().getCount() == 1);
        assertEquals("1156", monthly(plans, 0));
    }

    /** The car J2 hands on: 12.5万, licensed three years ago, 3.45万公里. */
    static ActivityUsedCarDetail plansScreen() {
        UsedCarInputEntity car = new UsedCarInputEntity();
        car.strBrand = "大众";
        car.strModel = "速腾";
        car.strDriveingmile = "3.45";
        car.strLicenseTime = (Calendar.getInstance().get(Calendar.YEAR) - 3) + "-6-15";
        car.strUsedCarprice = "12.5";
        car.strUsedCarName = "";
        car.strUsedCarPhone = "";
        ActivityUsedCarDetail detail = Robolectric.buildActivity(ActivityUsedCarDetail.class,
                new Intent().putExtra("USEDCARINPUT", car)).setup().get();
        ListView plans = detail.findViewById(R.id.list_usedcardetail_loanschemesort);
        waitFor(() -> plans.getAdapter().getCount() > 0);
        return detail;
    }

    @Test
    public void monthlyRangeStaysWhenTheFilterIsClosedByATapOutside() {
        ActivityUsedCarDetail detail = plansScreen();
        ListView plans = detail.findViewById(R.id.list_usedcardetail_loanschemesort);
        detail.monthPayGrid.performItemClick(null, 2, 2); // 1000-3000 a month
        waitFor(() -> plans.getAdapter().getCount() > 0);
        click(detail, R.id.usedcardetail_imagebtn_more_param);
        PopupWindow filter = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Switching to 12 periods inside the 1000–3000 range must raise the lowest payment above
        // 3000.
        filter.getContentView().findViewById(R.id.pop_payperiod_12).performClick();
        waitFor(() -> text(detail, R.id.text_usedcardetail_monthpay_num).matches("[3-9]\\d{3}起")); // 12 months: all above 3000
        // a tap above the popup closes it and asks again within the range: no 12-month plan fits
        filter.getContentView().getRootView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, -5, 0));
        // A touch at y = -5 lies above the popup's root view, and the popup must close.
        assertFalse(filter.isShowing());
        waitFor(() -> "无".equals(text(detail, R.id.text_usedcardetail_monthpay_num)));
    }

    static String monthly(ListView plans, int row) {
        // Builds the row view straight from the adapter, with no recycled view, and reads its
        // monthly-payment text.
        View v = plans.getAdapter().getView(row, null, plans);
        return ((android.widget.TextView) v.findViewById(R.id.text_onecardetailloanitem_monthpay)).getText().toString();
    }

    @Test
    public void plansFilterSortTickFavouriteAndApply() {
        ActivityUsedCarDetail detail = plansScreen();
        ListView plans = detail.findViewById(R.id.list_usedcardetail_loanschemesort);
        int rows36 = plans.getAdapter().getCount();
        // The list is sorted ascending, so row 0 holds the cheapest 36-period payment.
        String cheapest36 = monthly(plans, 0);

        click(detail, R.id.usedcardetail_imagebtn_more_param);
        PopupWindow filter = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(filter.isShowing());
        filter.getContentView().findViewById(R.id.pop_payperiod_12).performClick();
        assertEquals("12期", text(detail, R.id.text_usedcardetail_payperiods_num));
        filter.getContentView().findViewById(R.id.pop_sure_param).performClick();
        waitFor(() -> !monthly(plans, 0).equals(cheapest36));
        // Fewer periods on the same loan must raise the cheapest monthly payment, and the rows
        // must stay in ascending order.
        assertTrue(Integer.parseInt(monthly(plans, 0)) > Integer.parseInt(cheapest36));
        int n = plans.getAdapter().getCount();
        for (int i = 1; i < n; i++) {
            assertTrue(Integer.parseInt(monthly(plans, i - 1)) <= Integer.parseInt(monthly(plans, i)));
        }

        // The sort button reverses the order, so the new first row must exceed the old last row.
        click(detail, R.id.btn_usedcardetail_loanschemesort);
        String low = monthly(plans, 0);
        waitFor(() -> !monthly(plans, 0).equals(low));
        assertTrue(Integer.parseInt(monthly(plans, 0)) > Integer.parseInt(monthly(plans, n - 1)));

        shadowOf(plans).performItemClick(0);
        // Clicking a row opens that single plan with its period and loan amount as the "applyloan"
        // extra.
        Intent plan = shadowOf(detail).getNextStartedActivity();
        assertEquals(OneLoanDetailActivity.class.getName(), plan.getComponent().getClassName());
        assertEquals(12, ((FinancialPlanUI) plan.getSerializableExtra("applyloan")).iperiod);
        assertEquals(87500, (int) ((FinancialPlanUI) plan.getSerializableExtra("applyloan")).iloanAmount); // 125000 less 3成

        click(detail, R.id.text_usedcardetail_collection);
        // Favouriting while logged out opens the login screen first.
        next(detail, ActivityLoginOrRegister.class);
        Accounts.User u = loggedIn();
        click(detail, R.id.text_usedcardetail_collection);
        // Once logged in, favouriting with no plan ticked is refused. After ticking row 0, the
        // server must hold one favourite for the user.
        assertEquals("请至少选择一个方案", toast());
        tick(plans, 0);
        click(detail, R.id.text_usedcardetail_collection);
        waitFor(() -> "收藏成功".equals(toast()));
        assertEquals(1, server.favouriteCount(u.id));

        tick(plans, 0);
        // Applying must pass the one ticked 12-period plan as "applylist", record one application
        // on the server and give a positive applyID.
        click(detail, R.id.text_usedcardetail_nowapply);
        waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
        Intent apply = shadowOf(detail).getNextStartedActivity();
        assertEquals(ApplyForLoanCarActivity.class.getName(), apply.getComponent().getClassName());
        @SuppressWarnings("unchecked")
        ArrayList<FinancialPlanUI> chosen = (ArrayList<FinancialPlanUI>) apply.getSerializableExtra("applylist");
        assertEquals(1, chosen.size());
        assertEquals(12, chosen.get(0).iperiod);
        assertEquals(1, server.applySoluIds(u.id).size());
        assertTrue(apply.getIntExtra("applyID", 0) > 0);
    }
}
