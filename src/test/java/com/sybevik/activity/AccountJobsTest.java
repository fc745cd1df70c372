/*
 * Robolectric tests that drive the account screens against the stub server: registering with an
 * SMS code, logging in, resetting the password, the user-centre tab, logging out and editing the
 * profile. Each test builds the screens itself. Started screens are followed with next, and
 * finished ones are answered with receiveResult or giveBack, since Robolectric does not start
 * activities on its own. Server replies arrive asynchronously, so assertions on their effects go
 * through waitFor or waitForToast. The tests share the login held in SybeVikApplication's static
 * userId and token, the "user_info" preferences and the server's user records. The static helpers
 * are package-visible so other tests can reuse them.
 */
package com.sybevik.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sybevik.AppTest;
import com.sybevik.SybeVikApplication;
import com.sybevik.leapfrogcar.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import stubserver.Accounts;

/** Issue 6: register, log in, reset the password, the user centre, log out and the profile. */
public class AccountJobsTest extends AppTest {

    /**
     * The number every test registers or logs in with; the server's users, sent messages and codes
     * are looked up by it.
     */
    static final String PHONE = "13812345678";

    /** The location fix is the device's, kept across tests: take it away again. */
    @org.junit.After
    public void noFix() {
        // With no fix, the city screen falls back to its default city, which
        // editProfileNameJobCityAndCameraAvatar expects.
        com.baidu.location.LocationClient.setFix(null);
    }

    // ---- support shared with SettingsJobsTest ----

