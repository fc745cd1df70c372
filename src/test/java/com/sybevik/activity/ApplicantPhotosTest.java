/*
 * Robolectric tests drive the photo screen for ID cards through album and camera picks. They check
 * that each pick is uploaded to the AppTest server at reduced size, that a third ID photo is
 * refused, and that the detail viewer deletes one photo and reports back. A second test checks
 * that the apply-info screen counts the photo files saved on disk. The jpeg and pick helpers feed
 * both tests. Both tests depend on the login that loggedIn sets up and on the shared stub server.
 */
package com.sybevik.activity;

import static com.sybevik.activity.AccountJobsTest.click;
import static com.sybevik.activity.AccountJobsTest.loggedIn;
import static com.sybevik.activity.AccountJobsTest.text;
import static com.sybevik.activity.AccountJobsTest.toast;
import static com.sybevik.activity.AccountJobsTest.waitForToast;
import static com.sybevik.activity.MyApplicationsTest.confirmDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;

import com.sybevik.AppTest;
import com.sybevik.entity.PicTypeSerial;
import com.sybevik.leapfrogcar.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/** Issue 9: ID-card and licence photos: camera and album, upload, the counts allowed, the viewer and delete. */
public class ApplicantPhotosTest extends AppTest {

    /**
     * Builds a blank ARGB bitmap and compresses it to JPEG at quality 90, so only the pixel size
     * matters to the tests: jpeg(1600, 1200) decodes back with bounds 1600x1200.
     */
    static byte[] jpeg(int w, int h) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /** Taps the camera tile, then camera or album in the popup; returns what the screen asked for. */
    static ShadowActivity.IntentForResult pick(ActivityCameraSelectPic cam, int button) {
        GridView grid = cam.findViewById(R.id.gridview_cameralayout_grid);
        // The add tile is always the last grid item, so its position is the count minus one. With
        // no photos the count is 1 and the tile sits at position 0.
        int tile = grid.getAdapter().getCount() - 1;
        grid.performItemClick(null, tile, tile);
        // The popup is looked up as the latest one the application shadow has seen, so this must
        // follow the grid tap that opened it.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(button).performClick();
        // Taking the next started-for-result intent consumes it, so each pick call sees only the
        // request its own tap produced.
        return shadowOf(cam).getNextStartedActivityForResult();
    }

    @Test
    public void albumAndCameraPhotosUploadWithinTheCountThenViewAndDeleteOne() throws Exception {
        // Registers AccountJobsTest's MediaStoreStandIn provider under the MediaStore authority
        // before the screen starts, so media-store queries made by the screen reach it.
        Robolectric.setupContentProvider(AccountJobsTest.MediaStoreStandIn.class, MediaStore.AUTHORITY);
        loggedIn();
        // The extras carry the title, the folder name, whether deleting is allowed, and an empty
        // PicTypeArray, so the grid opens holding only the add tile.
        ActivityCameraSelectPic cam = Robolectric.buildActivity(ActivityCameraSelectPic.class, new Intent()
                .putExtra("PICTITLENAME", "身份证").putExtra("PICPATH", "idcard").putExtra("PICDELETE", true)
                .putExtra("PicTypeArray", new ArrayList<PicTypeSerial>())).setup().get();
        assertEquals("2.二代身份证需要完整提交正反面。", text(cam, R.id.text_cameralayout_mattersneedattentiondes2));
        GridView grid = cam.findViewById(R.id.gridview_cameralayout_grid);

        ShadowActivity.IntentForResult album = pick(cam, R.id.btn_popcameraselectpic_photos);
        assertEquals(Intent.ACTION_PICK, album.intent.getAction());
        Uri chosen = Uri.parse("content://media/external/images/media/7");
        byte[] photo = jpeg(1600, 1200);
        // The supplier builds a new stream on every open, so each read of the chosen uri starts at
        // the first byte of the same photo.
        shadowOf(cam.getContentResolver()).registerInputStreamSupplier(chosen, () -> new ByteArrayInputStream(photo));
        shadowOf(cam).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(chosen));
        waitForToast("上传成功");
        // One uploaded photo plus the add tile gives a count of 2.
        assertEquals(2, grid.getAdapter().getCount());
        // sent at half size: sampled by 2 for the 480x800 screen
        byte[] sent = new java.net.URL("http://" + server.address() + "/app/file/download/file.shtml?resourceId="
                + grid.getAdapter().getItem(0)).openStream().readAllBytes();
        // With inJustDecodeBounds set, decodeByteArray fills only outWidth and outHeight without
        // building pixels, which is enough to check 1600x1200 became 800x600.
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(sent, 0, sent.length, size);
        assertEquals("800x600", size.outWidth + "x" + size.outHeight);

        ShadowActivity.IntentForResult camera = pick(cam, R.id.btn_popcameraselectpic_camera);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The test writes the capture itself at cameraFile before delivering RESULT_OK.
        cam.cameraFile.getParentFile().mkdirs(); // the file the camera writes through the uri it was given
        try (FileOutputStream os = new FileOutputStream(cam.cameraFile)) {
            os.write(jpeg(900, 1400));
        }
        // The camera result carries no data intent, so the screen has to read the capture from
        // cameraFile rather than from the result.
        shadowOf(cam).receiveResult(camera.intent, Activity.RESULT_OK, null);
        // Two uploads plus the add tile give 3; the test polls until the second upload has been
        // added.
        waitFor(() -> grid.getAdapter().getCount() == 3);
        // Grid items are resource ids held as strings, so item 0 is parsed to ask the server
        // whether that file exists.
        int first = Integer.parseInt((String) grid.getAdapter().getItem(0));
        assertTrue(server.hasFile(first));

