/*
 * Single shared record that maps package names to AppInfo download entries.
 */
package com.lorvilix.model;

import java.util.HashMap;

/**
 * 所有广告共用的记录: 按包名的下载记录
 */
public class GlobalInfo {

    public HashMap<String, AppInfo> downloadAppInfo = new HashMap<String, AppInfo>();
}
