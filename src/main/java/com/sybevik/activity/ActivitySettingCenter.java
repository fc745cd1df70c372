/*
 * Shows the settings screen. onCreate binds the title bar and the setting rows, sends their clicks
 * to onClick, and fills the push switch and the cache-size label from current state. onClick
 * closes the screen on the return button, opens the privacy, feedback or about screen, or asks for
 * confirmation before clearing the cache; CacheClearListener handles the answer. onPause and
 * onResume report this page to AnalyticsAgent under one page name so that its start and end events
 * pair up.
 */
package com.sybevik.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.analytics.agent.AnalyticsAgent;
import com.sybevik.SybeVikApplication;
import com.sybevik.dialog.ConfirmLoanDialog;
import com.sybevik.util.CacheSizeUtil;
import com.sybevik.leapfrogcar.R;
import com.sybevik.ui.SlideSwitch;

import java.util.ArrayList;

/**
 * 设置
 * */
public class ActivitySettingCenter extends BaseActivity implements View.OnClickListener {

    ImageView systemBarMenuImage;

    RelativeLayout privacyLayout;
    RelativeLayout feedbackLayout;
    RelativeLayout aboutLayout;
    RelativeLayout cleanCacheLayout;
    RelativeLayout pushLayout;

    TextView cacheSizeText;
    SlideSwitch pushSwitch;

    TextView titleText;
    ImageButton returnButton;
    FrameLayout topRightFrame;

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view id. The push row is registered as a listener in onCreate
        // but has no case here, so its clicks do nothing.
        switch (v.getId()) {
            case R.id.menutop_btnreturn: {
                finish();
                break;
            }
            case R.id.relative_setting_privacy: {
                Intent intent = new Intent(ActivitySettingCenter.this,
                        ActivityPrivacy.class);
                startActivity(intent);
                break;
            }
            case R.id.relative_setting_feedback: {
                Intent intent = new Intent(ActivitySettingCenter.this,
                        ActivityFeedBack.class);
                startActivity(intent);
                break;
            }
            case R.id.relative_settting_about: {
                Intent intent = new Intent(ActivitySettingCenter.this,
                        ActivityAbout.class);
                startActivity(intent);
                break;
            }

            // The dialog gets three strings in order, a question followed by two short answers.
            // What each choice does is up to CacheClearListener, which receives this activity.
            case R.id.relative_setting_cleancache: {
                ArrayList<String> dataList = new ArrayList<String>();
                dataList.add("清除缓存可以让浏览流畅，确定清除吗？");
                dataList.add("算了");
                dataList.add("清吧");
                ConfirmLoanDialog dialog = new ConfirmLoanDialog(
                        ActivitySettingCenter.this,
                        new CacheClearListener(ActivitySettingCenter.this),
                        dataList);
                dialog.show();
                break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settingcenter);
        systemBarMenuImage = (ImageView) findViewById(R.id.image_systembar_menu_top2);
        // When the legacy layout flag is set, the top system-bar image is removed from the layout
        // entirely (GONE, not INVISIBLE).
        if (SybeVikApplication.legacyLayout) {
            systemBarMenuImage.setVisibility(View.GONE);
        }

		/*
         * initialize title bar
		 */
        returnButton = (ImageButton) findViewById(R.id.menutop_btnreturn);
        topRightFrame = (FrameLayout) findViewById(R.id.frametopright);
        titleText = (TextView) findViewById(R.id.menutop_title);

		/*
         * initialize title body
		 */
        cacheSizeText = (TextView) findViewById(R.id.textview_setting_cleancache);
        aboutLayout = (RelativeLayout) findViewById(R.id.relative_settting_about);
        feedbackLayout = (RelativeLayout) findViewById(R.id.relative_setting_feedback);
        cleanCacheLayout = (RelativeLayout) findViewById(R.id.relative_setting_cleancache);
        pushLayout = (RelativeLayout) findViewById(R.id.relative_setting_pushswtich);
        privacyLayout = (RelativeLayout) findViewById(R.id.relative_setting_privacy);

        pushSwitch = (SlideSwitch) findViewById(R.id.slideswitch_setting_pushswtich);

        // The shared title bar is reused with a fixed title, and its right-side frame is hidden.
        titleText.setText("设置");
        topRightFrame.setVisibility(View.GONE);

        returnButton.setOnClickListener(this);
        aboutLayout.setOnClickListener(this);
        feedbackLayout.setOnClickListener(this);
        cleanCacheLayout.setOnClickListener(this);
        pushLayout.setOnClickListener(this);
        privacyLayout.setOnClickListener(this);

        // The switch starts from the application-wide pushEnabled flag, and changes go to
        // SettingsSwitchListener, so this activity keeps no push state of its own.
        pushSwitch.setChecked(SybeVikApplication.pushEnabled);
        pushSwitch.setText("", "");
        pushSwitch.setOnSwitchChangedListener(new SettingsSwitchListener(this));

        // If measuring the cache throws, the stack trace is printed and the label keeps its
        // initial text instead of onCreate failing.
        String cacheSize = "";
        try {
            cacheSize = CacheSizeUtil.getCacheSize(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        cacheSizeText.setText(cacheSize);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Page end is logged before the agent's pause, the reverse of onResume's start-then-resume
        // order.
        AnalyticsAgent.onPageEnd("SettingCenter");
        AnalyticsAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsAgent.onPageStart("SettingCenter");
        AnalyticsAgent.onResume(this);
    }
}
