/*
 * Drives the profile editing screens end to end under Robolectric against a test server, then
 * checks what the server has stored. Each test signs up a fresh account and builds the screens
 * itself. The test also plays every child screen: a helper starts the screen the owner requested,
 * acts on it, and hands its result code and intent back to the owner. Popups are read as the
 * application's latest popup window. Camera and gallery results are produced by writing JPEG files
 * and by a small content provider. The three tests cover editing every field with a camera avatar,
 * a gallery pick whose crop is cancelled, and the certification application.
 */
package com.solvizo.jml.ui.usercentre;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solvizo.jml.AppTestSupport;
import com.solvizo.jml.R;
import com.solvizo.jml.common.BaseApplication;
import com.solvizo.jml.data.DataService;
import com.solvizo.jml.data.model.UserFullData;
import com.solvizo.jml.data.model.UserInfo;
import com.solvizo.jml.ui.MainActivity;
import com.solvizo.jml.ui.publish.BodyEquipmentSelectActivity;
import com.solvizo.jml.ui.publish.PublishFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.function.Consumer;

import static com.solvizo.jml.AppTestSupport.idle;
import static com.solvizo.jml.AppTestSupport.next;
import static com.solvizo.jml.AppTestSupport.text;
import static com.solvizo.jml.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProfileEditTest {

    /**
     * Storage is mounted before each test because the avatar tests write and read picture files
     * under getExternalFilesDir.
     */
    @Before
    public void setUp() {
        AppTestSupport.startServer();
        AppTestSupport.mountStorage();
    }

    /**
     * Builds the main activity and taps the view with id 5. It then idles the main looper, so the
     * click's effects are finished before the caller reads any view.
     */
    private static MainActivity hub() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(5).performClick();
        idle();
        return main;
    }

    /** Starts the screen the owner asked for, lets the test act on it and hands its result back. */
    private static <T extends Activity> void answer(Activity owner, Intent request, Class<T> screen, Consumer<T> act) {
        T a = Robolectric.buildActivity(screen, request).setup().get();
        act.accept(a);
        // receiveResult delivers the child's result code and intent to the owner's
        // onActivityResult as if the child had finished. The request must be the intent the owner
        // actually started, so that Robolectric can match it to its request code.
        shadowOf(owner).receiveResult(request, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
    }

    /**
     * Opens one text entry of the account screen and fills it through UserInfoModifyActivity. The
     * same editor, with its nickname field, serves every entry typed here, and right_text confirms
     * the edit.
     */
    private static void type(Activity owner, int entry, String text) {
        owner.findViewById(entry).performClick();
        answer(owner, next(owner, UserInfoModifyActivity.class), UserInfoModifyActivity.class, m -> {
            ((TextView) m.findViewById(R.id.nickname)).setText(text);
            m.findViewById(R.id.right_text).performClick();
        });
    }

    /** Drags a wheel of the open popup up by the given number of items. */
    private static void spin(PopupWindow pop, int wheelId, int items) {
        View wheel = pop.getContentView().findViewById(wheelId);
        // One item is taken as a fifth of the wheel's height. For example, a wheel 250 px tall
        // gives 50 px per item, so items 2 drags the finger 100 px, from y 200 up to y 100.
        float step = wheel.getHeight() / 5f * items;
        long t = SystemClock.uptimeMillis();
        // The down, move and up events share one down time and are spaced half a second apart, so
        // the wheel receives them as a single drag.
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 200, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_MOVE, 10, 200 - step, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 10, 200 - step, 0));
    }

    /**
     * Clicks the entry and idles so the popup it opens is shown, then returns the application's
     * latest popup window. The caller must use it before any other popup opens.
     */
    private static PopupWindow popup(Activity a, int entry) {
        a.findViewById(entry).performClick();
        idle();
        return shadowOf(a.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void editingMyProfileStoresAllOnTheServerAndTheHubShowsIt() throws Exception {
        // A fresh account has no nickname, so the hub is expected to show the sign-up id as the
        // name until the edit is saved.
        AppTestSupport.signUp("86:13912500001", "pw");
        MainActivity main = hub();
        View root = main.getWindow().getDecorView();
        waitFor(() -> text(root, R.id.username).equals("86:13912500001"));
        root.findViewById(R.id.userimg).performClick();
        // The intent that opened AccountSetActivity is kept so its result can be handed back to
        // main at the end.
        Intent edit = next(main, AccountSetActivity.class);
        AccountSetActivity account = Robolectric.buildActivity(AccountSetActivity.class, edit).setup().get();

        type(account, R.id.nicker, "小明");
        type(account, R.id.usersign, "坚持就是胜利");
        // Choosing male acts on the click itself, so this popup needs no dismiss, unlike the date
        // and frequency popups below.
        popup(account, R.id.sex).getContentView().findViewById(R.id.male).performClick();
        // DatePicker months count from zero, so updateDate(1995, 5, 12) is expected to be stored
        // as "1995-6-12" once the popup is dismissed.
        PopupWindow date = popup(account, R.id.birth);
        ((DatePicker) date.getContentView().findViewById(R.id.datepick)).updateDate(1995, 5, 12);
        date.dismiss();
        PopupWindow freq = popup(account, R.id.jsfreq);
        // Two items on the frequency wheel and one on the time wheel should produce the text
        // asserted below.
        spin(freq, R.id.freq_wheel, 2);
        spin(freq, R.id.time_wheel, 1);
        freq.dismiss();
        assertEquals("每周3次,每次1.0小时", text(account.getWindow().getDecorView(), R.id.freqtext));

        // The picker rows are tapped as row 2 and then row 0, yet the saved ids are checked in
        // ascending order as [1, 3].
        account.findViewById(R.id.goodat).performClick();
        answer(account, next(account, BodyEquipmentSelectActivity.class), BodyEquipmentSelectActivity.class, s -> {
            ListView parts = (ListView) s.findViewById(R.id.list);
            parts.getChildAt(2).performClick();
            parts.getChildAt(0).performClick();
            s.findViewById(R.id.right_text).performClick();
        });

        // Robolectric has no media scanner for the camera's file Uri; a later target SDK skips the scan
        account.getApplicationInfo().targetSdkVersion = 30;
        // item1 of the avatar dialog starts the camera. The test then acts as the camera by
        // writing a 400 x 300 JPEG to the file Uri the app put in EXTRA_OUTPUT.
        account.findViewById(R.id.account_img).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.item1).performClick();
        Intent camera = shadowOf(account).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        FileOutputStream shot = new FileOutputStream(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, shot);
        shot.close();
        // No data intent is returned because the picture is already at EXTRA_OUTPUT. The app is
        // then expected to start GetHeadPicActivity to crop it.
        shadowOf(account).receiveResult(camera, Activity.RESULT_OK, null);
        answer(account, next(account, GetHeadPicActivity.class), GetHeadPicActivity.class,
                crop -> crop.findViewById(R.id.right_text).performClick());
        // Confirming the crop must leave a non-empty head_pic.jpg in the app's external pictures
        // directory.
        File head = new File(account.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "head_pic.jpg");
        assertTrue(head.length() > 0);

        account.findViewById(R.id.right_text).performClick();
        // Saving finishes the screen with result code 1000 once the server call completes, so
        // isFinishing is polled before the result code is read.
        waitFor(account::isFinishing);
        assertEquals(1000, shadowOf(account).getResultCode());
        // getUserData(null) is used here to read the signed-in user's profile back from the
        // server. Every edited field is checked, and the avatar is expected to point at a path
        // containing /files/.
        UserFullData saved = DataService.getInstance(account).getUserData(null);
        assertEquals("小明", saved.user.nick);
        assertEquals("坚持就是胜利", saved.user.personalDesc);
        assertEquals("MALE", saved.user.gender);
        assertEquals("1995-6-12", saved.user.birthday);
        assertEquals("每周3次,每次1.0小时", saved.user.frequence);
        assertEquals("[1, 3]", saved.user.getGoodIds().toString());
        assertTrue(saved.user.avatar.contains("/files/"));

        // Handing result 1000 back to the hub for the edit intent makes it reload, so the new
        // nickname and frequency appear there.
        shadowOf(main).receiveResult(edit, 1000, null);
        waitFor(() -> text(root, R.id.username).equals("小明"));
        assertEquals("每周3次,每次1.0小时", text(root, R.id.userfreq));
    }

    /**
     * Writes a blank 400 x 300 JPEG at quality 90 and returns the same file, so callers can chain
     * getPath.
     */
    private static File picture(File file) throws IOException {
        FileOutputStream out = new FileOutputStream(file);
        Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        return file;
    }

    /** A gallery of one picture, named apart from its path, with the path column last as MediaStore may give it. */
    public static class Gallery extends ContentProvider {
        /**
         * Static because Robolectric creates the provider instance itself. The test must set the
         * path before the app queries the provider.
         */
        static String path;
        @Override public boolean onCreate() { return true; }
        /**
         * Every query gets a new cursor holding the same single row with id 7, whatever Uri,
         * projection, selection or order it passes.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(new String[]{"_id", "_display_name", MediaStore.Images.Media.DATA});
            c.addRow(new Object[]{7, "picked.jpg", path});
            return c;
        }
        /**
         * The test needs only query; the other operations return null or 0.
         */
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void aGalleryPickCopiesThePictureAndSavingWithoutChangesKeepsTheProfile() throws Exception {
        AppTestSupport.signUp("86:13912500003", "pw");
        // Read right after sign-up, so it holds the untouched profile that saving without changes
        // must keep.
        UserInfo before = DataService.getInstance(BaseApplication.getInstance()).getUserData(null).user;
        AccountSetActivity account = Robolectric.buildActivity(AccountSetActivity.class, new Intent(BaseApplication.getInstance(),
                AccountSetActivity.class).putExtra(AccountSetActivity.USER_INFO, before)).setup().get();
        File pictures = account.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        picture(new File(pictures, "head_pic.jpg")); // left by an earlier crop that was never saved
        // The picked file lives in the cache dir, away from the pictures dir. A file appearing in
        // pictures therefore shows the app copied it.
        Gallery.path = picture(new File(account.getCacheDir(), "picked.jpg")).getPath();
        Robolectric.setupContentProvider(Gallery.class, "media");

        account.findViewById(R.id.account_img).performClick();
        // item2 of the avatar dialog starts the gallery picker; the test answers it with a Uri
        // naming row 7 of Gallery.
        ShadowDialog.getLatestDialog().findViewById(R.id.item2).performClick();
        shadowOf(account).receiveResult(shadowOf(account).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        Intent crop = next(account, GetHeadPicActivity.class);
        // The crop request's filename extra must name a non-empty file in the pictures directory.
        // This shows the pick was copied there before any crop took place.
        assertTrue(new File(pictures, crop.getStringExtra("filename")).length() > 0);
        // The crop is cancelled, so the saved avatar is expected to stay as it was before.
        shadowOf(account).receiveResult(crop, Activity.RESULT_CANCELED, null);

        account.findViewById(R.id.right_text).performClick();
        waitFor(account::isFinishing);
        UserInfo saved = DataService.getInstance(account).getUserData(null).user;
        // This passes only if all three fields are empty strings; a null field would add the text
        // "null" and fail.
        assertEquals("", saved.nick + saved.personalDesc + saved.frequence);
        assertEquals(before.avatar, saved.avatar);
    }

    @Test
    public void certificationNeedsReasonAndPhotosThenStoresTheApplicationForViewing() throws Exception {
        AppTestSupport.signUp("86:13912500002", "pw");
        AuthenticateActivity auth = Robolectric.buildActivity(AuthenticateActivity.class).setup().get();
        // Submitting with neither qualification nor photos gives this toast.
        auth.findViewById(R.id.auth_submit).performClick();
        assertEquals("健身资历和照片不能为空", ShadowToast.getTextOfLatestToast());
        ((TextView) auth.findViewById(R.id.auto_qualification)).setText("三年私教经验");
        // The earlier toast is cleared so the next assertion sees only the toast from the second
        // submit, which has the qualification but no photos and must be refused the same way.
        ShadowToast.reset();
        auth.findViewById(R.id.auth_submit).performClick();
        assertEquals("健身资历和照片不能为空", ShadowToast.getTextOfLatestToast());

        // Adds one picture to the PHOTO grid and two to PHOTO_MORE. Each pass taps the grid's last
        // cell, picks the dialog's first item, and answers the started activity with a 40 x 30
        // bitmap in the "data" extra.
        for (String tag : new String[]{"PHOTO", "PHOTO_MORE", "PHOTO_MORE"}) {
            GridView grid = ((PublishFragment) auth.getFragmentManager().findFragmentByTag(tag)).gridView;
            grid.getAdapter().getView(grid.getAdapter().getCount() - 1, null, grid).findViewById(R.id.media_img).performClick();
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
            shadowOf(auth).receiveResult(shadowOf(auth).getNextStartedActivity(), Activity.RESULT_OK,
                    new Intent().putExtra("data", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)));
        }
        auth.findViewById(R.id.auth_submit).performClick();
        // A successful submit finishes the screen with result code 1001 and the success toast.
        waitFor(auth::isFinishing);
        assertEquals("提交审核成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1001, shadowOf(auth).getResultCode());

        UserFullData me = DataService.getInstance(auth).getUserData(null);
        // Three pictures were added, yet the stored certificate list is expected to hold 2.
        // applyStatus 2 goes with the pending text the hub is checked for below.
        assertEquals(2, me.applyStatus);
        assertEquals(2, me.darenApplyInfo.applyCertPhotoList.size());
        View root = hub().getWindow().getDecorView();
        waitFor(() -> text(root, R.id.certification).equals("认证中"));
        // While the application is pending, the certification entry is not clickable.
        assertFalse(root.findViewById(R.id.certification).isClickable());

        // The stored application is passed to DarenAuthActivity as APPLY_INFO. The screen must
        // show the qualification text and one picture in autopic, and must make auth2 visible.
        Intent view = new Intent(auth, DarenAuthActivity.class).putExtra("APPLY_INFO", me.darenApplyInfo);
        DarenAuthActivity shown = Robolectric.buildActivity(DarenAuthActivity.class, view).setup().get();
        assertEquals("三年私教经验", text(shown.getWindow().getDecorView(), R.id.describe));
        assertEquals(1, ((ViewGroup) shown.findViewById(R.id.autopic)).getChildCount());
        assertEquals(View.VISIBLE, shown.findViewById(R.id.auth2).getVisibility());
    }
}
