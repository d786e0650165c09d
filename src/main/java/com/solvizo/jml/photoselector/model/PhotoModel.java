package com.solvizo.jml.photoselector.model;

import java.io.Serializable;

/**
 * A picked photo: its MediaStore id and file path.
 */
public class PhotoModel implements Serializable {
	public long id;
	private String originalPath;

	public String getOriginalPath() {
		return originalPath;
	}

	public void setOriginalPath(String originalPath) {
		this.originalPath = originalPath;
	}
}
