/*
 * Robolectric tests of MainActivity's bottom tabs and IndexFragment's two feeds, tips (courses)
 * and shows, run against the local AppTestSupport server. Data is seeded through DataService while
 * switching accounts with signIn and signUp, so each create call acts as whichever user signed in
 * last. Names and descriptions carry a per-instance tag so that waits match only this test's rows.
 * Detail screens are built from the intents the feed started, after copying them through a Parcel,
 * and their results are handed back with receiveResult. Rows are read by asking the adapter for
 * fresh views, and timing rests on waitFor polling and idleFor advancing the main looper.
 */
package com.solvizo.jml.ui.index;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.solvizo.jml.AppTestSupport;
import com.solvizo.jml.R;
import com.solvizo.jml.common.BaseApplication;
import com.solvizo.jml.data.DataService;
import com.solvizo.jml.ui.MainActivity;
import com.solvizo.jml.ui.detail.CourseDetailActivity;
import com.solvizo.jml.ui.detail.ShowDetailActivity;
import com.solvizo.jml.ui.gym.GYMFragment;
import com.solvizo.jml.ui.master.MasterFragment;
import com.solvizo.jml.ui.publish.PublishShowActivity;
import com.solvizo.jml.ui.publish.VideoActivity;
import com.solvizo.jml.ui.setting.ComplaintActivity;
import com.solvizo.jml.ui.usercentre.UserFragment;
import com.solvizo.jml.view.NXListView;
import com.solvizo.jml.view.NinePicView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static com.solvizo.jml.AppTestSupport.DAREN_MOBILE;
import static com.solvizo.jml.AppTestSupport.DAREN_PASSWORD;
import static com.solvizo.jml.AppTestSupport.next;
import static com.solvizo.jml.AppTestSupport.pullDown;
import static com.solvizo.jml.AppTestSupport.pullUp;
import static com.solvizo.jml.AppTestSupport.signIn;
import static com.solvizo.jml.AppTestSupport.signUp;
import static com.solvizo.jml.AppTestSupport.text;
import static com.solvizo.jml.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Main tabs, the tips and shows feeds, their rows, and the detail screens as the feed opens them. */
@RunWith(RobolectricTestRunner.class)
// a phone's height: on the default 470dp screen a tip row is taller than the list
@Config(qualifiers = "h640dp")
public class IndexFeedTest {
    /**
     * Password for every account these tests sign up.
     */
    private static final String PWD = "123456";
    /**
     * JUnit makes a new instance per test, so each test gets its own prefix. For example, nanoTime
     * 123456789 gives "f56789".
     */
    private final String tag = "f" + System.nanoTime() % 100000;
    private DataService ds;

    @Before
    public void setUp() {
        AppTestSupport.startServer();
        // Bound to the application context; every seeding call below uses this one instance.
        ds = DataService.getInstance(BaseApplication.getInstance());
    }

