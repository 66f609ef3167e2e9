/*
 * Sends a failed report request again to the current endpoint when a network is available, and
 * rotates the shared endpoint index if that attempt also fails. The index lives in Constants, so
 * rotation affects every later request.
 */
package com.lorvilix.request.task;

import com.lorvilix.constants.Constants;
import com.lorvilix.f.a.ReportRequest;
import com.lorvilix.i.network.NetworkUtils;
import com.lorvilix.util.network.RequestSender;
import com.lorvilix.util.network.SendResult;

public class RetryHandler implements ResponseHandler<ReportRequest> {

    private final String tag = RetryHandler.class.getSimpleName();

    /**
     * Returns the next index and wraps to 0 at the end; with three endpoints, index 2 gives 0.
     */
    private int rotation(String[] requestURLs, int count) {
        int i = count + 1;
        return (i >= requestURLs.length) ? 0 : i;
    }

    @Override
    public void retryRequest(ReportRequest request) {
        final String[] requestURLs = Constants.endpoints;
        // Does nothing when the last attempt succeeded or the network type is 0.
        if (request.getResponseCode() != 200 && NetworkUtils.getNetworkType(request.getContext()) != 0) {
            String url = requestURLs[Constants.endpointIndex];
            for (int i = 0; i <= 0; i++) {
                // Each attempt overwrites the request's code and body with the sender's result, so
                // a later parse sees the new reply.
                SendResult res = new RequestSender(request.getContext(), request.getAdType()).send(url, request.getRequestKey(), request);
                request.setResponseCode(res.code);
                request.setResponseData(res.body);
                if (res.code == 200) {
                    break;
                }
            }
            if (request.getResponseCode() != 200) { // still failed
                Constants.endpointIndex = rotation(requestURLs, Constants.endpointIndex);
            }
        }
    }
}
