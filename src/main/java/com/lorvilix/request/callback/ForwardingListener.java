/*
 * Passes each response unchanged to an optional delegate; the response node must not be null,
 * because getAd is called on it first.
 */
package com.lorvilix.request.callback;

import com.lorvilix.manager.AdController;
import com.lorvilix.model.ad.node.RootNode;

public class ForwardingListener implements ResponseCallback {

    ResponseCallback delegate;

    public ForwardingListener(ResponseCallback delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onResponse(AdController<?> adController, RootNode<?> newRootNode) {
        newRootNode.getAd();

        if (delegate != null)
            delegate.onResponse(adController, newRootNode);
    }
}
