/*
 * Course list item with an exercise count and flag on top of BaseSpace.
 */
package com.solvizo.jml.data.model;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 课程列表项
 * 
 */

public class CourseSpace extends BaseSpace implements Serializable {
	public Course course;
	public int exerciseNum;
	public boolean isexercise;
	/**
	 * Equal when course ids match per TextUtils.equals, regardless of counters.
	 */
	@Override
	public boolean equals(Object o) {
		return TextUtils.equals(this.course.id, ((CourseSpace) o).course.id);
	}
}