    /** Delivers an SMS as the phone does: SMS_RECEIVED with one GSM SMS-DELIVER PDU (UCS2 text). */
    static void deliverSms(String text) {
        // UCS2 coding, byte 0x08 below, means 16-bit big-endian code units, so each character
        // takes two bytes.
        byte[] ud = text.getBytes(StandardCharsets.UTF_16BE);
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        pdu.write(0x00); // no SMSC
        pdu.write(0x04); // SMS-DELIVER
        // Address length counted in digits, followed by the type-of-address byte.
        pdu.write(8);    // sender "10690000"
        pdu.write(0x81);
        pdu.write(new byte[] {0x01, (byte) 0x96, 0x00, 0x00}, 0, 4);
        pdu.write(0x00); // PID
        pdu.write(0x08); // UCS2
        // Fills the seven-byte timestamp field that an SMS-DELIVER PDU carries after the coding
        // scheme.
        pdu.write(new byte[] {0x52, 0x21, 0x21, 0x21, 0x00, 0x00, 0x23}, 0, 7);
        // User-data length in bytes for UCS2: a 10-character text gives 20.
        pdu.write(ud.length);
        pdu.write(ud, 0, ud.length);
        Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED");
        // Extras laid out as the platform's SMS_RECEIVED broadcast carries them: an array of PDUs
        // and their format.
        sms.putExtra("pdus", new Object[] {pdu.toByteArray()});
        sms.putExtra("format", "3gpp");
        RuntimeEnvironment.getApplication().sendBroadcast(sms);
        // Idles so the app's receiver has run before the caller asserts on the filled field.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Text of the last toast, the app's own toast view included. */
    static String toast() {
        // Returns null when no toast has been shown yet, which waitForToast treats as not matched.
        Toast t = ShadowToast.getLatestToast();
        if (t == null) return null;
        // The app's own toasts use a custom view whose text is in this TextView; plain toasts fall
        // through to the shadow's text.
        if (t.getView() != null) {
            TextView tv = t.getView().findViewById(R.id.txt_poptoastlayout_content);
            if (tv != null) return tv.getText().toString();
        }
        return ShadowToast.getTextOfLatestToast();
    }

    static void waitForToast(String text) {
        // Comparing as text.equals(...) stays false instead of throwing while no toast exists.
        waitFor(() -> text.equals(toast()));
    }

    static void click(Activity a, int id) {
        View v = a.findViewById(id);
        assertNotNull("view " + id, v);
        // performClick returns true only when a click listener ran, so this also proves the view
        // was wired.
        assertTrue(v.performClick());
        // Runs whatever the click posted to the main looper before the caller goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Starts the next screen the given one started, as Android would. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T next(Activity from, Class<T> type) {
        // Takes one intent off the shadow's queue, so each call consumes the oldest screen not yet
        // followed.
        Intent i = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen started from " + from, i);
        assertEquals(type.getName(), i.getComponent().getClassName());
        // setup takes the new screen through create, start and resume, as a real launch would.
        return Robolectric.buildActivity(type, i).setup().get();
    }

    /** The app from its start with the user-centre tab open. */
    static MainActivity userCentre() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.main_menu_usercenter);
        // The settings row exists only in the user-centre tab, so finding it shows the tab is
        // open.
        assertNotNull(main.findViewById(R.id.personcenter_setting_layout));
        return main;
    }

    /** A user the server knows, logged in as the login screen leaves the app. */
    static Accounts.User loggedIn() {
        Accounts.User u = server.addUser(PHONE, "secret12");
        // Sets the login statics directly, skipping the login screen, so the screens act as for a
        // logged-in user.
        SybeVikApplication.userId = u.id;
        SybeVikApplication.token = u.token;
        return u;
    }

    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("user_info", Context.MODE_PRIVATE);
    }

    // ---- jobs ----

    @Test
    public void registerWithSmsCodeLogsIn() {
        MainActivity main = userCentre();
        click(main, R.id.textview_usrcenter_login);
        ActivityLoginOrRegister reg = next(main, ActivityLoginOrRegister.class);
        // The right title action switches the screen to register mode, which the title text
        // confirms.
        click(reg, R.id.textview_title_right);
        assertEquals("注册", text(reg, R.id.textview_title_midlle));

        type(reg, R.id.edittext_loginregiter_phonenum, PHONE);
        assertEquals(View.VISIBLE, reg.findViewById(R.id.textview_loginregister_sendidentify).getVisibility());
        click(reg, R.id.textview_loginregister_sendidentify);
        waitForToast("验证码发送成功");
        // After a successful send the button shows a countdown ending in the seconds unit.
        assertTrue(text(reg, R.id.textview_loginregister_sendidentify).endsWith("秒"));

        deliverSms(server.lastSms(PHONE));
        // The app reads the code out of the received SMS and types it into the code field itself.
        assertEquals(server.smsCode(PHONE), text(reg, R.id.edittext_loginregiter_identify));

        // Five characters keep the button disabled and six enable it, so here six is the shortest
        // password accepted.
        type(reg, R.id.edittext_loginregiter_password, "abc12");
        assertFalse(reg.findViewById(R.id.btn_login_or_register).isEnabled());
        type(reg, R.id.edittext_loginregiter_password, "abc123");
        assertTrue(reg.findViewById(R.id.btn_login_or_register).isEnabled());
        click(reg, R.id.btn_login_or_register);
        waitFor(reg::isFinishing);

        Accounts.User u = server.user(PHONE);
        assertNotNull(u);
        assertEquals(u.id, SybeVikApplication.userId);
        assertEquals(u.token, SybeVikApplication.token);
        assertEquals(PHONE, prefs().getString("phonenum", null));
        // Only the MD5 of the password is kept in the preferences, never the plain text.
        assertEquals(com.sybevik.util.PasswordEncoder.md5("abc123"), prefs().getString("password", null));
        assertEquals("注册成功", toast());
    }

    @Test
    public void logInWithPhoneAndPassword() {
        Accounts.User u = server.addUser(PHONE, "secret12");
        // A saved phone number prefills the login screen, leaving the password empty and the
        // button disabled.
        prefs().edit().putString("phonenum", PHONE).commit();
        MainActivity main = userCentre();
        click(main, R.id.relative_usrcenter_usrpic);
        ActivityLoginOrRegister login = next(main, ActivityLoginOrRegister.class);
        assertEquals(PHONE, text(login, R.id.edittext_loginregiter_phonenum));
        assertFalse(login.findViewById(R.id.btn_login_or_register).isEnabled());

        type(login, R.id.edittext_loginregiter_password, "wrong123");
        click(login, R.id.btn_login_or_register);
        waitForToast("帐号或密码错误，请重新输入");
        assertFalse(login.isFinishing());
        // Zero is the not-logged-in value, which the logout test also waits for.
        assertEquals(0, SybeVikApplication.userId);

        type(login, R.id.edittext_loginregiter_password, "secret12");
        click(login, R.id.btn_login_or_register);
        waitFor(login::isFinishing);
        assertEquals("登录成功", toast());
        assertEquals(u.id, SybeVikApplication.userId);
        assertEquals(server.user(PHONE).token, SybeVikApplication.token);
    }

    @Test
    public void resetPasswordBySmsThenLogIn() {
        server.addUser(PHONE, "oldpass1");
        ActivityLoginOrRegister login = Robolectric.buildActivity(ActivityLoginOrRegister.class,
                new Intent().putExtra("INPUTTYPE", true)).setup().get();
        click(login, R.id.textview_loginregister_forget);
        ActivityForgetPassWord step1 = next(login, ActivityForgetPassWord.class);
        type(step1, R.id.edit_forgetpassword_inputphone, PHONE);
        click(step1, R.id.text_forgetpassword_getcode);
        waitForToast("验证码发送成功");
        String sms = server.lastSms(PHONE);
        // Keeps the text up to the full-width colon and the two characters after it, so the code
        // field should hold just the code's first two characters; the full message then replaces
        // them with the whole code.
        deliverSms(sms.substring(0, sms.indexOf("：") + 3)); // the first part of a split message
        assertEquals(server.smsCode(PHONE).substring(0, 2), text(step1, R.id.image_forgetpassword_inputcheckcode));
        deliverSms(sms);
        assertEquals(server.smsCode(PHONE), text(step1, R.id.image_forgetpassword_inputcheckcode));
        click(step1, R.id.btn_forgetpassword_next);
        waitFor(step1::isFinishing);

        // The same screen class serves as step two, started again by step one.
        ActivityForgetPassWord step2 = next(step1, ActivityForgetPassWord.class);
        assertEquals("输入新密码", text(step2, R.id.text_forgetpassword_one));
        // In step two the phone and code fields take the new password and its repetition.
        type(step2, R.id.edit_forgetpassword_inputphone, "newpass1");
        type(step2, R.id.image_forgetpassword_inputcheckcode, "newpass2");
        click(step2, R.id.btn_forgetpassword_next);
        // The mismatch is caught on the screen without a request, so the plain toast is already
        // there without waiting.
        assertEquals("两次输入的密码不一样", ShadowToast.getTextOfLatestToast());
        type(step2, R.id.image_forgetpassword_inputcheckcode, "newpass1");
        click(step2, R.id.btn_forgetpassword_next);
        waitFor(step2::isFinishing);
        assertEquals("密码修改成功", toast());

        // The login screen opened at the start is still live and is reused to log in with the new
        // password.
        type(login, R.id.edittext_loginregiter_phonenum, PHONE);
        type(login, R.id.edittext_loginregiter_password, "newpass1");
        click(login, R.id.btn_login_or_register);
        waitFor(login::isFinishing);
        assertEquals(server.user(PHONE).id, SybeVikApplication.userId);
    }

    @Test
    public void userCentreShowsTheUserAndOpensItsRows() {
        MainActivity main = userCentre();
        assertEquals(View.VISIBLE, main.findViewById(R.id.textview_usrcenter_login).getVisibility());
        // Logged out, the centre shows the login prompt and hides the logout row, and the
        // collection row leads to login instead.
        assertEquals(View.GONE, main.findViewById(R.id.personcenter_loginout_layout).getVisibility());
        click(main, R.id.personcenter_collection_layout);
        assertEquals(ActivityLoginOrRegister.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        Accounts.User u = loggedIn();
        u.nickname = "小王";
        // The user's icon is the id of an upload the server holds, stored as text.
        u.icon = "" + server.addUpload(u.id, "icon");
        // an application waiting for its applicant, made as the new-car screens make one
        post("apply/submit/apply", "userId=" + u.id + "&isNewCar=1&carId=10101&solunewIds=1312");
        // A fresh main screen, so the centre loads the now logged-in user's data from the server.
        MainActivity centre = userCentre();
        waitFor(() -> "小王".equals(text(centre, R.id.text_usrcenter_usrname)));
        assertEquals(PHONE, text(centre, R.id.text_usrcenter_usrphone));
        assertEquals(View.GONE, centre.findViewById(R.id.textview_usrcenter_login).getVisibility());
        // the avatar: a picture from the server, not the 16x16 stand-in shown before it and on failure
        android.widget.ImageView pic = centre.findViewById(R.id.relative_usrcenter_usrpic);
        waitFor(() -> pic.getDrawable() != null && pic.getDrawable().getIntrinsicWidth() > 16);
        waitFor(() -> badge(centre, R.id.image_applyfor) != null);
        // One application is waiting, so the apply icon shows "1" and the check icon has no badge.
        assertEquals("1", badge(centre, R.id.image_applyfor));
        assertEquals(null, badge(centre, R.id.image_check));

        int[] rows = {R.id.relativew_usrcenter_myapply, R.id.personcenter_collection_layout,
                R.id.personcenter_helper_layout, R.id.personcenter_setting_layout};
        Class<?>[] screens = {ActivityMyApplyDetail.class, MyCollectionFileActivity.class,
                ActivityHelpCenter.class, ActivitySettingCenter.class};
        // Rows and screens pair up by index, and each click pops exactly one started intent.
        for (int i = 0; i < rows.length; i++) {
            click(centre, rows[i]);
            assertEquals(screens[i].getName(), shadowOf(centre).getNextStartedActivity().getComponent().getClassName());
        }
        click(centre, R.id.personcenter_relation_layout);
        Dialog call = ShadowDialog.getLatestDialog();
        // The dialog's number is read back so the call intent can be checked against what the user
        // was shown.
        String number = ((TextView) call.findViewById(R.id.textview2)).getText().toString();
        call.findViewById(R.id.textview_call_right).performClick();
        Intent dial = shadowOf(centre).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        assertEquals("tel:" + number, dial.getDataString());
    }

    /** Posts a form to the server, as another screen of the app would. */
    static void post(String path, String form) {
        try {
            java.net.HttpURLConnection c = (java.net.HttpURLConnection)
                    new java.net.URL("http://" + server.address() + "/sybevik/" + path + ".shtml").openConnection();
            c.setDoOutput(true);
            c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
            String reply = new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            // The server's reply becomes the failure message when it does not start with a zero
            // code.
            assertTrue(reply, reply.startsWith("{\"code\":0"));
        } catch (java.io.IOException e) {
            // Wrapped so that callers need no throws clause and an I/O error fails the test.
            throw new AssertionError(e);
        }
    }

    /** Text of the badge shown on an icon of the user centre, or null. */
    static String badge(Activity main, int iconId) {
        View icon = main.findViewById(iconId);
        // The badge is a sibling of the icon in the same parent, so the parent must be a
        // ViewGroup.
        android.view.ViewGroup box = (android.view.ViewGroup) icon.getParent();
        for (int i = 0; i < box.getChildCount(); i++) {
            View c = box.getChildAt(i);
            // The first visible TextView other than the icon counts; a hidden one means no badge.
            if (c != icon && c instanceof TextView && c.getVisibility() == View.VISIBLE) {
                return ((TextView) c).getText().toString();
            }
        }
        return null;
    }

    @Test
    public void logOutFromTheUserCentre() {
        Accounts.User u = loggedIn();
        // Saving the phone and password shows which of them logout keeps: the phone stays, the
        // password is removed.
        prefs().edit().putString("phonenum", PHONE).putString("password", u.pwd).commit();
        MainActivity main = userCentre();
        waitFor(() -> main.findViewById(R.id.personcenter_loginout_layout).getVisibility() == View.VISIBLE
                && text(main, R.id.text_usrcenter_usrphone).equals(PHONE));
        click(main, R.id.personcenter_loginout_layout);
        waitFor(() -> SybeVikApplication.userId == 0);
        assertEquals("成功退出登录", toast());
        // Logging out also clears the token on the server.
        assertEquals(null, server.user(PHONE).token);
        assertEquals(View.VISIBLE, main.findViewById(R.id.textview_usrcenter_login).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.text_usrcenter_usrname).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.personcenter_loginout_layout).getVisibility());
        assertEquals(PHONE, prefs().getString("phonenum", null));
        assertEquals(null, prefs().getString("password", null));
    }

    /** Opens the profile from the user centre, once the centre has the user's info. */
    static UserInfoActivity openProfile(MainActivity main) {
        waitFor(() -> text(main, R.id.text_usrcenter_usrphone).equals(PHONE));
        click(main, R.id.imagebuttonusrdetail);
        return next(main, UserInfoActivity.class);
    }

    /**
     * The phone's media store: Android hands a camera request's file:// output to it (scan_file)
     * for apps targeting API < 30, and sends the camera the content:// uri it gives back.
     */
    public static final class MediaStoreStandIn extends android.content.ContentProvider {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            // Every call, whatever its method, is given this same content uri.
            out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/1"));
            return out;
        }

        @Override public boolean onCreate() { return true; }
        @Override public android.database.Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, android.content.ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, android.content.ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void editProfileNameJobCityAndCameraAvatar() {
        Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
        Accounts.User u = loggedIn();
        MainActivity main = userCentre();
        UserInfoActivity info = openProfile(main);
        // Empty profile fields show placeholder texts rather than blanks.
        assertEquals("请输入用户名", text(info, R.id.text_usrinfo_usrname));
        assertEquals("您还没有选择", text(info, R.id.text_usrinfo_job));
        assertEquals("您还没有选择", text(info, R.id.text_usrinfo_city));

        click(info, R.id.relative_usrinfo_usrname);
        ActivityChangeUsrname name = next(info, ActivityChangeUsrname.class);
        // An empty name is refused on the screen with a toast, and the screen stays open.
        type(name, R.id.edit_changeusrname, "");
        click(name, R.id.menutop_txtright);
        assertEquals("用户名输入不能为空", toast());
        assertFalse(name.isFinishing());
        type(name, R.id.edit_changeusrname, "小李");
        click(name, R.id.menutop_txtright);
        giveBack(info, name);
        // The profile saves to the server only after the child's result is handed back, hence the
        // wait.
        waitFor(() -> "小李".equals(server.user(PHONE).nickname));

        click(info, R.id.relative_usrinfo_job);
        ActivityChangeJob job = next(info, ActivityChangeJob.class);
        ListView jobs = job.findViewById(R.id.listview_joblistview);
        // The fourth job in the list; the server check below shows which value it saves.
        shadowOf(jobs).performItemClick(3);
        giveBack(info, job);
        waitFor(() -> "公务员".equals(server.user(PHONE).career));

        click(info, R.id.relative_usrinfo_city);
        ActivityChangeCity city = next(info, ActivityChangeCity.class);
        waitFor(() -> "浙江.杭州".equals(text(city, R.id.textviewlocation))); // no fix: the default
        ListView places = city.findViewById(R.id.listview_citylist);
        // The list first shows provinces; choosing one replaces the list with its cities, and the
        // saved value joins them with a dot.
        assertEquals("浙江", places.getAdapter().getItem(11));
        shadowOf(places).performItemClick(11);
        assertEquals("宁波", places.getAdapter().getItem(1));
        shadowOf(places).performItemClick(1);
        giveBack(info, city);
        waitFor(() -> "浙江.宁波".equals(server.user(PHONE).city));

        click(info, R.id.relative_usrinfo_usrpic);
        info.avatarPopup.getContentView().findViewById(R.id.btn_popcameraselectpic_camera).performClick();
        Intent camera = shadowOf(info).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera answers with no data, so the profile must use its own photoFile, which the
        // crop then receives.
        shadowOf(info).receiveResult(camera, Activity.RESULT_OK, null);
        assertEquals(Uri.fromFile(info.photoFile), crop(info));
        // The upload is done once the server has set the icon and the loading dialog has closed.
        waitFor(() -> !u.icon.isEmpty() && !info.loadingDialog.isShowing());
        assertTrue(server.hasFile(Integer.parseInt(u.icon)));

        click(info, R.id.menutop_btnreturn);
        // Leaving the profile returns result code 10, which the main screen takes as the signal to
        // refresh the user's name.
        assertEquals(10, shadowOf(info).getResultCode());
        shadowOf(main).receiveResult(info.getIntent(), 10, shadowOf(info).getResultIntent());
        assertEquals("小李", text(main, R.id.text_usrcenter_usrname));
        UserInfoActivity again = openProfile(main);
        assertEquals("小李", text(again, R.id.text_usrinfo_usrname));
        assertEquals("公务员", text(again, R.id.text_usrinfo_job));
        assertEquals("浙江.宁波", text(again, R.id.text_usrinfo_city));
        // The reopened profile reads the uploaded icon's id back from the server.
        assertEquals(u.icon, again.iconId);
    }

    @Test
    public void avatarFromTheAlbumThroughTheCrop() {
        Accounts.User u = loggedIn();
        UserInfoActivity info = openProfile(userCentre());
        click(info, R.id.relative_usrinfo_usrpic);
        info.avatarPopup.getContentView().findViewById(R.id.btn_popcameraselectpic_photos).performClick();
        Intent pick = shadowOf(info).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Uri picked = Uri.parse("content://media/external/images/media/7");
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        // An album pick goes to the crop with the picked uri itself rather than a file.
        assertEquals(picked, crop(info));
        waitFor(() -> !u.icon.isEmpty());
        assertTrue(server.hasFile(Integer.parseInt(u.icon)));
    }

    /** Answers the crop screen the profile started with a 300x300 picture; returns what it cropped. */
    static Uri crop(UserInfoActivity info) {
        Intent crop = shadowOf(info).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        Bitmap picture = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        picture.eraseColor(0xFF3366CC);
        // The crop's answer carries the picture as the "data" extra, as the profile reads it.
        shadowOf(info).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", picture));
        // The uri the crop was asked to cut, so callers can check where the picture came from.
        return crop.getData();
    }

    /** Hands a finished screen's result back to the profile that started it. */
    static void giveBack(UserInfoActivity info, Activity child) {
        // The child must have finished, or there would be no result to return.
        assertTrue(child.isFinishing());
        Intent started = child.getIntent();
        shadowOf(info).receiveResult(started, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        // Runs the profile's result handling and any request it posted before the caller waits on
        // the server.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
