/*
 * Checks the user centre's profile screens against the test server: another user's profile with
 * follow and unfollow, the signed-in user's hub with its entries and returned results, and the
 * followers and following lists. Tests act through clicks on Robolectric activities. They then
 * compare what the screens show with what the shared DataService reads back from the server. Child
 * results reach the owner through receiveResult, using the intent the owner started.
 */
package com.solvizo.jml.ui.usercentre;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.solvizo.jml.AppTestSupport;
import com.solvizo.jml.R;
import com.solvizo.jml.common.BaseApplication;
import com.solvizo.jml.data.DataService;
import com.solvizo.jml.data.model.UserInfo;
import com.solvizo.jml.ui.MainActivity;
import com.solvizo.jml.ui.setting.SettingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.solvizo.jml.AppTestSupport.idle;
import static com.solvizo.jml.AppTestSupport.next;
import static com.solvizo.jml.AppTestSupport.text;
import static com.solvizo.jml.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProfilesTest {

    /**
     * Set fresh in setUp from the application, and used to create data and read server state
     * around the screens.
     */
    private DataService data;

    @Before
    public void setUp() {
        AppTestSupport.startServer();
        data = DataService.getInstance(BaseApplication.getInstance());
    }

    /**
     * Returns the id of the account the application holds as signed in. The tests rely on this
     * changing with each signUp or signIn they call.
     */
    private static String myId() {
        return BaseApplication.getInstance().getUserInfo().id;
    }

    @Test
    public void anotherUsersProfileFollowsAtOnceAndUnfollowsAfterConfirming() throws Exception {
        AppTestSupport.signUp("86:13912300001", "pw");
        // The follower count is read first, so the screen can be checked against it, then against
        // it plus one after following.
        int fans = data.getUserData("2").fansNum;
        Intent intent = new Intent(BaseApplication.getInstance(), ExpertDetailActivity.class).putExtra("USER_ID", "2");
        ExpertDetailActivity a = Robolectric.buildActivity(ExpertDetailActivity.class, intent).setup().get();
        View root = a.getWindow().getDecorView();
        waitFor(() -> text(root, R.id.username).equals("瑜伽达人"));
        assertEquals("追随者 " + fans, text(root, R.id.follownum));
        assertEquals("秀场 0", text(root, R.id.user_show));
        assertEquals("每周3次", text(root, R.id.userfreq));
        assertEquals("臀部 ", text(root, R.id.goodat));
        // On another user's profile the lefts view is shown and the setting view is hidden.
        assertEquals(View.VISIBLE, root.findViewById(R.id.lefts).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.setting).getVisibility());

        TextView follow = (TextView) root.findViewById(R.id.mFollowBtn);
        // Following takes effect on one tap with no dialog, and the server then reports isFollow
        // true.
        follow.performClick();
        waitFor(() -> follow.getText().toString().equals("已追随"));
        assertEquals("追随者 " + (fans + 1), text(root, R.id.follownum));
        assertTrue(data.getUserData("2").isFollow);

        // Unfollowing first shows a confirmation dialog. Only the confirm click changes the button
        // text, the count and the server state.
        follow.performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("您确定要取消追随该用户？", text(confirm.getWindow().getDecorView(), R.id.tv_dialog_msg));
        confirm.findViewById(R.id.tv_dialog_confirm).performClick();
        waitFor(() -> follow.getText().toString().equals("追随"));
        assertEquals("追随者 " + fans, text(root, R.id.follownum));
        assertFalse(data.getUserData("2").isFollow);

        // Another user's account screen is read-only: it has no save button, and tapping the
        // nickname entry starts no activity.
        root.findViewById(R.id.userimg).performClick();
        AccountSetActivity account = Robolectric.buildActivity(AccountSetActivity.class, next(a, AccountSetActivity.class)).setup().get();
        assertEquals("瑜伽达人", text(account.getWindow().getDecorView(), R.id.nickname));
        assertEquals(View.GONE, account.findViewById(R.id.right_text).getVisibility());
        account.findViewById(R.id.nicker).performClick();
        assertNull(shadowOf(account).getNextStartedActivity());
    }

    @Test
    public void myHubShowsMyDataOpensItsEntriesAndTakesTheirResults() throws Exception {
        AppTestSupport.signUp("86:13912300002", "pw");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The hub is reached the same way as in the other tests, by tapping view id 5 and idling.
        main.findViewById(5).performClick();
        idle();
        View root = main.getWindow().getDecorView();
        waitFor(() -> text(root, R.id.username).equals("86:13912300002"));
        // A new account has no one followed, no shows, and neither the miji section nor a follow
        // button on its own hub.
        assertEquals("追随 0", text(root, R.id.attentionnum));
        assertEquals("秀场 0", text(root, R.id.user_show));
        assertEquals(View.GONE, root.findViewById(R.id.miji).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.mFollowBtn).getVisibility());

        // Each entry is tapped in turn, and next takes the intent it started for the expected
        // screen. The extras must carry the signed-in user's id.
        root.findViewById(R.id.userimg).performClick();
        Intent account = next(main, AccountSetActivity.class);
        assertEquals(myId(), ((UserInfo) account.getSerializableExtra("USER_INFO")).id);
        root.findViewById(R.id.user_fans).performClick();
        Intent fans = next(main, FollowersActivity.class);
        assertTrue(fans.getBooleanExtra("IS_FOLLOW_ME_PAGE", false));
        assertEquals(myId(), fans.getStringExtra("CURRENT_USER_ID"));
        root.findViewById(R.id.user_attentions).performClick();
        // The default here is true, so a missing extra would fail just as a wrong one would.
        assertFalse(next(main, FollowersActivity.class).getBooleanExtra("IS_FOLLOW_ME_PAGE", true));
        root.findViewById(R.id.xiuchang).performClick();
        assertEquals(myId(), next(main, MyShowActivity.class).getStringExtra("USER_ID"));
        root.findViewById(R.id.exercise).performClick();
        assertEquals(myId(), next(main, ExerciseActivity.class).getStringExtra("USER_ID"));
        root.findViewById(R.id.certification).performClick();
        Intent certify = next(main, AuthenticateActivity.class);
        root.findViewById(R.id.setting).performClick();
        next(main, SettingActivity.class);
        root.findViewById(R.id.smscont).performClick();
        next(main, InfoCentreActivity.class);
        // With no drafts, the caogao entry shows a toast instead of starting a screen.
        root.findViewById(R.id.caogao).performClick();
        assertEquals("草稿箱为空", ShadowToast.getTextOfLatestToast());

        // The nickname is changed on the server directly, so only the hub's reload on result 1000
        // can put it on screen.
        data.updateUserInfo("新昵称", null, null, null, null, null, null);
        shadowOf(main).receiveResult(account, 1000, null);
        waitFor(() -> text(root, R.id.username).equals("新昵称"));
        // This is checked without waitFor, so the certification text must change during
        // receiveResult itself.
        shadowOf(main).receiveResult(certify, 1001, null);
        assertEquals("认证中", text(root, R.id.certification));
    }

    @Test
    public void followListsLoadMoreFollowInlineAndReportTheChange() throws Exception {
        AppTestSupport.signUp("86:13912300100", "pw");
        String me = myId();
        // There are 13 slots so that index i matches the i in each phone number, and slot 0 stays
        // empty. For example, i 1 gives "86:13912300101" and i 12 gives "86:13912300112".
        String[] others = new String[13];
        for (int i = 1; i <= 12; i++) {
            AppTestSupport.signUp(String.format("86:139123001%02d", i), "pw");
            others[i] = myId();
            // While signed in as each new account, that account follows me, so me ends with 12
            // followers.
            data.addFollower(me);
        }
        // Back as me, the test follows the first 11 of them, leaving others[12] unfollowed.
        AppTestSupport.signIn("86:13912300100", "pw");
        for (int i = 1; i <= 11; i++) {
            data.addFollower(others[i]);
        }

        FollowersActivity following = open(false, me);
        assertEquals("追随列表", text(following.getWindow().getDecorView(), R.id.title));
        ListView list = (ListView) following.findViewById(R.id.list);
        // The following list shows 10 rows at first, and pulling up loads the 11th.
        waitFor(() -> list.getAdapter().getCount() == 10);
        AppTestSupport.pullUp(following.findViewById(R.id.myshow_list));
        waitFor(() -> list.getAdapter().getCount() == 11);
        // Scrolling to the top and idling lays out row 0 so getChildAt can reach it.
        list.setSelection(0);
        idle();
        TextView first = (TextView) list.getChildAt(0).findViewById(R.id.follower_attention);
        assertEquals("已追随", first.getText().toString());
        // Unfollowing from the list takes a single tap with no confirmation. The server then shows
        // others[11], the user in row 0, as no longer followed.
        first.performClick();
        waitFor(() -> first.getText().toString().equals("追随"));
        assertFalse(data.getUserData(others[11]).isFollow);
        // Pulling down reloads from the start, which is expected to give 10 rows again.
        AppTestSupport.pullDown(following.findViewById(R.id.myshow_list));
        waitFor(() -> list.getAdapter().getCount() == 10);
        following.findViewById(R.id.left).performClick();
        // Leaving through the left button sets result code 1000.
        assertEquals(1000, shadowOf(following).getResultCode());

        FollowersActivity fans = open(true, me);
        assertEquals("追随者列表", text(fans.getWindow().getDecorView(), R.id.title));
        ListView fanList = (ListView) fans.findViewById(R.id.list);
        // All 12 fans load without a pull-up. Row 0 is others[12], the one account me never
        // followed, so its button reads as not followed.
        waitFor(() -> fanList.getAdapter().getCount() == 12);
        View row = fanList.getChildAt(0);
        assertEquals("86:13912300112", text(row, R.id.follower_name));
        TextView followBack = (TextView) row.findViewById(R.id.follower_attention);
        assertEquals("追随", followBack.getText().toString());
        followBack.performClick();
        waitFor(() -> followBack.getText().toString().equals("已追随"));
        assertTrue(data.getUserData(others[12]).isFollow);
        // Tapping the row opens that user's profile, with the user's id as USER_ID.
        row.performClick();
        assertEquals(others[12], next(fans, ExpertDetailActivity.class).getStringExtra("USER_ID"));
    }

    /**
     * Builds FollowersActivity with the two extras the hub passes. fans true gives the followers
     * list and false the following list, as the title assertions show.
     */
    private static FollowersActivity open(boolean fans, String userId) {
        Intent intent = new Intent(BaseApplication.getInstance(), FollowersActivity.class)
                .putExtra("IS_FOLLOW_ME_PAGE", fans).putExtra("CURRENT_USER_ID", userId);
        return Robolectric.buildActivity(FollowersActivity.class, intent).setup().get();
    }
}
