/*
 * Single callback fired when an interstitial-view ad closes.
 */
package com.lorvilix.view.listener;

public interface PlaqueListener {

    /**
     * 插屏视图关闭(展示时间到或没有可展示的广告)
     */
    void onClose();
}
