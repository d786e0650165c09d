/*
 * Holds every server endpoint as a string built by appending a fixed path to BASE_URL. BASE_URL is
 * read once, when the class is first initialised, from the "jml.server" system property, falling
 * back to a built-in default host. Because BASE_URL comes from a runtime call, none of these
 * fields are compile-time constants: they are not inlined into other classes, and all of them
 * share whatever host was in effect at class load.
 */
package com.solvizo.jml.data.common;

public class BaseDomain {
	/**
	 * The property must be set before anything first touches this class; changing it later has no
	 * effect, since the value and every URL derived from it are fixed in static final fields.
	 */
	public static final String BASE_URL = System.getProperty("jml.server", "http://203.0.113.10");

	/**
	 * Account endpoints: login, third-party login, registration, password reset, phone binding and
	 * version check share the "/user" and "/version" paths on the same host.
	 */
	public static final String Login = BASE_URL + "/user/login";
	public static final String ThirdLogin = BASE_URL + "/user/third_login";
	public static final String REGISTER = BASE_URL + "/user/register";
	public static final String RESETPWD = BASE_URL + "/user/reset_passpord";
	public static final String BINDPHONE = BASE_URL + "/user/bind_mobile";
	public static final String CHECK_VERSION = BASE_URL + "/version/check";
	/**
	 * Upload paths sit under "/api", unlike the other endpoints, so they cannot be rebuilt from a
	 * different common prefix.
	 */
	public static final String UPLOAD_IMAGE = BASE_URL + "/api/upload/image";
	public static final String UPLOAD_VIDEO = BASE_URL + "/api/upload/video";
	public static final String GET_USER_INFO = BASE_URL + "/user/info";
	public static final String UPLOAD_USERINFO = BASE_URL + "/user/update_info";
	/**
	 * Course and show create, delete and list endpoints form matching pairs under "/course" and
	 * "/show".
	 */
	public static final String COURSE_CREATE = BASE_URL + "/course/create";
	public static final String COURSE_DELETE = BASE_URL + "/course/delete";
	public static final String SHOW_CREATE = BASE_URL + "/show/create";
	public static final String SHOW_DELETE = BASE_URL + "/show/delete";
	public static final String SHOW_LIST = BASE_URL + "/show/list";
	public static final String COURSE_LIST = BASE_URL + "/course/list";
	public static final String GET_PART_BODY = BASE_URL + "/info/bodyparts";//获得部位
	public static final String GET_EQUIPMENT = BASE_URL + "/info/equipment";//获得器材
	public static final String COURSE_DETAIL = BASE_URL + "/course/detail";
	public static final String GET_GYM_LIST = BASE_URL + "/gym/list";
	public static final String SHOW_LOVE_ADD = BASE_URL + "/show_love/create";//点赞
	public static final String SHOW_LOVE_DELETE = BASE_URL + "/show_love/delete";//取消点赞
	public static final String GET_SHOW_LOVE_LIST = BASE_URL + "/show_love/list";//点赞用户列表
	public static final String GET_SHOW_BYID = BASE_URL + "/show/detail";//通过动态id获得
	public static final String ADD_SHOW_COMMENT = BASE_URL + "/show_comment/create";//发布显摆评论
	public static final String GET_SHOW_COMMENT_LIST = BASE_URL + "/show_comment/list";//获得动态评论列表
	/**
	 * This course-detail path, GET_PUSH_MSGS and GET_NOREAD_MSG_NUM carry a "/core" segment that
	 * sibling endpoints in the same groups lack, so the exact path must be kept per constant
	 * rather than derived from a shared group prefix.
	 */
	public static final String GET_COURSE_BYID = BASE_URL + "/core/course/detailByCourseId";//获得课程详情
	public static final String ADD_COURSE_COMMENT = BASE_URL + "/course_comment/create";//添加课程评论
	public static final String GET_COURSE_COMMENT_LIST = BASE_URL + "/course_comment/list";
	public static final String COURSE_EXERCISE_ADD = BASE_URL + "/course_exercise/exercise";//锻炼
	public static final String COURSE_EXERCISE_DELETE = BASE_URL + "/course_exercise/cancel_exercise";//取消锻炼
	public static final String COURSE_LOVE_ADD = BASE_URL + "/course_love/create";//收藏课程
	public static final String COURSE_LOVE_DELETE = BASE_URL + "/course_love/delete";//取消收藏课程
	public static final String DELETE_COURSE_COMMENT = BASE_URL + "/course_comment/delete";//删除评论
	public static final String GET_COURSE_EXERCISE = BASE_URL + "/course_exercise/exercise_list";//获得累计锻炼用户
	public static final String GET_COURSE_LOVE_LIST = BASE_URL + "/course_love/list";//点赞用户列表
	
	public static final String DELETE_SHOW_COMMENT = BASE_URL + "/show_comment/delete";//删除显摆评论
	public static final String FEED_BACK = BASE_URL + "/feedback/create";//意见反馈
	/**
	 * Follow and fan lists, together with adding and removing a follower, all live under
	 * "/user/follow".
	 */
	public static final String GET_FOLLOW_LIST = BASE_URL + "/user/follow/followList";//关注列表
	public static final String GET_FAN_LIST = BASE_URL + "/user/follow/fansList";//粉丝列表
	public static final String GET_DAREN_LIST = BASE_URL + "/daren/list";//达人列表
	public static final String GET_RECOMMEND_LIST = BASE_URL + "/daren/recommend_list";//推荐达人列表
	public static final String APPLY_EXPERT = BASE_URL + "/daren/apply";//达人申请
	public static final String ADD_FOLLOWER = BASE_URL + "/user/follow/add";//关注用户
	public static final String DEL_FOLLOWER = BASE_URL + "/user/follow/delete";//取消关注用户
	public static final String COMPAINT_SHOW = BASE_URL + "/report/show_report";//举报显摆
	public static final String COMPAINT_COURSE = BASE_URL + "/report/course_report";//举报课程
	public static final String SEARCH_DAREN_LIST = BASE_URL + "/user/all_user";//搜索达人列表
	
	/**
	 * Push-message endpoints: fetching lists and single messages, read-state updates and unread
	 * counts.
	 */
	public static final String GET_PUSH_MSGS = BASE_URL + "/core/pushMsgServer/getPushMsgEntitysByUserId";//获得推送消息列表
	public static final String GET_PUSH_MSG = BASE_URL + "/pushMsgServer/getPushMsgEntityByMsgId";
	public static final String cancelAndroidRegisterAliasOnJPushServer = BASE_URL + "/pushMsgServer/cancelAndroidRegisterAliasOnJPushServer";
	public static final String UPDATE_MSG_STATE = BASE_URL + "/pushMsgServer/updatePushMsgReadFlag";//更新消息状态为已读
	public static final String GET_NOREAD_MSGS = BASE_URL + "/pushMsgServer/getHaveNotReadPushMsgsNumByUserId";//获取未读消息条数列表
	public static final String GET_NOREAD_MSG_NUM = BASE_URL + "/core/pushMsgServer/getHaveNotReadPushMsgsNumByUserIdAndDeviceType";//获取未读消息个数
	public static final String UPDATE_MSG_STATE_TOREAD = BASE_URL + "/pushMsgServer/updateAllPushMsgToReadFlag";//一键全部置为已读	
				

}
