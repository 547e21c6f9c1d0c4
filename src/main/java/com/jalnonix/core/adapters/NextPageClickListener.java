/*
 * Load-more click handler that asks the adapter's loadPage for the offset equal to the finished
 * callback's pageIndex plus the number of files that page returned.
 */
package com.jalnonix.core.adapters;

import android.view.View;

class NextPageClickListener implements View.OnClickListener {
    final PageLoadCallback pageLoadCallback;
    final int count;

    NextPageClickListener(PageLoadCallback pageLoadCallback, int count) {
        this.pageLoadCallback = pageLoadCallback;
        this.count = count;
    }

    @Override
    public void onClick(View v) {
        pageLoadCallback.adapter.loadPage(pageLoadCallback.pageIndex + count);
    }
}
