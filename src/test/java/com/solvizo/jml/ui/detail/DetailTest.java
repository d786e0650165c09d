/*
 * Opens ShowDetailActivity, CourseDetailActivity and the screens they lead to by a content id in
 * the intent, against the local server. The tests drive these screens with clicks, key events and
 * surface callbacks called by hand. Content is set up through DataService with fresh accounts from
 * signUp. Every check on loaded content waits with waitFor, because the screens load on other
 * threads. The tests cover comments, replies and deletes, sharing, content that cannot load,
 * paging of likers, the picture viewer and its download, and video playing with a cached download.
 */
package com.solvizo.jml.ui.detail;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.solvizo.jml.AppTestSupport;
import com.solvizo.jml.R;
import com.solvizo.jml.common.BaseApplication;
import com.solvizo.jml.data.DataService;
import com.solvizo.jml.data.model.CommentSpace;
import com.solvizo.jml.data.model.Photo;
import com.solvizo.jml.data.model.UserInfo;
import com.solvizo.jml.data.model.Video;
import com.solvizo.jml.ui.index.VideoPlayActivity;
import com.solvizo.jml.ui.publish.SpaceImageDetailActivity;
import com.solvizo.jml.ui.usercentre.ExpertDetailActivity;
import com.solvizo.jml.ui.usercentre.PraisePeopleActivity;
import com.solvizo.jml.utils.JsonUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import static com.solvizo.jml.AppTestSupport.md5;
import static com.solvizo.jml.AppTestSupport.mountStorage;
import static com.solvizo.jml.AppTestSupport.next;
import static com.solvizo.jml.AppTestSupport.signIn;
import static com.solvizo.jml.AppTestSupport.signUp;
import static com.solvizo.jml.AppTestSupport.text;
import static com.solvizo.jml.AppTestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The detail screens opened by id, as the message centre opens them, and what they lead to. */
@RunWith(RobolectricTestRunner.class)
public class DetailTest {
    private static final String PWD = "123456";
    /**
     * Keeps show descriptions and course names apart between tests. A nanoTime of 1234567890 gives
     * "d67890".
     */
    private final String tag = "d" + System.nanoTime() % 100000;
    private DataService ds;

    @Before
    public void setUp() {
        AppTestSupport.startServer();
        ds = DataService.getInstance(BaseApplication.getInstance());
    }

    @Test
    public void commentReplyAndDeleteOwnCommentButAnEmptyCommentIsNotSent() throws Exception {
        String author = mobile();
        UserInfo writer = signUp(author, PWD).getUserInfo();
        // The author posts a show and comments on it once. A second account then opens it, and the
        // list counts two rows, with each later comment adding one.
        String id = show(null, null);
        ds.addComment(1, "来看看", id, null, null);
        signUp(mobile(), PWD);
        final ShowDetailActivity d = open(ShowDetailActivity.class, id);
        final ListView list = (ListView) d.findViewById(R.id.list);
        waitFor(() -> list.getAdapter().getCount() == 2);

        // reply_cont opens the comment input.
        d.findViewById(R.id.reply_cont).performClick();
        assertEquals(View.VISIBLE, d.mEditCont.getVisibility());
        d.findViewById(R.id.account_head).performClick();
        // Enter with empty text is refused. The toast count shows that both the send tap and Enter
        // were rejected, with the empty-comment message last.
        d.mEditText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
        // nothing was sent: sending shows the progress dialog
        assertNull(ShadowDialog.getLatestDialog());

        send(d, "好看");
        waitFor(() -> list.getAdapter().getCount() == 3);
        // The newest comment appears at position 1.
        assertEquals("好看", comment(list, 1));

        // Row 2 holds the author's comment. Tapping it makes the author the reply target, which
        // shows as the "@" hint.
        list.performItemClick(null, 2, 2);
        assertEquals("@" + author, d.mEditText.getHint().toString());
        send(d, "谢谢");
        waitFor(() -> list.getAdapter().getCount() == 4);
        assertEquals("回复" + author + "：谢谢", comment(list, 1));
        // getComments lists the newest comment first, so this is the reply just sent, and its
        // replyUser is the author.
        CommentSpace reply = ds.getComments(1, id, null, null).get(0);
        assertEquals("谢谢", reply.comment.comment);
        assertEquals(writer.id, reply.replyUser.id);

        // the comment button starts a plain comment again
        d.findViewById(R.id.reply_cont).performClick();
        // The comment button clears the reply target and resets the hint.
        assertEquals("评论内容", d.mEditText.getHint().toString());
        send(d, "明天继续");
        waitFor(() -> list.getAdapter().getCount() == 5);
        assertNull(ds.getComments(1, id, null, null).get(0).replyUser);

        // Row 3 is this account's own "好看" comment. Tapping one's own comment offers a dialog with
        // delete.
        list.performItemClick(null, 3, 3);
        ShadowDialog.getLatestDialog().findViewById(R.id.delete).performClick();
        waitFor(() -> list.getAdapter().getCount() == 4);
        // Three comments remain: the author's, the reply and the plain comment.
        assertEquals("3", text(d.findViewById(R.id.reply_cont), R.id.comment_num));
        for (CommentSpace c : ds.getComments(1, id, null, null)) {
            assertNotEquals("好看", c.comment.comment);
        }
        // the deleted comment is no reply target
        send(d, "再来");
        waitFor(() -> list.getAdapter().getCount() == 5);
        assertNull(ds.getComments(1, id, null, null).get(0).replyUser);
    }

