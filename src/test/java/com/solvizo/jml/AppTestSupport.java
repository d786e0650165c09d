package com.solvizo.jml;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

import server.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helpers: one stand-in server per test JVM, reached through the jml.server setting that
 * BaseDomain reads, and waiting for the app's worker threads while the main looper is paused.
 */
public final class AppTestSupport {

    public static final String DAREN_MOBILE = "86:13800000000";
    public static final String DAREN_PASSWORD = "123456";

    private AppTestSupport() {
    }

    /** Starts the stand-in server once per JVM; call before any BaseDomain class loads. */
    public static synchronized void startServer() {
        if (System.getProperty("jml.server") == null) {
            try {
                int port = new StandInServer().start(0);
                System.setProperty("jml.server", "http://127.0.0.1:" + port);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Runs the main looper and waits for background work until the condition holds (10 s at most). */
    public static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (true) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("condition not reached in time");
                }
                Thread.sleep(20);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static void idle() {
        ShadowLooper.idleMainLooper();
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
