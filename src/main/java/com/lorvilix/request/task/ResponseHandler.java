/*
 * Declares a hook that is handed a request of type T in order to retry it.
 */
package com.lorvilix.request.task;

/**
 * 处理请求的应答
 */
public interface ResponseHandler<T> {

    void retryRequest(T request);
}
