/*
 * Binds RightFilterStockFragment to its inflated filter layout and undoes that binding. The
 * constructor stores the seven input layouts, the spinner and the apply button in the fragment's
 * fields. It attaches debounced click listeners to the apply and delete buttons and to both date
 * image views and date edit texts, and adds a TextWatcher to each quantity edit text. Each view
 * that got a listener or watcher is remembered here, together with the watcher instances, so
 * unbind can detach them after nulling the fragment's fields. unbind works once and throws on a
 * second call.
 */
package com.jalnonix.core.ui.fragments;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputLayout;
import com.v2msoft.jalnonix.R;

/**
 * Defines how the values bind from code to view for fragment_right_filter_stock
 */
public class RightFilterStockFragment_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, and the null check at the top of unbind relies on that.
     */
    private RightFilterStockFragment target;

    /**
     * Apart from buttonAplicar, none of these views has a field on the fragment, so these are the
     * only references left for detaching their listeners.
     */
    private View viewButtonAplicar;
    private View viewButtonBorrar;
    private View viewImageFechaDesde;
    private View viewEditFechaDesde;
    private View viewImageFechaHasta;
    private View viewEditFechaHasta;
    private View viewEditCantidadDesde;
    /**
     * Kept so unbind can remove this exact watcher instance, since removeTextChangedListener
     * matches by object.
     */
    private TextWatcher textWatcherCantidadDesde;
    private View viewEditCantidadHasta;
    private TextWatcher textWatcherCantidadHasta;

    /**
     * Every id must exist in source with the cast type. Butterknife's Utils throws
     * IllegalStateException at the first missing or mistyped view, and views bound before it stay
     * assigned.
     */
    public RightFilterStockFragment_ViewBinding(final RightFilterStockFragment target, View source) {
        this.target = target;
        View view;
        target.textInputLayoutNombre = Utils.findRequiredViewAsType(source, R.id.textInputLayoutNombre, "field 'textInputLayoutNombre'", TextInputLayout.class);
        target.textInputLayoutFamilia = Utils.findRequiredViewAsType(source, R.id.textInputLayoutFamilia, "field 'textInputLayoutFamilia'", TextInputLayout.class);
        target.textInputLayoutCodigoInterno = Utils.findRequiredViewAsType(source, R.id.textInputLayoutCodigoInterno, "field 'textInputLayoutCodigoInterno'", TextInputLayout.class);
        target.textInputLayoutCantidadDesde = Utils.findRequiredViewAsType(source, R.id.textInputLayoutCantidadDesde, "field 'textInputLayoutCantidadDesde'", TextInputLayout.class);
        target.textInputLayoutCantidadHasta = Utils.findRequiredViewAsType(source, R.id.textInputLayoutCantidadHasta, "field 'textInputLayoutCantidadHasta'", TextInputLayout.class);
        target.textInputLayoutFechaDesde = Utils.findRequiredViewAsType(source, R.id.textInputLayoutFechaDesde, "field 'textInputLayoutFechaDesde'", TextInputLayout.class);
        target.textInputLayoutFechaHasta = Utils.findRequiredViewAsType(source, R.id.textInputLayoutFechaHasta, "field 'textInputLayoutFechaHasta'", TextInputLayout.class);
        target.spinnerTipoRazon = Utils.findRequiredViewAsType(source, R.id.spinnerTipoRazon, "field 'spinnerTipoRazon'", Spinner.class);
        // The apply button is the only clickable view that also fills a fragment field.
        view = Utils.findRequiredView(source, R.id.buttonAplicar, "field 'buttonAplicar' and method 'onClickAplicarFiltros'");
        target.buttonAplicar = Utils.castView(view, R.id.buttonAplicar, "field 'buttonAplicar'", Button.class);
        viewButtonAplicar = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickAplicarFiltros();
            }
        });
        // The delete button, the date image views and the date edit texts are found only to attach
        // listeners; no fragment field receives them.
        view = Utils.findRequiredView(source, R.id.buttonBorrar, "method 'onClickDeleteFiltros'");
        viewButtonBorrar = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickDeleteFiltros();
            }
        });
        view = Utils.findRequiredView(source, R.id.imageViewFechaDesde, "method 'onClickFechaDesdeImageView'");
        viewImageFechaDesde = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickFechaDesdeImageView();
            }
        });
        // A click on the from-date edit text calls onClickFechaDesde, while the image view beside
        // it calls onClickFechaDesdeImageView, so the two reach different presenter actions.
        view = Utils.findRequiredView(source, R.id.editTextFechaDesde, "method 'onClickFechaDesde'");
        viewEditFechaDesde = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickFechaDesde();
            }
        });
        view = Utils.findRequiredView(source, R.id.imageViewFechaHasta, "method 'onClickFechaHastaImageView'");
        viewImageFechaHasta = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickFechaHastaImageView();
            }
        });
        view = Utils.findRequiredView(source, R.id.editTextFechaHasta, "method 'onClickFechaHasta'");
        viewEditFechaHasta = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickFechaHasta();
            }
        });
        // The quantity view is cast to TextView when the watcher is added, so the layout must use
        // a TextView subclass here, such as an EditText, or the cast throws.
        view = Utils.findRequiredView(source, R.id.editTextCantidadDesde, "method 'onTextChangeCantidadDesde'");
        viewEditCantidadDesde = view;
        // Only onTextChanged is forwarded. It fires for typing and for setText calls from code
        // alike, so the fragment clears the field's error in both cases.
        textWatcherCantidadDesde = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
                target.onTextChangeCantidadDesde();
            }

            @Override
            public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
            }

            @Override
            public void afterTextChanged(Editable p0) {
            }
        };
        ((TextView) view).addTextChangedListener(textWatcherCantidadDesde);
        // Same set-up for the to-quantity field, with its own watcher instance so each field
        // clears only its own error.
        view = Utils.findRequiredView(source, R.id.editTextCantidadHasta, "method 'onTextChangeCantidadHasta'");
        viewEditCantidadHasta = view;
        textWatcherCantidadHasta = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
                target.onTextChangeCantidadHasta();
            }

            @Override
            public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
            }

            @Override
            public void afterTextChanged(Editable p0) {
            }
        };
        ((TextView) view).addTextChangedListener(textWatcherCantidadHasta);
    }

    /**
     * Runs in three steps: fragment fields first, then click listeners, then watchers. The
     * remembered views are needed for the last two steps because the fragment never held most of
     * them.
     */
    @Override
    public void unbind() {
        RightFilterStockFragment target = this.target;
        // A second unbind finds target null and throws rather than passing silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.textInputLayoutNombre = null;
        target.textInputLayoutFamilia = null;
        target.textInputLayoutCodigoInterno = null;
        target.textInputLayoutCantidadDesde = null;
        target.textInputLayoutCantidadHasta = null;
        target.textInputLayoutFechaDesde = null;
        target.textInputLayoutFechaHasta = null;
        target.spinnerTipoRazon = null;
        target.buttonAplicar = null;

        // Removing the listener releases the anonymous listener, and through it the captured
        // fragment, from the view before the reference is dropped.
        viewButtonAplicar.setOnClickListener(null);
        viewButtonAplicar = null;
        viewButtonBorrar.setOnClickListener(null);
        viewButtonBorrar = null;
        viewImageFechaDesde.setOnClickListener(null);
        viewImageFechaDesde = null;
        viewEditFechaDesde.setOnClickListener(null);
        viewEditFechaDesde = null;
        viewImageFechaHasta.setOnClickListener(null);
        viewImageFechaHasta = null;
        viewEditFechaHasta.setOnClickListener(null);
        viewEditFechaHasta = null;
        ((TextView) viewEditCantidadDesde).removeTextChangedListener(textWatcherCantidadDesde);
        // The watcher was removed just above using this same instance; only after that is the
        // reference dropped.
        textWatcherCantidadDesde = null;
        viewEditCantidadDesde = null;
        ((TextView) viewEditCantidadHasta).removeTextChangedListener(textWatcherCantidadHasta);
        textWatcherCantidadHasta = null;
        viewEditCantidadHasta = null;
    }
}
