// Stand-in for the location service's client (com.baidu.location.LocationClient). There is no
// positioning here: the fix is the one given with setFix (by a test or a run, as a device would
// get one). start() and requestLocation() answer the registered listeners on the main thread
// every time; without a fix the answer is a location with no province and no city.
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

    /** Starts locating and asks for a fix. */
    public void start() {
        synchronized (this) {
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

    /** Asks for a fix; the listeners hear the answer. */
    public void requestLocation() {
        // Answers even before start() or after stop(), unlike the real client, which needs start()
        // first.
        final List<BDLocationListener> targets;
        synchronized (this) {
            targets = new ArrayList<BDLocationListener>(listeners);
        }
        final BDLocation location = fix != null ? fix : new BDLocation(null, null);
        handler.post(new Runnable() {
            public void run() {
                for (BDLocationListener listener : targets) {
                    listener.onReceiveLocation(location);
                }
            }
        });
    }
}
