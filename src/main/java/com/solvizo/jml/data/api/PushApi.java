/*
 * Wraps the server's push-message endpoints. Each method builds a URLGenerator from one BaseDomain
 * URL constant, calls addNormalParamWithoutWare, adds its own fields and sends the request with
 * the inherited doPost, then passes the reply to getString. Fetch methods turn that string into a
 * MsgEntity, an AlertNumEntity or a list through JsonUtils, or read a count from it. Update
 * methods discard it and return true. Failures from doPost, getString or parsing reach the caller
 * as thrown exceptions, and no state is kept between calls besides the Context.
 */
package com.solvizo.jml.data.api;

import android.content.Context;
import android.text.TextUtils;

import com.solvizo.jml.data.common.BaseDomain;
import com.solvizo.jml.data.common.BaseHttpClient;
import com.solvizo.jml.data.common.URLGenerator;
import com.solvizo.jml.data.model.AlertNumEntity;
import com.solvizo.jml.data.model.MsgEntity;
import com.solvizo.jml.utils.JsonUtils;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 消息推送服务器
 */
public class PushApi extends BaseHttpClient {

    private final static String URL_GET_PUSH_MSG_BY_ID = BaseDomain.GET_PUSH_MSG;
    private final static String URL_GET_PUSH_MSG_LIST = BaseDomain.GET_PUSH_MSGS;
    private final static String URL_GET_PUSH_UNREAD = BaseDomain.GET_NOREAD_MSGS;
    private final static String URL_UPDATE_MSG_STATE = BaseDomain.UPDATE_MSG_STATE;
    private final static String URL_UPDATE_ALL_MSG_STATE = BaseDomain.UPDATE_MSG_STATE_TOREAD;
    private final static String URL_CANCEL_ANDROID_REGISTER_JPUSH = BaseDomain.cancelAndroidRegisterAliasOnJPushServer;
    private final static String URL_GET_UNREAD_NEW = BaseDomain.GET_NOREAD_MSG_NUM;
    Context mContext;

    public PushApi(Context context) {
        super(context);
        mContext = context;
    }

    /**
     * msgId is sent only when TextUtils.isEmpty is false, so a null or empty id gives a request
     * without that field rather than an exception here. The reply is parsed into one MsgEntity.
     */
    public MsgEntity getPushMsgEntityByMsgId(String msgId) throws Exception {
        URLGenerator urlGenerator = new URLGenerator(URL_GET_PUSH_MSG_BY_ID);
        urlGenerator.addNormalParamWithoutWare();
        if (!TextUtils.isEmpty(msgId)) {
            urlGenerator.addParam("msgId", msgId);
        }
        String result = doPost(urlGenerator);
        String jsonString = getString(result);
        return (MsgEntity) JsonUtils.parseJson2Obj(jsonString, MsgEntity.class);
    }

    //从服务器加载消息
    public ArrayList<MsgEntity> getPushMsgEntitysByUserId(boolean isHistory) throws Exception {
        URLGenerator urlGenerator = new URLGenerator(URL_GET_PUSH_MSG_LIST);
        urlGenerator.addNormalParamWithoutWare();
        // String.valueOf turns the flag into the literal "true" or "false" sent as isHistory.
        urlGenerator.addParam("isHistory", String.valueOf(isHistory));
        String result = doPost(urlGenerator);
        String jsonString = getString(result);
        return JsonUtils.parseJson2List(jsonString, MsgEntity.class);
    }

    public AlertNumEntity getAlertNumEntity() throws Exception {
        URLGenerator urlGenerator = new URLGenerator(URL_GET_PUSH_UNREAD);
        urlGenerator.addNormalParamWithoutWare();
        String result = doPost(urlGenerator);
        String jsonString = getString(result);
        return (AlertNumEntity)JsonUtils.parseJson2Obj(jsonString,AlertNumEntity.class);
    }

    /**
     * deviceType is always sent as "1". The count is read with optInt, which yields 0 when
     * notReadMsgsNum is absent or not numeric. A reply that is not a JSON object makes the
     * JSONObject constructor throw JSONException.
     */
    public int getUnReadNum() throws Exception {
        URLGenerator urlGenerator = new URLGenerator(URL_GET_UNREAD_NEW);
        urlGenerator.addNormalParamWithoutWare();
        urlGenerator.addParam("deviceType", String.valueOf(1));
        String result = doPost(urlGenerator);
        String jsonString=getString(result);
        JSONObject jsonObject = new JSONObject(jsonString);
        return jsonObject.optInt("notReadMsgsNum");
    }

    /**
     * Returns true whenever doPost and getString finish without throwing. The two methods below
     * follow the same pattern, so false is never returned and failures show up only as exceptions.
     */
    public boolean updateMsgState(String msgId) throws Exception {
        URLGenerator urlGenerator = new URLGenerator(URL_UPDATE_MSG_STATE);
        urlGenerator.addNormalParamWithoutWare();
        urlGenerator.addParam("msgId", msgId);
        String result = doPost(urlGenerator);
        getString(result);
        return true;
    }

    public boolean updateAllPushMsgToReadFlag() throws Exception {
        URLGenerator urlGenerator = new URLGenerator(URL_UPDATE_ALL_MSG_STATE);
        urlGenerator.addNormalParamWithoutWare();
        String result = doPost(urlGenerator);
        getString(result);
        return true;
    }

    public boolean cancelAndroidRegisterAliasOnJPushServer() throws Exception {
        URLGenerator urlGenerator = new URLGenerator(URL_CANCEL_ANDROID_REGISTER_JPUSH);
        urlGenerator.addNormalParamWithoutWare();
        String result = doPost(urlGenerator);
        getString(result);
        return true;
    }
}
