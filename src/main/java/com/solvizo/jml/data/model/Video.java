/*
 * Video entry with a preview photo, the video itself, a thumbnail photo and an int id.
 */
package com.solvizo.jml.data.model;

import java.io.Serializable;

/**
 * 视频资源
 * 
 */
public class Video implements Serializable {
	public String photo;
	public String video;
	public String thumbnailPhoto;
	public int _id;
}
