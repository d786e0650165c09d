/*
 * Holds one lazily built instance over the application context and exposes the server calls the
 * screens make. Most methods forward straight to one of five API objects made in the constructor.
 * The rest go through request, which turns a BaseDomain address and a params map into a
 * URLGenerator, sends it with the inherited doGet or doPost, and gives the response text to
 * JsonUtils to parse into a model or list. The write calls that use request directly return true
 * as soon as it returns, so they never return false.
 */
package com.solvizo.jml.data;

import android.content.Context;
import android.graphics.Bitmap;

import com.solvizo.jml.data.api.PushApi;
import com.solvizo.jml.data.api.SettingApi;
import com.solvizo.jml.data.api.ShowAPI;
import com.solvizo.jml.data.api.UploadFileAPI;
import com.solvizo.jml.data.api.UserInfoAPI;
import com.solvizo.jml.data.common.BaseDomain;
import com.solvizo.jml.data.common.BaseHttpClient;
import com.solvizo.jml.data.common.URLGenerator;
import com.solvizo.jml.data.model.CommentSpace;
import com.solvizo.jml.data.model.CourseSpace;
import com.solvizo.jml.data.model.Gym;
import com.solvizo.jml.data.model.LoginResponse;
import com.solvizo.jml.data.model.LoveSpace;
import com.solvizo.jml.data.model.MsgEntity;
import com.solvizo.jml.data.model.ShowSpace;
import com.solvizo.jml.data.model.UserFullData;
import com.solvizo.jml.data.model.UserInfo;
import com.solvizo.jml.data.model.Version;
import com.solvizo.jml.data.model.Video;
import com.solvizo.jml.data.response.RecommendListResponse;
import com.solvizo.jml.utils.JsonUtils;
import com.solvizo.jml.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The one entry point the screens use for the server. Every call throws on failure.
 */
public class DataService extends BaseHttpClient {

    /**
     * Always passed as the device argument of checkVersion, next to the caller's version string.
     */
    private static final String DEVICE = "android";

    /**
     * Built on the first getInstance call and only read or set under that method's lock.
     */
    private static DataService instance;

    /**
     * Forwarding targets, each built once in the constructor from the same application context.
     */
    private final UserInfoAPI mUserInfoAPI;
    private final ShowAPI mShowAPI;
    private final UploadFileAPI mUploadFileAPI;
    private final PushApi mPushApi;
    private final SettingApi mSettingApi;

    /**
     * Private, so getInstance is the only way in, and the context it receives there is already the
     * application context.
     */
    private DataService(Context context) {
        super(context);
        mUserInfoAPI = new UserInfoAPI(context);
        mShowAPI = new ShowAPI(context);
        mUploadFileAPI = new UploadFileAPI(context);
        mPushApi = new PushApi(context);
        mSettingApi = new SettingApi(context);
    }

    /**
     * Synchronized so two threads racing on the first call cannot each build an instance; once one
     * exists, the context passed by later calls is ignored.
     */
    public static synchronized DataService getInstance(Context context) {
        if (instance == null) {
            // The application context lives as long as the process, so the singleton never keeps a
            // finished activity alive.
            instance = new DataService(context.getApplicationContext());
        }
        return instance;
    }

    public LoginResponse login(String mobile, String password) throws Exception {
        return mUserInfoAPI.Login(mobile, password);
    }

    public LoginResponse thirdlogin(String thirdUserId, String accessToken, String type) throws Exception {
        return mUserInfoAPI.thirdLogin(thirdUserId, accessToken, type);
    }

    public LoginResponse register(String mobile, String password, String sms) throws Exception {
        return mUserInfoAPI.Register(mobile, password, sms);
    }

    public boolean resetPwd(String mobile, String password, String sms) throws Exception {
        return mUserInfoAPI.resetPwd(mobile, password, sms);
    }

    public boolean bindphone(String mobile, String sms) throws Exception {
        return mUserInfoAPI.bindPhone(mobile, sms);
    }

    public UserFullData getUserData(String userId) throws Exception {
        return mUserInfoAPI.getUserData(userId);
    }

    /**
     * maxId and sinceId reach UserInfoAPI untouched; any paging rules are applied there.
     */
    public ArrayList<UserFullData> getFollowers(String userId, String maxId, String sinceId) throws Exception {
        return mUserInfoAPI.getFollowers(userId, maxId, sinceId);
    }

