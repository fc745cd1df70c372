/*
 * Shows a set of images in a swipeable pager and, when the caller allows it, deletes the current
 * image both locally and on the server. onCreate reads from the launching intent the image paths,
 * the matching picture ids, the starting index and the delete flag, and it wires the pager to a
 * circle indicator. Tapping delete opens a confirmation dialog whose choice comes back through
 * onChoose, which removes the file and sends request 1043. handleResponse parses the reply and
 * forwards success or error to mHandler. The return button hands the picture ids back to the
 * caller as result 12.
 */
package com.sybevik.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.analytics.agent.AnalyticsAgent;
import com.sybevik.SybeVikApplication;
import com.sybevik.dialog.ConfirmLoanDialog;
import com.sybevik.dialog.LoanListener;
import com.sybevik.entity.PicTypeSerial;
import com.sybevik.util.HttpRequest;
import com.sybevik.leapfrogcar.R;
import com.sybevik.net.ApkDownloader;
import com.sybevik.net.ResponseHandler;
import com.sybevik.viewpagerindicator.CirclePageIndicator;
import com.sybevik.viewpagerindicator.PageIndicator;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Photo Detail Show
 * */
public class ActivityShowDetailPhotos extends BaseFragmentActivity implements View.OnClickListener, LoanListener, ResponseHandler {

    ImageView systemBarMenuImage;

    // variables for vierpager
    ViewPager viewPager;
    /**
     * Paths of the shown images. Index i pairs with index i of picIds, and onChoose treats the
     * entry as a local file path.
     */
    ArrayList<String> imageUrls;
    ArrayList<String> picIds;
    com.sybevik.viewpagerindicator.ImagePagerAdapter pagerAdapter;
    PageIndicator pageIndicator;

    /**
     * Filled from picIds when the user returns, and cleared in onCreate so each launch starts
     * empty.
     */
    ArrayList<PicTypeSerial> picTypes = new ArrayList<PicTypeSerial>();

    TextView titleText;
    TextView deleteText;
    String picTitle;
    ImageButton searchButton;
    ImageButton returnButton;
    /**
     * Starts at the PICINDEX extra (0 if absent). It picks both the first page shown and the entry
     * that onChoose deletes.
     */
    int picIndex;// the picture index in the viewpager

    /**
     * Receives results from handleResponse: the request id as what on success, or what 80 with an
     * error text in obj on failure.
     */
    Handler mHandler = new ShowDetailPhotosHandler(this);

