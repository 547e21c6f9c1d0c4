/*
 * Connects the product-detail fragment to its layout through Butter Knife. The constructor looks
 * up each view under the given root and stores it in the fragment's field. It also attaches click,
 * checked-change, item-selected, focus and text-change listeners that forward each event to a
 * fragment method. Views that received a listener, and each TextWatcher, are also kept in this
 * object's own fields, because detaching needs the exact view and watcher instance. unbind
 * reverses all of it once: the fragment's view fields become null, and the listeners that forward
 * into the fragment are removed from their views.
 */
package com.jalnonix.core.ui.fragments.catalogo.products;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputLayout;
import com.leinardi.android.speeddial.SpeedDialOverlayLayout;
import com.leinardi.android.speeddial.SpeedDialView;
import com.v2msoft.jalnonix.R;

/**
 * One instance serves one fragment and one inflated layout. After unbind its target is null and it
 * cannot be reused; a new binding is needed for the next layout.
 */
public class DetailProductFragment_ViewBinding implements Unbinder {
  /**
   * The fragment receiving the views. It is non-null from construction until unbind, and unbind
   * uses its null value to reject a second call.
   */
  private DetailProductFragment target;

  /**
   * Each View field of this kind holds a view that got a listener in the constructor, so unbind
   * can detach it. Views that are only assigned to fragment fields get no entry here.
   */
  private View addFamilyView;

  private View spinnerTipoUnidadView;

  private View checkBoxProductoVisibleView;

  private View regularizarStockView;

  private View controlStockActivoView;

  private View venderSinStockCreateView;

  private View alarmaStockCreateView;

  private View notifyDashboardView;

  private View sendNotificationsView;

  private View sendEmailView;

  private View saveButtonView;

  private View familiaEditView;

  private View porcentajeEditView;

  /**
   * Kept because removeTextChangedListener matches watchers by identity. A fresh TextWatcher
   * passed in unbind would remove nothing, and this one would keep calling the fragment on every
   * edit.
   */
  private TextWatcher porcentajeWatcher;

  private View porcentajeVatCosteEditView;

  private View porcentajeReCosteEditView;

  private View porcentajeReEditView;

  /**
   * Price, cost and discount fields get both a focus listener and a watcher. unbind needs both
   * this view and the paired watcher to undo them.
   */
  private View precioUnitarioEditView;

  private TextWatcher precioUnitarioWatcher;

  private View costeUnitarioEditView;

  private TextWatcher costeUnitarioWatcher;

  private View porcentajeDescuentoEditView;

  private TextWatcher porcentajeDescuentoWatcher;

  /**
   * The remaining edit-text fields each pair with one watcher below; none of them gets a click or
   * focus listener.
   */
  private View nameEditView;

  private TextWatcher nameWatcher;

  private View descripcionEditView;

  private TextWatcher descripcionWatcher;

  private View notasPrivadasEditView;

  private TextWatcher notasPrivadasWatcher;

  private View codigoProductoEditView;

  private TextWatcher codigoProductoWatcher;

  private View referenciaProveedorEditView;

  private TextWatcher referenciaProveedorWatcher;

  private View campoPersonalizado1EditView;

  private TextWatcher campoPersonalizado1Watcher;

  private View campoPersonalizado2EditView;

  private TextWatcher campoPersonalizado2Watcher;

  private View campoPersonalizado3EditView;

  private TextWatcher campoPersonalizado3Watcher;

  private View campoPersonalizado4EditView;

  private TextWatcher campoPersonalizado4Watcher;

  private View stockInicialEditView;

  private TextWatcher stockInicialWatcher;

  private View adviceBeforeEditView;

  private TextWatcher adviceBeforeWatcher;

