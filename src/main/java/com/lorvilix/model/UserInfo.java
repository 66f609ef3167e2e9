/*
 * Per-ad-type user settings: launcher package and class, app key, an AppendNode, the last ad id
 * and the next ad id to request, which starts at Constants.defaultAdId.
 */
package com.lorvilix.model;

import com.lorvilix.constants.Constants;
import com.lorvilix.model.ad.node.AppendNode;

public class UserInfo {

	public String clsPkg;
	public String clsName;
	public String appKey;
	public AppendNode appendNode;
	public int lastAdId;
	public Integer nextRequestAdId = Constants.defaultAdId ;
	
}
