/*
 * Form screen for one stock adjustment, driven by a StockRegularizePresenter that calls the
 * ClientFormView setters here to fill, lock and flag fields. User input flows the other way:
 * quantity and comment text, the reason spinner position and save or search clicks are forwarded
 * to the presenter. The presenter is created in a factory method, optionally preloaded with a
 * product, the loaded-with-product flag and a save listener, and is reattached when onCreateView
 * binds the views. On rotation, the presenter writes and reads its own state through the
 * saved-instance bundle. A product is chosen in a ProductPickerFragment that reports back through
 * onProductSelected.
 */
package com.jalnonix.core.ui.fragments.catalogo.regularizacion;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.jalnonix.core.adapters.StringSpinnerAdapter;
import com.jalnonix.core.api.models.product.Product;
import com.jalnonix.core.data.base.ClientFormView;
import com.jalnonix.core.dialogs.DialogUtils;
import com.jalnonix.core.presenters.StockRegularizePresenter;
import com.jalnonix.core.ui.fragments.BaseProgressFragment;
import com.jalnonix.core.ui.fragments.catalogo.products.ProductPickerFragment;
import com.jalnonix.core.ui.fragments.catalogo.products.callbacks.OnStockSavedListener;
import com.jalnonix.core.ui.fragments.catalogo.regularizacion.listeners.ProductListener;
import com.google.android.material.textfield.TextInputLayout;
import com.v2msoft.jalnonix.R;

import java.util.List;

/**
 * Fragment form screen to perform stock updates of a product.
 * */
