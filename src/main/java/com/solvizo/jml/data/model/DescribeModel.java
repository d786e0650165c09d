/*
 * Description entry for a new course: id, text, image string and a selection flag.
 */
package com.solvizo.jml.data.model;

import java.io.Serializable;

/*
 * 新增课程描述图片实体
 * 
 */
public class DescribeModel implements Serializable {

	public int id;
	public String desc;
	public String img;
	public boolean isSelect;

}
