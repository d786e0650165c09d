/*
 * Uploads media. Image paths go to the inherited updateImage, and a video path with its thumbnail
 * Bitmap goes to updateVideo, each on a URLGenerator prepared with addNormalParam. The reply
 * passes through getString and JsonUtils, giving a list for images and a Video for a video.
 */
package com.solvizo.jml.data.api;

import android.content.Context;
import android.graphics.Bitmap;

import com.solvizo.jml.data.common.BaseDomain;
import com.solvizo.jml.data.common.BaseHttpClient;
import com.solvizo.jml.data.common.URLGenerator;
import com.solvizo.jml.data.model.Video;
import com.solvizo.jml.utils.JsonUtils;

import java.util.ArrayList;

public class UploadFileAPI extends BaseHttpClient {

    Context mContext;
    private final static String URL_UPDATE_IMAGE = BaseDomain.UPLOAD_IMAGE;
    private final static String URL_UPDATE_VIDEO = BaseDomain.UPLOAD_VIDEO;

    public UploadFileAPI(Context context) {
        super(context);
        mContext = context;
    }

    public ArrayList<String> uploadImage(ArrayList<String> imageInfos) throws Exception {
        URLGenerator urlGenerator = new URLGenerator(URL_UPDATE_IMAGE);
        urlGenerator.addNormalParam();
        String result = updateImage(urlGenerator,imageInfos);
        String jsonstr = getString(result);
        // The cast to the raw ArrayList is unchecked, so the element type of the parsed list is
        // not verified at this point.
        return  (ArrayList)JsonUtils.parseJson2Obj(jsonstr,ArrayList.class);
    }

    public Video uploadVideo(String videoPath, Bitmap videoThumb) throws Exception {
        URLGenerator urlGenerator = new URLGenerator(URL_UPDATE_VIDEO);
        urlGenerator.addNormalParam();
        String result = updateVideo(urlGenerator,videoPath,videoThumb);
        String jsonstr = getString(result);
        return (Video)JsonUtils.parseJson2Obj(jsonstr,Video.class);
    }


}
