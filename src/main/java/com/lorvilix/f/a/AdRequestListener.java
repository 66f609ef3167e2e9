/*
 * Callback given a finished request together with its root node and response node.
 */
package com.lorvilix.f.a;

import com.lorvilix.model.ad.node.RootNode;

public interface AdRequestListener {

    void onResult(AdRequest request, RootNode<?> rootNode, RootNode<?> responseNode);
}
