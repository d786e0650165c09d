/*
 * Robolectric tests of four custom views, each built on an AboutUsActivity that serves as the
 * Context and, in one test, as the content host. They check how CircleGroup places children on
 * rows, how VSIndicator sizes its column, how ImageLoadingView handles its handler message across
 * detach and attach, and which positions NinePicView reports on click.
 */
package com.solvizo.jml.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.solvizo.jml.R;
import com.solvizo.jml.common.AppConfig;
import com.solvizo.jml.data.model.Photo;
import com.solvizo.jml.ui.setting.AboutUsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ViewsTest {

    private final Activity activity = Robolectric.buildActivity(AboutUsActivity.class).setup().get();

    @Test
    public void circleGroupLaysOutOnTheRowsItMeasured() {
        CircleGroup group = new CircleGroup(activity, null);
        for (int i = 0; i < 2; i++) {
            View child = new View(activity);
            child.setMinimumWidth(140);
            child.setMinimumHeight(40);
            group.addView(child);
        }
        // Worked case: two children with a minimum width of 140 in a 300 px width give 140 + 140 =
        // 280, which fits one row. The test therefore expects one child's height of 40 and a top
        // of 0 for the second child.
        group.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        group.layout(0, 0, 300, group.getMeasuredHeight());
        assertEquals(40, group.getMeasuredHeight());
        assertEquals(0, group.getChildAt(1).getTop());
    }

    @Test
    public void indicatorColumnIsTheScreenWidthOverTheColumnCount() {
        VSIndicator indicator = new VSIndicator(activity);
        indicator.setColumnNum(3);
        // The expected width uses integer division, so a 1080 px screen gives 360 and any
        // remainder is dropped.
        assertEquals(AppConfig.getScreenWidth(activity) / 3, indicator.indicator.getLayoutParams().width);
    }

    @Test
    public void loadingAnimationStopsWhenDetachedAndRestartsWhenShownAgain() {
        FrameLayout parent = new FrameLayout(activity);
        activity.setContentView(parent);
        ImageLoadingView loading = (ImageLoadingView) LayoutInflater.from(activity)
                .inflate(R.layout.customprogressdialog_gif, parent, false);
        parent.addView(loading);
        // Detaching must remove the pending message 101 from myHander, and attaching again must
        // post it anew. The test reads that field directly, so renaming it or changing the message
        // code breaks this test.
        parent.removeView(loading);
        assertFalse(loading.myHander.hasMessages(101));
        parent.addView(loading);
        assertTrue(loading.myHander.hasMessages(101));
    }

    @Test
    public void tappingAThumbnailTellsTheItemListener() {
        NinePicView pics = new NinePicView(activity, null);
        int[] tapped = {-1};
        pics.setOnItemClickListener(position -> tapped[0] = position);
        // Two empty Photo objects are enough because only the number of child views matters. The
        // click on the second child must report position 1.
        pics.setImages(new ArrayList<>(Arrays.asList(new Photo(), new Photo())));
        pics.getChildAt(1).performClick();
        assertEquals(1, tapped[0]);
    }
}
