/*
 * Fills the four view fields of an ImageThumbnailAdapter.ImageThumbnailViewHolder from a thumbnail
 * layout and clears them on unbind. The image and the index text are checked by type, while the
 * border and the index background are fetched as plain Views. All lookups happen once in the
 * constructor. unbind works only once and throws IllegalStateException on a repeat, because the
 * target was already dropped.
 */
package com.jalnonix.core.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.v2msoft.jalnonix.R;

public class ImageThumbnailAdapter$ImageThumbnailViewHolder_ViewBinding implements Unbinder {
  private ImageThumbnailAdapter.ImageThumbnailViewHolder target;

  public ImageThumbnailAdapter$ImageThumbnailViewHolder_ViewBinding(
      ImageThumbnailAdapter.ImageThumbnailViewHolder target, View source) {
    this.target = target;

    target.imageView = Utils.findRequiredViewAsType(source, R.id.image_preview, "field 'imageView'", ImageView.class);
    target.borderView = Utils.findRequiredView(source, R.id.border_preview, "field 'borderView'");
    target.indexTextView = Utils.findRequiredViewAsType(source, R.id.index_preview, "field 'indexTextView'", TextView.class);
    target.indexBackground = Utils.findRequiredView(source, R.id.index_background, "field 'indexBackground'");
  }

  @Override
  public void unbind() {
    ImageThumbnailAdapter.ImageThumbnailViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the reference here is what makes a second unbind call hit the guard above.
    this.target = null;

    target.imageView = null;
    target.borderView = null;
    target.indexTextView = null;
    target.indexBackground = null;
  }
}
