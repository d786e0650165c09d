/*
 * Drives the publish screen's photo and video flows against a MediaStore replaced by an in-memory
 * provider and Robolectric's camera, recorder, player and metadata shadows. Each flow clicks a
 * publish button and picks an item from the resulting dialog. It then plays the started screen, if
 * any, and hands that screen's result back to the caller by hand. It finishes by checking the
 * fragment's path lists, adapter and grid. The camera helpers register a back camera and a
 * recorder profile before the camera screen is built, and fire surfaceCreated themselves, because
 * nothing else in the test creates the surface.
 */
package com.solvizo.jml.ui.publish;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaMetadataRetriever;
import android.media.MediaRecorder;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.solvizo.jml.AppTestSupport;
import com.solvizo.jml.R;
import com.solvizo.jml.common.BaseApplication;
import com.solvizo.jml.ui.MainActivity;
import com.solvizo.jml.ui.index.VideoPlayActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PublishMediaTest {

    /** The device's MediaStore: rows inserted per table, read back in the order of the sort column. */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * Rows keyed by the URI path they were inserted under, one list per path.
         */
        final Map<String, List<ContentValues>> tables = new HashMap<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Inserts must carry an "_id", since it is appended to the returned URI; a missing one
            // fails when unboxed.
            tables.computeIfAbsent(uri.getPath(), k -> new ArrayList<>()).add(values);
            return ContentUris.withAppendedId(uri, values.getAsLong("_id"));
        }

        @Override
        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String sort) {
            // A numeric last segment marks a single-row query, and the rows are then looked up
            // under the parent path with that segment cut off.
            String path = uri.getPath(), id = uri.getLastPathSegment().matches("\\d+") ? uri.getLastPathSegment() : null;
            // The stored list is copied so sorting a query result never reorders the stored rows.
            List<ContentValues> rows = new ArrayList<>(tables.getOrDefault(
                    id == null ? path : path.substring(0, path.lastIndexOf('/')), new ArrayList<>()));
            if (sort != null) {
                // The sort argument is used as one column name and compared as longs in ascending
                // order.
                rows.sort(Comparator.comparing(v -> v.getAsLong(sort)));
            }
            MatrixCursor cursor = new MatrixCursor(columns);
            for (ContentValues v : rows) {
                // With no id every row is returned; with an id only rows whose "_id" string equals
                // it are returned.
                if (id == null || id.equals(v.getAsString("_id"))) {
                    Object[] row = new Object[columns.length];
                    for (int i = 0; i < columns.length; i++) {
                        // Columns a row lacks come back as null.
                        row[i] = v.get(columns[i]);
                    }
                    cursor.addRow(row);
                }
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private BaseApplication app;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.startServer();
        app = BaseApplication.getInstance();
        AppTestSupport.mountStorage();
        // Registered under the MediaStore authority so the app's resolver reads and writes this
        // provider.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        // Signs in with the test support's expert account.
        AppTestSupport.signIn(AppTestSupport.DAREN_MOBILE, AppTestSupport.DAREN_PASSWORD);
    }

    private PublishFragment openShow() {
        return Robolectric.buildActivity(PublishShowActivity.class).setup().get().publishFragment;
    }

    /**
     * Clicks the given button, picks the dialog item at the given index (0 for the camera, 1 for
     * the gallery in these tests), and returns the intent that this started.
     */
    private static Intent choose(PublishFragment fragment, int button, int item) {
        fragment.mView.findViewById(button).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        return shadowOf(fragment.getActivity()).getNextStartedActivity();
    }

    /**
     * Builds a fresh cell view from the adapter, so it reflects the adapter's current state.
     */
    private static View cell(PublishFragment fragment, int position) {
        return fragment.adapter.getView(position, null, fragment.gridView);
    }

    @Test
    public void aCameraShotAndPickedPhotosFillTheGridToNine() throws Exception {
        for (int i = 1; i <= 9; i++) {
            ContentValues photo = new ContentValues();
            photo.put(MediaStore.Images.Media._ID, i);
            photo.put(MediaStore.Images.Media.DATA, "/sdcard/DCIM/p" + i + ".jpg");
            photo.put(MediaStore.Images.Media.DATE_ADDED, i);
            // Only photo 1 gets the smaller size, and the picker later lists eight of the nine
            // photos.
            photo.put(MediaStore.Images.ImageColumns.SIZE, i == 1 ? 10240 : 50000);
            app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, photo);
        }
        PublishFragment fragment = openShow();
        Activity show = fragment.getActivity();
        Intent camera = choose(fragment, R.id.add_img, 0);
        // The camera result carries its picture as a Bitmap under "data".
        shadowOf(show).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data",
                Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)));

        Intent pick = choose(fragment, R.id.add_img, 1);
        PhotoActivity picker = Robolectric.buildActivity(PhotoActivity.class, pick).setup().get();
        GridView grid = (GridView) picker.findViewById(R.id.grid);
        assertEquals(8, grid.getAdapter().getCount());
        for (int i = 0; i < 8; i++) {
            grid.getAdapter().getView(i, null, grid).findViewById(R.id.cb_photo_lpsi).performClick();
        }
        picker.findViewById(R.id.right_text).performClick();
        // The picker's result is passed back to the publish screen by hand, as the real system
        // would.
        shadowOf(show).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        // One camera shot plus eight picked photos gives nine paths.
        assertEquals(9, fragment.ImageFilePath.size());
        // The shot is at index 0, so index 1 holds the first picked photo, p9.
        assertEquals("/sdcard/DCIM/p9.jpg", fragment.ImageFilePath.get(1));
        assertEquals(9, fragment.adapter.getCount());
        cell(fragment, 1).findViewById(R.id.media_img).performClick();
        Intent viewer = shadowOf(show).getNextStartedActivity();
        assertEquals(SpaceImageDetailActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(1, viewer.getIntExtra("position", -1));
        assertEquals(fragment.ImageFilePath, viewer.getSerializableExtra("images"));

        // Removing a photo leaves eight paths while the adapter still has nine cells; the ninth
        // cell shows no delete button.
        cell(fragment, 0).findViewById(R.id.delete).performClick();
        assertEquals(8, fragment.ImageFilePath.size());
        assertEquals(9, fragment.adapter.getCount());
        assertEquals(View.GONE, cell(fragment, 8).findViewById(R.id.delete).getVisibility());
    }

    /** Opens the camera screen with the host's camera and creates its preview surface. */
    static ActivityController<VideoActivity> open(Intent intent) {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // Camera 0 is registered as back-facing and given a QVGA profile, so the camera screen has
        // a camera and a recorder profile to open.
        ShadowCamera.addCameraInfo(0, back);
        ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_QVGA, ShadowCamcorderProfile.createProfile(
                10, CamcorderProfile.QUALITY_QVGA, 2, 3, 384000, 15, 320, 240, 3, 64000, 44100, 1));
        ActivityController<VideoActivity> controller = Robolectric.buildActivity(VideoActivity.class, intent).setup();
        // The preview surface is created by hand so the camera screen starts its preview.
        created(surface(controller.get()));
        return controller;
    }

    /** The surface the camera screen shows now: the preview, or the clip being played. */
    private static SurfaceView surface(VideoActivity video) {
        return (SurfaceView) ((ViewGroup) video.findViewById(R.id.surface_view)).getChildAt(0);
    }

    private static void created(SurfaceView surface) {
        // A copy of the callback list is iterated, so callbacks that change the registered list
        // during surfaceCreated don't disturb the loop.
        for (SurfaceHolder.Callback callback : new ArrayList<>(shadowOf(surface).getFakeSurfaceHolder().getCallbacks())) {
            callback.surfaceCreated(surface.getHolder());
        }
    }

    /** Opens the camera screen, records with the host's camera and recorder, and puts a clip where the recorder writes. */
    static VideoActivity record(Intent intent) throws Exception {
        VideoActivity video = open(intent).get();
        // The preview is rotated by 90 degrees.
        assertEquals(90, shadowOf(VideoActivity.camera).getDisplayOrientation());
        // The first click starts recording and the second stops it, which shows the save button.
        video.findViewById(R.id.start).performClick();
        video.findViewById(R.id.start).performClick();
        assertEquals(View.VISIBLE, video.findViewById(R.id.save).getVisibility());
        // The shadow recorder writes no file, so bytes are put where the screen expects its clip.
        Files.write(video.recordFile.toPath(), "mp4 data".getBytes());
        return video;
    }

    @Test
    public void aRecordedVideoComesBackWithTheChosenCoverAndPlays() throws Exception {
        PublishFragment fragment = openShow();
        Activity show = fragment.getActivity();
        Intent camera = choose(fragment, R.id.add_video, 0);
        VideoActivity video = record(camera);
        // Opened from the publish screen, the progress bar's maximum is 1000, against 2000 when
        // opened from the main menu's publish video button.
        assertEquals(1000, ((ProgressBar) video.findViewById(R.id.progress)).getMax());
        video.findViewById(R.id.save).performClick();
        Intent covers = shadowOf(video).getNextStartedActivity();
        Uri clip = Uri.parse(covers.getStringExtra("filePath"));
        DataSource source = DataSource.toDataSource(app, clip);
        // The cover screen reads a 5000 ms duration and has one frame registered, at 1,500,000 µs
        // (1.5 s); the later sameAs check ties child 3 to that frame.
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, "5000");
        Bitmap frame = Bitmap.createBitmap(32, 24, Bitmap.Config.ARGB_8888);
        ShadowMediaMetadataRetriever.addFrame(source, 1500000, frame);
        VideoSelectThumbnailActivity select = Robolectric.buildActivity(VideoSelectThumbnailActivity.class, covers).setup().get();
        LinearLayout frames = (LinearLayout) select.findViewById(R.id.ll);
        AppTestSupport.waitFor(() -> frames.getChildCount() == 11);
        frames.getChildAt(3).performClick();
        select.findViewById(R.id.right_text).performClick();
        // Results pass back up the chain by hand: cover screen to camera screen, then camera
        // screen to publish screen.
        shadowOf(video).receiveResult(covers, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        shadowOf(show).receiveResult(camera, shadowOf(video).getResultCode(), shadowOf(video).getResultIntent());

        assertEquals(Arrays.asList(clip.getPath()), fragment.VideosFilePath);
        assertTrue(fragment.thumbnail.sameAs(frame));
        assertEquals(1, fragment.adapter.getCount());
        cell(fragment, 0).findViewById(R.id.media_img).performClick();
        Intent player = shadowOf(show).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), player.getComponent().getClassName());
        // The player is started with type 1 and the clip's file path.
        assertEquals(1, player.getIntExtra("type", 0));
        assertEquals(clip.getPath(), player.getStringExtra("videoPath"));
        cell(fragment, 0).findViewById(R.id.delete).performClick();
        assertEquals(0, fragment.VideosFilePath.size());
        // With the only video deleted, the grid is hidden.
        assertEquals(View.GONE, fragment.gridView.getVisibility());
    }

    @Test
    public void aPickedVideoIsTakenUnlessItIsOverFiveMegabytes() throws Exception {
        File small = File.createTempFile("small", ".mp4"), big = File.createTempFile("big", ".mp4");
        Files.write(small.toPath(), "mp4 data".getBytes());
        try (RandomAccessFile file = new RandomAccessFile(big, "rw")) {
            // The big file is one byte over 5 × 1024 × 1024, so it sits just past the
            // five-megabyte limit.
            file.setLength(5 * 1024 * 1024 + 1);
        }
        for (File f : new File[]{small, big}) {
            ContentValues row = new ContentValues();
            row.put(MediaStore.Video.Media._ID, f == small ? 7 : 8);
            row.put(MediaStore.Video.Media.DATA, f.getPath());
            row.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
            app.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, row);
        }
        PublishFragment fragment = openShow();
        Activity show = fragment.getActivity();
        Intent pick = choose(fragment, R.id.add_video, 1);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The picked URI ends in the row's id, so the provider's single-row path serves the
        // lookup.
        shadowOf(show).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, 7)));
        assertEquals(Arrays.asList(small.getPath()), fragment.VideosFilePath);
        assertEquals(View.VISIBLE, fragment.gridView.getVisibility());

        pick = choose(fragment, R.id.add_video, 1);
        shadowOf(show).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, 8)));
        // Picking the oversized clip shows a toast naming 5MB, and the earlier clip is gone too,
        // leaving no video and a hidden grid.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("5MB"));
        assertEquals(0, fragment.VideosFilePath.size());
        assertEquals(View.GONE, fragment.gridView.getVisibility());

        Intent camera = choose(fragment, R.id.add_img, 0);
        shadowOf(show).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data",
                Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)));
        // After the videos are cleared, one camera photo gives the adapter two cells.
        assertEquals(2, fragment.adapter.getCount());
    }

    @Test
    public void recordingFromThePublishMenuIsSavedToTheGallery() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.publish_video).performClick();
        // The camera screen is started from the main screen's publish video button this time.
        VideoActivity video = record(shadowOf(main).getNextStartedActivity());
        assertEquals(2000, ((ProgressBar) video.findViewById(R.id.progress)).getMax());
        video.findViewById(R.id.save).performClick();
        // Saving from this path copies the clip into the application's video folder, passes it to
        // the media scanner, shows a toast and finishes the screen, and it starts no cover screen.
        File[] saved = new File(app.getVideoPath()).listFiles();
        assertEquals(1, saved.length);
        assertArrayEquals("mp4 data".getBytes(), Files.readAllBytes(saved[0].toPath()));
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved[0].getAbsolutePath()));
        assertEquals("已经视频保存至媒体库", ShadowToast.getTextOfLatestToast());
        assertTrue(video.isFinishing());
        assertEquals(null, shadowOf(video).getNextStartedActivity());
    }

    @Test
    public void thePreviewStaysUntilAClipIsRecordedAndComesBackAfterAReset() throws Exception {
        VideoActivity video = open(new Intent(app, VideoActivity.class)).get();
        SurfaceView preview = surface(video);
        // Before anything is recorded, tapping the preview leaves the same surface in place.
        preview.performClick();
        assertEquals(preview, surface(video));
        video.findViewById(R.id.start).performClick();
        video.findViewById(R.id.start).performClick();
        // Resetting after a recording brings back the start button and a new preview surface,
        // which must be created again before the camera previews.
        video.findViewById(R.id.reset_video).performClick();
        assertEquals(View.VISIBLE, video.findViewById(R.id.start).getVisibility());
        preview = surface(video);
        created(preview);
        preview.performClick();
        assertEquals(preview, surface(video));
        assertTrue(shadowOf(VideoActivity.camera).isPreviewing());
    }

    @Test
    public void leavingTheScreenWhileRecordingKeepsTheClipAndAPlayedClipStopsOnATap() throws Exception {
        ActivityController<VideoActivity> controller = open(new Intent(app, VideoActivity.class));
        VideoActivity video = controller.get();
        video.findViewById(R.id.start).performClick();
        MediaRecorder recorder = video.recorder;
        // Pausing while recording releases the recorder; after resuming and recreating the
        // surface, the save button shows that the clip was kept.
        controller.pause();
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(recorder).getState());
        controller.resume();
        created(surface(video));
        assertEquals(View.VISIBLE, video.findViewById(R.id.save).getVisibility());

        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        // Uncaught exceptions on any thread are collected here, so a crash on a playback thread
        // fails the assertion instead of going unseen.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> crashes.add(e));
        try {
            // The player is told that the recorded clip lasts 2000 ms, so the player can prepare
            // it.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.recordFile.getPath()),
                    new ShadowMediaPlayer.MediaInfo(2000, 0));
            // The first tap switches to the playback surface; once that surface exists, a second
            // tap stops playback and shows the play button.
            surface(video).performClick();
            created(surface(video));
            surface(video).performClick();
            assertEquals(View.VISIBLE, video.findViewById(R.id.play).getVisibility());
            // The short sleep gives background threads time to fail before the crash list is
            // checked.
            Thread.sleep(100);
            assertEquals(new ArrayList<>(), crashes);
        } finally {
            // The previous handler is restored even if an assertion fails, so later tests keep the
            // default behaviour.
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }
    }
}
