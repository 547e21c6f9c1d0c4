/*
 * Binds the name, size, type icon, progress bar and cancel button of a pending upload row into its
 * holder, and nulls them all in unbind. Every lookup is required, so the row layout must contain
 * each id. The holder reference is cleared first, so a second unbind throws.
 */
package com.jalnonix.core.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.v2msoft.jalnonix.R;

public class PendingUploadFilesAdapter$ViewHolder_ViewBinding implements Unbinder {
    private PendingUploadFilesAdapter.ViewHolder target;

    public PendingUploadFilesAdapter$ViewHolder_ViewBinding(PendingUploadFilesAdapter.ViewHolder target, View source) {
        this.target = target;

        // Throws when the layout lacks the id, and the message names the field.
        target.fileNameTextView = Utils.findRequiredViewAsType(source, R.id.nombre, "field 'fileNameTextView'", TextView.class);
        target.fileSizeTextView = Utils.findRequiredViewAsType(source, R.id.size, "field 'fileSizeTextView'", TextView.class);
        target.documentTypeImageView = Utils.findRequiredViewAsType(source, R.id.document_type, "field 'documentTypeImageView'", ImageView.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.upload_progress_bar, "field 'progressBar'", ProgressBar.class);
        target.cancelImageView = Utils.findRequiredViewAsType(source, R.id.cancel_item, "field 'cancelImageView'", ImageView.class);
    }

    @Override
    public void unbind() {
        PendingUploadFilesAdapter.ViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.fileNameTextView = null;
        target.fileSizeTextView = null;
        target.documentTypeImageView = null;
        target.progressBar = null;
        target.cancelImageView = null;
    }
}
