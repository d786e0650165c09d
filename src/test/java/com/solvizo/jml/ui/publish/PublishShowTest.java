/*
 * Drives show publishing end to end under Robolectric. A new user opens the publish screen from
 * MainActivity, gets a network location, types text, takes a camera picture and publishes. The
 * service intent that publishing starts is run through PublishServiceTest.publish. The resulting
 * show is then read back through DataService to check its text, coordinates and photo count.
 */
package com.solvizo.jml.ui.publish;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.provider.MediaStore;
import android.widget.Switch;

import com.solvizo.jml.AppTestSupport;
import com.solvizo.jml.R;
import com.solvizo.jml.common.BaseApplication;
import com.solvizo.jml.data.DataService;
import com.solvizo.jml.data.model.ShowSpace;
import com.solvizo.jml.service.PublishServiceTest;
import com.solvizo.jml.ui.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Collections;

import static com.solvizo.jml.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PublishShowTest {

    @Before
    public void setUp() {
        AppTestSupport.startServer();
        AppTestSupport.mountStorage();
    }

    @Test
    public void aShowWithTextPlaceAndCameraShotReachesTheFeed() throws Exception {
        String me = AppTestSupport.signUp("86:1391300001", "pw1234").getUserInfo().id;
        BaseApplication app = BaseApplication.getInstance();
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // Enables the network provider and seeds a last known fix, so the publish fragment can
        // read a location with no device; latitude 31.25 is what the first waitFor expects.
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(31.25);
        fix.setLongitude(121.5);
        fix.setTime(System.currentTimeMillis());
        shadowOf(locations).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.publish_show_time).performClick();
        PublishShowActivity show = Robolectric.buildActivity(PublishShowActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        final PublishFragment fragment = show.publishFragment;
        waitFor(() -> fragment.latitude == 31.25);
        // Moving the fix alone does not change the fragment; switching the location switch off and
        // on makes it read the fix again, so latitude becomes 30.5 while longitude stays 121.5.
        fix.setLatitude(30.5);
        shadowOf(locations).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
        Switch place = (Switch) fragment.mView.findViewById(R.id.switch_location);
        place.performClick();
        place.performClick();
        waitFor(() -> fragment.latitude == 30.5);
        fragment.edit.setText("今天练腿");

        fragment.mView.findViewById(R.id.add_img).performClick();
        // Item 0 of the picture dialog must start an ACTION_IMAGE_CAPTURE intent; the 40x30 bitmap
        // returned under the data extra must become exactly one entry in ImageFilePath.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent camera = shadowOf(show).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        shadowOf(show).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data",
                Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)));
        assertEquals(1, fragment.ImageFilePath.size());

        // Publishing finishes the screen and starts a service; running that service intent must
        // yield the upload-success text before the show is looked up.
        show.findViewById(R.id.right_text).performClick();
        assertTrue(show.isFinishing());
        assertEquals("上传成功", PublishServiceTest.publish(shadowOf(show).getNextStartedService()));
        ShowSpace posted = DataService.getInstance(app).getShowList(
                Collections.singletonMap("createShowUserId", me)).get(0);
        assertEquals("今天练腿", posted.show.desc);
        // The server returns coordinates as strings, so 30.5 and 121.5 are compared as text.
        assertEquals("30.5", posted.show.latitude);
        assertEquals("121.5", posted.show.longitude);
        assertEquals(1, posted.show.photosList.size());
    }
}