  /**
   * Binds every view under source onto target. A required lookup throws IllegalStateException,
   * with the description string in its message, when an id is absent or the view has the wrong
   * type. The layout must therefore contain every id used here except the two speed-dial views. A
   * throw partway through leaves the earlier fragment fields set and their listeners attached.
   */
  public DetailProductFragment_ViewBinding(final DetailProductFragment target, View source) {
    // Stored so unbind can reach the fragment. The anonymous listeners capture the constructor
    // parameter, not this field, so only removing them from their views stops events reaching the
    // fragment.
    this.target = target;

    // A plain lookup with a type check: the fragment field is typed ScrollView, and a different
    // view class under this id fails here rather than at first use.
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", ScrollView.class);
    // Reused for each view that needs both a fragment field and a listener. Every lookup
    // overwrites it before it is read, so no value leaks from one binding to the next.
    View view;
    // The description names both the field and the handler because this one view serves both. It
    // only appears in the exception text when the id is missing.
    view = Utils.findRequiredView(source, R.id.imageViewAddFamily, "field 'imageViewFamily' and method 'onAddFamilyClick'");
    target.imageViewFamily = Utils.castView(view, R.id.imageViewAddFamily, "field 'imageViewFamily'", ImageView.class);
    // Kept so unbind can clear the click listener. The fragment field alone would be null by then.
    addFamilyView = view;
    // DebouncingOnClickListener disables itself on a click and posts a re-enable to the view's
    // main-thread queue. A second tap on any debounced view before that runs is dropped, so a fast
    // double tap starts add-family once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      // No arguments are passed; the fragment handler gets no reference to which view was tapped.
      @Override
      public void doClick(View clicked) {
        target.onAddFamilyClick();
      }
    });
    target.textInputLayoutFamilia = Utils.findRequiredViewAsType(source, R.id.textInputLayoutFamilia, "field 'textInputLayoutFamilia'", TextInputLayout.class);
    target.textInputLayoutName = Utils.findRequiredViewAsType(source, R.id.textInputLayoutName, "field 'textInputLayoutName'", TextInputLayout.class);
    target.textInputLayoutDescripcion = Utils.findRequiredViewAsType(source, R.id.textInputLayoutDescripcion, "field 'textInputLayoutDescripcion'", TextInputLayout.class);
    target.textInputLayoutNotasPrivadas = Utils.findRequiredViewAsType(source, R.id.textInputLayoutNotasPrivadas, "field 'textInputLayoutNotasPrivadas'", TextInputLayout.class);
    target.layoutTipoUnidad = Utils.findRequiredViewAsType(source, R.id.layoutTipoUnidad, "field 'layoutTipoUnidad'", LinearLayout.class);
    // The spinner needs the AdapterView cast below for its selection listener, which is why the
    // raw view is kept as well as the typed field.
    view = Utils.findRequiredView(source, R.id.spinnerTipoUnidad, "field 'spinnerTipoUnidad' and method 'onSelectedItemUnitType'");
    target.spinnerTipoUnidad = Utils.castView(view, R.id.spinnerTipoUnidad, "field 'spinnerTipoUnidad'", Spinner.class);
    // The item-selected listener passes neither position nor id on. onSelectedItemUnitType must
    // read the selection from spinnerTipoUnidad itself, which is assigned just before this.
    spinnerTipoUnidadView = view;
    ((AdapterView<?>) view).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> parent, View selectedView, int position, long id) {
        target.onSelectedItemUnitType();
      }

      // Losing the selection, for example when the adapter becomes empty, produces no call to the
      // fragment.
      @Override
      public void onNothingSelected(AdapterView<?> parent) {
      }
    });
    // Bound as a bare View because the field needs no narrower type. Only presence of the id is
    // checked.
    target.dividerTipoUnidad = Utils.findRequiredView(source, R.id.dividerTipoUnidad, "field 'dividerTipoUnidad'");
    target.layoutProductoVisible = Utils.findRequiredViewAsType(source, R.id.layoutProductoVisible, "field 'layoutProductoVisible'", LinearLayout.class);
    // One checkbox drives two fragment handlers. The description lists both so a missing id
    // reports every member that depended on it.
    view = Utils.findRequiredView(source, R.id.checkBoxProductoVisible, "field 'checkBoxProductoVisible', method 'onProductoVisibleCheckedChanged', and method 'onCheckedChangeProductoVisible'");
    target.checkBoxProductoVisible = Utils.castView(view, R.id.checkBoxProductoVisible, "field 'checkBoxProductoVisible'", CheckBox.class);
    // Kept for unbind, which must clear the checked-change listener through a CompoundButton cast.
    checkBoxProductoVisibleView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      // Both handlers run on every state change, including one made by setChecked from code. The
      // boolean handler always runs first, so the no-argument one sees anything it updated.
      @Override
      public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        target.onProductoVisibleCheckedChanged(isChecked);
        target.onCheckedChangeProductoVisible();
      }
    });
    // These text-input layouts are fields only. Their inner edit texts are looked up later by
    // separate ids so watchers and click or focus listeners can be attached to them.
    target.textInputLayoutCodigoProducto = Utils.findRequiredViewAsType(source, R.id.textInputLayoutCodigoProducto, "field 'textInputLayoutCodigoProducto'", TextInputLayout.class);
    target.textInputLayoutReferenciaProveedor = Utils.findRequiredViewAsType(source, R.id.textInputLayoutReferenciaProveedor, "field 'textInputLayoutReferenciaProveedor'", TextInputLayout.class);
    target.textInputLayoutPrecioUnitario = Utils.findRequiredViewAsType(source, R.id.textInputLayoutPrecioUnitario, "field 'textInputLayoutPrecioUnitario'", TextInputLayout.class);
    target.textInputLayoutPorcentajeDescuento = Utils.findRequiredViewAsType(source, R.id.textInputLayoutPorcentajeDescuento, "field 'textInputLayoutPorcentajeDescuento'", TextInputLayout.class);
    target.textInputLayoutPrecioDescontado = Utils.findRequiredViewAsType(source, R.id.textInputLayoutPrecioDescontado, "field 'textInputLayoutPrecioDescontado'", TextInputLayout.class);
    target.textInputLayoutPorcentajeVAT = Utils.findRequiredViewAsType(source, R.id.textInputLayoutPorcentajeVAT, "field 'textInputLayoutPorcentajeVAT'", TextInputLayout.class);
    target.textInputLayoutPorcentajeRE = Utils.findRequiredViewAsType(source, R.id.textInputLayoutPorcentajeRE, "field 'textInputLayoutPorcentajeRE'", TextInputLayout.class);
    target.textInputLayoutPVP = Utils.findRequiredViewAsType(source, R.id.textInputLayoutPVP, "field 'textInputLayoutPVP'", TextInputLayout.class);
    target.textInputLayoutCosteAdquisicion = Utils.findRequiredViewAsType(source, R.id.textInputLayoutCosteAdquisicion, "field 'textInputLayoutCosteAdquisicion'", TextInputLayout.class);
    target.textInputLayoutPorcentajeVATCoste = Utils.findRequiredViewAsType(source, R.id.textInputLayoutPorcentajeVATCoste, "field 'textInputLayoutPorcentajeVATCoste'", TextInputLayout.class);
    target.textInputLayoutPorcentajeRECoste = Utils.findRequiredViewAsType(source, R.id.textInputLayoutPorcentajeRECoste, "field 'textInputLayoutPorcentajeRECoste'", TextInputLayout.class);
    target.textInputLayoutPVPCoste = Utils.findRequiredViewAsType(source, R.id.textInputLayoutPVPCoste, "field 'textInputLayoutPVPCoste'", TextInputLayout.class);
    target.textInputLayoutCampoPersonalizado1 = Utils.findRequiredViewAsType(source, R.id.textInputLayoutCampoPersonalizado1, "field 'textInputLayoutCampoPersonalizado1'", TextInputLayout.class);
    target.textInputLayoutCampoPersonalizado2 = Utils.findRequiredViewAsType(source, R.id.textInputLayoutCampoPersonalizado2, "field 'textInputLayoutCampoPersonalizado2'", TextInputLayout.class);
    target.textInputLayoutCampoPersonalizado3 = Utils.findRequiredViewAsType(source, R.id.textInputLayoutCampoPersonalizado3, "field 'textInputLayoutCampoPersonalizado3'", TextInputLayout.class);
    target.textInputLayoutCampoPersonalizado4 = Utils.findRequiredViewAsType(source, R.id.textInputLayoutCampoPersonalizado4, "field 'textInputLayoutCampoPersonalizado4'", TextInputLayout.class);
    target.linearLayoutStock = Utils.findRequiredViewAsType(source, R.id.linearLayoutStock, "field 'linearLayoutStock'", LinearLayout.class);
    // The stock-adjustment icon is both a field and a click target, so it goes through the
    // combined lookup and cast.
    view = Utils.findRequiredView(source, R.id.imageViewRegularizarStock, "field 'imageViewRegularizarStock' and method 'onClickRegularizarStock'");
    target.imageViewRegularizarStock = Utils.castView(view, R.id.imageViewRegularizarStock, "field 'imageViewRegularizarStock'", ImageView.class);
    regularizarStockView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      // Debounced like the other click targets, so one tap triggers one onClickRegularizarStock.
      @Override
      public void doClick(View clicked) {
        target.onClickRegularizarStock();
      }
    });
    // The enable-stock-control switch gets no listener from this binding, unlike
    // switchControlStockActivo below. Its state reaches the fragment only when the fragment reads
    // the field.
    target.layoutHabilitarControlStock = Utils.findRequiredViewAsType(source, R.id.layoutHabilitarControlStock, "field 'layoutHabilitarControlStock'", LinearLayout.class);
    target.switchHabilitarControlStock = Utils.findRequiredViewAsType(source, R.id.switchHabilitarControlStock, "field 'switchHabilitarControlStock'", SwitchCompat.class);
    target.layoutControlStockActivo = Utils.findRequiredViewAsType(source, R.id.layoutControlStockActivo, "field 'layoutControlStockActivo'", LinearLayout.class);
    // Toggling this switch is forwarded with its new state.
    view = Utils.findRequiredView(source, R.id.switchControlStockActivo, "field 'switchControlStockActivo' and method 'onControlStockActivoCheckedChanged'");
    target.switchControlStockActivo = Utils.castView(view, R.id.switchControlStockActivo, "field 'switchControlStockActivo'", SwitchCompat.class);
    controlStockActivoView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      // Runs for user toggles and for setChecked calls that change the state. A handler that sets
      // switches itself can therefore trigger further calls.
      @Override
      public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        target.onControlStockActivoCheckedChanged(isChecked);
      }
    });
    target.textViewControlStockActivo = Utils.findRequiredViewAsType(source, R.id.textViewControlStockActivo, "field 'textViewControlStockActivo'", TextView.class);
    target.dividerControlStockActivo = Utils.findRequiredView(source, R.id.dividerControlStockActivo, "field 'dividerControlStockActivo'");
    // The edit-mode sell-without-stock and stock-alarm switches are bound as fields only. Their
    // create-mode counterparts further down get checked-change listeners.
    target.layoutVenderSinStock = Utils.findRequiredViewAsType(source, R.id.layoutVenderSinStock, "field 'layoutVenderSinStock'", LinearLayout.class);
    target.textViewVenderSinStock = Utils.findRequiredViewAsType(source, R.id.textViewVenderSinStock, "field 'textViewVenderSinStock'", TextView.class);
    target.switchVenderSinStock = Utils.findRequiredViewAsType(source, R.id.switchVenderSinStock, "field 'switchVenderSinStock'", SwitchCompat.class);
    target.dividerVenderSinStock = Utils.findRequiredView(source, R.id.dividerVenderSinStock, "field 'dividerVenderSinStock'");
    target.layoutAlarmaStock = Utils.findRequiredViewAsType(source, R.id.layoutAlarmaStock, "field 'layoutAlarmaStock'", LinearLayout.class);
    target.textViewAlarmaStock = Utils.findRequiredViewAsType(source, R.id.textViewAlarmaStock, "field 'textViewAlarmaStock'", TextView.class);
    target.switchAlarmaStock = Utils.findRequiredViewAsType(source, R.id.switchAlarmaStock, "field 'switchAlarmaStock'", SwitchCompat.class);
    target.dividerAlarmaStock = Utils.findRequiredView(source, R.id.dividerAlarmaStock, "field 'dividerAlarmaStock'");
    // Current and initial stock each have their own layout and input. Only the initial-stock edit
    // text gets a watcher, near the end of the constructor.
    target.layoutStockActual = Utils.findRequiredViewAsType(source, R.id.layoutStockActual, "field 'layoutStockActual'", LinearLayout.class);
    target.textInputLayoutStockActual = Utils.findRequiredViewAsType(source, R.id.textInputLayoutStockActual, "field 'textInputLayoutStockActual'", TextInputLayout.class);
    target.layoutStockInicial = Utils.findRequiredViewAsType(source, R.id.layoutStockInicial, "field 'layoutStockInicial'", LinearLayout.class);
    target.textInputLayoutStockInicial = Utils.findRequiredViewAsType(source, R.id.textInputLayoutStockInicial, "field 'textInputLayoutStockInicial'", TextInputLayout.class);
    target.layoutVenderSinStockCreate = Utils.findRequiredViewAsType(source, R.id.layoutVenderSinStockCreate, "field 'layoutVenderSinStockCreate'", LinearLayout.class);
    // Create-mode variant of the sell-without-stock switch; its state changes go to the fragment.
    view = Utils.findRequiredView(source, R.id.switchVenderSinStockCreate, "field 'switchVenderSinStockCreate' and method 'onVenderSinStockCreateCheckedChanged'");
    target.switchVenderSinStockCreate = Utils.castView(view, R.id.switchVenderSinStockCreate, "field 'switchVenderSinStockCreate'", SwitchCompat.class);
    venderSinStockCreateView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      // Receives the new checked state directly, so the handler need not read the switch.
      @Override
      public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        target.onVenderSinStockCreateCheckedChanged(isChecked);
      }
    });
    target.layoutAlarmaStockCreate = Utils.findRequiredViewAsType(source, R.id.layoutAlarmaStockCreate, "field 'layoutAlarmaStockCreate'", LinearLayout.class);
    // Create-mode alarm switch, forwarded the same way as the sell-without-stock one above.
    view = Utils.findRequiredView(source, R.id.switchAlarmaStockCreate, "field 'switchAlarmaStockCreate' and method 'onAlarmaStockCreateCheckedChanged'");
    target.switchAlarmaStockCreate = Utils.castView(view, R.id.switchAlarmaStockCreate, "field 'switchAlarmaStockCreate'", SwitchCompat.class);
    alarmaStockCreateView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      // Fires whenever the checked state changes, whether from a tap or from code.
      @Override
      public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        target.onAlarmaStockCreateCheckedChanged(isChecked);
      }
    });
    // The alarm card and the advice-before input are fields only. Changes to the advice-before
    // text arrive through its own watcher.
    target.cardViewAlarmStock = Utils.findRequiredViewAsType(source, R.id.cardViewAlarmStock, "field 'cardViewAlarmStock'", CardView.class);
    target.textInputLayoutAdviceBefore = Utils.findRequiredViewAsType(source, R.id.textInputLayoutAdviceBefore, "field 'textInputLayoutAdviceBefore'", TextInputLayout.class);
    target.layoutStockAdviceBefore = Utils.findRequiredViewAsType(source, R.id.layoutStockAdviceBefore, "field 'layoutStockAdviceBefore'", LinearLayout.class);
    target.layoutNotifyDashboard = Utils.findRequiredViewAsType(source, R.id.layoutNotifyDashboard, "field 'layoutNotifyDashboard'", LinearLayout.class);
    // Each of the three notification switches gets its own handler, and the new state is passed
    // along.
    view = Utils.findRequiredView(source, R.id.switchNotifyDashboard, "field 'switchNotifyDashboard' and method 'onNotifyDashboardCheckedChanged'");
    target.switchNotifyDashboard = Utils.castView(view, R.id.switchNotifyDashboard, "field 'switchNotifyDashboard'", SwitchCompat.class);
    notifyDashboardView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      // Called with the switch's new state on each change.
      @Override
      public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        target.onNotifyDashboardCheckedChanged(isChecked);
      }
    });
    target.layoutSendNotifications = Utils.findRequiredViewAsType(source, R.id.layoutSendNotifications, "field 'layoutSendNotifications'", LinearLayout.class);
    // Forwards send-notification toggles with the new state.
    view = Utils.findRequiredView(source, R.id.switchSendNotifications, "field 'switchSendNotifications' and method 'onSendNotificationsCheckedChanged'");
    target.switchSendNotifications = Utils.castView(view, R.id.switchSendNotifications, "field 'switchSendNotifications'", SwitchCompat.class);
    sendNotificationsView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      // Same pattern as the dashboard switch: one handler per switch, each carrying the boolean.
      @Override
      public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        target.onSendNotificationsCheckedChanged(isChecked);
      }
    });
    target.layoutSendEmail = Utils.findRequiredViewAsType(source, R.id.layoutSendEmail, "field 'layoutSendEmail'", LinearLayout.class);
    // Forwards send-email toggles with the new state.
    view = Utils.findRequiredView(source, R.id.switchSendEmail, "field 'switchSendEmail' and method 'onSendEmailCheckedChanged'");
    target.switchSendEmail = Utils.castView(view, R.id.switchSendEmail, "field 'switchSendEmail'", SwitchCompat.class);
    sendEmailView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      // Last of the checked-change bindings; unbind clears all eight of them through
      // CompoundButton casts.
      @Override
      public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        target.onSendEmailCheckedChanged(isChecked);
      }
    });
    // The save button is both a field and a debounced click target.
    view = Utils.findRequiredView(source, R.id.buttonSave, "field 'buttonSave' and method 'onSaveClick'");
    target.buttonSave = Utils.castView(view, R.id.buttonSave, "field 'buttonSave'", Button.class);
    saveButtonView = view;
    // Debouncing means a rapid second tap before the posted re-enable runs is dropped, so
    // onSaveClick runs once per burst of taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onSaveClick();
      }
    });
    // Optional lookups return null instead of throwing when the id is absent. The fragment must
    // null-check both speed-dial fields for layouts without them.
    target.speedDialView = Utils.findOptionalViewAsType(source, R.id.speedDialView, "field 'speedDialView'", SpeedDialView.class);
    target.speedDialOverlayLayout = Utils.findOptionalViewAsType(source, R.id.speedDialOverlayLayout, "field 'speedDialOverlayLayout'", SpeedDialOverlayLayout.class);
    // Bound only for its listener: the fragment gets no field for this edit text. The clicked view
    // passed to the handler is its handle to it.
    view = Utils.findRequiredView(source, R.id.editTextFamilia, "method 'onSelectedItemFamily'");
    familiaEditView = view;
    // A click, not a focus or text change, opens family selection, and it is debounced like the
    // other click targets.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onSelectedItemFamily(clicked);
      }
    });
    // This view gets two listeners: a click handler and a text watcher. Its description lists both
    // methods for the error message.
    view = Utils.findRequiredView(source, R.id.editTextPorcentaje, "method 'onPorcentajeVATClick' and method 'onTextPorcentajeChanged'");
    porcentajeEditView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      // Shared with the cost VAT field below. The handler receives the tapped view so it can tell
      // the sale field from the cost field.
      @Override
      public void doClick(View clicked) {
        target.onPorcentajeVATClick(clicked);
      }
    });
    // Only onTextChanged forwards anything; the before and after callbacks are empty.
    porcentajeWatcher = new TextWatcher() {
      // Passes the whole current text, not the changed range. It fires for setText from code as
      // well as typing, so filling the form from code also reaches onTextPorcentajeChanged.
      @Override
      public void onTextChanged(CharSequence text, int start, int before, int count) {
        target.onTextPorcentajeChanged(text);
      }

      @Override
      public void beforeTextChanged(CharSequence text, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable editable) {
      }
    };
    ((TextView) view).addTextChangedListener(porcentajeWatcher);
    // Routes to the same onPorcentajeVATClick as the sale VAT field, but gets no text watcher.
    view = Utils.findRequiredView(source, R.id.editTextPorcentajeVATCoste, "method 'onPorcentajeVATClick'");
    porcentajeVatCosteEditView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onPorcentajeVATClick(clicked);
      }
    });
    // The cost surcharge field and the sale surcharge field below share onPorcentajeRECosteClick.
    // The clicked view distinguishes them.
    view = Utils.findRequiredView(source, R.id.editTextPorcentajeRECoste, "method 'onPorcentajeRECosteClick'");
    porcentajeReCosteEditView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onPorcentajeRECosteClick(clicked);
      }
    });
    // Despite belonging to the sale group, this field uses the same handler as the cost one above.
    view = Utils.findRequiredView(source, R.id.editTextPorcentajeRE, "method 'onPorcentajeRECosteClick'");
    porcentajeReEditView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onPorcentajeRECosteClick(clicked);
      }
    });
    // onTextChangePrecioUnitario is named twice because two overloads are bound: a boolean one for
    // focus and a no-argument one for text changes.
    view = Utils.findRequiredView(source, R.id.editTextPrecioUnitario, "method 'onTextChangePrecioUnitario', method 'onTextPrecioUnitarioChanged', and method 'onTextChangePrecioUnitario'");
    precioUnitarioEditView = view;
    // Fires with hasFocus true when the field gains focus and false when it loses it, so the
    // handler sees both entering and leaving.
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View focusedView, boolean hasFocus) {
        target.onTextChangePrecioUnitario(hasFocus);
      }
    });
    // A single watcher drives both text handlers.
    precioUnitarioWatcher = new TextWatcher() {
      // onTextPrecioUnitarioChanged gets the text first. The no-argument overload then runs, so it
      // sees whatever the first handler recorded.
      @Override
      public void onTextChanged(CharSequence text, int start, int before, int count) {
        target.onTextPrecioUnitarioChanged(text);
        target.onTextChangePrecioUnitario();
      }

      @Override
      public void beforeTextChanged(CharSequence text, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable editable) {
      }
    };
    ((TextView) view).addTextChangedListener(precioUnitarioWatcher);
    // Unit cost follows the same focus-plus-watcher pattern as unit price, but with one text
    // handler.
    view = Utils.findRequiredView(source, R.id.editTextCosteUnitario, "method 'onTextChangeCosteAdquisicion' and method 'onTextCosteAdquisicionChanged'");
    costeUnitarioEditView = view;
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View focusedView, boolean hasFocus) {
        // Called with the focus state on gaining and on losing focus.
        target.onTextChangeCosteAdquisicion(hasFocus);
      }
    });
    costeUnitarioWatcher = new TextWatcher() {
      // Forwards the full current text on each change.
      @Override
      public void onTextChanged(CharSequence text, int start, int before, int count) {
        target.onTextCosteAdquisicionChanged(text);
      }

      @Override
      public void beforeTextChanged(CharSequence text, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable editable) {
      }
    };
    ((TextView) view).addTextChangedListener(costeUnitarioWatcher);
    // The discount percentage also gets a focus listener and a watcher, each with its own handler.
    view = Utils.findRequiredView(source, R.id.editTextPorcentajeDescuento, "method 'onTextChangePorcentajeDescuento' and method 'onTextPorcentajeDescuentoChanged'");
    porcentajeDescuentoEditView = view;
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View focusedView, boolean hasFocus) {
        // Focus changes go to a separate method from the text changes below.
        target.onTextChangePorcentajeDescuento(hasFocus);
      }
    });
    porcentajeDescuentoWatcher = new TextWatcher() {
      // Forwards each text change, including text set from code.
      @Override
      public void onTextChanged(CharSequence text, int start, int before, int count) {
        target.onTextPorcentajeDescuentoChanged(text);
      }

      @Override
      public void beforeTextChanged(CharSequence text, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable editable) {
      }
    };
    ((TextView) view).addTextChangedListener(porcentajeDescuentoWatcher);
    // The name field has no click or focus listener; its watcher calls two handlers.
    view = Utils.findRequiredView(source, R.id.editTextName, "method 'onTextNameChanged' and method 'onTextChangeName'");
    nameEditView = view;
    nameWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence text, int start, int before, int count) {
        target.onTextNameChanged(text);
        target.onTextChangeName();
      }

      @Override
      public void beforeTextChanged(CharSequence text, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable editable) {
      }
    };
    ((TextView) view).addTextChangedListener(nameWatcher);
    // Description, private notes, supplier reference, the four custom fields and initial stock
    // each get one watcher that passes the full text to its own handler.
    view = Utils.findRequiredView(source, R.id.editTextDescripcion, "method 'onTextDescripcionChanged'");
    descripcionEditView = view;
    descripcionWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence text, int start, int before, int count) {
        target.onTextDescripcionChanged(text);
      }

      @Override
      public void beforeTextChanged(CharSequence text, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable editable) {
      }
    };
    ((TextView) view).addTextChangedListener(descripcionWatcher);
    view = Utils.findRequiredView(source, R.id.editTextNotasPrivadas, "method 'onTextNotasPrivadasChanged'");
    notasPrivadasEditView = view;
    // Same single-handler watcher pattern as the description field.
    notasPrivadasWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence text, int start, int before, int count) {
        target.onTextNotasPrivadasChanged(text);
      }

      @Override
      public void beforeTextChanged(CharSequence text, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable editable) {
      }
    };
    ((TextView) view).addTextChangedListener(notasPrivadasWatcher);
    // Product code works like the name field: text handler first, then a no-argument handler.
    view = Utils.findRequiredView(source, R.id.editTextCodigoProducto, "method 'onTextCodigoProductoChanged' and method 'onTextChangeCodigoProducto'");
    codigoProductoEditView = view;
    codigoProductoWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence text, int start, int before, int count) {
        target.onTextCodigoProductoChanged(text);
        target.onTextChangeCodigoProducto();
      }

      @Override
      public void beforeTextChanged(CharSequence text, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable editable) {
      }
    };
    ((TextView) view).addTextChangedListener(codigoProductoWatcher);
    view = Utils.findRequiredView(source, R.id.editTextReferenciaProveedor, "method 'onTextReferenciaProveedorChanged'");
    referenciaProveedorEditView = view;
    // Supplier reference uses the single-handler pattern.
    referenciaProveedorWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence text, int start, int before, int count) {
        target.onTextReferenciaProveedorChanged(text);
      }

      @Override
      public void beforeTextChanged(CharSequence text, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable editable) {
      }
    };
    ((TextView) view).addTextChangedListener(referenciaProveedorWatcher);
    // The four custom fields are wired separately, each with its own watcher and handler. Changing
    // one field never calls another field's method.
    view = Utils.findRequiredView(source, R.id.editTextCampoPersonalizado1, "method 'onTextCampoPersonalizado1Changed'");
    campoPersonalizado1EditView = view;
    campoPersonalizado1Watcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence text, int start, int before, int count) {
        target.onTextCampoPersonalizado1Changed(text);
      }

      @Override
      public void beforeTextChanged(CharSequence text, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable editable) {
      }
    };
    ((TextView) view).addTextChangedListener(campoPersonalizado1Watcher);
    // Custom field 2, same pattern as field 1.
    view = Utils.findRequiredView(source, R.id.editTextCampoPersonalizado2, "method 'onTextCampoPersonalizado2Changed'");
    campoPersonalizado2EditView = view;
    campoPersonalizado2Watcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence text, int start, int before, int count) {
        target.onTextCampoPersonalizado2Changed(text);
      }

      @Override
      public void beforeTextChanged(CharSequence text, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable editable) {
      }
    };
    ((TextView) view).addTextChangedListener(campoPersonalizado2Watcher);
    // Custom field 3, same pattern.
    view = Utils.findRequiredView(source, R.id.editTextCampoPersonalizado3, "method 'onTextCampoPersonalizado3Changed'");
    campoPersonalizado3EditView = view;
    campoPersonalizado3Watcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence text, int start, int before, int count) {
        target.onTextCampoPersonalizado3Changed(text);
      }

      @Override
      public void beforeTextChanged(CharSequence text, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable editable) {
      }
    };
    ((TextView) view).addTextChangedListener(campoPersonalizado3Watcher);
    // Custom field 4, same pattern.
    view = Utils.findRequiredView(source, R.id.editTextCampoPersonalizado4, "method 'onTextCampoPersonalizado4Changed'");
    campoPersonalizado4EditView = view;
    campoPersonalizado4Watcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence text, int start, int before, int count) {
        target.onTextCampoPersonalizado4Changed(text);
      }

      @Override
      public void beforeTextChanged(CharSequence text, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable editable) {
      }
    };
    ((TextView) view).addTextChangedListener(campoPersonalizado4Watcher);
    // Initial stock is forwarded as raw text; any parsing happens in the fragment handler.
    view = Utils.findRequiredView(source, R.id.editTextStockInicial, "method 'onTextStockInicialChanged'");
    stockInicialEditView = view;
    stockInicialWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence text, int start, int before, int count) {
        target.onTextStockInicialChanged(text);
      }

      @Override
      public void beforeTextChanged(CharSequence text, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable editable) {
      }
    };
    ((TextView) view).addTextChangedListener(stockInicialWatcher);
    // The last binding. Its watcher forwards no text.
    view = Utils.findRequiredView(source, R.id.editTextAdviceBefore, "method 'onTextAdviceBeforeChanged'");
    adviceBeforeEditView = view;
    adviceBeforeWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence text, int start, int before, int count) {
        target.onTextAdviceBeforeChanged();
      }

      @Override
      public void beforeTextChanged(CharSequence text, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable editable) {
      }
    };
    ((TextView) view).addTextChangedListener(adviceBeforeWatcher);
  }

  /**
   * Reverses the constructor in one pass. It must be called at most once per binding.
   */
  @Override
  public void unbind() {
    // Copied to a local so the field can be cleared immediately while the fragment's fields are
    // still reachable.
    DetailProductFragment target = this.target;
    // A second unbind fails fast here instead of dereferencing null fragment fields further down.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before any other work, so even if a later step throws, a repeat call is still
    // rejected.
    this.target = null;

    // After this block the fragment's view fields are null. Fragment code that touches them after
    // unbind gets a NullPointerException, not a detached view.
    target.scrollView = null;
    target.imageViewFamily = null;
    target.textInputLayoutFamilia = null;
    target.textInputLayoutName = null;
    target.textInputLayoutDescripcion = null;
    target.textInputLayoutNotasPrivadas = null;
    target.layoutTipoUnidad = null;
    target.spinnerTipoUnidad = null;
    target.dividerTipoUnidad = null;
    target.layoutProductoVisible = null;
    target.checkBoxProductoVisible = null;
    target.textInputLayoutCodigoProducto = null;
    target.textInputLayoutReferenciaProveedor = null;
    target.textInputLayoutPrecioUnitario = null;
    target.textInputLayoutPorcentajeDescuento = null;
    target.textInputLayoutPrecioDescontado = null;
    target.textInputLayoutPorcentajeVAT = null;
    target.textInputLayoutPorcentajeRE = null;
    target.textInputLayoutPVP = null;
    target.textInputLayoutCosteAdquisicion = null;
    target.textInputLayoutPorcentajeVATCoste = null;
    target.textInputLayoutPorcentajeRECoste = null;
    target.textInputLayoutPVPCoste = null;
    target.textInputLayoutCampoPersonalizado1 = null;
    target.textInputLayoutCampoPersonalizado2 = null;
    target.textInputLayoutCampoPersonalizado3 = null;
    target.textInputLayoutCampoPersonalizado4 = null;
    target.linearLayoutStock = null;
    target.imageViewRegularizarStock = null;
    target.layoutHabilitarControlStock = null;
    target.switchHabilitarControlStock = null;
    target.layoutControlStockActivo = null;
    target.switchControlStockActivo = null;
    target.textViewControlStockActivo = null;
    target.dividerControlStockActivo = null;
    target.layoutVenderSinStock = null;
    target.textViewVenderSinStock = null;
    target.switchVenderSinStock = null;
    target.dividerVenderSinStock = null;
    target.layoutAlarmaStock = null;
    target.textViewAlarmaStock = null;
    target.switchAlarmaStock = null;
    target.dividerAlarmaStock = null;
    target.layoutStockActual = null;
    target.textInputLayoutStockActual = null;
    target.layoutStockInicial = null;
    target.textInputLayoutStockInicial = null;
    target.layoutVenderSinStockCreate = null;
    target.switchVenderSinStockCreate = null;
    target.layoutAlarmaStockCreate = null;
    target.switchAlarmaStockCreate = null;
    target.cardViewAlarmStock = null;
    target.textInputLayoutAdviceBefore = null;
    target.layoutStockAdviceBefore = null;
    target.layoutNotifyDashboard = null;
    target.switchNotifyDashboard = null;
    target.layoutSendNotifications = null;
    target.switchSendNotifications = null;
    target.layoutSendEmail = null;
    target.switchSendEmail = null;
    target.buttonSave = null;
    // Cleared even when the optional lookup found nothing, in which case it was already null.
    target.speedDialView = null;
    target.speedDialOverlayLayout = null;

    ((AdapterView<?>) spinnerTipoUnidadView).setOnItemSelectedListener(null);
    // Each listener-bearing view has its listener removed before its field is nulled; after
    // nulling, nothing here could reach the view to detach it. The casts mirror the ones used when
    // attaching.
    spinnerTipoUnidadView = null;
    ((CompoundButton) checkBoxProductoVisibleView).setOnCheckedChangeListener(null);
    checkBoxProductoVisibleView = null;
    ((CompoundButton) controlStockActivoView).setOnCheckedChangeListener(null);
    controlStockActivoView = null;
    ((CompoundButton) venderSinStockCreateView).setOnCheckedChangeListener(null);
    venderSinStockCreateView = null;
    ((CompoundButton) alarmaStockCreateView).setOnCheckedChangeListener(null);
    alarmaStockCreateView = null;
    ((CompoundButton) notifyDashboardView).setOnCheckedChangeListener(null);
    notifyDashboardView = null;
    ((CompoundButton) sendNotificationsView).setOnCheckedChangeListener(null);
    sendNotificationsView = null;
    ((CompoundButton) sendEmailView).setOnCheckedChangeListener(null);
    sendEmailView = null;

    // Click listeners go next. Because only these stored views had listeners, fragment fields such
    // as switchHabilitarControlStock need no detaching.
    addFamilyView.setOnClickListener(null);
    addFamilyView = null;
    regularizarStockView.setOnClickListener(null);
    regularizarStockView = null;
    saveButtonView.setOnClickListener(null);
    saveButtonView = null;
    familiaEditView.setOnClickListener(null);
    familiaEditView = null;
    // This view carries both a click listener and a watcher, so both are removed before the view
    // and its watcher are dropped.
    porcentajeEditView.setOnClickListener(null);
    ((TextView) porcentajeEditView).removeTextChangedListener(porcentajeWatcher);
    porcentajeEditView = null;
    porcentajeWatcher = null;
    // The two VAT fields share a handler but each has its own listener instance, so each is
    // cleared separately.
    porcentajeVatCosteEditView.setOnClickListener(null);
    porcentajeVatCosteEditView = null;
    porcentajeReCosteEditView.setOnClickListener(null);
    porcentajeReCosteEditView = null;
    porcentajeReEditView.setOnClickListener(null);
    porcentajeReEditView = null;
    ((View) precioUnitarioEditView).setOnFocusChangeListener(null);
    ((TextView) precioUnitarioEditView).removeTextChangedListener(precioUnitarioWatcher);
    // Unit price had a focus listener and a watcher. Both have been removed before the references
    // are dropped.
    precioUnitarioEditView = null;
    precioUnitarioWatcher = null;
    ((View) costeUnitarioEditView).setOnFocusChangeListener(null);
    ((TextView) costeUnitarioEditView).removeTextChangedListener(costeUnitarioWatcher);
    // Cost fields are cleared the same way as unit price: focus listener and watcher together.
    costeUnitarioEditView = null;
    costeUnitarioWatcher = null;
    ((View) porcentajeDescuentoEditView).setOnFocusChangeListener(null);
    ((TextView) porcentajeDescuentoEditView).removeTextChangedListener(porcentajeDescuentoWatcher);
    // Discount follows the same two-listener pattern.
    porcentajeDescuentoEditView = null;
    porcentajeDescuentoWatcher = null;
    ((TextView) nameEditView).removeTextChangedListener(nameWatcher);
    // The name watcher calls two handlers, but it is one instance, so one removal stops both.
    nameEditView = null;
    nameWatcher = null;
    ((TextView) descripcionEditView).removeTextChangedListener(descripcionWatcher);
    // From here each edit text had exactly one watcher, removed with the instance kept in the
    // constructor.
    descripcionEditView = null;
    descripcionWatcher = null;
    ((TextView) notasPrivadasEditView).removeTextChangedListener(notasPrivadasWatcher);
    notasPrivadasEditView = null;
    notasPrivadasWatcher = null;
    ((TextView) codigoProductoEditView).removeTextChangedListener(codigoProductoWatcher);
    codigoProductoEditView = null;
    codigoProductoWatcher = null;
    ((TextView) referenciaProveedorEditView).removeTextChangedListener(referenciaProveedorWatcher);
    referenciaProveedorEditView = null;
    referenciaProveedorWatcher = null;
    ((TextView) campoPersonalizado1EditView).removeTextChangedListener(campoPersonalizado1Watcher);
    // Custom fields are cleared one by one, matching how they were wired.
    campoPersonalizado1EditView = null;
    campoPersonalizado1Watcher = null;
    ((TextView) campoPersonalizado2EditView).removeTextChangedListener(campoPersonalizado2Watcher);
    campoPersonalizado2EditView = null;
    campoPersonalizado2Watcher = null;
    ((TextView) campoPersonalizado3EditView).removeTextChangedListener(campoPersonalizado3Watcher);
    campoPersonalizado3EditView = null;
    campoPersonalizado3Watcher = null;
    ((TextView) campoPersonalizado4EditView).removeTextChangedListener(campoPersonalizado4Watcher);
    campoPersonalizado4EditView = null;
    campoPersonalizado4Watcher = null;
    ((TextView) stockInicialEditView).removeTextChangedListener(stockInicialWatcher);
    // Initial stock is cleared like the other single-watcher fields.
    stockInicialEditView = null;
    stockInicialWatcher = null;
    ((TextView) adviceBeforeEditView).removeTextChangedListener(adviceBeforeWatcher);
    // Last reference held by this binding. Afterwards the object keeps no views, watchers or
    // fragment.
    adviceBeforeEditView = null;
    adviceBeforeWatcher = null;
  }
}
