/*
 * Settings screen that shows the image and video cache sizes, clears either cache through a bottom
 * confirmation popup, checks for a newer version, opens the feedback and about screens, and logs
 * out. mClearIndex records which cache row was tapped. popClearWindow reads it to label the popup,
 * and the clear_notify click reads it to choose the folder, so it must be set before the popup
 * opens. The version check and the push alias removal run as async jobs keyed by CHECK_VERSION and
 * UNREGISTER_PUSH; their work runs in onConnection and their results arrive in onProcessData.
 */
package com.solvizo.jml.ui.setting;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.utils.StorageUtils;
import com.solvizo.jml.R;
import com.solvizo.jml.common.AppPref;
import com.solvizo.jml.common.BaseApplication;
import com.solvizo.jml.data.DataService;
import com.solvizo.jml.data.model.Version;
import com.solvizo.jml.ui.LoginandRegActivity;
import com.solvizo.jml.ui.common.BaseActivity;
import com.solvizo.jml.utils.FileUtils;
import com.solvizo.jml.utils.Utils;
import com.solvizo.jml.view.PromptDialog;
import com.solvizo.jml.view.SimpleProgressDialog;

import java.io.File;
import java.math.BigDecimal;

public class SettingActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Built on first use by popClearWindow and reused after that; both popup buttons send their
     * clicks to this activity's onClick.
     */
    private PopupWindow mClearWindow;

    /**
     * Anchor view used to place the popup at the bottom of the screen.
     */
    private View mContainer;

    /**
     * Popup title, relabelled each time the popup is shown.
     */
    private TextView mClearNotifyView;

    /**
     * 0 selects the image cache; any other value selects the video download folder.
     */
    private int mClearIndex = 0;

    /**
     * Version string shown on screen and sent to checkVersion.
     */
    private String mCurrentVersion = "2.0.0";

    private TextView picclear, videoclear;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        initView();
    }

    private void initView() {
        ((TextView) findViewById(R.id.title)).setText(getString(R.string.setting));
        findViewById(R.id.right).setVisibility(View.GONE);

        mContainer = findViewById(R.id.setting_container);
        picclear = (TextView) findViewById(R.id.picclear);
        videoclear = (TextView) findViewById(R.id.videoclear);

        findViewById(R.id.clear_piccache).setOnClickListener(this);
        findViewById(R.id.clear_videocache).setOnClickListener(this);
        findViewById(R.id.aboutus).setOnClickListener(this);
        findViewById(R.id.feedback).setOnClickListener(this);
        findViewById(R.id.update).setOnClickListener(this);
        findViewById(R.id.logoutview).setOnClickListener(this);
        // Any failure while reading sizes is swallowed; labels not yet set keep the text from the
        // layout.
        try {
            ((TextView) findViewById(R.id.curversion)).setText(mCurrentVersion);
            //获取ImageloaderCache大小
            File imageDir = StorageUtils.getCacheDirectory(SettingActivity.this);
            // Bytes become megabytes rounded up to two decimals. For example, 1,500,000 bytes is
            // 1.4305 MB and is shown as 1.44M.
            long imageFileSize = imageDir !=null ? FileUtils.getFileSize(imageDir):0;
            String imageSize = "" + new BigDecimal(imageFileSize / 1048576.0).setScale(2, BigDecimal.ROUND_CEILING).doubleValue();
            picclear.setText("清除图片缓存 " + imageSize + "M");

            //获取downloaddir的大小
            File downloaddir =new File(BaseApplication.downloadDirs);
            long videoFileSize = downloaddir !=null ? FileUtils.getFileSize(downloaddir):0;
            String videoSize = "" + new BigDecimal(videoFileSize / 1048576.0).setScale(2, BigDecimal.ROUND_CEILING).doubleValue();
            videoclear.setText("清除视频缓存 " + videoSize + "M");
        } catch (Exception e) {
        }
    }

    /**
     * Job keys for the version check and the push alias removal; they must differ so onConnection
     * can tell the jobs apart.
     */
    private static final int CHECK_VERSION = 1000;

    private static final int UNREGISTER_PUSH = 1001;

    @Override
    public Object onConnection(int type, Object... params) throws Exception {
        Object result = null;
        switch (type) {
            case CHECK_VERSION:
                try {
                    // Errors become the result, so onProcessData can pass them to
                    // Utils.handleException.
                    result = DataService.getInstance(SettingActivity.this).checkVersion(mCurrentVersion);
                } catch (Exception e) {
                    result = e;
                    e.printStackTrace();
                }
                break;
            case UNREGISTER_PUSH:
                try {
                    result=DataService.getInstance(SettingActivity.this).cancelAndroidRegisterAliasOnJPushServer();
                } catch (Exception e) {
                    result=e;
                    e.printStackTrace();
                }
                break;
            default:
                result = super.onConnection(type, params);
                break;
        }
        return result;
    }

    @Override
    public void onProcessData(int type, Object result, Object... params) {
        switch (type) {
            case CHECK_VERSION:
                SimpleProgressDialog.dismiss();
                // When Utils.handleException returns false, the result is cast to Version and
                // offered in a prompt; otherwise a toast says the app is already the latest
                // version.
                boolean isException = Utils.handleException(SettingActivity.this, result);
                if (!isException) {
                    final Version version = (Version) result;
                    PromptDialog.getInstance(SettingActivity.this).showDialog("最新版本为" + version.version + "，现在更新吗？",
                            new PromptDialog.OnClickBtnCallback() {
                                @Override
                                public void positiveClick() {

                                }

                                @Override
                                public void negativeClick() {
                                    // The negative button opens version.url with ACTION_VIEW, so
                                    // the system picks the app that handles the link.
                                    Uri uri = Uri.parse(version.url);
                                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                    startActivity(intent);
                                }
                            });
                } else {
                    Toast.makeText(SettingActivity.this, "您已经是最新版本", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.feedback:
                Intent feeddback = new Intent(SettingActivity.this, FeedBackActivity.class);
                startActivity(feeddback);
                break;
            case R.id.clear_piccache:
                // The index must be set before popClearWindow runs, because it reads the index for
                // the title.
                mClearIndex = 0;
                popClearWindow();
                break;
            case R.id.clear_videocache:
                mClearIndex = 1;
                popClearWindow();
                break;
            case R.id.update:
                async(CHECK_VERSION);
                break;
            case R.id.aboutus:
                Intent aboutus = new Intent(SettingActivity.this, AboutUsActivity.class);
                startActivity(aboutus);
                break;
            case R.id.logoutview:
                // The alias removal is only queued here; the local logout, the removal of the
                // filter prefs and the switch to login below all run at once.
                async(UNREGISTER_PUSH);

                BaseApplication.getInstance().logout();
                AppPref.remove(this, "course_filter");
                AppPref.remove(this, "show_filter");
                Intent intent = new Intent(SettingActivity.this, LoginandRegActivity.class);
                // NEW_TASK together with CLEAR_TASK replaces the whole back stack with the login
                // screen, so Back cannot return to screens that need a login.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);

                finish();
                break;
            case R.id.clear_notify:
                // Popup confirm: deletes the chosen cache folder, then the app's own cache folder
                // in either case.
                File dirfile=null;
                if (mClearIndex == 0) {
                    dirfile = StorageUtils.getCacheDirectory(SettingActivity.this);
                } else {
                    dirfile =new File(BaseApplication.downloadDirs);
                }
                if (dirfile != null) {

                    FileUtils.RecursionDeleteFile(SettingActivity.this,dirfile);
                }
                FileUtils.RecursionDeleteFile(SettingActivity.this,SettingActivity.this.getCacheDir());

                // From KITKAT on, the cleared folder is rescanned directly; older versions instead
                // get a media-mounted broadcast for the whole external storage.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    MediaScannerConnection.scanFile(this, new String[] { dirfile
                            .getAbsolutePath() }, null, new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {}
                    });
                } else {
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://"
                            + Environment.getExternalStorageDirectory())));
                }
                if (mClearWindow != null) {
                    mClearWindow.dismiss();
                }
                Toast.makeText(this, getString(R.string.clear_cache_success), Toast.LENGTH_SHORT).show();
                // The label is set to zero instead of measuring the folder again.
                if (mClearIndex == 0) {
                    picclear.setText("清除图片缓存 0.0M");
                } else {
                    videoclear.setText("清除视频缓存 0.0M");
                }
                break;
            case R.id.clear_cancel:
                if (mClearWindow != null) {
                    mClearWindow.dismiss();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Builds the popup on the first call, then shows it at the bottom of mContainer and dims the
     * window to half alpha. The dismiss listener, set once, restores full alpha however the popup
     * closes. The transparent background, together with focusable true, lets a touch outside the
     * popup close it.
     */
    private void popClearWindow() {
        if (mClearWindow == null) {
            View windowView = LayoutInflater.from(this).inflate(R.layout.clear_pop, null);
            mClearNotifyView=((TextView) windowView.findViewById(R.id.clear_notify));
            windowView.findViewById(R.id.clear_notify).setOnClickListener(this);
            windowView.findViewById(R.id.clear_cancel).setOnClickListener(this);
            mClearWindow = new PopupWindow(windowView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
            mClearWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            mClearWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    WindowManager.LayoutParams lp = getWindow().getAttributes();
                    lp.alpha = 1f;
                    getWindow().setAttributes(lp);
                }
            });
        }
        // The title follows the current mClearIndex, so one popup serves both caches.
        mClearNotifyView.setText(mClearIndex == 0 ? "清除图片缓存" : "清除视频缓存");
        mClearWindow.showAtLocation(mContainer, Gravity.BOTTOM, 0, 0);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.5f;
        getWindow().setAttributes(lp);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
