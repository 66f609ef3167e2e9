package com.lorvilix.constants;

public class Constants {

    /** The ad server's addresses; the system property lorvilix.endpoints (comma separated) overrides them. */
    public static String[] endpoints = System.getProperty("lorvilix.endpoints", "http://127.0.0.1:8080/").split(",");
    /** Index of the endpoint in use, moved on when a request fails. */
    public static int endpointIndex = 0;

    public static final Integer defaultAdId = 0;

    /** Request keys: the path of a request on the ad server. */
    public static final String keyConfig = "config";
    public static final String keyStatus = "status";

    /** Request headers. */
    public static final String keyDeviceId = "X-Sdk";
    public static final String keyToken = "lorvilix";
    public static final String keyDevice = "X-Sdk-Version";
    public static final String keyVersion = "1.0";
    public static final String keyFlag = "X-Flag";
    public static final String keySalt = "X-App-Key";

    /** Keys of an ad's switch list. */
    public static final String keyClickDown = "clickDown";
    public static final String keyAutoDown = "autoDown";
    public static final String keyShowStallBar = "showStallBar";
    public static final String keyUninstallBar = "uninstallBar";
    public static final String keyAutoOpen = "autoOpen";
    public static final String keyFullscreenDown = "fullscreenDown";

    /** The broadcast InReceiver answers. */
    public static final String actionPackageAdded = "android.intent.action.PACKAGE_ADDED";

    public static final String adListKey = "adList";
    public static final String storagePrefix = "lorvilix";
}
