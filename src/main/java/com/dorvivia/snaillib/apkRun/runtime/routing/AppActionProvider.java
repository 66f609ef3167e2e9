package com.dorvivia.snaillib.apkRun.runtime.routing;

/**
 * The action of a host stub component: its component type code and its slot index.
 * The host declares each stub with such an action in its manifest.
 */
public final class AppActionProvider {
    private static final String PREFIX = "com.dorvivia.snaillib.apkRun.action.";

    final int type;
    final int index;

    public AppActionProvider(int type, int index) {
        this.type = type;
        this.index = index;
    }

    public static String getHomeAction() {
        return PREFIX + "HOME";
    }

    public static String toAction(AppActionProvider provider) {
        return PREFIX + provider.type + "_" + provider.index;
    }

    /**
     * @return the provider whose action is the given text, or null
     */
    public static AppActionProvider parse(String action) {
        try {
            String[] parts = action.substring(PREFIX.length()).split("_");
            AppActionProvider provider = new AppActionProvider(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]));
            return toAction(provider).equals(action) ? provider : null;
        } catch (RuntimeException e) {
            return null;
        }
    }
}
