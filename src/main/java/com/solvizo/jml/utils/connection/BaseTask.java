package com.solvizo.jml.utils.connection;

import java.io.Serializable;

/**
 * 任务基类，任何任务都是一个实例化的此类对象
 */
public class BaseTask  implements Serializable {
	private static final long serialVersionUID = -1821695588127535534L;
	/**
	 * mAction 任务种类，区分请求类别
	 */
	public int action;
	/**
	 * mParams 请求参数，可为多个参数的封装实例
	 */
	public Object[] params;

	/**
	 * @param action 类型
	 * @param params 请求参数
	 */
	public BaseTask(int action, Object[] params) {
		this.action = action;
		this.params = params;

	}
	/**
	 * @param action 类型
	 */
	public BaseTask(int action) {
		// With no params, onConnection receives a null array.
		this.action = action;
		this.params = null;
	}
}
