/*
 * Immutable screen width and height in pixels, fixed at construction and exposed only through
 * getters.
 */
package com.lorvilix.model;

/**
 * 屏幕尺寸(像素)
 */
public class ScreenSize {

    private final int screenWidth;
    private final int screenHeight;

    public ScreenSize(int screenWidth, int screenHeight) {
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public int getScreenHeight() {
        return screenHeight;
    }
}
