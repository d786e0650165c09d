/*
 * Account and social calls: login, third-party login, registration, password reset, phone binding,
 * profile reads and updates, follow and fan lists, likes, comments, expert applications and
 * reports. Each method builds a URLGenerator from a BaseDomain URL, adds fields and sends it with
 * doGet or doPost. The reply then goes through getString (getData in updateUserInfo) and is either
 * parsed by JsonUtils, returned raw or discarded. Login, thirdLogin, Register and resetPwd skip
 * addNormalParamWithoutWare; every other method calls it first. An int type picks a course
 * endpoint when it is 0 and a show endpoint for any other value.
 */
package com.solvizo.jml.data.api;

import android.content.Context;
import android.text.TextUtils;

import com.solvizo.jml.data.common.BaseDomain;
import com.solvizo.jml.data.common.BaseHttpClient;
import com.solvizo.jml.data.common.URLGenerator;
import com.solvizo.jml.data.model.CommentSpace;
import com.solvizo.jml.data.model.LoginResponse;
import com.solvizo.jml.data.model.LoveSpace;
import com.solvizo.jml.data.model.UserFullData;
import com.solvizo.jml.utils.JsonUtils;
import com.solvizo.jml.utils.Utils;

import java.util.ArrayList;

/**
 * 用户服务器接口定义
 *
 */
public class UserInfoAPI extends BaseHttpClient {

    private final static String URL_LOGIN = BaseDomain.Login;
    private final static String URL_THIRDPARTY_LOGIN = BaseDomain.ThirdLogin;
    private final static String URL_REGISTER = BaseDomain.REGISTER;
    private final static String URL_RESET = BaseDomain.RESETPWD;
    private final static String URL_GET_USERINFO_NEW = BaseDomain.GET_USER_INFO;
    private final static String URL_GET_FOLLOWERS_LIST = BaseDomain.GET_FOLLOW_LIST;
    private final static String URL_GET_FANS_LIST = BaseDomain.GET_FAN_LIST;
    private final static String URL_ADD_FOLLOW = BaseDomain.ADD_FOLLOWER;
    private final static String URL_DEL_FOLLOW = BaseDomain.DEL_FOLLOWER;
    private final static String URL_BIND_PHONE = BaseDomain.BINDPHONE;
    private final static String URL_UPDATE_INFO = BaseDomain.UPLOAD_USERINFO;
    private final static String URL_APPLY_TALENT = BaseDomain.APPLY_EXPERT;
    private final static String URL_COMMENTS_LIST = BaseDomain.GET_COURSE_COMMENT_LIST;
    private final static String URL_COMMENTS_ADD = BaseDomain.ADD_COURSE_COMMENT;
    private final static String URL_COMMENT_DELETE = BaseDomain.DELETE_COURSE_COMMENT;
    private final static String URL_LOVE_LIST = BaseDomain.GET_COURSE_LOVE_LIST;
    private final static String URL_SHOW_LOVE_LIST = BaseDomain.GET_SHOW_LOVE_LIST;
    private final static String URL_SHOW_COMMENTS_LIST = BaseDomain.GET_SHOW_COMMENT_LIST;
    private final static String URL_SHOW_COMMENTS_ADD = BaseDomain.ADD_SHOW_COMMENT;
    private final static String URL_SHOW_COMMENTS_DELETE = BaseDomain.DELETE_SHOW_COMMENT;
    private final static String URL_COURSE_COMPLAINT = BaseDomain.COMPAINT_COURSE;
    private final static String URL_SHOW_COMPLAINT = BaseDomain.COMPAINT_SHOW;

    Context mContext;

    public UserInfoAPI(Context context) {
        super(context);
        mContext = context;
    }

    /***
     * 登录接口     *
     *
     * @return
     * @throws Exception
     */
    public LoginResponse Login(String mobile, String password) throws Exception {
        // No common parameters are added here. The mobile goes in with addStringParam, the
        // password with addParam, and the reply text is mapped to a LoginResponse.
        URLGenerator urlGenerator = new URLGenerator(URL_LOGIN);
        urlGenerator.addStringParam("mobile", mobile);
        urlGenerator.addParam("pass", password);
        String result = doPost(urlGenerator);
        String jsonString = getString(result);
        return (LoginResponse) JsonUtils.parseJson2Obj(jsonString, LoginResponse.class);
    }

