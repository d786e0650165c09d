/*
 * Comment record tying text to an author and to a show or course by string id.
 */
package com.solvizo.jml.data.model;

/**
 * 用户评论
 * 
 */
public class Comment {

	public String id = "";
	public String userId = "";
	public String showId = "";
	public String courseId = "";
	public String comment = "";
	public long createTs;
	public String updateTs = "";

}