    @Test
    public void shareFromCourseAndShowOpenedByIdEndsWithoutCrashing() throws Exception {
        signIn(AppTestSupport.DAREN_MOBILE, AppTestSupport.DAREN_PASSWORD);
        Map<String, String> course = new HashMap<>();
        course.put("name", tag);
        course.put("keywords", "要点");
        course.put("frequency", "每周3次");
        ds.createCourse(course);
        // Courses made by account "1", newest first, so index 0 is the course just created.
        String courseId = ds.getCourseList(Collections.singletonMap("createCourseUserId", "1")).get(0).course.id;
        String author = mobile();
        signUp(author, PWD);
        String showId = show(null, null);

        final CourseDetailActivity c = open(CourseDetailActivity.class, courseId);
        waitFor(() -> text(c.findViewById(R.id.xlistview), R.id.trick_name).equals(tag));
        // The toast checked comes from the last share target. The earlier targets are only
        // required not to crash the screen.
        share(c);
        assertEquals("微博客户端不支持 SDK 分享或微博客户端未安装或微博客户端是非官方版本。", ShadowToast.getTextOfLatestToast());

        final ShowDetailActivity s = open(ShowDetailActivity.class, showId);
        // The author's name shows as the mobile number, as in the reply hint in the first test.
        waitFor(() -> text(s.findViewById(R.id.xlistview), R.id.nickname).equals(author));
        share(s);
        assertFalse(c.isFinishing() || s.isFinishing());
    }

    @Test
    public void courseAndShowThatFailToLoadByIdTakeTapsOnAvatarLikeAndShareWithoutCrashing() throws Exception {
        signUp(mobile(), PWD);
        for (Class<? extends BaseDetailActivity> screen : Arrays.asList(CourseDetailActivity.class, ShowDetailActivity.class)) {
            // The server knows no content with id "404". Each screen shows its deleted message,
            // and after that taps on avatar, like and share start no other screen.
            BaseDetailActivity d = open(screen, "404");
            String gone = screen == CourseDetailActivity.class ? "该秘籍已删除" : "该秀已删除";
            waitFor(() -> gone.equals(ShadowToast.getTextOfLatestToast()));
            d.findViewById(R.id.xlistview).findViewById(R.id.avatar).performClick();
            d.findViewById(R.id.like_cont).performClick();
            share(d);
            assertNull(shadowOf(d).getNextStartedActivity());
        }
    }

