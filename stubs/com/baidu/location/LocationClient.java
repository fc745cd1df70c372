// Stand-in for the location service's client (com.baidu.location.LocationClient). There is no
// positioning here: a fix exists only once one is given with setFix (by a test or a run, as a
// device would get one). start() and requestLocation() hand it to the registered listeners on
// the main thread; without a fix they hear nothing.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    private static volatile BDLocation fix;

    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean started;

    public LocationClient(Context context) {
    }

    /** Gives the device a fix (null: none), reported from then on. */
    public static void setFix(BDLocation location) {
        fix = location;
    }

    public synchronized void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public synchronized void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    /** Starts locating; a fix already given is reported at once. */
    public void start() {
        synchronized (this) {
            if (started) {
                return;
            }
            started = true;
        }
        requestLocation();
    }

    public synchronized void stop() {
        started = false;
    }

    public synchronized boolean isStarted() {
        return started;
    }

    public BDLocation getLastKnownLocation() {
        return fix;
    }

    /**
     * Asks for a fix: 0 if asked, 1 if the client is not started, 2 if no listener is registered.
     * The listeners hear of it only when a fix has been given.
     */
    public int requestLocation() {
        final List<BDLocationListener> targets;
        synchronized (this) {
            if (!started) {
                return 1;
            }
            if (listeners.isEmpty()) {
                return 2;
            }
            targets = new ArrayList<BDLocationListener>(listeners);
        }
        final BDLocation location = fix;
        if (location != null) {
            handler.post(new Runnable() {
                public void run() {
                    for (BDLocationListener listener : targets) {
                        listener.onReceiveLocation(location);
                    }
                }
            });
        }
        return 0;
    }
}
