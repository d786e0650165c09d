/*
 * Checks where MainActivity sends the user at launch. Without a saved login it starts
 * LoginActivity and finishes. With a login saved in preferences it stays, shows five bottom-menu
 * entries and puts IndexFragment in the content area.
 */
package com.solvizo.jml.ui;

import android.content.Intent;
import android.widget.LinearLayout;

import com.solvizo.jml.AppTestSupport;
import com.solvizo.jml.R;
import com.solvizo.jml.common.BaseApplication;
import com.solvizo.jml.ui.index.IndexFragment;
import com.solvizo.jml.ui.usercentre.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Before
    public void setUp() {
        AppTestSupport.startServer();
    }

    @Test
    public void withoutSavedLoginTheLauncherLeadsToLogin() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void signedInUserLandsOnTheMainTabs() throws Exception {
        AppTestSupport.signIn(AppTestSupport.DAREN_MOBILE, AppTestSupport.DAREN_PASSWORD);
        // Clearing the in-memory user leaves only the preference entry written by signIn, so the
        // screen has to restore the login from it.
        BaseApplication.getInstance().user = null;

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(null, shadowOf(main).getNextStartedActivity());
        assertEquals(5, ((LinearLayout) main.findViewById(R.id.botton_menu)).getChildCount());
        assertTrue(main.getFragmentManager().findFragmentById(R.id.content) instanceof IndexFragment);
    }
}
