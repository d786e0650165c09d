/*
 * Tests a user's list screens against the test server: shows, tips and collected tips. It covers
 * the empty notice, paging by pull-up, and a row leaving the list after a delete or removal.
 * Content is created through the shared DataService before a screen opens. Detail screens are
 * built from the intent the list started, and their result is handed back with receiveResult so
 * the list can update.
 */
package com.solvizo.jml.ui.usercentre;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.solvizo.jml.AppTestSupport;
import com.solvizo.jml.R;
import com.solvizo.jml.common.BaseApplication;
import com.solvizo.jml.data.DataService;
import com.solvizo.jml.data.model.CourseSpace;
import com.solvizo.jml.ui.detail.CourseDetailActivity;
import com.solvizo.jml.ui.detail.ShowDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import static com.solvizo.jml.AppTestSupport.idle;
import static com.solvizo.jml.AppTestSupport.next;
import static com.solvizo.jml.AppTestSupport.text;
import static com.solvizo.jml.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UserPostsTest {

    private DataService data;

    @Before
    public void setUp() {
        AppTestSupport.startServer();
        data = DataService.getInstance(BaseApplication.getInstance());
    }

    /**
     * Every screen here takes only a USER_ID extra; the id need not be the signed-in user's.
     */
    private static <T extends Activity> T open(Class<T> screen, String userId) {
        Intent intent = new Intent(BaseApplication.getInstance(), screen).putExtra("USER_ID", userId);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Creates n courses through the server with fixed keywords and frequency, named by index; for
     * example, n 21 gives 秘籍0 through 秘籍20.
     */
    private void createCourses(int n) throws Exception {
        for (int i = 0; i < n; i++) {
            Map<String, String> course = new HashMap<String, String>();
            course.put("name", "秘籍" + i);
            course.put("keywords", "深蹲要领");
            course.put("frequency", "每周3次");
            data.createCourse(course);
        }
    }

    /** Opens the first row's detail, deletes the post there and hands the detail's result back. */
    private static void deleteFirstInItsDetail(Activity owner, ListView list, Class<? extends Activity> detailClass) {
        // Clicking row 0 with position 0 and id 0 makes the list start that row's detail screen.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent intent = next(owner, detailClass);
        Activity detail = Robolectric.buildActivity(detailClass, intent).setup().get();
        // Idling lets the detail finish loading before its menu is opened.
        idle();
        detail.findViewById(R.id.right).performClick();
        shadowOf(detail.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.delete).performClick();
        waitFor(detail::isFinishing);
        // Handing the detail's result back is what makes the list drop the row; callers check the
        // adapter count right after.
        shadowOf(owner).receiveResult(intent, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
    }

    @Test
    public void myShowsTellWhenEmptyAndDropAShowDeletedInItsDetail() throws Exception {
        AppTestSupport.signUp("86:13912400001", "pw");
        String me = BaseApplication.getInstance().getUserInfo().id;
        MyShowActivity empty = open(MyShowActivity.class, me);
        View notice = empty.findViewById(R.id.notice);
        // The empty notice appears only once loading ends, so the test waits for it.
        waitFor(() -> notice.getVisibility() == View.VISIBLE);
        assertEquals("您还没有发表过秀场哦!", text(notice, R.id.notice_text));
        assertEquals("我的秀场", text(empty.getWindow().getDecorView(), R.id.title));

        data.createShows(Collections.singletonMap("desc", "今天练腿"));
        // A new screen is opened after creating the show, so its first load includes it.
        MyShowActivity shows = open(MyShowActivity.class, me);
        ListView list = (ListView) shows.findViewById(R.id.list);
        waitFor(() -> list.getAdapter().getCount() == 1);
        deleteFirstInItsDetail(shows, list, ShowDetailActivity.class);
        assertEquals(0, list.getAdapter().getCount());
        shows.findViewById(R.id.left).performClick();
        // Leaving through the left button sets result code 1000.
        assertEquals(1000, shadowOf(shows).getResultCode());
    }

    @Test
    public void aMastersTipsDropATipDeletedInItsDetail() throws Exception {
        AppTestSupport.signIn(AppTestSupport.DAREN_MOBILE, AppTestSupport.DAREN_PASSWORD);
        createCourses(1);
        MyCourseActivity tips = open(MyCourseActivity.class, "1");
        assertEquals("我的秘籍", text(tips.getWindow().getDecorView(), R.id.title));
        ListView list = (ListView) tips.findViewById(R.id.list);
        // Waits until the first row is the new course 秘籍0, since the list may hold other courses
        // too. The count is taken at that point so the delete can be checked as exactly one row
        // fewer.
        waitFor(() -> list.getAdapter().getCount() > 0 && text(list.getChildAt(0), R.id.trick_name).equals("秘籍0"));
        int rows = list.getAdapter().getCount();
        deleteFirstInItsDetail(tips, list, CourseDetailActivity.class);
        assertEquals(rows - 1, list.getAdapter().getCount());
        tips.findViewById(R.id.left).performClick();
        assertEquals(1000, shadowOf(tips).getResultCode());
    }

    @Test
    public void collectedTipsLoadMoreAlsoForOthersAndARemovedOneGoesOff() throws Exception {
        AppTestSupport.signIn(AppTestSupport.DAREN_MOBILE, AppTestSupport.DAREN_PASSWORD);
        createCourses(21);
        // Fetching with size 21 brings every course just made into courses.
        ArrayList<CourseSpace> courses = data.getCourseList(Collections.singletonMap("size", "21"));
        String owner = AppTestSupport.signUp("86:13912400002", "pw").getUserInfo().id;
        // The owner collects from index 20 down to 0, so courses.get(0) is collected last.
        for (int i = 20; i >= 0; i--) {
            data.addCourseExerciseList(courses.get(i).course.id);
        }
        AppTestSupport.signUp("86:13912400003", "pw");
        // A third account views the owner's collection: 20 rows first, then 21 after a pull-up.
        ExerciseActivity theirs = open(ExerciseActivity.class, owner);
        ListView their = (ListView) theirs.findViewById(R.id.list);
        waitFor(() -> their.getAdapter().getCount() == 20);
        AppTestSupport.pullUp(theirs.findViewById(R.id.nxlistview));
        waitFor(() -> their.getAdapter().getCount() == 21);
        AppTestSupport.signIn("86:13912400002", "pw");
        ExerciseActivity collected = open(ExerciseActivity.class, BaseApplication.getInstance().getUserInfo().id);
        assertEquals("我的锻炼", text(collected.getWindow().getDecorView(), R.id.title));
        ListView list = (ListView) collected.findViewById(R.id.list);
        // The owner's own collection pages the same way, 20 rows and then 21.
        waitFor(() -> list.getAdapter().getCount() == 20);
        AppTestSupport.pullUp(collected.findViewById(R.id.nxlistview));
        waitFor(() -> list.getAdapter().getCount() == 21);

        list.setSelection(0);
        idle();
        // Removing a collected tip needs a confirm. Afterwards the server list starts with
        // courses.get(1), so the removed first row was courses.get(0), the last one collected.
        list.getChildAt(0).findViewById(R.id.ll_shoucang).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.tv_confirm).performClick();
        waitFor(() -> list.getAdapter().getCount() == 20);
        ArrayList<CourseSpace> left = data.getCourseExerciseList(new HashMap<String, String>());
        assertEquals(20, left.size());
        assertEquals(courses.get(1).course.id, left.get(0).course.id);

        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent intent = next(collected, CourseDetailActivity.class);
        Activity detail = Robolectric.buildActivity(CourseDetailActivity.class, intent).setup().get();
        // The detail of the new first row must show it as collected with a count of 1 before it is
        // uncollected there.
        waitFor(() -> detail.findViewById(R.id.iv_shoucang).isSelected());
        assertEquals("1", text(detail.getWindow().getDecorView(), R.id.shoucang_num));
        detail.findViewById(R.id.ll_shoucang).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        waitFor(() -> !detail.findViewById(R.id.iv_shoucang).isSelected());
        // Uncollecting in the detail leaves 19 on the server.
        assertEquals(19, data.getCourseExerciseList(new HashMap<String, String>()).size());
        detail.findViewById(R.id.left).performClick();
        shadowOf(collected).receiveResult(intent, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        idle();
        // Once the detail's result reaches the list, row 0's exercise view is expected to no
        // longer be selected.
        assertFalse(list.getChildAt(0).findViewById(R.id.exercise).isSelected());
    }
}
