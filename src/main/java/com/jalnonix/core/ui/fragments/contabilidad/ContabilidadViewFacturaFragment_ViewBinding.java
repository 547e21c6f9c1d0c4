/*
 * Binds the views of the invoice-detail layout to fields of ContabilidadViewFacturaFragment and
 * routes clicks on the AEAT documents menu item to the fragment's OpenAeatCardSubmenu method. The
 * constructor runs once on the inflated root view and fills every field before the fragment uses
 * them. unbind reverses this by nulling the same fields and removing the click listener. A second
 * unbind call throws, so each binding object is unbound exactly once.
 */
package com.jalnonix.core.ui.fragments.contabilidad;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalnonix.core.controls.InvoiceStatus;
import com.leinardi.android.speeddial.SpeedDialOverlayLayout;
import com.leinardi.android.speeddial.SpeedDialView;
import com.v2msoft.jalnonix.R;

public class ContabilidadViewFacturaFragment_ViewBinding implements Unbinder {
  /**
   * Bound fragment, kept so unbind can clear its fields; it is set to null in unbind, and that
   * null marks the bindings as already cleared.
   */
  private ContabilidadViewFacturaFragment target;

  /**
   * The fragment has no field for this view, so it is held here only to detach its click listener
   * in unbind.
   */
  private View menuDocumentsAeatView;

