/*
 * Tests publishing a training tip as the signed-in DAREN account. The test fills the key-point,
 * name and frequency fields, picks a level from a popup, chooses body parts and equipment on
 * BodyEquipmentSelectActivity, and attaches a video. The select helper runs each selection screen
 * and feeds its result back, and the posted course is read back through DataService. A second test
 * checks that missing fields are refused one at a time with toasts and nothing is sent.
 */
package com.solvizo.jml.ui.publish;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.EditText;
import android.widget.ListView;

import com.solvizo.jml.AppTestSupport;
import com.solvizo.jml.R;
import com.solvizo.jml.common.BaseApplication;
import com.solvizo.jml.data.DataService;
import com.solvizo.jml.data.model.Course;
import com.solvizo.jml.service.PublishServiceTest;
import com.solvizo.jml.ui.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PublishTricksTest {

    @Before
    public void setUp() {
        AppTestSupport.startServer();
    }

    @Test
    public void aDarenPublishesATipWithPartsEquipmentAndVideo() throws Exception {
        AppTestSupport.signIn(AppTestSupport.DAREN_MOBILE, AppTestSupport.DAREN_PASSWORD);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.publish_tricks).performClick();
        PublishTricksActivity tricks = Robolectric.buildActivity(PublishTricksActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        tricks.publish.edit.setText("收紧核心");
        ((EditText) tricks.findViewById(R.id.edit_name)).setText("平板支撑");
        ((EditText) tricks.findViewById(R.id.frequency_num)).setText("每天3组");
        tricks.findViewById(R.id.level_menu).performClick();
        // The level menu opens a popup window; tapping level_3 sets the menu text to the advanced
        // label, and the course later arrives with difficulty 3.
        shadowOf(tricks.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.level_3).performClick();
        assertEquals("高级", AppTestSupport.text(tricks.getWindow().getDecorView(), R.id.level_menu));

        tricks.findViewById(R.id.change_body).performClick();
        // Rows 4 and 0 of the body list come back from the server as body ids 1 and 5, in
        // ascending order.
        select(tricks, 4, 0);
        tricks.findViewById(R.id.change_equipment).performClick();
        // Four equipment rows are tapped, but the limit toast shows and only three pieces arrive,
        // the third of which must carry the asserted description.
        select(tricks, 11, 0, 1, 12);
        assertEquals("最多只能选择3个器材", ShadowToast.getTextOfLatestToast());

        // Item 0 of the video dialog starts a screen whose result carries a cover bitmap and the
        // path of a temp file written with eight bytes of content.
        tricks.publish.mView.findViewById(R.id.add_video).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        File video = File.createTempFile("clip", ".mp4");
        Files.write(video.toPath(), "mp4 data".getBytes());
        shadowOf(tricks).receiveResult(shadowOf(tricks).getNextStartedActivity(), Activity.RESULT_OK, new Intent()
                .putExtra("cover", Bitmap.createBitmap(30, 40, Bitmap.Config.ARGB_8888))
                .putExtra("filePath", video.getPath()));

        tricks.findViewById(R.id.right_text).performClick();
        assertEquals("上传成功", PublishServiceTest.publish(shadowOf(tricks).getNextStartedService()));
        // The test expects the DAREN account's tip to be listed under creator id 1.
        Course tip = DataService.getInstance(BaseApplication.getInstance()).getCourseList(
                Collections.singletonMap("createCourseUserId", "1")).get(0).course;
        assertEquals("平板支撑", tip.name);
        assertEquals("收紧核心", tip.keywords);
        assertEquals(3, tip.difficulty);
        assertEquals(Arrays.asList(1, 5), tip.getBodyIds());
        assertEquals(3, tip.equipmentList.size());
        assertEquals("哑铃", tip.equipmentList.get(2).desc);
        assertEquals(1, tip.videosList.size());
    }

    /** Ticks the rows in the selection screen the tip screen started and hands its result back. */
    private static void select(PublishTricksActivity tricks, int... rows) {
        // Uses the intent the tip screen started, so the select screen gets the same extras and
        // its result can be returned against that same request.
        Intent request = shadowOf(tricks).getNextStartedActivity();
        BodyEquipmentSelectActivity select = Robolectric.buildActivity(BodyEquipmentSelectActivity.class, request)
                .setup().get();
        ListView list = (ListView) select.findViewById(R.id.list);
        for (int row : rows) {
            // Each row view is built fresh with no convertView and clicked, toggling it as a tap
            // would.
            list.getAdapter().getView(row, null, list).performClick();
        }
        select.findViewById(R.id.right_text).performClick();
        // Hands the select screen's own result code and intent back to the tip screen, as the
        // system would on return.
        shadowOf(tricks).receiveResult(request, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
    }

    @Test
    public void emptyFieldsAreRefusedWithTheirToastsAndNothingIsSent() throws Exception {
        AppTestSupport.signIn(AppTestSupport.DAREN_MOBILE, AppTestSupport.DAREN_PASSWORD);
        // Built without MainActivity or extras; each publish click stops at the first empty field,
        // in the order key points, name, frequency.
        PublishTricksActivity tricks = Robolectric.buildActivity(PublishTricksActivity.class).setup().get();
        tricks.findViewById(R.id.right_text).performClick();
        assertEquals("请输入要点", ShadowToast.getTextOfLatestToast());
        tricks.publish.edit.setText("收紧核心");
        tricks.findViewById(R.id.right_text).performClick();
        assertEquals("请输入秘籍名称", ShadowToast.getTextOfLatestToast());
        ((EditText) tricks.findViewById(R.id.edit_name)).setText("平板支撑");
        tricks.findViewById(R.id.right_text).performClick();
        assertEquals("请输入训练频率", ShadowToast.getTextOfLatestToast());
        // After three refused clicks, no service was started and the screen is still open.
        assertNull(shadowOf(tricks).getNextStartedService());
        assertFalse(tricks.isFinishing());
    }
}
