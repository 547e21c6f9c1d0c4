package com.jalnonix.core.ui.fragments;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.folder.dialog.b_2;

import com.jalnonix.core.imaging.PicassoHolder;
import com.jalnonix.core.presenters.FileIconUtils;
import com.v2msoft.jalnonix.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * File list showing type icons or image thumbnails, plus a modified-date line for checkable items.
 */
public class FilePickerFragment extends c.g.a.f_2 {

    /**
     * Holder for the checkable item layout; adds the modified-date text view.
     */
    public class FileViewHolder extends b_2<File>.e_2 {
        private TextView modifiedDateView;

        public FileViewHolder(View itemView) {
            super(itemView);
            modifiedDateView = (TextView) itemView.findViewById(R.id.fechaModificacionTextView);
        }
    }

    private String formatDate(long fileTime) {
        Date fileDate = new Date(fileTime);
        // Day/month/year with 24-hour time, formatted in the default locale and time zone; a new
        // formatter is built on every call.
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        return sdf.format(fileDate);
    }

    private void loadThumbnail(b_2<File>.f_2 holder, File item) {
        // Runs only when the holder's G is an ImageView and B5(item) is false.
        if (holder.G instanceof ImageView && !B5(item)) {
            ImageView thumbnailView = (ImageView) holder.G;
            if (thumbnailView != null) {

                int sourceId = FileIconUtils.getFileIcon(item.toString());
                // -1 means there is no type-specific icon, so the file itself is loaded through
                // Picasso with R.drawable.image as its drawable.
                if (sourceId != -1) {
                    thumbnailView.setImageResource(sourceId);
                } else {
                    PicassoHolder.getPicasso()
                            .i(item)
                            .i(180, 240)
                            .a()
                            .h(R.drawable.image)
                            .d(R.drawable.image)
                            .f(thumbnailView);
                }

                thumbnailView.setVisibility(View.VISIBLE);
            }
        }
    }

    private void showModifiedDate(b_2<File>.f_2 holder, File item) {
        if (holder instanceof FileViewHolder) {
            String sFechaModificacion = k9().getResources().getText(R.string.fecha_modificacion_file_picker).toString();
            // The string resource must hold one format placeholder, which receives the formatted
            // date.
            sFechaModificacion = String.format(sFechaModificacion, formatDate(item.lastModified()));
            if (((FileViewHolder) holder).modifiedDateView != null) {
                ((FileViewHolder) holder).modifiedDateView.setText(sFechaModificacion);
            }
        }
    }

    @Override
    public void g7(b_2<File>.f_2 holder, int position, File item) {
        super.g7(holder, position, item);
        loadThumbnail(holder, item);
        showModifiedDate(holder, item);
    }

    @Override
    public RecyclerView.d0 H3(ViewGroup parent, int viewType) {
        // View type 2 gets the checkable layout wrapped in FileViewHolder, and only those holders
        // show the modified date.
        if (viewType != 2) {
            return super.H3(parent, viewType);
        } else {
            View v = LayoutInflater.from(d9_2()).inflate(
                    R.layout.custom_filepicker_listitem_checkable, parent,
                    false);
            return new FileViewHolder(v);
        }
    }
}
