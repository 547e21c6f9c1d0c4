/*
 * Runs a product detail screen in three modes: read-only display, create and edit. The Product
 * being shown is held here, along with cached lists of category families and unit types and the
 * company's default stock settings. bindView sets which widgets are editable and fetches the stock
 * defaults if they are missing. refreshView fills the widgets from the product and fetches the
 * category families if they are missing. Each of those two methods calls itself again once its
 * fetch returns. Field edits reach the product through the setters and the focus-change handlers.
 * saveProduct validates the form, copies the stock options from the view, sends a create or update
 * through ProductService, and onProductSaved rebinds the screen in read-only mode. Modes and
 * cached data survive recreation through saveState and restoreState.
 */
package com.jalnonix.core.presenters;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.jalnonix.core.JalnonixApplication;
import com.jalnonix.core.api.models.ApiError;
import com.jalnonix.core.api.models.auth.AutologinToken;
import com.jalnonix.core.api.models.configuration.StockControlConfiguration;
import com.jalnonix.core.api.models.product.CategoryFamilyProduct;
import com.jalnonix.core.api.models.product.Product;
import com.jalnonix.core.api.models.product.UnitType;
import com.jalnonix.core.api.models.user.ExtraInformation;
import com.jalnonix.core.api.models.user.MeUser;
import com.jalnonix.core.api.models.user.Module;
import com.jalnonix.core.api.models.user.ReType;
import com.jalnonix.core.api.models.user.VatType;
import com.jalnonix.core.service.ApiCallbacks;
import com.jalnonix.core.service.AuthService;
import com.jalnonix.core.service.ConfigurationService;
import com.jalnonix.core.service.ProductService;
import com.jalnonix.core.service.UnitTypeLoader;
import com.jalnonix.core.dialogs.DialogUtils;
import com.jalnonix.core.data.base.ProductFormView;
import com.jalnonix.core.util.IntentFactory;
import com.v2msoft.jalnonix.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

public class ProductDetailPresenter extends BasePresenter<ProductFormView> implements Serializable {
    /**
     * Request code matched in onActivityResult; a result carrying any other code is ignored there.
     */
    private final int requestCode = 10;
    /**
     * Bundle keys shared by saveState and restoreState; a key renamed in one place and not the
     * other silently drops that value on restore.
     */
    private final String bundleKeyProduct = "KEY_BUNDLE_PRODUCT";
    private final String bundleKeyCreateMode = "KEY_MODE_CREATE";
    private final String bundleKeyEditMode = "KEY_MODE_EDIT";
    private final String bundleKeyCategoryFamilies = "KEY_LIST_CATEGORY_FAMILY";
    private final String bundleKeyUnitTypes = "KEY_UNIT_TYPES";
    private final String bundleKeyStockControlConfig = "KEY_STOCK_CONTROL_CONFIG";
    /**
     * Reloaded from the company on every refreshView and used only to label the four custom
     * fields.
     */
    private ExtraInformation extraInformation;
    /**
     * When createMode and editMode are both false the screen is read-only; getTitle and
     * saveProduct test createMode and editMode in opposite orders.
     */
    private boolean createMode;
    private boolean editMode;
    /**
     * Null means not loaded yet, which makes refreshView fetch the list; a failed fetch stores an
     * empty list so the second pass binds instead of fetching again.
     */
    private List<CategoryFamilyProduct> categoryFamilies;
    /**
     * These are the last VAT and RE types picked for the sale price and for the acquisition cost.
     * Each is null until a type with a percent above zero is picked, and picking 0 % clears it.
     * validateReVat reads them to check that the VAT and RE chosen on the same side fit together.
     */
    private ReType reType;
    private ReType acquisitionReType;
    private VatType vatType;
    private VatType acquisitionVatType;
    /**
     * The product being shown or edited; most setters skip their work while it is null, but the
     * formatting and selection methods read it directly.
     */
    private Product product;
    /**
     * Null until loadUnitTypes has a result; after that the cached list is reused.
     */
    private List<UnitType> unitTypes;
    /**
     * Company defaults for new stock settings; null makes bindView fetch them in create or edit
     * mode, and a failed fetch leaves an empty configuration so binding can continue.
     */
    private StockControlConfiguration stockControlConfiguration;

    public String buildReTitle() {
        // Fills the shared percent title string with the user's RE name.
        return getFormattedString(R.string.title_porcentaje, getApp().getMeUser().getRecargoEquivalenciaName());
    }

    /**
     * Stores the notification toggle on the product and does nothing while there is no product.
     */
    public void setStockNotificationEnabled(boolean checked) {
        if (this.product != null) {
            this.product.setStockNotificationEnabled(checked);
        }
    }

    /**
     * Stores the e-mail toggle; product must already be set because it is read here directly.
     */
    public void setStockEmailNotificationEnabled(boolean checked) {
        this.product.setStockEmailNotificationEnabled(checked);
    }

    public void setAllowSellWhenNoStock(boolean allowSellWhenNoStock) {
        if (this.product != null) {
            this.product.setAllowProductSellWhenNoStock(allowSellWhenNoStock);
        }
    }

    /**
     * Returns the position of the product's unit type in the cached list, or 0 when the product,
     * its unit type id or the list is missing. A probe UnitType carrying only the id is passed to
     * indexOf, so a match depends on how UnitType defines equality. An id absent from the list
     * gives -1.
     */
    public int findUnitTypeIndex() {
        int result = 0;
        if (this.product != null && this.product.getUnitTypeId() != null && unitTypes != null) {
            UnitType unitTypeSearch = new UnitType();
            unitTypeSearch.setId(this.product.getUnitTypeId());
            result = unitTypes.indexOf(unitTypeSearch);
        }
        return result;
    }

    /**
     * Applies an RE type picked in a dialog to the sale or cost side, chosen by the id of the
     * field that opened the dialog. The pick is checked against the VAT type already held for that
     * side. The percent is then written to the product and that side's label and total are
     * redrawn. Example: price 100, no discount, VAT 21 and RE 5.2 on the sale side give the label
     * "5.2 % - 5.20" in the app's currency format and a total of 126.2.
     */
    public void selectReType(ReType reType, View view) {
        boolean isAcquisitionCost = view.getId() == R.id.editTextPorcentajeRECoste;
        // A conflict has already been reported and the field label reset by validateReVat, so
        // nothing is stored.
        boolean haveError = validateReVat(reType, null, isAcquisitionCost);
        if (haveError) {
            return;
        }
        // A zero-percent pick counts as "no RE", so the remembered type is cleared and later VAT
        // picks are no longer checked against it.
        boolean addValue = (reType.getPercent() > 0) ? true : false;
        if (isAcquisitionCost) {
            this.acquisitionReType = addValue ? reType : null;
        } else {
            this.reType = addValue ? reType : null;
        }
        // The percent is written even when it is zero, so choosing 0 % removes the surcharge from
        // the totals.
        if (isAcquisitionCost) {
            this.product.setReAcquisitionCost(reType.getPercent());
            this.view.setPorcentajeRECosteText(formatAcquisitionReText());
            this.view.setPVPCosteText(formatAcquisitionTotal());
        } else {
            this.product.setRe(reType.getPercent());
            this.view.setPorcentajeREText(formatReText());
            this.view.setPVPText(formatPriceTotal());
        }
    }

    public void setStockCompanyNotificationEnabled(boolean checked) {
        if (this.product != null) {
            this.product.setStockCompanyNotificationEnabled(checked);
        }
    }

    public void openCategorySelector() {
        // Passes 0 to the family screen when the product has no category.
        this.view.openFamilyScreen(this.product != null && this.product.getCategoryId() != null ? this.product.getCategoryId() : 0);
    }

    public void setDescription(String description) {
        if (this.product != null) {
            this.product.setDescription(description);
        }
    }

    public void setProduct(Product product) {
        this.product = product;
    }

    public void showVatTypeDialog(View v) {
        // Builds a sorted copy of the company's VAT types and shows the dialog only when extra
        // information exists and the user has a VAT name.
        ExtraInformation extraInformation = getCompany().getExtraInformation();
        if (extraInformation != null) {
            List<VatType> vatTypes = extraInformation.getVatTypes();
            // The list is copied before sorting so the company's own list keeps its order.
            List<VatType> sorted = new ArrayList<>(vatTypes);
            // Sorts ascending by each type's order value.
            Collections.sort(sorted, (t2, t1) -> t2.getOrder().compareTo(t1.getOrder()));
            String vatTypeName = getApp().getMeUser().getVatName();
            if (vatTypeName != null) {
                view.showVatTypeDialog(sorted, vatTypeName, v);
            }
        }
    }

