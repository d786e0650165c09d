/*
 * Defines the nine fixed body-part choices, each carrying a numeric id from 1 to 9, a display name
 * and three Android resource ids (icon, background drawable, color). Callers look a part up by
 * ordinal, id or name.
 */
package com.solvizo.jml.data.enumeration;

import com.solvizo.jml.R;

/**
 * 锻炼部位枚举类
 * 
 */
public enum BodyPart {

	BI(1, "臂部", R.drawable.bibu,R.drawable.lanlv,R.color.lanlv),
	JIAN(2, "肩部", R.drawable.jianbu,R.drawable.ceng,R.color.ceng),
	XIONG(3, "胸部", R.drawable.xiongbu,R.drawable.cenghong,R.color.cenghong),
	BEI(4, "背部", R.drawable.beibu,R.drawable.caolv,R.color.caolv),
	TUI(5, "腿部", R.drawable.tuibu,R.drawable.fenhong,R.color.fenhong),
	TUN(6, "臀部", R.drawable.dianbu,R.drawable.huang,R.color.huang),
	YAO(7, "腰部", R.drawable.yaobu,R.drawable.qianlan,R.color.qianlan),
	FU(8, "腹部", R.drawable.fubu,R.drawable.lanzi,R.color.lanzi),
	QUANSHEN(9, "全身", R.drawable.quanshen,R.drawable.zi,R.color.zi);

	public int id;
	public int drawable;
	public String mName;
	/**
	 * isSelect lives on the single shared constant, so a value set here is seen by every user of
	 * the enum until it is reset.
	 */
	public boolean isSelect = false;
	public int background;
	public int color;

	private BodyPart(int id, String desc, int drawable,int back,int color) {
		this.id = id;
		this.mName = desc;
		this.drawable = drawable;
		this.background = back;
		this.color = color;
	}

	public static int getCount() {
		return values().length;
	}

	/**
	 * Indexes by zero-based ordinal, not by id: valueOf(0) is BI, whose id is 1. Negative indexes,
	 * and indexes at or past getCount(), throw.
	 */
	public static BodyPart valueOf(int index) {
		if (index < 0 || index >= BodyPart.values().length)
			throw new IndexOutOfBoundsException("Invalid ordinal");
		return values()[index];
	}

	/**
	 * Returns the first constant whose display name equals desc exactly, or null when none does.
	 */
	public static BodyPart getByName(String desc) {
		for (BodyPart item : values()) {
			if (item.mName.equals(desc)) {
				return item;
			}
		}
		return null;
	}

	public static BodyPart getById(int id) {
		for (BodyPart item : values()) {
			if (item.id == id) {
				return item;
			}
		}
		return null;
	}
}
