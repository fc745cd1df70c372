/*
 * Robolectric tests cover the applicant list and the add-or-show applicant screen against the stub
 * server. Choosing a row returns code 17 with the chosen ProposerModel. Adding an applicant needs
 * a valid phone, the SMS code, two ID-card photos, one licence photo and a valid ID number, and
 * the checks run in that order. An existing applicant's photos open only after its phone passes
 * the SMS check, and the applicant can then be deleted. The list, row and photosBack helpers build
 * the screens and stand in for the photo screen's answer.
 */
package com.sybevik.activity;

import static com.sybevik.activity.AccountJobsTest.click;
import static com.sybevik.activity.AccountJobsTest.deliverSms;
import static com.sybevik.activity.AccountJobsTest.loggedIn;
import static com.sybevik.activity.AccountJobsTest.next;
import static com.sybevik.activity.AccountJobsTest.text;
import static com.sybevik.activity.AccountJobsTest.toast;
import static com.sybevik.activity.AccountJobsTest.type;
import static com.sybevik.activity.AccountJobsTest.waitForToast;
import static com.sybevik.activity.MyApplicationsTest.confirmDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sybevik.AppTest;
import com.sybevik.entity.PicTypeSerial;
import com.sybevik.entity.ProposerModel;
import com.sybevik.leapfrogcar.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;

import stubserver.Accounts;

/** Issue 9: applicants: the list and choosing one, adding one, viewing one after its phone is checked, deleting it. */
public class ApplicantsTest extends AppTest {

    /**
     * A valid ID number; the screens show it masked as 110***********002X, with the first three
     * and last four characters kept.
     */
    static final String ID = "11010519491231002X";

    /** The list as the apply screen opens it, with its current applicant. */
    static ActivitySelectProposer list(int current, int rows) {
        ProposerModel p = new ProposerModel();
        p.id = current;
        // The current applicant reaches the list as the selectproposer extra, with only its id
        // set.
        ActivitySelectProposer sel = Robolectric.buildActivity(ActivitySelectProposer.class,
                new Intent().putExtra("selectproposer", p)).setup().get();
        ListView list = sel.findViewById(R.id.list_selectproposer);
        // Rows arrive from the server after setup, so the helper polls until the adapter holds the
        // expected number of rows.
        waitFor(() -> list.getAdapter().getCount() == rows);
        return sel;
    }

    static View row(ActivitySelectProposer sel, int i) {
        ListView list = sel.findViewById(R.id.list_selectproposer);
        // Passing a null convertView makes the adapter inflate a fresh row, whose children can be
        // read and clicked outside the list's layout.
        return list.getAdapter().getView(i, null, list);
    }

