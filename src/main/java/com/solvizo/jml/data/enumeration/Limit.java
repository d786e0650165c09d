/*
 * Two viewing scopes, all users or only followed ones, looked up by ordinal, id or display name.
 */
package com.solvizo.jml.data.enumeration;

/**
 * 查看版限
 */
public enum Limit {

	ALL(1, "全部达人"),FOLLOW(2, "我追随的达人");

	public int id;
	public String mName;

	private Limit(int id, String desc) {
		this.id = id;
		this.mName = desc;
	}

	public static int getCount() {
		return values().length;
	}

	/**
	 * valueOf(0) is ALL (id 1) and valueOf(1) is FOLLOW (id 2); any other index throws.
	 */
	public static Limit valueOf(int index) {
		if (index < 0 || index >= Limit.values().length)
			throw new IndexOutOfBoundsException("Invalid ordinal");
		return values()[index];
	}

	public static Limit getByName(String desc) {
		for (Limit item : values()) {
			if (item.mName.equals(desc)) {
				return item;
			}
		}
		return null;
	}

	public static Limit getById(int id) {
		for (Limit item : values()) {
			if (item.id == id) {
				return item;
			}
		}
		return null;
	}
}
