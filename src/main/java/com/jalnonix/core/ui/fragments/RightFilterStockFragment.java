/*
 * Shows a stock filter form and hands user actions to a StockFilterPresenter. onCreateView
 * inflates the layout, binds the views, creates the presenter once, attaches this fragment to it
 * and asks it to load the filter options; after that it hooks up the date end icons. Clicks and
 * text changes arrive through the generated binding and are forwarded to the presenter only when
 * one exists. The overridden view methods read and write the text fields and the reason spinner,
 * and notifyFilterChanged passes a ProductFilter on to the FilterListener given to newInstance.
 */
package com.jalnonix.core.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Spinner;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.jalnonix.core.adapters.StringSpinnerAdapter;
import com.jalnonix.core.presenters.StockFilterPresenter;
import com.jalnonix.core.data.base.AddressFormView;
import com.jalnonix.core.ui.fragments.catalogo.regularizacion.listeners.FilterListener;
import com.jalnonix.core.ui.fragments.catalogo.regularizacion.model.ProductFilter;
import com.jalnonix.core.ui.fragments.datepicker.DatePickerFragment;
import com.jalnonix.core.ui.fragments.datepicker.DatePickerFragment.DateSelectedListener;
import com.google.android.material.textfield.TextInputLayout;
import com.v2msoft.jalnonix.R;

import java.util.List;

/**
 * Implements AddressFormView so the presenter can attach to it. The view fields are filled by
 * RightFilterStockFragment_ViewBinding during onCreateView.
 */
public class RightFilterStockFragment extends BaseProgressFragment implements AddressFormView {

    /**
     * Every bound field is null before onCreateView binds it, so every getter and setter below
     * needs the view to exist before it is called.
     */
    @BindView(R.id.textInputLayoutNombre)
    TextInputLayout textInputLayoutNombre;
    @BindView(R.id.textInputLayoutFamilia)
    TextInputLayout textInputLayoutFamilia;
    @BindView(R.id.textInputLayoutCodigoInterno)
    TextInputLayout textInputLayoutCodigoInterno;
    @BindView(R.id.textInputLayoutCantidadDesde)
    TextInputLayout textInputLayoutCantidadDesde;
    @BindView(R.id.textInputLayoutCantidadHasta)
    TextInputLayout textInputLayoutCantidadHasta;
    @BindView(R.id.textInputLayoutFechaDesde)
    TextInputLayout textInputLayoutFechaDesde;
    @BindView(R.id.textInputLayoutFechaHasta)
    TextInputLayout textInputLayoutFechaHasta;
    @BindView(R.id.spinnerTipoRazon)
    Spinner spinnerTipoRazon;

    @BindView(R.id.buttonAplicar)
    Button buttonAplicar;

    /**
     * Created by initPresenter on the first onCreateView and kept on this instance afterwards. It
     * is null before then, which is why every handler checks it.
     */
    private StockFilterPresenter presenter;
    private FilterListener callback;
    /**
     * Built on the first setReasonTypes call that finds the spinner without an adapter, and reused
     * after that, so a later list does not replace its items.
     */
    private StringSpinnerAdapter tipoRazonAdapter;

    /**
     * The callback lives only in this field and not in the arguments Bundle. An instance the
     * framework recreates through the no-arg constructor has none, and notifyFilterChanged then
     * drops results.
     */
    public static RightFilterStockFragment newInstance(FilterListener callback){
        RightFilterStockFragment fragment = new RightFilterStockFragment();
        fragment.callback = callback;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_right_filter_stock, container, false);

        // Binding happens before initPresenter, so loadFilterOptions can already call setters on
        // existing views.
        ButterKnife.bind(this, view);

        // Runs on every onCreateView, but creates, attaches and loads the presenter only once per
        // fragment instance.
        initPresenter();

        // The end icons clear a date. Clicks on the date text fields and image views reach the
        // @OnClick methods through the binding instead.
        textInputLayoutFechaDesde.setEndIconOnClickListener(this::onFechaDesdeIconClicked);
        textInputLayoutFechaHasta.setEndIconOnClickListener(this::onFechaHastaIconClicked);

