/*
 * Shows eleven frames taken at even steps through a video, lets the user pick one as the cover,
 * and returns it in the result Intent as "cover". onCreate starts a worker thread that decodes the
 * frames with MediaMetadataRetriever and posts each one to the UI thread. There, addImgView adds a
 * tappable square view to the strip. A tap records the frame as currentBmp, shows it large and
 * moves the progress bar to that frame's index.
 */
package com.solvizo.jml.ui.publish;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvizo.jml.R;
import com.solvizo.jml.common.AppConfig;
import com.solvizo.jml.common.BaseApplication;
import com.solvizo.jml.ui.common.BaseActivity;
import com.solvizo.jml.view.SquareImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频缩略图选择
 */
public class VideoSelectThumbnailActivity extends BaseActivity{

    /**
     * Stays null until a frame is tapped; the done button returns whatever is set at that moment.
     */
    Bitmap currentBmp;
    /**
     * The gap between sampled frames in milliseconds, one tenth of the video's duration.
     */
    int timeS;
    ProgressBar progress;
    private LinearLayout linearLayout;
    private ImageView ivw_to2;
    private RelativeLayout.LayoutParams lp;
    private Context context;
    private List<Bitmap> bitmaps;
    private String currentPage = "VideoSelectThumb";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_select_video_activity);
        linearLayout = (LinearLayout) findViewById(R.id.ll);
        context = this;
        ivw_to2 = (ImageView) findViewById(R.id.ivw_to2);
        findViewById(R.id.right).setVisibility(View.GONE);
        TextView textView = (TextView) findViewById(R.id.right_text);
        textView.setText(getString(R.string.done));
        textView.setVisibility(View.VISIBLE);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Bitmap is Parcelable, so the chosen frame travels inside the result Intent
                // itself.
                intent.putExtra("cover",currentBmp);
                setResult(RESULT_OK,intent);
                finish();
            }
        });
        findViewById(R.id.header_linear).setBackgroundColor(Color.BLACK);
        ((TextView)findViewById(R.id.title)).setText(getString(R.string.setting_cover));
        progress = (ProgressBar) findViewById(R.id.progress);
        String filePath = getIntent().getStringExtra("filePath");
        /** 视频地址 */
        final Uri uri = Uri.parse(filePath);
        bitmaps = new ArrayList<>();
        // The frames are taken on a worker thread, because exact-frame decodes can take seconds.
        new Thread(new Runnable() {
            @Override
            public void run() {
                getVideoThumbnail(uri);
            }
        }).start();
    }
    /**
     * 提取视频缩略图
     * @param uri 视频存放地址
     */
    public void getVideoThumbnail(Uri uri) {
        /*android自带的获取指定帧及参数*/
        MediaMetadataRetriever media = new MediaMetadataRetriever();
        try {
            /*设置数据源*/
            media.setDataSource(context, uri);
            /*播放时长*/
            String duration = media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // Set to 11 to match the eleven frames, indices 0 to 10, whose index becomes the bar's
            // progress on a tap.
            progress.setMax(11);
            /*每隔时长*/
            timeS = Integer.valueOf(duration)/10;
            for(int i=0;i<=10;i++){
                /*取对应时间的帧*/
                final Bitmap bitmap = media.getFrameAtTime(i*timeS*1000L,
                        MediaMetadataRetriever.OPTION_CLOSEST);
                bitmaps.add(bitmap);
                // Views are changed on the UI thread only; the posts keep the frames in order.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        addImgView(bitmap);
                    }
                });
            }
        } catch (IllegalArgumentException e){
            e.printStackTrace();
        }catch (RuntimeException e){
            e.printStackTrace();
        }finally {
            try {
                // The retriever is released in every case, including when decoding throws.
                media.release();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * 往界面添加缩略图
     */
    public void addImgView(final Bitmap bitmap){
        final SquareImageView img = new SquareImageView(context);
        // Each thumbnail is square, one fifth of the screen width on each side.
        int width = AppConfig.getScreenWidth(this)/5;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, width);
        img.setLayoutParams(layoutParams);
        img.setImageBitmap(bitmap);
        img.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Captures the view's index at the time it is added, which equals the frame index because
        // the frames arrive in order.
        final int pro = linearLayout.getChildCount();
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentBmp = bitmap;
                ivw_to2.setImageBitmap(bitmap);
                // Every thumbnail is reset to black before only the tapped one gets the highlight.
                for(int i=0;i<linearLayout.getChildCount();i++) {
                    linearLayout.getChildAt(i).setBackgroundColor(Color.BLACK);
                }
                v.setBackgroundResource(R.drawable.thumbnail_line);
                progress.setProgress(pro);
            }
        });
        linearLayout.addView(img);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * 提取视频缩略图
     */
    static Bitmap getThumb(Uri uri) {
        MediaMetadataRetriever media = new MediaMetadataRetriever();
        Bitmap bitmap = null;
        try {
            media.setDataSource(BaseApplication.getInstance(), uri);
            String duration =
                    media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            bitmap = media.getFrameAtTime(100, MediaMetadataRetriever.OPTION_CLOSEST);

        } catch (IllegalArgumentException e){
            e.printStackTrace();
        }catch (RuntimeException e){
            e.printStackTrace();
        }finally {
            try {
                media.release();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return bitmap;
    }
}
