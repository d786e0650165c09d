/*
 * Show post with location and timestamps; its helpers list preview images from the inherited photo
 * and video lists.
 */
package com.solvizo.jml.data.model;

import java.util.ArrayList;

/**
 * 秀一下
 * 
 */
public class Show extends BaseContent{

	public String id = "";
	public String userId = "";
	public String longitude = "";
	public String latitude = "";
	public long createTs;
	public String updateTs = "";
	public String location = "";

	/**
	 * Thumbnails in photo order, or null when photosList is null.
	 */
	public ArrayList<String> getPhotoImages(){
		if (photosList==null) {
			return null;
		}else{
			ArrayList<String> s=new ArrayList<String>();
			for(int i=0;i<photosList.size();i++){
				s.add(photosList.get(i).thumbnail);
			}
			return s;
		}
	}
	
	/**
	 * Takes each video's photo field as its preview; returns null when videosList is null.
	 */
	public ArrayList<String> getVideoImages(){
		if (videosList==null) {
			return null;
		}else{
			ArrayList<String> s=new ArrayList<String>();
			for(int i=0;i<videosList.size();i++){
				s.add(videosList.get(i).photo);
			}
			return s;
		}
	}
}
