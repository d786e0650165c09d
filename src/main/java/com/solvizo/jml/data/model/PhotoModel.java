/*
 * Deprecated id and path pair, both set only through the constructor.
 */
package com.solvizo.jml.data.model;

import java.io.Serializable;

@Deprecated
public class PhotoModel implements Serializable {
	public long id;
	public String path;

	public PhotoModel(long id, String path) {
		this.id = id;
		this.path = path;
	}
}
