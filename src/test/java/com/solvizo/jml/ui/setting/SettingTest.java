/*
 * Checks SettingActivity's cache, update, about and feedback rows against the test server. fill
 * writes a 20000-byte file into a cache directory, and confirmClear taps a clear row and confirms
 * in its popup. Together they show that each size label reflects its own directory and that
 * clearing one leaves the other alone. The update test switches the server's offered version on
 * and off, and the feedback test reads what the server kept.
 */
package com.solvizo.jml.ui.setting;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.nostra13.universalimageloader.utils.StorageUtils;
import com.solvizo.jml.AppTestSupport;
import com.solvizo.jml.R;
import com.solvizo.jml.common.BaseApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import static com.solvizo.jml.AppTestSupport.next;
import static com.solvizo.jml.AppTestSupport.text;
import static com.solvizo.jml.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingTest {

    @Before
    public void setUp() {
        AppTestSupport.startServer();
    }

    /**
     * Creates the directory if needed and writes 20000 zero bytes to a file named cached, which
     * the size labels show as 0.02M; returns the file so the test can check its deletion.
     */
    private static File fill(File dir) throws Exception {
        dir.mkdirs();
        File f = new File(dir, "cached");
        FileOutputStream out = new FileOutputStream(f);
        out.write(new byte[20000]);
        out.close();
        return f;
    }

    /**
     * Taps the given row, then confirms in the latest popup window; the popup must close and the
     * cleared toast appear, so a row that opens no popup fails here.
     */
    private static void confirmClear(SettingActivity setting, int row) {
        setting.findViewById(row).performClick();
        PopupWindow pop = shadowOf(BaseApplication.getInstance()).getLatestPopupWindow();
        pop.getContentView().findViewById(R.id.clear_notify).performClick();
        assertFalse(pop.isShowing());
        assertEquals("缓存已清除", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cacheSizesShownAndClearedAfterConfirm() throws Exception {
        BaseApplication app = BaseApplication.getInstance();
        AppTestSupport.mountStorage();
        // The image cache is the image loader's cache directory and the video cache is
        // BaseApplication.downloadDirs; both are filled before the activity is built, so the
        // labels measure them on start.
        File image = fill(StorageUtils.getCacheDirectory(app));
        File video = fill(new File(BaseApplication.downloadDirs));
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        View screen = setting.getWindow().getDecorView();
        assertEquals("清除图片缓存 0.02M", text(screen, R.id.picclear));
        assertEquals("清除视频缓存 0.02M", text(screen, R.id.videoclear));

        // Clearing pictures deletes only the image file, leaving the video file and its 0.02M
        // label until the second clear.
        confirmClear(setting, R.id.clear_piccache);
        assertFalse(image.exists());
        assertTrue(video.exists());
        assertEquals("清除图片缓存 0.0M", text(screen, R.id.picclear));
        confirmClear(setting, R.id.clear_videocache);
        assertFalse(video.exists());
        assertEquals("清除视频缓存 0.0M", text(screen, R.id.videoclear));
    }

    @Test
    public void checkUpdateOffersTheServersNewerVersionOrSaysLatest() {
        final SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.update).performClick();
        // With no version offered by the server, the check must end in the already-latest toast;
        // waitFor polls because the answer arrives after the click.
        waitFor(() -> "您已经是最新版本".equals(ShadowToast.getTextOfLatestToast()));

        // The finally block withdraws the offer even if the dialog never shows, so later tests see
        // no newer version.
        AppTestSupport.server.offerVersion("2.1.0", "http://127.0.0.1/jml-2.1.0.apk");
        try {
            setting.findViewById(R.id.update).performClick();
            waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        } finally {
            AppTestSupport.server.offerVersion(null, null);
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("最新版本为2.1.0，现在更新吗？", text(dialog.getWindow().getDecorView(), R.id.tv_dialog_msg));
        // Confirming the dialog must open the offered download URL with an ACTION_VIEW intent.
        dialog.findViewById(R.id.tv_dialog_confirm).performClick();
        Intent view = shadowOf(setting).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://127.0.0.1/jml-2.1.0.apk", view.getDataString());
    }

    @Test
    public void aboutAndFeedbackOpenFromSettings() throws Exception {
        AppTestSupport.signUp("86:1391400010", "pw1234");
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.aboutus).performClick();
        // next only checks that the About row starts AboutUsActivity; that screen is not built.
        next(setting, AboutUsActivity.class);
        setting.findViewById(R.id.feedback).performClick();
        final FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class,
                next(setting, FeedBackActivity.class)).setup().get();

        // An empty feedback is refused with a toast before anything is sent.
        feedback.findViewById(R.id.right_text).performClick();
        assertEquals("意见不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) feedback.findViewById(R.id.feedback)).setText("希望增加瑜伽课程");
        feedback.findViewById(R.id.right_text).performClick();
        waitFor(feedback::isFinishing);
        assertEquals("感谢您的宝贵意见", ShadowToast.getTextOfLatestToast());
        // The newest feedback the server kept is the last list entry; it must hold the typed text
        // and the signed-in user's id.
        Map<String, String> kept = AppTestSupport.server.feedback().get(AppTestSupport.server.feedback().size() - 1);
        assertEquals("希望增加瑜伽课程", kept.get("desc"));
        assertEquals(BaseApplication.getInstance().getUserInfo().id, kept.get("userId"));
    }
}
