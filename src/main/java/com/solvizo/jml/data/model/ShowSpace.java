/*
 * Show list item; equals compares only show ids through TextUtils.equals, so two null ids count as
 * equal.
 */
package com.solvizo.jml.data.model;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 秀一下列表项
 * 
 */

public class ShowSpace extends BaseSpace implements Serializable {
	public Show show;

	@Override
	public boolean equals(Object o) {
		return TextUtils.equals(this.show.id, ((ShowSpace) o).show.id);
	}
}
