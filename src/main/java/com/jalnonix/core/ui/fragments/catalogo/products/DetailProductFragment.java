/*
 * Shows a product form for creating or editing a product and acts as a passive view for
 * ProductDetailPresenter. Widget events (typing, focus changes, switches, clicks, speed-dial
 * actions, dialog choices) are forwarded to the presenter, which holds the form state and calls
 * back into the many setters and getters here to fill fields, show errors, toggle visibility and
 * lock fields. The static factories create and configure the presenter before any view exists;
 * onCreateView then inflates the layout the presenter picks, binds widgets with ButterKnife and
 * attaches the presenter. onStart rebinds the presenter to the view, onResume registers a back
 * handler with MainActivity and onPause removes it, so only the resumed detail screen receives
 * back presses. Most handlers check the presenter for null before forwarding.
 */
package com.jalnonix.core.ui.fragments.catalogo.products;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;
import butterknife.OnFocusChange;
import butterknife.OnItemSelected;
import butterknife.OnTextChanged;

import com.jalnonix.core.adapters.RecargoEquivalenciaListAdapter;
import com.jalnonix.core.adapters.UnitTypeAdapter;
import com.jalnonix.core.adapters.VatListAdapter;
import com.jalnonix.core.api.models.product.CategoryFamilyProduct;
import com.jalnonix.core.api.models.product.Product;
import com.jalnonix.core.api.models.product.UnitType;
import com.jalnonix.core.api.models.user.ReType;
import com.jalnonix.core.api.models.user.VatType;
import com.jalnonix.core.dialogs.DialogUtils;
import com.jalnonix.core.presenters.ProductDetailPresenter;
import com.jalnonix.core.data.base.ProductFormView;
import com.jalnonix.core.ui.activities.MainActivity;
import com.jalnonix.core.ui.fragments.BaseProgressFragment;
import com.jalnonix.core.ui.fragments.catalogo.products.callbacks.CategoryFamilyView;
import com.jalnonix.core.ui.fragments.catalogo.products.callbacks.OnStockSavedListener;
import com.jalnonix.core.ui.fragments.catalogo.regularizacion.NewRegularizacionStockFragment;
import com.google.android.material.textfield.TextInputLayout;
import com.leinardi.android.speeddial.SpeedDialActionItem;
import com.leinardi.android.speeddial.SpeedDialOverlayLayout;
import com.leinardi.android.speeddial.SpeedDialView;
import com.v2msoft.jalnonix.R;

import java.util.List;

/**
 * Implements ProductFormView so the presenter can drive every widget, OnCheckedChangeListener for
 * the two switches wired by hand in onCreateView, CategoryFamilyView so the family screen it opens
 * can report results back through showFamilies and showFamilyChildren, and OnStockSavedListener so
 * a stock regularization screen can trigger a reload through onSaved.
 */
public class DetailProductFragment extends BaseProgressFragment implements ProductFormView, CompoundButton.OnCheckedChangeListener, CategoryFamilyView, OnStockSavedListener {


    /**
     * Created by a factory method or, failing that, by onCreateView; initPresenter reuses an
     * existing instance, so form state held here survives the fragment's view being destroyed and
     * rebuilt.
     */
    private ProductDetailPresenter presenter;
    /**
     * Built on the first showUnitTypes call and then kept; once the spinner has an adapter, later
     * lists passed to showUnitTypes are not applied.
     */
    private UnitTypeAdapter unitTypeAdapter;
    /**
     * Captured in onCreateView right after binding, before anything can clear it, so
     * setUnitTypeEnabled can put the original background back when the spinner is re-enabled.
     */
    private Drawable spinnerBackground;

    @BindView(R.id.spinnerTipoUnidad)
    Spinner spinnerTipoUnidad;
    @BindView(R.id.scrollView)
    ScrollView scrollView;

    @BindView(R.id.speedDialOverlayLayout)
    SpeedDialOverlayLayout speedDialOverlayLayout;
    @BindView(R.id.speedDialView)
    SpeedDialView speedDialView;

    @BindView(R.id.textViewAlarmaStock)
    android.widget.TextView textViewAlarmaStock;
    @BindView(R.id.textViewControlStockActivo)
    android.widget.TextView textViewControlStockActivo;
    @BindView(R.id.textViewVenderSinStock)
    android.widget.TextView textViewVenderSinStock;


    @BindView(R.id.checkBoxProductoVisible)
    CheckBox checkBoxProductoVisible;


    @BindView(R.id.imageViewAddFamily)
    ImageView imageViewFamily;
    @BindView(R.id.imageViewRegularizarStock)
    ImageView imageViewRegularizarStock;
    @BindView(R.id.textInputLayoutName)
    TextInputLayout textInputLayoutName;
    @BindView(R.id.textInputLayoutCodigoProducto)
    TextInputLayout textInputLayoutCodigoProducto;
    @BindView(R.id.textInputLayoutDescripcion)
    TextInputLayout textInputLayoutDescripcion;
    @BindView(R.id.textInputLayoutFamilia)
    TextInputLayout textInputLayoutFamilia;
    @BindView(R.id.textInputLayoutNotasPrivadas)
    TextInputLayout textInputLayoutNotasPrivadas;
    @BindView(R.id.textInputLayoutPVP)
    TextInputLayout textInputLayoutPVP;
    @BindView(R.id.textInputLayoutPVPCoste)
    TextInputLayout textInputLayoutPVPCoste;
    @BindView(R.id.textInputLayoutPrecioUnitario)
    TextInputLayout textInputLayoutPrecioUnitario;
    @BindView(R.id.textInputLayoutPorcentajeVAT)
    TextInputLayout textInputLayoutPorcentajeVAT;
    @BindView(R.id.textInputLayoutPorcentajeVATCoste)
    TextInputLayout textInputLayoutPorcentajeVATCoste;
    @BindView(R.id.textInputLayoutPorcentajeRE)
    TextInputLayout textInputLayoutPorcentajeRE;
    @BindView(R.id.textInputLayoutPorcentajeRECoste)
    TextInputLayout textInputLayoutPorcentajeRECoste;
    @BindView(R.id.textInputLayoutPrecioDescontado)
    TextInputLayout textInputLayoutPrecioDescontado;
    @BindView(R.id.textInputLayoutPorcentajeDescuento)
    TextInputLayout textInputLayoutPorcentajeDescuento;
    @BindView(R.id.textInputLayoutCampoPersonalizado1)
    TextInputLayout textInputLayoutCampoPersonalizado1;
    @BindView(R.id.textInputLayoutCampoPersonalizado2)
    TextInputLayout textInputLayoutCampoPersonalizado2;
    @BindView(R.id.textInputLayoutCampoPersonalizado3)
    TextInputLayout textInputLayoutCampoPersonalizado3;
    @BindView(R.id.textInputLayoutCampoPersonalizado4)
    TextInputLayout textInputLayoutCampoPersonalizado4;
    @BindView(R.id.textInputLayoutReferenciaProveedor)
    TextInputLayout textInputLayoutReferenciaProveedor;
    @BindView(R.id.textInputLayoutCosteAdquisicion)
    TextInputLayout textInputLayoutCosteAdquisicion;
    @BindView(R.id.textInputLayoutAdviceBefore)
    TextInputLayout textInputLayoutAdviceBefore;
    @BindView(R.id.textInputLayoutStockInicial)
    TextInputLayout textInputLayoutStockInicial;
    @BindView(R.id.textInputLayoutStockActual)
    TextInputLayout textInputLayoutStockActual;


