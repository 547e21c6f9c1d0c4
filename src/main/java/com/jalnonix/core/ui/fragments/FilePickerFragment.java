/*
 * File picker list that extends the library fragment so each file row shows a thumbnail or type
 * icon and a modification date. onCreateViewHolder gives view type 2 a custom checkable layout
 * wrapped in FileViewHolder. onBindViewHolder lets the library bind the row first, then replaces
 * the icon and fills in the date. Directories keep the library's icon, and only FileViewHolder
 * rows get a date.
 */
package com.jalnonix.core.ui.fragments;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nononsenseapps.filepicker.AbstractFilePickerFragment;

import com.jalnonix.core.imaging.PicassoHolder;
import com.jalnonix.core.presenters.FileIconUtils;
import com.v2msoft.jalnonix.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FilePickerFragment extends com.nononsenseapps.filepicker.FilePickerFragment {

    /**
     * Adds the date label from the custom layout; the label stays null if the layout lacks that
     * view, which showModifiedDate checks.
     */
    public class FileViewHolder extends AbstractFilePickerFragment<File>.CheckableViewHolder {
        private TextView modifiedDateView;

        public FileViewHolder(View itemView) {
            super(itemView);
            modifiedDateView = (TextView) itemView.findViewById(R.id.fechaModificacionTextView);
        }
    }

    private String formatDate(long fileTime) {
        Date fileDate = new Date(fileTime);
        // Built on each call with the default locale and time zone; lastModified() returns
        // milliseconds since the epoch, which Date takes directly, and 0 for a missing file.
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        return sdf.format(fileDate);
    }

    private void loadThumbnail(AbstractFilePickerFragment<File>.DirViewHolder holder, File item) {
        // Runs only when the holder's icon is an ImageView and isDir(item) is false.
        if (holder.icon instanceof ImageView && !isDir(item)) {
            ImageView thumbnailView = (ImageView) holder.icon;
            if (thumbnailView != null) {

                // -1 means there is no type icon, so the file itself is decoded as an image at
                // 180x240, center-cropped, with the generic image drawable shown while loading or
                // on failure.
                int sourceId = FileIconUtils.getFileIcon(item.toString());
                if (sourceId != -1) {
                    thumbnailView.setImageResource(sourceId);
                } else {
                    PicassoHolder.getPicasso()
                            .load(item)
                            .resize(180, 240)
                            .centerCrop()
                            .placeholder(R.drawable.image)
                            .error(R.drawable.image)
                            .into(thumbnailView);
                }

                thumbnailView.setVisibility(View.VISIBLE);
            }
        }
    }

    private void showModifiedDate(AbstractFilePickerFragment<File>.DirViewHolder holder, File item) {
        if (holder instanceof FileViewHolder) {
            // The resource is a format string that takes the formatted date as its one argument.
            String sFechaModificacion = getContext().getResources().getText(R.string.fecha_modificacion_file_picker).toString();
            sFechaModificacion = String.format(sFechaModificacion, formatDate(item.lastModified()));
            if (((FileViewHolder) holder).modifiedDateView != null) {
                ((FileViewHolder) holder).modifiedDateView.setText(sFechaModificacion);
            }
        }
    }

    @Override
    public void onBindViewHolder(AbstractFilePickerFragment<File>.DirViewHolder holder, int position, File item) {
        // super binds the row first; the two helpers then overwrite the icon and add the date, so
        // they must run after it.
        super.onBindViewHolder(holder, position, item);
        loadThumbnail(holder, item);
        showModifiedDate(holder, item);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any other view type gets the library's holder, which has no date view, so
        // showModifiedDate skips it.
        if (viewType != 2) {
            return super.onCreateViewHolder(parent, viewType);
        } else {
            View v = LayoutInflater.from(getActivity()).inflate(
                    R.layout.custom_filepicker_listitem_checkable, parent,
                    false);
            return new FileViewHolder(v);
        }
    }
}
