package com.lorvilix.crypto.config;

/**
 * The library's texts and keys are hidden strings and stay blank here; the image fields name the placeholder
 * images that ship in the main resources.
 */
public class EncodedStrings {

    public static String appWallTitle = "";
    public static String loadEndText = "";
    public static String pageIndexKey = "";
    public static String logCategory = "";
    public static String logEvent = "";
    public static String deleteAdLogPrefix = "";
    public static String downloadCacheKeyPrefix = "";
    public static String downloadingText = "";
    public static String downloadCompleteText = "";
    public static String downloadFailedMessage = "";
    public static String downloadIncompleteMessage = "";

    public static String backButtonDrawable = "lorvilix_back.png";
    public static String dividerDrawable = "lorvilix_divider.png";
    public static String dividerImage = "lorvilix_list_divider.png";
    public static String backgroundImage = "lorvilix_background.png";
    public static String actionButtonImage = "lorvilix_action.png";
    public static String actionButtonPressedImage = "lorvilix_action_pressed.png";
}
