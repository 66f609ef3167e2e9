/*
 * Acts on the server's execution instructions in a response, then passes the same response to the
 * next callback in the chain. Update flags equal to 1 build a new root node, which holds an ad
 * node with the controller's ad type and last ad id, a refreshed device node, or both. That node
 * is submitted to the controller as an upload task. A delete id removes that ad through the
 * controller. The next callback receives the original response whether or not an upload was
 * queued.
 */
package com.lorvilix.request.callback;

import com.lorvilix.constants.Constants;
import com.lorvilix.manager.AdController;
import com.lorvilix.model.ad.node.AdNode;
import com.lorvilix.model.ad.node.ExecutionNode;
import com.lorvilix.model.ad.node.RootNode;

public class ExecutionHandler implements ResponseCallback {

    private final String tag = ExecutionHandler.class.getSimpleName();
    ResponseCallback next;

    public ExecutionHandler(ResponseCallback next) {
        this.next = next;
    }

    @Override
    public void onResponse(final AdController<?> controller, RootNode<?> newRootNode) {
        ExecutionNode executionNode = newRootNode.getExecution();

        RootNode rootNode = null;
        if (executionNode != null) {
            if (executionNode.getUpdateAd() != null
                    && executionNode.getUpdateAd() == 1) {
                rootNode = controller.createRootNode();
                AdNode<?> adNode = rootNode.createAdNode();
                adNode.setAdType(controller.getAdType());
                adNode.setLastAdId(controller.getLastAdId());
                rootNode.setAd(adNode);
            }
            if (executionNode.getUpdateDevice() != null
                    && executionNode.getUpdateDevice() == 1) {
                // When both flags are set, the device goes into the node already built for the ad
                // update, so one upload carries both.
                if (rootNode == null)
                    rootNode = controller.createRootNode();
                rootNode.setDevice(controller.refreshDevice(true));
            }
            //此时可以删除控制器控制的列表里对应的广告了
            if (executionNode.getDeleteAdId() != null) {
                controller.deleteAd(executionNode.getDeleteAdId());
            }
        }

        if (rootNode != null) {
            // The config key is used whenever an ad node is present; a node holding only a device
            // is uploaded under the status key.
            String key = Constants.keyConfig;
            if (rootNode.getAd() == null) {
                key = Constants.keyStatus;
            }
            //发起上传请求
            final UploadTask requestHandler = new UploadTask(this, controller, key, rootNode);
            controller.submit(requestHandler);
        }

        if (next != null) {
            next.onResponse(controller, newRootNode);
        }
    }

}
