/*
 * Id, image and description triple, used for the body-part and equipment lists.
 */
package com.solvizo.jml.data.model;

import java.io.Serializable;

/**
 * 图片和名字映射表
 * 
 */
public class ImgNameMap implements Serializable {
	public int id;
	public String img = "";
	public String desc = "";

	@Override
	public String toString() {
		return "ImgNameMap{" +
				"id=" + id +
				", img='" + img + '\'' +
				", desc='" + desc + '\'' +
				'}';
	}

	/**
	 * Equality uses desc alone, so list lookups match entries by description even when id or img
	 * differ.
	 */
	@Override
	public boolean equals(Object o) {
		return this.desc.equals(((ImgNameMap) o).desc);
	}
}