        return view;
    }

    private void initPresenter() {
        // The null check stops a recreated view from getting a second presenter, so attachView and
        // loadFilterOptions run just once per instance.
        if (presenter == null) {
            presenter = new StockFilterPresenter();
            presenter.attachView(this);
            presenter.loadFilterOptions();
        }
    }

    @Override
    public void notifyFilterChanged(ProductFilter filter) {
        if(callback != null) {
            callback.onFilterChanged(filter);
        }
    }

    @Override
    public void showDatePicker(String date, DateSelectedListener listener) {
        // A new picker is made for each request, and the date and listener are handed to it.
        // getActivity must be non-null, so this works only while the fragment is attached.
        DatePickerFragment datePicker = new DatePickerFragment();
        datePicker.setDate(date, listener);
        datePicker.show(getActivity().getSupportFragmentManager(), "datePicker");
    }

    /**
     * Each click handler forwards to the presenter only if it exists, so clicks that arrive before
     * initPresenter has run are ignored.
     */
    @OnClick
    void onClickAplicarFiltros() {
        if(presenter != null){
            presenter.applyFilter();
        }
    }

    @OnClick
    void onClickDeleteFiltros() {
        if(presenter != null){
            presenter.resetFilter();
        }
    }

    @OnClick
    void onClickFechaDesde() {
        if(presenter != null) {
            presenter.showFromDatePicker();
        }
    }

    /**
     * The image view next to the from-date field asks the presenter for today's date, while
     * tapping the field itself goes through onClickFechaDesde to the picker.
     */
    @OnClick
    void onClickFechaDesdeImageView() {
        if(presenter != null){
            presenter.setFromDateToday();
        }
    }

    @OnClick
    void onClickFechaHasta() {
        if(presenter != null){
            presenter.showToDatePicker();
        }
    }

    @OnClick
    void onClickFechaHastaImageView() {
        if(presenter != null){
            presenter.setToDateToday();
        }
    }

    /**
     * Any change to the quantity text clears its error, so an error set by setQuantityFromError
     * lasts only until the text changes again.
     */
    @OnTextChanged
    void onTextChangeCantidadDesde(){
        textInputLayoutCantidadDesde.setError(null);
    }

    @OnTextChanged
    void onTextChangeCantidadHasta(){
        textInputLayoutCantidadHasta.setError(null);
    }

    /**
     * Takes a View only to match the end-icon click listener type; the argument is not used.
     */
    private void onFechaDesdeIconClicked(View v) {
        if(presenter != null) {
            presenter.clearFromDate();
        }
    }

    private void onFechaHastaIconClicked(View v) {
        if(presenter != null) {
            presenter.clearToDate();
        }
    }

    @Override
    public void setDateTo(String string) {
        // getEditText returns null when the layout holds no EditText, so these setters and getters
        // assume each layout in the XML wraps one.
        textInputLayoutFechaHasta.getEditText().setText(string);
    }

    @Override
    public String getInternalCode() {
        return textInputLayoutCodigoInterno.getEditText().getText().toString();
    }

    @Override
    public void setProductName(String string) {
        textInputLayoutNombre.getEditText().setText(string);
    }

    @Override
    public void setQuantityToError(String string) {
        textInputLayoutCantidadHasta.setError(string);
    }

    @Override
    public void setFamily(String string) {
        textInputLayoutFamilia.getEditText().setText(string);
    }

    @Override
    public void setQuantityTo(String string) {
        textInputLayoutCantidadHasta.getEditText().setText(string);
    }

    @Override
    public void setQuantityFrom(String string) {
        textInputLayoutCantidadDesde.getEditText().setText(string);
    }

    @Override
    public void setQuantityFromError(String string) {
        textInputLayoutCantidadDesde.setError(string);
    }

    @Override
    public void setDateFrom(String string) {
        textInputLayoutFechaDesde.getEditText().setText(string);
    }

    @Override
    public void setInternalCode(String string) {
        textInputLayoutCodigoInterno.getEditText().setText(string);
    }

    @Override
    public void setReasonTypes(List<String> reasonTypes) {
        // The adapter is set only once. A second call while the spinner already has an adapter
        // leaves its items unchanged.
        if(spinnerTipoRazon.getAdapter() == null) {
            if(tipoRazonAdapter == null){
                tipoRazonAdapter = new StringSpinnerAdapter(getContext(), reasonTypes);
            }

            spinnerTipoRazon.setAdapter(tipoRazonAdapter);
            // The first reason type is selected whenever the adapter is first attached.
            spinnerTipoRazon.setSelection(0);
        }
    }

    @Override
    public int getReasonTypeIndex() {
        // Returns Spinner.INVALID_POSITION, which is -1, when nothing is selected, for example
        // with an empty list.
        return spinnerTipoRazon.getSelectedItemPosition();
    }

    @Override
    public void setReasonTypeIndex(int index) {
        spinnerTipoRazon.setSelection(index);
    }

    @Override
    public String getDateFrom() {
        return textInputLayoutFechaDesde.getEditText().getText().toString();
    }

    @Override
    public String getFamily() {
        return textInputLayoutFamilia.getEditText().getText().toString();
    }

    @Override
    public String getQuantityFrom() {
        return textInputLayoutCantidadDesde.getEditText().getText().toString();
    }

    @Override
    public String getDateTo() {
        return textInputLayoutFechaHasta.getEditText().getText().toString();
    }

    @Override
    public String getQuantityTo() {
        return textInputLayoutCantidadHasta.getEditText().getText().toString();
    }

    @Override
    public String getProductName() {
        return textInputLayoutNombre.getEditText().getText().toString();
    }

    /**
     * Writes the field that getFamily reads.
     */
    @Override
    public void setPhone(String string) {
        textInputLayoutFamilia.getEditText().setText(string);
    }

    /**
     * Writes the field that getDateTo reads.
     */
    @Override
    public void setProvince(String string) {
        textInputLayoutFechaHasta.getEditText().setText(string);
    }
}
