/*
 * Two user levels decoded from an int by fromValue, where 1 gives NORMAL, 2 gives DAREN and any
 * other value falls back to NORMAL.
 */
package com.solvizo.jml.data.enumeration;

public enum UserLevel {

	NORMAL(1),DAREN(2);

	private int mlevel = 1;

	private UserLevel(int level) {
		this.mlevel = level;
	}

	public static UserLevel fromValue(int level) {
		switch (level) {
		case 1:
			return NORMAL;
		case 2:
			return DAREN;
		default:
			return NORMAL;
		}
	}
}
