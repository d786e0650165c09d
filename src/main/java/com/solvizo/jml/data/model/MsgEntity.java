package com.solvizo.jml.data.model;

/**
 * @Description:动栏信息实体
 * 
 */
public class MsgEntity {
	/**
	 * 消息Id
	 */
	public String msgId;

	/**
	 * 推送人Id
	 */
	public String operaterUserId;

	/**
	 * 被推送人Id
	 */
	public String audience;

	/**
	 * 推送人备注名
	 */
	public String operaterUserName;

	/**
	 * 推送通知内容
	 */
	public String notification;

	/**
	 * 推送类型：用于细分课程（say、do、drop）、秀一下（comment、love）等
	 */
	public String pushType;

	/**
	 * 1-评论， 2-被赞， 4-勾选， 8-被关注， 16-达人认证通过/未通过， 32-健身课程
	 */
	public int msgType;

	/**
	 * 1-未读， 2-已读
	 */
	public String isRead;

	/**
	 * 默认空为正常，1为取消(针对被关注被取消、去做被取消) ，-1为自己的操作出错。
	 */
	public String result;

	/**
	 * 推送类型所关联的ID
	 */
	public String referId;

	/**
	 * 推送人信息
	 */
	public UserInfo operaterUserEntry;

	/**
	 * 秀一下实体信息
	 */
	public Show showEntry;

	/**
	 * 课程实体信息
	 */
	public Course courseEntry;

	/**
	 * isRead holds "1" or "2" as text, while msgType is an int whose listed values are powers of
	 * two, 1 through 32.
	 */
	public String title;

	/**
	 * Numeric creation time, like createTs in the other models.
	 */
	public long createTs;

}
