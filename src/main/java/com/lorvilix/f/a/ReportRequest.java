/*
 * Carries one request to the ad server through its life. Context, ad type, request key, root node
 * and controller are fixed at construction. Body, flag and app key are set before sending, and
 * URL, response code, bytes, text and parsed node are set afterwards. Callers read the listener,
 * handler and callbackOnHandler flag to decide where the result is delivered.
 */
package com.lorvilix.f.a;

import android.content.Context;
import android.os.Handler;

import com.lorvilix.manager.AdController;
import com.lorvilix.manager.AdManager;
import com.lorvilix.manager.AdStorage;
import com.lorvilix.model.ad.node.RootNode;

/**
 * 发往广告服务器的请求: 请求体, 应答和回调
 */
public class ReportRequest {

    private final Context context;
    private final int adType;
    private final String requestKey;
    private final RootNode rootNode;
    private final AdController controller;
    private final AdStorage cacheContext;
    private AdRequestListener listener;
    private Handler handler;
    private boolean callbackOnHandler;
    private boolean cancelled;
    private int flag;
    private String appKey;
    private String requestText;
    private byte[] data;
    private String requestUrl;
    /**
     * Stays 0 until setResponseCode, which marks an unset result apart from any HTTP status.
     */
    private int responseCode;
    private byte[] responseData;
    private String responseText;
    /**
     * Null until the reply has been parsed and set.
     */
    private RootNode<?> responseNode;

    public ReportRequest(Context context, int adType, String requestKey, RootNode rootNode, AdController controller) {
        this.context = context;
        this.adType = adType;
        this.requestKey = requestKey;
        this.rootNode = rootNode;
        this.controller = controller;
        // Looked up once from AdManager for this ad type and returned by every getCacheContext
        // call.
        this.cacheContext = AdManager.getAdStorage(context, adType);
    }

    public Context getContext() {
        return context;
    }

    public int getAdType() {
        return adType;
    }

    public String getRequestKey() {
        return requestKey;
    }

    public RootNode getRootNode() {
        return rootNode;
    }

    public AdController getController() {
        return controller;
    }

    public AdStorage getCacheContext() {
        return cacheContext;
    }

    public AdRequestListener getListener() {
        return listener;
    }

    public void setListener(AdRequestListener listener) {
        this.listener = listener;
    }

    public Handler getHandler() {
        return handler;
    }

    public boolean isCallbackOnHandler() {
        return callbackOnHandler;
    }

    /** The listener is called on the handler's thread. */
    public void setHandler(Handler handler) {
        this.handler = handler;
        // The flag follows the handler, so passing null switches back to delivery without a
        // handler.
        this.callbackOnHandler = handler != null;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    /**
     * Returns the value given to setAppKey; both names refer to the same field.
     */
    public String getSalt() {
        return appKey;
    }

    public void setRequestText(String requestText) {
        this.requestText = requestText;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    /**
     * Returns the very array passed to setData, not a copy, so later changes to that array show up
     * in the body.
     */
    public byte[] getBody() {
        return data;
    }

    public String getRequestUrl() {
        return requestUrl;
    }

    public void setRequestUrl(String requestUrl) {
        this.requestUrl = requestUrl;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    public byte[] getResponseData() {
        return responseData;
    }

    public void setResponseData(byte[] responseData) {
        this.responseData = responseData;
    }

    public void setResponseText(String responseText) {
        this.responseText = responseText;
    }

    public RootNode<?> getResponseNode() {
        return responseNode;
    }

    public void setResponseNode(RootNode<?> responseNode) {
        this.responseNode = responseNode;
    }
}
