/*
 * Runs once per process to set up the SMS SDK, image loader, app cache, storage folders and push
 * service, and holds the logged-in user for the rest of the app. The user is a LoginResponse
 * parsed from the JSON saved under "userInfo". getToken and getUserInfo reload it lazily when it
 * is null, and logout removes that entry and clears the field. Drafts live in the AppCache, which
 * exitApp saves before the process ends. Other classes reach all of this through the static
 * getInstance.
 */
package com.solvizo.jml.common;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;
import cn.smssdk.SMSSDK;

import com.solvizo.jml.data.cache.AppCache;
import com.solvizo.jml.data.model.DraftModel;
import com.solvizo.jml.data.model.LoginResponse;
import com.solvizo.jml.data.model.UserInfo;
import com.solvizo.jml.utils.ImageLoaderUtils;
import com.solvizo.jml.utils.JsonUtils;
import com.solvizo.jml.utils.LogUtils;
import com.solvizo.jml.utils.Utils;

import java.io.File;
import java.util.Set;

public class BaseApplication extends Application {

    private static BaseApplication instance;

    public LoginResponse user;
    public AppCache mAppCache;
    public static final String USERINFO = "userInfo";


    public String mPublishTag;

    public Bitmap thumbnail;

    @Override
    public void onCreate() {
        super.onCreate();

        // This must come first because AppPref.getStringByKey, used below to restore the user,
        // reaches the preferences through getInstance.
        instance = this;

        SMSSDK.initSDK(this, "YOUR_SMSSDK_APP_KEY", "YOUR_SMSSDK_APP_SECRET");

        ImageLoaderUtils.init(this);

        mAppCache = new AppCache();
        mAppCache.init();

        // This sets the static folder paths that getVideoPath, getImgPath and getDownloadPath
        // build File objects from, so it has to run before any of them.
        createSDCardDir();

        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);

        if (Utils.isNull(user)) {
            // This restores a login saved in an earlier session, so the user stays signed in
            // across restarts.
            user = (LoginResponse) JsonUtils.parseJson2Obj(AppPref.getStringByKey("userInfo"), LoginResponse.class);
        }

        if (!Utils.isNull(user) && !Utils.isNull(user.getUserInfo())) {
            // The user's id is registered as the push alias so that pushes can target this
            // account; the callback only logs the alias.
            JPushInterface.setAlias(this, user.getUserInfo().id, new TagAliasCallback() {
                @Override
                public void gotResult(int responseCode, String alias, Set<String> tags) {
                    LogUtils.info(alias);
                }
            });
        }
    }

    public static BaseApplication getInstance() {
        return instance;
    }

    public String getToken() {
        if (Utils.isNull(user)) {
            // The user is reloaded from preferences in the same way as getUserInfo, and the token
            // is then read from its access field.
            user = (LoginResponse) JsonUtils.parseJson2Obj(AppPref.getStringByKey("userInfo"), LoginResponse.class);
        }
        return user.access.token;
    }

    public void exitApp() {
        //发送关闭程序广播
        Intent i = new Intent(AppDefine.INTENT_ACTION_EXIT_APP);
        // The broadcast goes out first so receivers for this action can close. The cache is then
        // saved, and the process ends 500 ms later, which gives them time to react.
        sendBroadcast(i);
        mAppCache.saveData();
        Handler mhadler = new Handler();
        mhadler.postDelayed(new Runnable() {
            @Override
            public void run() {
                //关闭程序
                System.exit(0);
                System.gc();
                ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
                am.killBackgroundProcesses(getPackageName());
            }
        }, 500);
    }

    public boolean isUserLogin() {
        // This checks only the user already held in memory; unlike getUserInfo, it does not reload
        // from preferences.
        return user != null && !TextUtils.isEmpty(user.access.token);

    }

    public void logout() {
        // Removing the saved entry means the next start finds no user, and the push alias set at
        // login is replaced.
        AppPref.remove(this,USERINFO);
        JPushInterface.setAlias(this,"",new TagAliasCallback() {
            @Override
            public void gotResult(int responseCode, String alias, Set<String> tags) {
                LogUtils.info(alias);
            }
        });
        user = null;
    }

    public UserInfo getUserInfo() {
        if (Utils.isNull(user)) {
            user = (LoginResponse) JsonUtils.parseJson2Obj(AppPref.getStringByKey("userInfo"), LoginResponse.class);
        }
        // The second check covers the case where reloading produced no user, so callers get null.
        if (Utils.isNull(user)) {
            return null;
        }
        return user.getUserInfo();
    }

    public void addDraft(DraftModel draftModel) {

        // A draft is added only when Utils.isNull(draftModel) is false; this collection is the one
        // AppCache saves on exit.
        if (!Utils.isNull(draftModel)) {
            mAppCache.drafts.add(draftModel);
        }
    }

    public void removeDraft(int position) {
        mAppCache.drafts.remove(position);
    }

    /**
     * These are set by createSDCardDir during onCreate and stay null until then.
     */
    public static String videoDirs,imgDirs,downloadDirs;
    public static final String fileDirs = "/JML";

    /**
     * 创建SD卡上的应用目录
     */
    public void createSDCardDir() {
        // The root is external storage plus "/JML", with "/video", "/JianMeiLe" and "/download"
        // under it. The paths are set even while the storage is unmounted, so the getters never
        // build a File from null. Only the root and the image folder are created here, once it is
        // mounted. The others are created by their getters.
        File sdcardDir = Environment.getExternalStorageDirectory();
        String path = sdcardDir.getPath() + fileDirs;
        videoDirs = path + "/video";
        imgDirs = path + "/JianMeiLe";
        downloadDirs = path + "/download";
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File dir = new File(path);

            if (!dir.exists()) {
                dir.mkdirs();
            }
            dir = new File(imgDirs);
            if (!dir.exists()) {
                dir.mkdirs();
            }
        }
    }

    public String getVideoPath(){
        // The path is returned whether or not mkdirs succeeded, so callers may receive a folder
        // that doesn't exist when storage is unavailable.
        File dir = new File(videoDirs);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return videoDirs;
    }
    public String getImgPath(){
        File dir = new File(imgDirs);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return imgDirs;
    }
    public String getDownloadPath(){
        File dir = new File(downloadDirs);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return downloadDirs;
    }

}
