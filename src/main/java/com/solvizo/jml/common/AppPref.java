/*
 * Reads and writes the app's private preferences file, which is named after the package, through
 * static getters and setters. Each method fetches that file again into the shared static
 * mShareConfig before use, so no setup call is needed, but both getStringByKey overloads go
 * through BaseApplication.getInstance() and so need the application object created first. Writes
 * use commit, which saves synchronously. Missing keys come back as "", 0, false or 0L depending on
 * the getter.
 */
package com.solvizo.jml.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.solvizo.jml.utils.Utils;

public class AppPref {
    private static Gson gson=new Gson();// 序列化解析
    private static final String vipshop_province_id="vipshop_province_id";// 省份ID
    public static final String WARE_KEY="warename";// 地址
    public static final String WAREHOUSE_JSON = "warehouse_new_json";//仓库json
    public static final String BABY_BIND = "baby_bind";
    public static final String COURSE_FILTER="course_filter";
    public static final String IS_NEW_INSTALL = "IS_NEW_INSTALL";
    private static final String CACHE_TIME = "cache_time";

    /**
     * Holds only the handle fetched most recently; each method overwrites it before use, so it
     * carries no state from one call to the next.
     */
    private static SharedPreferences mShareConfig;

    /**
     * 设置当前省ID
     * @param context
     * @param proviceId
     */
    public static void setProvinceId(Context context, String proviceId){
        mShareConfig = context.getSharedPreferences(context.getPackageName(),
                Context.MODE_PRIVATE);
        if(Utils.isNull(mShareConfig)){
            return;
        }
        SharedPreferences.Editor edit = mShareConfig.edit();
        // The stored id is read back by getProvinceId, which returns "" when none was saved.
        edit.putString(vipshop_province_id, proviceId);
        edit.commit();
    }
    /**
     * 获得当前省ID
     * @param context
     * @return
     */
    public static String getProvinceId(Context context){
        mShareConfig = context.getSharedPreferences(context.getPackageName(),
                Context.MODE_PRIVATE);
        if(Utils.isNull(mShareConfig)){
            return "";
        }
        return mShareConfig.getString(vipshop_province_id, "");
    }

    public static void addConfigInfo(Context context, String key, String value) {
        // The write is skipped when Utils.isNull(value) holds, so the existing entry stays as it
        // was.
        if (Utils.isNull(value)){
            return;
        }

        mShareConfig = context.getSharedPreferences(context.getPackageName(),
                Context.MODE_PRIVATE);
        SharedPreferences.Editor conEdit = mShareConfig.edit();
        // Both key and value are trimmed, so a value saved under " token " is stored under "token"
        // and must be read back with the trimmed key.
        conEdit.putString(key.trim(),value.trim());
        conEdit.commit();
    }

    /**
     * Behaves the same as addConfigInfo with a Long; this setter and the other non-String setters
     * store the key without trimming it.
     */
    public static void addConfigLongInfo(Context context, String key, Long value) {
        if (Utils.isNull(value)){
            return;
        }

        mShareConfig = context.getSharedPreferences(context.getPackageName(),
                Context.MODE_PRIVATE);
        SharedPreferences.Editor conEdit = mShareConfig.edit();
        conEdit.putLong(key,value);
        conEdit.commit();
    }

    public static void addConfigInfo(Context context, String key, boolean value) {
        if (Utils.isNull(value)){
            return;
        }

        mShareConfig = context.getSharedPreferences(context.getPackageName(),
                Context.MODE_PRIVATE);
        SharedPreferences.Editor conEdit = mShareConfig.edit();
        conEdit.putBoolean(key,value);
        conEdit.commit();
    }
    public static void addConfigInfo(Context context, String key, Long value) {
        if (Utils.isNull(value)){
            return;
        }

        mShareConfig = context.getSharedPreferences(context.getPackageName(),
                Context.MODE_PRIVATE);
        SharedPreferences.Editor conEdit = mShareConfig.edit();
        conEdit.putLong(key,value);
        conEdit.commit();
    }
    /**
     * Pair with getIntegerValue: SharedPreferences throws ClassCastException if a key written here
     * as an int is read back as a long through getPreferenValue.
     */
    public static void addConfigInfo(Context context, String key, int value) {
        if (Utils.isNull(value)){
            return;
        }

        mShareConfig = context.getSharedPreferences(context.getPackageName(),
                Context.MODE_PRIVATE);
        SharedPreferences.Editor conEdit = mShareConfig.edit();
        conEdit.putInt(key,value);
        conEdit.commit();
    }
    /**
     * The context argument is not used; the file comes from the application instance, and a
     * missing key returns "".
     */
    public static String getStringByKey(Context context,String key){
        mShareConfig=BaseApplication.getInstance().getSharedPreferences(
                BaseApplication.getInstance().getPackageName(), Context.MODE_PRIVATE);
        if(mShareConfig!=null){
            return mShareConfig.getString(key, "");
        }else{
            return null;
        }

    }

