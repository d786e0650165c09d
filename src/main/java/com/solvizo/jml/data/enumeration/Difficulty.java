/*
 * Lists four difficulty levels, 1 to 4, with display names, and looks them up by ordinal, level or
 * name.
 */
package com.solvizo.jml.data.enumeration;

/**
 * 难度枚举
 * 
 */
public enum Difficulty {

	CHUJI(1, "初级"),
	ZHONGJI(2, "中级"),
	GAOJI(3, "高级"),
	ZHUANJIAJI(4, "专家级");

	public int level;
	public String mName;

	private Difficulty(int level, String desc) {
		this.level = level;
		this.mName = desc;
	}

	public static int getCount() {
		return values().length;
	}

	/**
	 * Ordinal lookup: valueOf(1) gives ZHONGJI (level 2). Use getById to look up by level.
	 */
	public static Difficulty valueOf(int index) {
		if (index < 0 || index >= Difficulty.values().length)
			throw new IndexOutOfBoundsException("Invalid ordinal");
		return values()[index];
	}

	/**
	 * Exact match on the display name; returns null when nothing matches.
	 */
	public static Difficulty getByName(String desc) {
		for (Difficulty item : values()) {
			if (item.mName.equals(desc)) {
				return item;
			}
		}
		return null;
	}

	public static Difficulty getById(int id) {
		for (Difficulty item : values()) {
			if (item.level == id) {
				return item;
			}
		}
		return null;
	}
}
