package com.solvizo.jml;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.solvizo.jml.common.AppPref;
import com.solvizo.jml.common.BaseApplication;
import com.solvizo.jml.data.DataService;
import com.solvizo.jml.data.model.LoginResponse;
import com.solvizo.jml.utils.EnctryptUtils;
import com.solvizo.jml.utils.JsonUtils;

import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

import server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test helpers: one stand-in server per test JVM, reached through the jml.server setting that
 * BaseDomain reads, and waiting for the app's worker threads while the main looper is paused.
 */
public final class AppTestSupport {

    public static final String DAREN_MOBILE = "86:13800000000";
    public static final String DAREN_PASSWORD = "123456";
    public static StandInServer server;

    private AppTestSupport() {
    }

    /** Starts the stand-in server once per JVM; call before any BaseDomain class loads. */
    public static synchronized void startServer() {
        if (System.getProperty("jml.server") == null) {
            try {
                server = new StandInServer();
                int port = server.start(0);
                System.setProperty("jml.server", "http://127.0.0.1:" + port);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Logs in on the server and saves the login as LoginActivity does; returns it. */
    public static LoginResponse signIn(String mobile, String password) throws Exception {
        BaseApplication app = BaseApplication.getInstance();
        LoginResponse login = DataService.getInstance(app).login(mobile, md5(password));
        app.user = login;
        AppPref.addConfigInfo(app, "userInfo", JsonUtils.parseObj2Json(login));
        return login;
    }

    /** Registers a new account (any SMS code is accepted by the stand-in server) and signs it in. */
    public static LoginResponse signUp(String mobile, String password) throws Exception {
        DataService.getInstance(BaseApplication.getInstance()).register(mobile, md5(password), "1234");
        return signIn(mobile, password);
    }

    public static String md5(String text) {
        return EnctryptUtils.makeMd5Sum(text.getBytes());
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

    /** Mounts the external storage and creates the app's folders on it. */
    public static void mountStorage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        BaseApplication.getInstance().createSDCardDir();
    }

    public static void idle() {
        ShadowLooper.idleMainLooper();
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Takes the next screen the activity started, checks its class and returns its intent. */
    public static Intent next(Activity activity, Class<?> expected) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Drags an NXListView up from its last row, as a finger does to load more. */
    public static void pullUp(View nxListView) {
        ListView list = (ListView) nxListView.findViewById(R.id.list);
        list.setSelection(list.getCount() - 1);
        idle();
        drag(nxListView.findViewById(R.id.swipe_container), true);
    }

    /** Drags an NXListView down from its first row, as a finger does to refresh it. */
    public static void pullDown(View nxListView) {
        ((ListView) nxListView.findViewById(R.id.list)).setSelection(0);
        idle();
        drag(nxListView.findViewById(R.id.swipe_container), false);
    }

    /** Drags a finger over the whole height of a SwipeRefreshLayout, up or down. */
    public static void drag(View swipe, boolean up) {
        long t = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < 3; i++) {
            swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, actions[i], 10, (i == 0) == up ? swipe.getHeight() - 1 : 0, 0));
        }
    }
}
