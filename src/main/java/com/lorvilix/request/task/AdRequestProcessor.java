/*
 * Builds the JSON body of a report request before it is sent and handles the reply afterwards.
 * Both steps work with or without an AdController: with one, the device, user info and cached
 * nodes come from the controller; without one, they come from the request's cache context and the
 * factory. parseResponse decodes the reply with Gson and saves the returned append node into user
 * info. It then applies settings, execution instructions or a cached-ad deletion. Last, it hands
 * an AdRequest summary to the listener, either through the request's Handler or by a direct call.
 */
package com.lorvilix.request.task;

import com.lorvilix.AdRequestFactory;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lorvilix.constants.Constants;
import com.lorvilix.f.a.AdRequest;
import com.lorvilix.f.a.ReportRequest;
import com.lorvilix.manager.AdController;
import com.lorvilix.model.UserInfo;
import com.lorvilix.model.ad.bean.AdInfo;
import com.lorvilix.model.ad.node.AppendNode;
import com.lorvilix.model.ad.node.DeviceNode;
import com.lorvilix.model.ad.node.ExecutionNode;
import com.lorvilix.model.ad.node.RootNode;
import com.lorvilix.model.ad.node.SettingNode;
import com.lorvilix.util.LogHelper;
import com.lorvilix.crypto.config.EncodedStrings;

import java.util.Iterator;
import java.util.List;

public class AdRequestProcessor implements RequestHandler, ResponseHandler {

    private final String tag = AdRequestProcessor.class.getSimpleName();

    /**
     * Changes the request's root node in place by filling in ad type and device and attaching the
     * append node, then stores the serialized JSON as both request text and byte body.
     */
    public void buildRequestBody(ReportRequest request) {
        Gson gson = new Gson();
        RootNode rootNode = request.getRootNode();
        AdController controller = request.getController();
        DeviceNode device = rootNode.getDevice();
        if (rootNode.getAd() != null) {
            // An ad type of 0 counts as unset and is replaced by the request's type.
            if (rootNode.getAd().getAdType() == 0)
                rootNode.getAd().setAdType(request.getAdType());
            if (rootNode.getAd().getLastAdId() != null && request.getRequestKey().equals(
                    Constants.keyConfig)) {
                request.isCancelled();
            }
        }

        // A config request whose last ad id is 0 fetches the device with the flag set to true,
        // from the controller or from the factory using the cached app key; the fallback below
        // passes false.
        if (request.getRequestKey().equals(Constants.keyConfig) && rootNode.getAd() != null && rootNode.getAd()
                .getLastAdId() == 0) {
            if (controller == null) {
                String appKey = AdController.loadUserInfo(request.getCacheContext()).appKey;
                device = AdRequestFactory.createDevice(request.getContext(), appKey, true);
            } else {
                device = controller.getDevice(true);
            }
        }
        // Reached when the root node had no device and the branch above did not supply one; a
        // controller without a cached root node takes the factory path.
        if (device == null) {
            if (controller != null && controller.getCachedRootNode() != null) {
                device = controller.getDevice(false);
            } else {
                String appKey = AdController.loadUserInfo(request.getCacheContext()).appKey;
                device = AdRequestFactory.createDevice(request.getContext(), appKey, false);
            }
        }
        AppendNode appendNode;
        if (controller == null) {
            appendNode = AdController.loadUserInfo(request.getCacheContext()).appendNode;
        } else {
            appendNode = controller.getUserInfo().appendNode;
        }
        // The append node comes from stored user info, so whatever the server last returned in
        // append is sent back with the next request.
        rootNode.setDevice(device);
        rootNode.setAppend(appendNode);

        String requestStr = gson.toJson(rootNode);
        request.setAppKey(device.getAppKey());
        request.setRequestText(requestStr);
        // getBytes uses the platform default charset.
        request.setData(requestStr.getBytes());
    }

    /**
     * Response-handler entry point that goes straight to parseResponse; the argument must be a
     * ReportRequest or the cast throws ClassCastException.
     */
    @Override
    public void retryRequest(Object o) {
        parseResponse((ReportRequest) o);
    }

