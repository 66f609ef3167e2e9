/*
 * Holds a single public userId string, mapped by name when the root node is serialized.
 */
package com.lorvilix.model.ad.node;

/**
 * 服务器下发的用户信息, 每次请求时原样带回
 */
public class AppendNode {

    public String userId;
}
