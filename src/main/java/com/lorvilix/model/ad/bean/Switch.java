/*
 * Immutable flag that reports on only for a value of exactly 1; any other value means off.
 */
package com.lorvilix.model.ad.bean;

/**
 * 广告开关: 1 为开
 */
public class Switch {

    private final int value;

    public Switch(AdSwitches owner, int value) {
        this.value = value;
    }

    public boolean isOn() {
        return value == 1;
    }
}