    /**
     * Parsing is skipped for a cancelled request, but the listener is still notified at the end
     * with the cancelled flag set.
     */
    public void parseResponse(ReportRequest request) {
        AdController controller = request.getController();
        Gson gson = new Gson();

        if (!request.isCancelled()) {
            // response body
            String response = null;
            // Anything but a 200 with a non-empty body leaves response null; Gson returns null for
            // a null string, so newRootNode stays null.
            if (request.getResponseCode() == 200
                    && request.getResponseData() != null
                    && request.getResponseData().length != 0) {
                response = new String(request.getResponseData());
            }

            request.setResponseText(response);

            RootNode<?> newRootNode = null;
            try {
                if (controller == null) {
                    newRootNode = (RootNode<?>) gson
                            .fromJson(response,
                                    AdRequestFactory.getRootNodeType(request.getAdType()));
                } else {
                    newRootNode = (RootNode<?>) gson.fromJson(response,
                            controller.getTypeToken().getType());
                }
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
            request.setResponseNode(newRootNode);

            if (request.getResponseNode() != null) {
                UserInfo userInfo;
                if (controller == null) {
                    userInfo = AdController.loadUserInfo(request.getCacheContext());
                } else {
                    userInfo = controller.getUserInfo();
                    controller.getUserInfo().appendNode = (request
                            .getResponseNode().getAppend());
                }
                // The returned append node, even if null, replaces the stored one and is saved to
                // the cache context, so buildRequestBody sends it next time.
                userInfo.appendNode = request.getResponseNode()
                        .getAppend();
                AdController.saveUserInfo(
                        request.getCacheContext(), userInfo);
            }
        }

        // Needs both a parsed response node and a 200 code.
        if (request.getResponseNode() != null && request.getResponseCode() == 200) {
            if (controller == null) {
                SettingNode setting = request.getResponseNode().getSetting();
                if (setting != null) {
                    request.getCacheContext().saveSetting(setting);
                }

                ExecutionNode execution = request.getResponseNode().getExecution();
                if (execution != null && execution.getDeleteAdId() != null) {
                    int deleteAdId = execution.getDeleteAdId();
                    // The cache key is the ad list key, with the response's show style appended
                    // when it is present.
                    String requestKey = Constants.adListKey;
                    if (request.getResponseNode().getAd() != null && request.getResponseNode().getAd().getShowStyle() != null) {
                        requestKey = requestKey + request.getResponseNode().getAd().getShowStyle();
                    }

                    List<AdInfo> adList = (List<AdInfo>) request.getCacheContext().readCache(requestKey,
                            AdRequestFactory.getAdListType(request.getAdType()));
                    if (adList != null && adList.size() > 0) {
                        // The rewritten list keeps the cache expiry from saved settings, parsed as
                        // an integer; a non-numeric value throws NumberFormatException.
                        int cacheExpires = Integer.parseInt(request.getCacheContext().getSetting().getCacheExpires());
                        Iterator<AdInfo> iterator = adList.iterator();
                        while (iterator.hasNext()) {
                            AdInfo adItem = iterator.next();
                            if (adItem.getAdId() == deleteAdId) {
                                LogHelper.log(EncodedStrings.logCategory, EncodedStrings.logEvent,
                                        EncodedStrings.deleteAdLogPrefix + adItem.getPackageName());
                                iterator.remove();
                                // Only the first ad with a matching id is removed.
                                break;
                            }
                        }
                        request.getCacheContext().writeCache(requestKey, adList, cacheExpires);
                    }
                }
            } else {
                // Settings are copied into the controller's cached root node only when present,
                // but execution is always overwritten, set to null when absent, so the cached node
                // never keeps an earlier execution node; the controller then saves.
                if (controller.getCachedRootNode() != null) {
                    if (request.getResponseNode().getSetting() != null) {
                        controller.getCachedRootNode().setSetting(request.getResponseNode().getSetting());
                    }
                    if (request.getResponseNode().getExecution() != null) {
                        controller.getCachedRootNode().setExecution(request.getResponseNode().getExecution());
                    } else {
                        controller.getCachedRootNode().setExecution(null);
                    }
                    controller.save();
                }
            }

        }

        // The summary carries only the code, the cancelled flag and the URL; the request and
        // response root nodes go to the listener separately.
        AdRequest result = new AdRequest();
        result.responseCode = request.getResponseCode();
        result.cancelled = request.isCancelled();
        result.url = request.getRequestUrl();
        // Handler delivery needs both a handler and the callback-on-handler flag; otherwise the
        // listener, if any, is called on the current thread.
        if (request.getHandler() != null && request.isCallbackOnHandler()) {
            request.getHandler().post(new ResultCallback(this, "", request, result));
        } else {
            if (request.getListener() != null) {
                request.getListener().onResult(result, request.getRootNode(), request.getResponseNode());
            }
        }
    }

    /**
     * Request-handler entry point run before sending, with the same cast requirement.
     */
    @Override
    public void prepareRequest(Object o) {
        buildRequestBody((ReportRequest) o);
    }
}
