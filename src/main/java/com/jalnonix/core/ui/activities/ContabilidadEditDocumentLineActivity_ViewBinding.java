/*
 * Binds the views of the document-line editing screen to fields of a
 * ContabilidadEditDocumentLineActivity, and routes their clicks, touches, focus changes and text
 * edits to that activity's handler methods through ButterKnife's Utils lookups. The constructor
 * does all the work in one pass over the source view. Each lookup fills an activity field, and
 * where a handler is wanted this object also keeps the view and any TextWatcher in its own fields.
 * unbind() reverses this by clearing the activity's fields and detaching every listener through
 * those saved references, so it must run once after construction; a second call throws.
 */
package com.jalnonix.core.ui.activities;

import android.annotation.SuppressLint;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputLayout;
import com.v2msoft.jalnonix.R;

/**
 * Implements ButterKnife's Unbinder so the activity can release all bindings through one object.
 * The activity owns the view fields filled here, while this binding owns the listeners it
 * installs.
 */
public class ContabilidadEditDocumentLineActivity_ViewBinding implements Unbinder {
    /**
     * Set in the constructor and cleared by unbind(); a null value marks the bindings as already
     * released.
     */
    private ContabilidadEditDocumentLineActivity target;

    /**
     * Each ...View field keeps a view that received a listener, so unbind() can detach it after
     * the matching activity field has been nulled, or when the activity has no field for it at
     * all.
     */
    private View conceptView;
    /**
     * Each TextWatcher is kept next to its view because removeTextChangedListener needs the same
     * instance that was added.
     */
    private TextWatcher conceptTextWatcher;

    private View detailedDescriptionView;

    private View detailedDescriptionViewerView;

    private View editDetailedDescriptionView;

    private View baseImponibleView;
    private TextWatcher baseImponibleTextWatcher;

    private View quantityView;
    private TextWatcher quantityTextWatcher;

    private View vatView;

    private View vatAmountView;
    private TextWatcher vatAmountTextWatcher;

    private View recargoEquivalenciaView;

    private View recargoEquivalenciaAmountView;
    private TextWatcher recargoEquivalenciaAmountTextWatcher;

    private View discountPercentageView;
    private TextWatcher discountPercentageTextWatcher;

    private View stockUnlinkView;

    private View fechaDesdeView;
    private TextWatcher fechaDesdeTextWatcher;

    private View fechaHastaView;
    private TextWatcher fechaHastaTextWatcher;

    private View productIconView;

    private View saveView;

    private View fechaDesdeTodayView;

    private View fechaHastaTodayView;