    /**
     * Besides any ButterKnife binding, this switch and switchAlarmaStockCreate get this fragment
     * as their checked-change listener in onCreateView, which routes them through
     * onCheckedChanged.
     */
    @BindView(R.id.switchHabilitarControlStock)
    SwitchCompat switchHabilitarControlStock;
    @BindView(R.id.switchNotifyDashboard)
    SwitchCompat switchNotifyDashboard;
    @BindView(R.id.switchVenderSinStock)
    SwitchCompat switchVenderSinStock;
    @BindView(R.id.switchAlarmaStock)
    SwitchCompat switchAlarmaStock;
    @BindView(R.id.switchControlStockActivo)
    SwitchCompat switchControlStockActivo;
    @BindView(R.id.switchVenderSinStockCreate)
    SwitchCompat switchVenderSinStockCreate;
    @BindView(R.id.switchAlarmaStockCreate)
    SwitchCompat switchAlarmaStockCreate;

    @BindView(R.id.switchSendEmail)
    SwitchCompat switchSendEmail;
    @BindView(R.id.switchSendNotifications)
    SwitchCompat switchSendNotifications;

    @BindView(R.id.dividerControlStockActivo)
    View dividerControlStockActivo;
    @BindView(R.id.dividerVenderSinStock)
    View dividerVenderSinStock;
    @BindView(R.id.dividerAlarmaStock)
    View dividerAlarmaStock;
    @BindView(R.id.dividerTipoUnidad)
    View dividerTipoUnidad;

    /**
     * Shown or hidden by setAlarmStockCardVisible, which the presenter calls from the
     * switchAlarmaStockCreate toggle.
     */
    @BindView(R.id.cardViewAlarmStock)
    CardView cardViewAlarmStock;
    @BindView(R.id.layoutProductoVisible)
    LinearLayout layoutProductoVisible;
    @BindView(R.id.layoutHabilitarControlStock)
    LinearLayout layoutHabilitarControlStock;
    @BindView(R.id.layoutTipoUnidad)
    LinearLayout layoutTipoUnidad;
    @BindView(R.id.layoutNotifyDashboard)
    LinearLayout layoutNotifyDashboard;
    @BindView(R.id.layoutControlStockActivo)
    LinearLayout layoutControlStockActivo;
    @BindView(R.id.layoutVenderSinStock)
    LinearLayout layoutVenderSinStock;
    @BindView(R.id.layoutAlarmaStock)
    LinearLayout layoutAlarmaStock;
    @BindView(R.id.layoutStockInicial)
    LinearLayout layoutStockInicial;
    @BindView(R.id.layoutStockActual)
    LinearLayout layoutStockActual;

    @BindView(R.id.layoutVenderSinStockCreate)
    LinearLayout layoutVenderSinStockCreate;
    @BindView(R.id.layoutAlarmaStockCreate)
    LinearLayout layoutAlarmaStockCreate;

    @BindView(R.id.layoutSendEmail)
    LinearLayout layoutSendEmail;
    @BindView(R.id.layoutSendNotifications)
    LinearLayout layoutSendNotifications;
    @BindView(R.id.layoutStockAdviceBefore)
    LinearLayout layoutStockAdviceBefore;

    /**
     * Both setStockSectionVisible and setStockVisible set this container's visibility, so
     * whichever is called last decides it.
     */
    @BindView(R.id.linearLayoutStock)
    LinearLayout linearLayoutStock;

    @BindView(R.id.buttonSave)
    Button buttonSave;

