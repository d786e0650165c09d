/*
 * Follow relation record: its own id and the two user ids it links.
 */
package com.solvizo.jml.data.model;

import java.io.Serializable;

/**
 * 关注
 * 
 */
public class Follow implements Serializable {
	public String id;
	public String userId;
	public String userFollowId;
}
