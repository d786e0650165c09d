/*
 * Holds one shared helper whose doGet builds a new DefaultHttpClient on each call, runs the GET
 * and reads the whole body as UTF-8 text; the response status is not looked at, so any status
 * returns its body.
 */
package com.solvizo.jml.utils;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * Plain GET for third-party URLs outside the app's own server.
 */
public class HttpClientHelper {

    private static final HttpClientHelper instance = new HttpClientHelper();

    public static HttpClientHelper instance() {
        return instance;
    }

    public String doGet(String url) throws Exception {
        HttpResponse response = new DefaultHttpClient().execute(new HttpGet(url));
        return EntityUtils.toString(response.getEntity(), "utf-8");
    }
}
