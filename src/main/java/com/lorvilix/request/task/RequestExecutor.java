/*
 * Runs submitted work on a shared cached thread pool, which creates threads on demand and reuses
 * idle ones. execute is the synchronous path: after a non-200 answer it advances the shared
 * endpoint index, so the next request uses the next address.
 */
package com.lorvilix.request.task;

import com.lorvilix.constants.Constants;
import com.lorvilix.f.a.ReportRequest;
import com.lorvilix.request.callback.ExecutionHandler;
import com.lorvilix.util.network.RequestSender;
import com.lorvilix.util.network.SendResult;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 执行请求: 准备请求体, 发往当前的服务器地址, 依次交给应答处理(失败时换下一个地址重发, 解析并保存), 通知监听器;
 * 控制器的请求的应答再交给 ExecutionHandler 执行服务器的指令
 */
public class RequestExecutor {

    private static final ExecutorService executor = Executors.newCachedThreadPool();

    public static void submit(Runnable task) {
        executor.execute(task);
    }

    /**
     * 在后台线程执行请求
     */
    public static void submit(final ReportRequest request) {
        submit(new Runnable() {
            @Override
            public void run() {
                execute(request);
            }
        });
    }

    public static void execute(ReportRequest request) {
        AdRequestProcessor processor = new AdRequestProcessor();
        processor.prepareRequest(request);

        String[] requestURLs = Constants.endpoints;
        SendResult res = new RequestSender(request.getContext(), request.getAdType())
                .send(requestURLs[Constants.endpointIndex], request.getRequestKey(), request);
        request.setResponseCode(res.code);
        request.setResponseData(res.body);
        if (res.code != 200) {
            // The modulo wraps the index around: with three endpoints, a failure at index 2 moves
            // it to 0.
            Constants.endpointIndex = (Constants.endpointIndex + 1) % requestURLs.length;
        }

        // Order matters here: the retry handler and then the processor run on the response first,
        // and only afterwards does the check below read the response node they left on the
        // request.
        new RetryHandler().retryRequest(request);
        processor.retryRequest(request);
        if (request.getController() != null && request.getResponseNode() != null) {
            new ExecutionHandler(null).onResponse(request.getController(), request.getResponseNode());
        }
    }
}
