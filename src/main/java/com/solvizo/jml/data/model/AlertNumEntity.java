package com.solvizo.jml.data.model;

/**
 * 动栏消息提醒
 * 
 */
public class AlertNumEntity {
	/**
	 * 订阅课程被评论的提醒
	 */
	public int course_comment_alert = 0;

	/**
	 * 晒一下被评论的提醒
	 */
	public int show_comment_alert = 0;

	/**
	 * 晒一下被赞的提醒
	 */
	public int show_love_alert = 0;

	/**
	 * 晒一下评论被评论的提醒
	 */
	public int show_comment_reply_alert = 0;

	/**
	 * 被关注的提醒
	 */
	public int user_be_followed_alert = 0;

	/**
	 * 健身达人认证申请通过提醒
	 */
	public int daren_apply_pass_alert = 0;

	/**
	 * 健身达人认证申请未通过提醒
	 */
	public int daren_apply_fail_alert = 0;

	/**
	 * 关注的某用户发布的课程被赞通知
	 */
	public int course_love_alert = 0;

	/**
	 * 关注的某用户发布的课程被去做的通知
	 */
	public int course_exercise_alert = 0;

	/**
	 * 关注的某用户发布的课程被评论的通知
	 */
	public int course_comment_reply_alert = 0;

	/**
	 * 通用推送通知
	 */
	public int common_push_alert = 0;
}