    /**
     * Reads the alarm threshold from the view; empty text stores null, which means no threshold.
     */
    public void updateMinUnitsAlarm() {
        if (this.product != null) {
            Double minUnitsAlarm = readMinUnitsAlarm();
            this.product.setMinUnitsTriggerAlarm(minUnitsAlarm);
        }
    }

    /**
     * Shows progress, then calls ProductService.getProductCount for the product's id. The result
     * value is not read: success alone shows the deleted message and closes the screen. A failure
     * shows the API error message if there is one, otherwise the throwable's message.
     */
    public void deleteProduct() {
        if (view != null) {
            view.showProgress();
        }
        // product must be set, since its id is read without a check.
        ProductService.getProductCount(product.getId(), new ApiCallbacks.Callback<Long>() {
            @Override
            public void onSuccess(Long data) {
                if (view != null) {
                    view.hideProgress();
                    view.showMessage(getString(R.string.eliminado_correctamente));
                    view.finish();
                }
            }

            @Override
            public void onFailure(Throwable e, ApiError error) {
                if (view != null) {
                    view.hideProgress();
                    String errorMessage = error != null ? error.getErrorMessage() : e.getMessage();
                    view.showErrorDialog(errorMessage);
                }
            }
        });
    }

    /**
     * Mirrors selectReType for VAT. The field id chooses the sale or cost side, the pick is
     * checked against that side's remembered RE type, and a pick above 0 % is remembered. The
     * percent is then stored and that side's label and total are redrawn.
     */
    public void selectVatType(VatType vatType, View v) {
        boolean isAcquisitionCost = v.getId() == R.id.editTextPorcentajeVATCoste;
        boolean haveError = validateReVat(null, vatType, isAcquisitionCost);
        if (haveError) {
            return;
        }
        boolean addValue = (vatType.getPercent() > 0) ? true : false;
        if (isAcquisitionCost) {
            this.acquisitionVatType = addValue ? vatType : null;
        } else {
            this.vatType = addValue ? vatType : null;
        }
        if (isAcquisitionCost) {
            // The percent is truncated to an int before storing, so 21.0 is stored as 21 and a 4.5
            // % type as 4.
            this.product.setVatAcquisitionCost(vatType.getPercent().intValue());
            this.view.setPorcentajeVATCosteText(formatAcquisitionVatText());
            this.view.setPVPCosteText(formatAcquisitionTotal());
        } else {
            // The sale-side VAT is truncated the same way before formatPriceTotal recomputes the
            // total.
            this.product.setVat(vatType.getPercent().intValue());
            this.view.setPorcentajeVATDisplay(formatVatText());
            this.view.setPVPText(formatPriceTotal());
        }
    }

    public void setNotes(String notes) {
        if (this.product != null) {
            this.product.setNotes(notes);
        }
    }

    public void setExternalReference(String externalReference) {
        if (this.product != null) {
            this.product.setExternalReference(externalReference);
        }
    }

    /**
     * The argument only decides whether to continue; the value stored is parsed from the view's
     * unit price field.
     */
    public void setPrice(String price) {
        if (!TextUtils.isEmpty(price) && this.product != null) {
            this.product.setPrice(parseDecimal(view.getPrecioUnitarioText()));
        }
    }

    /**
     * The product's stored flag is cleared first so that shouldBlockStockDisable, which blocks
     * only while that flag is still true, lets saveProduct go ahead. saveProduct then sets the
     * flag again from the stock checkbox before sending.
     */
    public void disableStockControl() {
        this.product.setStockControlEnabled(false);
        saveProduct();
    }

    public void setCustomField2(String customField2) {
        if (this.product != null) {
            this.product.setCustomField2(customField2);
        }
    }

    /**
     * Returns true when the form is INVALID, and also when there is no view. Every check runs, so
     * each bad field gets its own error and one generic dialog closes the pass.
     */
    private boolean validateForm() {
        if (view == null) {
            return true;
        }
        boolean isFormInvalid = false;
        if (TextUtils.isEmpty(view.getPrecioUnitarioText())) {
            isFormInvalid = true;
            view.showPrecioUnitarioError(getContext().getResources().getString(R.string.message_error_precio_unitario_obligatory));
        }
        if (TextUtils.isEmpty(view.getNameText())) {
            isFormInvalid = true;
            view.showNameError(getContext().getResources().getString(R.string.message_error_nombre_obligatory));
        }
        // Stock fields are required when the product already has stock control on, or when a new
        // product is being created with the stock checkbox ticked.
        if (isStockControlEnabled() || (createMode && view.isHabilitarControlStockChecked())) {
            // A product code is required whenever stock control applies.
            if (TextUtils.isEmpty(view.getCodigoProductoText())) {
                view.showCodigoProductoError(getString(R.string.error_codigo_producto_empty_stock_activated));
                isFormInvalid = true;
            }
            if (TextUtils.isEmpty(view.getStockInicialText())) {
                view.showStockInicialError(getString(R.string.error_stock_empty));
                isFormInvalid = true;
            }
        }
        // Only empty text or a lone ",", "." or "-" is rejected; any other text passes and is
        // parsed leniently by parseDecimal later.
        if (isEmptyOrInvalidNumber(view.getPrecioUnitarioText())) {
            view.showPrecioUnitarioError(getString(R.string.error_formato_no_valido));
            isFormInvalid = true;
        }
        // The discount field must also hold something, so an empty discount blocks saving.
        if (isEmptyOrInvalidNumber(view.getPorcentajeDescuentoText())) {
            view.showPorcentajeDescuentoError(getString(R.string.error_formato_no_valido));
            isFormInvalid = true;
        }
        if (isFormInvalid) {
            view.dismissKeyboard();
            view.showErrorDialog(getString(R.string.error_generic_form));
        }
        return isFormInvalid;
    }

    /**
     * Clears the category; findCategoryName then returns the "not defined" prompt for the label.
     */
    public void clearCategory() {
        this.product.setCategoryId(null);
        if (this.view != null) {
            this.view.setFamilyText(findCategoryName());
        }
    }

    public void setCustomField3(String customField3) {
        if (this.product != null) {
            this.product.setCustomField3(customField3);
        }
    }

    public void setDiscountPercentage(String discount) {
        // Empty text leaves the stored discount unchanged.
        if (!TextUtils.isEmpty(discount)) {
            if (this.product != null) {
                this.product.setDiscountPercentage(parseDecimal(discount));
            }
        }
    }

    /**
     * Example: "-" and "," give true, while "-5", "3," and "abc" give false.
     */
    private boolean isEmptyOrInvalidNumber(String value) {
        return TextUtils.isEmpty(value) || TextUtils.equals(value, ",") || TextUtils.equals(value, ".") || TextUtils.equals(value, "-");
    }

    public void setName(String name) {
        if (this.product != null) {
            this.product.setName(name);
        }
    }

    /**
     * Returns true, meaning "do not save", when a product being edited has stock control stored as
     * on but the checkbox is now unticked; a warning dialog is shown in that case. It also returns
     * true when there is no view.
     */
    private boolean shouldBlockStockDisable() {
        if (view == null) {
            return true;
        }
        boolean shouldBlockStockDisable = editMode && !view.isHabilitarControlStockChecked() && product.getStockControlEnabled() != null && product.getStockControlEnabled();
        if (shouldBlockStockDisable) {
            view.showStockWarningDialog(getString(R.string.message_disable_stock_product));
        }
        return shouldBlockStockDisable;
    }

