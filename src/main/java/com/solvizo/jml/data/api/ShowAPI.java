/*
 * Client for the show feed: listing shows, fetching one, creating, deleting, and adding or
 * removing a like. Every call builds a URLGenerator from a BaseDomain URL and calls
 * addNormalParam, not the WithoutWare variant the other classes here use, before adding its own
 * fields. List and detail reads go through doGet, and JsonUtils parses them into ShowSpace
 * objects. Writes go through doPost and return true once getString has processed the reply.
 */
package com.solvizo.jml.data.api;

import android.content.Context;

import com.solvizo.jml.data.common.BaseDomain;
import com.solvizo.jml.data.common.BaseHttpClient;
import com.solvizo.jml.data.common.URLGenerator;
import com.solvizo.jml.data.model.ShowSpace;
import com.solvizo.jml.utils.JsonUtils;
import com.solvizo.jml.utils.Utils;

import java.util.ArrayList;
import java.util.Map;

/**
 * 秀场
 */
public class ShowAPI extends BaseHttpClient {
    Context mContext;

    private final static String URL_GET_SHOW_LIST = BaseDomain.SHOW_LIST;
    private final static String URL_CREATE_SHOW = BaseDomain.SHOW_CREATE;
    private final static String URL_SHOW_LOVE_ADD = BaseDomain.SHOW_LOVE_ADD;//点赞
    private final static String URL_SHOW_LOVE_CANCEL = BaseDomain.SHOW_LOVE_DELETE;//取消点赞
    private final static String URL_SHOW_DELETE = BaseDomain.SHOW_DELETE;
    private final static String URL_SHOW_DETAIL = BaseDomain.GET_SHOW_BYID;
    public ShowAPI(Context context){
        super(context);
        mContext = context;
    }

    /**
     * 根据传入的params拼接对应的url请求
     * @param params createShowUserId sinceId maxId size advancedRelation
     * @return
     * @throws Exception
     */
    public ArrayList<ShowSpace> getShowList(Map<String,String> params) throws Exception {

        // params must be non-null, since every check calls params.get. Each of the five keys is
        // sent with addStringParam only when Utils.isNull returns false for its value. For
        // example, a map holding only size="20" sends just size beyond the common parameters.
        URLGenerator urlGenerator = new URLGenerator(URL_GET_SHOW_LIST);
        urlGenerator.addNormalParam();
        if (!Utils.isNull(params.get("createShowUserId")))
            urlGenerator.addStringParam("createShowUserId",params.get("createShowUserId"));
        if (!Utils.isNull(params.get("sinceId")))
            urlGenerator.addStringParam("sinceId",params.get("sinceId"));
        if (!Utils.isNull(params.get("maxId")))
            urlGenerator.addStringParam("maxId",params.get("maxId"));
        if (!Utils.isNull(params.get("size")))
            urlGenerator.addStringParam("size",params.get("size"));
        if (!Utils.isNull(params.get("advancedRelation")))
            urlGenerator.addStringParam("advancedRelation",params.get("advancedRelation"));
        String result  = doGet(urlGenerator);
        String jsondata = getString(result);
        return JsonUtils.parseJson2List(jsondata,ShowSpace.class);
    }

    /**
     * 创建一个新秀
     * @param params
     * @return
     * @throws Exception
     */
    public boolean createShow(Map<String,String> params) throws Exception{
        URLGenerator urlGenerator = new URLGenerator(URL_CREATE_SHOW);
        urlGenerator.addNormalParam();
        // desc is added without a check. The four keys after it are optional and use addParam
        // rather than addStringParam.
        urlGenerator.addParam("desc",params.get("desc"));
        if (!Utils.isNull(params.get("photos")))
            urlGenerator.addParam("photos",params.get("photos"));
        if (!Utils.isNull(params.get("videos")))
            urlGenerator.addParam("videos",params.get("videos"));
        if (!Utils.isNull(params.get("longitude")))
            urlGenerator.addParam("longitude",params.get("longitude"));
        if (!Utils.isNull(params.get("latitude")))
            urlGenerator.addParam("latitude",params.get("latitude"));
        // Returns true whenever doPost and getString do not throw, so a failed request reaches the
        // caller only as an exception.
        String result = doPost(urlGenerator);
        getString(result);
        return  true;
    }

    /**
     * 点赞
     * @param showId
     * @return
     * @throws Exception
     */
    public boolean loveShowAdd(String showId) throws Exception{
        URLGenerator urlGenerator = new URLGenerator(URL_SHOW_LOVE_ADD);
        urlGenerator.addNormalParam();
        urlGenerator.addParam("showId",showId);
        String result = doPost(urlGenerator);
        getString(result);
        return true;
    }

    /**
     * 取消赞
     * @param showId
     * @return
     * @throws Exception
     */
    public boolean loveShowDelete(String showId) throws Exception{
        URLGenerator urlGenerator = new URLGenerator(URL_SHOW_LOVE_CANCEL);
        urlGenerator.addNormalParam();
        urlGenerator.addParam("showId",showId);
        String result = doPost(urlGenerator);
        getString(result);
        return true;
    }

    /**
     * showid is sent under the key showId and posted to the delete URL. As with the like calls,
     * the result is true unless an exception is thrown.
     */
    public boolean showDelete(String showid) throws  Exception{
        URLGenerator urlGenerator = new URLGenerator(URL_SHOW_DELETE);
        urlGenerator.addNormalParam();
        urlGenerator.addParam("showId",showid);
        String result = doPost(urlGenerator);
        getString(result);
        return true;
    }

    /**
     * Uses doGet like getShowList and maps the single reply text onto one ShowSpace.
     */
    public ShowSpace getShowById(String showid) throws  Exception{
        URLGenerator urlGenerator = new URLGenerator(URL_SHOW_DETAIL);
        urlGenerator.addNormalParam();
        urlGenerator.addParam("showId",showid);
        String result = doGet(urlGenerator);
        String content = getString(result);
        return (ShowSpace)JsonUtils.parseJson2Obj(content,ShowSpace.class);
    }
}
