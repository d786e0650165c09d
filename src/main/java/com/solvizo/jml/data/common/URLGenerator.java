package com.solvizo.jml.data.common;

import com.solvizo.jml.common.BaseApplication;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A request URL with its parameters in insertion order. GET sends them in the query string
 * (getURL), POST as a form body (getParams).
 */
public class URLGenerator {

    private final String mBaseURL;
    private final Map<String, String> mParams = new LinkedHashMap<String, String>();

    public URLGenerator(String baseURL) {
        mBaseURL = baseURL;
    }

    /**
     * A null value is kept in getParams and left out of getURL.
     */
    public void addParam(String key, String value) {
        mParams.put(key, value);
    }

    public void addStringParam(String key, String value) {
        addParam(key, value);
    }

    public void addNormalParam() {
        addNormalParamWithoutWare();
    }

    /**
     * Adds the signed-in user's access token as "token"; nothing when no user is stored.
     */
    public void addNormalParamWithoutWare() {
        BaseApplication app = BaseApplication.getInstance();
        if (app.getUserInfo() != null) {
            addParam("token", app.getToken());
        }
    }

    public String getURL() throws UnsupportedEncodingException {
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, String> param : mParams.entrySet()) {
            if (param.getValue() != null) {
                query.append(query.length() == 0 ? "?" : "&")
                        .append(URLEncoder.encode(param.getKey(), "utf-8")).append("=")
                        .append(URLEncoder.encode(param.getValue(), "utf-8"));
            }
        }
        return mBaseURL + query;
    }

    public String getBaseURL() {
        return mBaseURL;
    }

    public Map<String, String> getParams() {
        return mParams;
    }
}
