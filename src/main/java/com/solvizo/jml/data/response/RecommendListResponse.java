/*
 * Response item bundling a recommendation with its publisher, that publisher's follower count,
 * follow flag and extra profile data.
 */
package com.solvizo.jml.data.response;

import com.solvizo.jml.data.model.DarenExtInfo;
import com.solvizo.jml.data.model.Recommend;
import com.solvizo.jml.data.model.UserInfo;

public class RecommendListResponse {
    public UserInfo user;   // 发布推荐的用户
    public Recommend recommend;     // 推荐
    public int fansNum = 0;     // 粉丝数
    public int isFollowed;  // 是否被关注
    public DarenExtInfo darenExtInfo;   // 达人额外信息
}
