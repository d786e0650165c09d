/*
 * Common list-item state: author, like and comment counters, and the likes list, which is checked
 * against the logged-in user from BaseApplication.
 */
package com.solvizo.jml.data.model;

import com.solvizo.jml.common.BaseApplication;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 管理列表基类
 * 
 */
public class BaseSpace implements Serializable {
	public UserInfo user;
	public int loveNum;
	public int commentNum;
	public ArrayList<LoveSpace> loveList;
	public boolean isLove;

	public boolean isLoved() {
		// Expects loveList and the current user to be non-null, and compares each like's user id
		// with the current user's id.
		for (int i = 0; i < loveList.size(); i++) {
			if (loveList.get(i).user.id.equals(BaseApplication.getInstance().getUserInfo().id)) {
				return true;
			}
		}
		return false;
	}

	public void deleteLoved() {
		for (int i = 0; i < loveList.size(); i++) {
			if (loveList.get(i).user.id.equals(BaseApplication.getInstance().getUserInfo().id)) {
				// Removes only the first matching like, then stops, so the shifted indexes are
				// never read.
				loveList.remove(i);
				break;
			}
		}
	}
}
