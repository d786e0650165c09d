/*
 * Checks the masters screen in both places it appears: the master tab of the main screen and the
 * standalone screen opened from the finder tab. Both tests sign up a fresh account, reach the
 * screen, and hand it to one shared check. That check covers the recommendation banner and its
 * indicator, the list rows, which profile each one opens, and loading more from a pull-up.
 */
package com.solvizo.jml.ui.master;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.solvizo.jml.AppTestSupport;
import com.solvizo.jml.R;
import com.solvizo.jml.common.BaseApplication;
import com.solvizo.jml.data.DataService;
import com.solvizo.jml.ui.MainActivity;
import com.solvizo.jml.ui.usercentre.ExpertDetailActivity;
import com.solvizo.jml.utils.connection.BaseExecutor;
import com.solvizo.jml.view.ViewFlow;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.concurrent.ThreadPoolExecutor;

import static com.solvizo.jml.AppTestSupport.idle;
import static com.solvizo.jml.AppTestSupport.next;
import static com.solvizo.jml.AppTestSupport.text;
import static com.solvizo.jml.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MastersTest {

    @Before
    public void setUp() {
        // Runs before each test, because both tests sign up against this server.
        AppTestSupport.startServer();
    }

    @Test
    public void masterTabFlowsRecommendedMastersAndListsAllThatOpenTheirProfiles() throws Exception {
        AppTestSupport.signUp("86:13912000001", "pw");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(2).performClick();
        idle();
        // The fragment is passed as the screen because its connection task is read by reflection
        // further down.
        Object fragment = main.getFragmentManager().findFragmentByTag("2");
        checkMasters(main, fragment);
    }

    @Test
    public void allMastersFromTheFinderTabIsTheSameScreen() throws Exception {
        AppTestSupport.signUp("86:13912000002", "pw");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(4).performClick();
        idle();
        main.findViewById(R.id.all_master).performClick();
        // The intent that the all-masters button started is used to build the screen, so the
        // screen gets the same extras.
        MasterActivity masters = Robolectric.buildActivity(MasterActivity.class, next(main, MasterActivity.class)).setup().get();
        checkMasters(masters, masters);
    }

    /** The screen shows both masters of the seed, once each, and opens them. */
    private static void checkMasters(Activity a, Object screen) throws Exception {
        View grid = a.findViewById(R.id.master_grid);
        ListView list = (ListView) grid.findViewById(R.id.list);
        // The list fills asynchronously, so the check waits until it reports three entries; the
        // first master's row sits at position 2.
        waitFor(() -> list.getAdapter().getCount() == 3);
        ViewFlow flow = (ViewFlow) a.findViewById(R.id.master_viewflow);
        RadioGroup dots = (RadioGroup) a.findViewById(R.id.master_indicator);
        // Two dots means two recommended masters, and dot 0 starts out checked.
        assertEquals(2, dots.getChildCount());
        assertEquals(0, dots.getCheckedRadioButtonId());
        View banner = flow.getSelectedView();
        assertEquals("达人教练", text(banner, R.id.daren_name));
        assertEquals("推荐理由：多年健身经验，动作讲解细致", text(banner, R.id.daren_reason));
        // The expected fan count is read from the data service for user "1", so the assertion
        // follows the seed data instead of a fixed number.
        int fans = DataService.getInstance(BaseApplication.getInstance()).getUserData("1").fansNum;
        assertEquals(String.valueOf(fans), text(banner, R.id.daren_fans_num));

        // Advancing the looper by five seconds lets the banner's timer fire, and the two
        // computeScroll calls finish the scroll, so the second dot and user "2" become current.
        shadowOf(a.getMainLooper()).idleFor(Duration.ofSeconds(5));
        flow.computeScroll();
        flow.computeScroll();
        assertEquals(1, dots.getCheckedRadioButtonId());
        flow.getSelectedView().performClick();
        assertEquals("2", next(a, ExpertDetailActivity.class).getStringExtra("USER_ID"));

        View row = list.getChildAt(2);
        assertEquals("达人教练", text(row, R.id.people_name));
        assertEquals(View.VISIBLE, row.findViewById(R.id.people_dav).getVisibility());
        assertEquals("健身频率: 每周5次", text(row, R.id.people_freq));
        assertEquals("腿部  胸部  ", text(row, R.id.goodat));
        row.performClick();
        assertEquals("1", next(a, ExpertDetailActivity.class).getStringExtra("USER_ID"));

        // The completed-task count of the screen's thread pool is a baseline, so the wait after
        // the pull-up stops only once a new request has actually finished.
        ThreadPoolExecutor pool = (ThreadPoolExecutor) ((BaseExecutor) ReflectionHelpers.getField(screen, "mConnectionTask")).getThreadPool();
        long done = pool.getCompletedTaskCount();
        AppTestSupport.pullUp(grid);
        waitFor(() -> pool.getCompletedTaskCount() > done);
        idle();
        // Still three entries after the extra load, so the pull-up added no rows.
        assertEquals(3, list.getAdapter().getCount());
    }
}
