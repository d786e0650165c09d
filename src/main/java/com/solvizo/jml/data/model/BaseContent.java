/*
 * Shared base for content carrying either photos or videos, with getType and getImages choosing
 * which list applies.
 */
package com.solvizo.jml.data.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 包含图片的实体基类，主要用来判断show和course的类型
 * 
 */
public class BaseContent implements Serializable{
	
	public String comment;
	public String keywords;
	public String desc;
	
	public ArrayList<Photo> photosList;
	public ArrayList<Video> videosList;
	
	// 0-图片 1-视频
	public int getType(){
		// A non-empty photo list wins; otherwise the type is 1, even if videosList is null or
		// empty.
		if (photosList!=null && photosList.size()>0) {
			return 0;
		}else{
			return 1;
		}
	}
	
	public ArrayList getImages(){
		if (getType() == 0) {
			return photosList;
		}else{
			return videosList;
		}
	}

}
