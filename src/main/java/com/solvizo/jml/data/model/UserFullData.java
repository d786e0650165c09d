/*
 * Profile bundle: the user, follower and content counts, the follow relation, one show item and
 * one course item, and certification application status and data.
 */
package com.solvizo.jml.data.model;

import java.io.Serializable;

/* *  用户基本信息 
 * 
 */
public class UserFullData implements Serializable {
	public UserInfo user;
	public int followsNum;
	public int fansNum;
	public int showNum;
	public int courseNum;
	public boolean isFollow;
	public Follow follow;
	public ShowSpace show;
	public CourseSpace course;
	public int applyStatus;// 申请状态:1未申请,2申请中,3申请失败,4申请成功
	public ApplyInfo darenApplyInfo;// 申请信息:申请理由，申请的认证证照
    public DarenExtInfo darenExtInfo;// 达人扩展信息:达人标签，勋章
}
