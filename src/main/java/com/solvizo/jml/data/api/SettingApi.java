/*
 * Sends user feedback and version checks to the server through the inherited doPost, each starting
 * from a BaseDomain URL plus addNormalParamWithoutWare.
 */
package com.solvizo.jml.data.api;

import android.content.Context;

import com.solvizo.jml.data.common.BaseDomain;
import com.solvizo.jml.data.common.BaseHttpClient;
import com.solvizo.jml.data.common.URLGenerator;
import com.solvizo.jml.data.model.Version;
import com.solvizo.jml.utils.JsonUtils;

public class SettingApi extends BaseHttpClient {
    Context mContext;
    private final static String URL_FEEDBACK_CREATE = BaseDomain.FEED_BACK;
    private final static String URL_VERSION_CHECK = BaseDomain.CHECK_VERSION;

    public SettingApi(Context context) {
        super(context);
        mContext = context;
    }

    /**
     * 反馈
     * @return
     * @throws Exception
     */
    public boolean feedback(String desc) throws Exception {
        // The reply text is discarded, and true is returned once doPost and getString complete.
        // Errors surface only as thrown exceptions.
        URLGenerator urlGenerator = new URLGenerator(URL_FEEDBACK_CREATE);
        urlGenerator.addNormalParamWithoutWare();
        urlGenerator.addParam("desc",desc);
        String result = doPost(urlGenerator);
        getString(result);
        return true;
    }

    /**
     * 版本更新
     * @param version
     * @param device
     * @return
     * @throws Exception
     */
    public Version getVersion(String version,String device) throws Exception {
        // version and device are sent as given, with no empty check. The text returned by
        // getString is mapped onto a Version object.
        URLGenerator urlGenerator = new URLGenerator(URL_VERSION_CHECK);
        urlGenerator.addNormalParamWithoutWare();
        urlGenerator.addParam("version",version);
        urlGenerator.addParam("device",device);
        String result = doPost(urlGenerator);
        String content = getString(result);
        return (Version)JsonUtils.parseJson2Obj(content,Version.class);
    }
}
