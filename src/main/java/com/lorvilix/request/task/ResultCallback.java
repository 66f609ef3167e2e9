/*
 * Runnable that, when run, passes the stored result and the request's root and response nodes to
 * the request's listener, and does nothing if no listener is set.
 */
package com.lorvilix.request.task;

import com.lorvilix.f.a.AdRequest;
import com.lorvilix.f.a.ReportRequest;

/**
 * 在请求的 Handler 线程上通知监听器
 */
class ResultCallback implements Runnable {

    private final ReportRequest request;
    private final AdRequest result;

    ResultCallback(AdRequestProcessor processor, String tag, ReportRequest request, AdRequest result) {
        this.request = request;
        this.result = result;
    }

    @Override
    public void run() {
        if (request.getListener() != null) {
            request.getListener().onResult(result, request.getRootNode(), request.getResponseNode());
        }
    }
}
