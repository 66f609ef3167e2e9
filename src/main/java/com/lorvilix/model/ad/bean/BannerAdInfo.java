/*
 * Banner ad: AdInfo plus the banner image string read from JSON.
 */
package com.lorvilix.model.ad.bean;

public class BannerAdInfo extends AdInfo {

    private String bannerImg;

    public String getBannerImg() {
        return bannerImg;
    }
}