    public ArrayList<UserFullData> getFans(String userId, String maxId, String sinceId) throws Exception {
        return mUserInfoAPI.getFans(userId, maxId, sinceId);
    }

    public boolean addFollower(String userId) throws Exception {
        return mUserInfoAPI.addFollower(userId);
    }

    public boolean delFollower(String userId) throws Exception {
        return mUserInfoAPI.delFollower(userId);
    }

    public ArrayList<LoveSpace> getLovers(int type, String id, String maxId, String sinceId) throws Exception {
        return mUserInfoAPI.getLovers(type, id, maxId, sinceId);
    }

    public ArrayList<CommentSpace> getComments(int type, String id, String maxId, String sinceId) throws Exception {
        return mUserInfoAPI.getComments(type, id, maxId, sinceId);
    }

    public String addComment(int type, String comment, String subjectId, String replyCommentId,
                             String replyUserId) throws Exception {
        return mUserInfoAPI.addComment(type, comment, subjectId, replyCommentId, replyUserId);
    }

    public String deleteComment(int type, String commentId) throws Exception {
        return mUserInfoAPI.deleteComment(type, commentId);
    }

    public boolean updateUserInfo(String nick, String avatar, String personalDesc, String frequence,
                                  String bodyParts, String gender, String birthday) throws Exception {
        return mUserInfoAPI.updateUserInfo(nick, avatar, personalDesc, frequence, bodyParts, gender, birthday);
    }

    public boolean ApplyExpert(String reason, String photos, String certPhotos) throws Exception {
        return mUserInfoAPI.ApplyExpert(reason, photos, certPhotos);
    }

    public boolean complaint(int type, String subjectId, String styles) throws Exception {
        return mUserInfoAPI.complaint(type, subjectId, styles);
    }

    public ArrayList<RecommendListResponse> getRecommendDaren() throws Exception {
        // An empty map means request sends only the token, and only if a user is stored.
        return JsonUtils.parseJson2List(request(BaseDomain.GET_RECOMMEND_LIST, false, Collections.emptyMap()),
                RecommendListResponse.class);
    }

    public ArrayList<UserFullData> getDarenList(String maxId) throws Exception {
        // singletonMap accepts a null maxId; stringify then drops it, so the request carries no
        // maxId at all rather than an empty one.
        return JsonUtils.parseJson2List(request(BaseDomain.GET_DAREN_LIST, false,
                Collections.singletonMap("maxId", maxId)), UserFullData.class);
    }

    public ArrayList<UserInfo> SearchDarenList(String keyword, String maxId) throws Exception {
        // LinkedHashMap keeps keyword ahead of maxId in the query; either one left null or empty
        // is dropped by stringify.
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("keyword", keyword);
        params.put("maxId", maxId);
        return JsonUtils.parseJson2List(request(BaseDomain.SEARCH_DAREN_LIST, false, params), UserInfo.class);
    }

    public ArrayList<ShowSpace> getShowList(Map<String, String> params) throws Exception {
        return mShowAPI.getShowList(params);
    }

    public ShowSpace getShowById(String showId) throws Exception {
        return mShowAPI.getShowById(showId);
    }

    public boolean loveShowAdd(String showId) throws Exception {
        return mShowAPI.loveShowAdd(showId);
    }

    public boolean loveShowDelete(String showId) throws Exception {
        return mShowAPI.loveShowDelete(showId);
    }

    public boolean showDelete(String showId) throws Exception {
        return mShowAPI.showDelete(showId);
    }

    public boolean createShows(Map params) throws Exception {
        // The raw map may hold non-String values; stringify turns each into text with
        // String.valueOf before ShowAPI sees it, e.g. {count=3, tag=null} becomes {count="3"}.
        return mShowAPI.createShow(stringify(params));
    }

    public ArrayList<CourseSpace> getCourseList(Map<String, String> params) throws Exception {
        return JsonUtils.parseJson2List(request(BaseDomain.COURSE_LIST, false, params), CourseSpace.class);
    }

    public CourseSpace getCourseById(String courseId) throws Exception {
        // The cast relies on parseJson2Obj building an instance of the class it is given.
        return (CourseSpace) JsonUtils.parseJson2Obj(request(BaseDomain.GET_COURSE_BYID, false,
                Collections.singletonMap("courseId", courseId)), CourseSpace.class);
    }

