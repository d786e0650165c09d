package com.solvizo.jml.photoselector.model;

/**
 * An album of the photo picker: its name, photo count and cover image path.
 */
public class AlbumModel {
	public String name;
	public int count;
	public String coverPath;
	public boolean checked;

	public AlbumModel(String name, int count, String coverPath) {
		this(name, count, coverPath, false);
	}

	public AlbumModel(String name, int count, String coverPath, boolean checked) {
		this.name = name;
		this.count = count;
		this.coverPath = coverPath;
		this.checked = checked;
	}

	public void increaseCount() {
		count++;
	}
}
