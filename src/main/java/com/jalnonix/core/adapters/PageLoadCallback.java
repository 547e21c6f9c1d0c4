/*
 * Handles the result of one page request started by the adapter's loadPage. It appends the
 * returned files to the adapter's shared files list and toggles the load-more button. On a
 * non-empty page it installs a NextPageClickListener that holds this callback, so the next request
 * starts at pageIndex plus the count received. A failure appends a placeholder entry, stops the
 * loading indicator and shows a message, unless it is a bad-folder-path error on a system folder.
 */
package com.jalnonix.core.adapters;

import com.jalnonix.core.api.models.ApiError;
import com.jalnonix.core.api.models.virtualdisk.VirtualDiskFile;
import com.jalnonix.core.service.ApiCallbacks;
import com.jalnonix.core.dialogs.DialogUtils;
import com.v2msoft.jalnonix.R;

import java.io.IOException;
import java.util.List;

class PageLoadCallback implements ApiCallbacks.Callback<List<VirtualDiskFile>> {
    final UserFilesRecyclerViewAdapter adapter;
    final int pageIndex;

    PageLoadCallback(UserFilesRecyclerViewAdapter adapter, int pageIndex) {
        this.adapter = adapter;
        this.pageIndex = pageIndex;
    }

    @Override
    public void onSuccess(List<VirtualDiskFile> files) {
        // An empty page adds one default VirtualDiskFile. If that entry is the only one in the
        // list and its id is null, getItemViewType renders it as the empty row.
        if (files.size() == 0) {
            adapter.files.add(new VirtualDiskFile());
            adapter.setLoadMoreVisible(false);
        } else {
            int loadedDocumentsCount = files.size();
            adapter.files.addAll(files);
            // The position is read before notifyDataSetChanged so that the scroll below can bring
            // the user back near where they were.
            int firstVisiblePosition = adapter.getFirstVisiblePosition();
            adapter.notifyDataSetChanged();
            // The button is removed before it may be re-added, because adding a view that already
            // has a parent throws IllegalStateException.
            adapter.setLoadMoreVisible(false);
            adapter.setLoadMoreListener(new NextPageClickListener(this, loadedDocumentsCount));
            // The load-more button is only offered when a full page came back
            adapter.setLoadMoreVisible(loadedDocumentsCount == 50 || loadedDocumentsCount == 51);
            // Position 0 is kept and any other position moves one row forward, so 12 becomes 13. A
            // -1 from a non-linear layout manager becomes 0.
            if (firstVisiblePosition == 0) adapter.scrollToPosition(firstVisiblePosition);
            else adapter.scrollToPosition(firstVisiblePosition + 1);
        }
        adapter.setLoading(false);
    }

    @Override
    public void onFailure(Throwable throwable, ApiError apiError) {
        adapter.files.add(new VirtualDiskFile());
        adapter.setLoading(false);
        // getMessage can be null, which is why badFolderPath checks for null before calling
        // contains.
        String messageToShow = throwable.getMessage();
        if (throwable instanceof IOException) {
            messageToShow = adapter.getContext().getString(R.string.error_no_internet);
        }

        boolean isSystemFolder = false;
        if (adapter.folder != null) {
            isSystemFolder = adapter.folder.isSystemFolder();
        }

        boolean badFolderPath = messageToShow != null && messageToShow.contains("VirtualDiskError_ComputedFolderPath_BadFormat");
        if (isSystemFolder && badFolderPath) {
            adapter.setLoadMoreVisible(false);
        } else {
            DialogUtils.showMessage(
                    adapter.getContext().getString(R.string.Atencion),
                    messageToShow,
                    adapter.fragment.getHostActivity()
            );
        }

    }
}
