package com.sybevik.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;

/**
 * One location client for the app. start() asks for a fix; when one comes, getLocation() holds it
 * and the listener hears onLocated() on the main thread.
 */
public final class LocationHelper implements BDLocationListener {
    private static LocationHelper instance;
    private final LocationClient client;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private LocationListener listener;
    private BDLocation location;

    private LocationHelper(Context context) {
        // The application context keeps this long-lived singleton from holding on to an activity.
        client = new LocationClient(context.getApplicationContext());
        client.registerLocationListener(this);
    }

    /**
     * The context is not used.
     */
    public static synchronized boolean isInitialized(Context context) {
        return instance != null;
    }

    public static synchronized void initialize(Context context) {
        if (instance == null) {
            instance = new LocationHelper(context);
        }
    }

    public static synchronized LocationHelper getInstance(Context context) {
        initialize(context);
        return instance;
    }

    /** Asks for a fix: starts the client, or asks again if a screen before started it. */
    public final void start() {
        if (client.isStarted()) {
            client.requestLocation();
        } else {
            client.start();
        }
    }

    public final void setLocationListener(LocationListener listener) {
        this.listener = listener;
    }

    /** A screen that leaves: if it is still the listener, it is forgotten and locating stops. */
    public final void stop(LocationListener owner) {
        // A screen that is no longer the listener leaves the client running for the current one.
        if (listener == owner) {
            listener = null;
            client.stop();
        }
    }

    public final BDLocation getLocation() {
        return location;
    }

    @Override
    public void onReceiveLocation(final BDLocation fix) {
        // Null fixes are ignored and the last location is kept.
        if (fix == null) {
            return;
        }
        // location and listener are touched only on the main thread; fixes from other threads are
        // posted there.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            deliver(fix);
        } else {
            handler.post(new Runnable() {
                public void run() {
                    deliver(fix);
                }
            });
        }
    }

    private void deliver(BDLocation fix) {
        // Stored even with no listener, so getLocation returns it later.
        location = fix;
        if (listener != null) {
            listener.onLocated();
        }
    }
}
