/*
 * Tests the message centre, where actions by one user on another user's show become rows in
 * InfoCentreActivity's list. The tests make an owner's show through DataService and switch to a
 * second user, who comments, likes and follows. They then sign the owner back in, so the messages
 * are unread. Tests cover the unread dot on MainActivity, row contents, opening the commented
 * show, the first row shown once all messages are read, picture reuse in recycled rows, a failed
 * load and the empty notice.
 */
package com.solvizo.jml.ui.usercentre;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.solvizo.jml.AppTestSupport;
import com.solvizo.jml.R;
import com.solvizo.jml.common.BaseApplication;
import com.solvizo.jml.data.DataService;
import com.solvizo.jml.ui.MainActivity;
import com.solvizo.jml.ui.detail.ShowDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;

import static com.solvizo.jml.AppTestSupport.next;
import static com.solvizo.jml.AppTestSupport.text;
import static com.solvizo.jml.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class InfoCentreTest {

    private DataService data;

    @Before
    public void setUp() {
        AppTestSupport.startServer();
        data = DataService.getInstance(BaseApplication.getInstance());
    }

    @Test
    public void othersActionsAreListedReadOpenThePostAndComeBackUnderLoadAll() throws Exception {
        String owner = AppTestSupport.signUp("86:1391400001", "pw1234").getUserInfo().id;
        // Shows, comments, likes and follows are made as the currently signed-in user, so the
        // order of sign-up and sign-in decides who acts.
        data.createShows(Collections.singletonMap("desc", "晨练打卡"));
        String showId = data.getShowList(Collections.singletonMap("createShowUserId", owner)).get(0).show.id;
        AppTestSupport.signUp("86:1391400002", "pw1234");
        data.addComment(1, "动作很标准", showId, null, null);
        data.loveShowAdd(showId);
        data.addFollower(owner);
        AppTestSupport.signIn("86:1391400001", "pw1234");

        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("BAR_ID", 5)).setup().get();
        // The dot is found under the bottom menu child with id 5; it must appear once unread
        // messages are found and hide as soon as smscont is clicked.
        final View dot = main.findViewById(R.id.botton_menu).findViewById(5).findViewById(R.id.red_btn);
        waitFor(() -> dot.getVisibility() == View.VISIBLE);
        main.findViewById(R.id.smscont).performClick();
        assertEquals(View.GONE, dot.getVisibility());

        InfoCentreActivity centre = Robolectric.buildActivity(InfoCentreActivity.class,
                next(main, InfoCentreActivity.class)).setup().get();
        final ListView list = (ListView) centre.findViewById(R.id.info_list);
        // The three actions fill rows 0 to 2 in reverse order of making: follow, like, comment;
        // opening the list must also bring the server's unread count to 0.
        waitFor(() -> list.getAdapter().getCount() == 4);
        waitFor(() -> data.getUnReadNum() == 0);
        View follow = list.getAdapter().getView(0, null, list);
        View like = list.getAdapter().getView(1, null, list);
        View comment = list.getAdapter().getView(2, null, list);
        assertEquals("86:1391400002", text(follow, R.id.nickname));
        // A like row shows the like icon and the show text; a comment row hides that icon and
        // shows the comment text.
        assertEquals(View.VISIBLE, like.findViewById(R.id.like_icon).getVisibility());
        assertEquals("晨练打卡", text(like, R.id.info_text));
        assertEquals(View.GONE, comment.findViewById(R.id.like_icon).getVisibility());
        assertEquals("动作很标准", text(comment, R.id.info));

        // Clicking the comment row must open ShowDetailActivity with the show id as CONTENT_ID.
        list.performItemClick(comment, 2, 0);
        assertEquals(showId, next(centre, ShowDetailActivity.class).getStringExtra("CONTENT_ID"));

        // Reopened with everything read, the screen shows the empty notice and a visible first
        // row; clicking that row brings back four rows and hides the notice.
        InfoCentreActivity again = Robolectric.buildActivity(InfoCentreActivity.class).setup().get();
        ListView read = (ListView) again.findViewById(R.id.info_list);
        View notice = again.findViewById(R.id.notice_layout);
        waitFor(() -> notice.getVisibility() == View.VISIBLE);
        View all = read.getAdapter().getView(0, null, read);
        assertEquals(View.VISIBLE, all.getVisibility());
        all.performClick();
        waitFor(() -> read.getAdapter().getCount() == 4);
        assertEquals(View.GONE, notice.getVisibility());
    }

    @Test
    public void aRowReusedForAFollowDropsTheLastRowsPicture() throws Exception {
        File pic = new File(BaseApplication.getInstance().getCacheDir(), "pic.jpg");
        FileOutputStream out = new FileOutputStream(pic);
        // A real JPEG is written and uploaded, so the show, and the like row for it, has a picture
        // to load.
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        String owner = AppTestSupport.signUp("86:1391400004", "pw1234").getUserInfo().id;
        String url = data.uploadImageFile(new ArrayList<>(Collections.singletonList(pic.getPath()))).get(0);
        data.createShows(Collections.singletonMap("photos", url));
        String showId = data.getShowList(Collections.singletonMap("createShowUserId", owner)).get(0).show.id;
        AppTestSupport.signUp("86:1391400005", "pw1234");
        data.loveShowAdd(showId);
        data.addFollower(owner);
        AppTestSupport.signIn("86:1391400004", "pw1234");

        InfoCentreActivity centre = Robolectric.buildActivity(InfoCentreActivity.class).setup().get();
        final ListView list = (ListView) centre.findViewById(R.id.info_list);
        // The follow is row 0 and the like is row 1; the like row's picture is awaited before the
        // row is reused.
        waitFor(() -> list.getAdapter().getCount() == 3);
        View row = list.getAdapter().getView(1, null, list);
        ImageView picture = (ImageView) row.findViewById(R.id.info_img);
        waitFor(() -> picture.getDrawable() != null);
        // Passing the like row as convertView for the follow row must clear its image view, so a
        // follow row never shows the previous row's picture.
        list.getAdapter().getView(0, row, list);
        assertNull(picture.getDrawable());
    }

    @Test
    public void aFailedLoadShowsWhy() {
        // No user is signed in, so the load fails and its error text is toasted.
        Robolectric.buildActivity(InfoCentreActivity.class).setup();
        waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void withoutMessagesTheEmptyNoticeShows() throws Exception {
        AppTestSupport.signUp("86:1391400003", "pw1234");
        // A user with no messages gets the empty notice.
        InfoCentreActivity centre = Robolectric.buildActivity(InfoCentreActivity.class).setup().get();
        final View notice = centre.findViewById(R.id.notice_layout);
        waitFor(() -> notice.getVisibility() == View.VISIBLE);
    }
}
