/*
 * Butter Knife view binding for the adapter's row holder. The constructor looks up each row view
 * in the inflated source and assigns it to the holder's fields, and unbind sets those fields back
 * to null. The name, date, size, type icon, delete and download buttons and certification badge
 * are required lookups. The linked-document label and icon are optional, so a row layout without
 * them binds with null fields.
 */
package com.jalnonix.core.adapters;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.v2msoft.jalnonix.R;

public class UserFilesRecyclerViewAdapter$ViewHolderRecyclerView_ViewBinding implements Unbinder {
  private UserFilesRecyclerViewAdapter.ViewHolderRecyclerView target;

  public UserFilesRecyclerViewAdapter$ViewHolderRecyclerView_ViewBinding(UserFilesRecyclerViewAdapter.ViewHolderRecyclerView target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing or has another view type. The quoted
    // string names the field in that error.
    target.nombre = Utils.findRequiredViewAsType(source, R.id.nombre, "field 'nombre'", TextView.class);
    target.fecha = Utils.findRequiredViewAsType(source, R.id.fecha, "field 'fecha'", TextView.class);
    target.size = Utils.findRequiredViewAsType(source, R.id.size, "field 'size'", TextView.class);
    target.type = Utils.findRequiredViewAsType(source, R.id.document_type, "field 'type'", ImageView.class);
    target.delete_item = Utils.findRequiredViewAsType(source, R.id.delete_item, "field 'delete_item'", ImageButton.class);
    target.download_item = Utils.findRequiredViewAsType(source, R.id.download_item, "field 'download_item'", ImageButton.class);
    target.aeat_certified = Utils.findRequiredViewAsType(source, R.id.aeat_certified, "field 'aeat_certified'", ImageView.class);
    // Optional lookups leave the field null when the layout lacks the view, and bindDetails and
    // bindDependencyLabel check for that before using it.
    target.textViewDocuAsociado = Utils.findOptionalViewAsType(source, R.id.textViewDocuAsociado, "field 'textViewDocuAsociado'", TextView.class);
    target.imageViewDocum = Utils.findOptionalViewAsType(source, R.id.imageViewDocum, "field 'imageViewDocum'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserFilesRecyclerViewAdapter.ViewHolderRecyclerView target = this.target;
    // A second call throws, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nombre = null;
    target.fecha = null;
    target.size = null;
    target.type = null;
    target.delete_item = null;
    target.download_item = null;
    target.aeat_certified = null;
    target.textViewDocuAsociado = null;
    target.imageViewDocum = null;
  }
}
