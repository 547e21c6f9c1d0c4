/*
 * Lists uploads still in progress and keeps the list current from status broadcasts sent under
 * com.jalnonix.PENDING_FILE_STATUS_CHANGED. The receiver is registered in onCreate and
 * unregistered in onDestroy, so it is live for the whole fragment lifetime, not just while the
 * view exists. The adapter is built in onActivityCreated only for a logged-in user, which is why
 * the receiver checks it for null.
 */
package com.jalnonix.core.ui.fragments.virtualdisk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalnonix.core.adapters.PendingUploadFilesAdapter;
import com.jalnonix.core.data.UploadTask;
import com.jalnonix.core.service.UploadManager;
import com.jalnonix.core.ui.fragments.BaseFragment;
import com.jalnonix.core.ui.views.BreadcrumbView;
import com.jalnonix.core.util.NotificationHelper;
import com.v2msoft.jalnonix.R;

import logging.log.Logger;

public class PendingListFragment extends BaseFragment {


    @BindView(R.id.listado)
    ListView mListado;

	@BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout swipe_refresh_layout;

	@BindView(R.id.breadcrumbview)
	BreadcrumbView breadcrumbView;

    private PendingUploadFilesAdapter pendingAdapter;
	/**
	 * Package-private; when non-null, its list is refreshed after every status broadcast.
	 */
	DiskFragment diskFragment;

    /**
     * On every status change: COMPLETED shows a message. ERROR shows a message, cancels the task
     * and raises an error notification. Either way, the adapter row is then updated if the adapter
     * exists, and the disk list is refreshed if diskFragment is set.
     */
    private BroadcastReceiver fileChangedReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
			Logger.log("onReceive: Received FileChanged event");

			UploadTask pendingFile = (UploadTask) intent.getSerializableExtra("pending_file");
            // Statuses other than COMPLETED and ERROR show no message but still update the row and
            // refresh the disk list.
            UploadTask.UploadStatus status = pendingFile.getStatus();
            String fileName = pendingFile.getFileName();
            String message;

			if (status == UploadTask.UploadStatus.COMPLETED) {
            	message = String.format(getString(R.string.Archivo_Subido), fileName);
				showMessage(message);
			}
            else if (status == UploadTask.UploadStatus.ERROR) {
            	message = String.format(getString(R.string.Error_subiendo_archivo), fileName);
            	showMessage(message);
            	// A failed task is cancelled in UploadManager here, and the error notification is
            	// given the task's URL.
            	UploadManager.getInstance().cancelUpload(pendingFile);
				NotificationHelper notificationHelper = NotificationHelper.getInstance();
				notificationHelper.showErrorWhileUploading(pendingFile.getUrl());
            }

			if (pendingAdapter != null) {
				pendingAdapter.updateUpload(pendingFile);
			}

			DiskFragment virtualDiskFragment = diskFragment;
            if(virtualDiskFragment != null){
            	virtualDiskFragment.refreshList();
            }
        }
    };

  	private void setupAdapter() {

  		if (!application.isLoggedIn()) {
  			return;
  		}

	    pendingAdapter = new PendingUploadFilesAdapter(getContext());
	    // Cancelling from a row removes it from the adapter first, then cancels the task in
	    // UploadManager.
	    pendingAdapter.setCancelListener(new PendingUploadFilesAdapter.CancelListener() {
			@Override
			public void onCancel(UploadTask uploadTask) {
				pendingAdapter.removeUpload(uploadTask);
				UploadManager.getInstance().cancelUpload(uploadTask);
			}
		});
	    mListado.setAdapter(pendingAdapter);
	    actionBar.setDisplayHomeAsUpEnabled(true);
  	}

  	@Override
  	public void onActivityCreated(Bundle savedInstanceState) {

  		super.onActivityCreated(savedInstanceState);
    	setupAdapter();
  	}

    @Override
    public void onCreate(Bundle savedInstanceState) {

    	super.onCreate(savedInstanceState);
        // RECEIVER_NOT_EXPORTED keeps other apps' broadcasts out; the same context unregisters it
        // in onDestroy.
        getContext().registerReceiver(fileChangedReceiver, new IntentFilter("com.jalnonix.PENDING_FILE_STATUS_CHANGED"), Context.RECEIVER_NOT_EXPORTED);
    }

 	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.fragment_pending_list, container, false);
        appContext = rootView.getContext();
		ButterKnife.bind(this, rootView);
		// Pull-to-refresh is stopped and disabled and the breadcrumb hidden; the list changes only
		// through the broadcast receiver.
		swipe_refresh_layout.setRefreshing(false);
		swipe_refresh_layout.setEnabled(false);
		breadcrumbView.setVisibility(View.GONE);
        return rootView;
    }

	@Override
	public void onDestroy() {
		super.onDestroy();
		getContext().unregisterReceiver(fileChangedReceiver);
	}
}
