/*
 * Release record: version string, download url and file, features text, device, upgrade value and
 * timestamps.
 */
package com.solvizo.jml.data.model;

/**
 * 版本信息
 * 
 */
public class Version {
	public String id;
	public String version;
	public String url;
	public String file;
	public String features;
	public String device;
	public String upgrade;
	public long createTs;
	public String udpateTs;
}
