/*
 * Decodes the chosen file and crops it once in onCreate, keeping that bitmap until Done writes it.
 * The result is RESULT_OK only if saving did not throw, and the screen closes either way.
 */
package com.solvizo.jml.ui.usercentre;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvizo.jml.R;
import com.solvizo.jml.ui.common.BaseActivity;
import com.solvizo.jml.utils.Utils;

import java.io.File;

/**
 * Shows the centre square of the picture named by "filename" in the app's Pictures folder. Done
 * saves it there as head_pic.jpg, which AccountSetActivity then shows and uploads.
 */
public class GetHeadPicActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Edge in pixels of the saved square; extractThumbnail scales to fill, then keeps the centre,
     * so a 1200 by 800 picture becomes 300 by 300 from its central 800 by 800.
     */
    private static final int SIZE = 300;

    private File mDir;
    private Bitmap mHeadPic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_head_pic);
        ((TextView) findViewById(R.id.title)).setText("设置头像");
        View done = findViewById(R.id.right_text);
        done.setVisibility(View.VISIBLE);
        done.setOnClickListener(this);
        mDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        Bitmap source = BitmapFactory.decodeFile(new File(mDir, getIntent().getStringExtra("filename")).getPath());
        // OPTIONS_RECYCLE_INPUT frees the full-size source once the thumbnail exists, so source
        // must not be used after this line.
        mHeadPic = ThumbnailUtils.extractThumbnail(source, SIZE, SIZE, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        ((ImageView) findViewById(R.id.head_pic)).setImageBitmap(mHeadPic);
    }

    @Override
    public void onClick(View v) {
        try {
            Utils.saveImage(mHeadPic, new File(mDir, "head_pic.jpg").getPath());
            setResult(RESULT_OK);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // After a failed save no result was set, so the caller gets the default RESULT_CANCELED.
        finish();
    }
}
