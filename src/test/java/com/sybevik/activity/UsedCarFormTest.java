/*
 * Robolectric test of the stand-alone used-car form. It types a name and phone, fills the code
 * from an SMS the stub server sent, and picks brand, licence date and model from popup grids. It
 * then checks that a missing field and an over-limit price each block submission, and that a valid
 * form opens the plan detail screen carrying the typed values. openGrid and cell read a picker
 * popup's grid as the form shows it.
 */
package com.sybevik.activity;

import static com.sybevik.activity.AccountJobsTest.click;
import static com.sybevik.activity.AccountJobsTest.deliverSms;
import static com.sybevik.activity.AccountJobsTest.next;
import static com.sybevik.activity.AccountJobsTest.text;
import static com.sybevik.activity.AccountJobsTest.toast;
import static com.sybevik.activity.AccountJobsTest.type;
import static com.sybevik.activity.AccountJobsTest.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sybevik.AppTest;
import com.sybevik.entity.UsedCarInputEntity;
import com.sybevik.leapfrogcar.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Issue 9: the one-screen used-car form, started on its own, checks the phone by SMS code. */
public class UsedCarFormTest extends AppTest {

    /**
     * The phone is used both to type and to look up the SMS and code the stub server recorded for
     * it.
     */
    static final String PHONE = "13912345678";

    /**
     * The popup a button opens is found as the application's latest PopupWindow. The list behind
     * it must already have arrived.
     */
    private static GridView openGrid(InPutUsedCarInfoActivity form, int button) {
        click(form, button);
        PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return p.getContentView().findViewById(R.id.gridview_gridpopupwindow);
    }

    /**
     * Builds the view for position i straight from the adapter, with no recycled view, and reads
     * its text.
     */
    private static String cell(GridView grid, int i) {
        View v = grid.getAdapter().getView(i, null, grid);
        return ((TextView) v.findViewById(R.id.grid_item_tv)).getText().toString();
    }

    @Test
    public void formWithSmsCodeAndServerBrandsOpensThePlans() {
        InPutUsedCarInfoActivity form = Robolectric.buildActivity(InPutUsedCarInfoActivity.class).setup().get();
        type(form, R.id.edit_inputusedcar_inputname, "张三");
        type(form, R.id.edit_inputusedcar_inputphone, PHONE);
        click(form, R.id.text_inputusedcar_getcode);
        waitForToast("验证码发送成功");
        // The form must fill the code field by itself from the incoming SMS, which the next line
        // checks.
        deliverSms(server.lastSms(PHONE));
        assertEquals(server.smsCode(PHONE), text(form, R.id.edit_inputusedcar_inputidentifyingcode));

        // The lists are filled on the network thread without telling the grids, so a picker is
        // opened only once its list has arrived (the brand list is asked for twice).
        waitFor(() -> form.brands.size() == 2 * form.brandNames.size());
        GridView brands = openGrid(form, R.id.btn_inputusedcar_brandselect);
        assertEquals("大众", cell(brands, 0));
        // Picks position 0 with id 0. The brand button must then show that brand.
        brands.performItemClick(null, 0, 0);
        assertEquals("大众", text(form, R.id.btn_inputusedcar_brandselect));
        click(form, R.id.btn_inputusedcar_licensetimeselect);
        // Confirming the date picker without changes accepts its preset date.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.submit).performClick();
        // "13" is refused and the field is cleared, while "6.5" stays.
        type(form, R.id.edit_inputusedcar_cartimeselect, "13");
        assertEquals("", text(form, R.id.edit_inputusedcar_cartimeselect));
        type(form, R.id.edit_inputusedcar_cartimeselect, "6.5");
        type(form, R.id.edit_inputusedcar_usedcarprice, "200");
        click(form, R.id.btn_inputusedcarinfo_post); // no model yet
        assertEquals("亲，有必填项没有填", toast());
        assertNull(shadowOf(form).getNextStartedActivity());

        // The model list for the brand holds four entries, the last being 其他. Picking it reveals a
        // free-text model field.
        waitFor(() -> form.otherModelNames.size() == 4);
        GridView models = openGrid(form, R.id.btn_inputusedcar_carmodelselect);
        assertEquals("途观L", cell(models, 1));
        assertEquals("其他", cell(models, 3));
        models.performItemClick(null, 3, 3);
        assertEquals(View.VISIBLE, form.findViewById(R.id.edit_inputusedcar_othercarmodel).getVisibility());
        type(form, R.id.edit_inputusedcar_othercarmodel, "帕萨特");
        click(form, R.id.btn_inputusedcarinfo_post);
        // 200 is refused as over the loan limit, and no screen opens; 15 is accepted below.
        assertEquals("您的申请金额已达车贷上限，请重新输入", toast());
        assertNull(shadowOf(form).getNextStartedActivity());

        type(form, R.id.edit_inputusedcar_usedcarprice, "15");
        click(form, R.id.btn_inputusedcarinfo_post);
        // Submission waits on the network. peek leaves the intent in place so next can consume it.
        waitFor(() -> shadowOf(form).peekNextStartedActivity() != null);
        ActivityUsedCarDetail detail = next(form, ActivityUsedCarDetail.class);
        UsedCarInputEntity car = detail.usedCarInput;
        assertEquals("张三", car.strname);
        // The stub server gives 大众 the id "1". The typed free-text model is used as the model and
        // joined to the brand with a hyphen.
        assertEquals("1", car.strBrandId);
        assertEquals("帕萨特", car.strModel);
        assertEquals("大众-帕萨特", text(detail, R.id.text_usedcardetail_carstyle));
        ListView plans = detail.findViewById(R.id.list_usedcardetail_loanschemesort);
        waitFor(() -> plans.getAdapter().getCount() > 0);
    }
}
