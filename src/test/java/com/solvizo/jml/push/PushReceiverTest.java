/*
 * Sends push broadcasts in the form the push library delivers them and checks what the app does
 * with them. An opened notification of pushMsgType 1 starts MainActivity as a new task on the user
 * tab, and it does so again when the running main screen gets the intent through newIntent. Any
 * other push is only written to the log under the JML tag.
 */
package com.solvizo.jml.push;

import android.app.Application;
import android.content.Intent;

import com.solvizo.jml.AppTestSupport;
import com.solvizo.jml.R;
import com.solvizo.jml.ui.MainActivity;
import com.solvizo.jml.ui.usercentre.UserFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import cn.jpush.android.api.JPushInterface;

import static com.solvizo.jml.AppTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushReceiverTest {

    private Application app;

    @Before
    public void setUp() {
        AppTestSupport.startServer();
        app = RuntimeEnvironment.getApplication();
    }

    private void push(String action, String key, String value) {
        // The category is the app package, as on delivered pushes. idle() runs the queued
        // broadcast before the caller checks anything.
        app.sendBroadcast(new Intent(action).addCategory(app.getPackageName()).putExtra(key, value));
        idle();
    }

    @Test
    public void openedNotificationLandsOnTheUserTab() throws Exception {
        // Signing in keeps MainActivity from leading to the login screen, so the tab can be
        // checked.
        AppTestSupport.signIn(AppTestSupport.DAREN_MOBILE, AppTestSupport.DAREN_PASSWORD);
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, JPushInterface.EXTRA_EXTRA, "{\"pushMsgType\":1}");

        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        // The flag is required because the start comes from a receiver, not from an Activity.
        assertTrue((open.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, open).setup();
        assertTrue(main.get().getFragmentManager().findFragmentById(R.id.content) instanceof UserFragment);
        // a running main screen (singleTask) gets the intent again
        main.get().findViewById(R.id.botton_menu).findViewById(1).performClick();
        idle();
        main.newIntent(open);
        idle();
        assertTrue(main.get().getFragmentManager().findFragmentById(R.id.content) instanceof UserFragment);
    }

    @Test
    public void otherPushesAreOnlyLogged() {
        push(JPushInterface.ACTION_MESSAGE_RECEIVED, JPushInterface.EXTRA_MESSAGE, "新课程上线");
        // A received message starts no screen.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(ShadowLog.getLogsForTag("JML").stream().anyMatch(l -> l.msg.equals("新课程上线")));
    }
}
