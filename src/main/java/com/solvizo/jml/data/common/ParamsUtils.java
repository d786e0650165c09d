/*
 * Converts a horizontal tag position on an icon into screen pixels by scaling it with the ratio of
 * screen width to icon width.
 */
package com.solvizo.jml.data.common;

import android.app.Activity;

import com.solvizo.jml.common.AppConfig;

import java.util.TreeMap;

public class ParamsUtils {

	public static int getTagX(Activity context, int tagX, int iconWidth) {
		int screenWidth = AppConfig.getInstance().getScreenWidth(context);
		// Multiplying first keeps precision: a screen 1080 wide, tagX 100 and iconWidth 720 give
		// 150. An iconWidth of zero throws ArithmeticException.
		return screenWidth * tagX / iconWidth;

	}
	public static String getSign(TreeMap<String, String> params) {
		return null;
	}

}
