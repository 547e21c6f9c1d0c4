/*
 * Binds the estimate screen's views from a view tree into fields of the target activity and
 * releases them on unbind. It mirrors the delivery-note binding and uses the same ids for shared
 * parts such as numero, status and the totals, but the date comes from R.id.fecha_presupuesto and
 * the status view must be an EstimateStatusView. All lookups happen in the constructor, and unbind
 * clears every field it set.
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

import com.jalnonix.core.ui.views.EstimateStatusView;
import com.leinardi.android.speeddial.SpeedDialOverlayLayout;
import com.leinardi.android.speeddial.SpeedDialView;
import com.v2msoft.jalnonix.R;

public class ViewEstimateActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; the null check there depends on it.
   */
  private ViewEstimateActivity target;

  /**
   * Every field is required: a missing id or a view of the wrong type throws during construction,
   * with the quoted field name in the message, so a layout without one of these views fails at
   * bind time rather than later.
   */
  public ViewEstimateActivity_ViewBinding(ViewEstimateActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.headerLayout = Utils.findRequiredViewAsType(source, R.id.layout_header, "field 'headerLayout'", ViewGroup.class);
    target.total_subtotal = Utils.findRequiredViewAsType(source, R.id.total_subtotal, "field 'total_subtotal'", TextView.class);
    target.total_retencion = Utils.findRequiredViewAsType(source, R.id.total_retencion, "field 'total_retencion'", TextView.class);
    target.total_iva = Utils.findRequiredViewAsType(source, R.id.total_iva, "field 'total_iva'", TextView.class);
    target.total_total = Utils.findRequiredViewAsType(source, R.id.total_total, "field 'total_total'", TextView.class);
    target.estimateNumberTextView = Utils.findRequiredViewAsType(source, R.id.numero, "field 'estimateNumberTextView'", TextView.class);
    target.entityNameTextView = Utils.findRequiredViewAsType(source, R.id.nombre_entidad, "field 'entityNameTextView'", TextView.class);
    // Only this date id differs from the delivery-note layout; the other ids in this block are
    // shared.
    target.estimateDateTextView = Utils.findRequiredViewAsType(source, R.id.fecha_presupuesto, "field 'estimateDateTextView'", TextView.class);
    // Cast to EstimateStatusView, so the layout at R.id.status must use that class.
    target.estimateStatusView = Utils.findRequiredViewAsType(source, R.id.status, "field 'estimateStatusView'", EstimateStatusView.class);
    target.notesTextView = Utils.findRequiredViewAsType(source, R.id.notas, "field 'notesTextView'", TextView.class);
    target.notesTitleTextView = Utils.findRequiredViewAsType(source, R.id.tituloNotas, "field 'notesTitleTextView'", TextView.class);
    target.tituloIVATextView = Utils.findRequiredViewAsType(source, R.id.tituloIVA, "field 'tituloIVATextView'", TextView.class);
    target.retentionTitleTextView = Utils.findRequiredViewAsType(source, R.id.tituloRetencion, "field 'retentionTitleTextView'", TextView.class);
    target.messageTextView = Utils.findRequiredViewAsType(source, R.id.mensaje, "field 'messageTextView'", TextView.class);
    target.speedDialOverlayLayout = Utils.findRequiredViewAsType(source, R.id.overlay, "field 'speedDialOverlayLayout'", SpeedDialOverlayLayout.class);
    target.speedDialView = Utils.findRequiredViewAsType(source, R.id.speed_dial_view, "field 'speedDialView'", SpeedDialView.class);
    target.invoiceLinesRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview_invoice_lines, "field 'invoiceLinesRecyclerView'", RecyclerView.class);
    target.cardViewFicherosAdjuntos = Utils.findRequiredViewAsType(source, R.id.cardViewFicherosAdjuntos, "field 'cardViewFicherosAdjuntos'", CardView.class);
    target.ficherosAdjuntosProgressBar = Utils.findRequiredViewAsType(source, R.id.ficherosAdjuntosProgressBar, "field 'ficherosAdjuntosProgressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    // Reading and clearing target first turns a second unbind into an IllegalStateException.
    ViewEstimateActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls each bound field so the activity keeps no references to views from the destroyed
    // layout.
    target.toolbar = null;
    target.headerLayout = null;
    target.total_subtotal = null;
    target.total_retencion = null;
    target.total_iva = null;
    target.total_total = null;
    target.estimateNumberTextView = null;
    target.entityNameTextView = null;
    target.estimateDateTextView = null;
    target.estimateStatusView = null;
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
