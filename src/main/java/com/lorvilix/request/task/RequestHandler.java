/*
 * Declares a hook that receives a request of type T before it is sent.
 */
package com.lorvilix.request.task;

/**
 * 发送前准备请求
 */
public interface RequestHandler<T> {

    void prepareRequest(T request);
}
