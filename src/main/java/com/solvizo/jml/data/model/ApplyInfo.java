/*
 * Serializable holder for a certification application: the applicant's id, the stated reason, and
 * two photo lists, one for general photos and one for certificate photos.
 */
package com.solvizo.jml.data.model;

import java.io.Serializable;
import java.util.ArrayList;

/* * 达人认证申请信息 
 * 
 */
public class ApplyInfo implements Serializable {
	public String userId;
	public String applyReason;
	public ArrayList<Photo> applyPhotoList;
	public ArrayList<Photo> applyCertPhotoList;
}