      /***
     * 第三方登录接口     *
     *
     * @return
     * @throws Exception
     */
    public LoginResponse thirdLogin(String thirdUserId, String accessToken,String type) throws Exception {
        // Like Login, this adds no common parameters. type is forwarded unchanged, and the reply
        // is parsed into the same LoginResponse type.
        URLGenerator urlGenerator = new URLGenerator(URL_THIRDPARTY_LOGIN);
        urlGenerator.addStringParam("thirdUserId", thirdUserId);
        urlGenerator.addParam("thirdAccessToken", accessToken);
        urlGenerator.addParam("type",type);
        String result = doPost(urlGenerator);
        String jsonString = getString(result);
        return (LoginResponse) JsonUtils.parseJson2Obj(jsonString, LoginResponse.class);
    }

    /**
     * 注册接口     *
     *
     * @return
     * @throws Exception
     */
    public LoginResponse Register(String mobile, String pwd, String code) throws Exception {
        // Sends mobile, password and SMS code without common parameters. It returns a
        // LoginResponse parsed from the reply, the same type Login returns.
        URLGenerator urlGenerator = new URLGenerator(URL_REGISTER);
        urlGenerator.addStringParam("mobile", mobile);
        urlGenerator.addParam("pass", pwd);
        urlGenerator.addParam("sms", code);
        String result = doPost(urlGenerator);
        String jsonString = getString(result);
        return (LoginResponse) JsonUtils.parseJson2Obj(jsonString, LoginResponse.class);
    }

    /**
     * 修改密码     *
     *
     * @return
     * @throws Exception
     */
    public boolean resetPwd(String mobile, String newpassword, String code) throws Exception {
        // The new password goes out as passNew together with the SMS code. Returns true unless
        // doPost or getString throws.
        URLGenerator urlGenerator = new URLGenerator(URL_RESET);
        urlGenerator.addStringParam("mobile", mobile);
        urlGenerator.addParam("passNew", newpassword);
        urlGenerator.addParam("sms", code);
        String result = doPost(urlGenerator);
        getString(result);
        return true;
    }

    /**
     * 绑定手机号     *
     *
     * @return
     * @throws Exception
     */
    public boolean bindPhone(String mobile, String code) throws Exception {
        URLGenerator urlGenerator = new URLGenerator(URL_BIND_PHONE);
        // Unlike the four methods above, this one starts with addNormalParamWithoutWare before
        // sending mobile and sms.
        urlGenerator.addNormalParamWithoutWare();
        urlGenerator.addStringParam("mobile", mobile);
        urlGenerator.addParam("sms", code);
        String result = doPost(urlGenerator);
        getString(result);
        return true;
    }

    /**
     * 获取用户信息
     *
     * @param userInfoId
     * @return
     * @throws Exception
     */
    public UserFullData getUserData(String userInfoId) throws Exception {
        URLGenerator urlGenerator = new URLGenerator(URL_GET_USERINFO_NEW);
        urlGenerator.addNormalParamWithoutWare();
        // A null or empty userInfoId leaves that field out, so the request carries only the common
        // parameters.
        if (!TextUtils.isEmpty(userInfoId)) {
            urlGenerator.addParam("userInfoId", userInfoId);
        }
        String result = doPost(urlGenerator);
        String jsonString = getString(result);
        return (UserFullData) JsonUtils.parseJson2Obj(jsonString, UserFullData.class);
    }

    /**
     * 根据userId拉取关注列表
     * 点击更多 当前最后一个id为 maxId
     * 新数据返 sinceId
     */
    public ArrayList<UserFullData> getFollowers(String userId, String maxId, String sinceId) throws Exception {
        URLGenerator urlGenerator = new URLGenerator(URL_GET_FOLLOWERS_LIST);
        urlGenerator.addNormalParamWithoutWare();
        // Page size is fixed at 10 here, while getFans and getLovers send 20.
        urlGenerator.addParam("pageSize", "10");
        // userId, maxId and sinceId are each sent only when non-empty. Passing both cursors sends
        // both; passing neither sends only pageSize and the common parameters.
        if (!TextUtils.isEmpty(userId)) {
            urlGenerator.addParam("targetUserId", userId);
        }
        if (!TextUtils.isEmpty(maxId)) {
            urlGenerator.addParam("maxId", maxId);
        }
        if (!TextUtils.isEmpty(sinceId)) {
            urlGenerator.addParam("sinceId", sinceId);
        }
        String result = doGet(urlGenerator);
        String jsonString = getString(result);
        return JsonUtils.parseJson2List(jsonString, UserFullData.class);
    }

    /**
     * 添加好友
     */
    public boolean addFollower(String userId) throws Exception {
        // An explicit NullPointerException stops a null id before any request. An empty string
        // still passes and is posted as targetId.
        if(userId == null){
            throw new NullPointerException();
        }
        // targetId carries the id to follow. The reply text is discarded, and true is returned
        // unless an exception is thrown.
        URLGenerator urlGenerator = new URLGenerator(URL_ADD_FOLLOW);
        urlGenerator.addNormalParamWithoutWare();
        urlGenerator.addParam("targetId", userId);
        String result = doPost(urlGenerator);
        getString(result);
        return true;

    }

