/*
 * Receives a controller together with the parsed response root for that controller.
 */
package com.lorvilix.request.callback;

import com.lorvilix.manager.AdController;
import com.lorvilix.model.ad.node.RootNode;

public interface ResponseCallback {

    void onResponse(AdController<?> controller, RootNode<?> newRootNode);
}