        // Position 2 is now the add tile; with two ID-card photos already present the screen
        // refuses a third and toasts instead of opening the popup.
        grid.performItemClick(null, 2, 2);
        assertEquals("身份证图片仅需两张", toast());

        grid.performItemClick(null, 0, 0);
        ShadowActivity.IntentForResult view = shadowOf(cam).getNextStartedActivityForResult();
        // Tapping a photo opens the viewer for result with request code 12, which the photo screen
        // later matches when the viewer answers.
        assertEquals(12, view.requestCode);
        ActivityShowDetailPhotos photos = Robolectric.buildActivity(ActivityShowDetailPhotos.class, view.intent).setup().get();
        ViewPager pager = photos.findViewById(R.id.viewpager_showdetailpic_pager);
        // The viewer pages over the two photos only; the add tile is not among its pages.
        assertEquals(2, pager.getAdapter().getCount());
        // The right top button deletes the photo on the current page, here page 0 holding first,
        // once the dialog is confirmed.
        click(photos, R.id.menutop_txtright);
        confirmDialog();
        waitFor(() -> pager.getAdapter().getCount() == 1);
        assertFalse(server.hasFile(first));
        click(photos, R.id.menutop_btnreturn);
        // The two activities were built separately, so the viewer's result code and intent are
        // handed to the photo screen by hand.
        assertEquals(12, shadowOf(photos).getResultCode());
        shadowOf(cam).receiveResult(view.intent, 12, shadowOf(photos).getResultIntent());
        // The deletion carried back in the result leaves one photo plus the add tile.
        assertEquals(2, grid.getAdapter().getCount());
        grid.performItemClick(null, 0, 0);
        view = shadowOf(cam).getNextStartedActivityForResult();
        photos = Robolectric.buildActivity(ActivityShowDetailPhotos.class, view.intent).setup().get();
        photos.onBackPressed(); // the phone's back key hands back no data
        // The back key's result goes through the same path; the grid staying at 2 shows that a
        // result without data changes nothing.
        shadowOf(cam).receiveResult(view.intent, shadowOf(photos).getResultCode(), shadowOf(photos).getResultIntent());
        assertEquals(2, grid.getAdapter().getCount());
        // the camera put away without a photo: the earlier capture is not sent again
        camera = pick(cam, R.id.btn_popcameraselectpic_camera);
        // A cancelled capture must not start an upload, which the hidden loading dialog confirms.
        shadowOf(cam).receiveResult(camera.intent, Activity.RESULT_CANCELED, null);
        assertFalse(cam.loadingDialog.isShowing());

        // The right top button finishes with code 13 and returns PicTypeArray holding the one
        // photo left.
        click(cam, R.id.menutop_txtright);
        assertTrue(cam.isFinishing());
        assertEquals(13, shadowOf(cam).getResultCode());
        ArrayList<?> kept = (ArrayList<?>) shadowOf(cam).getResultIntent().getSerializableExtra("PicTypeArray");
        assertEquals(1, kept.size());
    }

    @Test
    public void applyInfoCountsTheSavedPhotosAndOpensThePhotoScreen() throws Exception {
        // The apply-info screen counts files under filesDir, then the user id, then one folder per
        // kind; here driver holds one file, so the licence count reads 1张.
        int user = loggedIn().id;
        File saved = new File(RuntimeEnvironment.getApplication().getFilesDir(), user + "/driver/IMG_20240101_120000.jpg");
        saved.getParentFile().mkdirs();
        assertTrue(saved.createNewFile());
        ApplyinfoActivity info = Robolectric.buildActivity(ApplyinfoActivity.class).setup().get();
        assertEquals("申请资料", text(info, R.id.menutop_title));
        assertEquals("1张", text(info, R.id.text_applyinfo_drivinglicencepicnum));
        // The ID-card folder has no files yet, so its count view is hidden.
        assertEquals(View.INVISIBLE, info.findViewById(R.id.text_applyinfo_resicencepermitpicnum).getVisibility());

        click(info, R.id.imagebtn_applyinfo_resicencepermitpic);
        ShadowActivity.IntentForResult asked = shadowOf(info).getNextStartedActivityForResult();
        // The ID-card button opens the photo screen with request code 11.
        assertEquals(11, asked.requestCode);
        ActivityCameraSelectPic cam = Robolectric.buildActivity(ActivityCameraSelectPic.class, asked.intent).setup().get();
        assertEquals("身份证", text(cam, R.id.menutop_title));
        GridView grid = cam.findViewById(R.id.gridview_cameralayout_grid);
        // No ID-card uploads were passed in, so only the add tile shows.
        assertEquals(1, grid.getAdapter().getCount());
        click(cam, R.id.menutop_btnreturn);
        assertEquals(13, shadowOf(cam).getResultCode());
        // The file is created in the sibling idcard folder after the photo screen has closed but
        // before its result arrives. The 1张 that follows shows the count is reread from disk when
        // the result is handled.
        new File(saved.getParentFile().getParentFile(), "idcard/IMG_20240101_120500.jpg").createNewFile();
        shadowOf(info).receiveResult(asked.intent, 13, shadowOf(cam).getResultIntent());
        assertEquals("1张", text(info, R.id.text_applyinfo_resicencepermitpicnum));
    }
}
