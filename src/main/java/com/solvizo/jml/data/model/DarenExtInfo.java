/*
 * String tags and medal attached to a user id, all defaulting to empty strings.
 */
package com.solvizo.jml.data.model;

import java.io.Serializable;

/**
 * @Description: 达人扩展信息,达人才有的信息
 * 
 */
public class DarenExtInfo implements Serializable {
	public String id = "";
	public String userId = "";
	public String tags = "";
	public String medal = "";
	
}
