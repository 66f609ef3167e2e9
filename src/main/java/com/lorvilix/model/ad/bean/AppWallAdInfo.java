/*
 * App-wall ad entry that adds no fields to AdInfo; ReDictory requests and reports these.
 */
package com.lorvilix.model.ad.bean;

public class AppWallAdInfo extends AdInfo {
}
