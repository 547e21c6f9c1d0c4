/*
 * Binds the expense-detail fragment's display views to its fields by id: text views for the
 * expense data, the speed-dial menu and its overlay, and the cards, badge and progress bars used
 * for AEAT status and attached files. It also wires one menu view's click to OpenAeatCardSubmenu.
 * The constructor does all lookups and throws if a required id is missing. unbind nulls every
 * field, removes that single click listener, and throws if called a second time.
 */
package com.jalnonix.core.ui.fragments.contabilidad;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.leinardi.android.speeddial.SpeedDialOverlayLayout;
import com.leinardi.android.speeddial.SpeedDialView;
import com.v2msoft.jalnonix.R;

public class ContabilidadViewExpenseFragment_ViewBinding implements Unbinder {
  private ContabilidadViewExpenseFragment target;

  /**
   * Kept only so unbind can remove its click listener, since this view is not assigned to any
   * fragment field.
   */
  private View menuDocumentsAeatView;

  /**
   * Every fragment field is filled before the click listener is attached, so the fragment's views
   * are already assigned by the time the handler can first run.
   */
  public ContabilidadViewExpenseFragment_ViewBinding(final ContabilidadViewExpenseFragment target,
      View source) {
    this.target = target;

    target.numero = Utils.findRequiredViewAsType(source, R.id.numero, "field 'numero'", TextView.class);
    target.headerContainer = Utils.findRequiredViewAsType(source, R.id.layout_header, "field 'headerContainer'", ViewGroup.class);
    target.entityNameTextView = Utils.findRequiredViewAsType(source, R.id.nombre_entidad, "field 'entityNameTextView'", TextView.class);
    target.expenseDateTextView = Utils.findRequiredViewAsType(source, R.id.fecha_gasto, "field 'expenseDateTextView'", TextView.class);
    target.expenseAmountTextView = Utils.findRequiredViewAsType(source, R.id.expense_amount, "field 'expenseAmountTextView'", TextView.class);
    target.notesTitleTextView = Utils.findRequiredViewAsType(source, R.id.titulo_notas, "field 'notesTitleTextView'", TextView.class);
    target.notesTextView = Utils.findRequiredViewAsType(source, R.id.notas, "field 'notesTextView'", TextView.class);
    target.conceptTitleTextView = Utils.findRequiredViewAsType(source, R.id.titulo_concepto, "field 'conceptTitleTextView'", TextView.class);
    target.conceptTextView = Utils.findRequiredViewAsType(source, R.id.concepto, "field 'conceptTextView'", TextView.class);
    target.computablePercentageTitleTextView = Utils.findRequiredViewAsType(source, R.id.titulo_porcentaje_imputable, "field 'computablePercentageTitleTextView'", TextView.class);
    target.computablePercentageTextView = Utils.findRequiredViewAsType(source, R.id.porcentaje_imputable, "field 'computablePercentageTextView'", TextView.class);
    target.speedDialOverlayLayout = Utils.findRequiredViewAsType(source, R.id.overlay, "field 'speedDialOverlayLayout'", SpeedDialOverlayLayout.class);
    target.speedDialView = Utils.findRequiredViewAsType(source, R.id.speed_dial_view, "field 'speedDialView'", SpeedDialView.class);
    target.statusView = Utils.findRequiredViewAsType(source, R.id.status, "field 'statusView'", TextView.class);
    target.tituloPagosTextView = Utils.findRequiredViewAsType(source, R.id.titulo_pagos, "field 'tituloPagosTextView'", TextView.class);
    target.paymentMethodNameTextView = Utils.findRequiredViewAsType(source, R.id.paymentMethodName, "field 'paymentMethodNameTextView'", TextView.class);
    target.paymentMethodDateTextView = Utils.findRequiredViewAsType(source, R.id.paymentMethodDate, "field 'paymentMethodDateTextView'", TextView.class);
    target.aeatCertifiedView = Utils.findRequiredViewAsType(source, R.id.aeat_certified_view, "field 'aeatCertifiedView'", CardView.class);
    target.aeatBadgeImage = Utils.findRequiredViewAsType(source, R.id.aeat_badge, "field 'aeatBadgeImage'", ImageView.class);
    target.aeatProgressBar = Utils.findRequiredViewAsType(source, R.id.aeat_progress_bar, "field 'aeatProgressBar'", ProgressBar.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", ScrollView.class);
    target.cardViewFicherosAdjuntos = Utils.findRequiredViewAsType(source, R.id.cardViewFicherosAdjuntos, "field 'cardViewFicherosAdjuntos'", CardView.class);
    target.ficherosAdjuntosProgressBar = Utils.findRequiredViewAsType(source, R.id.ficherosAdjuntosProgressBar, "field 'ficherosAdjuntosProgressBar'", ProgressBar.class);
    View view;
    // Bound for its click handler alone. The quoted description names that handler for the error
    // raised when the id is missing.
    view = Utils.findRequiredView(source, R.id.menu_documents_aeat, "method 'OpenAeatCardSubmenu'");
    menuDocumentsAeatView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Unlike the other handlers bound here, this one receives the clicked view p0 itself.
        target.OpenAeatCardSubmenu(p0);
      }
    });
  }

  /**
   * The target is cleared first, so a repeated call throws before any field is touched.
   */
  @Override
  public void unbind() {
    ContabilidadViewExpenseFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.numero = null;
    target.headerContainer = null;
    target.entityNameTextView = null;
    target.expenseDateTextView = null;
    target.expenseAmountTextView = null;
    target.notesTitleTextView = null;
    target.notesTextView = null;
    target.conceptTitleTextView = null;
    target.conceptTextView = null;
    target.computablePercentageTitleTextView = null;
    target.computablePercentageTextView = null;
    target.speedDialOverlayLayout = null;
    target.speedDialView = null;
    target.statusView = null;
    target.tituloPagosTextView = null;
    target.paymentMethodNameTextView = null;
    target.paymentMethodDateTextView = null;
    target.aeatCertifiedView = null;
    target.aeatBadgeImage = null;
    target.aeatProgressBar = null;
    target.scrollView = null;
    target.cardViewFicherosAdjuntos = null;
    target.ficherosAdjuntosProgressBar = null;

    // The listener is removed before the reference is dropped, because removing it needs the view.
    menuDocumentsAeatView.setOnClickListener(null);
    menuDocumentsAeatView = null;
  }
}