    @Test
    public void likersLoadMoreAndACellOpensThatUser() throws Exception {
        signUp(mobile(), PWD);
        String id = show(null, null), first = null;
        for (int i = 0; i < 21; i++) {
            // Each signUp switches the signed-in account, so each of the 21 likes comes from a
            // different user. first keeps the earliest liker.
            String liker = signUp(mobile(), PWD).getUserInfo().id;
            first = first == null ? liker : first;
            ds.loveShowAdd(id);
        }
        final ShowDetailActivity d = open(ShowDetailActivity.class, id);
        waitFor(() -> ((ViewGroup) d.findViewById(R.id.user_fans)).getChildCount() > 0);
        d.findViewById(R.id.user_fans).performClick();
        Intent likers = next(d, PraisePeopleActivity.class);
        assertEquals(1, likers.getIntExtra("TYPE", 0));

        PraisePeopleActivity p = Robolectric.buildActivity(PraisePeopleActivity.class, likers).setup().get();
        final GridView grid = (GridView) p.findViewById(R.id.gridview);
        // The first page holds 20 likers. Dragging up from row 19 loads the 21st.
        waitFor(() -> grid.getAdapter().getCount() == 20);
        grid.setSelection(19);
        AppTestSupport.idle();
        AppTestSupport.drag(p.findViewById(R.id.swipelayout), true);
        waitFor(() -> grid.getAdapter().getCount() == 21);
        grid.performItemClick(null, 20, 20);
        // Cell 20 is the earliest liker, so the grid lists the newest first. Tapping a cell opens
        // that user by id.
        assertEquals(first, next(p, ExpertDetailActivity.class).getStringExtra("USER_ID"));
    }

    @Test
    public void pictureViewerPagesAndDownloadSavesTheShownPicture() throws Exception {
        mountStorage();
        File pic = File.createTempFile("pic", ".jpg");
        // The bytes only have to come back unchanged from the download, so any content works.
        Files.write(pic.toPath(), new byte[] {1, 2, 3});
        signUp(mobile(), PWD);
        ArrayList<String> urls = ds.uploadImageFile(new ArrayList<>(Arrays.asList(pic.getPath(), pic.getPath())));
        // Photos are passed as URLs joined by commas. Tapping the second one opens the viewer at
        // 2/2.
        String id = show(urls.get(0) + "," + urls.get(1), null);
        signUp(mobile(), PWD);
        final ShowDetailActivity d = open(ShowDetailActivity.class, id);
        waitFor(() -> ((ViewGroup) d.findViewById(R.id.nine_pic)).getChildCount() == 2);
        ((ViewGroup) d.findViewById(R.id.nine_pic)).getChildAt(1).performClick();

        final SpaceImageDetailActivity v = Robolectric.buildActivity(SpaceImageDetailActivity.class,
                next(d, SpaceImageDetailActivity.class)).setup().get();
        assertEquals("2/2", text(v.getWindow().getDecorView(), R.id.num));
        // Download becomes clickable only once the shown picture has loaded, as the next test
        // checks.
        waitFor(() -> v.findViewById(R.id.download).isClickable());
        v.findViewById(R.id.download).performClick();
        assertEquals(v.getString(R.string.download), ShadowToast.getTextOfLatestToast());
        // The saved file is named after the md5 of its URL plus .jpg in the image folder, and its
        // bytes must equal what the server serves.
        File saved = new File(BaseApplication.getInstance().getImgPath(), md5(urls.get(1)) + ".jpg");
        assertArrayEquals(new URL(urls.get(1)).openStream().readAllBytes(), Files.readAllBytes(saved.toPath()));
        ((ViewPager) v.findViewById(R.id.viewpager)).setCurrentItem(0);
        assertEquals("1/2", text(v.getWindow().getDecorView(), R.id.num));
    }