    /**
     * Counterpart of saveState. Each value is read only when its key is present, so fields absent
     * from the bundle keep their current values. The remembered VAT and RE types and
     * extraInformation are not part of the bundle.
     */
    public void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(bundleKeyProduct)) {
                product = (Product) savedInstanceState.getSerializable(bundleKeyProduct);
            }
            if (savedInstanceState.containsKey(bundleKeyCreateMode)) {
                createMode = savedInstanceState.getBoolean(bundleKeyCreateMode);
            }
            if (savedInstanceState.containsKey(bundleKeyEditMode)) {
                editMode = savedInstanceState.getBoolean(bundleKeyEditMode);
            }
            if (savedInstanceState.containsKey(bundleKeyCategoryFamilies)) {
                // Unchecked casts; they hold because saveState stores ArrayList copies under these
                // keys.
                categoryFamilies = (List<CategoryFamilyProduct>) savedInstanceState.getSerializable(bundleKeyCategoryFamilies);
            }
            if (savedInstanceState.containsKey(bundleKeyUnitTypes)) {
                unitTypes = (List<UnitType>) savedInstanceState.getSerializable(bundleKeyUnitTypes);
            }
            if (savedInstanceState.containsKey(bundleKeyStockControlConfig)) {
                stockControlConfiguration = (StockControlConfiguration) savedInstanceState.getSerializable(bundleKeyStockControlConfig);
            }
        }
    }

    public void updateStockDisplay() {
        // Redraws the stock text only when both view and product exist; zero stock shows as "-".
        if (this.view != null && this.product != null) {
            view.setStockText(formatCurrentStock());
        }
    }

    /**
     * Handles the stock checkbox. On ticking, it looks for a StockControl module among the
     * application's modules. If one is found, the stock section is shown in edit or create mode.
     * If the modules exist but none is StockControl, the box is unticked again and a not-bought
     * dialog is shown. If there are no modules, the box is unticked and an error is shown.
     * Unticking hides the section. Progress is hidden in every branch.
     */
    public void onStockControlToggled(boolean checked) {
        if (view != null) {
            view.showProgress();
        }
        if (checked) {
            // The module list comes from the application instance, not from this presenter.
            List<Module> modules = JalnonixApplication.getInstance().getModules2();
            if (modules != null && modules.size() > 0) {
                Module stockModule = findStockControlModule(modules);
                view.hideProgress();
                if (stockModule != null) {
                    if (editMode || createMode) {
                        view.setControlStockSectionVisible(true);
                    }
                } else {
                    view.restoreHabilitarControlStock(false);
                    view.showStockNotBoughtDialog();
                }
            } else {
                if (view != null) {
                    view.restoreHabilitarControlStock(false);
                    view.hideProgress();
                    view.showError(getString(R.string.Atencion), getString(R.string.error_not_found_modules));
                }
            }
        } else {
            view.hideProgress();
            view.setControlStockSectionVisible(false);
        }
    }

    public void setCustomField1(String customField1) {
        if (this.product != null) {
            this.product.setCustomField1(customField1);
        }
    }

    /**
     * Writes the product and the cached lists only when they are non-null, and writes both mode
     * flags in every case.
     */
    public void saveState(Bundle outState) {
        if (outState != null) {
            if (this.product != null) {
                outState.putSerializable(bundleKeyProduct, this.product);
            }
            outState.putBoolean(bundleKeyCreateMode, createMode);
            outState.putBoolean(bundleKeyEditMode, editMode);
            if (categoryFamilies != null) {
                // The lists are copied into ArrayList so a Serializable instance is stored
                // whatever list type was cached.
                outState.putSerializable(bundleKeyCategoryFamilies, new ArrayList<>(categoryFamilies));
            }
            if (unitTypes != null) {
                outState.putSerializable(bundleKeyUnitTypes, new ArrayList<>(unitTypes));
            }
            if (stockControlConfiguration != null) {
                outState.putSerializable(bundleKeyStockControlConfig, stockControlConfiguration);
            }
        }
    }

    /**
     * Returns the first module whose feature name is exactly "StockControl", or null. Modules
     * without a feature are skipped.
     */
    private Module findStockControlModule(List<Module> modules) {
        Module stockModule = null;
        for (Module module : modules) {
            if (module.getModuleFeature() != null && TextUtils.equals(module.getModuleFeature().getFeatureName(), "StockControl")) {
                stockModule = module;
                break;
            }
        }
        return stockModule;
    }

    public void showReTypeDialog(View v) {
        // Same flow as showVatTypeDialog, using the company's RE types and the user's RE name.
        ExtraInformation extraInformation = getCompany().getExtraInformation();
        if (extraInformation != null) {
            List<ReType> reTypes = extraInformation.getReTypes();
            List<ReType> sorted = new ArrayList<>(reTypes);
            Collections.sort(sorted, (t2, t1) -> t2.getOrder().compareTo(t1.getOrder()));
            String reTypeName = getApp().getMeUser().getRecargoEquivalenciaName();
            if (reTypeName != null) {
                view.showReTypeDialog(sorted, reTypeName, v);
            }
        }
    }

    /**
     * In read-only mode, scrolling down (scrollY growing) closes the speed dial, and scrolling up
     * or not moving opens it. Example: from 200 to 300 it closes. In edit or create mode the dial
     * is closed on every scroll.
     */
    public void onScrollChanged(int scrollY, int oldScrollY) {
        if (view == null) {
            return;
        }
        boolean modeIsEditionOrCreation = editMode || createMode;
        if (!modeIsEditionOrCreation) {
            if (scrollY > oldScrollY) {
                view.closeSpeedDial();
            } else {
                view.openSpeedDial();
            }
        } else {
            view.closeSpeedDial();
        }
    }

    public void setStockText(String stock) {
        // The "-" placeholder that formatCurrentStock shows for zero is ignored, so it is not
        // parsed into a value.
        if (this.product != null && !TextUtils.isEmpty(stock) && !TextUtils.equals(stock, "-")) {
            this.product.setCurrentStock(parseDecimal(stock));
        }
    }

    /**
     * Zero stock shows as "-", and any other value as its plain string, for example 12.5 as
     * "12.5".
     */
    private String formatCurrentStock() {
        String result;
        if (this.product.getCurrentStock() == 0) {
            result = "-";
        } else {
            result = String.valueOf(this.product.getCurrentStock());
        }
        return result;
    }

    public void setProductActive(boolean checked) {
        if (this.product != null) {
            this.product.setActive(checked);
        }
    }

    public String buildVatTitle() {
        // Fills the shared percent title string with the user's VAT name.
        return getFormattedString(R.string.title_porcentaje, getApp().getMeUser().getVatName());
    }

    public void setCustomField4(String customField4) {
        if (this.product != null) {
            this.product.setCustomField4(customField4);
        }
    }

    /**
     * Tells whether the product's category id appears in the given list, using a probe that holds
     * only the id, so CategoryFamilyProduct equality decides the match.
     */
    private boolean hasCategoryInList(List<CategoryFamilyProduct> categoryFamilies) {
        CategoryFamilyProduct categorySearch = new CategoryFamilyProduct();
        categorySearch.setId(product.getCategoryId());
        int index = categoryFamilies.indexOf(categorySearch);
        return index > -1;
    }

    public void onInfoClicked() {
        // Shows the delete confirmation dialog.
        if (view != null) {
            view.showDeleteConfirmDialog();
        }
    }

    public void showInfoDialog() {
        // Opens the new-family screen.
        if (view != null) {
            view.openNewFamily();
        }
    }

    /**
     * Runs when the discount field loses focus. Invalid text marks an error and keeps the old
     * value. Valid text is stored and redrawn, and the discounted price is updated. Example:
     * "10,5" on a price of 200 stores 10.5, shows "10.5 %" and a discounted price of 179.
     */
    public void onDiscountChanged(boolean hasFocus, String discount) {
        if (!hasFocus) {
            if (isEmptyOrInvalidNumber(discount)) {
                view.showPorcentajeDescuentoError(getString(R.string.error_formato_no_valido));
            } else {
                this.product.setDiscountPercentage(parseDecimal(discount));
                this.view.setPorcentajeDescuentoText(formatDiscountPercentage());
                this.view.setPrecioDescontadoText(formatPriceAfterDiscount());
            }
        }
    }

    public void onBackPressed() {
        // In edit or create mode, leaving needs confirmation so that unsaved changes are not
        // dropped silently.
        if (this.view != null) {
            if (this.editMode || this.createMode) {
                this.view.showConfirmDialog(getString(R.string.message_exit_create_edit));
            } else {
                this.view.finish();
            }
        }
    }

    public void onCloseClicked() {
        if (this.view != null) {
            this.view.finish();
        }
    }

    public void setAlarmStockCardVisible(boolean isVisible) {
        // Forwards card visibility to the view when it is attached.
        if (this.view != null) {
            this.view.setAlarmStockCardVisible(isVisible);
        }
    }

    public void setStockControlEnabled(boolean checked) {
        if (this.product != null) {
            this.product.setStockControlEnabled(checked);
        }
    }

    /**
     * Takes a fresh list of category families. When the new list differs from the cached one as a
     * set (order and duplicates ignored) and the product's non-zero category is missing from it,
     * the category is cleared and the label redrawn. The cache is replaced in every case.
     * categoryFamilies must already be non-null, since it is wrapped in a HashSet.
     */
    public void onProductsLoaded(List<CategoryFamilyProduct> categories) {
        if (!new HashSet<>(categories).equals(new HashSet<>(this.categoryFamilies)) && this.product.getCategoryId() != null && this.product.getCategoryId() != 0 && !hasCategoryInList(categories)) {
            this.product.setCategoryId(null);
            if (view != null) {
                this.view.setFamilyText(findCategoryName());
            }
        }
        this.categoryFamilies = categories;
    }

    /**
     * Edit and create share one editable layout; read-only mode uses the display layout.
     */
    public int getLayoutId() {
        int layoutId;
        if (editMode || createMode) {
            layoutId = R.layout.fragment_detail_product_create_edit;
        } else {
            layoutId = R.layout.fragment_detail_product;
        }
        return layoutId;
    }

    /**
     * Fills every widget from the product. If the category families are not cached yet, it shows
     * progress, fetches them and calls itself again once the callback has stored a list. On
     * failure that list is empty, so the second pass binds without fetching again. Nothing is
     * drawn without a view or a product.
     */
    public void refreshView() {
        // Extra information is read again on each call so the custom field labels follow the
        // company's current settings.
        extraInformation = getCompany() != null ? getCompany().getExtraInformation() : null;
        if (view != null) {
            if (product != null) {
                if (categoryFamilies == null) {
                    view.showProgress();
                    ProductService.getCategoryFamilyProducts(new ApiCallbacks.Callback<List<CategoryFamilyProduct>>() {
                        @Override
                        public void onSuccess(List<CategoryFamilyProduct> data) {
                            if (view != null) {
                                view.hideProgress();
                            }
                            categoryFamilies = data;
                            refreshView();
                        }

                        @Override
                        public void onFailure(Throwable t, ApiError error) {
                            String errorMessage = error != null ? error.getErrorMessage() : t.getMessage();
                            if (view != null) {
                                view.hideProgress();
                                view.showErrorDialog(errorMessage);
                            }
                            categoryFamilies = new ArrayList<>();
                            refreshView();
                        }
                    });
                } else {
                    view.setFamilyText(findCategoryName());
                    view.setNameText(product.getName());
                    view.setDescripcionText(product.getDescription());
                    view.setNotasPrivadasText(product.getNotes());
                    view.setUnitTypeSelection(findUnitTypeIndex());
                    // An unset active flag defaults to ticked for a new product and unticked
                    // otherwise.
                    view.setProductoVisibleChecked(product.isActive() != null ? product.isActive() : createMode);
                    view.setCodigoProductoText(product.getInternalCode());
                    view.setReferenciaProveedorText(product.getExternalReference());
                    view.setPrecioUnitarioText(formatCurrency(product.getPrice()));
                    view.setPorcentajeDescuentoText(formatDiscountPercentage());
                    view.setPrecioDescontadoText(formatPriceAfterDiscount());
                    view.setPorcentajeVATText(formatVatText());
                    view.setPorcentajeREText(formatReText());
                    view.setPVPText(formatPriceTotal());
                    view.setCosteAdquisicionText(formatAcquisitionCost());
                    view.setPorcentajeVATCosteText(formatAcquisitionVatText());
                    view.setPorcentajeRECosteText(formatAcquisitionReText());
                    view.setPVPCosteText(formatAcquisitionTotal());
                    // A custom field keeps its default hint unless the company gives it a
                    // non-empty name.
                    if (extraInformation != null) {
                        if (!TextUtils.isEmpty(extraInformation.getCustomCatalogField1Name())) {
                            view.setCampoPersonalizado1Hint(extraInformation.getCustomCatalogField1Name());
                        }
                        if (!TextUtils.isEmpty(extraInformation.getCustomCatalogField2Name())) {
                            view.setCampoPersonalizado2Hint(extraInformation.getCustomCatalogField2Name());
                        }
                        if (!TextUtils.isEmpty(extraInformation.getCustomCatalogField3Name())) {
                            view.setCampoPersonalizado3Hint(extraInformation.getCustomCatalogField3Name());
                        }
                        if (!TextUtils.isEmpty(extraInformation.getCustomCatalogField4Name())) {
                            view.setCampoPersonalizado4Hint(extraInformation.getCustomCatalogField4Name());
                        }
                    }
                    view.setCampoPersonalizado1Text(product.getCustomField1());
                    view.setCampoPersonalizado2Text(product.getCustomField2());
                    view.setCampoPersonalizado3Text(product.getCustomField3());
                    view.setCampoPersonalizado4Text(product.getCustomField4());
                    // In edit mode these three helpers set switches; otherwise they replace the
                    // switch with a "title - yes/no" text.
                    bindStockControlField();
                    bindAllowSellField();
                    bindStockAlarmField();
                    view.setStockText(formatStockWithUnit());
                    view.setHabilitarControlStockChecked(isStockControlEnabled());
                    // The create-section checkboxes and the current stock text are filled from the
                    // product only while editing; create mode takes them from the defaults in
                    // bindView.
                    if (editMode) {
                        view.setStockActualText(formatCurrentStock());
                        view.setVenderSinStockCreateChecked(isAllowSellWhenNoStock());
                        view.setAlarmaStockCreateChecked(isStockCompanyNotificationEnabled());
                    }
                }
            }
        }
    }

    /**
     * In edit mode the switch shows the product's value; otherwise the switch is hidden and a text
     * shows the title followed by the localized yes or no.
     */
    private void bindAllowSellField() {
        if (editMode) {
            view.setVenderSinStockChecked(isAllowSellWhenNoStock());
        } else {
            view.setVenderSinStockSwitchVisible(false);
            view.setVenderSinStockText(getString(R.string.title_permitir_vender_sin_stock) + " - " + getString(isAllowSellWhenNoStock() ? R.string.Si : R.string.No));
        }
    }

    /**
     * Fills the stock options with the company defaults; it does nothing without a view or a
     * configuration.
     */
    private void applyDefaultStockConfiguration() {
        if (view != null && stockControlConfiguration != null) {
            view.setVenderSinStockCreateChecked(stockControlConfiguration.isDefaultAllowProductSellWhenNoStock());
            view.setAlarmaStockCreateChecked(stockControlConfiguration.isDefaultIsStockCompanyNotificationEnabled());
            view.setAdviceBeforeText(doubleToText(stockControlConfiguration.getDefaultMinUnitsTriggerAlarm()));
            view.setNotifyDashboardChecked(stockControlConfiguration.isDefaultIsStockNotificationDisplayOnDashboardEnabled());
            view.setSendNotificationsChecked(stockControlConfiguration.isDefaultIsStockNotificationEnabled());
            view.setSendEmailChecked(stockControlConfiguration.isDefaultIsStockEmailNotificationEnabled());
        }
    }

    /**
     * Sets which widgets can be edited for the current mode. Unit types are loaded on every call.
     * In create or edit mode a missing stock configuration is fetched first and the method
     * returns. Both callbacks store a configuration and call bindView again, so the second pass
     * continues past this point. bindView must run again whenever a mode flag changes.
     */
    public void bindView() {
        if (view != null) {
            loadUnitTypes();
            if (createMode || editMode) {
                if (stockControlConfiguration == null) {
                    view.showProgress();
                    ConfigurationService.fetchStockControlConfiguration(new ApiCallbacks.Callback<StockControlConfiguration>() {
                        @Override
                        public void onSuccess(StockControlConfiguration data) {
                            stockControlConfiguration = data;
                            if (view != null) {
                                view.hideProgress();
                            }
                            bindView();
                        }

                        @Override
                        public void onFailure(Throwable t, ApiError error) {
                            if (view != null) {
                                view.hideProgress();
                                view.showMessage(getString(R.string.error_cant_load_default_stock_configuration));
                            }
                            stockControlConfiguration = new StockControlConfiguration();
                            bindView();
                        }
                    });
                    return;
                }
                view.setFamilyClickable(true);
                // The category name is passed on purpose: the unit type is enabled only when
                // findCategoryName found a category, because otherwise it returns the very prompt
                // string that updateUnitTypeButton compares against.
                updateUnitTypeButton(findCategoryName());
                view.setDescripcionEditable(true);
                view.setNotasPrivadasEditable(true);
                view.setCodigoProductoEditable(true);
                view.setReferenciaProveedorEditable(true);
                view.setFamilyEndIconVisible(true);
                view.setCampoPersonalizado1Editable(true);
                view.setCampoPersonalizado2Editable(true);
                view.setCampoPersonalizado3Editable(true);
                view.setCampoPersonalizado4Editable(true);
                view.setTipoUnidadVisible(true);
                view.setPorcentajeVATClickable(true);
                view.setPorcentajeREClickable(true);
                view.setCosteAdquisicionEditable(true);
                view.setPorcentajeVATCosteClickable(true);
                view.setPorcentajeRECosteClickable(true);
                view.setPrecioUnitarioEditable(true);
                view.setPorcentajeDescuentoEditable(true);
                view.setStockVisible(true);
                view.setHabilitarControlStockClickable(true);
                view.setVenderSinStockSectionVisible(true);
                view.setAlarmaStockVisible(true);
                view.setAlarmStockCardVisible(true);
                view.setProductoVisibleVisible(true);
                // When editing, the stock field is relabelled as current stock and the raw stock
                // value is shown.
                if (editMode) {
                    view.setStockInicialHint(getString(R.string.title_stock_actual));
                    view.setStockActualVisible(true);
                    view.setStockActualText(String.valueOf(product.getCurrentStock()));
                }
                // A product without stock control shows the company defaults, so switching it on
                // starts from them; otherwise the product's own settings are shown.
                if (!isStockControlEnabled()) {
                    applyDefaultStockConfiguration();
                } else {
                    view.setStockSectionVisible(true);
                    view.setHabilitarControlStockChecked(isStockControlEnabled());
                    view.setVenderSinStockCreateChecked(hasSellWithoutStock());
                    view.setAlarmaStockCreateChecked(product.getStockCompanyNotificationEnabled());
                    view.setAdviceBeforeText(doubleToText(product.getMinUnitsTriggerAlarm()));
                    view.setNotifyDashboardChecked(product.getStockNotificationDisplayOnDashboardEnabled());
                    view.setSendNotificationsChecked(product.getStockNotificationEnabled());
                    view.setSendEmailChecked(product.getStockEmailNotificationEnabled());
                }
                view.setPrecioUnitarioEditable(true);
                view.setCosteAdquisicionEditable(true);
                view.setStockInicialEditable(true);
                view.setCodigoProductoEditable(true);
                view.setSaveVisible(true);
                view.setSpeedDialExpanded(false);
            } else {
                // Read-only mode locks every field, hides the stock controls and the save button,
                // and expands the speed dial.
                view.setFamilyClickable(false);
                view.setDescripcionEditable(false);
                view.setNotasPrivadasEditable(false);
                view.setCodigoProductoEditable(false);
                view.setReferenciaProveedorEditable(false);
                view.setCampoPersonalizado1Editable(false);
                view.setCampoPersonalizado2Editable(false);
                view.setCampoPersonalizado3Editable(false);
                view.setCampoPersonalizado4Editable(false);
                view.setTipoUnidadVisible(false);
                view.setPorcentajeVATClickable(false);
                view.setPorcentajeREClickable(false);
                view.setCosteAdquisicionEditable(false);
                view.setPorcentajeVATCosteClickable(false);
                view.setPorcentajeRECosteClickable(false);
                view.setPrecioUnitarioEditable(false);
                view.setPorcentajeDescuentoEditable(false);
                view.setStockVisible(false);
                view.setHabilitarControlStockClickable(false);
                view.setVenderSinStockSectionVisible(false);
                view.setAlarmaStockVisible(false);
                view.setAlarmStockCardVisible(false);
                view.setStockSectionVisible(false);
                view.setProductoVisibleVisible(false);
                view.setStockInicialHint(getString(R.string.title_stock_inicial));
                view.setPrecioUnitarioEditable(false);
                view.setCosteAdquisicionEditable(false);
                view.setStockInicialEditable(false);
                view.setCodigoProductoEditable(false);
                view.setSaveVisible(false);
                view.setSpeedDialExpanded(true);
                view.setFamilyEndIconVisible(false);
            }
            // The form is made visible only after the modes and values have been applied.
            view.setFormVisible(true);
        }
    }

    public void enableEditMode() {
        // The flag is set before bindView so the editable widget states are applied, and then the
        // action bar title is refreshed.
        this.editMode = true;
        bindView();
        if (this.view != null) {
            this.view.updateActionBarTitle();
        }
    }

    /**
     * Saves the form in this order. Validation and the stock-disable guard can each stop the save
     * before progress is shown. The stock settings are then copied from the view into the product.
     * Finally an update is sent in edit mode, a create in create mode, and with neither mode only
     * the progress is hidden.
     */
    public void saveProduct() {
        if (view != null) {
            boolean isFormInvalid = validateForm();
            if (isFormInvalid) {
                return;
            }
            boolean shouldBlockStockDisable = shouldBlockStockDisable();
            if (shouldBlockStockDisable) {
                return;
            }
            view.showProgress();
            if (this.product != null) {
                // The checkbox, not the product's earlier value, decides the stock flag that is
                // sent.
                this.product.setStockControlEnabled(this.view.isHabilitarControlStockChecked());
                if (this.product.getStockControlEnabled()) {
                    String stockText = view.getStockInicialText();
                    // A "-" or empty stock field keeps the product's current stock.
                    if (!TextUtils.isEmpty(stockText) && !TextUtils.equals(stockText, "-")) {
                        this.product.setCurrentStock(parseDecimal(stockText));
                    }
                    this.product.setAllowProductSellWhenNoStock(view.isVenderSinStockCreateChecked());
                    // With notifications off, the threshold and every notification flag are
                    // cleared rather than sent with old values.
                    if (view.isSendNotificationsChecked()) {
                        product.setStockNotificationEnabled(view.isSendNotificationsChecked());
                        this.product.setMinUnitsTriggerAlarm(readMinUnitsAlarm());
                        this.product.setStockNotificationDisplayOnDashboardEnabled(view.isNotifyDashboardChecked());
                        this.product.setStockCompanyNotificationEnabled(view.isAlarmaStockCreateChecked());
                        this.product.setStockEmailNotificationEnabled(view.isSendEmailChecked());
                    } else {
                        this.product.setStockCompanyNotificationEnabled(false);
                        this.product.setMinUnitsTriggerAlarm(null);
                        this.product.setStockNotificationDisplayOnDashboardEnabled(false);
                        this.product.setStockNotificationEnabled(false);
                        this.product.setStockEmailNotificationEnabled(false);
                    }
                } else {
                    this.product.setAllowProductSellWhenNoStock(false);
                    this.product.setMinUnitsTriggerAlarm(null);
                    this.product.setStockCompanyNotificationEnabled(false);
                    this.product.setStockNotificationDisplayOnDashboardEnabled(false);
                    this.product.setStockNotificationEnabled(false);
                    this.product.setStockEmailNotificationEnabled(false);
                }
                // editMode is checked before createMode, so the update path wins when both flags
                // are set.
                if (editMode) {
                    updateProduct();
                } else if (createMode) {
                    createProduct();
                } else {
                    view.hideProgress();
                }
            }
        }
    }

    public void setInternalCode(String internalCode) {
        if (this.product != null) {
            this.product.setInternalCode(internalCode);
        }
    }

    /**
     * Shows cached unit types at once when present; otherwise it fetches them, caches them on
     * success and shows an error dialog on failure. A failure leaves the cache null, so the next
     * call tries again.
     */
    public void loadUnitTypes() {
        if (unitTypes != null) {
            view.showUnitTypes(unitTypes);
        } else {
            if (view != null) {
                view.showProgress();
            }
            UnitTypeLoader.loadUnitTypes(getContext(), new ApiCallbacks.Callback<List<UnitType>>() {
                @Override
                public void onSuccess(List<UnitType> data) {
                    ProductDetailPresenter.this.unitTypes = data;
                    if (view != null) {
                        view.hideProgress();
                        view.showUnitTypes(data);
                    }
                }

                @Override
                public void onFailure(Throwable t, ApiError error) {
                    if (view != null) {
                        view.hideProgress();
                        String errorMessage = error != null ? error.getErrorMessage() : t.getMessage();
                        ProductDetailPresenter.this.view.showErrorDialog(errorMessage);
                    }
                }
            });
        }
    }

    /**
     * A create screen gets an empty Product if none is set; an existing one, for example a
     * restored or duplicated product, is kept.
     */
    public void setCreateMode(boolean createMode) {
        this.createMode = createMode;
        if (createMode && this.product == null) {
            this.product = new Product();
        }
    }

    /**
     * Stores the chosen category and the list it came from; the family label is not redrawn here.
     */
    public void onCategorySelected(CategoryFamilyProduct category, List<CategoryFamilyProduct> categories) {
        this.categoryFamilies = categories;
        product.setCategoryId(category.getId());
    }

    /**
     * Opens stock regularization only for a product with stock control on; otherwise it shows an
     * error.
     */
    public void onStockRegularizationClicked() {
        if (isStockControlEnabled()) {
            view.openStockRegularization(product);
        } else {
            view.showError(getString(R.string.Atencion), getString(R.string.error_select_product_razon_regularizacion_no_stock));
        }
    }

    /**
     * Fetches the product again by id and replaces the held copy on success without redrawing.
     * Failures are ignored and the old copy is kept.
     */
    public void reloadProduct() {
        ProductService.getProduct(this.product.getId(), new ApiCallbacks.Callback<Product>() {
            @Override
            public void onSuccess(Product data) {
                ProductDetailPresenter.this.product = data;
            }

            @Override
            public void onFailure(Throwable t, ApiError error) {
                // No-op
            }
        });
    }

    /**
     * Only results with request code 10 are handled; resultCode is not read. The current user is
     * reloaded, and progress is hidden on both error and completion.
     */
    public void onActivityResult(int requestCode, int resultCode) {
        if (requestCode == this.requestCode) {
            if (view != null) {
                view.showProgress();
            }
            AuthService.loadCurrentUser(new AuthService.LoginListener() {
                @Override
                public void onError(Throwable t) {
                    if (view != null) {
                        view.hideProgress();
                    }
                }

                @Override
                public void onComplete() {
                    if (view != null) {
                        view.hideProgress();
                    }
                }
            }, false);
        }
    }

    /**
     * Enables the unit type control only in edit or create mode and only when the given value
     * differs from the "not defined" prompt.
     */
    public void updateUnitTypeButton(String unitTypeValue) {
        if (this.view != null) {
            if (editMode || createMode) {
                boolean isEnableUnitType = !TextUtils.equals(unitTypeValue, getString(R.string.prompt_tipo_unidad_not_defined));
                if (isEnableUnitType) {
                    view.setUnitTypeEnabled(true);
                } else {
                    view.setUnitTypeEnabled(false);
                }
            } else {
                view.setUnitTypeEnabled(false);
            }
        }
    }

    /**
     * Turns the screen into creating a copy of the current product. The clone gets a "copy" name
     * built from the original name, id 0 and an empty internal code. createMode is set before
     * bindView and refreshView so the editable layout and the create title apply. With stock
     * control on, the empty code must be filled in before validateForm lets the copy save.
     */
    public void duplicateProduct() {
        Product newProduct = this.product.clone();
        newProduct.setName(getFormattedString(R.string.name_copy_product, product.getName()));
        newProduct.setId(0L);
        newProduct.setInternalCode("");
        product = newProduct;
        createMode = true;
        view.updateActionBarTitle();
        bindView();
        refreshView();
    }

    public void setDashboardNotificationEnabled(boolean checked) {
        if (this.product != null) {
            this.product.setStockNotificationDisplayOnDashboardEnabled(checked);
        }
    }

    public void onUnitTypeSelected(UnitType unitType) {
        // Id 0 stands for "no unit type" and is stored as null.
        Long unitTypeId = unitType.getId() == 0 ? null : unitType.getId();
        this.product.setUnitTypeId(unitTypeId);
    }

    /**
     * Requests an autologin token and opens the product selection page in a browser. With a user
     * present, the token and the company id are added as query parameters. If the token request
     * fails, the page is opened without parameters.
     */
    private void openProductSelectionPage() {
        if (this.view != null) {
            this.view.showProgress();
        }
        AuthService.loadAutologinToken(new ApiCallbacks.Callback<AutologinToken>() {
            @Override
            public void onSuccess(AutologinToken data) {
                if (view != null) {
                    view.hideProgress();
                }
                String token = data.getToken();
                String productSelectionUrl;
                MeUser user = JalnonixApplication.getInstance().getMeUser();
                if (user != null) {
                    // The company id is read from the user's company without a check, so it is
                    // assumed to be set whenever the user is.
                    productSelectionUrl = String.format("%s%s?token=%s&action_cmpSet=%d",
                            "https://www.accounting.example", "/Modulos/Pasarela/SeleccionProductos.aspx", token, user.getCompany().getId());
                } else {
                    productSelectionUrl = String.format("%s%s", "https://www.accounting.example", "/Modulos/Pasarela/SeleccionProductos.aspx");
                }
                if (view != null) {
                    view.startActivity(IntentFactory.createViewUrlIntent(productSelectionUrl));
                }
            }

            @Override
            public void onFailure(Throwable t, ApiError apiError) {
                if (view != null) {
                    view.hideProgress();
                }
                String productSelectionUrl = String.format("%s%s", "https://www.accounting.example", "/Modulos/Pasarela/SeleccionProductos.aspx");
                if (view != null) {
                    view.startActivity(IntentFactory.createViewUrlIntent(productSelectionUrl));
                }
            }
        });
    }

    /**
     * Replaces the product with the server's copy and redraws it. The caller clears the mode flag
     * first, so bindView here applies the read-only layout and the title becomes the product's
     * name.
     */
    private void onProductSaved(Product dataSaved) {
        this.product = dataSaved;
        refreshView();
        bindView();
        if (view != null) {
            view.showMessage(getString(R.string.guardado_correctamente));
            view.hideProgress();
            view.dismissKeyboard();
            view.updateActionBarTitle();
        }
    }

    /**
     * In edit mode the stock-control switch shows the product's value; otherwise it is hidden and
     * a "title - yes/no" text is shown.
     */
    private void bindStockControlField() {
        if (this.editMode) {
            this.view.setControlStockActivoChecked(isStockControlEnabled());
        } else {
            this.view.setControlStockSwitchVisible(false);
            this.view.setControlStockText(getString(R.string.title_control_stock_activo) + " - " + getString(isStockControlEnabled() ? R.string.Si : R.string.No));
        }
    }

    /**
     * Same pattern for the stock alarm, driven by the company notification flag.
     */
    private void bindStockAlarmField() {
        if (this.editMode) {
            this.view.setAlarmaStockChecked(isStockCompanyNotificationEnabled());
        } else {
            this.view.setAlarmaStockSwitchVisible(false);
            this.view.setAlarmaStockText(getString(R.string.title_alarma_stock) + " - " + getString(isStockCompanyNotificationEnabled() ? R.string.Si : R.string.No));
        }
    }

    /**
     * Runs when the acquisition cost loses focus. Valid text is stored, and the cost-side VAT, RE
     * and total are redrawn before the field is reformatted as currency. Invalid text shows an
     * error and keeps the old cost.
     */
    public void onAcquisitionCostChanged(boolean hasFocus, String acquisitionCost) {
        if (!hasFocus) {
            if (isEmptyOrInvalidNumber(acquisitionCost)) {
                view.showCosteAdquisicionError(getString(R.string.error_formato_no_valido));
            } else {
                this.product.setAcquisitionCost(parseDecimal(acquisitionCost));
                this.view.setPorcentajeVATCosteText(formatAcquisitionVatText());
                this.view.setPorcentajeRECosteText(formatAcquisitionReText());
                this.view.setPVPCosteText(formatAcquisitionTotal());
                this.view.setCosteAdquisicionText(formatCurrency(product.getAcquisitionCost()));
            }
        }
    }

    public Product getProduct() {
        return product;
    }

    /**
     * Runs when the unit price loses focus. Valid text is stored and every sale-side value is
     * redrawn. Example: "12,5" stores 12.5 and the field is rewritten in currency format. Invalid
     * text shows an error and keeps the old price.
     */
    public void onPriceChanged(boolean hasFocus, String price) {
        if (!hasFocus) {
            if (isEmptyOrInvalidNumber(price)) {
                view.showPrecioUnitarioError(getString(R.string.error_formato_no_valido));
            } else {
                this.product.setPrice(parseDecimal(price));
                this.view.setPorcentajeVATDisplay(formatVatText());
                this.view.setPorcentajeREText(formatReText());
                this.view.setPVPText(formatPriceTotal());
                this.view.setPrecioUnitarioText(formatCurrency(product.getPrice()));
                this.view.setPrecioDescontadoText(formatPriceAfterDiscount());
                this.view.setPorcentajeDescuentoText(formatDiscountPercentage());
            }
        }
    }

    private void updateProduct() {
        ProductService.updateProduct(product, new ApiCallbacks.Callback<Product>() {
            @Override
            public void onSuccess(Product data) {
                // editMode is cleared before onProductSaved so the rebind shows the read-only
                // screen; a failed update leaves edit mode on so the user can retry.
                editMode = false;
                onProductSaved(data);
            }

            @Override
            public void onFailure(Throwable t, ApiError error) {
                if (view != null) {
                    view.hideProgress();
                    String errorMessage = error != null ? error.getErrorMessage() : t.getMessage();
                    view.showErrorDialog(errorMessage);
                }
            }
        });
    }

    /**
     * createMode is checked first. Edit mode shows the product name inside the edit title, and
     * read-only mode shows the bare name. Each mode falls back to a fixed title when there is no
     * name.
     */
    public String getTitle() {
        String title;
        if (createMode) {
            title = getString(R.string.title_detail_product_create);
        } else if (editMode) {
            if (this.product != null && !TextUtils.isEmpty(this.product.getName())) {
                title = getFormattedString(R.string.title_detail_product_edit, this.product.getName());
            } else {
                title = getString(R.string.title_detail_product_edit_not_product);
            }
        } else {
            if (this.product != null && !TextUtils.isEmpty(this.product.getName())) {
                title = this.product.getName();
            } else {
                title = getString(R.string.title_detail_product_not_product);
            }
        }
        return title;
    }

    public void setActive(boolean checked) {
        if (this.product != null) {
            this.product.setActive(checked);
        }
    }

    private void createProduct() {
        ProductService.createProduct(product, new ApiCallbacks.Callback<Product>() {
            @Override
            public void onSuccess(Product data) {
                // createMode is cleared before onProductSaved for the same reason as in
                // updateProduct; a failure keeps the screen in create mode.
                createMode = false;
                onProductSaved(data);
            }

            @Override
            public void onFailure(Throwable t, ApiError error) {
                if (view != null) {
                    view.hideProgress();
                    String errorMessage = error != null ? error.getErrorMessage() : t.getMessage();
                    view.showErrorDialog(errorMessage);
                }
            }
        });
    }

    /**
     * Public entry point for the private product-selection flow.
     */
    public void onOpenProductSelection() {
        openProductSelectionPage();
    }

    /**
     * Returns the cached category's name for the product's category id. It falls back to the "not
     * defined" prompt when the list is missing or empty, the id is null or the id is not found.
     */
    private String findCategoryName() {
        String result = getString(R.string.prompt_tipo_unidad_not_defined);
        if (categoryFamilies != null && categoryFamilies.size() > 0 && product.getCategoryId() != null) {
            CategoryFamilyProduct categorySearch = new CategoryFamilyProduct();
            categorySearch.setId(product.getCategoryId());
            int index = categoryFamilies.indexOf(categorySearch);
            if (index > -1) {
                result = categoryFamilies.get(index).getName();
            }
        }
        return result;
    }

    // The text has the form "<percent> % - <amount>"; only the percent part is used.
    public void setVat(String vatText) {
        // Example: "21 % - 12,60 €" splits to "21 % ", which parseInteger reads as 21.
        if (!TextUtils.isEmpty(vatText) && this.product != null) {
            String percentText = vatText.split("-")[0];
            this.product.setVat(parseInteger(percentText));
        }
    }

    /**
     * The total adds VAT and RE, both taken on the discounted price, to that discounted price.
     * Example: price 100 with a 10 % discount gives 90; VAT 21 adds 18.9 and RE 5.2 adds 4.68, for
     * a total of 113.58.
     */
    public String formatPriceTotal() {
        double priceAfterDiscountAmount = computePriceAfterDiscount();
        double vatAmount = computeVatAmount(product.getVat());
        double reAmount = computeReAmount(product.getRe());
        double total = priceAfterDiscountAmount + vatAmount + reAmount;

        return JalnonixApplication.getInstance().formatCurrency(total);
    }

    private boolean hasSellWithoutStock() {
        // Unset counts as false.
        return (product.getAllowProductSellWhenNoStock() != null && product.getAllowProductSellWhenNoStock());
    }

    /**
     * A whole percent prints without decimals (5.0 as "5"), and a fractional one as is (5.2). The
     * amount is taken on the undiscounted acquisition cost, so a cost of 50 at 5.2 % gives 2.6.
     */
    private String formatAcquisitionReText() {
        double acquisitionReValue = product.getReAcquisitionCost();
        double rounded = acquisitionReValue % 1d;
        String text = rounded == 0d ? String.valueOf((int) acquisitionReValue) : String.valueOf(acquisitionReValue);
        return text + " % - " + formatAcquisitionReAmount(acquisitionReValue);
    }

    /**
     * Example: price 200 with a 10 % discount gives 200 × 0.9 = 180. A discount above 100 gives a
     * negative result.
     */
    private Double computePriceAfterDiscount() {
        return product.getPrice() * ((100d - product.getDiscountPercentage()) / 100d);
    }

    /**
     * Same layout as the acquisition RE text, but the amount is taken on the discounted sale
     * price.
     */
    private String formatReText() {
        double reValue = product.getRe();
        double rounded = reValue % 1d;
        String text = rounded == 0d ? String.valueOf((int) reValue) : String.valueOf(reValue);
        return text + " % - " + formatReAmount(reValue);
    }

    /**
     * Empty text means no alarm and returns null. The text is parsed with Double.valueOf, with a
     * comma read as the decimal separator; other text throws NumberFormatException.
     */
    private Double readMinUnitsAlarm() {
        // The starting 0 is replaced in both branches.
        Double minUnitsTriggerAlarmValue = 0d;
        String minUnitsTriggerAlarmStr = this.view.getAdviceBeforeText();
        if (TextUtils.isEmpty(minUnitsTriggerAlarmStr)) {
            minUnitsTriggerAlarmValue = null;
        } else {
            minUnitsTriggerAlarmValue = Double.valueOf(minUnitsTriggerAlarmStr.replace(",", "."));
        }
        return minUnitsTriggerAlarmValue;
    }

    private boolean isStockControlEnabled() {
        // Unset counts as disabled.
        return product.getStockControlEnabled() != null && product.getStockControlEnabled();
    }

    /**
     * Example: VAT 21 on a discounted price of 90 gives "21 % - 18.90" in the app's currency
     * format.
     */
    private String formatVatText() {
        double reValue = product.getVat();
        double rounded = reValue % 1d;
        String text = rounded == 0d ? String.valueOf((int) reValue) : String.valueOf(reValue);
        return (text + " % - " + formatVatAmount(reValue));
    }

    private String formatAcquisitionVatText() {
        // The cost-side VAT amount uses the undiscounted acquisition cost.
        double vatValue = product.getVatAcquisitionCost();
        double rounded = vatValue % 1d;
        String text = rounded == 0d ? String.valueOf((int) vatValue) : String.valueOf(vatValue);
        return text + " % - " + formatAcquisitionVatAmount(vatValue);
    }

    private String formatCurrency(double value) {
        return JalnonixApplication.getInstance().formatCurrency(value);
    }

    private boolean isStockCompanyNotificationEnabled() {
        // Unset counts as disabled.
        return (this.product.getStockCompanyNotificationEnabled() != null && this.product.getStockCompanyNotificationEnabled());
    }

    /**
     * Returns true when the new pick conflicts with the type already held for the same side, sale
     * or cost. Nothing is checked while that side holds neither type. A VAT pick conflicts when
     * the held RE names a related VAT id other than the pick's id and the pick is not 0 %; RE
     * picks are checked the same way against the held VAT. Example: with an RE tied to VAT id 3
     * held, picking a 10 % VAT with id 5 is refused, while a 0 % VAT is accepted.
     */
    private boolean validateReVat(ReType selectedRe, VatType selectedVat, boolean isAcquisitionCost) {
        VatType vatType = isAcquisitionCost ? this.acquisitionVatType : this.vatType;
        ReType reType = isAcquisitionCost ? this.acquisitionReType : this.reType;

        boolean atLeastOneToModify = vatType != null || reType != null;
        if (!atLeastOneToModify) {
            return false;
        }

        if (reType != null && selectedVat != null) {
            if (reType.getRelatedVatTypeId() != null &&
                    reType.getRelatedVatTypeId() != selectedVat.getId() &&
                    selectedVat.getPercent() != 0f) {
                if (view != null) {
                    view.showError(getString(R.string.Atencion),
                            getFormattedString(R.string.error_message_vat_re_not_valid,
                                    getMeUser().getVatName(),
                                    DialogUtils.formatNumber(selectedVat.getPercent()) + "%",
                                    getMeUser().getRecargoEquivalenciaName()));
                    // After the error, the field label is redrawn from the product, which still
                    // holds the previous percent.
                    if (isAcquisitionCost) {
                        view.setPorcentajeVATCosteText(formatAcquisitionVatText());
                    } else {
                        view.setPorcentajeVATText(formatVatText());
                    }
                }
                return true;
            }
        }
        // Checks an RE pick against the remembered VAT type in the same way.
        if (vatType != null && selectedRe != null) {
            if (selectedRe.getRelatedVatTypeId() != null &&
                    selectedRe.getRelatedVatTypeId() != vatType.getId() &&
                    selectedRe.getPercent() != 0f) {
                if (view != null) {
                    view.showError(getString(R.string.Atencion),
                            getFormattedString(R.string.error_message_re_vat_not_valid,
                                    getMeUser().getRecargoEquivalenciaName(),
                                    DialogUtils.formatNumber(selectedRe.getPercent()) + "%",
                                    getApp().getMeUser().getVatName()));
                    if (isAcquisitionCost) {
                        view.setPorcentajeRECosteText(formatAcquisitionReText());
                    } else {
                        view.setPorcentajeREText(formatReText());
                    }
                }
                return true;
            }
        }

        return false;
    }

    private String formatPriceAfterDiscount() {
        // The discounted price in currency format.
        return JalnonixApplication.getInstance().formatCurrency(computePriceAfterDiscount());
    }

    private boolean isAllowSellWhenNoStock() {
        // Unset counts as false.
        return (this.product.getAllowProductSellWhenNoStock() != null && this.product.getAllowProductSellWhenNoStock());
    }

    /**
     * Adds RE and VAT, both on the undiscounted acquisition cost, to that cost. Example: cost 50
     * with RE 5.2 and VAT 21 gives 50 + 2.6 + 10.5 = 63.1.
     */
    public String formatAcquisitionTotal() {
        double subTotal = product.getAcquisitionCost();
        double acquisitionReAmount = computeAcquisitionAmount(product.getReAcquisitionCost());
        double acquisitionVatAmount = computeAcquisitionVatAmount(product.getVatAcquisitionCost());
        double total = subTotal + acquisitionReAmount + acquisitionVatAmount;
        return JalnonixApplication.getInstance().formatCurrency(total);
    }

    private String formatAcquisitionCost() {
        // A zero cost shows as an empty field rather than a formatted zero.
        return product.getAcquisitionCost() == 0d ? "" : JalnonixApplication.getInstance().formatCurrency(product.getAcquisitionCost());
    }

    private String formatDiscountPercentage() {
        // The percent is concatenated as is, so 10 shows as "10.0 %" if the value is a double.
        return product.getDiscountPercentage() + " %";
    }

    /**
     * Builds the stock text with the product's unit short name, or a default units word when it
     * has none. A whole stock prints without decimals, so 4.0 shows as "4" followed by the unit; a
     * fractional stock goes through the application's decimal formatter.
     */
    private String formatStockWithUnit() {
        if (this.product == null) {
            return "";
        }
        String unitType;
        String shortName = this.product.getUnitTypeShortName();
        if (!TextUtils.isEmpty(shortName)) {
            unitType = this.product.getUnitTypeShortName();
        } else {
            unitType = getString(R.string.Catalogo_unidades);
        }
        String currentStockText;

        double stockValue = this.product.getCurrentStock();
        double decimal = stockValue % 1d;

        String formatted;
        if (decimal == 0d) {
            formatted = String.valueOf((int) stockValue);
        } else {
            formatted = JalnonixApplication.formatDecimal(stockValue);
        }

        currentStockText = formatted + " " + unitType;

        return currentStockText;
    }

    // Keeps only the numeric part of the text, accepting a comma as decimal separator.
    private double parseDecimal(String value) {
        // The commas become dots, the matching number pattern is removed to isolate the text
        // around it, and that text is then stripped from the value. Example: "12,50 €" becomes
        // "12.50 €", the remainder " €" is removed and 12.5 is returned. "5." and "abc" leave
        // nothing and return 0, and "12" comes back whole as 12.
        String newValue = value.replace(",", ".");
        boolean hasDot = newValue.contains(".");
        String regex = hasDot ? "-?\\d+\\.\\d+" : "-?\\d+";
        String nonNumericText = newValue.replaceAll(regex, "");
        newValue = newValue.replace(nonNumericText, "");
        if (TextUtils.isEmpty(newValue)) {
            return 0d;
        } else {
            return Double.valueOf(newValue);
        }
    }

    // Keeps only the integer part of the number found in the text.
    private int parseInteger(String value) {
        // Example: "21,5 % " becomes "21.5 % "; the non-number remainder is removed to give
        // "21.5", and the text up to the dot's index gives 21. Text without digits returns 0.
        String newValue = value.replace(",", ".");
        int dotIndex = newValue.indexOf(".");
        String digits;
        if (dotIndex > -1) {
            digits = newValue.replace(newValue.replaceAll("\\d+\\.\\d+", ""), "").substring(0, dotIndex);
        } else {
            digits = newValue.replace(newValue.replaceAll("\\d+", ""), "");
        }
        if (TextUtils.isEmpty(digits)) {
            return 0;
        }
        return Integer.parseInt(digits);
    }

    private String formatReAmount(double reCost) {
        double baseAmount = computeReAmount(reCost);
        return JalnonixApplication.getInstance().formatCurrency(baseAmount);
    }

    /**
     * The RE amount on the undiscounted acquisition cost.
     */
    private Double computeAcquisitionAmount(double reCost) {
        return product.getAcquisitionCost() * reCost / 100d;
    }

    /**
     * The VAT amount on the discounted sale price.
     */
    private Double computeVatAmount(double percent) {
        return computePriceAfterDiscount() * (percent / 100d);
    }

    /**
     * The RE amount on the discounted sale price.
     */
    private Double computeReAmount(double reCost) {
        return computePriceAfterDiscount() * reCost / 100d;
    }

    /**
     * The VAT amount on the undiscounted acquisition cost.
     */
    private Double computeAcquisitionVatAmount(double percent) {
        return product.getAcquisitionCost() * (percent / 100d);
    }

    private String formatAcquisitionVatAmount(double vatValue) {
        double baseAmount = computeAcquisitionVatAmount(vatValue);
        return JalnonixApplication.getInstance().formatCurrency(baseAmount);
    }

    private String formatVatAmount(double vatValue) {
        double baseAmount = computeVatAmount(vatValue);
        return JalnonixApplication.getInstance().formatCurrency(baseAmount);
    }

    private String formatAcquisitionReAmount(double reCost) {
        double baseAmount = computeAcquisitionAmount(reCost);
        return JalnonixApplication.getInstance().formatCurrency(baseAmount);
    }

    /**
     * Null gives an empty field; otherwise the plain double string is returned, so 5 shows as
     * "5.0".
     */
    private String doubleToText(Double value) {
        if (value == null) {
            return "";
        } else {
            return String.valueOf(value.doubleValue());
        }
    }

    public void setAcquisitionCost(String acquisition) {
        // Empty text leaves the stored cost unchanged; other text is parsed leniently by
        // parseDecimal.
        if (!TextUtils.isEmpty(acquisition)) {
            if (this.product != null) {
                this.product.setAcquisitionCost(parseDecimal(acquisition));
            }
        }
    }
}
