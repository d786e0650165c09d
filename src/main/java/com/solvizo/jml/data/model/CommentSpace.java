package com.solvizo.jml.data.model;

/**
 * Pairs a comment with its author; commentType and replyUser stay at 0 and null unless set
 * afterwards.
 */
public class CommentSpace {

	public int commentType;
	public UserInfo user;
	public Comment comment;
	public UserInfo replyUser;

	public CommentSpace(Comment c, UserInfo u) {
		this.comment = c;
		this.user = u;
	}

	public CommentSpace() {
	}
}