    @Test
    public void pictureViewerOffersDownloadOnlyOnceThePictureHasLoaded() throws Exception {
        mountStorage();
        File pic = File.createTempFile("pic", ".jpg");
        Files.write(pic.toPath(), new byte[] {1, 2, 3});
        signUp(mobile(), PWD);
        String url = ds.uploadImageFile(new ArrayList<>(Arrays.asList(pic.getPath()))).get(0);
        Intent intent = new Intent(BaseApplication.getInstance(), SpaceImageDetailActivity.class).putExtra("isDownLoad", true)
                .putExtra("images", new ArrayList<>(Collections.singletonList(new Photo(url, url))));
        // Pausing the loader keeps the picture from loading until clickable has been read, and
        // resume lets it finish.
        ImageLoader.getInstance().pause();
        final SpaceImageDetailActivity v = Robolectric.buildActivity(SpaceImageDetailActivity.class, intent).setup().get();
        boolean clickable = v.findViewById(R.id.download).isClickable();
        ImageLoader.getInstance().resume();
        assertFalse(clickable);
        waitFor(() -> v.findViewById(R.id.download).isClickable());
    }

    @Test
    public void postVideoIsDownloadedOnceAndPlayedAndALocalVideoPlaysDirectly() throws Exception {
        mountStorage();
        File clip = File.createTempFile("clip", ".mp4");
        Files.write(clip.toPath(), "a short clip".getBytes());
        Bitmap thumbnail = Bitmap.createBitmap(16, 9, Bitmap.Config.ARGB_8888);
        signUp(mobile(), PWD);
        Video video = ds.uploadVideoFile(clip.getPath(), thumbnail);
        // videos is a JSON list holding the one uploaded Video.
        String id = show(null, JsonUtils.parseObj2Json(Collections.singletonList(video)));
        signUp(mobile(), PWD);
        final ShowDetailActivity d = open(ShowDetailActivity.class, id);
        waitFor(() -> ((ViewGroup) d.findViewById(R.id.nine_pic)).getChildCount() == 1);
        ((ViewGroup) d.findViewById(R.id.nine_pic)).getChildAt(0).performClick();
        Intent remote = next(d, VideoPlayActivity.class);

        // The download cache names the file after the md5 of the video URL.
        File cached = new File(BaseApplication.getInstance().getDownloadPath(), md5(video.video) + ".mp4");
        // Registers the cached path as media of 2000 ms, so the shadow player can prepare it once
        // it exists.
        playable(cached);
        List<MediaPlayer> players = new ArrayList<>();
        // Records every MediaPlayer created, so the old and new players can be checked after the
        // surface comes back.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        final VideoPlayActivity first = play(remote);
        // A selected button means playing. It stays unselected until the download is done.
        assertFalse(first.findViewById(R.id.button).isSelected());
        waitFor(() -> first.findViewById(R.id.button).isSelected());
        assertArrayEquals(Files.readAllBytes(clip.toPath()), Files.readAllBytes(cached.toPath()));
        // back on the screen, a new surface plays the downloaded file and lets the old player go
        surfaceCreated(first);
        // A new surface releases the first player and creates a second one for the downloaded
        // file.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());
        assertEquals(2, players.size());
        // the second time the cached file plays at once, with no download to wait for
        assertTrue(play(remote).findViewById(R.id.button).isSelected());

        playable(clip);
        // Type 1 with a local path plays the file directly, without any download.
        Intent local = new Intent(BaseApplication.getInstance(), VideoPlayActivity.class)
                .putExtra("type", 1).putExtra("videoPath", clip.getPath()).putExtra("thumbnail", thumbnail);
        View button = play(local).findViewById(R.id.button);
        assertTrue(button.isSelected());
        // Each tap toggles between pause and play.
        button.performClick();
        assertFalse(button.isSelected());
        button.performClick();
        assertTrue(button.isSelected());
    }