    @Test
    public void mainTabsSwitchPublishMenuFollowsUnreadCountAndBackExitsOnSecondPress() throws Exception {
        String mobile = mobile();
        // The new user's id is captured so that, as the daren account, addFollower can be called
        // with it. The test expects this to show as an unread mark on bar 5 once main starts.
        String me = signUp(mobile, PWD).getUserInfo().id;
        signIn(DAREN_MOBILE, DAREN_PASSWORD);
        ds.addFollower(me);
        signIn(mobile, PWD);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        final View dot = main.findViewById(5).findViewById(R.id.red_btn);
        waitFor(() -> dot.getVisibility() == View.VISIBLE);
        // After the messages are marked read, pause and resume make the screen read the count
        // again and hide the mark.
        ds.updateAllPushMsgToReadFlag();
        controller.pause().resume();
        waitFor(() -> dot.getVisibility() == View.GONE);

        // These are numeric bar ids paired with the fragment each should put in R.id.content. The
        // list ends on 1, so the index tab is showing afterwards.
        int[] bars = {2, 4, 5, 1};
        Class<?>[] tabs = {MasterFragment.class, GYMFragment.class, UserFragment.class, IndexFragment.class};
        for (int i = 0; i < bars.length; i++) {
            main.findViewById(bars[i]).performClick();
            AppTestSupport.idle();
            assertTrue(tabs[i].isInstance(main.getFragmentManager().findFragmentById(R.id.content)));
        }

        View menu = main.findViewById(R.id.publish);
        // Bar 3 opens the publish menu rather than switching fragments.
        main.findViewById(3).performClick();
        assertEquals(View.VISIBLE, menu.getVisibility());
        main.findViewById(R.id.publish_tricks).performClick();
        // A plain user is refused tips publishing with a toast, and nothing is started.
        assertEquals("你还不是达人，不能发表秘籍", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
        main.findViewById(R.id.publish_show_time).performClick();
        next(main, PublishShowActivity.class);
        // Idling 300 ms lets the menu's hide run after a publish screen starts.
        idleFor(300);
        assertEquals(View.INVISIBLE, menu.getVisibility());
        main.findViewById(3).performClick();
        main.findViewById(R.id.publish_video).performClick();
        assertEquals(3, next(main, VideoActivity.class).getIntExtra("type", 0));
        idleFor(300);

        main.findViewById(3).performClick();
        // With the menu open, the first back only closes it. The second back shows the exit hint,
        // and the activity finishes on the third.
        back(main);
        idleFor(300);
        assertEquals(View.INVISIBLE, menu.getVisibility());
        back(main);
        assertEquals(main.getString(R.string.hint_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        // exitApp's System.exit is due 500 ms later: the looper is not run again
        back(main);
        assertTrue(main.isFinishing());
    }

    @Test
    public void tipsFeedListsNewestFirstLoadsMoreByMaxIdAndFiltersOnTheServer() throws Exception {
        signIn(DAREN_MOBILE, DAREN_PASSWORD);
        // A has difficulty 1 and parts [3,5], and B0 to B19 have difficulty 3 and parts [5]. C,
        // added later, has only part [3], so each filter below narrows the list to a known set.
        course("A", 1, "[3,5]", null);
        for (int i = 0; i < 20; i++) {
            course("B" + i, 3, "[5]", null);
        }
        String viewer = mobile();
        signUp(viewer, PWD);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        final IndexFragment f = feed(main.get());
        // The newest course comes first, so B19 heads the first page of 20.
        waitFor(() -> name(f, 0).equals(tag + "B19"));

        signIn(DAREN_MOBILE, DAREN_PASSWORD);
        course("C", 3, "[3]", null);
        signIn(viewer, PWD);
        // A pull-down refresh puts the later course C on top with B19 under it.
        pullDown(f.trickListView);
        waitFor(() -> name(f, 0).equals(tag + "C"));
        assertEquals(tag + "B19", name(f, 1));
        // The first page was C and B19 to B1, so loading more appends B0 at row 20 and A at row
        // 21.
        pullUp(f.trickListView);
        waitFor(() -> count(f.trickListView) > 20);
        assertEquals(tag + "B0", name(f, 20));
        assertEquals(tag + "A", name(f, 21));

        // 目标部位: 腿部 (id 5) is row 5; closing the panel applies it
        f.bt_mubiaobuwei.performClick();
        idleFor(300);
        // Row 5 is picked, but the choice only applies when the panel is closed through ll_select.
        // C lacks part 5 and drops out, which leaves B19 on top.
        f.lv_select.performItemClick(f.lv_select.getChildAt(5), 5, 5);
        f.ll_select.performClick();
        idleFor(300);
        waitFor(() -> name(f, 0).equals(tag + "B19"));
        // 难易程度: 初级, on top of the body part
        f.bt_nanyichengdu.performClick();
        idleFor(300);
        // The difficulty choice is added to the body part, and A is the only difficulty-1 course
        // with part 5.
        f.lv_select.performItemClick(f.lv_select.getChildAt(1), 1, 1);
        idleFor(300);
        waitFor(() -> name(f, 0).equals(tag + "A"));
        assertEquals("（初级）", text(row(f.trickListView, 0), R.id.state));
        // 秘籍范围: 我追随的达人, and this user follows nobody
        f.bt_mijifanwei.performClick();
        idleFor(300);
        // Scope row 1 limits the feed to followed users; this viewer follows none, so the list
        // empties.
        f.lv_select.performItemClick(f.lv_select.getChildAt(1), 1, 1);
        idleFor(300);
        waitFor(() -> count(f.trickListView) == 0);

        // the feed's receiver goes with the screen
        main.pause().stop().destroy();
        for (ShadowApplication.Wrapper receiver : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            // No ExerciseBroadcastReceiver may stay registered after destroy.
            assertFalse(receiver.getBroadcastReceiver() instanceof IndexFragment.ExerciseBroadcastReceiver);
        }
    }

    @Test
    @Config(qualifiers = "h470dp")
    public void bodyPartNoLimitRowClearsTheChoiceOnAListLongerThanItsRows() throws Exception {
        signUp(mobile(), PWD);
        IndexFragment f = feed(open());
        f.bt_mubiaobuwei.performClick();
        idleFor(300);
        f.lv_select.performItemClick(f.lv_select.getChildAt(5), 5, 5);
        assertTrue(f.lv_select.getChildCount() < f.lv_select.getCount());
        // Tapping row 0 must move the mark from row 5 to row 0.
        f.lv_select.performItemClick(f.lv_select.getChildAt(0), 0, 0);
        assertEquals(View.VISIBLE, f.lv_select.getChildAt(0).findViewById(R.id.expandicon).getVisibility());
        assertEquals(View.INVISIBLE, f.lv_select.getChildAt(5).findViewById(R.id.expandicon).getVisibility());
        // the last row, 全身, once the list is scrolled to it
        f.lv_select.setSelection(9);
        idleFor(100);
        View last = f.lv_select.getChildAt(f.lv_select.getChildCount() - 1);
        f.lv_select.performItemClick(last, 9, 9);
        assertEquals(View.VISIBLE, last.findViewById(R.id.expandicon).getVisibility());
    }

    @Test
    public void showsFeedFollowedFilterHoldsWhenLoadingMore() throws Exception {
        String x = mobile(), z = mobile();
        // x posts x1, z posts z1, x posts x2 to x21, and z posts z2. A fresh viewer then calls
        // addFollower with x's id.
        String xId = signUp(x, PWD).getUserInfo().id;
        show("x1");
        signUp(z, PWD);
        show("z1");
        signIn(x, PWD);
        for (int i = 2; i <= 21; i++) {
            show("x" + i);
        }
        signIn(z, PWD);
        show("z2");
        signUp(mobile(), PWD);
        ds.addFollower(xId);

        final IndexFragment f = feed(open());
        f.show.performClick();
        // Unfiltered, z2 is newest; the followed filter shows x21 down to x2 as one page of 20.
        waitFor(() -> desc(f, 0).equals(tag + "z2"));
        f.getView().findViewById(R.id.tv_me_daren).performClick();
        waitFor(() -> desc(f, 0).equals(tag + "x21"));
        assertEquals(20, count(f.showListView));
        // Load-more must keep the filter: only x1 may be added, so z1 never shows and the count
        // stops at 21.
        pullUp(f.showListView);
        waitFor(() -> count(f.showListView) > 20);
        assertEquals(tag + "x1", desc(f, 20));
        assertEquals(21, count(f.showListView));
    }

    @Test
    public void likeAndCollectFromFeedRowsChangeServerAndRow() throws Exception {
        signIn(DAREN_MOBILE, DAREN_PASSWORD);
        course("K", 2, "[1]", null);
        signUp(mobile(), PWD);
        show("S");
        signUp(mobile(), PWD);
        final IndexFragment f = feed(open());
        waitFor(() -> name(f, 0).equals(tag + "K"));
        final String k = f.tricks.get(0).course.id;

        // Each like tap changes both the row and the server's isLove and loveNum; a second tap
        // undoes it.
        row(f.trickListView, 0).findViewById(R.id.ll_like_num).performClick();
        waitFor(() -> text(row(f.trickListView, 0), R.id.like_num).equals("1"));
        assertTrue(row(f.trickListView, 0).findViewById(R.id.like_num).isSelected());
        assertTrue(ds.getCourseById(k).isLove);
        row(f.trickListView, 0).findViewById(R.id.ll_like_num).performClick();
        waitFor(() -> text(row(f.trickListView, 0), R.id.like_num).equals("0"));
        assertEquals(0, ds.getCourseById(k).loveNum);

        row(f.trickListView, 0).findViewById(R.id.ll_shoucang).performClick();
        waitFor(() -> row(f.trickListView, 0).findViewById(R.id.exercise).isSelected());
        assertEquals("1", text(row(f.trickListView, 0), R.id.exercise));
        assertTrue(ds.getCourseById(k).isexercise);
        // Uncollecting asks for confirmation first, so the server flag stays set until tv_confirm
        // is clicked.
        row(f.trickListView, 0).findViewById(R.id.ll_shoucang).performClick();
        assertTrue(ds.getCourseById(k).isexercise);
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tv_confirm).performClick();
        waitFor(() -> !row(f.trickListView, 0).findViewById(R.id.exercise).isSelected());
        assertEquals("0", text(row(f.trickListView, 0), R.id.exercise));
        assertFalse(ds.getCourseById(k).isexercise);

        f.show.performClick();
        waitFor(() -> desc(f, 0).equals(tag + "S"));
        // On show rows, the like control is like_num itself rather than a wrapping layout.
        row(f.showListView, 0).findViewById(R.id.like_num).performClick();
        waitFor(() -> row(f.showListView, 0).findViewById(R.id.like_num).isSelected());
        assertEquals("1", text(row(f.showListView, 0), R.id.like_num));
        assertTrue(ds.getShowById(f.shows.get(0).show.id).isLove);
    }

    @Test
    public void courseDetailFromFeedRowLikesCollectsAndBackUpdatesTheRow() throws Exception {
        // A three-byte temp file uploaded twice yields the two photo URLs for course D.
        File pic = File.createTempFile("pic", ".jpg");
        Files.write(pic.toPath(), new byte[] {1, 2, 3});
        signIn(DAREN_MOBILE, DAREN_PASSWORD);
        ArrayList<String> urls = ds.uploadImageFile(new ArrayList<>(Arrays.asList(pic.getPath(), pic.getPath())));
        course("D", 4, "[9]", urls.get(0) + "," + urls.get(1));
        // The first course filtered by createCourseUserId is taken as D's id.
        String d = ds.getCourseList(Collections.singletonMap("createCourseUserId", "1")).get(0).course.id;
        signUp(mobile(), PWD);
        // One user likes D and adds 21 comments; a second fresh user is the viewer.
        ds.loveCourseAdd(d);
        for (int i = 0; i < 21; i++) {
            ds.addComment(0, "评论" + i, d, null, null);
        }
        signUp(mobile(), PWD);
        MainActivity main = open();
        final IndexFragment f = feed(main);
        waitFor(() -> name(f, 0).equals(tag + "D"));
        ListView rows = (ListView) f.trickListView.findViewById(R.id.list);
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        // The feed starts the detail for a result, and this intent is kept so the result can be
        // delivered back later.
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();

        final CourseDetailActivity detail = Robolectric.buildActivity(CourseDetailActivity.class, parceled(started.intent))
                .setup().get();
        final View screen = detail.getWindow().getDecorView();
        final ListView comments = (ListView) detail.findViewById(R.id.list);
        waitFor(() -> comments.getAdapter().getCount() == 21);
        assertEquals(tag + "D", text(screen, R.id.trick_name));
        assertEquals("（专家）", text(screen, R.id.state));
        assertEquals(2, ((NinePicView) detail.findViewById(R.id.nine_pic)).getChildCount());
        // One fan is shown for the earlier liker; after this viewer likes, there are two.
        assertEquals(1, ((ViewGroup) detail.findViewById(R.id.user_fans)).getChildCount());
        pullUp(detail.findViewById(R.id.xlistview));
        waitFor(() -> comments.getAdapter().getCount() == 22);

        detail.findViewById(R.id.like_cont).performClick();
        waitFor(() -> text(screen, R.id.like_num).equals("2"));
        assertEquals("喜欢", ShadowToast.getTextOfLatestToast());
        assertEquals(2, ((ViewGroup) detail.findViewById(R.id.user_fans)).getChildCount());
        detail.findViewById(R.id.ll_shoucang).performClick();
        waitFor(() -> text(screen, R.id.shoucang_num).equals("1"));
        assertTrue(ds.getCourseById(d).isLove);
        assertTrue(ds.getCourseById(d).isexercise);

        detail.findViewById(R.id.left).performClick();
        assertTrue(detail.isFinishing());
        // The detail's result intent, copied through a Parcel, is handed to main. The row must
        // show the new counts without reloading the feed.
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, parceled(shadowOf(detail).getResultIntent()));
        assertEquals("2", text(row(f.trickListView, 0), R.id.like_num));
        assertTrue(row(f.trickListView, 0).findViewById(R.id.like_num).isSelected());
        assertEquals("1", text(row(f.trickListView, 0), R.id.exercise));
    }

    @Test
    public void deleteOwnShowFromItsDetailLeavesServerAndFeedAndReportNeedsAReason() throws Exception {
        signUp(mobile(), PWD);
        show("theirs");
        signUp(mobile(), PWD);
        show("mine");
        MainActivity main = open();
        final IndexFragment f = feed(main);
        f.show.performClick();
        waitFor(() -> desc(f, 0).equals(tag + "mine"));
        String mine = f.shows.get(0).show.id, theirs = f.shows.get(1).show.id;

        // On one's own show the popup hides report and offers delete.
        ShowDetailActivity detail = openShow(main, f, 0);
        assertEquals(View.GONE, popup().findViewById(R.id.report).getVisibility());
        popup().findViewById(R.id.delete).performClick();
        waitFor(detail::isFinishing);
        assertEquals("已删除", ShadowToast.getTextOfLatestToast());
        // openShow only peeked at the started intent, so it is still queued here for
        // getNextStartedActivityForResult.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                parceled(shadowOf(detail).getResultIntent()));
        assertEquals(tag + "theirs", desc(f, 0));
        try {
            ds.getShowById(mine);
            // AssertionError is an Error, not an Exception, so the catch below does not swallow
            // it.
            throw new AssertionError("still on the server");
        } catch (Exception e) {
            assertEquals("该秀已删除", e.getMessage());
        }

        // After the deletion, row 0 is the other user's show, where delete is hidden and report is
        // offered.
        detail = openShow(main, f, 0);
        assertEquals(View.GONE, popup().findViewById(R.id.delete).getVisibility());
        popup().findViewById(R.id.report).performClick();
        final ComplaintActivity report = Robolectric.buildActivity(ComplaintActivity.class,
                next(detail, ComplaintActivity.class)).setup().get();
        // Submitting with no reason ticked is refused with a toast.
        report.findViewById(R.id.right_text).performClick();
        assertEquals("请选择举报的内容", ShadowToast.getTextOfLatestToast());
        report.findViewById(R.id.laji).performClick();
        report.findViewById(R.id.xujia).performClick();
        report.findViewById(R.id.right_text).performClick();
        waitFor(report::isFinishing);
        assertEquals("感谢您的举报，我们会尽快处理！", ShadowToast.getTextOfLatestToast());
        // The newest stored report must name the show and hold the two ticked reasons as "1,3".
        List<Map<String, String>> reports = AppTestSupport.server.reports();
        Map<String, String> stored = reports.get(reports.size() - 1);
        assertEquals(theirs, stored.get("showId"));
        assertEquals("1,3", stored.get("reportStyle"));
    }

    /**
     * This clicks the row, then builds the detail from a peek so the started intent stays queued
     * for the caller. It then clicks right to open the popup menu that popup() reads.
     */
    private ShowDetailActivity openShow(MainActivity main, IndexFragment f, int position) {
        ListView rows = (ListView) f.showListView.findViewById(R.id.list);
        rows.performItemClick(rows.getChildAt(position), position, position);
        ShowDetailActivity detail = Robolectric.buildActivity(ShowDetailActivity.class,
                parceled(shadowOf(main).peekNextStartedActivityForResult().intent)).setup().get();
        detail.findViewById(R.id.right).performClick();
        return detail;
    }

    /** The intent as the other screen gets it: on a device its extras pass through a Parcel, as copies. */
    private static Intent parceled(Intent intent) {
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        // The position is rewound before reading, or createFromParcel would start at the end of
        // the written data.
        parcel.setDataPosition(0);
        return Intent.CREATOR.createFromParcel(parcel);
    }

    private static View popup() {
        // This reads the most recent popup window, which here is the menu openShow opened.
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return pop.getContentView();
    }

    /**
     * Keywords and frequency are fixed; parts is passed through as the given string, and photos
     * only when not null.
     */
    private void course(String name, int difficulty, String parts, String photos) throws Exception {
        Map<String, String> map = new HashMap<>();
        map.put("name", tag + name);
        map.put("keywords", "要点");
        map.put("frequency", "每周3次");
        map.put("difficulty", "" + difficulty);
        map.put("bodyParts", parts);
        if (photos != null) {
            map.put("photos", photos);
        }
        ds.createCourse(map);
    }

    private void show(String desc) throws Exception {
        ds.createShows(Collections.singletonMap("desc", tag + desc));
    }

    private static String mobile() {
        // The suffix is microseconds mod 1000000 without padding. For example, nanoTime 5123456789
        // gives 5123456, then 123456, so the result is "86:1391101123456".
        return "86:1391101" + System.nanoTime() / 1000 % 1000000;
    }

    private static MainActivity open() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static IndexFragment feed(MainActivity main) {
        // The feed fragment is looked up by the tag "1" it was added under.
        return (IndexFragment) main.getFragmentManager().findFragmentByTag("1");
    }

    private static void back(Activity activity) {
        // Only a key-down is sent, and the assertions after each back rely on the activity acting
        // on it.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    private static void idleFor(long ms) {
        // This moves the main looper's clock forward by ms, running posts that fall due in that
        // time, such as menu animations.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static int count(NXListView list) {
        return list.getmListAdapter().getCount();
    }

    private static View row(NXListView list, int position) {
        // A null convertView builds a new row from the adapter's current data, whatever the
        // ListView has laid out or scrolled.
        return list.getmListAdapter().getView(position, null, (ListView) list.findViewById(R.id.list));
    }

    private static String name(IndexFragment f, int position) {
        // Returning "" past the end lets waitFor poll before data arrives without an index error.
        return count(f.trickListView) > position ? text(row(f.trickListView, position), R.id.trick_name) : "";
    }

    private static String desc(IndexFragment f, int position) {
        return count(f.showListView) > position ? text(row(f.showListView, position), R.id.info) : "";
    }
}