    /** Answers the photo screen the way it answers: the request's code, PicTypeArray of uploads. */
    static void photosBack(ActivityAddApplyUser add, int userId, String kind, int n) {
        ShadowActivity.IntentForResult asked = shadowOf(add).getNextStartedActivityForResult();
        // Before answering, the helper checks that the screen really asked for the photo screen,
        // with the title that matches the kind.
        assertEquals(ActivityCameraSelectPic.class.getName(), asked.intent.getComponent().getClassName());
        assertEquals(kind.equals("idCard") ? "身份证" : "驾驶证", asked.intent.getStringExtra("PICTITLENAME"));
        ArrayList<PicTypeSerial> pics = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            PicTypeSerial p = new PicTypeSerial();
            // Each fake photo is registered as an upload on the server, so its resourceId names a
            // file the server holds.
            p.resourceId = server.addUpload(userId, kind);
            pics.add(p);
        }
        // Code 13 answers an ID-card request and 14 a licence one; the add screen counts the
        // entries of PicTypeArray to show 2张 or 1张.
        shadowOf(add).receiveResult(asked.intent, kind.equals("idCard") ? 13 : 14, new Intent().putExtra("PicTypeArray", pics));
    }

    @Test
    public void chooseAnApplicantFromTheList() throws Exception {
        Accounts.User u = loggedIn();
        int first = server.addApplicant(u.id, "李四", "13700000001", ID);
        server.addApplicant(u.id, "王五", "13700000003", "440524188001010014");
        ActivitySelectProposer sel = list(first, 2);
        assertEquals("选择申请人", text(sel, R.id.menutop_title));
        View second = row(sel, 1);
        assertEquals("王五", ((TextView) second.findViewById(R.id.textviewname)).getText().toString());
        // 440524188001010014 has 18 characters and is shown as its first 3, then 11 stars, then
        // its last 4.
        assertEquals("440***********0014", ((TextView) second.findViewById(R.id.textviewcardidnumber)).getText().toString());
        // The row's select button finishes the list at once with code 17 and the row's
        // ProposerModel.
        second.findViewById(R.id.imagebtn_selectitem).performClick();
        assertTrue(sel.isFinishing());
        assertEquals(17, shadowOf(sel).getResultCode());
        ProposerModel chosen = (ProposerModel) shadowOf(sel).getResultIntent().getSerializableExtra("selectproposer");
        assertEquals("王五", chosen.name);
    }

    @Test
    public void addAnApplicantWithSmsCodeIdCheckAndPhotos() throws Exception {
        Accounts.User u = loggedIn();
        // Current id 0 and no rows: this user has no applicants yet.
        ActivitySelectProposer sel = list(0, 0);
        click(sel, R.id.btn_addproposer);
        ActivityAddApplyUser add = next(sel, ActivityAddApplyUser.class);
        assertEquals(View.VISIBLE, add.findViewById(R.id.btn_activityaddapplyuser_confirm).getVisibility());
        type(add, R.id.edit_activityaddapplyuser_name, "赵六");
        // A seven-digit number is rejected with a toast before any code is requested.
        type(add, R.id.edit_activityaddapplyuser_phone, "1370000");
        click(add, R.id.textview_activityaddapplyuser_sendidentity);
        assertEquals("请输入正确的手机号码", toast());
        type(add, R.id.edit_activityaddapplyuser_phone, "13700000002");
        click(add, R.id.textview_activityaddapplyuser_sendidentity);
        waitForToast("验证码发送成功");
        // While the resend wait runs, the send button shows a countdown ending in 秒.
        assertTrue(text(add, R.id.textview_activityaddapplyuser_sendidentity).endsWith("秒"));
        // Delivering the SMS fills the code field by itself, so the test types no code.
        deliverSms(server.lastSms("13700000002"));
        assertEquals(server.smsCode("13700000002"), text(add, R.id.edit_activityaddapplyuser_identitycard));
        // This number differs from ID only in its last character; it is accepted while typing and
        // rejected only at confirm.
        type(add, R.id.edit_activityaddapplyuser_idcardid, "110105194912310021");

        click(add, R.id.btn_activityaddapplyuser_confirm);
        // Confirm checks photos before the ID number: two ID-card photos and one licence photo are
        // required.
        assertEquals("请上传两张身份证照片\n一张驾驶证照片", toast());
        click(add, R.id.imagebtn_activityaddapplyuser_idcard);
        photosBack(add, u.id, "idCard", 2);
        assertEquals("2张", text(add, R.id.text_activityaddapplyuser_idcardnum));
        click(add, R.id.layout_activityaddapplyuser_driverlisence);
        photosBack(add, u.id, "drivingLicense", 1);
        assertEquals("1张", text(add, R.id.text_activityaddapplyuser_drivinglicencepicnum));

        click(add, R.id.btn_activityaddapplyuser_confirm);
        assertEquals("您的身份证号码有误，请重新输入", toast());
        // The rejected confirm sent nothing to the server.
        assertEquals(0, server.applicantCount(u.id));
        type(add, R.id.edit_activityaddapplyuser_idcardid, ID);
        click(add, R.id.btn_activityaddapplyuser_confirm);
        // Saving is answered by the server, so the test waits for the screen to finish.
        waitFor(add::isFinishing);
        assertEquals("新的申请人保存成功", toast());
        assertEquals(1, server.applicantCount(u.id));
        assertEquals(17, shadowOf(add).getResultCode());
        ProposerModel saved = (ProposerModel) shadowOf(add).getResultIntent().getSerializableExtra("selectproposer");
        assertEquals(ID, saved.idCard);
        assertTrue(saved.id > 0);
    }

    @Test
    public void viewAnApplicantOnlyAfterItsPhoneIsCheckedThenDeleteIt() throws Exception {
        Accounts.User u = loggedIn();
        int id = server.addApplicant(u.id, "李四", "13700000001", ID);
        ActivitySelectProposer sel = list(id, 1);
        shadowOf((ListView) sel.findViewById(R.id.list_selectproposer)).performItemClick(0);
        ActivityAddApplyUser show = next(sel, ActivityAddApplyUser.class);
        // An existing applicant opens in show mode, with its ID masked and the fields locked.
        assertEquals("110***********002X", text(show, R.id.edit_activityaddapplyuser_idcardid));
        assertFalse(show.findViewById(R.id.edit_activityaddapplyuser_name).isEnabled());
        click(show, R.id.imagebtn_activityaddapplyuser_idcard);
        // Photos are blocked in show mode until the phone has been checked.
        assertEquals("为了保障用户隐私，请先校验手机号码", toast());

        click(show, R.id.textview_activityaddapplyuser_sendidentity);
        waitForToast("验证码发送成功");
        // A wrong code typed before the SMS arrives fails the check with a toast.
        type(show, R.id.edit_activityaddapplyuser_identitycard, "0000");
        click(show, R.id.textview_activityaddapplyuser_checkidentity);
        waitForToast("您的验证码有误，请重新输入");
        // Delivering the SMS replaces the field with the right code, so the second check passes.
        deliverSms(server.lastSms("13700000001"));
        click(show, R.id.textview_activityaddapplyuser_checkidentity);
        waitForToast("手机号校验成功，可以查看相关内容！");
        click(show, R.id.imagebtn_activityaddapplyuser_idcard);
        Intent photos = shadowOf(show).getNextStartedActivity();
        assertEquals(ActivityCameraSelectPic.class.getName(), photos.getComponent().getClassName());
        // From show mode the photo screen opens view-only, with PICDELETE false and the two stored
        // ID-card photos.
        assertFalse(photos.getBooleanExtra("PICDELETE", true));
        assertEquals(2, ((ArrayList<?>) photos.getSerializableExtra("PicTypeArray")).size());

        // Deleting needs the dialog's confirmation; the screen then finishes and the server holds
        // no applicants.
        click(show, R.id.btn_activitydeleteapplyuser);
        confirmDialog();
        waitFor(show::isFinishing);
        assertEquals("删除成功", toast());
        assertEquals(0, server.applicantCount(u.id));
    }
}
