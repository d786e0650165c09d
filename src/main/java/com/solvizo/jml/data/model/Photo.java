/*
 * Holds image and thumbnail strings.
 */
package com.solvizo.jml.data.model;

import java.io.Serializable;

/**
 * 图片信息
 *
 */
public class Photo implements Serializable{

	public String thumbnail;
	public String image;

	public Photo(){}
	/**
	 * Note the argument order: image comes first, thumbnail second.
	 */
	public Photo(String image, String thumb){
		this.image = image;
		this.thumbnail = thumb;
	}

}
