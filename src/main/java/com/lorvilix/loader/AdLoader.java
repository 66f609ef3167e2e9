/*
 * Loads app wall ads through the shared request manager and turns each result into an Android
 * Message for the caller's Handler. load stores the handler and refresh flag on the singleton and
 * then asks for ads with this loader as listener. onResult reads both fields back, so a later load
 * call changes where a still-pending result is delivered. A non-empty successful result carries
 * the filtered ad list in obj and an end flag in arg1. The what code depends only on the refresh
 * flag and on whether ads arrived.
 */
package com.lorvilix.loader;

import android.os.Handler;
import android.os.Message;

import com.lorvilix.helper.AdListHelper;
import com.lorvilix.manage.ReDictory;
import com.lorvilix.model.ad.bean.AppWallAdInfo;
import com.lorvilix.model.ad.node.RootNode;
import com.lorvilix.f.a.AdRequest;
import com.lorvilix.f.a.AdRequestListener;

import java.util.List;

/**
 * Ad数据加载加载
 */
public class AdLoader implements AdRequestListener {

    private static final String TAG = AdLoader.class.getName();
    private static AdLoader instance;
    private Handler handler;
    private boolean isRefresh;

    private AdLoader() {
    }

    /**
     * Double-checked lazy creation; the lock is the LoaderLock class object, not AdLoader itself.
     */
    public static AdLoader getInstance() {
        if (instance == null) {
            synchronized (LoaderLock.class) {
                if (instance == null) {
                    instance = new AdLoader();
                }
            }
        }
        return instance;
    }

    private void setHandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * True for a null node, a missing ad node, a null list or an empty list.
     */
    private boolean isEmpty(RootNode<?> rootNode) {
        return rootNode == null || rootNode.getAd() == null
                || rootNode.getAd().getAdList() == null
                || rootNode.getAd().getAdList().size() == 0;
    }

    public synchronized void load(int requestCount, boolean refresh,
                                  Handler handler) {
        this.handler = handler;
        this.isRefresh = refresh;

        // Passes this loader as the listener, so the answer arrives in onResult with the handler
        // and refresh flag of the latest load call.
        ReDictory.getInstance().requestAds(requestCount,
                0, this);
    }

    @Override
    public void onResult(AdRequest request, RootNode<?> rootNode,
                         RootNode<?> appendRootNode) {
        // Needs a handler stored by an earlier load call; the message is obtained before branching
        // so each path sends exactly one message.
        Message msg = handler.obtainMessage();
        // A null request or any non-200 code is reported with the same failure code as an empty ad
        // list.
        if (request != null && request.responseCode == 200) {
            if (!isEmpty(appendRootNode)) {
                List<?> list = appendRootNode.getAd().getAdList();
                if (isRefresh) {
                    msg.what = 4099;
                } else {
                    msg.what = 4097;
                }

                List<AppWallAdInfo> adList = AdListHelper.filter((List<AppWallAdInfo>) list);
                // A missing end flag is sent as 0.
                msg.arg1 = appendRootNode.getAd().getIsEnd() == null ? 0
                        : appendRootNode.getAd().getIsEnd();
                msg.obj = adList;
            } else {
                if (isRefresh) {
                    msg.what = 4100;
                } else {
                    msg.what = 4098;
                }
            }
        } else {
            if (isRefresh) {
                msg.what = 4100;
            } else {
                msg.what = 4098;
            }
        }
        handler.sendMessage(msg);
    }

}
