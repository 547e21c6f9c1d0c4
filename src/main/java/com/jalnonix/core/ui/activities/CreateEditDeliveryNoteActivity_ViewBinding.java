/*
 * Binds the views of the delivery-note create/edit screen to fields of a
 * CreateEditDeliveryNoteActivity and wires their clicks to its handler methods through
 * ButterKnife. The constructor looks up every id under the source view and fills the activity's
 * fields. For each clickable view it installs a DebouncingOnClickListener and saves the view in
 * this binding. unbind() nulls the fields and detaches those listeners once, and throws on a
 * repeat call. All listeners here are click listeners; no text watchers or focus listeners are
 * attached.
 */
package com.jalnonix.core.ui.activities;

import android.view.View;
import android.widget.Button;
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

/**
 * Two handlers, onSelectClientClicked and onSelectFooterClicked, are each bound to two views, so
 * one saved field per view is needed to detach both.
 */
public class CreateEditDeliveryNoteActivity_ViewBinding implements Unbinder {
    private CreateEditDeliveryNoteActivity target;

    /**
     * Eight of these thirteen views have no activity field, so these references are the only way
     * unbind() can reach them.
     */
    private View deliveryNoteDateView;
    private View clientView;
    private View retencionView;
    private View footerView;
    private View addConceptView;
    private View refreshNumberView;
    private View dateTodayView;
    private View layoutClientView;
    private View layoutFooterView;
    private View createFooterView;
    private View otrasOpcionesView;
    private View saveView;
    private View serieView;