  /**
   * Each lookup searches source by id and throws an IllegalStateException naming the field if the
   * view is absent or not of the requested class. The layout must therefore contain every id
   * below.
   */
  public ContabilidadViewFacturaFragment_ViewBinding(final ContabilidadViewFacturaFragment target,
      View source) {
    this.target = target;

    // Temporary used only for the menu view, the one view bound to a method rather than to a
    // fragment field.
    View view;
    target.headerLayout = Utils.findRequiredViewAsType(source, R.id.layout_header, "field 'headerLayout'", ViewGroup.class);
    target.total_subtotal = Utils.findRequiredViewAsType(source, R.id.total_subtotal, "field 'total_subtotal'", TextView.class);
    target.total_retencion = Utils.findRequiredViewAsType(source, R.id.total_retencion, "field 'total_retencion'", TextView.class);
    target.total_iva = Utils.findRequiredViewAsType(source, R.id.total_iva, "field 'total_iva'", TextView.class);
    target.total_total = Utils.findRequiredViewAsType(source, R.id.total_total, "field 'total_total'", TextView.class);
    target.invoiceNumberTextView = Utils.findRequiredViewAsType(source, R.id.numero, "field 'invoiceNumberTextView'", TextView.class);
    target.entityNameTextView = Utils.findRequiredViewAsType(source, R.id.nombre_entidad, "field 'entityNameTextView'", TextView.class);
    target.invoiceDateTextView = Utils.findRequiredViewAsType(source, R.id.fecha_factura, "field 'invoiceDateTextView'", TextView.class);
    // The layout element with this id must be an InvoiceStatus control, or the typed lookup fails.
    target.invoiceStatusView = Utils.findRequiredViewAsType(source, R.id.status, "field 'invoiceStatusView'", InvoiceStatus.class);
    target.notesTextView = Utils.findRequiredViewAsType(source, R.id.notas, "field 'notesTextView'", TextView.class);
    target.notesTitleTextView = Utils.findRequiredViewAsType(source, R.id.tituloNotas, "field 'notesTitleTextView'", TextView.class);
    target.tituloIVATextView = Utils.findRequiredViewAsType(source, R.id.tituloIVA, "field 'tituloIVATextView'", TextView.class);
    target.tituloRETextView = Utils.findRequiredViewAsType(source, R.id.tituloRE, "field 'tituloRETextView'", TextView.class);
    target.retentionTitleTextView = Utils.findRequiredViewAsType(source, R.id.tituloRetencion, "field 'retentionTitleTextView'", TextView.class);
    target.messageTextView = Utils.findRequiredViewAsType(source, R.id.mensaje, "field 'messageTextView'", TextView.class);
    target.speedDialOverlayLayout = Utils.findRequiredViewAsType(source, R.id.overlay, "field 'speedDialOverlayLayout'", SpeedDialOverlayLayout.class);
    target.speedDialView = Utils.findRequiredViewAsType(source, R.id.speed_dial_view, "field 'speedDialView'", SpeedDialView.class);
    target.invoiceLinesRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview_invoice_lines, "field 'invoiceLinesRecyclerView'", RecyclerView.class);
    target.recargoEquivalenciaLinearLayout = Utils.findRequiredViewAsType(source, R.id.ll_total_re, "field 'recargoEquivalenciaLinearLayout'", LinearLayout.class);
    target.total_re = Utils.findRequiredViewAsType(source, R.id.total_re, "field 'total_re'", TextView.class);
    target.aeatCertifiedView = Utils.findRequiredViewAsType(source, R.id.aeat_certified_view, "field 'aeatCertifiedView'", CardView.class);
    target.aeatBadgeImage = Utils.findRequiredViewAsType(source, R.id.aeat_badge, "field 'aeatBadgeImage'", ImageView.class);
    target.aeatProgressBar = Utils.findRequiredViewAsType(source, R.id.aeat_progress_bar, "field 'aeatProgressBar'", ProgressBar.class);
    target.nestedScrollView = Utils.findRequiredViewAsType(source, R.id.nestedScrollView, "field 'nestedScrollView'", NestedScrollView.class);
    target.cardViewFicherosAdjuntos = Utils.findRequiredViewAsType(source, R.id.cardViewFicherosAdjuntos, "field 'cardViewFicherosAdjuntos'", CardView.class);
    target.ficherosAdjuntosProgressBar = Utils.findRequiredViewAsType(source, R.id.ficherosAdjuntosProgressBar, "field 'ficherosAdjuntosProgressBar'", ProgressBar.class);
    target.linearLayoutOpcionesAvanzadas = Utils.findRequiredViewAsType(source, R.id.linearLayoutOpcionesAvanzadas, "field 'linearLayoutOpcionesAvanzadas'", LinearLayout.class);
    target.textViewDUAH7 = Utils.findRequiredViewAsType(source, R.id.textViewDUAH7, "field 'textViewDUAH7'", TextView.class);
    // The description names the method, not a field, because the view exists here only to carry
    // the click handler.
    view = Utils.findRequiredView(source, R.id.menu_documents_aeat, "method 'OpenAeatCardSubmenu'");
    menuDocumentsAeatView = view;
    // DebouncingOnClickListener drops clicks that arrive in quick succession, so a double tap
    // calls OpenAeatCardSubmenu once instead of opening the submenu twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.OpenAeatCardSubmenu(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    // Copied to a local so the field can be nulled first while the fields below are still cleared
    // through the copy.
    ContabilidadViewFacturaFragment target = this.target;
    // Guards against a second unbind: after the first call target is null and this throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields stops the fragment from holding references to a view hierarchy that is
    // being destroyed; any fragment code running after unbind must expect these fields to be null.
    target.headerLayout = null;
    target.total_subtotal = null;
    target.total_retencion = null;
    target.total_iva = null;
    target.total_total = null;
    target.invoiceNumberTextView = null;
    target.entityNameTextView = null;
    target.invoiceDateTextView = null;
    target.invoiceStatusView = null;
    target.notesTextView = null;
    target.notesTitleTextView = null;
    target.tituloIVATextView = null;
    target.tituloRETextView = null;
    target.retentionTitleTextView = null;
    target.messageTextView = null;
    target.speedDialOverlayLayout = null;
    target.speedDialView = null;
    target.invoiceLinesRecyclerView = null;
    target.recargoEquivalenciaLinearLayout = null;
    target.total_re = null;
    target.aeatCertifiedView = null;
    target.aeatBadgeImage = null;
    target.aeatProgressBar = null;
    target.nestedScrollView = null;
    target.cardViewFicherosAdjuntos = null;
    target.ficherosAdjuntosProgressBar = null;
    target.linearLayoutOpcionesAvanzadas = null;
    target.textViewDUAH7 = null;

    // The listener captures target, so it is removed to drop that reference from the view before
    // the view reference itself is released.
    menuDocumentsAeatView.setOnClickListener(null);
    menuDocumentsAeatView = null;
  }
}
