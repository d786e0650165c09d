package com.solvizo.jml.data.model;

/**
 * 关注
 * 
 */
public class Follow {
	public String id;
	public String userId;
	/**
	 * No defaults: all three ids stay null until set, unlike most models here.
	 */
	public String userFollowId;
}
