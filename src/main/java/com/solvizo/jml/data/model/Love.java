/*
 * Like record tying a user id to a show id; createTs is a long, updateTs a string.
 */
package com.solvizo.jml.data.model;

import java.io.Serializable;

/**
 * 喜欢
 * 
 */
public class Love implements Serializable{

	public String id = "";
	public String userId = "";
	public String showId = "";
	public long createTs;
	public String updateTs = "";
}