    /**
     * 删除好友
     */
    public boolean delFollower(String userId) throws Exception {
        if(userId == null){
            throw new NullPointerException();
        }
        URLGenerator urlGenerator = new URLGenerator(URL_DEL_FOLLOW);
        urlGenerator.addNormalParamWithoutWare();
        urlGenerator.addParam("targetId", userId);
        String result = doPost(urlGenerator);
        getString(result);
        return true;
    }

    /**
     * Same shape as getFollowers, but it uses the fan-list URL and sends pageSize 20. Empty
     * userId, maxId or sinceId are omitted.
     */
    public ArrayList<UserFullData> getFans(String userId, String maxId, String sinceId) throws Exception {
        URLGenerator urlGenerator = new URLGenerator(URL_GET_FANS_LIST);
        urlGenerator.addNormalParamWithoutWare();
        urlGenerator.addParam("pageSize", "20");
        if (!TextUtils.isEmpty(userId)) {
            urlGenerator.addParam("targetUserId", userId);
        }
        if (!TextUtils.isEmpty(maxId)) {
            urlGenerator.addParam("maxId", maxId);
        }
        if (!TextUtils.isEmpty(sinceId)) {
            urlGenerator.addParam("sinceId", sinceId);
        }
        String result = doGet(urlGenerator);
        String jsonString = getString(result);
        return JsonUtils.parseJson2List(jsonString, UserFullData.class);
    }

    public ArrayList<LoveSpace> getLovers(int type, String subjectId, String maxId, String sinceId) throws Exception {
        String loversListUrl;
        // type 0 selects the course like list, and any other value, such as 1, selects the show
        // like list. The id key chosen below follows the same split, so the two tests must stay in
        // step.
        if (type == 0)
            loversListUrl = URL_LOVE_LIST;
        else
            loversListUrl = URL_SHOW_LOVE_LIST;

        URLGenerator urlGenerator = new URLGenerator(loversListUrl);
        urlGenerator.addNormalParamWithoutWare();
        urlGenerator.addParam("pageSize", "20");
        // subjectId is added without an empty check, so a null or empty id goes straight to
        // addParam.
        if (type != 0)
            urlGenerator.addParam("showId", subjectId);
        else
            urlGenerator.addParam("courseId", subjectId);

        if (!TextUtils.isEmpty(maxId)) {
            urlGenerator.addParam("maxId", maxId);
        }
        if (!TextUtils.isEmpty(sinceId)) {
            urlGenerator.addParam("sinceId", sinceId);
        }
        String result = doGet(urlGenerator);
        String jsonString = getString(result);
        return JsonUtils.parseJson2List(jsonString, LoveSpace.class);
    }

    public ArrayList<CommentSpace> getComments(int type, String subjectId, String maxId, String sinceId) throws Exception {
        String commentsListUrl;
        // Same course/show split as getLovers, but no pageSize is sent here.
        if (type == 0)
            commentsListUrl = URL_COMMENTS_LIST;//for course
        else
            commentsListUrl = URL_SHOW_COMMENTS_LIST;//for show

        URLGenerator urlGenerator = new URLGenerator(commentsListUrl);
        urlGenerator.addNormalParamWithoutWare();
        if (type != 0)
            urlGenerator.addParam("showId", subjectId);
        else
            urlGenerator.addParam("courseId", subjectId);

        if (!TextUtils.isEmpty(maxId)) {
            urlGenerator.addParam("maxId", maxId);
        }
        if (!TextUtils.isEmpty(sinceId)) {
            urlGenerator.addParam("sinceId", sinceId);
        }
        String result = doGet(urlGenerator);
        String jsonString = getString(result);
        return JsonUtils.parseJson2List(jsonString, CommentSpace.class);
    }

    /**
     * Posts a new comment on a course (type 0) or a show (any other value). It returns the text
     * from getString unparsed, for the caller to interpret.
     */
    public String addComment(int type, String comment, String subjectId, String replyCommentId, String replyUserId) throws Exception {
        String commentsAddUrl;
        if (type == 0)
            commentsAddUrl = URL_COMMENTS_ADD;//for course
        else
            commentsAddUrl = URL_SHOW_COMMENTS_ADD;//for show

        URLGenerator urlGenerator = new URLGenerator(commentsAddUrl);
        urlGenerator.addNormalParamWithoutWare();
        if (type == 0) {
            urlGenerator.addParam("courseId", subjectId);
        } else {
            urlGenerator.addParam("showId", subjectId);
        }
        // replyId and replyUserId are attached only when Utils.isNull returns false for them.
        // comment itself is added last, without a check.
        if (! Utils.isNull(replyCommentId))
            urlGenerator.addParam("replyId",replyCommentId);
        if (! Utils.isNull(replyUserId))
            urlGenerator.addParam("replyUserId",replyUserId);

        urlGenerator.addParam("comment", comment);
        String result = doPost(urlGenerator);
        return getString(result);
    }

