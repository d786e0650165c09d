/*
 * Course detail payload: the author, the course itself (held in the field named show) and its
 * likes.
 */
package com.solvizo.jml.data.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 课程详细信息
 * 
 */
public class CourseDetail implements Serializable {
	
	public UserInfo user;
	public Course show;
	public ArrayList<LoveSpace> loveList;
	

}