    @Test
    public void videoDownloadRunsOnceForANewSurfaceAndOneBrokenOffLeavesNoPartialFile() throws Exception {
        mountStorage();
        List<Socket> lines = new CopyOnWriteArrayList<>();
        try (ServerSocket server = new ServerSocket(0, 5, InetAddress.getLoopbackAddress())) {
            new Thread(() -> {
                try {
                    while (true) {
                        Socket line = server.accept();
                        // Each connection gets a chunked reply with one 4-byte chunk and no
                        // closing chunk, so the download holds 4 bytes and stays open.
                        line.getOutputStream().write("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n4\r\nclip\r\n".getBytes());
                        lines.add(line);
                    }
                } catch (IOException e) {
                    // the server is closed
                }
            }).start();
            Video video = new Video();
            video.video = "http://127.0.0.1:" + server.getLocalPort() + "/clip.mp4";
            File cached = new File(BaseApplication.getInstance().getDownloadPath(), md5(video.video) + ".mp4");
            VideoPlayActivity player = play(new Intent(BaseApplication.getInstance(), VideoPlayActivity.class).putExtra("video", video));
            waitFor(() -> cached.length() == 4);
            // A new surface during the download must not start another one, and lines stays at one
            // connection.
            surfaceCreated(player);
            // Closing the socket breaks the download midway. The screen then hides its progress
            // and deletes the partial file.
            lines.get(0).close();
            waitFor(() -> player.findViewById(R.id.progress).getVisibility() == View.GONE);
            assertFalse(cached.exists());
            assertEquals(1, lines.size());
        }
    }

    private static VideoPlayActivity play(Intent intent) {
        VideoPlayActivity player = Robolectric.buildActivity(VideoPlayActivity.class, intent).setup().get();
        // Setting up the activity fires no surface callbacks, so surfaceCreated is called by hand.
        surfaceCreated(player);
        return player;
    }

    /** The surface made again, as when the user comes back to the screen. */
    private static void surfaceCreated(VideoPlayActivity player) {
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) player.findViewById(R.id.video_video))
                .getFakeSurfaceHolder();
        // Looping over a copy keeps the loop valid if a callback changes the holder's list.
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
            callback.surfaceCreated(holder);
        }
    }

    private static void playable(File file) {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(2000, 0));
    }

    private static void share(Activity detail) {
        detail.findViewById(R.id.ll_fenxiang).performClick();
        int[] targets = {R.id.qqhaoyou, R.id.tv_qqqzone, R.id.tv_weixin, R.id.tv_pengyouquan, R.id.tv_sinaweibo};
        for (int target : targets) {
            detail.findViewById(target).performClick();
        }
    }

    private static void send(BaseDetailActivity detail, String comment) {
        detail.mEditText.setText(comment);
        detail.findViewById(R.id.account_head).performClick();
    }

    private static String comment(ListView list, int position) {
        // Builds the row straight from the adapter, so any position can be read whether laid out
        // or not.
        return text(list.getAdapter().getView(position, null, list), R.id.comment_content);
    }

    private static <T extends Activity> T open(Class<T> screen, String id) {
        // The position extra is 0, as the message centre passes it.
        Intent intent = new Intent(BaseApplication.getInstance(), screen).putExtra("CONTENT_ID", id).putExtra("position", 0);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Publishes a show as the signed-in user and returns its id. */
    private String show(String photos, String videos) throws Exception {
        Map<String, String> map = new HashMap<>();
        map.put("desc", tag);
        map.put("photos", photos);
        map.put("videos", videos);
        ds.createShows(map);
        String me = BaseApplication.getInstance().getUserInfo().id;
        // The author's shows are listed newest first, so index 0 is the show just created.
        return ds.getShowList(Collections.singletonMap("createShowUserId", me)).get(0).show.id;
    }

    private static String mobile() {
        // Takes microseconds mod 1000000. A nanoTime of 5123456789000 gives 5123456789 and then
        // 456789, so the number is "86:1391102456789".
        return "86:1391102" + System.nanoTime() / 1000 % 1000000;
    }
}
