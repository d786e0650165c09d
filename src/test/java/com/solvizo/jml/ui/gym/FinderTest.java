/*
 * Robolectric tests for the finder tab, run against the local server that AppTestSupport starts
 * before each test. Each test builds MainActivity, opens the tab and then builds each later screen
 * from the intent the previous screen started. The screens covered are the gym list, the gym
 * detail, the map and the user search. Data is seeded with signUp, and the asynchronous loads are
 * awaited by polling adapter counts with waitFor. Two further checks cover GYMAdapter's observer
 * notification and a search answer that arrives after a newer search text.
 */
package com.solvizo.jml.ui.gym;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.solvizo.jml.AppTestSupport;
import com.solvizo.jml.R;
import com.solvizo.jml.data.DataService;
import com.solvizo.jml.data.model.Gym;
import com.solvizo.jml.ui.MainActivity;
import com.solvizo.jml.ui.usercentre.ExpertDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;

import static com.solvizo.jml.AppTestSupport.idle;
import static com.solvizo.jml.AppTestSupport.next;
import static com.solvizo.jml.AppTestSupport.text;
import static com.solvizo.jml.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FinderTest {

    @Before
    public void setUp() {
        // Started before every test so that signUp and each screen's loads have a backend to call.
        AppTestSupport.startServer();
    }

    /**
     * setup() runs the full lifecycle, and the bottom bar views use plain numeric ids, so 4 is
     * clicked directly. The idle() lets the fragment switch finish before callers look up the
     * tab's views.
     */
    private static MainActivity finderTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(4).performClick();
        idle();
        return main;
    }

    @Test
    public void gymListOpensDetailThatCallsAfterAskingAndShowsThePlace() throws Exception {
        AppTestSupport.signUp("86:13912100001", "pw");
        MainActivity main = finderTab();
        main.findViewById(R.id.place).performClick();
        // Robolectric does not launch the next screen on its own, so FitPlaceActivity is built
        // here from the intent main asked for.
        FitPlaceActivity places = Robolectric.buildActivity(FitPlaceActivity.class, next(main, FitPlaceActivity.class)).setup().get();
        ListView list = (ListView) places.findViewById(R.id.myshow_list).findViewById(R.id.list);
        // The server is expected to hold exactly two gyms; the assertions below depend on their
        // order as rows 0 and 1.
        waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals("西湖瑜伽馆", text(list.getChildAt(1), R.id.place_name));
        assertEquals("城东大道88号", text(list.getChildAt(0), R.id.place_location));
        list.performItemClick(list.getChildAt(0), 0, 0);

        Intent intent = next(places, FitPlaceDetailActivity.class);
        ((Gym) intent.getSerializableExtra(FitPlaceDetailActivity.GYM_DETAIL)).photos = "http://127.0.0.1:1/a.jpg,http://127.0.0.1:1/b.jpg";
        FitPlaceDetailActivity detail = Robolectric.buildActivity(FitPlaceDetailActivity.class, intent).setup().get();
        assertEquals(2, ((ViewPager) detail.findViewById(R.id.place_viewpager)).getAdapter().getCount());
        assertEquals("城东健身中心", text(detail.getWindow().getDecorView(), R.id.place_name));
        assertEquals("城东大道88号", text(detail.getWindow().getDecorView(), R.id.place_address));
        assertEquals("010-60000001", text(detail.getWindow().getDecorView(), R.id.place_phone));
        assertEquals("器械齐全，设有有氧区和自由力量区", text(detail.getWindow().getDecorView(), R.id.place_desc));

        // Tapping the phone row must only show a confirmation dialog. No activity is started until
        // the positive button is pressed, which then starts ACTION_CALL with a tel: URI built from
        // the shown number.
        detail.findViewById(R.id.phonecont).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(null, shadowOf(detail).getNextStartedActivity());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent call = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:010-60000001", call.getDataString());

        // The map screen gets the same address the detail screen showed.
        detail.findViewById(R.id.localcont).performClick();
        StoreMapAcitivity map = Robolectric.buildActivity(StoreMapAcitivity.class, next(detail, StoreMapAcitivity.class)).setup().get();
        assertEquals("城东大道88号", text(map.getWindow().getDecorView(), R.id.place_address));
    }

    @Test
    public void searchingUsersFiltersOnTheServerAndLoadsMore() throws Exception {
        // This signs up 21 users, 86:13912200001 through 86:13912200021 because of %02d. That is
        // one more than the first page of 20, so load-more has exactly one row to add.
        for (int i = 1; i <= 21; i++) {
            AppTestSupport.signUp(String.format("86:139122000%02d", i), "pw");
        }
        MainActivity main = finderTab();
        main.findViewById(R.id.all_daren).performClick();
        JiankeActivity search = Robolectric.buildActivity(JiankeActivity.class, next(main, JiankeActivity.class)).setup().get();
        View nx = search.findViewById(R.id.jianke_list);
        ListView list = (ListView) nx.findViewById(R.id.list);
        waitFor(() -> list.getAdapter().getCount() == 20);

        EditText key = (EditText) search.findViewById(R.id.searchedit);
        // The full number matches one user on the server; that user's frequency was never set, so
        // the row shows the unset text.
        key.setText("13912200007");
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("健身频率: 未设置", text(list.getChildAt(0), R.id.people_freq));
        // A prefix shared by all 21 users brings back a full first page of 20, and pulling up
        // loads the 21st.
        key.setText("13912200");
        waitFor(() -> list.getAdapter().getCount() == 20);
        AppTestSupport.pullUp(nx);
        waitFor(() -> list.getAdapter().getCount() == 21);
        // Scrolling to position 20 makes the last child the 21st row. It is expected to be the
        // first user signed up, so that user comes last in this order.
        list.setSelection(20);
        idle();
        assertEquals("86:13912200001", text(list.getChildAt(list.getChildCount() - 1), R.id.people_name));
        list.getChildAt(list.getChildCount() - 1).performClick();
        // The row click passes USER_ID, which is resolved through DataService to confirm it names
        // that same user.
        String id = next(search, ExpertDetailActivity.class).getStringExtra("USER_ID");
        assertEquals("86:13912200001", DataService.getInstance(search).getUserData(id).user.mobile);
    }

    @Test
    public void aRecycledGymRowWithoutPhotosDropsTheLastPhoto() throws Exception {
        MainActivity main = finderTab();
        main.findViewById(R.id.place).performClick();
        FitPlaceActivity places = Robolectric.buildActivity(FitPlaceActivity.class, next(main, FitPlaceActivity.class)).setup().get();
        ListView list = (ListView) places.findViewById(R.id.myshow_list).findViewById(R.id.list);
        waitFor(() -> list.getAdapter().getCount() == 2);
        View row = list.getChildAt(0);
        ImageView img = (ImageView) row.findViewById(R.id.place_img);
        // A 4x4 bitmap with FIT_XY marks row 0's image so a stale leftover would be detectable.
        BitmapDrawable photo = new BitmapDrawable(places.getResources(), Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        img.setImageDrawable(photo);
        img.setScaleType(ImageView.ScaleType.FIT_XY);

        // Rebinding the same row view for position 1 imitates ListView recycling; binding must
        // replace the old drawable and reset the scale type to CENTER_CROP.
        list.getAdapter().getView(1, row, list);
        assertNotEquals(photo, img.getDrawable());
        assertEquals(ImageView.ScaleType.CENTER_CROP, img.getScaleType());
    }

    @Test
    public void gymAdapterCountsTheNewListWhenItNotifies() {
        // The activity is only created, not set up, since the adapter just needs a context.
        GYMAdapter adapter = new GYMAdapter(Robolectric.buildActivity(MainActivity.class).get());
        // This is an array so the anonymous observer can write to it; -1 stays if onChanged never
        // runs.
        int[] seen = {-1};
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                seen[0] = adapter.getCount();
            }
        });
        // Passing 2 works only if the adapter stores the new list before it notifies observers,
        // because onChanged reads getCount() at that moment.
        adapter.notifyDataSetChanged(new ArrayList<>(Arrays.asList(new Gym(), new Gym())));
        assertEquals(2, seen[0]);
    }

    @Test
    public void anAnswerForAnOlderSearchTextIsDropped() throws Exception {
        AppTestSupport.signUp("86:13915900001", "pw");
        AppTestSupport.signUp("86:13915900002", "pw");
        MainActivity main = finderTab();
        main.findViewById(R.id.all_daren).performClick();
        JiankeActivity search = Robolectric.buildActivity(JiankeActivity.class, next(main, JiankeActivity.class)).setup().get();
        ListView list = (ListView) search.findViewById(R.id.jianke_list).findViewById(R.id.list);
        waitFor(() -> list.getAdapter().getCount() > 0);

        EditText key = (EditText) search.findViewById(R.id.searchedit);
        // Two texts set back to back start two searches, and the first search's answer may come
        // back after the second.
        key.setText("13915900001");
        key.setText("13915900002");
        waitFor(() -> list.getAdapter().getCount() == 1);
        // Sleeping and idling give any late answer for the first text time to land; the list must
        // still show only the second user.
        Thread.sleep(500);
        idle();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("86:13915900002", text(list.getChildAt(0), R.id.people_name));
    }
}
