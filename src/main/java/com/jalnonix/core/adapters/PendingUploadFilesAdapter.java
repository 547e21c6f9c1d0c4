/*
 * Lists files waiting to upload and passes taps on a row's cancel icon to a listener. The list
 * comes from the upload manager when the adapter is built. getView reuses rows through a tagged
 * holder, and bindUpload fills in the name, size, icon and progress, coloring the name red for
 * failed uploads. removeUpload and updateUpload change that list and refresh the view, and
 * completed tasks are removed.
 */
package com.jalnonix.core.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalnonix.core.data.UploadTask;
import com.jalnonix.core.presenters.FileIconUtils;
import com.jalnonix.core.service.UploadManager;
import com.v2msoft.jalnonix.R;

import timber.log.Timber;

import java.util.List;

public class PendingUploadFilesAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<UploadTask> uploads;
    private CancelListener cancelListener;

    public PendingUploadFilesAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        // removeUpload and updateUpload work on this same list object.
        uploads = UploadManager.getInstance().getPendingFiles();
    }

    @Override
    public int getCount() {
        return uploads.size();
    }

    @Override
    public UploadTask getItem(int position) {
        return uploads.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.user_pending_file_row, parent, false);
            holder = new ViewHolder();
            ButterKnife.bind(holder, convertView);
            // Remember the default text color to restore it later
            holder.defaultTextColor = holder.fileNameTextView.getCurrentTextColor();
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        UploadTask upload = getItem(position);
        bindUpload(holder, upload, position);
        return convertView;
    }

    private void bindUpload(ViewHolder holder, final UploadTask upload, int position) {
        final String name = upload.getFile().getName();
        holder.fileNameTextView.setText(name);
        holder.fileSizeTextView.setText(upload.getSizeLabel());

        // -1 means no icon was found, and in that case the image is left as it is.
        int iconId = FileIconUtils.getFileIconResource(name, String.valueOf(upload.getId()), holder.documentTypeImageView);
        if (iconId !=  -1) {
            holder.documentTypeImageView.setImageResource(iconId);
        }

        holder.progressBar.setProgress(upload.getAttempts());
        holder.cancelImageView.bringToFront();
        // A new listener on each bind captures this row's task, so a recycled row cancels the task
        // it now shows. With no listener set, the tap is only logged.
        holder.cancelImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelListener != null) {
                    cancelListener.onCancel(upload);
                } else {
                    Timber.w("onClick: CANCELLISTENER WAS NULL");
                }
            }
        });

        UploadTask.UploadStatus status = upload.getStatus();
        // The bar is disabled while the task waits or has failed, and enabled for any other
        // status.
        holder.progressBar.setEnabled(status == UploadTask.UploadStatus.WAITING || status == UploadTask.UploadStatus.ERROR ? false : true);

        // The color is set in both branches because the row may be recycled from an upload with a
        // different status.
        if (status == UploadTask.UploadStatus.ERROR) {
            int number_red = ContextCompat.getColor(holder.fileNameTextView.getContext(), R.color.number_red);
            holder.fileNameTextView.setTextColor(number_red);
        } else {
            holder.fileNameTextView.setTextColor(holder.defaultTextColor);
        }

        holder.progressBar.setProgress(upload.getAttempts());
    }

    public void removeUpload(UploadTask upload) {
        uploads.remove(upload);
        notifyDataSetChanged();
    }

    /**
     * A completed task is removed. Otherwise the first entry whose file name matches, ignoring
     * case, is replaced at the same index so the row keeps its place. A task with no match changes
     * nothing.
     */
    public void updateUpload(UploadTask uploadTask) {
        if (uploadTask.getStatus() == UploadTask.UploadStatus.COMPLETED) {
            removeUpload(uploadTask);
            return;
        }

        String filename = uploadTask.getFile().getName();
        for(int i = 0; i < uploads.size(); i++) {
            UploadTask existingTask = uploads.get(i);
            if (existingTask.getFile().getName().equalsIgnoreCase(filename)) {
                uploads.remove(i);
                uploads.add(i, uploadTask);
                notifyDataSetChanged();
                break;
            }
        }
    }

    public void setCancelListener(CancelListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    static class ViewHolder {
        @BindView(R.id.nombre)
        TextView fileNameTextView;

        @BindView(R.id.size)
        TextView fileSizeTextView;

        @BindView(R.id.document_type)
        ImageView documentTypeImageView;

        @BindView(R.id.upload_progress_bar)
        ProgressBar progressBar;

        @BindView(R.id.cancel_item)
        ImageView cancelImageView;

        int defaultTextColor;
    }

    public interface CancelListener {
        void onCancel(UploadTask upload);
    }

}
