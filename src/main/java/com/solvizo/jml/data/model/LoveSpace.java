/*
 * One like paired with the user who gave it, as checked by BaseSpace.
 */
package com.solvizo.jml.data.model;

import java.io.Serializable;

/**
 * 喜欢列表项
 * 
 * 
 */
public class LoveSpace implements Serializable {
	public UserInfo user;
	public Love love;
}
