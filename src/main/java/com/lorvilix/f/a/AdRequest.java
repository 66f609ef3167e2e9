/*
 * Plain holder of a request's outcome: response code, retry and cancel flags, URL.
 */
package com.lorvilix.f.a;

/**
 * 一次请求的结果
 */
public class AdRequest {

    public int responseCode;
    public boolean isRetry;
    public boolean cancelled;
    public String url;
}
