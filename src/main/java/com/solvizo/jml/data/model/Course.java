/*
 * Course content with difficulty, body-part and equipment lists, location and share URL, plus
 * helpers that flatten those lists into image strings or ids for display.
 */
package com.solvizo.jml.data.model;

import java.util.ArrayList;

/**
 * 课程
 */
public class Course extends BaseContent {

	public String id = "";
	public String userId = "";
	public String name = "";
	public int difficulty;
	public ArrayList<ImgNameMap> bodyPartsList;
	public ArrayList<ImgNameMap> equipmentList;
	public String frequency;
	public String longitude;
	public String latitude;
	public String location;
	public long createTs;
	public String updateTs;
	public String shareUrl;

	/**
	 * Collects each photo's thumbnail in order; a null photosList gives null, and an empty one
	 * gives an empty list.
	 */
	public ArrayList<String> getPhotoImages() {
		if (photosList == null) {
			return null;
		} else {
			ArrayList<String> s = new ArrayList<String>();
			for (int i = 0; i < photosList.size(); i++) {
				s.add(photosList.get(i).thumbnail);
			}
			return s;
		}
	}

	/**
	 * Uses each video's photo field, not its video or thumbnailPhoto, as the preview image.
	 */
	public ArrayList<String> getVideoImages() {
		if (videosList == null) {
			return null;
		} else {
			ArrayList<String> s = new ArrayList<String>();
			for (int i = 0; i < videosList.size(); i++) {
				s.add(videosList.get(i).photo);
			}
			return s;
		}
	}

	/**
	 * Returns the img strings of the body parts in list order, or null when the list is null.
	 */
	public ArrayList<String> getBodyImages() {
		if (bodyPartsList == null) {
			return null;
		} else {
			ArrayList<String> s = new ArrayList<String>();
			for (int i = 0; i < bodyPartsList.size(); i++) {
				s.add(bodyPartsList.get(i).img);
			}
			return s;
		}
	}

	@Override
	public String toString() {
		return "Course{" +"shareUrl="+shareUrl+
				"'id='" + id + '\'' +
				", userId='" + userId + '\'' +
				", name='" + name + '\'' +
				", difficulty=" + difficulty +
				", bodyPartsList=" + bodyPartsList +
				", equipmentList=" + equipmentList +
				", frequency='" + frequency + '\'' +
				", longitude='" + longitude + '\'' +
				", latitude='" + latitude + '\'' +
				", location='" + location + '\'' +
				", createTs=" + createTs +
				", updateTs='" + updateTs + '\'' +
				'}';
	}

	/**
	 * Same scan as getBodyImages but collecting ids; for example, parts with ids 3 and 5 give [3,
	 * 5].
	 */
	public ArrayList<Integer> getBodyIds() {
		if (bodyPartsList == null) {
			return null;
		} else {
			ArrayList<Integer> s = new ArrayList<Integer>();
			for (int i = 0; i < bodyPartsList.size(); i++) {
				s.add(bodyPartsList.get(i).id);
			}
			return s;
		}
	}

	/**
	 * Maps difficulty codes 1 to 4 to bracketed labels; any other code, such as 0 or 5, is shown
	 * as the entry level.
	 */
	public String getDiff() {
		String des="";
		switch (difficulty) {
		case 1:
			des="（初级）";
			break;
		case 2:
			des="（中级）";
			break;
		case 3:
			des="（高级）";
			break;
		case 4:
			des="（专家）";
			break;
		default:
			des="（初级）";
			break;
		}
		return des;
	}

}
