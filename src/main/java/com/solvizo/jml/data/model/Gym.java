/*
 * User-added gym entry. Unlike in Course and Show, coordinates here are doubles, and photos is one
 * string rather than a list.
 */
package com.solvizo.jml.data.model;

import java.io.Serializable;

/**
 * @Description:用户添加的私人健身处
 * 
 */
public class Gym implements Serializable {
	public String id = "";
	public String name = "";
	public String place = "";
	public String tel = "";
	public String desc = "";
	public String photos = "";
	public double longitude;
	public double latitude;
	public long createTs;
	public String updateTs = "";

}
