package com.solvizo.jml.utils.connection;

/**
 * 请求事件监听器，你将要在各个页面重写这些方法单独处理
 */
public interface OnTaskHandlerListener {

	/**
	 * 连接请求类型调用
	 * @param action 请求类别
	 * @param params 请求附带参数
	 * @return 请求结果
	 */
	public Object onConnection(int action, Object... params)
			throws Exception;

	/**
	 *
	 * @param action 请求类别，用户区分不同请求来处理结果
	 * @param data 请求结果
	 * @param params 请求附带参数
	 */
	public void onProcessData(int action, Object data, Object... params)
			throws Exception;

	/**
	 * 处理请求结果出现异常时调用，可在此方法中重新发起请求。
	 * @param action 请求类别
	 * @param e 异常信息
	 * @param params 请求附带参数
	 */
	public void onException(int action, Exception e, Object... params);
}