public class NewRegularizacionStockFragment extends BaseProgressFragment implements ClientFormView,
        ProductListener {

    /**
     * The view fields below are set by the generated binding in onCreateView and nulled again by
     * its unbind; the setters dereference them with no null check, so they may only run while the
     * view is bound.
     */
    @BindView(R.id.textInputLayouArticulo)
    TextInputLayout textInputLayouArticulo;

    @BindView(R.id.imageViewFindArticulo)
    ImageView imageViewFindArticulo;

    @BindView(R.id.textInputLayoutCantidad)
    TextInputLayout textInputLayoutCantidad;

    @BindView(R.id.textInputLayoutComentarios)
    TextInputLayout textInputLayoutComentarios;

    @BindView(R.id.spinnerRazonRegularizacion)
    Spinner spinnerRazonRegularizacion;

    @BindView(R.id.linearStockActual)
    LinearLayout linearStockActual;

    @BindView(R.id.dividerStockActual)
    View dividerStockActual;

    @BindView(R.id.textInputLayoutStockActual)
    TextInputLayout textInputLayoutStockActual;

    /* Attributes
    * ----------------------------------------------------------------------------------------
    * */
    private StockRegularizePresenter presenter;
    private OnStockSavedListener listener;
    /**
     * Built once from the first reasons list and then reused, so after the view is recreated the
     * spinner gets this same adapter and its original items, not a new list.
     */
    private StringSpinnerAdapter reasonAdapter;

    /**
     * Called from onStart after the superclass call; does nothing if the presenter was never created.
     */
    private void stopPresenter() {
        if (presenter != null) presenter.updateView();
    }

    /* Creation
    * ----------------------------------------------------------------------------------------
    * */
    public static NewRegularizacionStockFragment newInstance() {
        NewRegularizacionStockFragment fragment = new NewRegularizacionStockFragment();
        // The presenter is attached before any view exists. onCreateView calls initPresenter again, which
        // keeps this instance and only attaches the view again.
        fragment.initPresenter();

        return fragment;
    }

    /**
     * Factory for the form opened on a known product; the listener is the one notifySaved reaches.
     */
    public static NewRegularizacionStockFragment newInstanceForProduct(Product product,
                                                                       OnStockSavedListener listener){
        NewRegularizacionStockFragment fragment = new NewRegularizacionStockFragment();
        fragment.initPresenter();
        // The product and the loaded-with-product flag are set before inflation. The listener is
        // held only until onDestroy clears it.
        fragment.presenter.setProduct(product);
        fragment.presenter.setLoadedWithProduct(true);
        fragment.listener = listener;

        return fragment;
    }

    /**
     * Runs twice for each fragment, once in a factory method and once in onCreateView, so
     * attachView is called on the same presenter both times.
     */
    private void initPresenter() {
        // Keeps an existing presenter so state set by the factory methods survives the second call
        // from onCreateView.
        if (presenter == null) presenter = new StockRegularizePresenter();
        presenter.attachView(this);
    }

    /* Initialization
     * ----------------------------------------------------------------------------------------
     * */
    @Override
    public void setProductHint(String hint) {
        textInputLayouArticulo.setHint(hint);
    }

    /**
     * Clickable, focusable and focusable-in-touch-mode all move together; setQuantityEditable
     * follows the same pattern for the quantity field.
     */
    @Override
    public void setCommentsEditable(boolean editable) {
        textInputLayoutComentarios.getEditText().setClickable(editable);
        textInputLayoutComentarios.getEditText().setFocusableInTouchMode(editable);
        textInputLayoutComentarios.getEditText().setFocusable(editable);
    }

    @Override
    public void setCurrentStockVisible(boolean visible) {
        linearStockActual.setVisibility(visible ? View.VISIBLE : View.GONE);
        dividerStockActual.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Only the clickable flag of the article field changes here; onClickArticuloText reads that
     * flag to decide whether a tap starts the product search.
     */
    @Override
    public void setProductClickable(boolean clickable) {
        textInputLayouArticulo.getEditText().setClickable(clickable);
    }

    @Override
    public void setReasonClickable(boolean clickable) {
        spinnerRazonRegularizacion.setClickable(clickable);
    }

    @Override
    public void setCurrentStock(String stock) {
        textInputLayoutStockActual.getEditText().setText(stock);
    }

    @Override
    public void setProductError(String error) {
        textInputLayouArticulo.setError(error);
    }

    @Override
    public void setFindProductVisible(boolean visible) {
        imageViewFindArticulo.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Takes effect only when the spinner has no adapter yet, so repeated calls on the same view
     * leave the list and selection alone; after view recreation the new spinner has none, so the
     * kept adapter and saved position are put back.
     */
    @Override
    public void setReasons(List<String> reasons) {
        if (spinnerRazonRegularizacion.getAdapter() == null) {
            if(reasonAdapter == null) {
                reasonAdapter = new StringSpinnerAdapter(getContext(), reasons);
            }
            spinnerRazonRegularizacion.setAdapter(reasonAdapter);
            if(presenter != null){
                // Restores the reason position the presenter kept from the spinner listener set in
                // onCreateView.
                spinnerRazonRegularizacion.setSelection(presenter.getReasonSpinnerPosition());
            }
        }
    }

    @Override
    public void setProductName(String name) {
        textInputLayouArticulo.getEditText().setText(name);
    }

    @Override
    public void setQuantityError(String error) {
        textInputLayoutCantidad.setError(error);
    }

    @Override
    public void setQuantityEditable(boolean editable) {
        textInputLayoutCantidad.getEditText().setClickable(editable);
        textInputLayoutCantidad.getEditText().setFocusableInTouchMode(editable);
        textInputLayoutCantidad.getEditText().setFocusable(editable);
    }

    /**
     * actionBar comes from the base class; if it or the presenter is missing the title stays as it
     * was.
     */
    public void refreshTitle() {
       if(actionBar != null && presenter != null){
           actionBar.setTitle(presenter.getTitle());
       }
    }

    /* Implementation
     * -----------------------------------------------------------------------------------------
     * */

    @OnTextChanged(R.id.editTextCantidad)
    public void onTextCantidadChanged(CharSequence text){
        // Receives the full current text of the quantity field on every change, not just the
        // inserted characters, and passes it unparsed.
        if(presenter != null)presenter.setAmount(text);
    }

    @OnTextChanged(R.id.editTextComentarios)
    public void onTextComentariosChanged(CharSequence text){
        if(presenter != null)presenter.setComments(text);
    }

    /**
     * Bound to the same field as onTextCantidadChanged; the binding calls that method first and
     * this one second, so any quantity error is cleared on each edit.
     */
    @OnTextChanged(R.id.editTextCantidad)
    void onTextChangedCantidad(){
        textInputLayoutCantidad.setError(null);
    }

    @OnClick(R.id.buttonSave)
    void onClickSave(){
        if(presenter != null){
            presenter.saveOperation();
        }
    }

    @Override
    public int getSelectedReasonIndex() {
        // Returns Spinner's INVALID_POSITION, -1, when nothing is selected, for example before
        // setReasons has installed an adapter.
        return spinnerRazonRegularizacion.getSelectedItemPosition();
    }

    @Override
    public String getQuantity() {
        // Returns the raw field text, which may be empty; no trimming or number parsing happens
        // here.
        return textInputLayoutCantidad.getEditText().getText().toString();
    }

    @Override
    public void setQuantity(String quantity) {
        textInputLayoutCantidad.getEditText().setText(quantity);
    }

    @Override
    public void hideProgressIndicator() {
        super.stopLoading();
    }

    @Override
    public void showProgressIndicator() {
        super.startLoading();
    }

    @OnClick(R.id.editTextArticulo)
    void onClickArticuloText(View view){
        // Only continues while the article field is clickable, which setProductClickable controls.
        if(view.isClickable())onClickFindArticulo();
    }

    /**
     * Reached both from the search icon and from a tap on a clickable article field; what follows
     * is left to the presenter's onCancel.
     */
    @OnClick(R.id.imageViewFindArticulo)
    void onClickFindArticulo(){
        if(presenter != null)presenter.onCancel();
    }
    @Override
    public void notifySaved() {
       // The listener is null when opened through newInstance or after onDestroy has run.
       if(listener != null){
           listener.onSaved();
       }
    }

    @Override
    public void showErrorDialog(String message) {
        // getString needs the fragment attached to a context, so this must not run after
        // detachment.
        DialogUtils.showMessage(getString(R.string.Atencion), message, getContext());
    }

    @Override
    public void goBack() {
        // Pops the top entry of the back stack that holds this fragment, returning to the screen
        // below it.
        FragmentManager manager = getParentFragmentManager();
        if(manager != null)manager.popBackStack();
    }

    @Override
    public void openProductPicker() {
        // Passes this fragment, which implements ProductListener, to the picker, so the chosen
        // product comes back through onProductSelected.
        showFragmentInMain(ProductPickerFragment.newInstance(this));
    }

    @Override
    public void onProductSelected(Product product) {
        if(presenter != null){
            // The product is stored on the presenter before onDetach is called on it.
            presenter.setProduct(product);
            presenter.onDetach();
        }
    }

    /* Life cycle
     * -----------------------------------------------------------------------------------------
     * */

    @Override
    public void onResume() {
        super.onResume();
        // Runs each time onResume runs, after the superclass call.
        refreshTitle();
    }

    @Override
    public void onStart() {
        super.onStart();
        stopPresenter();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

        // Paired with restoreState in onViewStateRestored; the presenter decides which keys it
        // writes.
        if (presenter != null) presenter.saveState(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After this, notifySaved does nothing, so the caller's listener is not kept past the
        // fragment's end.
        listener = null;
    }

    @Override
    public void onViewStateRestored(Bundle bundle) {
        super.onViewStateRestored(bundle);

        // bundle is null when there is no saved state, and it is passed to restoreState as is.
        if (presenter != null) presenter.restoreState(bundle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view =  inflater.inflate(R.layout.fragment_new_regularizacion_stock, container, false);
        // Must come before the spinner listener is set, since spinnerRazonRegularizacion stays
        // null until bound.
        ButterKnife.bind(this, view);

        setHasOptionsMenu(true);

        initPresenter();

        spinnerRazonRegularizacion.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if(presenter != null){
                    // Each selection is written back so setReasons can restore it when the view is
                    // recreated.
                    presenter.setReasonSpinnerPosition(position);
                }
            }

            // Losing the selection leaves the position stored on the presenter unchanged.
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        return view;
    }
}