    /**
     * A required lookup throws IllegalStateException naming the field or method when its id is
     * missing, and castView throws when the type differs. The layout must supply every id with a
     * matching type.
     */
    public CreateEditDeliveryNoteActivity_ViewBinding(final CreateEditDeliveryNoteActivity target, View source) {
        // Kept for unbind(); the listeners capture the final parameter instead.
        this.target = target;

        View view;
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.globalScrollView = Utils.findRequiredViewAsType(source, R.id.scrollview, "field 'globalScrollView'", ScrollView.class);
        target.deliveryNoteNumberTextInputLayout = Utils.findRequiredViewAsType(source, R.id.til_delivery_note_number, "field 'deliveryNoteNumberTextInputLayout'", TextInputLayout.class);
        target.deliveryNoteNumberEditText = Utils.findRequiredViewAsType(source, R.id.et_delivery_note_number, "field 'deliveryNoteNumberEditText'", EditText.class);
        target.deliveryNoteDateTextInputLayout = Utils.findRequiredViewAsType(source, R.id.til_delivery_note_date, "field 'deliveryNoteDateTextInputLayout'", TextInputLayout.class);
        // The date field responds to clicks only; no watcher is attached, so text changes produce
        // no callback.
        view = Utils.findRequiredView(source, R.id.et_delivery_note_date, "field 'deliveryNoteDateEditText' and method 'onDeliveryNoteDateClick'");
        target.deliveryNoteDateEditText = Utils.castView(view, R.id.et_delivery_note_date, "field 'deliveryNoteDateEditText'", EditText.class);
        deliveryNoteDateView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onDeliveryNoteDateClick();
            }
        });
        target.deliveryNoteClientTextInputLayout = Utils.findRequiredViewAsType(source, R.id.til_client, "field 'deliveryNoteClientTextInputLayout'", TextInputLayout.class);
        // et_client here and layout_client below both call onSelectClientClicked, so tapping the
        // field or its surrounding layout has the same effect.
        view = Utils.findRequiredView(source, R.id.et_client, "field 'deliveryNoteClientEditText' and method 'onSelectClientClicked'");
        target.deliveryNoteClientEditText = Utils.castView(view, R.id.et_client, "field 'deliveryNoteClientEditText'", EditText.class);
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
        // otrasOpcionesDivider is looked up as a plain View, so any view type is accepted.
        target.otrasOpcionesDivider = Utils.findRequiredView(source, R.id.view_otros_divider, "field 'otrasOpcionesDivider'");
        // et_delivery_note_footer here and layout_delivery_note_footer below both route to
        // onSelectFooterClicked.
        view = Utils.findRequiredView(source, R.id.et_delivery_note_footer, "field 'deliveryNoteFooterEditText' and method 'onSelectFooterClicked'");
        target.deliveryNoteFooterEditText = Utils.castView(view, R.id.et_delivery_note_footer, "field 'deliveryNoteFooterEditText'", EditText.class);
        footerView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSelectFooterClicked();
            }
        });
        target.deliveryNoteFooterContentEditText = Utils.findRequiredViewAsType(source, R.id.et_delivery_note_footer_content, "field 'deliveryNoteFooterContentEditText'", EditText.class);
        target.deliveryNoteNotesEditText = Utils.findRequiredViewAsType(source, R.id.et_delivery_note_private_annotations, "field 'deliveryNoteNotesEditText'", EditText.class);
        target.deliveryNoteHasNoConceptsTextView = Utils.findRequiredViewAsType(source, R.id.tv_delivery_note_has_no_concepts, "field 'deliveryNoteHasNoConceptsTextView'", TextView.class);
        target.deliveryNoteLinesRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview_delivery_note_lines, "field 'deliveryNoteLinesRecyclerView'", RecyclerView.class);
        // delivery_note_total_view must inflate as InvoiceTotalView, or this lookup throws.
        target.deliveryNoteTotalView = Utils.findRequiredViewAsType(source, R.id.delivery_note_total_view, "field 'deliveryNoteTotalView'", InvoiceTotalView.class);
        // button_add_concept is both a field and a click source, so it is also saved in
        // addConceptView.
        view = Utils.findRequiredView(source, R.id.button_add_concept, "field 'button_add_concept' and method 'onAddConceptClicked'");
        target.button_add_concept = Utils.castView(view, R.id.button_add_concept, "field 'button_add_concept'", Button.class);
        addConceptView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onAddConceptClicked();
            }
        });
        target.serieName = Utils.findRequiredViewAsType(source, R.id.serie_name, "field 'serieName'", TextView.class);
        target.serieMask = Utils.findRequiredViewAsType(source, R.id.serie_mask, "field 'serieMask'", TextView.class);
        // From here on the descriptions name only a method: these views get a listener but no
        // activity field.
        view = Utils.findRequiredView(source, R.id.iv_delivery_note_number_refresh, "method 'onRefreshDeliveryNoteNumberClick'");
        refreshNumberView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onRefreshDeliveryNoteNumberClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_delivery_note_date_today, "method 'onDeliveryNoteDateTodayClicked'");
        dateTodayView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onDeliveryNoteDateTodayClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.layout_client, "method 'onSelectClientClicked'");
        layoutClientView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSelectClientClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.layout_delivery_note_footer, "method 'onSelectFooterClicked'");
        layoutFooterView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSelectFooterClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_delivery_note_create_footer, "method 'onCreateFooterClicked'");
        createFooterView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onCreateFooterClicked();
            }
        });
        // The header layout takes clicks for the other-options section; the card, arrow and
        // divider bound above are fields only.
        view = Utils.findRequiredView(source, R.id.layout_otras_opciones, "method 'onOtrasOpcionesTitleClicked'");
        otrasOpcionesView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onOtrasOpcionesTitleClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_save, "method 'onSaveClicked'");
        saveView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSaveClicked();
            }
        });
        // The series view opens the dialog, while serieName and serieMask above are display fields
        // without listeners.
        view = Utils.findRequiredView(source, R.id.serie, "method 'openSeriesDialog'");
        serieView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.openSeriesDialog();
            }
        });
    }

    /**
     * Releases the bindings: it clears the activity's fields, then detaches all thirteen click
     * listeners.
     */
    @Override
    public void unbind() {
        final CreateEditDeliveryNoteActivity target = this.target;
        // After the first call target is null, so a repeat call throws.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // The activity fields are nulled first. The listener removal below uses this binding's own
        // references, which stay valid.
        target.toolbar = null;
        target.globalScrollView = null;
        target.deliveryNoteNumberTextInputLayout = null;
        target.deliveryNoteNumberEditText = null;
        target.deliveryNoteDateTextInputLayout = null;
        target.deliveryNoteDateEditText = null;
        target.deliveryNoteClientTextInputLayout = null;
        target.deliveryNoteClientEditText = null;
        target.retencionTextInputLayout = null;
        target.retencionEditText = null;
        target.otrasOpcionesCardView = null;
        target.otrasOpcionesArrowImageView = null;
        target.otrasOpcionesDivider = null;
        target.deliveryNoteFooterEditText = null;
        target.deliveryNoteFooterContentEditText = null;
        target.deliveryNoteNotesEditText = null;
        target.deliveryNoteHasNoConceptsTextView = null;
        target.deliveryNoteLinesRecyclerView = null;
        target.deliveryNoteTotalView = null;
        target.button_add_concept = null;
        target.serieName = null;
        target.serieMask = null;

        // Each click listener is set to null, so the views no longer hold the anonymous classes
        // and, through them, the activity.
        deliveryNoteDateView.setOnClickListener(null);
        deliveryNoteDateView = null;
        clientView.setOnClickListener(null);
        clientView = null;
        retencionView.setOnClickListener(null);
        retencionView = null;
        footerView.setOnClickListener(null);
        footerView = null;
        addConceptView.setOnClickListener(null);
        addConceptView = null;
        refreshNumberView.setOnClickListener(null);
        refreshNumberView = null;
        dateTodayView.setOnClickListener(null);
        dateTodayView = null;
        // Both client views and both footer views must be cleared. Missing one would leave that
        // handler reachable from the other view.
        layoutClientView.setOnClickListener(null);
        layoutClientView = null;
        layoutFooterView.setOnClickListener(null);
        layoutFooterView = null;
        createFooterView.setOnClickListener(null);
        createFooterView = null;
        otrasOpcionesView.setOnClickListener(null);
        otrasOpcionesView = null;
        saveView.setOnClickListener(null);
        saveView = null;
        // Last of the saved references; once this one is cleared the binding holds no views.
        serieView.setOnClickListener(null);
        serieView = null;
    }
}
