/*
 * Connects a delivery-note row's views to the fields of DeliveryNotesAdapter.ViewHolder for
 * ButterKnife, and clears them again. The constructor finds each view in the inflated row by
 * resource id and stores it in the holder. unbind then nulls every field the constructor set and
 * drops its own reference to the holder, so the two calls pair up once per binding.
 */
package com.jalnonix.core.adapters;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalnonix.core.ui.views.DeliveryNoteStatusView;
import com.v2msoft.jalnonix.R;

public class DeliveryNotesAdapter$ViewHolder_ViewBinding implements Unbinder {
  private DeliveryNotesAdapter.ViewHolder target;

  public DeliveryNotesAdapter$ViewHolder_ViewBinding(DeliveryNotesAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // findRequiredView throws IllegalStateException, naming the quoted field, when the id is
    // absent from the row. The divider stays a plain View because the holder only shows or hides
    // it.
    target.multipleSelectionPreviewDivider = Utils.findRequiredView(source, R.id.multiple_selection_preview_divider, "field 'multipleSelectionPreviewDivider'");
    // The AsType variant also casts the found view, and it fails if the layout holds a different
    // widget type under that id.
    target.deliveryNoteArrowImage = Utils.findRequiredViewAsType(source, R.id.iv_arrow_right, "field 'deliveryNoteArrowImage'", ImageView.class);
    target.deliveryNoteTitle = Utils.findRequiredViewAsType(source, R.id.delivery_note_title, "field 'deliveryNoteTitle'", TextView.class);
    target.deliveryNoteStatus = Utils.findRequiredViewAsType(source, R.id.delivery_note_status, "field 'deliveryNoteStatus'", DeliveryNoteStatusView.class);
    target.deliveryNoteAmount = Utils.findRequiredViewAsType(source, R.id.delivery_note_amount, "field 'deliveryNoteAmount'", TextView.class);
    target.deliveryNoteDateTextView = Utils.findRequiredViewAsType(source, R.id.delivery_note_date, "field 'deliveryNoteDateTextView'", TextView.class);
    target.deliveryNoteClient = Utils.findRequiredViewAsType(source, R.id.delivery_note_client, "field 'deliveryNoteClient'", TextView.class);
    target.deliveryNoteCheckBox = Utils.findRequiredViewAsType(source, R.id.delivery_note_checkbox, "field 'deliveryNoteCheckBox'", CheckBox.class);
  }

  @Override
  public void unbind() {
    DeliveryNotesAdapter.ViewHolder target = this.target;
    // Clearing target first makes a second unbind call throw here instead of nulling the fields
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.multipleSelectionPreviewDivider = null;
    target.deliveryNoteArrowImage = null;
    target.deliveryNoteTitle = null;
    target.deliveryNoteStatus = null;
    target.deliveryNoteAmount = null;
    target.deliveryNoteDateTextView = null;
    target.deliveryNoteClient = null;
    target.deliveryNoteCheckBox = null;
  }
}
