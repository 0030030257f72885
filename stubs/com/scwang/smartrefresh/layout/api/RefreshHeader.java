// Stand-in for SmartRefreshLayout 1.x (not served by any registry here): a header view that follows the pull.
package com.scwang.smartrefresh.layout.api;

public interface RefreshHeader {
    /** The header is pulled out to percent of its height (1 = fully out). */
    void onPulling(float percent);

    void onRefreshing();

    void onFinish();
}
