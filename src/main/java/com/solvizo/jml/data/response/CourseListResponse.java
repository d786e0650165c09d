/*
 * Response item that pairs a course with a user record.
 */
package com.solvizo.jml.data.response;

import com.solvizo.jml.data.model.Course;
import com.solvizo.jml.data.model.UserInfo;

public class CourseListResponse {
    public Course course;   // 课程
    public UserInfo user;   // 用户
}
