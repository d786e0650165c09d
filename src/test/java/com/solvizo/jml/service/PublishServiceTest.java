/*
 * Drives PublishService, which uploads drafts on its own worker looper and reports through
 * notifications and toasts. publish() pauses that looper so the uploading notification, id 0, can
 * be checked before any work runs. It then runs all queued commands and returns the title of the
 * closing notification, id 1 or 2. The tests cover a failed video upload kept as a draft with its
 * thumbnail and sent again by position, a post refused after upload kept with uploaded URLs in
 * place of files, and two text-only shows started together.
 */
package com.solvizo.jml.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;

import com.solvizo.jml.AppTestSupport;
import com.solvizo.jml.common.BaseApplication;
import com.solvizo.jml.data.DataService;
import com.solvizo.jml.data.model.DraftModel;
import com.solvizo.jml.data.model.Show;
import com.solvizo.jml.data.model.ShowSpace;
import com.solvizo.jml.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PublishServiceTest {

    private BaseApplication app;

    @Before
    public void setUp() {
        AppTestSupport.startServer();
        app = BaseApplication.getInstance();
    }

    /** Starts PublishService with the intents, then runs them; returns the title of the notification it ends with. */
    public static String publish(Intent intent, Intent... more) {
        ServiceController<PublishService> service = Robolectric.buildService(PublishService.class, intent).create();
        // Reads the service's private mServiceLooper field, so this name must match the field the
        // service declares.
        Looper worker = ReflectionHelpers.getField(service.get(), "mServiceLooper");
        // While the worker is paused, every start command only queues its work.
        shadowOf(worker).pause();
        service.startCommand(0, 1);
        for (int i = 0; i < more.length; i++) {
            // Start ids continue after the first command's 1, so the extra intents get 2, 3 and so
            // on.
            service.get().onStartCommand(more[i], 0, i + 2);
        }
        assertEquals("正在上传", title(0));
        shadowOf(worker).idle();
        AppTestSupport.idle();
        // The uploading notification is removed once the queued work is done.
        assertNull(title(0));
        // The result is notification 1 when it exists, and otherwise notification 2.
        String done = title(1) != null ? title(1) : title(2);
        service.destroy();
        return done;
    }

    private static String title(int id) {
        Notification n = shadowOf((NotificationManager) BaseApplication.getInstance()
                .getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
        return n == null ? null : n.extras.getString(Notification.EXTRA_TITLE);
    }

    private static DraftModel draft(int type, String key, String text, String... files) {
        DraftModel draft = new DraftModel();
        draft.type = type;
        // A mutable copy, because singletonMap cannot take the keys the service adds, such as
        // photos.
        draft.map = new HashMap<>(Collections.singletonMap(key, text));
        // With no files the list is empty, not null.
        draft.filePath = new ArrayList<>(Arrays.asList(files));
        return draft;
    }

    @Test
    public void aVideoThatFailsToUploadIsKeptWithItsThumbnailAndGoesUpOnRetry() throws Exception {
        String me = AppTestSupport.signUp("86:1391300201", "pw1234").getUserInfo().id;
        File video = File.createTempFile("clip", ".mp4");
        Files.write(video.toPath(), "mp4 data".getBytes());
        // The draft's thumbnail is handed over through the application. After the failure it is
        // saved into filesDir and the field is cleared.
        app.thumbnail = Bitmap.createBitmap(30, 40, Bitmap.Config.ARGB_8888);
        // The expired token makes the upload fail with the not-signed-in error, which is the last
        // toast shown.
        app.user.access.token = "expired";
        Intent intent = new Intent(app, PublishService.class).putExtra("draft", draft(1, "desc", "深蹲", video.getPath()));
        assertEquals("上传失败,放入草稿箱", publish(intent));
        assertTrue(ShadowToast.showedToast("发表失败，放入草稿箱"));
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        DraftModel kept = app.mAppCache.drafts.get(0);
        assertEquals(video.getPath(), kept.filePath.get(0));
        assertTrue(new File(kept.bmpPath.get(0)).getParent().equals(app.getFilesDir().getPath()));
        assertTrue(new File(kept.bmpPath.get(0)).exists());
        assertNull(app.thumbnail);

        AppTestSupport.signIn("86:1391300201", "pw1234");
        // The retry names draft 0 by position. On success that draft is removed from the cache.
        assertEquals("上传成功", publish(new Intent(app, PublishService.class).putExtra("position", 0)));
        assertEquals("发表成功", ShadowToast.getTextOfLatestToast());
        assertEquals(0, app.mAppCache.drafts.size());
        Show show = DataService.getInstance(app).getShowList(Collections.singletonMap("createShowUserId", me)).get(0).show;
        assertEquals("深蹲", show.desc);
        assertEquals(1, show.videosList.size());
    }

    @Test
    public void aPostRefusedAfterItsUploadIsKeptWithoutItsFiles() throws Exception {
        // A type 0 draft with keywords is refused by the server after its photo has been uploaded.
        AppTestSupport.signUp("86:1391300202", "pw1234");
        String photo = Utils.saveImage(Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888),
                File.createTempFile("shot", ".jpg").getPath());
        Intent intent = new Intent(app, PublishService.class).putExtra("draft", draft(0, "keywords", "核心发力", photo));
        assertEquals("上传失败,放入草稿箱", publish(intent));
        DraftModel kept = app.mAppCache.drafts.get(0);
        assertEquals(1, kept.state);
        // The kept draft has state 1 and no local file paths. Its photos value points at the
        // uploaded files on the server instead.
        assertNull(kept.filePath);
        assertTrue(((String) kept.map.get("photos")).contains("/files/"));
    }

    @Test
    public void showsWithTextOnlyStartedTogetherAreEachPublished() throws Exception {
        String me = AppTestSupport.signUp("86:1391300203", "pw1234").getUserInfo().id;
        Intent intent = new Intent(app, PublishService.class).putExtra("draft", draft(1, "desc", "休息日"));
        Intent next = new Intent(app, PublishService.class).putExtra("draft", draft(1, "desc", "腿日"));
        // One service handles both commands and ends with a single result title.
        assertEquals("上传成功", publish(intent, next));
        List<ShowSpace> shows = DataService.getInstance(app).getShowList(Collections.singletonMap("createShowUserId", me));
        assertEquals(2, shows.size());
        // The list is newest first, so the show started second is first here, which shows that the
        // commands ran in the order they were started.
        assertEquals("腿日", shows.get(0).show.desc);
        assertEquals("休息日", shows.get(1).show.desc);
    }
}
