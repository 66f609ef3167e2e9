/*
 * Generic container for one ad response, holding a single ad of type T, a list of T, and numeric
 * attributes such as credits, ad id, end flag, type, payment flag, display style, category and
 * delay, plus an exclude string. All numbers are boxed Integers with plain getters and setters, so
 * an attribute never set reads back as null, except lastAdId, which starts at
 * Constants.defaultAdId. No validation is done, and setAdList stores the given list reference as
 * is.
 */
package com.lorvilix.model.ad.node;

import com.lorvilix.constants.Constants;
import com.lorvilix.model.ad.bean.AdInfo;

import java.util.List;

/**
 * 广告对象,存储广告信息和广告列表
 */
public class AdNode<T extends AdInfo> {

    private Integer credits;
    private Integer adId;
    /**
     * Stored as an Integer rather than a boolean; its meaning comes from whoever fills the node.
     */
    private Integer isEnd;

    private Integer adType;
    private Integer hasPayment;
    private String exclude;
    private Integer showStyle;
    private Integer category;
    private Integer delayTime;
    /**
     * Independent of adList: either one, both or neither may be set.
     */
    private T adInfo;
    private List<T> adList;
    /**
     * The only field with a default, so a caller can read a last id before any response sets one.
     */
    private Integer lastAdId = Constants.defaultAdId;

    public Integer getAdId() {
        return adId;
    }

    public T getAdInfo() {
        return adInfo;
    }

    public List<T> getAdList() {
        return adList;
    }

    public Integer getAdType() {
        return adType;
    }

    public Integer getCategory() {
        return category;
    }

    public Integer getCredits() {
        return credits;
    }

    public Integer getDelayTime() {
        return delayTime;
    }

    public String getExclude() {
        return exclude;
    }

    public Integer getHasPayment() {
        return hasPayment;
    }

    public Integer getIsEnd() {
        return isEnd;
    }

    public Integer getLastAdId() {
        return lastAdId;
    }

    public Integer getShowStyle() {
        return showStyle;
    }

    public void setAdId(Integer adId) {
        this.adId = adId;
    }

    public void setAdInfo(T adBean) {
        this.adInfo = adBean;
    }

    public void setAdList(List<T> adList) {
        this.adList = adList;
    }

    public void setAdType(Integer adType) {
        this.adType = adType;
    }

    public void setCategory(Integer category) {
        this.category = category;
    }

    public void setCredits(Integer credits) {
        this.credits = credits;
    }

    public void setDelayTime(Integer delayTime) {
        this.delayTime = delayTime;
    }

    public void setExclude(String exclude) {
        this.exclude = exclude;
    }

    public void setHasPayment(Integer hasPayment) {
        this.hasPayment = hasPayment;
    }

    public void setIsEnd(Integer isEnd) {
        this.isEnd = isEnd;
    }

    public void setLastAdId(Integer lastAdId) {
        this.lastAdId = lastAdId;
    }

    public void setShowStyle(Integer showStyle) {
        this.showStyle = showStyle;
    }

}
