/*
 * Basic user profile, with helpers that turn the body-part list into images or ids and pick
 * display values for gender and avatar.
 */
package com.solvizo.jml.data.model;

import android.text.TextUtils;

import com.solvizo.jml.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 用户基本信息
 * 
 */
public class UserInfo implements Serializable {
	public String id = "";
	public String nick = "";
	public String avatar = "";
	private String avatarThumbnail = "";
	public String mobile = "";
	public String source = "";
	public String personalDesc = "";
	public String gender = "";
	public String birthday = "";
	public String frequence = "";
	// 请求需携带的令牌
	public String token;
	// 1-普通用户 2-达人
	public int level;
	// 擅长部位放入该数组
	public ArrayList<ImgNameMap> bodyPartsList;

	/**
	 * Returns null for both a null and an empty list, unlike Course, which returns an empty list
	 * for empty input.
	 */
	public ArrayList<String> getGoodAt() {
		if (bodyPartsList == null || bodyPartsList.size() ==0 ) {
			return null;
		} else {
			ArrayList<String> s = new ArrayList<String>();
			for (int i = 0; i < bodyPartsList.size(); i++) {
				s.add(bodyPartsList.get(i).img);
			}
			return s;
		}
	}

	/**
	 * Same null-or-empty rule as getGoodAt, but collects ids; for example, parts with ids 1 and 8
	 * give [1, 8].
	 */
	public ArrayList<Integer> getGoodIds() {
		if (bodyPartsList == null || bodyPartsList.size() ==0 ) {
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
	 * Only the exact string MALE gives 男; null, empty, lowercase or any other value gives 女.
	 */
	public String getGender() {
		if (TextUtils.isEmpty(gender)) {
			return "女";
		} else {
			return gender.equals("MALE") ? "男" : "女";
		}
	}

	/**
	 * Returns avatar when Utils.isNull(avatar) is false and avatar starts with the fixed host
	 * prefix. Otherwise it returns avatarThumbnail, or avatar if the thumbnail is empty.
	 */
	public String getAvatarThumbnail() {
		return (!Utils.isNull(avatar) && avatar.startsWith(
				"http://wx.qlogo.cn")) ? avatar : (TextUtils
				.isEmpty(avatarThumbnail) ? avatar : avatarThumbnail);
	}
}