    public boolean loveCourseAdd(String courseId) throws Exception {
        // The response body is discarded, and true only records that request did not throw; the
        // four course calls below and createCourse follow the same pattern.
        request(BaseDomain.COURSE_LOVE_ADD, true, Collections.singletonMap("courseId", courseId));
        return true;
    }

    public boolean loveCourseDelete(String courseId) throws Exception {
        request(BaseDomain.COURSE_LOVE_DELETE, true, Collections.singletonMap("courseId", courseId));
        return true;
    }

    public boolean courseDelete(String courseId) throws Exception {
        request(BaseDomain.COURSE_DELETE, true, Collections.singletonMap("courseId", courseId));
        return true;
    }

    public boolean addCourseExerciseList(String courseId) throws Exception {
        request(BaseDomain.COURSE_EXERCISE_ADD, true, Collections.singletonMap("courseId", courseId));
        return true;
    }

    public boolean deleteCourseExerciseList(String courseId) throws Exception {
        request(BaseDomain.COURSE_EXERCISE_DELETE, true, Collections.singletonMap("courseId", courseId));
        return true;
    }

    public ArrayList<CourseSpace> getCourseExerciseList(Map params) throws Exception {
        // Takes a raw map like createCourse; its values are stringified inside request, not by the
        // caller.
        return JsonUtils.parseJson2List(request(BaseDomain.GET_COURSE_EXERCISE, false, params), CourseSpace.class);
    }

    public boolean createCourse(Map params) throws Exception {
        // The raw map is stringified inside request, as createShows does before forwarding, and is
        // sent by POST.
        request(BaseDomain.COURSE_CREATE, true, params);
        return true;
    }

    public ArrayList<Gym> getGyms() throws Exception {
        return JsonUtils.parseJson2List(request(BaseDomain.GET_GYM_LIST, false, Collections.emptyMap()), Gym.class);
    }

    public ArrayList<String> uploadImageFile(ArrayList<String> localPaths) throws Exception {
        return mUploadFileAPI.uploadImage(localPaths);
    }

    public Video uploadVideoFile(String videoPath, Bitmap thumbnail) throws Exception {
        return mUploadFileAPI.uploadVideo(videoPath, thumbnail);
    }

    public int getUnReadNum() throws Exception {
        return mPushApi.getUnReadNum();
    }

    public ArrayList<MsgEntity> getPushMsgEntitysByUserId(boolean isHistory) throws Exception {
        return mPushApi.getPushMsgEntitysByUserId(isHistory);
    }

    public boolean updateAllPushMsgToReadFlag() throws Exception {
        return mPushApi.updateAllPushMsgToReadFlag();
    }

    public boolean cancelAndroidRegisterAliasOnJPushServer() throws Exception {
        return mPushApi.cancelAndroidRegisterAliasOnJPushServer();
    }

    public boolean feedback(String desc) throws Exception {
        return mSettingApi.feedback(desc);
    }

    public Version checkVersion(String version) throws Exception {
        return mSettingApi.getVersion(version, DEVICE);
    }

    /**
     * Sends the params (empty ones left out) with the user's token, by POST or GET, and returns
     * the response's "data". A token the caller put in params gives way to the stored one.
     */
    private String request(String baseURL, boolean post, Map<?, ?> params) throws Exception {
        // Caller params go in first, in the map's order, and the token is added last. If the
        // caller also passed a token, LinkedHashMap replaces its value but keeps its first
        // position. When no user is stored no token is added and the caller's value stays.
        URLGenerator url = new URLGenerator(baseURL);
        for (Map.Entry<String, String> param : stringify(params).entrySet()) {
            url.addParam(param.getKey(), param.getValue());
        }
        url.addNormalParam();
        // Both transports come from BaseHttpClient; whatever they or getString throw reaches the
        // caller unchanged.
        return getString(post ? doPost(url) : doGet(url));
    }

    /**
     * String keys and values (String.valueOf) of a raw map; null and empty values are dropped.
     */
    private static Map<String, String> stringify(Map<?, ?> raw) {
        // LinkedHashMap keeps the input's iteration order, which becomes the order of the query
        // string or form body.
        Map<String, String> map = new LinkedHashMap<String, String>();
        for (Map.Entry<?, ?> entry : raw.entrySet()) {
            // Only values are tested. A key is converted as it is, so a null key would become the
            // text "null", and non-String values such as 5 or true become "5" and "true".
            if (!Utils.isNull(entry.getValue())) {
                map.put(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
            }
        }
        return map;
    }
}