    /**
     * Lets code without a Context read a string, as onCreate and getToken do for the saved login.
     */
    public static String getStringByKey(String key){
        mShareConfig=BaseApplication.getInstance().getSharedPreferences(
                BaseApplication.getInstance().getPackageName(), Context.MODE_PRIVATE);
        if(mShareConfig!=null){
            return mShareConfig.getString(key, "");
        }else{
            return null;
        }

    }

    /**
     * Returns null only when Utils.isNull(key) holds; an absent key gives 0L, so callers can't
     * tell a missing entry from a stored zero.
     */
    public static Long getPreferenValue(Context context, String key) {
        Long value = null;
        if (Utils.isNull(key))
            return value;

        mShareConfig = context.getSharedPreferences(context.getPackageName(),
                Context.MODE_PRIVATE);
        if (null != mShareConfig) {
            value = mShareConfig.getLong(key, 0L);
        }
        return value;
    }

    public static int getIntegerValue(Context context, String key) {
        int value = 0;
        if (Utils.isNull(key))
            return value;

        mShareConfig = context.getSharedPreferences(context.getPackageName(),
                Context.MODE_PRIVATE);
        if (null != mShareConfig) {
            // An absent key gives 0, the same as a stored zero.
            value = mShareConfig.getInt(key, 0);
        }
        return value;
    }
    public static boolean getBooleanByKey(Context context,String key){
        boolean value = false;
        if (Utils.isNull(key))
            return value;
        mShareConfig = context.getSharedPreferences(context.getPackageName(),
                Context.MODE_PRIVATE);
        if (null != mShareConfig) {
            // An absent key gives false, the same as a stored false.
            value = mShareConfig.getBoolean(key, false);
        }
        return value;
    }

    /**
     * 移除key 所保存的 值
     *
     * @param context
     * @param key
     */
    public static boolean remove(Context context,String key){
        mShareConfig=context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        // Unlike the setters, this returns commit's result, true when the change reached storage.
        return mShareConfig.edit().remove(key).commit();
    }

    public static final String ACTIVITY_AD_JSON = "activity.ad.json";

    public static void saveActivityAdInfo(Context context, String jsonData) {
        mShareConfig = context.getSharedPreferences(context.getPackageName(),
                Context.MODE_PRIVATE);
        if(Utils.isNull(mShareConfig)){
            return;
        }
        SharedPreferences.Editor edit = mShareConfig.edit();
        // The JSON text is stored as given, without parsing; getActivityAdInfo returns it, or ""
        // when none was saved.
        edit.putString(ACTIVITY_AD_JSON, jsonData);
        edit.commit();
    }

    public static String getActivityAdInfo(Context context) {
        mShareConfig = context.getSharedPreferences(context.getPackageName(),
                Context.MODE_PRIVATE);
        if(Utils.isNull(mShareConfig)){
            return "";
        }
        return mShareConfig.getString(ACTIVITY_AD_JSON, "");
    }


    /**
     * The login response JSON is stored and read under this key; its value matches
     * BaseApplication.USERINFO.
     */
    public static final String USER_JSON_STRING = "userInfo";
    public static final String TIME_DEVIATION="TIME_DEVIATION";
    public static final String POSITION_LATITUDE="POSITION_LATITUDE";
    public static final String POSITION_LONGITUDE="POSITION_LONGITUDE";
    public static final String SHOW_FILTER = "show_filter";

}