    @Override
    public final int handleResponse(String result, int requestId) {

        // Example: a reply of {"code":"0"} for request 1043 sends an empty message with what 1043.
        // A reply that is not JSON leaves code at its initial value and jsonObject null, so the
        // default error message with what 80 is sent.
        String code = "";
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(result);
            code = jsonObject.getString("code");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Only request 1043 has a success case; a success reply for any other id sends nothing.
        if ("0".equals(code)) {
            switch (requestId) {
                case 1043:
                    mHandler.sendEmptyMessage(requestId);
                    break;
            }
        } else {
            Message errorMsg = new Message();
            errorMsg.what = 80;
            errorMsg.obj = code;

            // For the delete request, obj is replaced by the server's "message" text and arg1
            // holds the request id. If "message" is absent, nothing is sent to the handler; a reply
            // that is not JSON takes the default error path.
            if (requestId == 1043 && jsonObject != null) {
                String errorMessage;
                try {
                    errorMessage = jsonObject.getString("message");
                    errorMsg.obj = errorMessage;
                    errorMsg.arg1 = requestId;
                    mHandler.sendMessage(errorMsg);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else {
                mHandler.sendMessage(errorMsg);
            }
        }
        // The return value is 0 whatever the outcome.
        return 0;
    }

    @Override
    public final void onChoose(int choice) {
        // Only choice 2 from the confirmation dialog acts; any other choice leaves the picture
        // untouched.
        if (choice == 2) {
            // The local file is deleted right away, before the server answers. A path with no file
            // is skipped without error.
            String deleteDir = imageUrls.get(picIndex);
            File deleteFile = new File(deleteDir);
            if (deleteFile.exists()) {
                deleteFile.delete();
            }
            // 在服务器上删除 图片id
            String picId = picIds.get(picIndex);
            HttpRequest request = new HttpRequest("https://203.0.113.10/app/file/delete.shtml", true, 1043, (byte) 0);
            // objId is the signed-in user id at the moment of deletion.
            request.addParam("objId", String.valueOf(SybeVikApplication.userId));
            request.addParam("fileInfoItemIds", picId);
            // The reply arrives in handleResponse with request id 1043, because this activity is
            // passed as the ResponseHandler.
            ApkDownloader.startRequest(request, getApplicationContext(), this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.menutop_btnreturn: {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // Each id must parse as an integer, or Integer.valueOf throws
                // NumberFormatException before the result is set.
                for (int i = 0; i < picIds.size(); i++) {
                    PicTypeSerial serial = new PicTypeSerial();
                    serial.resourceId = Integer.valueOf(picIds.get(i));
                    picTypes.add(serial);
                }
                bundle.putSerializable("PicTypeArray", picTypes);
                intent.putExtras(bundle);
                // The calling activity receives result code 12 with the PicTypeArray extra.
                setResult(12, intent);
                finish();
                break;
            }

            case R.id.menutop_txtright: {
                ArrayList<String> dataList = new ArrayList<String>();
                dataList.add("是否删除此照片？");
                dataList.add("再看看");
                dataList.add("删除");
                ConfirmLoanDialog dialog = new ConfirmLoanDialog(ActivityShowDetailPhotos.this, this, dataList);
                dialog.show();
                break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_showdetailphotos);

        picTypes.clear();
        systemBarMenuImage = (ImageView) findViewById(R.id.image_systembar_menu_top2);
        if (SybeVikApplication.legacyLayout) {
            systemBarMenuImage.setVisibility(View.GONE);
        }

        picTitle = getIntent().getStringExtra("PICTITLENAME");
        returnButton = (ImageButton) findViewById(R.id.menutop_btnreturn);
        titleText = (TextView) findViewById(R.id.menutop_title);
        searchButton = (ImageButton) findViewById(R.id.menutop_searchbtn);
        deleteText = (TextView) findViewById(R.id.menutop_txtright);

        titleText.setText(picTitle);
        searchButton.setVisibility(View.INVISIBLE);
        deleteText.setText("删除");

        returnButton.setOnClickListener(this);
        deleteText.setOnClickListener(this);

        imageUrls = getIntent().getStringArrayListExtra("ImageUrlList");
        picIds = getIntent().getStringArrayListExtra("PicIDList");
        picIndex = getIntent().getIntExtra("PICINDEX", 0);
        // The delete action is shown only when DELETEPIC is true. Otherwise it is INVISIBLE and
        // still keeps its space in the title bar.
        boolean deletable = getIntent().getBooleanExtra("DELETEPIC", false);
        if (deletable) {
            deleteText.setVisibility(View.VISIBLE);
        } else {
            deleteText.setVisibility(View.INVISIBLE);
        }

        pagerAdapter = new com.sybevik.viewpagerindicator.ImagePagerAdapter(getSupportFragmentManager(), imageUrls);
        viewPager = (ViewPager) findViewById(R.id.viewpager_showdetailpic_pager);
        viewPager.setAdapter(pagerAdapter);
        pageIndicator = (CirclePageIndicator) findViewById(R.id.viewpager_showdetailpic_indicator);

        // The indicator is attached to the pager before it is positioned, so that setCurrentItem
        // can move to the start index. Page changes reach ShowDetailPhotosPageListener through the
        // indicator rather than the pager.
        pageIndicator.setViewPager(viewPager);
        pageIndicator.setCurrentItem(picIndex);

        pageIndicator.setOnPageChangeListener(new ShowDetailPhotosPageListener(this));

    }

    @Override
    protected void onPause() {
        super.onPause();
        // The page name ShowDetailPhoto must match the one in onResume for the start and end
        // events to pair.
        AnalyticsAgent.onPageEnd("ShowDetailPhoto");
        AnalyticsAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsAgent.onPageStart("ShowDetailPhoto");
        AnalyticsAgent.onResume(this);
    }

}
