/*
 * Plays one video on a SurfaceView: either a local file named in the intent, or a network video
 * that is first downloaded whole to a cache file and then played from disk. Each source path
 * registers a SurfaceHolder callback whose surfaceCreated leads to initPlay, which builds a
 * MediaPlayer on the holder, prepares it and calls startPlay. startPlay starts a ProgressPlay
 * thread that counts progressState down once a second and posts to progressHandler, which shows
 * the remaining seconds on the main thread. isPlaying is shared by the button, the player code and
 * that thread. onDestroy cancels an unfinished download and releases the player.
 */
package com.solvizo.jml.ui.index;

import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.solvizo.jml.R;
import com.solvizo.jml.common.BaseApplication;
import com.solvizo.jml.data.model.Video;
import com.solvizo.jml.ui.common.BaseActivity;
import com.solvizo.jml.utils.EnctryptUtils;
import com.solvizo.jml.utils.ImageLoaderUtils;
import com.solvizo.jml.utils.LogUtils;
import com.solvizo.jml.utils.Utils;

import java.io.File;
import java.io.IOException;

public class VideoPlayActivity extends BaseActivity {
    SurfaceView videoView;
    ImageView imageView;
    ImageView button;
    ProgressBar bar;
    TextView num;
    SurfaceHolder mSurfaceHolder;
    @SuppressWarnings("deprecation")
    private MediaPlayer player;
    /**
     * Path the MediaPlayer reads: the intent's file for type 1, otherwise a cache file under the
     * app's download directory, named from EnctryptUtils.makeMd5Sum of the URL bytes.
     */
    String videoPath;
    Video videoModel;
    /**
     * 1 plays a local file; any other value, including the default 0 when the extra is missing,
     * plays a network video.
     */
    int type;
    String url;
    private boolean isPlaying = false;
    private boolean isComplete = false;
    /**
     * Download handle; it stays null until the first surfaceCreated in the uncached network
     * branch, and once it is non-null a later surface starts no second download.
     */
    HttpHandler handler;
    /**
     * True once videoPath holds a whole file. It is set at once for local and cached videos, and
     * in onSuccess after a download. The button only resumes when it is true, and onDestroy only
     * cancels when it is false.
     */
    boolean isDownload = false;
    private int progressState; // 剩余播放秒数

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_play);
        init();
    }

    @Override
    public Object onConnection(int action, Object... params) throws Exception {
        return super.onConnection(action, params);
    }

    @Override
    public void onProcessData(int action, Object data, Object... params) throws Exception {
        super.onProcessData(action, data, params);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 取消没有下载完的视频缓存
        if (this.type == 0 && this.isDownload == false) {
            try {
                this.handler.cancel();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Runs after any cancel: it turns isPlaying false, which ends the countdown thread, and
        // releases the player.
        stopPlay();
    }

    public void init() {
        videoView = (SurfaceView) findViewById(R.id.video_video);
        imageView = (ImageView) findViewById(R.id.image);
        button = (ImageView) findViewById(R.id.button);
        // Made clickable only in initPlay, so a tap before playback can begin does nothing.
        button.setClickable(false);
        bar = (ProgressBar) findViewById(R.id.progress);
        num = (TextView) findViewById(R.id.progress_num);

        mSurfaceHolder = videoView.getHolder();
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausing sets isPlaying false, which ends the countdown loop; progressState keeps
                // its value, so the display resumes from there.
                if (isPlaying) {
                    player.pause();
                    isPlaying = false;
                    button.setSelected(false);
                } else {
                    // Resuming calls startPlay on the existing player, which starts a fresh
                    // countdown thread from the current progressState.
                    if (VideoPlayActivity.this.isDownload) {
                        try {
                            startPlay();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
        // 获取本地视频播放
        type = getIntent().getIntExtra("type", 0);
        if (type == 1) {
            videoPath = getIntent().getStringExtra("videoPath");
            // A local file is whole already, so the button can resume it.
            this.isDownload = true;
            mSurfaceHolder.addCallback(new SurfaceHolder.Callback() {
                @Override
                public void surfaceCreated(SurfaceHolder holder) {
                    // Nothing plays when no path was given; otherwise only the thumbnail's width
                    // and height are used, to size videoView before playback.
                    if (Utils.isNull(videoPath) == false) {
                        Bitmap bitmap = getIntent().getParcelableExtra("thumbnail");
                        int width = bitmap.getWidth();
                        int height = bitmap.getHeight();
                        Utils.setViewParam(VideoPlayActivity.this,videoView,width,height);
                        try {
                            initPlay();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

                }

                @Override
                public void surfaceDestroyed(SurfaceHolder holder) {

                }
            });
        } else {
            // 获取网络视频播放
            videoModel = (Video) getIntent().getSerializableExtra("video");
            // The network video's URL; its bytes also name the cache file below.
            url = videoModel.video;

            // The cover image stays on screen until initPlay hides it, so the video later appears
            // in its place at the same size.
            ImageLoaderUtils.loadingImage(this,imageView,videoModel.photo,R.drawable.grey_logo,new ImageLoaderUtils.LoadListener(){
                @Override
                public void onComplete(View view, Bitmap loadedImage) {
                    int width = loadedImage.getWidth();
                    int height = loadedImage.getHeight();
                    //更新view的大小
                    Utils.setViewParam(VideoPlayActivity.this,view,width,height);
                    //更新视频区域的大小
                    Utils.setViewParam(VideoPlayActivity.this,videoView,width,height);
                    super.onComplete(view, loadedImage);
                }
            });
            // 设置保存地址
            videoPath = BaseApplication.getInstance().getDownloadPath() + "/" + EnctryptUtils.makeMd5Sum(url.getBytes()) + ".mp4";
            // The same URL always maps to the same file, so an earlier finished download is
            // reused. A failed or cancelled download is deleted and so is not found here.
            File file = new File(videoPath);
            if (file.exists()) {
                this.isDownload = true;
                // Cached: play as soon as the surface exists, with no download.
                mSurfaceHolder.addCallback(new SurfaceHolder.Callback() {
                    @Override
                    public void surfaceCreated(SurfaceHolder holder) {
                        try {
                            initPlay();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

                    }

                    @Override
                    public void surfaceDestroyed(SurfaceHolder holder) {

                    }
                });
            } else {
                mSurfaceHolder.addCallback(new SurfaceHolder.Callback() {
                    @Override
                    public void surfaceCreated(SurfaceHolder holder) {
                        // The download starts inside surfaceCreated, so onSuccess always finds a
                        // created surface when it calls initPlay. A surface made again starts no
                        // second download; once the file is whole it plays on the new surface.
                        if (handler != null) {
                            try {
                                if (isDownload) {
                                    initPlay();
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            return;
                        }
                        HttpUtils http = new HttpUtils();
                        // 将视频下载到本地，并播放
                        handler = http.download(url, videoPath, true, true, new RequestCallBack<File>() {
                            @Override
                            public void onSuccess(ResponseInfo<File> fileResponseInfo) {
                                // Set before initPlay so the button and onDestroy treat the file
                                // as complete.
                                VideoPlayActivity.this.isDownload = true;
                                try {
                                    initPlay();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onFailure(HttpException e, String s) {
                                e.printStackTrace();
                                LogUtils.info("failed");
                                // As in onCancelled, the partial file must not pass for a finished cache.
                                new File(videoPath).delete();
                                bar.setVisibility(View.GONE);
                            }

                            @Override
                            public void onStart() {
                                bar.setVisibility(View.VISIBLE);
                                super.onStart();
                            }

                            @Override
                            public void onCancelled() {
                                File file = new File(videoPath);
                                try {
                                    file.delete();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                super.onCancelled();
                            }
                        });
                    }

                    @Override
                    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

                    }

                    @Override
                    public void surfaceDestroyed(SurfaceHolder holder) {

                    }
                });

            }
        }
    }

    /**
     * Precondition: the surface of mSurfaceHolder exists and videoPath is a whole file; every call
     * comes from surfaceCreated or from the download's onSuccess. prepare() is synchronous, so
     * getDuration is valid right after it.
     */
    private void initPlay() throws IOException {
        bar.setVisibility(View.GONE);
        imageView.setVisibility(View.GONE);
        button.setClickable(true);
        // A surface made again calls this again; the player bound to the old one is let go.
        if (player != null) {
            stopPlay();
        }
        player = new MediaPlayer();
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        player.setDisplay(mSurfaceHolder);

        player.setDataSource(videoPath);
        // On completion the countdown is reset to the full length and play starts again, so the
        // video loops.
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                isComplete = true;
                isPlaying = false;
                button.setVisibility(View.VISIBLE);
                try {
                    progressState = player.getDuration() / 1000;
                    startPlay();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        });
        player.prepare();
        // Whole seconds, rounded down: a duration of 30500 ms gives 30.
        progressState = player.getDuration() / 1000;
        startPlay();
    }

    /**
     * Also used to resume after a pause, when player already exists and progressState holds the
     * seconds left.
     */
    private void startPlay() throws IOException {
        isComplete = true;
        player.start();
        button.setSelected(true);
        // Set before the countdown thread starts, which ends at once while isPlaying is false.
        isPlaying = true;
        new Thread(new ProgressPlay()).start();
    }

    /**
     * isPlaying turns false first, so a running countdown stops at its next check. The catch
     * covers a player that is null or already released. player is left null for the check in
     * initPlay.
     */
    private void stopPlay() {
        isPlaying = false;
        try {
            player.stop();
            player.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
        player = null;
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
     * Created as a field on the main thread, so handleMessage runs there and may touch num, which
     * the countdown thread must not touch directly. Example: 42 shows "00:42" and 7 shows "00:07".
     */
    private Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 更新剩余时间显示
            if (progressState >= 10) {
                num.setText("00:" + progressState);
            } else {
                num.setText("00:0" + progressState);
            }
        }
    };

    // 进度条的刷新
    class ProgressPlay implements Runnable {

        @Override
        public void run() {
            // The count drops before each post. With progressState 30 the display shows 29 at once
            // and reaches 0 about 29 seconds later, when the loop ends. The loop also ends as soon
            // as isPlaying turns false.
            while (isPlaying && progressState > 0) {
                try {
                    progressState--;
                    progressHandler.sendMessage(progressHandler
                            .obtainMessage());
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
