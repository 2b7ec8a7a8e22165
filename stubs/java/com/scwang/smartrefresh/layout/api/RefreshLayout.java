/*
 * Stand-in for the SmartRefreshLayout library (not served here): the layout as its listeners see
 * it.
 */
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
    void finishLoadMore();
}
