/*
 * Recommended-user record: the user id and a reason text.
 */
package com.solvizo.jml.data.model;

/**
 * 被推荐用户
 * 
 */
public class Recommend {
	public String id = "";
	public String userId = "";
	public String reason = "";
	public long createTs;
	public String updateTs = "";

}
