/*
 * Runs DataService calls against the local test server. The tests cover server error messages,
 * posts that need a token, uploading and publishing a show, likes and comments counted as unread
 * for the author, paging with maxId and the followed-authors filter. They also check two local
 * cases: drafts surviving a damaged cache entry, and storage paths. The server lives for the whole
 * JVM, so accounts made here use mobile numbers that no other test uses, while the shared daren
 * account is only signed into.
 */
package com.solvizo.jml.data;

import android.app.Application;
import android.graphics.Bitmap;

import com.solvizo.jml.AppTestSupport;
import com.solvizo.jml.common.AppPref;
import com.solvizo.jml.common.BaseApplication;
import com.solvizo.jml.data.cache.AppCache;
import com.solvizo.jml.common.exception.ServerErrorException;
import com.solvizo.jml.data.model.LoginResponse;
import com.solvizo.jml.data.model.ShowSpace;
import com.solvizo.jml.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class DataServiceTest {

    private Application app;
    private DataService service;

    @Before
    public void setUp() {
        AppTestSupport.startServer();
        app = RuntimeEnvironment.getApplication();
        service = DataService.getInstance(app);
    }

    @Test
    public void serverErrorsCarryTheServerMessageAndPostsNeedTheToken() throws Exception {
        try {
            // A wrong password is refused with a ServerErrorException that carries the server's
            // own message text.
            service.login(AppTestSupport.DAREN_MOBILE, AppTestSupport.md5("wrong"));
            fail();
        } catch (ServerErrorException e) {
            assertEquals("密码错误", e.getMessage());
        }
        try {
            // feedback is sent before any sign-in in this test and is refused. handleException
            // then reports the error as handled by returning true, and shows that message as a
            // toast.
            service.feedback("slow start");
            fail();
        } catch (ServerErrorException e) {
            assertTrue(Utils.handleException(app, e));
            assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        }
        LoginResponse login = AppTestSupport.signIn(AppTestSupport.DAREN_MOBILE, AppTestSupport.DAREN_PASSWORD);
        // A successful response is not an exception, so handleException returns false.
        assertFalse(Utils.handleException(app, login));
        assertTrue(service.feedback("slow start"));
    }

    @Test
    public void likesAndCommentsOnAPublishedShowReachItsAuthor() throws Exception {
        String author = AppTestSupport.signUp("86:13944000001", "pw1234").getUserInfo().id;
        File png = new File(app.getCacheDir(), "show.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Upload returns one URL for each path, in the same order. The first URL becomes the
        // show's photos value.
        ArrayList<String> urls = service.uploadImageFile(new ArrayList<>(Collections.singletonList(png.getPath())));
        Map<String, String> params = new HashMap<>();
        params.put("desc", "leg day");
        params.put("photos", urls.get(0));
        service.createShows(params);

        // The list is filtered to the author, and the new show comes first.
        ShowSpace show = service.getShowList(Collections.singletonMap("createShowUserId", author)).get(0);
        assertEquals("leg day", show.show.desc);
        assertEquals(urls.get(0), show.show.photosList.get(0).image);
        // A second account likes the show and comments on it. Back as the author, the unread count
        // is 2: one like plus one comment.
        AppTestSupport.signUp("86:13944000002", "pw1234");
        service.loveShowAdd(show.show.id);
        service.addComment(1, "nice", show.show.id, null, null);
        AppTestSupport.signIn("86:13944000001", "pw1234");
        assertEquals(2, service.getUnReadNum());
    }

    @Test
    public void listsPageBelowMaxIdAndFilterToFollowedAuthors() throws Exception {
        String author = AppTestSupport.signUp("86:13944000003", "pw1234").getUserInfo().id;
        for (String desc : new String[]{"a1", "a2", "a3"}) {
            service.createShows(Collections.singletonMap("desc", desc));
        }
        Map<String, String> mine = new HashMap<>();
        mine.put("createShowUserId", author);
        List<ShowSpace> all = service.getShowList(mine);
        // maxId is set to the newest id, so the next page starts below it. Of three shows, the
        // page holds the other two, beginning with the second newest.
        mine.put("maxId", all.get(0).show.id);
        List<ShowSpace> older = service.getShowList(mine);
        assertEquals(2, older.size());
        assertEquals(all.get(1).show.id, older.get(0).show.id);

        // The course is made by the daren account, whose id "1" is followed at the end of this
        // test.
        AppTestSupport.signIn(AppTestSupport.DAREN_MOBILE, AppTestSupport.DAREN_PASSWORD);
        Map<String, String> course = new HashMap<>();
        course.put("name", "core 44");
        course.put("keywords", "plank");
        course.put("frequency", "daily");
        service.createCourse(course);
        AppTestSupport.signUp("86:13944000004", "pw1234");
        // advancedRelation "2" limits both lists to followed authors. A fresh account follows
        // nobody, so both lists come back empty.
        Map<String, String> followed = Collections.singletonMap("advancedRelation", "2");
        assertTrue(service.getShowList(followed).isEmpty());
        assertTrue(service.getCourseList(followed).isEmpty());
        service.addFollower(author);
        // Following the author brings in all three of the shows made above.
        assertEquals(3, service.getShowList(followed).size());
        service.addFollower("1");
        assertEquals("core 44", service.getCourseList(followed).get(0).course.name);
    }

    @Test
    public void aSignedInLoginCanBeWrittenToAStream() throws Exception {
        LoginResponse login = AppTestSupport.signIn(AppTestSupport.DAREN_MOBILE, AppTestSupport.DAREN_PASSWORD);
        // writeObject throws if any object reachable from the login is not serializable, so the
        // test passes only when nothing throws.
        new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(login);
    }

    @Test
    public void aDamagedHomeListKeepsTheSavedDrafts() {
        // The home-course entry holds text that is not valid JSON. Loading the cache must still
        // read the one saved draft.
        AppPref.addConfigInfo(app, AppCache.HOMECOURSE, "damaged");
        AppPref.addConfigInfo(app, AppCache.DRAFTS, "[{\"type\":1}]");
        AppCache cache = new AppCache();
        cache.init();
        assertEquals(1, cache.drafts.size());
    }

    @Test
    public void storagePathsExistBeforeTheStorageIsMounted() {
        // Clearing videoDirs makes createSDCardDir rebuild the paths while external storage is
        // still unmounted in this test.
        BaseApplication.videoDirs = null;
        BaseApplication.getInstance().createSDCardDir();
        assertNotNull(BaseApplication.getInstance().getVideoPath());
    }
}
