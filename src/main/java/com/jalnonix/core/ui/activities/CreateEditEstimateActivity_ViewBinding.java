/*
 * Looks up the estimate form's views in the source hierarchy, stores them in the activity's
 * fields, and routes taps on 15 views to the activity's handler methods through debounced click
 * listeners. The constructor does all binding in one pass, and unbind() undoes it: it clears the
 * activity's fields, detaches every listener and drops the kept views. Both the client and footer
 * handlers are reached from two views each, the text field and its surrounding layout. The object
 * keeps its activity reference only until unbind(), and a second unbind() call throws.
 */
package com.jalnonix.core.ui.activities;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalnonix.core.ui.views.InvoiceTotalView;
import com.google.android.material.textfield.TextInputLayout;
import com.v2msoft.jalnonix.R;

public class CreateEditEstimateActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared by unbind(); a null value is what marks the bindings as
   * already cleared.
   */
  private CreateEditEstimateActivity target;

  /**
   * Every view that gets a click listener is kept in one of these 15 fields so unbind() can detach
   * its listener, including views such as the refresh and today icons that have no field on the
   * activity.
   */
  private View dateTodayView;

  private View refreshNumberView;

  private View createFooterView;

  private View otrasOpcionesView;

  private View clientLayoutView;

  private View clearValidDateView;

  private View footerLayoutView;

  private View addConceptView;

  private View serieView;

  private View validDateView;

  private View footerView;

  private View clientView;

  private View retencionView;

  private View estimateDateView;

  private View saveView;

  public CreateEditEstimateActivity_ViewBinding(final CreateEditEstimateActivity target, View source) {
    this.target = target;

    // Reused for each view that needs both a field and a listener, or only a listener, so the same
    // instance can be stored and then given its click handler.
    View view;
    // Each required lookup raises an error naming the quoted field if the id is missing from the
    // layout, so a layout without any of these ids fails at bind time rather than later.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.globalScrollView = Utils.findRequiredViewAsType(source, R.id.scrollview, "field 'globalScrollView'", ScrollView.class);
    target.estimateNumberTextInputLayout = Utils.findRequiredViewAsType(source, R.id.til_estimate_number, "field 'estimateNumberTextInputLayout'", TextInputLayout.class);
    target.estimateNumberEditText = Utils.findRequiredViewAsType(source, R.id.et_estimate_number, "field 'estimateNumberEditText'", EditText.class);
    target.estimateDateTextInputLayout = Utils.findRequiredViewAsType(source, R.id.til_estimate_date, "field 'estimateDateTextInputLayout'", TextInputLayout.class);
    // Looked up and cast in two steps because the untyped view is also needed for the listener;
    // castView fails if the view is not an EditText.
    view = Utils.findRequiredView(source, R.id.et_estimate_date, "field 'estimateDateEditText' and method 'onEstimateDateClick'");
    target.estimateDateEditText = Utils.castView(view, R.id.et_estimate_date, "field 'estimateDateEditText'", EditText.class);
    estimateDateView = view;
    // The debouncing listener filters rapid repeat taps before calling doClick, so a double tap
    // does not open the date picker twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onEstimateDateClick();
      }
    });
    target.estimateClientTextInputLayout = Utils.findRequiredViewAsType(source, R.id.til_client, "field 'estimateClientTextInputLayout'", TextInputLayout.class);
    // The same handler is also bound to the client layout further down, so tapping either the
    // field or the row around it starts client selection.
    view = Utils.findRequiredView(source, R.id.et_client, "field 'estimateClientEditText' and method 'onSelectClientClicked'");
    target.estimateClientEditText = Utils.castView(view, R.id.et_client, "field 'estimateClientEditText'", EditText.class);
    clientView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSelectClientClicked();
      }
    });
    target.retencionTextInputLayout = Utils.findRequiredViewAsType(source, R.id.til_retencion, "field 'retencionTextInputLayout'", TextInputLayout.class);
    view = Utils.findRequiredView(source, R.id.et_retencion, "field 'retencionEditText' and method 'onRetentionClicked'");
    target.retencionEditText = Utils.castView(view, R.id.et_retencion, "field 'retencionEditText'", EditText.class);
    retencionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRetentionClicked();
      }
    });
    target.otrasOpcionesCardView = Utils.findRequiredViewAsType(source, R.id.cardview_otras_opciones, "field 'otrasOpcionesCardView'", CardView.class);
    target.otrasOpcionesArrowImageView = Utils.findRequiredViewAsType(source, R.id.iv_arrow_other_option, "field 'otrasOpcionesArrowImageView'", ImageView.class);
    // Kept as a plain View with no cast, so any view type with this id is accepted.
    target.otrasOpcionesDivider = Utils.findRequiredView(source, R.id.view_otros_divider, "field 'otrasOpcionesDivider'");
    view = Utils.findRequiredView(source, R.id.et_estimate_valid_date, "field 'estimateValidDateEditText' and method 'onValidDateClicked'");
    target.estimateValidDateEditText = Utils.castView(view, R.id.et_estimate_valid_date, "field 'estimateValidDateEditText'", EditText.class);
    validDateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onValidDateClicked();
      }
    });
    // As with the client, the footer layout below calls the same handler, giving the field and its
    // row one shared action.
    view = Utils.findRequiredView(source, R.id.et_estimate_footer, "field 'estimateFooterEditText' and method 'onSelectFooterClicked'");
    target.estimateFooterEditText = Utils.castView(view, R.id.et_estimate_footer, "field 'estimateFooterEditText'", EditText.class);
    footerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSelectFooterClicked();
      }
    });
    target.estimateFooterContentEditText = Utils.findRequiredViewAsType(source, R.id.et_estimate_footer_content, "field 'estimateFooterContentEditText'", EditText.class);
    target.estimateNotesEditText = Utils.findRequiredViewAsType(source, R.id.et_estimate_private_annotations, "field 'estimateNotesEditText'", EditText.class);
    target.estimateHasNoConceptsTextView = Utils.findRequiredViewAsType(source, R.id.tv_estimate_has_no_concepts, "field 'estimateHasNoConceptsTextView'", TextView.class);
    target.estimateLinesRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview_estimate_lines, "field 'estimateLinesRecyclerView'", RecyclerView.class);
    // An InvoiceTotalView type serves as the estimate's total view here.
    target.estimateTotalView = Utils.findRequiredViewAsType(source, R.id.estimate_total_view, "field 'estimateTotalView'", InvoiceTotalView.class);
    target.serieName = Utils.findRequiredViewAsType(source, R.id.serie_name, "field 'serieName'", TextView.class);
    target.serieMask = Utils.findRequiredViewAsType(source, R.id.serie_mask, "field 'serieMask'", TextView.class);
    // From here on the views are bound for their click action only; the activity holds no field
    // for them, so these local fields are their only references.
    view = Utils.findRequiredView(source, R.id.iv_estimate_number_refresh, "method 'onRefreshEstimateNumberClick'");
    refreshNumberView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRefreshEstimateNumberClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_estimate_date_today, "method 'onInvoiceDateTodayClicked'");
    dateTodayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onInvoiceDateTodayClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_client, "method 'onSelectClientClicked'");
    clientLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSelectClientClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_estimate_footer, "method 'onSelectFooterClicked'");
    footerLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSelectFooterClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_estimate_create_footer, "method 'onCreateFooterClicked'");
    createFooterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCreateFooterClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_estimate_clear_valid_date, "method 'onClearValidDateClicked'");
    clearValidDateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClearValidDateClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_add_concept, "method 'onAddConceptClicked'");
    addConceptView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAddConceptClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_otras_opciones, "method 'onOtrasOpcionesTitleClicked'");
    otrasOpcionesView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onOtrasOpcionesTitleClicked();
      }
    });
    // The save button goes through the same debouncing, so quick repeated taps on it are filtered
    // before onSaveClicked is reached.
    view = Utils.findRequiredView(source, R.id.btn_save, "method 'onSaveClicked'");
    saveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSaveClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.serie, "method 'openSeriesDialog'");
    serieView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.openSeriesDialog();
      }
    });
  }

  @Override
  public void unbind() {
    // Copied to a local before the field is cleared so the activity's fields can still be nulled
    // below; the null check makes a second unbind() throw instead of failing on null views.
    CreateEditEstimateActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, activity code that reads any of these 22 fields gets null, so it must not touch
    // views once unbind() has run.
    target.toolbar = null;
    target.globalScrollView = null;
    target.estimateNumberTextInputLayout = null;
    target.estimateNumberEditText = null;
    target.estimateDateTextInputLayout = null;
    target.estimateDateEditText = null;
    target.estimateClientTextInputLayout = null;
    target.estimateClientEditText = null;
    target.retencionTextInputLayout = null;
    target.retencionEditText = null;
    target.otrasOpcionesCardView = null;
    target.otrasOpcionesArrowImageView = null;
    target.otrasOpcionesDivider = null;
    target.estimateValidDateEditText = null;
    target.estimateFooterEditText = null;
    target.estimateFooterContentEditText = null;
    target.estimateNotesEditText = null;
    target.estimateHasNoConceptsTextView = null;
    target.estimateLinesRecyclerView = null;
    target.estimateTotalView = null;
    target.serieName = null;
    target.serieMask = null;

    // Listeners are removed before the views are dropped because each listener holds the activity;
    // a view left with its listener would keep the activity reachable after unbind().
    estimateDateView.setOnClickListener(null);
    estimateDateView = null;
    clientView.setOnClickListener(null);
    clientView = null;
    retencionView.setOnClickListener(null);
    retencionView = null;
    validDateView.setOnClickListener(null);
    validDateView = null;
    footerView.setOnClickListener(null);
    footerView = null;
    refreshNumberView.setOnClickListener(null);
    refreshNumberView = null;
    dateTodayView.setOnClickListener(null);
    dateTodayView = null;
    clientLayoutView.setOnClickListener(null);
    clientLayoutView = null;
    footerLayoutView.setOnClickListener(null);
    footerLayoutView = null;
    createFooterView.setOnClickListener(null);
    createFooterView = null;
    clearValidDateView.setOnClickListener(null);
    clearValidDateView = null;
    addConceptView.setOnClickListener(null);
    addConceptView = null;
    otrasOpcionesView.setOnClickListener(null);
    otrasOpcionesView = null;
    saveView.setOnClickListener(null);
    saveView = null;
    serieView.setOnClickListener(null);
    serieView = null;
  }
}
