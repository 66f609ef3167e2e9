/*
 * Single hook for asking that the next page of a list be loaded.
 */
package com.lorvilix.view;

public interface LoadMoreListener {

    void onLoadMore();
}
