/*
 * Runnable that sends a root node under a request key as a ReportRequest for the controller's
 * context and ad type, and listens for the result itself. run executes the request on the current
 * thread, so the whole exchange runs in the background only when the task is submitted to an
 * executor.
 */
package com.lorvilix.request.callback;

import com.lorvilix.f.a.AdRequest;
import com.lorvilix.f.a.AdRequestListener;
import com.lorvilix.f.a.ReportRequest;
import com.lorvilix.manager.AdController;
import com.lorvilix.model.ad.node.RootNode;
import com.lorvilix.request.task.RequestExecutor;

/**
 * 把控制器的数据上传到服务器, 应答交回给回调
 */
public class UploadTask implements Runnable, AdRequestListener {

    private final ResponseCallback callback;
    private final AdController<?> controller;
    private final String requestKey;
    private final RootNode<?> rootNode;

    public UploadTask(ResponseCallback callback, AdController<?> controller, String requestKey, RootNode<?> rootNode) {
        this.callback = callback;
        this.controller = controller;
        this.requestKey = requestKey;
        this.rootNode = rootNode;
    }

    /**
     * 上传不带控制器发出, 应答只交给回调一次
     */
    @Override
    public void run() {
        ReportRequest request = new ReportRequest(controller.getContext(), controller.getAdType(), requestKey, rootNode, null);
        request.setListener(this);
        RequestExecutor.execute(request);
    }

    @Override
    public void onResult(AdRequest request, RootNode<?> rootNode, RootNode<?> responseNode) {
        // A null response node is ignored, so the callback only ever sees a parsed response.
        if (responseNode != null) {
            callback.onResponse(controller, responseNode);
        }
    }
}
