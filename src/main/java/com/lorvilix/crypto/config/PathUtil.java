/*
 * The result follows Constants.endpointIndex, so the same path gives a different URL after the
 * index moves on.
 */
package com.lorvilix.crypto.config;

import com.lorvilix.constants.Constants;

public class PathUtil {

    /**
     * 图片在广告服务器上的地址: 当前服务器地址 + 路径
     */
    public static String toImagePath(String path) {
        return Constants.endpoints[Constants.endpointIndex] + path;
    }
}
