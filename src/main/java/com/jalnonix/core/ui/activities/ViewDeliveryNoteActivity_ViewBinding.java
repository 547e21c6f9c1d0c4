/*
 * Looks up the views of the delivery-note screen in a given view tree, stores each one in a field
 * of the target activity, and clears those fields again on unbind. The constructor does all the
 * lookups at once, so the layout must hold every listed id with a matching view type before it
 * runs. unbind may be called once; a second call finds no target and throws.
 */
package com.jalnonix.core.ui.activities;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalnonix.core.ui.views.DeliveryNoteStatusView;
import com.leinardi.android.speeddial.SpeedDialOverlayLayout;
import com.leinardi.android.speeddial.SpeedDialView;
import com.v2msoft.jalnonix.R;

public class ViewDeliveryNoteActivity_ViewBinding implements Unbinder {
  /**
   * Held only until unbind; null afterwards marks the binding as already released.
   */
  private ViewDeliveryNoteActivity target;

  /**
   * Each lookup fails fast: if an id is absent from source, the call throws and names the field
   * from the description string, so a layout change that drops a view surfaces here rather than as
   * a later null.
   */
  public ViewDeliveryNoteActivity_ViewBinding(ViewDeliveryNoteActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.headerLayout = Utils.findRequiredViewAsType(source, R.id.layout_header, "field 'headerLayout'", ViewGroup.class);
    target.total_subtotal = Utils.findRequiredViewAsType(source, R.id.total_subtotal, "field 'total_subtotal'", TextView.class);
    target.total_retencion = Utils.findRequiredViewAsType(source, R.id.total_retencion, "field 'total_retencion'", TextView.class);
    target.total_iva = Utils.findRequiredViewAsType(source, R.id.total_iva, "field 'total_iva'", TextView.class);
    target.total_total = Utils.findRequiredViewAsType(source, R.id.total_total, "field 'total_total'", TextView.class);
    target.deliveryNoteNumberTextView = Utils.findRequiredViewAsType(source, R.id.numero, "field 'deliveryNoteNumberTextView'", TextView.class);
    target.entityNameTextView = Utils.findRequiredViewAsType(source, R.id.nombre_entidad, "field 'entityNameTextView'", TextView.class);
    target.deliveryNoteDateTextView = Utils.findRequiredViewAsType(source, R.id.fecha_albaran, "field 'deliveryNoteDateTextView'", TextView.class);
    // The status view is cast to the custom DeliveryNoteStatusView type, so the layout at
    // R.id.status must hold that class, not a plain view.
    target.deliveryNoteStatusView = Utils.findRequiredViewAsType(source, R.id.status, "field 'deliveryNoteStatusView'", DeliveryNoteStatusView.class);
    target.notesTextView = Utils.findRequiredViewAsType(source, R.id.notas, "field 'notesTextView'", TextView.class);
    target.notesTitleTextView = Utils.findRequiredViewAsType(source, R.id.tituloNotas, "field 'notesTitleTextView'", TextView.class);
    target.tituloIVATextView = Utils.findRequiredViewAsType(source, R.id.tituloIVA, "field 'tituloIVATextView'", TextView.class);
    target.retentionTitleTextView = Utils.findRequiredViewAsType(source, R.id.tituloRetencion, "field 'retentionTitleTextView'", TextView.class);
    target.messageTextView = Utils.findRequiredViewAsType(source, R.id.mensaje, "field 'messageTextView'", TextView.class);
    target.speedDialOverlayLayout = Utils.findRequiredViewAsType(source, R.id.overlay, "field 'speedDialOverlayLayout'", SpeedDialOverlayLayout.class);
    target.speedDialView = Utils.findRequiredViewAsType(source, R.id.speed_dial_view, "field 'speedDialView'", SpeedDialView.class);
    // The lines list for the note reuses the R.id.recyclerview_invoice_lines id.
    target.invoiceLinesRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview_invoice_lines, "field 'invoiceLinesRecyclerView'", RecyclerView.class);
    target.cardViewFicherosAdjuntos = Utils.findRequiredViewAsType(source, R.id.cardViewFicherosAdjuntos, "field 'cardViewFicherosAdjuntos'", CardView.class);
    target.ficherosAdjuntosProgressBar = Utils.findRequiredViewAsType(source, R.id.ficherosAdjuntosProgressBar, "field 'ficherosAdjuntosProgressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    // Copying to a local and nulling the field before clearing views makes a repeated call throw
    // IllegalStateException instead of silently running twice.
    ViewDeliveryNoteActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping every view reference means the activity no longer holds the old hierarchy after
    // teardown; any of these fields read after this point is null.
    target.toolbar = null;
    target.headerLayout = null;
    target.total_subtotal = null;
    target.total_retencion = null;
    target.total_iva = null;
    target.total_total = null;
    target.deliveryNoteNumberTextView = null;
    target.entityNameTextView = null;
    target.deliveryNoteDateTextView = null;
    target.deliveryNoteStatusView = null;
    target.notesTextView = null;
    target.notesTitleTextView = null;
    target.tituloIVATextView = null;
    target.retentionTitleTextView = null;
    target.messageTextView = null;
    target.speedDialOverlayLayout = null;
    target.speedDialView = null;
    target.invoiceLinesRecyclerView = null;
    target.cardViewFicherosAdjuntos = null;
    target.ficherosAdjuntosProgressBar = null;
  }
}
