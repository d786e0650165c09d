/*
 * Records a clip from the camera into a temporary file under external storage, lets the user
 * replay it on a SurfaceView, and copies it into the app's video folder on save. The activity's
 * surface callback opens the camera and starts the preview. A tap on start builds a MediaRecorder
 * that takes over the unlocked camera. A second tap, or reaching the time limit, calls stop, which
 * releases both the recorder and the camera. While recording or playing, a worker thread updates
 * progressState about every 10 ms, and the handler moves the progress bar on the UI thread. Saving
 * either opens the thumbnail picker and passes its OK result back with the saved path, or, when
 * type is 3, finishes at once.
 */
package com.solvizo.jml.ui.publish;

import android.content.Intent;
import android.graphics.Color;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.CamcorderProfile;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solvizo.jml.R;
import com.solvizo.jml.common.BaseApplication;
import com.solvizo.jml.ui.common.BaseActivity;
import com.solvizo.jml.utils.ToastManager;
import com.solvizo.jml.utils.Utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;

/**
 * 视频录制
 */

public class VideoActivity extends BaseActivity implements View.OnClickListener, SurfaceHolder.Callback {
    /**
     * Request code for the thumbnail picker; onActivityResult matches it before passing the result
     * on.
     */
    public static final int TO_THUMBNAIL = 0;
    /**
     * Static, so it is shared by every instance; surfaceCreated sets it, and stop and onPause
     * release it and set it to null.
     */
    static Camera camera = null;
    /**
     * Read from the "type" extra, which defaults to 2: type 2 allows 10 s of recording, any other
     * value allows 20 s, and type 3 also skips the cover step on save.
     */
    int type = 1;
    /**
     * 是否刚开始录制视频
     */
    boolean hasVideo;
    /**
     * 是否正在录制
     */
    boolean isRecording;
    /**
     * 播放时长
     */
    int duration = 0;
    /**
     * Holds the SurfaceView; initPlay and the reset button replace it with a new one.
     */
    FrameLayout frameLayout;
    /**
     * Exists only from initRecorder until stop, which releases it and sets it to null.
     */
    MediaRecorder recorder;
    /**
     * Created in the playback surface's surfaceCreated, then released and cleared by stopPlay.
     */
    MediaPlayer player;
    /**
     * 录制按钮
     */
    ImageView start;
    ImageView play;
    ProgressBar progressBar;
    /**
     * 完成按钮
     */
    TextView save;
    /**
     * Always the holder of the newest videoView, so the camera preview and the player draw on the
     * surface currently shown.
     */
    SurfaceHolder mSurfaceHolder;
    SurfaceView videoView;
    /**
     * Temporary file the recorder writes to; reset deletes it, and save copies it.
     */
    File recordFile;
    /**
     * The external storage root, where the temporary recording files are created.
     */
    File dir;
    /**
     * 录制最大时长
     */
    static int MaxDuration;
    /**
     * 当前录制进度状态
     */
    private int progressState;
    /**
     * Keeps the ProgressBarRefresh loop running; it is cleared by the completion listener, by
     * stopPlay, or by that thread once the player has stopped.
     */
    private boolean isPlaying;
    boolean isStart = false;
    /**
     * 录回来的视频保存地址
     */
    String filePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);
        // Any exception from init is only printed, so the screen can be left half set up.
        try {
            init();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 视频创建
     */
    public void init() {
        /**设置录制视频的时长*/
        type = getIntent().getIntExtra("type", 2);
        /*视频播放时的contianer*/
        frameLayout = (FrameLayout) findViewById(R.id.surface_view);
        start = (ImageView) findViewById(R.id.start);
        videoView = (SurfaceView) findViewById(R.id.video_video);
        findViewById(R.id.start).setOnClickListener(this);
        findViewById(R.id.header_linear).setBackgroundColor(Color.BLACK);
        ((TextView) findViewById(R.id.title)).setText(getString(R.string.video));
        ((ImageView) findViewById(R.id.left)).setImageResource(R.drawable.close);
        findViewById(R.id.right).setVisibility(View.INVISIBLE);
        save = (TextView) findViewById(R.id.save);
        save.setOnClickListener(this);
        save.setVisibility(View.INVISIBLE);
        findViewById(R.id.reset_video).setOnClickListener(this);
        progressBar = (ProgressBar) findViewById(R.id.progress);
        play = (ImageView) findViewById(R.id.play);
        // The callback added below opens the camera only once this surface exists, because a
        // preview cannot attach to it any earlier.
        mSurfaceHolder = videoView.getHolder();
        videoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Playback is only allowed once a clip was recorded and recording has stopped, so
                // the preview stays until then and the recorder and the player never use the
                // surface at the same time.
                if (hasVideo && !isRecording) {
                    initPlay();
                    play.setVisibility(View.GONE);
                }
            }
        });
        dir = Environment.getExternalStorageDirectory();
        mSurfaceHolder.addCallback(this);
    }

    /**
     * 预览
     */
    private void preview() {
        Camera.Parameters parameters = camera.getParameters();
        ArrayList<Camera.Size> localSizes = (ArrayList<Camera.Size>) parameters.getSupportedPreviewSizes();
        CamcorderProfile camcorderProfile;
        try {
            // If asking for the QVGA profile throws, the low-quality profile supplies the frame
            // size instead.
            camcorderProfile = CamcorderProfile.get(CamcorderProfile.QUALITY_QVGA);
        } catch (Exception ex) {
            ex.printStackTrace();
            camcorderProfile = CamcorderProfile.get(CamcorderProfile.QUALITY_LOW);
        }
        // The preview takes the profile's frame size, for example 320x240 for QVGA.
        parameters.setPreviewSize(camcorderProfile.videoFrameWidth, camcorderProfile.videoFrameHeight);
        camera.setParameters(parameters);
        camera.startPreview();
    }

    /**
     * 录制视频相关设置/准备
     */
    private void initRecorder() {
        try {
            // The camera must be unlocked before the recorder can use it. The MediaRecorder calls
            // below follow the order its API requires: sources, then output format, then encoders
            // and output file, then prepare.
            camera.unlock();
            recorder = new MediaRecorder();
            // Produces a unique name such as video<random digits>.mp4 in the storage root.
            recordFile = File.createTempFile("video", ".mp4", dir);
            recorder.setCamera(camera);
            /*设置视频源*/
            recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            recorder.setPreviewDisplay(mSurfaceHolder.getSurface());
            /*设置录入源*/
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            /*设置输出格式*/
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            if (type == 2) {
                /**s,10*/
                MaxDuration = 10000;
            } else {
                /**s,20*/
                MaxDuration = 20000;
            }
            // The maximum is counted in 10 ms ticks, matching the progress thread's sleep; for
            // example, 10000 ms / 10 gives 1000 ticks.
            progressBar.setMax(MaxDuration / 10);
            CamcorderProfile camcorderProfile;
            try {
                camcorderProfile = CamcorderProfile.get(CamcorderProfile.QUALITY_QVGA);
            } catch (Exception e) {
                e.printStackTrace();
                camcorderProfile = CamcorderProfile.get(CamcorderProfile.QUALITY_LOW);
            }
            recorder.setVideoEncodingBitRate(camcorderProfile.videoBitRate);
            recorder.setAudioSamplingRate(camcorderProfile.audioSampleRate);
            recorder.setAudioEncodingBitRate(camcorderProfile.audioBitRate);
            // This matches the preview's setDisplayOrientation(90), so a clip recorded in portrait
            // plays back upright.
            recorder.setOrientationHint(90);
            recorder.setVideoEncoder(MediaRecorder.VideoEncoder.MPEG_4_SP);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setOutputFile(recordFile.getAbsolutePath());
            recorder.prepare();
            // Both flags are set before the thread starts, because it loops only while isRecording
            // is true and would otherwise exit at once.
            hasVideo = true;
            /*开始，正在录像*/
            isRecording = true;
            // The progress thread starts just before recording does, so the bar begins from zero
            // as the recording begins.
            new Thread(new ProgressBarRefreshRecord()).start();
            recorder.start();
        } catch (IOException e1) {
            e1.printStackTrace();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * 播放视频初始化
     */
    private void initPlay() {
        // The old surface is dropped and a new one is added. Playback starts only in that
        // surface's surfaceCreated, because the player needs a surface that already exists.
        frameLayout.removeAllViews();
        videoView = new SurfaceView(this);
        frameLayout.addView(videoView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mSurfaceHolder = videoView.getHolder();
        play.setVisibility(View.GONE);
        videoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap during playback stops it; otherwise a replay builds yet another surface
                // and player.
                if (isPlaying) {
                    stopPlay();
                } else {
                    initPlay();
                }
            }
        });
        mSurfaceHolder.addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                player = new MediaPlayer();
                player.setAudioStreamType(AudioManager.STREAM_MUSIC);
                player.setDisplay(mSurfaceHolder);
                try {
                    /*设置录制视频路径*/
                    player.setDataSource(recordFile.getAbsolutePath());
                    player.prepare();
                    // The duration is converted to 10 ms units, the same units ProgressBarRefresh
                    // writes into progressState; for example, a 10,000 ms clip gives a maximum of
                    // 1000.
                    duration = player.getDuration() / 10;
                    progressBar.setMax(duration);
                    // This is set before the thread starts, because that thread loops only while
                    // the flag holds.
                    isPlaying = true;
                    /*视频播放完毕监听*/
                    player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            isPlaying = false;
                            // When playback ends, the controls return to the recorded-clip state,
                            // with the play and save buttons shown.
                            start.setSelected(false);
                            isStart = false;
                            play.setVisibility(View.VISIBLE);
                            save.setVisibility(View.VISIBLE);
                        }
                    });
                    new Thread(new ProgressBarRefresh()).start();
                    player.start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            /*surfaceChanged：当surface发生改变的时候会被调用 参数：surfaceholder:与Surface关联的surfaceholder
                format：表示surface的新格式
            width:表示surface的新宽度
            height:表示surface的新高度*/
            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.reset_video:
                // Stops the recording if one is running. Otherwise only the preview can be running,
                // so just the camera is released, unless a stopped recording already released it.
                if (isRecording) {
                    isRecording = false;
                    stop();
                } else if (camera != null) {
                    isRecording = false;
                    camera.stopPreview();
                    camera.release();
                }
                // The clip is deleted and a fresh SurfaceView is installed with this activity as
                // its callback. Its surfaceCreated then reopens the camera and the preview, so a
                // new recording can begin.
                if (!Utils.isNull(recordFile)) {
                    recordFile.delete();
                    hasVideo = false;
                    isPlaying = false;
                    start.setVisibility(View.VISIBLE);
                    play.setVisibility(View.GONE);
                    frameLayout.removeAllViews();
                    videoView = new SurfaceView(this);
                    videoView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (hasVideo && !isRecording) {
                                initPlay();
                                play.setVisibility(View.GONE);
                            }
                        }
                    });
                    frameLayout.addView(videoView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    mSurfaceHolder = videoView.getHolder();
                    mSurfaceHolder.addCallback(this);
                    // The bar is emptied here, because the handler leaves it untouched until a
                    // thread sends another message.
                    progressBar.setProgress(0);
                }
                break;
            case R.id.start:
                // The start button toggles: with no clip it starts recording, and once a clip
                // exists it stops.
                if (!hasVideo) {
                    startRecord();
                } else {
                    stop();
                }
                break;
            /*如果视频录制完毕.则点击完成按钮后跳转到选择封面画面*/
            case R.id.save:
                if (isRecording) {
                    // A running recording is stopped first, so the recorder has finished writing
                    // the file before it is copied.
                    stop();
                }
                if (!Utils.isNull(recordFile)) {
                    // The target file is named by the current time in milliseconds, inside the
                    // folder BaseApplication reports for videos.
                    File file = new File(BaseApplication.getInstance().getVideoPath(), new Date().getTime() + ".mp4");
                    String path = recordFile.getAbsolutePath();
                    FileReader in = null;
                    try {
                        in = new FileReader(path);
                        /*检测录制文件是否有内容，如果有就往下执行,否则直接退出*/
                        int read = in.read();
                        if (read == -1) {
                            return;
                        }
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        return;
                    } catch (IOException e) {
                        e.printStackTrace();
                        return;
                    }

                    Log.d("file", file.getAbsolutePath());
                    try {
                        /*将录制的视频保存*/
                        Utils.fileChannelCopy(recordFile, file);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    /*通知系统及时刷新文件*/
                    MediaScannerConnection.scanFile(this, new String[]{file.getAbsolutePath()}, null,
                            new MediaScannerConnection.OnScanCompletedListener() {
                                @Override
                                public void onScanCompleted(String path, Uri uri) {
                                    Log.i("ExternalStorage", "Scanned " + path + ":");
                                    Log.i("ExternalStorage", "-> uri=" + uri);
                                }
                            });
                    // For every type except 3, the copy must not be empty before the cover picker
                    // opens with its path.
                    if (type != 3) {
                        FileReader copyIn = null;
                        try {
                            copyIn = new FileReader(file);
                            int read = copyIn.read();
                            if (read == -1) {
                                return;
                            }
                            /**跳转至选择封面页面*/
                            Intent intent = new Intent(this, VideoSelectThumbnailActivity.class);
                            filePath = file.getAbsolutePath();
                            intent.putExtra("filePath", filePath);
                            startActivityForResult(intent, TO_THUMBNAIL);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        return;
                    } else {
                        ToastManager.show(this, "已经视频保存至媒体库");
                        finish();
                        return;
                    }
                }
            default:
                break;
        }
    }

    /**
     * The picker's Intent carries the chosen cover, and the saved path is added to it, so the
     * caller receives both at once.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        /*判断是否成功返回*/
        if (resultCode == RESULT_OK && requestCode == TO_THUMBNAIL) {
            data.putExtra("filePath", filePath);
            setResult(RESULT_OK, data);
            finish();
        }
    }

    /**
     * 开始录制
     */
    private void startRecord() {
        initRecorder();
        start.setSelected(true);

    }

    /**
     * 结束录制
     */
    private void stop() {
        // The recorder is stopped and released before the camera, because the recorder still holds
        // the unlocked camera.
        start.setSelected(false);
        hasVideo = true;
        isRecording = false;
        try {
            // recorder.stop throws a RuntimeException when no valid data was captured.
            recorder.stop();
        } catch (RuntimeException e) {
            // Thrown when no data was recorded yet, as on a quick second tap; the recorder is
            // still reset and released below.
            e.printStackTrace();
        }
        recorder.reset();
        recorder.release();
        camera.stopPreview();
        camera.release();
        // Setting the camera to null stops later code from using the released camera.
        camera = null;
        play.setVisibility(View.VISIBLE);
        save.setVisibility(View.VISIBLE);
        start.setVisibility(View.INVISIBLE);
        recorder = null;
    }


    /**
     * Synchronized with ProgressBarRefresh, which uses the player only while isPlaying holds, so
     * it never reaches the player released and cleared here.
     */
    private synchronized void stopPlay() {
        // The fields are changed under the lock before the player is released, which keeps
        // ProgressBarRefresh from calling the player afterwards.
        start.setSelected(false);
        isPlaying = false;
        player.stop();
        play.setVisibility(View.VISIBLE);
        player.release();
        player = null;
    }

    /**
     * 生成surfaceview时创建摄像头
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            // Camera.open opens the first back-facing camera. Rotating the display by 90 degrees
            // shows the preview upright in portrait.
            camera = Camera.open();
            camera.setDisplayOrientation(90);
            // mSurfaceHolder refers here to the holder whose surface has just been created.
            camera.setPreviewDisplay(mSurfaceHolder);
            preview();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * surface的格式和尺寸发生改变时
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * The camera is released whenever the activity leaves the foreground, so that other apps can
     * open it.
     */
    @Override
    protected void onPause() {
        // A running recording is stopped and kept, as a tap on stop does.
        if (isRecording) {
            stop();
        }
        // After stop the camera is already null, and the exception stopPreview then throws is
        // caught here.
        try {
            camera.stopPreview();
            camera.release();
            camera = null;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        super.onPause();
    }

    /**
     * Created on the main thread, so handleMessage runs on the UI thread. A message with what 1
     * redraws the bar, and any other value stops the recording.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                if (hasVideo) {
                    /*设置进度条*/
                    progressBar.setProgress(progressState);
                } else {
                    progressBar.setProgress(0);
                }

                super.handleMessage(msg);
            } else {
                // Sent by the recording thread when the time limit is reached, so stop runs on the
                // UI thread.
                stop();
            }
        }
    };


    /**
     * Counts 10 ms ticks while isRecording holds. Thread.sleep waits at least 10 ms, so the limit
     * is reached no sooner than MaxDuration.
     */
    class ProgressBarRefreshRecord implements Runnable {
        @Override
        public void run() {
            /*当前进度条的状态*/
            progressState = 0;
            while (isRecording) {
                try {
                    // For example, a 10 s limit allows ticks 0 to 999, and the 1000th pass ends
                    // the recording.
                    if (progressState < MaxDuration / 10) {
                        /*可以成功发送handler消息*/
                        handler.sendEmptyMessage(1);
                        progressState++;
                        Thread.sleep(10);    //sleep10毫秒,也就是10000微秒
                    } else {
                        handler.sendEmptyMessage(2);
                        // Cleared here so that this loop ends without waiting for the handler to
                        // run stop.
                        isRecording = false;
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Polls the player's position while isPlaying holds, and ends once the player stops.
     */
    class ProgressBarRefresh implements Runnable {

        @Override
        public void run() {
            while (isPlaying) {
                try {
                    // Shares progressState with the recording thread, in the same 10 ms units. The
                    // loop ends once the player reports it is no longer playing, or stopPlay ran.
                    synchronized (VideoActivity.this) {
                        if (isPlaying) {
                            progressState = player.getCurrentPosition() / 10;
                        }
                    }
                    handler.sendEmptyMessage(1);
                    Thread.sleep(10);
                    synchronized (VideoActivity.this) {
                        if (isPlaying) {
                            isPlaying = player.isPlaying();
                        }
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
