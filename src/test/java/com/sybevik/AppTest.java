package com.sybevik;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

import stubserver.AppServer;

/** Base of the app's tests: one replacement server per JVM, pointed at by {@code sybevik.server}. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static AppServer server;

    static {
        // A static block runs once per loaded class, before any test method.
        server = new AppServer();
        try {
            server.start();
        } catch (java.io.IOException e) {
            // A static initialiser can't throw a checked exception.
            throw new RuntimeException(e);
        }
        System.setProperty("sybevik.server", server.address());
        // Stops the server when the JVM exits; no test stops it.
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
    }

    /** Clears what the server keeps per test (accounts, favourites, applications...). */
    @Before
    public void resetServer() {
        // Runs before each test of every subclass, ahead of the subclasses' own @Before methods.
        server.reset();
    }

    /** Idles the main looper until cond holds; fails after about 10 s. */
    protected static void waitFor(BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Runs the tasks posted to the main thread, such as replies handed back by network
            // threads.
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("condition not met within 10 s");
            try {
                // Gives background threads time to post before the next idle.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                fail("interrupted");
            }
        }
    }
}
