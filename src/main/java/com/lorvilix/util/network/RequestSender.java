/*
 * Posts a ReportRequest to url plus requestKey through NetworkUtils, records the full URL and the
 * result flag on the request, and returns the status code and body.
 */
package com.lorvilix.util.network;

import android.content.Context;

import com.lorvilix.f.a.ReportRequest;
import com.lorvilix.i.network.HttpResult;
import com.lorvilix.i.network.NetworkUtils;

/**
 * 把请求发到一个服务器地址
 */
public class RequestSender {

    private final Context context;

    public RequestSender(Context context, int adType) {
        this.context = context;
    }

    /**
     * 以 POST 发往 url + requestKey
     */
    public SendResult send(String url, String requestKey, ReportRequest request) {
        request.setRequestUrl(url + requestKey);
        // The HTTP result is used right away, so this method blocks until the request has
        // completed.
        HttpResult result = NetworkUtils.postRequest(context, url + requestKey, request);
        request.setFlag(result.flag);
        SendResult res = new SendResult();
        res.code = result.statusCode;
        res.body = result.body;
        return res;
    }
}