    /**
     * The WebView gets a raw OnTouchListener with no performClick call, which Android lint's
     * ClickableViewAccessibility check would otherwise flag. findRequiredView and
     * findRequiredViewAsType throw IllegalStateException, with the description string in the
     * message, when an id is absent, and castView throws when the view has another type. The
     * layout must therefore contain every id used below.
     */
    @SuppressLint("ClickableViewAccessibility")
    public ContabilidadEditDocumentLineActivity_ViewBinding(final ContabilidadEditDocumentLineActivity target, View source) {
        // Kept for unbind(). The anonymous listeners capture the final parameter instead, so they
        // keep calling this activity until unbind() removes them.
        this.target = target;

        // Reused for each view that needs both a field and a listener: it is fetched once, cast
        // for the field, then saved in this binding.
        View view;
        target.conceptLinearLayout = Utils.findRequiredViewAsType(source, R.id.conceptLinearLayout, "field 'conceptLinearLayout'", LinearLayout.class);
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.scrollViewEditDocumentLine = Utils.findRequiredViewAsType(source, R.id.testid_scroll_edit_document_line, "field 'scrollViewEditDocumentLine'", ScrollView.class);
        target.conceptTextInputLayout = Utils.findRequiredViewAsType(source, R.id.til_concept, "field 'conceptTextInputLayout'", TextInputLayout.class);
        // The description names both the field and the handler, so a missing et_concept reports
        // both in the exception message.
        view = Utils.findRequiredView(source, R.id.et_concept, "field 'conceptEditText' and method 'onConceptoTextChanged'");
        target.conceptEditText = Utils.castView(view, R.id.et_concept, "field 'conceptEditText'", EditText.class);
        conceptView = view;
        // Only onTextChanged forwards the event. It fires on every edit, including text set from
        // code, and passes nothing, so onConceptoTextChanged must read conceptEditText for the
        // current text.
        conceptTextWatcher = new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                target.onConceptoTextChanged();
            }
        };
        ((TextView) view).addTextChangedListener(conceptTextWatcher);
        view = Utils.findRequiredView(source, R.id.tv_detailed_description, "field 'detailedDescription' and method 'onDetailedDescriptionClick'");
        target.detailedDescription = Utils.castView(view, R.id.tv_detailed_description, "field 'detailedDescription'", TextView.class);
        detailedDescriptionView = view;
        // DebouncingOnClickListener drops a repeat click that arrives before the previous one has
        // been handled, so a fast double tap calls onDetailedDescriptionClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onDetailedDescriptionClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.wv_detailed_description, "field 'detailedDescriptionViewer' and method 'onWebViewDetailedDescriptionClick'");
        target.detailedDescriptionViewer = Utils.castView(view, R.id.wv_detailed_description, "field 'detailedDescriptionViewer'", WebView.class);
        detailedDescriptionViewerView = view;
        // The activity's boolean result is returned as-is. True consumes the touch, so the WebView
        // does not process it; false lets the WebView handle scrolling and taps as usual.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return target.onWebViewDetailedDescriptionClick(v, event);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_edit_detailed_description, "field 'tvEditDetailedDescription' and method 'onTvEditDetailedDescriptionClick'");
        target.tvEditDetailedDescription = Utils.castView(view, R.id.tv_edit_detailed_description, "field 'tvEditDetailedDescription'", TextView.class);
        editDetailedDescriptionView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onTvEditDetailedDescriptionClick();
            }
        });
        target.baseImponibleTextInputLayout = Utils.findRequiredViewAsType(source, R.id.til_base_imponible, "field 'baseImponibleTextInputLayout'", TextInputLayout.class);
        // One lookup serves three bindings: the field, a focus listener and a text watcher.
        view = Utils.findRequiredView(source, R.id.et_base_imponible, "field 'baseImponibleEditText', method 'onBaseImponibleFocusChanged', and method 'onBaseImponibleChanged'");
        target.baseImponibleEditText = Utils.castView(view, R.id.et_base_imponible, "field 'baseImponibleEditText'", EditText.class);
        baseImponibleView = view;
        // Fires both on gaining focus (true) and on losing it (false), and the flag is passed on
        // unchanged.
        view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                target.onBaseImponibleFocusChanged(hasFocus);
            }
        });
        // Runs for every character typed and for any setText, so a handler that rewrites this
        // field from onBaseImponibleChanged is called again by its own write.
        baseImponibleTextWatcher = new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                target.onBaseImponibleChanged();
            }
        };
        ((TextView) view).addTextChangedListener(baseImponibleTextWatcher);
        target.quantityTextInputLayout = Utils.findRequiredViewAsType(source, R.id.til_cantidad, "field 'quantityTextInputLayout'", TextInputLayout.class);
        // Same pattern as the base amount field: a focus flag plus a callback to onQuantityChanged
        // on each edit.
        view = Utils.findRequiredView(source, R.id.et_cantidad, "field 'quantityEditText', method 'onQuantityFocusChanged', and method 'onQuantityChanged'");
        target.quantityEditText = Utils.castView(view, R.id.et_cantidad, "field 'quantityEditText'", EditText.class);
        quantityView = view;
        view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                target.onQuantityFocusChanged(hasFocus);
            }
        });
        quantityTextWatcher = new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                target.onQuantityChanged();
            }
        };
        ((TextView) view).addTextChangedListener(quantityTextWatcher);
        // No watcher is attached, so typing into et_vat triggers no callback here; only clicks
        // reach onVatTextClicked.
        view = Utils.findRequiredView(source, R.id.et_vat, "field 'vatEditText' and method 'onVatTextClicked'");
        target.vatEditText = Utils.castView(view, R.id.et_vat, "field 'vatEditText'", EditText.class);
        vatView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onVatTextClicked();
            }
        });
        target.vatTextInputLayout = Utils.findRequiredViewAsType(source, R.id.til_vat, "field 'vatTextInputLayout'", TextInputLayout.class);
        // The VAT amount gets both focus and text callbacks, like the base amount and quantity,
        // and each of these fields notifies the activity separately.
        view = Utils.findRequiredView(source, R.id.et_vat_amount, "field 'vatAmountEditText', method 'onVatAmountFocusChanged', and method 'onVatAmountTextChanged'");
        target.vatAmountEditText = Utils.castView(view, R.id.et_vat_amount, "field 'vatAmountEditText'", EditText.class);
        vatAmountView = view;
        view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                target.onVatAmountFocusChanged(hasFocus);
            }
        });
        vatAmountTextWatcher = new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                target.onVatAmountTextChanged();
            }
        };
        ((TextView) view).addTextChangedListener(vatAmountTextWatcher);
        target.vatAmountTextInputLayout = Utils.findRequiredViewAsType(source, R.id.til_vat_amount, "field 'vatAmountTextInputLayout'", TextInputLayout.class);
        target.recargoEquivalenciaTextInputLayout = Utils.findRequiredViewAsType(source, R.id.til_recargo_equivalencia, "field 'recargoEquivalenciaTextInputLayout'", TextInputLayout.class);
        // Like the VAT rate, the recargo rate reports clicks only.
        view = Utils.findRequiredView(source, R.id.et_recargo_equivalencia, "field 'recargoEquivalenciaEditText' and method 'onReTextClicked'");
        target.recargoEquivalenciaEditText = Utils.castView(view, R.id.et_recargo_equivalencia, "field 'recargoEquivalenciaEditText'", EditText.class);
        recargoEquivalenciaView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onReTextClicked();
            }
        });
        // The recargo amount mirrors the VAT amount: a focus listener plus a watcher calling
        // onReAmountTextChanged.
        view = Utils.findRequiredView(source, R.id.et_recargo_equivalencia_amount, "field 'recargoEquivalenciaAmountEditText', method 'onReAmountFocusChanged', and method 'onReAmountTextChanged'");
        target.recargoEquivalenciaAmountEditText = Utils.castView(view, R.id.et_recargo_equivalencia_amount, "field 'recargoEquivalenciaAmountEditText'", EditText.class);
        recargoEquivalenciaAmountView = view;
        view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                target.onReAmountFocusChanged(hasFocus);
            }
        });
        recargoEquivalenciaAmountTextWatcher = new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                target.onReAmountTextChanged();
            }
        };
        ((TextView) view).addTextChangedListener(recargoEquivalenciaAmountTextWatcher);
        target.recargoEquivalenciaAmountTextInputLayout = Utils.findRequiredViewAsType(source, R.id.til_recargo_equivalencia_amount, "field 'recargoEquivalenciaAmountTextInputLayout'", TextInputLayout.class);
        // totalTextView is a field only; it has no listener, so this binding does not keep it.
        target.totalTextView = Utils.findRequiredViewAsType(source, R.id.tv_total, "field 'totalTextView'", TextView.class);
        // Although the description names onDiscountFocusChanged, only a TextWatcher is attached.
        // That method runs on each text change, and this view has no focus listener.
        view = Utils.findRequiredView(source, R.id.et_discount_percentage, "field 'et_discount_percentage' and method 'onDiscountFocusChanged'");
        target.et_discount_percentage = Utils.castView(view, R.id.et_discount_percentage, "field 'et_discount_percentage'", EditText.class);
        discountPercentageView = view;
        discountPercentageTextWatcher = new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                target.onDiscountFocusChanged();
            }
        };
        ((TextView) view).addTextChangedListener(discountPercentageTextWatcher);
        target.stockLayout = Utils.findRequiredViewAsType(source, R.id.stockLayout, "field 'stockLayout'", LinearLayout.class);
        target.stockImage = Utils.findRequiredViewAsType(source, R.id.stockImage, "field 'stockImage'", ImageView.class);
        target.stockProductCode = Utils.findRequiredViewAsType(source, R.id.stockProductCode, "field 'stockProductCode'", TextView.class);
        target.stockProductName = Utils.findRequiredViewAsType(source, R.id.stockProductName, "field 'stockProductName'", TextView.class);
        target.stockUnits = Utils.findRequiredViewAsType(source, R.id.stockUnits, "field 'stockUnits'", TextView.class);
        // The cast requires the inflated view to be an AppCompatImageView, or castView throws.
        view = Utils.findRequiredView(source, R.id.stockUnlink, "field 'stockUnlink' and method 'stockUnlinkClick'");
        target.stockUnlink = Utils.castView(view, R.id.stockUnlink, "field 'stockUnlink'", AppCompatImageView.class);
        stockUnlinkView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.stockUnlinkClick();
            }
        });
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
        target.stockTitle = Utils.findRequiredViewAsType(source, R.id.stockTitle, "field 'stockTitle'", TextView.class);
        // stockSeparator is looked up as a plain View, so any view type is accepted.
        target.stockSeparator = Utils.findRequiredView(source, R.id.stockSeparator, "field 'stockSeparator'");
        target.cardViewPrestacionServicio = Utils.findRequiredViewAsType(source, R.id.cardViewPrestacionServicio, "field 'cardViewPrestacionServicio'", CardView.class);
        target.textInputLayoutFechaDesde = Utils.findRequiredViewAsType(source, R.id.textInputLayoutFechaDesde, "field 'textInputLayoutFechaDesde'", TextInputLayout.class);
        // Clicks go to onEditTextFechaDesdeClick, and each text change, including text set from
        // code, reaches onEditTextFechaDesdeTextChanged.
        view = Utils.findRequiredView(source, R.id.editTextFechaDesde, "field 'editTextFechaDesde', method 'onEditTextFechaDesdeClick', and method 'onEditTextFechaDesdeTextChanged'");
        target.editTextFechaDesde = Utils.castView(view, R.id.editTextFechaDesde, "field 'editTextFechaDesde'", EditText.class);
        fechaDesdeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onEditTextFechaDesdeClick();
            }
        });
        fechaDesdeTextWatcher = new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                target.onEditTextFechaDesdeTextChanged();
            }
        };
        ((TextView) view).addTextChangedListener(fechaDesdeTextWatcher);
        target.textInputLayoutFechaHasta = Utils.findRequiredViewAsType(source, R.id.textInputLayoutFechaHasta, "field 'textInputLayoutFechaHasta'", TextInputLayout.class);
        // The end date mirrors the start date: a click listener plus a text watcher.
        view = Utils.findRequiredView(source, R.id.editTextFechaHasta, "field 'editTextFechaHasta', method 'onEditTextFechaHastaClick', and method 'onEditTextFechaHastaTextChanged'");
        target.editTextFechaHasta = Utils.castView(view, R.id.editTextFechaHasta, "field 'editTextFechaHasta'", EditText.class);
        fechaHastaView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onEditTextFechaHastaClick();
            }
        });
        fechaHastaTextWatcher = new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                target.onEditTextFechaHastaTextChanged();
            }
        };
        ((TextView) view).addTextChangedListener(fechaHastaTextWatcher);
        // iv_product has no activity field. productIconView is the only reference kept to it, and
        // it exists so that unbind() can detach the listener.
        view = Utils.findRequiredView(source, R.id.iv_product, "method 'onProductIconClicked'");
        productIconView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onProductIconClicked();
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
        // The two "today" icons each have their own handler, separate from the date fields' click
        // handlers.
        view = Utils.findRequiredView(source, R.id.imageViewFechaDesdeToday, "method 'onImageViewFechaDesdeTodayClick'");
        fechaDesdeTodayView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onImageViewFechaDesdeTodayClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.imageViewFechaHastaToday, "method 'onImageViewFechaHastaTodayClick'");
        fechaHastaTodayView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onImageViewFechaHastaTodayClick();
            }
        });
    }

    /**
     * Releases what the constructor set up; after this the activity's view fields are null and no
     * listener calls the activity.
     */
    @Override
    public void unbind() {
        final ContabilidadEditDocumentLineActivity target = this.target;
        // A second call finds target null and throws, so callers must unbind exactly once.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared before anything else, so the binding counts as released even if a later step
        // throws.
        this.target = null;

        // Drops the activity's references to its views; from here on any read of these fields
        // yields null.
        target.conceptLinearLayout = null;
        target.toolbar = null;
        target.scrollViewEditDocumentLine = null;
        target.conceptTextInputLayout = null;
        target.conceptEditText = null;
        target.detailedDescription = null;
        target.detailedDescriptionViewer = null;
        target.tvEditDetailedDescription = null;
        target.baseImponibleTextInputLayout = null;
        target.baseImponibleEditText = null;
        target.quantityTextInputLayout = null;
        target.quantityEditText = null;
        target.vatEditText = null;
        target.vatTextInputLayout = null;
        target.vatAmountEditText = null;
        target.vatAmountTextInputLayout = null;
        target.recargoEquivalenciaTextInputLayout = null;
        target.recargoEquivalenciaEditText = null;
        target.recargoEquivalenciaAmountEditText = null;
        target.recargoEquivalenciaAmountTextInputLayout = null;
        target.totalTextView = null;
        target.et_discount_percentage = null;
        target.stockLayout = null;
        target.stockImage = null;
        target.stockProductCode = null;
        target.stockProductName = null;
        target.stockUnits = null;
        target.stockUnlink = null;
        target.progressBar = null;
        target.stockTitle = null;
        target.stockSeparator = null;
        target.cardViewPrestacionServicio = null;
        target.textInputLayoutFechaDesde = null;
        target.editTextFechaDesde = null;
        target.textInputLayoutFechaHasta = null;
        target.editTextFechaHasta = null;

        ((TextView) conceptView).removeTextChangedListener(conceptTextWatcher);
        // The watcher was removed with the same instance that was added. Clearing the field
        // afterwards lets the anonymous class, and the activity it captures, be released.
        conceptTextWatcher = null;
        conceptView = null;

        // Passing null detaches the listener. The saved view is used because the activity field
        // was already cleared above.
        detailedDescriptionView.setOnClickListener(null);
        detailedDescriptionView = null;

        detailedDescriptionViewerView.setOnTouchListener(null);
        detailedDescriptionViewerView = null;

        editDetailedDescriptionView.setOnClickListener(null);
        editDetailedDescriptionView = null;

        ((TextView) baseImponibleView).removeTextChangedListener(baseImponibleTextWatcher);
        baseImponibleTextWatcher = null;
        // Views with two listeners need both detached: the watcher above and the focus listener
        // here.
        baseImponibleView.setOnFocusChangeListener(null);
        baseImponibleView = null;

        ((TextView) quantityView).removeTextChangedListener(quantityTextWatcher);
        quantityTextWatcher = null;
        quantityView.setOnFocusChangeListener(null);
        quantityView = null;

        vatView.setOnClickListener(null);
        vatView = null;

        ((TextView) vatAmountView).removeTextChangedListener(vatAmountTextWatcher);
        vatAmountTextWatcher = null;
        vatAmountView.setOnFocusChangeListener(null);
        vatAmountView = null;

        recargoEquivalenciaView.setOnClickListener(null);
        recargoEquivalenciaView = null;

        ((TextView) recargoEquivalenciaAmountView).removeTextChangedListener(recargoEquivalenciaAmountTextWatcher);
        recargoEquivalenciaAmountTextWatcher = null;
        recargoEquivalenciaAmountView.setOnFocusChangeListener(null);
        recargoEquivalenciaAmountView = null;

        ((TextView) discountPercentageView).removeTextChangedListener(discountPercentageTextWatcher);
        discountPercentageTextWatcher = null;
        // The discount view had only a watcher, so nothing else needs resetting.
        discountPercentageView = null;

        stockUnlinkView.setOnClickListener(null);
        stockUnlinkView = null;

        ((TextView) fechaDesdeView).removeTextChangedListener(fechaDesdeTextWatcher);
        fechaDesdeTextWatcher = null;
        // The date fields drop both their watcher and their click listener.
        fechaDesdeView.setOnClickListener(null);
        fechaDesdeView = null;

        ((TextView) fechaHastaView).removeTextChangedListener(fechaHastaTextWatcher);
        fechaHastaTextWatcher = null;
        fechaHastaView.setOnClickListener(null);
        fechaHastaView = null;

        // Views with no activity field can be reached here only through this binding's saved
        // references.
        productIconView.setOnClickListener(null);
        productIconView = null;

        saveView.setOnClickListener(null);
        saveView = null;

        fechaDesdeTodayView.setOnClickListener(null);
        fechaDesdeTodayView = null;

        fechaHastaTodayView.setOnClickListener(null);
        fechaHastaTodayView = null;
    }
}
