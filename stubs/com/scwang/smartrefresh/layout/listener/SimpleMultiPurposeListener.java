// Stand-in for SmartRefreshLayout 1.x (not served by any registry here): the pull and refresh callbacks, empty by default.
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

public class SimpleMultiPurposeListener {
    /** The finger pulls the header out: offset pixels, percent = offset / headerHeight. */
    public void onHeaderPulling(RefreshHeader header, float percent, int offset, int headerHeight, int extendHeight) {
    }

    /** The header moves on its own after the finger lets go (or during autoRefresh / finishRefresh). */
    public void onHeaderReleasing(RefreshHeader header, float percent, int offset, int headerHeight, int extendHeight) {
    }

    public void onRefresh(RefreshLayout refreshlayout) {
    }
}
