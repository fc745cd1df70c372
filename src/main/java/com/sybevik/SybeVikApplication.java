/*
 * Sets up process-wide state when the app starts. It creates the activity list and configures the
 * shared ImageLoader so that every network image URI passes through HttpRequest.toServer before
 * download. It also resets the login fields, picks the layout mode from the SDK level and reads
 * the push switch from the "user_info" preferences. The public static fields serve as shared
 * session state for other classes, and addActivity and removeActivity work only after onCreate has
 * created the list.
 */
package com.sybevik;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;

import com.analytics.agent.AnalyticsAgent;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.sybevik.util.HttpRequest;

import java.io.IOException;
import java.io.InputStream;

import java.util.ArrayList;
import java.util.HashMap;

public class SybeVikApplication extends Application {
    /**
     * Null until onCreate runs, so addActivity or removeActivity before then throws
     * NullPointerException; duplicates are allowed, and remove drops the first match.
     */
    private static ArrayList<Activity> activities;
    public static int userId;
    public static String token;
    public static String city;
    public static String channelId = "";
    public static boolean legacyLayout;
    public static boolean pushEnabled;

    public static SybeVikApplication instance;

    public static void addActivity(Activity act) {
        activities.add(act);
    }

    public static void removeActivity(Activity act) {
        activities.remove(act);
    }

    // 附带计数参数后上报统计事件
    public static void trackEvent(Context context, String eventId,
            HashMap<String, String> event) {
        // The caller's map is changed in place: every event gets a "__ct__" entry before it is
        // passed on to AnalyticsAgent.onEvent.
        event.put("__ct__", String.valueOf(255L));
        AnalyticsAgent.onEvent(context, eventId, event);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Stored first, so the static instance is available as soon as onCreate starts its setup.
        instance = this;

        activities = new ArrayList<Activity>();

        // 初始化ImageLoader
        Context context = getApplicationContext();
        ImageLoaderConfiguration config;
        // Priority NORM_PRIORITY - 2 is 3, below normal threads; LIFO loads the most recently
        // requested images first; the disk cache is 50 * 1024 * 1024 = 52,428,800 bytes.
        config = new ImageLoaderConfiguration.Builder(context)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .diskCacheSize(50 * 1024 * 1024) // 50 Mb
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .imageDownloader(new BaseImageDownloader(context) {
                    @Override
                    protected InputStream getStreamFromNetwork(String imageUri, Object extra) throws IOException {
                        // 图片地址同样按服务器地址设置转换
                        return super.getStreamFromNetwork(HttpRequest.toServer(imageUri), extra);
                    }
                })
                .writeDebugLogs()
                .build();
        // The shared ImageLoader must be initialised before any displayImage call, which the
        // adapters make.
        ImageLoader.getInstance().init(config);

        // Each process start begins with userId 0 and an empty token; nothing is read back from
        // storage for them here.
        userId = 0;
        token = "";

        // KITKAT is API level 19, so legacyLayout is true only below it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // 4.4及以上版本
            legacyLayout = false;
        } else {// 4.4以下版本
            legacyLayout = true;
        }

        // If "pushswitch" was never stored, push defaults to enabled.
        pushEnabled = this.getSharedPreferences("user_info",
                Context.MODE_PRIVATE).getBoolean("pushswitch", true);
    }

}