    /**
     * The id key differs by endpoint: courseCommentId for type 0 and showCommentId for any other
     * type. The raw getString text is returned.
     */
    public String deleteComment(int type, String commentId) throws Exception {
        String commentsDeleteUrl;
        if (type == 0)
            commentsDeleteUrl = URL_COMMENT_DELETE;//for course
        else
            commentsDeleteUrl = URL_SHOW_COMMENTS_DELETE;//for show

        URLGenerator urlGenerator = new URLGenerator(commentsDeleteUrl);
        urlGenerator.addNormalParamWithoutWare();
        if (type == 0) {
            urlGenerator.addParam("courseCommentId", commentId);
        } else {
            urlGenerator.addParam("showCommentId", commentId);
        }

        String result = doPost(urlGenerator);
        return getString(result);
    }

    /**
     * Each of the seven fields is sent only when non-empty, so an empty string cannot clear a
     * field. For example, passing only nickname="Ann" sends nick=Ann and nothing else beyond the
     * common parameters. Keys differ from the parameter names: nickname becomes nick, headImage
     * becomes avatar and bodyParts becomes bodyparts.
     */
    public boolean updateUserInfo(String nickname, String headImage
            , String personalDesc, String frequence, String bodyParts, String gender, String birthday) throws Exception {
        URLGenerator urlGenerator = new URLGenerator(URL_UPDATE_INFO);
        urlGenerator.addNormalParamWithoutWare();
        if (!TextUtils.isEmpty(nickname))
            urlGenerator.addStringParam("nick", nickname);
        if (!TextUtils.isEmpty(headImage)) {
            urlGenerator.addStringParam("avatar", headImage);
        }
        if (!TextUtils.isEmpty(personalDesc))
            urlGenerator.addStringParam("personalDesc", personalDesc);
        if (!TextUtils.isEmpty(frequence))
            urlGenerator.addStringParam("frequence", frequence);
        if (!TextUtils.isEmpty(bodyParts))
            urlGenerator.addStringParam("bodyparts", bodyParts);
        if (!TextUtils.isEmpty(gender))
            urlGenerator.addStringParam("gender", gender);
        if (!TextUtils.isEmpty(birthday))
            urlGenerator.addStringParam("birthday",birthday);

        String result = doPost(urlGenerator);
        // The reply goes through getData instead of getString, and its value is discarded. True is
        // returned whenever neither doPost nor getData throws.
        getData(result);
        return true;
    }

    /**
     * 申请达人
     * @param reason
     * @param photos
     * @param cerPhotos
     * @return
     * @throws Exception
     */
    public boolean ApplyExpert(String reason, String photos, String cerPhotos) throws Exception {
        // Reason, photos and certification photos are each optional. They are sent under
        // applyReason, applyPhoto and applyCertPhoto only when non-empty.
        URLGenerator urlGenerator = new URLGenerator(URL_APPLY_TALENT);
        urlGenerator.addNormalParamWithoutWare();
        if (!TextUtils.isEmpty(reason)) {
            urlGenerator.addParam("applyReason", reason);
        }
        if (!TextUtils.isEmpty(photos)) {
            urlGenerator.addParam("applyPhoto", photos);
        }
        if (!TextUtils.isEmpty(cerPhotos)) {
            urlGenerator.addParam("applyCertPhoto", cerPhotos);
        }
        String result = doPost(urlGenerator);
        getString(result);
        return true;
    }

    /**
     * 举报
     * @param type
     * @param subjectId
     * @param style
     * @return
     * @throws Exception
     */
    public boolean complaint(int type,String subjectId,String style) throws Exception {
        String commplaint_url;
        // type 0 reports a course and any other value reports a show, with the matching courseId
        // or showId key. reportStyle is added only when Utils.isNull returns false for style.
        if (type == 0)
            commplaint_url = URL_COURSE_COMPLAINT;//for course
        else
            commplaint_url= URL_SHOW_COMPLAINT;//for show

        URLGenerator urlGenerator = new URLGenerator(commplaint_url);
        urlGenerator.addNormalParamWithoutWare();
        if (type == 0) {
            urlGenerator.addParam("courseId", subjectId);
        } else {
            urlGenerator.addParam("showId", subjectId);
        }
        if (! Utils.isNull(style))
            urlGenerator.addParam("reportStyle",style);
        String result = doPost(urlGenerator);
        getString(result);
        return true;
    }

}
