/*
 * Checks the draft list from start to finish. Two drafts are stored in the application, and the
 * list is opened from the main screen. In edit mode one draft is deleted, and the other is
 * published through the publish service. The test then checks that no draft is left and that the
 * posted show belongs to the signed-up user.
 */
package com.solvizo.jml.ui.publish;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ListView;

import com.solvizo.jml.AppTestSupport;
import com.solvizo.jml.R;
import com.solvizo.jml.common.BaseApplication;
import com.solvizo.jml.data.DataService;
import com.solvizo.jml.data.model.DraftModel;
import com.solvizo.jml.data.model.Show;
import com.solvizo.jml.service.PublishServiceTest;
import com.solvizo.jml.ui.MainActivity;
import com.solvizo.jml.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import static com.solvizo.jml.AppTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DraftListTest {

    @Before
    public void setUp() {
        AppTestSupport.startServer();
    }

    /**
     * Builds a draft whose map holds one text entry under the given key, with an empty file list
     * that callers can append to.
     */
    private static DraftModel draft(int type, String key, String text) {
        DraftModel draft = new DraftModel();
        draft.type = type;
        // The singleton map is copied into a HashMap so the draft holds a map that can be changed.
        draft.map = new HashMap<>(Collections.singletonMap(key, text));
        draft.filePath = new ArrayList<>();
        return draft;
    }

    @Test
    public void draftsAreListedDeletedAndRetried() throws Exception {
        // The new user's id is kept so the published show can be looked up by its creator at the
        // end.
        String me = AppTestSupport.signUp("86:1391300301", "pw1234").getUserInfo().id;
        BaseApplication app = BaseApplication.getInstance();
        DraftModel show = draft(1, "desc", "周末爬山");
        // The show draft gets one real image file, and the posted show is later expected to carry
        // exactly one photo.
        show.filePath.add(Utils.saveImage(Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888),
                File.createTempFile("shot", ".jpg").getPath()));
        // Drafts are added keyword draft first, then show draft, and the list shows them in that
        // order.
        app.addDraft(draft(0, "keywords", "核心发力"));
        app.addDraft(show);

        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("BAR_ID", 5)).setup().get();
        main.findViewById(R.id.caogao).performClick();
        DraftListActivity drafts = Robolectric.buildActivity(DraftListActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        ListView list = (ListView) drafts.findViewById(R.id.list);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("核心发力", text(list.getAdapter().getView(0, null, list), R.id.des));
        assertEquals("周末爬山", text(list.getAdapter().getView(1, null, list), R.id.des));

        // The right-hand title text switches the list into edit mode, which shows each row's
        // delete button.
        drafts.findViewById(R.id.right_text).performClick();
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(View.VISIBLE, row.findViewById(R.id.delete).getVisibility());
        // Deleting the first row leaves only the show draft, now at position 0.
        row.findViewById(R.id.delete).performClick();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("周末爬山", text(list.getAdapter().getView(0, null, list), R.id.des));

        // Publishing a draft finishes the list screen and starts a service; that service intent is
        // then run through the publish test's helper, which returns the toast text.
        list.getAdapter().getView(0, null, list).findViewById(R.id.publish).performClick();
        assertTrue(drafts.isFinishing());
        assertEquals("上传成功", PublishServiceTest.publish(shadowOf(drafts).getNextStartedService()));
        // A successful upload also removes the published draft from the application cache.
        assertEquals(0, app.mAppCache.drafts.size());
        Show posted = DataService.getInstance(app).getShowList(
                Collections.singletonMap("createShowUserId", me)).get(0).show;
        assertEquals("周末爬山", posted.desc);
        assertEquals(1, posted.photosList.size());
    }
}
