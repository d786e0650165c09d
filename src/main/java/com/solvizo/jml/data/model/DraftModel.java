package com.solvizo.jml.data.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 草稿状态的数据
 * 
 */
public class DraftModel implements Serializable {

	public int type; // 1-show 2-course
	public int state; // 1-草稿 2- 失败
	public ArrayList<String> bmpPath; // 内存地址图片的中间数据
	public ArrayList<String> filePath;// 本地路径
	/**
	 * map is untyped, so values read from it need casts.
	 */
	public HashMap map;
}