    /**
     * The scroll-change listener exists only from API 23 (M); on older devices the presenter never
     * receives onScrollChanged. Each event passes the new and previous vertical offsets, e.g. 420
     * and 380 for a downward scroll of 40 pixels.
     */
    private void setupScrollListener() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            scrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View view, int scrollX, final int scrollY, int oldScollX, final int oldScrollY) {
                    if (presenter != null) {
                        presenter.onScrollChanged(scrollY, oldScrollY);
                    }
                }
            });
        }
    }


    /**
     * Adds the four actions in a fixed order (regularize stock, copy, edit, delete); their ids are
     * the ones matched in onSpeedDialAction. Returns without adding anything if either the dial or
     * its overlay is null.
     */
    private void setupSpeedDial(){

        if(speedDialView == null || speedDialOverlayLayout == null){
            return;
        }

        addSpeedDialItem(R.id.detail_product_regularizar_stock, R.string.prompt_speed_dial_detail_regularizar, R.drawable.ic_stock);
        addSpeedDialItem(R.id.detail_product_copy, R.string.prompt_speed_dial_detail_copy, R.drawable.ic_copy);
        addSpeedDialItem(R.id.detail_product_edit, R.string.prompt_speed_dial_detail_edit, R.drawable.edit_white_24);
        addSpeedDialItem(R.id.detail_product_delete, R.string.prompt_speed_dial_detail_delete, R.drawable.delete);

        // Linked after the items are added, so the dial uses this overlay layout when it opens.
        speedDialView.setOverlayLayout(speedDialOverlayLayout);
    }

    /**
     * Builds one action from a menu id and icon, with its label read from a string resource and
     * drawn in the light gray color; getString and getContext need the fragment to be attached.
     */
    private void addSpeedDialItem(int id, int titleResId, int iconResId){

        if(speedDialView == null){
            return;
        }

        speedDialView.addActionItem(new SpeedDialActionItem.Builder(id, iconResId)
                .setLabel(getString(titleResId))
                .setLabelColor(ContextCompat.getColor(getContext()
                        , R.color.light_gray))
                .create());
    }


    /**
     * The presenter decides which layout to inflate; the default detail layout is used only when
     * no presenter exists yet. Fragments made through newInstance or newInstanceWithProduct
     * already have a presenter here, because onCreateView calls initPresenter only after
     * inflating.
     */
    private int getLayoutId(){

        if(presenter != null){
            return presenter.getLayoutId();
        }

        return R.layout.fragment_detail_product;
    }

    /**
     * Clicks on a view whose clickable flag is off are dropped, so when the presenter locks the
     * family field through setFamilyClickable this handler does not open the category selector.
     */
    @OnClick
    void onSelectedItemFamily(View view) {

        if(!view.isClickable()){
            return;
        }

        if(presenter != null){
            presenter.openCategorySelector();
        }
    }

    /**
     * Forwards the add-family icon click; the presenter decides what the info dialog shows.
     */
    @OnClick
    void onAddFamilyClick() {
        if(presenter != null){
            presenter.showInfoDialog();
        }
    }

    @OnClick
    void onClickRegularizarStock() {

        if(presenter != null){
            presenter.onStockRegularizationClicked();
        }

    }

    /**
     * Same clickable gate as the family field. The clicked view is passed on so the presenter can
     * tell the sale and cost VAT fields apart; the same view comes back through showVatTypeDialog
     * and onVatTypeSelected.
     */
    @OnClick
    void onPorcentajeVATClick(View view) {

        if(view.isClickable()){
            if(presenter != null){
                presenter.showVatTypeDialog(view);
            }
        }

    }

    /**
     * Mirrors the VAT click for the equivalence surcharge field, with the clickable flag set by
     * setPorcentajeRECosteClickable as the gate.
     */
    @OnClick
    void onPorcentajeRECosteClick(View view) {

        if(view.isClickable()){
            if(presenter != null){
                presenter.showReTypeDialog(view);
            }
        }

    }

    /**
     * Unlike its neighbours this handler calls the presenter without a null check, so it assumes
     * the presenter is set. The cast holds because the only adapter set on this spinner is the
     * UnitTypeAdapter from showUnitTypes.
     */
    @OnItemSelected
    void onSelectedItemUnitType(){

        UnitType unitType = (UnitType) spinnerTipoUnidad.getSelectedItem();
        presenter.onUnitTypeSelected(unitType);
    }


    @OnClick
    void onSaveClick(){

        if(presenter != null){
            presenter.saveProduct();
        }
    }

    /**
     * Clears any error set by showNameError as soon as the name text changes.
     */
    @OnTextChanged
    void onTextChangeName(){
        textInputLayoutName.setError(null);
    }

    /**
     * Passes both the focus state and the current text, so the presenter can act when the field
     * loses focus rather than on every keystroke.
     */
    @OnFocusChange
    void onTextChangeCosteAdquisicion(boolean hasFocus){

        if(presenter != null){
            presenter.onAcquisitionCostChanged(hasFocus, getCosteAdquisicionText());
        }
    }

    /**
     * Same focus pattern for the discount percentage, using getPorcentajeDescuentoText for the
     * value.
     */
    @OnFocusChange
    void onTextChangePorcentajeDescuento(boolean hasFocus){

        if(presenter != null){
            presenter.onDiscountChanged(hasFocus, getPorcentajeDescuentoText());
        }
    }

    /**
     * Same focus pattern for the unit price; the no-argument overload below handles text changes
     * for the same field.
     */
    @OnFocusChange
    void onTextChangePrecioUnitario(boolean hasFocus){

        if(presenter != null){
            presenter.onPriceChanged(hasFocus, getPrecioUnitarioText());
        }
    }

    /**
     * Clears the error from showPrecioUnitarioError once the price is edited.
     */
    @OnTextChanged
    void onTextChangePrecioUnitario(){
        textInputLayoutPrecioUnitario.setError(null);
    }

    @OnTextChanged
    void onTextChangeCodigoProducto(){
        textInputLayoutCodigoProducto.setError(null);
    }

    /**
     * Reads the checkbox state directly instead of taking a parameter;
     * onProductoVisibleCheckedChanged forwards the same value to setProductActive.
     */
    @OnCheckedChanged
    void onCheckedChangeProductoVisible(){

        if(presenter != null){
            presenter.setProductActive(checkBoxProductoVisible.isChecked());
        }
    }



    /**
     * Receives events only from the two switches registered in onCreateView and dispatches by
     * identity. Because CompoundButton fires this listener when setChecked changes the state,
     * restoreHabilitarControlStock and setHabilitarControlStockChecked also reach
     * presenter.onStockControlToggled whenever they flip the switch.
     */
    @Override
    public void onCheckedChanged(CompoundButton view, boolean isChecked) {

        if(view == switchHabilitarControlStock){

            if(presenter != null){
                presenter.onStockControlToggled(switchHabilitarControlStock.isChecked());
            }
        }
        else if(view == switchAlarmaStockCreate){

            if(presenter != null){
                presenter.setAlarmStockCardVisible(switchAlarmaStockCreate.isChecked());
            }
        }

    }

    /**
     * Each text handler sends the whole field as a string on every change. Since the setXText
     * methods below call setText, which fires text watchers, values the presenter pushes into a
     * field also flow back into its matching setter.
     */
    @OnTextChanged
    public void onTextCosteAdquisicionChanged(CharSequence s) {

        if(presenter != null){
            presenter.setAcquisitionCost(s.toString());
        }

    }

    /**
     * Forwards the VAT field text; setPorcentajeVATText and setPorcentajeVATDisplay both write
     * that same field.
     */
    @OnTextChanged
    public void onTextPorcentajeChanged(CharSequence s) {

        if(presenter != null){
            presenter.setVat(s.toString());
        }

    }

    @OnTextChanged
    public void onTextPorcentajeDescuentoChanged(CharSequence s) {

        if(presenter != null){
            presenter.setDiscountPercentage(s.toString());
        }

    }

    @OnTextChanged
    public void onTextPrecioUnitarioChanged(CharSequence s) {

        if(presenter != null){
            presenter.setPrice(s.toString());
        }

    }

    @OnTextChanged
    public void onTextCodigoProductoChanged(CharSequence s) {

        if(presenter != null){
            presenter.setInternalCode(s.toString());
        }

    }

    @OnTextChanged
    public void onTextDescripcionChanged(CharSequence s) {

        if(presenter != null){
            presenter.setDescription(s.toString());
        }

    }

    @OnTextChanged
    public void onTextNameChanged(CharSequence s) {

        if(presenter != null){
            presenter.setName(s.toString());
        }

    }

    @OnCheckedChanged
    public void onProductoVisibleCheckedChanged(boolean isChecked) {

        if(presenter != null){
            presenter.setProductActive(isChecked);
        }
    }

    @OnCheckedChanged
    public void onNotifyDashboardCheckedChanged(boolean isChecked) {

        if(presenter != null){
            presenter.setDashboardNotificationEnabled(isChecked);
        }

    }

    @OnTextChanged
    public void onTextReferenciaProveedorChanged(CharSequence s) {

        if(presenter != null){
            presenter.setExternalReference(s.toString());
        }

    }

    /**
     * Passes no text, so the presenter pulls the value itself through getAdviceBeforeText when
     * recomputing the minimum-units alarm.
     */
    @OnTextChanged
    public void onTextAdviceBeforeChanged() {

        if(presenter != null){
            presenter.updateMinUnitsAlarm();
        }

    }

    /**
     * The initial stock field is also filled by setStockText, so loading a product feeds its stock
     * back through presenter.setStockText.
     */
    @OnTextChanged
    public void onTextStockInicialChanged(CharSequence s) {

        if(presenter != null){
            presenter.setStockText(s.toString());
        }

    }

    @OnTextChanged
    public void onTextNotasPrivadasChanged(CharSequence s) {

        if(presenter != null){
            presenter.setNotes(s.toString());
        }

    }

    @OnTextChanged
    public void onTextCampoPersonalizado1Changed(CharSequence s) {

        if(presenter != null){
            presenter.setCustomField1(s.toString());
        }

    }

    @OnTextChanged
    public void onTextCampoPersonalizado2Changed(CharSequence s) {

        if(presenter != null){
            presenter.setCustomField2(s.toString());
        }

    }

    @OnTextChanged
    public void onTextCampoPersonalizado3Changed(CharSequence s) {

        if(presenter != null){
            presenter.setCustomField3(s.toString());
        }

    }

    @OnTextChanged
    public void onTextCampoPersonalizado4Changed(CharSequence s) {

        if(presenter != null){
            presenter.setCustomField4(s.toString());
        }

    }

    /**
     * The Create switches hold the stock options chosen while creating a product; the presenter
     * can also read them back through the isXChecked getters.
     */
    @OnCheckedChanged
    public void onVenderSinStockCreateCheckedChanged(boolean isChecked) {

        if(presenter != null){
            presenter.setAllowSellWhenNoStock(isChecked);
        }
    }

    @OnCheckedChanged
    public void onAlarmaStockCreateCheckedChanged(boolean isChecked) {

        if(presenter != null){
            presenter.setStockNotificationEnabled(isChecked);
        }
    }

    @OnCheckedChanged
    public void onControlStockActivoCheckedChanged(boolean isChecked) {

        if(presenter != null){
            presenter.setStockControlEnabled(isChecked);
        }
    }


    @OnCheckedChanged
    public void onSendEmailCheckedChanged(boolean isChecked) {

        if(presenter != null){
            presenter.setStockEmailNotificationEnabled(isChecked);
        }
    }

    @OnCheckedChanged
    public void onSendNotificationsCheckedChanged(boolean isChecked) {

        if(presenter != null){
            presenter.setStockCompanyNotificationEnabled(isChecked);
        }
    }

    /**
     * Error setters put the message on the TextInputLayout; the code and name errors are cleared
     * again by their text-change handlers.
     */
    @Override
    public void showCodigoProductoError(String errorMessage) {
        textInputLayoutCodigoProducto.setError(errorMessage);
    }

    @Override
    public void showNameError(String errorMessage) {
        textInputLayoutName.setError(errorMessage);

    }

    @Override
    public void showStockInicialError(String errorMessage) {
        textInputLayoutStockInicial.setError(errorMessage);
    }

    @Override
    public void showPorcentajeDescuentoError(String errorMessage) {
        textInputLayoutPorcentajeDescuento.setError(errorMessage);
    }

    /**
     * Only does anything when hosted in MainActivity, asking that activity's presenter to reload
     * its data; in any other host it is a no-op.
     */
    public void refreshMainNavigation(){

        FragmentActivity activity = getActivity();
        if(activity instanceof MainActivity){
            ((MainActivity)activity).getPresenter().refreshData();
        }
    }

    /**
     * The row and its divider always share one visibility, so no stray divider remains when the
     * unit type is hidden.
     */
    @Override
    public void setTipoUnidadVisible(boolean visible){

        final int visibility = visible ? View.VISIBLE : View.GONE;
        layoutTipoUnidad.setVisibility(visibility);
        dividerTipoUnidad.setVisibility(visibility);

    }

    public void setHabilitarControlStockVisible(boolean visible){

        layoutHabilitarControlStock.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Same effect as setHabilitarControlStockChecked; both trigger onCheckedChanged, and so the
     * presenter, when the value actually changes.
     */
    @Override
    public void restoreHabilitarControlStock(boolean isChecked){

        switchHabilitarControlStock.setChecked(isChecked);
    }

    @Override
    public void setHabilitarControlStockChecked(boolean isChecked){

        switchHabilitarControlStock.setChecked(isChecked);
    }

    /**
     * Shows or hides the active stock control row and its divider together.
     */
    @Override
    public void setControlStockSectionVisible(boolean visible){

        layoutControlStockActivo.setVisibility(visible ? View.VISIBLE : View.GONE);
        dividerControlStockActivo.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setAlarmaStockVisible(boolean visible){

        layoutAlarmaStock.setVisibility(visible ? View.VISIBLE : View.GONE);
        dividerAlarmaStock.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showPrecioUnitarioError(String errorMessage) {
        textInputLayoutPrecioUnitario.setError(errorMessage);
    }

    @Override
    public void showCosteAdquisicionError(String errorMessage) {
        textInputLayoutCosteAdquisicion.setError(errorMessage);
    }

    /**
     * The home button is reported to the presenter, but the result of super is still returned, so
     * the event is not marked as consumed here.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if(item.getItemId() == android.R.id.home){
            if(presenter != null){
                presenter.onBackPressed();
            }
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Getters assume each TextInputLayout wraps an EditText; getEditText returns null otherwise
     * and the call would throw.
     */
    @Override
    public String getNameText() {
        return textInputLayoutName.getEditText().getText().toString();
    }

    @Override
    public String getCodigoProductoText() {
        return textInputLayoutCodigoProducto.getEditText().getText().toString();
    }

    @Override
    public String getPrecioUnitarioText() {
        return textInputLayoutPrecioUnitario.getEditText().getText().toString();
    }

    public String getCosteAdquisicionText() {
        return textInputLayoutCosteAdquisicion.getEditText().getText().toString();
    }

    @Override
    public String getStockInicialText() {
        return textInputLayoutStockInicial.getEditText().getText().toString();
    }

    /**
     * The isXChecked getters read live switch state, letting the presenter take values straight
     * from the form when saving.
     */
    @Override
    public boolean isSendNotificationsChecked() {
        return switchSendNotifications.isChecked();
    }

    @Override
    public boolean isSendEmailChecked() {
        return switchSendEmail.isChecked();
    }

    @Override
    public boolean isAlarmaStockCreateChecked() {
        return switchAlarmaStockCreate.isChecked();
    }

    @Override
    public boolean isVenderSinStockCreateChecked() {
        return switchVenderSinStockCreate.isChecked();
    }

    /**
     * Only the accept button deletes; cancel has no listener and just closes the dialog.
     */
    @Override
    public void showDeleteConfirmDialog(){

        DialogUtils.showAlertDialog(getActivity(), getString(R.string.Atencion)
                , getString(R.string.message_delete_producto)
                , getString(R.string.Aceptar), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if(presenter != null){
                            presenter.deleteProduct();
                        }
                    }
                }, getString(R.string.Cancelar), null);
    }

    /**
     * Accepting calls presenter.onCloseClicked with a caller-supplied message, and the presenter
     * decides whether the screen closes; cancel keeps the form open.
     */
    @Override
    public void showConfirmDialog(String message){

        DialogUtils.showAlertDialog(getActivity(), getString(R.string.Atencion)
                , message
                , getString(R.string.Aceptar), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        if(presenter != null){
                            presenter.onCloseClicked();
                        }
                    }
                }, getString(R.string.Cancelar), null);
    }

    @Override
    public void showErrorDialog(String message) {

        DialogUtils.showMessage(getString(R.string.Atencion), message, getContext());
    }

    /**
     * Accepting the warning goes through onStockWarningAccepted to presenter.disableStockControl;
     * cancel leaves stock control as it is.
     */
    @Override
    public void showStockWarningDialog(String message){

        DialogUtils.showDialog(getString(R.string.Atencion), message, getContext()
                , getString(R.string.Aceptar)
                , (dialog, which) -> onStockWarningAccepted(dialog, which)
                , getString(R.string.Cancelar), null);
    }

    private void onStockWarningAccepted(DialogInterface dialog, int which){

        if(presenter != null){
            presenter.disableStockControl();
        }
    }

    /**
     * Only runs when the base class supplied an action bar, and calls presenter.getTitle without a
     * null check, so the presenter must exist here.
     */
    @Override
    public void updateActionBarTitle() {

        if(actionBar != null){
            actionBar.setTitle(presenter.getTitle());
        }
    }

    @Override
    public void setDescripcionText(String text) {
        textInputLayoutDescripcion.getEditText().setText(text);
    }

    @Override
    public void setCodigoProductoText(String text) {
        textInputLayoutCodigoProducto.getEditText().setText(text);
    }

    @Override
    public void setNameText(String text) {
        textInputLayoutName.getEditText().setText(text);
    }

    @Override
    public void setPrecioUnitarioText(String text) {
        textInputLayoutPrecioUnitario.getEditText().setText(text);
    }

    @Override
    public void setPrecioDescontadoText(String text) {
        textInputLayoutPrecioDescontado.getEditText().setText(text);
    }

    @Override
    public void setCosteAdquisicionText(String text) {
        textInputLayoutCosteAdquisicion.getEditText().setText(text);
    }

    @Override
    public void setPVPText(String text) {
        textInputLayoutPVP.getEditText().setText(text);
    }

    @Override
    public void setPVPCosteText(String text) {
        textInputLayoutPVPCoste.getEditText().setText(text);
    }

    @Override
    public void setPorcentajeVATText(String text) {
        textInputLayoutPorcentajeVAT.getEditText().setText(text);
    }

    /**
     * Writes the same field as setPorcentajeVATText; the two exist as separate view calls for the
     * presenter.
     */
    @Override
    public void setPorcentajeVATDisplay(String text) {
        textInputLayoutPorcentajeVAT.getEditText().setText(text);
    }

    @Override
    public void setPorcentajeVATCosteText(String text) {
        textInputLayoutPorcentajeVATCoste.getEditText().setText(text);
    }

    @Override
    public void setPorcentajeREText(String text) {
        textInputLayoutPorcentajeRE.getEditText().setText(text);
    }

    @Override
    public void setPorcentajeRECosteText(String text) {
        textInputLayoutPorcentajeRECoste.getEditText().setText(text);
    }

    @Override
    public void setPorcentajeDescuentoText(String text) {
        textInputLayoutPorcentajeDescuento.getEditText().setText(text);
    }

    @Override
    public void setCampoPersonalizado1Text(String text) {
        textInputLayoutCampoPersonalizado1.getEditText().setText(text);
    }

    @Override
    public void setCampoPersonalizado2Text(String text) {
        textInputLayoutCampoPersonalizado2.getEditText().setText(text);
    }

    @Override
    public void setCampoPersonalizado3Text(String text) {
        textInputLayoutCampoPersonalizado3.getEditText().setText(text);
    }

    @Override
    public void setCampoPersonalizado4Text(String text) {
        textInputLayoutCampoPersonalizado4.getEditText().setText(text);
    }

    @Override
    public void setReferenciaProveedorText(String text) {
        textInputLayoutReferenciaProveedor.getEditText().setText(text);
    }

    @Override
    public void setAdviceBeforeText(String text) {
        textInputLayoutAdviceBefore.getEditText().setText(text);
    }

    @Override
    public void setStockText(String text) {
        textInputLayoutStockInicial.getEditText().setText(text);
    }

    @Override
    public void setStockActualText(String text) {
        textInputLayoutStockActual.getEditText().setText(text);
    }

    /**
     * Besides showing the family name, passes it to the presenter so the unit type control can be
     * updated for the chosen family.
     */
    @Override
    public void setFamilyText(String text) {
        textInputLayoutFamilia.getEditText().setText(text);

        if(presenter != null){
            presenter.updateUnitTypeButton(text);
        }
    }

    @Override
    public void setNotasPrivadasText(String text) {
        textInputLayoutNotasPrivadas.getEditText().setText(text);
    }

    @Override
    public void setProductoVisibleChecked(boolean value) {
        checkBoxProductoVisible.setChecked(value);
    }

    @Override
    public void setNotifyDashboardChecked(boolean value) {
        switchNotifyDashboard.setChecked(value);
    }

    @Override
    public void setVenderSinStockCreateChecked(boolean value) {
        switchVenderSinStockCreate.setChecked(value);
    }

    @Override
    public void setAlarmaStockCreateChecked(boolean value) {
        switchAlarmaStockCreate.setChecked(value);
    }

    @Override
    public void setControlStockActivoChecked(boolean value) {
        switchControlStockActivo.setChecked(value);
    }

    @Override
    public void setAlarmaStockChecked(boolean value) {
        switchAlarmaStock.setChecked(value);
    }

    @Override
    public void setSendNotificationsChecked(boolean value) {
        switchSendNotifications.setChecked(value);
    }

    @Override
    public void setSendEmailChecked(boolean value) {
        switchSendEmail.setChecked(value);
    }

    @Override
    public void setVenderSinStockChecked(boolean value) {
        switchVenderSinStock.setChecked(value);
    }

    /**
     * openSpeedDial, closeSpeedDial and setSpeedDialExpanded all use the same show and hide calls
     * on the dial, and each returns quietly when the dial is null.
     */
    @Override
    public void closeSpeedDial(){

        if(speedDialView == null){
            return;
        }

        speedDialView.hide();
    }

    @Override
    public void openSpeedDial(){

        if(speedDialView == null){
            return;
        }

        speedDialView.show();
    }

    @Override
    public void setSpeedDialExpanded(boolean expanded){

        if(speedDialView == null){
            return;
        }

        if(expanded){
            speedDialView.show();
        }
        else{
            speedDialView.hide();
        }
    }

    /**
     * These switch-visibility setters hide only the switch, while the Section setters hide the
     * whole row together with its divider.
     */
    @Override
    public void setVenderSinStockSwitchVisible(boolean visible) {
        switchVenderSinStock.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setAlarmaStockSwitchVisible(boolean visible) {
        switchAlarmaStock.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setControlStockSwitchVisible(boolean visible) {
        switchControlStockActivo.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Drives the same container as setStockVisible.
     */
    @Override
    public void setStockSectionVisible(boolean visible) {

        linearLayoutStock.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setStockVisible(boolean visible) {

        linearLayoutStock.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setSaveVisible(boolean visible) {
        buttonSave.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setStockInicialHint(String text) {
        textInputLayoutStockInicial.setHint(text);
    }

    @Override
    public void setCampoPersonalizado1Hint(String text) {
        textInputLayoutCampoPersonalizado1.setHint(text);
    }

    @Override
    public void setCampoPersonalizado2Hint(String text) {
        textInputLayoutCampoPersonalizado2.setHint(text);
    }

    @Override
    public void setCampoPersonalizado3Hint(String text) {
        textInputLayoutCampoPersonalizado3.setHint(text);
    }

    @Override
    public void setCampoPersonalizado4Hint(String text) {
        textInputLayoutCampoPersonalizado4.setHint(text);
    }

    /**
     * Toggles the separate add-family image; the end icon inside the family field is handled by
     * setFamilyEndIconVisible.
     */
    public void setFamilyIconVisible(boolean visible) {
        imageViewFamily.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * The end icon's click is wired in onCreateView to onFamilyIconClicked, which clears the
     * chosen category.
     */
    @Override
    public void setFamilyEndIconVisible(boolean visible) {
        textInputLayoutFamilia.setEndIconVisible(visible);
    }

    /**
     * The clicked view is ignored; any click on the end icon asks the presenter to drop the
     * current category.
     */
    private void onFamilyIconClicked(View view){
        if(presenter != null){
            presenter.clearCategory();
        }
    }

    @Override
    public void setAlarmStockCardVisible(boolean visible) {

        cardViewAlarmStock.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setRegularizarStockIconVisible(boolean visible) {
        imageViewRegularizarStock.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setControlStockText(String text) {
        textViewControlStockActivo.setText(text);
    }

    @Override
    public void setAlarmaStockText(String text) {
        textViewAlarmaStock.setText(text);
    }

    @Override
    public void setVenderSinStockText(String text) {
        textViewVenderSinStock.setText(text);
    }

    /**
     * Editable setters turn off clickable, focusable and focusable-in-touch-mode together, so the
     * field takes neither touch nor keyboard focus. Its text can still be changed by code, for
     * example through the matching setText method.
     */
    @Override
    public void setCampoPersonalizado1Editable(boolean editable) {
        textInputLayoutCampoPersonalizado1.getEditText().setClickable(editable);
        textInputLayoutCampoPersonalizado1.getEditText().setFocusable(editable);
        textInputLayoutCampoPersonalizado1.getEditText().setFocusableInTouchMode(editable);
    }

    @Override
    public void setCampoPersonalizado2Editable(boolean editable) {
        textInputLayoutCampoPersonalizado2.getEditText().setClickable(editable);
        textInputLayoutCampoPersonalizado2.getEditText().setFocusable(editable);
        textInputLayoutCampoPersonalizado2.getEditText().setFocusableInTouchMode(editable);
    }

    @Override
    public void setCampoPersonalizado3Editable(boolean editable) {
        textInputLayoutCampoPersonalizado3.getEditText().setClickable(editable);
        textInputLayoutCampoPersonalizado3.getEditText().setFocusable(editable);
        textInputLayoutCampoPersonalizado3.getEditText().setFocusableInTouchMode(editable);
    }

    @Override
    public void setCampoPersonalizado4Editable(boolean editable) {
        textInputLayoutCampoPersonalizado4.getEditText().setClickable(editable);
        textInputLayoutCampoPersonalizado4.getEditText().setFocusable(editable);
        textInputLayoutCampoPersonalizado4.getEditText().setFocusableInTouchMode(editable);
    }

    @Override
    public void setDescripcionEditable(boolean editable) {
        textInputLayoutDescripcion.getEditText().setClickable(editable);
        textInputLayoutDescripcion.getEditText().setFocusable(editable);
        textInputLayoutDescripcion.getEditText().setFocusableInTouchMode(editable);
    }

    @Override
    public void setCodigoProductoEditable(boolean editable) {
        textInputLayoutCodigoProducto.getEditText().setClickable(editable);
        textInputLayoutCodigoProducto.getEditText().setFocusable(editable);
        textInputLayoutCodigoProducto.getEditText().setFocusableInTouchMode(editable);
    }

    public void setNameEditable(boolean editable) {
        textInputLayoutName.getEditText().setClickable(editable);
        textInputLayoutName.getEditText().setFocusable(editable);
        textInputLayoutName.getEditText().setFocusableInTouchMode(editable);
    }

    public void setProductoVisibleClickable(boolean clickable) {
        checkBoxProductoVisible.setClickable(clickable);
    }

    /**
     * Only the clickable flag changes, because the family field is driven by clicks that open a
     * selector, and onSelectedItemFamily checks exactly that flag.
     */
    @Override
    public void setFamilyClickable(boolean clickable) {
        textInputLayoutFamilia.getEditText().setClickable(clickable);
    }

    @Override
    public void setNotasPrivadasEditable(boolean editable) {
        textInputLayoutNotasPrivadas.getEditText().setClickable(editable);
        textInputLayoutNotasPrivadas.getEditText().setFocusable(editable);
        textInputLayoutNotasPrivadas.getEditText().setFocusableInTouchMode(editable);
    }

    @Override
    public void setPrecioUnitarioEditable(boolean editable) {
        textInputLayoutPrecioUnitario.getEditText().setClickable(editable);
        textInputLayoutPrecioUnitario.getEditText().setFocusable(editable);
        textInputLayoutPrecioUnitario.getEditText().setFocusableInTouchMode(editable);
    }

    /**
     * The VAT and surcharge fields open selection dialogs on click, so locking them only needs the
     * clickable flag that their click handlers check.
     */
    @Override
    public void setPorcentajeVATClickable(boolean clickable) {
        textInputLayoutPorcentajeVAT.getEditText().setClickable(clickable);
    }

    @Override
    public void setPorcentajeVATCosteClickable(boolean clickable) {
        textInputLayoutPorcentajeVATCoste.getEditText().setClickable(clickable);
    }

    @Override
    public void setPorcentajeREClickable(boolean clickable) {
        textInputLayoutPorcentajeRE.getEditText().setClickable(clickable);
    }

    @Override
    public void setPorcentajeRECosteClickable(boolean clickable) {
        textInputLayoutPorcentajeRECoste.getEditText().setClickable(clickable);
    }

    @Override
    public void setPorcentajeDescuentoEditable(boolean editable) {
        textInputLayoutPorcentajeDescuento.getEditText().setClickable(editable);
        textInputLayoutPorcentajeDescuento.getEditText().setFocusable(editable);
        textInputLayoutPorcentajeDescuento.getEditText().setFocusableInTouchMode(editable);
    }

    @Override
    public void setReferenciaProveedorEditable(boolean editable) {
        textInputLayoutReferenciaProveedor.getEditText().setClickable(editable);
        textInputLayoutReferenciaProveedor.getEditText().setFocusable(editable);
        textInputLayoutReferenciaProveedor.getEditText().setFocusableInTouchMode(editable);
    }

    @Override
    public void setCosteAdquisicionEditable(boolean editable) {
        textInputLayoutCosteAdquisicion.getEditText().setClickable(editable);
        textInputLayoutCosteAdquisicion.getEditText().setFocusable(editable);
        textInputLayoutCosteAdquisicion.getEditText().setFocusableInTouchMode(editable);
    }

    @Override
    public void setStockInicialEditable(boolean editable) {
        textInputLayoutStockInicial.getEditText().setClickable(editable);
        textInputLayoutStockInicial.getEditText().setFocusable(editable);
        textInputLayoutStockInicial.getEditText().setFocusableInTouchMode(editable);
    }


    @Override
    public void setStockActualVisible(boolean visible) {

        layoutStockActual.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Smoothly scrolls the form back to its origin, e.g. after the presenter shows an error near
     * the top.
     */
    public void scrollToTop(){
        scrollView.smoothScrollTo(0,0);
    }

    /**
     * Hides the whole scrollable form, for instance while data is loading.
     */
    @Override
    public void setFormVisible(boolean visible) {
        scrollView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void dismissKeyboard() {
        DialogUtils.hideKeyboard(getView());
    }

    @Override
    public void setVenderSinStockSectionVisible(boolean visible) {

        layoutVenderSinStock.setVisibility(visible ? View.VISIBLE : View.GONE);
        dividerVenderSinStock.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setProductoVisibleVisible(boolean visible) {
        layoutProductoVisible.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setHabilitarControlStockClickable(boolean clickable) {
        switchHabilitarControlStock.setClickable(clickable);
    }

    /**
     * The header fills the VAT title into a format string. Choosing a row goes to
     * onVatTypeSelected with the field view that opened the dialog, and AlertDialog closes itself
     * after an adapter item is chosen.
     */
    @Override
    public void showVatTypeDialog(List<VatType> list, String title, View view){

        String header = getString(R.string.Selecciona_el_iva_param, title);
        VatListAdapter vatTypeAdapter = new VatListAdapter(getContext(), list);

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext()).setTitle(header)
                .setAdapter(vatTypeAdapter, (dialog, which) -> onVatTypeSelected(vatTypeAdapter, view, dialog, which));

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Uses the same header format string as the VAT dialog, with the surcharge title filled in,
     * and reports the picked row through onReTypeSelected.
     */
    @Override
    public void showReTypeDialog(List<ReType> list, String title, View view){

        String header = getString(R.string.Selecciona_el_iva_param, title);
        RecargoEquivalenciaListAdapter adapter = new RecargoEquivalenciaListAdapter(getContext(), list);

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext())
                .setTitle(header)
                .setAdapter(adapter, (dialog, which) -> onReTypeSelected(adapter, view, dialog, which));

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Passes this fragment, which implements CategoryFamilyView, so the family screen can report
     * families and children back to showFamilies and showFamilyChildren.
     */
    @Override
    public void openFamilyScreen(long parentId) {

        showFragmentInMain(NewCategoryFamilyFragment.newInstance(this, parentId));
    }

    /**
     * Opens the family screen with parent id 0 as the starting level.
     */
    @Override
    public void openNewFamily(){
        openFamilyScreen(0l);
    }

    /**
     * Passes this fragment as the save listener, so after a regularization is stored onSaved asks
     * the presenter to reload the product.
     */
    @Override
    public void openStockRegularization(Product product) {

        showFragmentInMain(NewRegularizacionStockFragment.newInstanceForProduct(product, this));
    }

    /**
     * Family results from the family screen go straight to the presenter, which decides how to use
     * the list.
     */
    @Override
    public void showFamilies(List<CategoryFamilyProduct> categoryFamilies) {

        if(presenter != null){
            presenter.onProductsLoaded(categoryFamilies);
        }
    }

    @Override
    public void showFamilyChildren(CategoryFamilyProduct categoryFamilyProduct, List<CategoryFamilyProduct> children){

        if(presenter != null){
            presenter.onCategorySelected(categoryFamilyProduct, children);
        }
    }

    /**
     * The index refers to the adapter built in showReTypeDialog, and the view is the field that
     * opened the dialog, so the presenter knows which field to fill; the presenter is not
     * null-checked here.
     */
    private void onReTypeSelected(RecargoEquivalenciaListAdapter adapter, View view, DialogInterface dialog, int which){
        ReType reType = adapter.getItem(which);
        presenter.selectReType(reType, view);
    }

    /**
     * Same pattern as onReTypeSelected, for the VAT dialog and adapter.
     */
    private void onVatTypeSelected(VatListAdapter adapter, View view, DialogInterface dialog, int which){
        VatType vatType = adapter.getItem(which);
        presenter.selectVatType(vatType, view);
    }

    /**
     * Acts only on the first call that finds the spinner without an adapter: it creates the
     * adapter once, sets it, and selects the index the presenter finds. Later calls change
     * nothing, so a different list sent afterwards never reaches the spinner.
     */
    @Override
    public void showUnitTypes(List<UnitType> list) {

        if(spinnerTipoUnidad.getAdapter() == null){

            if(unitTypeAdapter == null) {
                unitTypeAdapter = new UnitTypeAdapter(getContext(), list);
            }

            spinnerTipoUnidad.setAdapter(unitTypeAdapter);
            spinnerTipoUnidad.setSelection(presenter.findUnitTypeIndex());
        }
    }

    /**
     * Selecting a new index can in turn fire onSelectedItemUnitType, which reports the choice back
     * to the presenter.
     */
    @Override
    public void setUnitTypeSelection(int selectedIndex) {
        spinnerTipoUnidad.setSelection(selectedIndex);
    }

    /**
     * Re-enabling restores the background saved in onCreateView; disabling clears it.
     */
    @Override
    public void setUnitTypeEnabled(boolean enabled) {

        spinnerTipoUnidad.setEnabled(enabled);
        // Without its background the disabled spinner shows no dropdown arrow
        spinnerTipoUnidad.setBackground(enabled ? spinnerBackground : null);
    }

    /**
     * Called by the stock regularization screen after it saves, so stock figures are reloaded from
     * the product.
     */
    @Override
    public void onSaved() {
        if(presenter != null){
            presenter.reloadProduct();
        }
    }

    /**
     * The presenter exists and is in create mode before the fragment is attached, which also
     * decides the layout onCreateView inflates.
     */
    public static DetailProductFragment newInstance() {

        DetailProductFragment detailProductFragment = new DetailProductFragment();
        detailProductFragment.initPresenterForNew();
        return detailProductFragment;
    }

    /**
     * Hands the product to the presenter before any view exists, putting the screen in edit or
     * display mode for that product.
     */
    public static DetailProductFragment newInstanceWithProduct(Product product) {

        DetailProductFragment detailProductFragment = new DetailProductFragment();
        detailProductFragment.initPresenterForEdit(product);
        return detailProductFragment;
    }

    /**
     * Creates the presenter only if missing but always attaches this fragment, so for factory-made
     * fragments attachView runs once in the factory and again in onCreateView.
     */
    private void initPresenter(){

        if(presenter == null){
            presenter = new ProductDetailPresenter();
        }

        presenter.attachView(this);
    }

    /**
     * Create mode is set only when this call is the one that creates the presenter.
     */
    private void initPresenterForNew(){

        if(presenter == null){

            initPresenter();
            presenter.setCreateMode(true);
        }
    }

    /**
     * The product is set only on a freshly created presenter, so a fragment that already has one
     * keeps its current product.
     */
    private void initPresenterForEdit(final Product product){

        if(presenter == null){

            initPresenter();
            presenter.setProduct(product);
        }
    }

    /**
     * Called from onStart so the presenter refills the widgets each time the fragment becomes
     * visible.
     */
    private void refreshPresenter(){

        if(presenter != null){
            presenter.bindView();
        }
    }

    @Override
    public boolean isHabilitarControlStockChecked() {
        return switchHabilitarControlStock.isChecked();
    }

    @Override
    public boolean isNotifyDashboardChecked() {
        return switchNotifyDashboard.isChecked();
    }

    @Override
    public String getPorcentajeDescuentoText() {
        return textInputLayoutPorcentajeDescuento.getEditText().getText().toString();
    }

    @Override
    public String getAdviceBeforeText() {
        return textInputLayoutAdviceBefore.getEditText().getText().toString();
    }

    /**
     * Both progress methods map onto the base class's loading indicator helpers.
     */
    public void setHideLoading(){
        hideProgress();
    }

    @Override
    public void showProgress(){
        startLoading();
    }


    /**
     * Notifies the presenter, which closes the screen or asks first, and returns true.
     */
    private boolean handleUpNavigation(){

        if(presenter != null){
            presenter.onBackPressed();
        }

        return true;
    }

    /**
     * In the main screen the detail is one entry of its back stack, so closing it pops that entry;
     * in its own activity it finishes the activity.
     */
    @Override
    public void finish() {
        if (getActivity() instanceof MainActivity) {
            getParentFragmentManager().popBackStack();
        } else {
            super.finish();
        }
    }

    /**
     * Dispatches by the ids added in setupSpeedDial. Delete goes through presenter.onInfoClicked
     * rather than straight to deleteProduct, and unknown ids do nothing. Always returns false.
     */
    private boolean onSpeedDialAction(SpeedDialActionItem actionItem){

        if(presenter != null){

            switch (actionItem.getId()) {
                case R.id.detail_product_regularizar_stock:
                    presenter.onStockRegularizationClicked();
                    break;
                case R.id.detail_product_copy:
                    presenter.duplicateProduct();
                    break;
                case R.id.detail_product_edit:
                    presenter.enableEditMode();
                    break;
                case R.id.detail_product_delete:
                    presenter.onInfoClicked();
                    break;
                default:
                    break;
            }
        }

        return false;
    }

    /**
     * Used as the MainActivity back handler; always defers to the presenter and reports the press
     * as handled.
     */
    private boolean handleBackPressed(){
        return handleUpNavigation();
    }

    /**
     * Registered in onResume and removed in onPause, so back presses reach this fragment only
     * while it is resumed and hosted in MainActivity.
     */
    private void registerBackHandler(){

        FragmentActivity activity = getActivity();
        if(activity != null && activity instanceof MainActivity){
            ((MainActivity)activity).setOnBackPressedHandler(() -> handleBackPressed());
        }
    }

    /**
     * Returns without registering anything when the dial is null, so actions can only fire after
     * setupSpeedDial has run in onCreateView.
     */
    private void setupSpeedDialListener(){

        if(speedDialView == null){
            return;
        }

        speedDialView.setOnActionSelectedListener(actionItem -> onSpeedDialAction(actionItem));
    }

    /**
     * super runs first, so widgets restore their own state (firing text and checked listeners into
     * the presenter) before the presenter restores its saved state.
     */
    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {

        super.onViewStateRestored(savedInstanceState);
        if(presenter != null){
            presenter.restoreState(savedInstanceState);
        }
    }

    /**
     * The presenter writes its state into the same bundle after the fragment's own state.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);
        if(presenter != null){
            presenter.saveState(outState);
        }
    }

    /**
     * Order matters: the layout id depends on the presenter created by a factory, binding must
     * precede any widget access, and the spinner background is saved before anything can clear it.
     * The presenter is attached before the listeners and hints that call into it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(getLayoutId(), container, false);
        ButterKnife.bind(this, rootView);

        spinnerBackground = spinnerTipoUnidad.getBackground();

        setHasOptionsMenu(true);

        initPresenter();

        setupScrollListener();
        setupSpeedDial();
        setupSpeedDialListener();

        // initPresenter has just run, so the presenter branch is taken; the fallbacks are a single
        // space for VAT and a fixed string for the surcharge.
        textInputLayoutPorcentajeVAT.setHint(presenter != null ? presenter.buildVatTitle() : " ");
        textInputLayoutPorcentajeVATCoste.setHint(presenter != null ? presenter.buildVatTitle() : " ");
        textInputLayoutPorcentajeRE.setHint(presenter != null ? presenter.buildReTitle() : getString(R.string.title_porcentaje_RE));
        textInputLayoutPorcentajeRECoste.setHint(presenter != null ? presenter.buildReTitle() : getString(R.string.title_porcentaje_RE));

        // These two switches get the fragment as a plain listener, routing them through
        // onCheckedChanged, and the family end icon is wired to clear the category.
        switchHabilitarControlStock.setOnCheckedChangeListener(this);
        switchAlarmaStockCreate.setOnCheckedChangeListener(this);
        textInputLayoutFamilia.setEndIconOnClickListener(view -> onFamilyIconClicked(view));

        return rootView;
    }

    /**
     * Removes the back handler so a paused detail screen no longer intercepts back presses in
     * MainActivity.
     */
    @Override
    public void onPause() {
        super.onPause();
        FragmentActivity activity = getActivity();
        if(activity != null && activity instanceof MainActivity){
            ((MainActivity)activity).removeOnBackPressedHandler();
        }
    }

    /**
     * Re-registers the back handler, refreshes the title and asks the presenter to update the
     * stock display, which may have changed on a screen opened from here.
     */
    @Override
    public void onResume() {

        super.onResume();

        registerBackHandler();
        updateActionBarTitle();

        if(presenter != null){
            presenter.updateStockDisplay();
        }
    }

    @Override
    public void onStart() {

        super.onStart();

        // The presenter rebinds the view first; the product reload that follows applies only when
        // a product is set.
        refreshPresenter();
        reloadFamilyIfNeeded();
    }


    /**
     * Reads the field into a local before checking it, and refreshes only when the presenter holds
     * a product, which is not the case for a new product.
     */
    private void reloadFamilyIfNeeded(){

        ProductDetailPresenter presenterLocal = presenter;
        if(presenterLocal != null && presenterLocal.getProduct() != null){
            presenterLocal.refreshView();
        }
    }

    /**
     * Overrides only to call the parent implementation.
     */
    @Override
    public void startActivityForResult (Intent intent, int requestCode){
        super.startActivityForResult(intent, requestCode);
    }

    /**
     * Only the request and result codes go to the presenter; the returned Intent is not passed on.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){

        super.onActivityResult(requestCode, resultCode, data);

        if(presenter != null){
            presenter.onActivityResult(requestCode, resultCode);
        }
    }

    /**
     * The positive button is labelled as going to the website and calls
     * presenter.onOpenProductSelection; cancel has no listener and only closes the dialog.
     */
    @Override
    public void showStockNotBoughtDialog(){

        DialogUtils.showAlertDialog(getActivity()
                , getString(R.string.Atencion)
                , getString(R.string.message_dialog_module_stock_not_buy)
                , getString(R.string.Ir_a_la_web)
                , (dialog, which) -> onStockNotBoughtGoToWeb(dialog, which)
                , getString(R.string.Cancelar)
                , null);
    }

    /**
     * Ignores the dialog and button index and hands the action to the presenter.
     */
    private void onStockNotBoughtGoToWeb(DialogInterface dialog, int which){

        if(presenter != null){
            presenter.onOpenProductSelection();
        }
    }
}
