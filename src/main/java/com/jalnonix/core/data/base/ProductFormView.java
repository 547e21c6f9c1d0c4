/*
 * Declares every operation a presenter uses on a product form: writing each field's text, making
 * fields editable, clickable or visible, showing field errors and dialogs, and reading input back
 * through getters. Because the contract is both written to and read from, a presenter can fill the
 * form, lock parts of it, read the entered values, validate them and mark the failing fields, all
 * through this interface.
 */
package com.jalnonix.core.data.base;

import android.content.Intent;
import android.view.View;

import com.jalnonix.core.api.models.product.Product;
import com.jalnonix.core.api.models.product.UnitType;
import com.jalnonix.core.api.models.user.ReType;
import com.jalnonix.core.api.models.user.VatType;

import java.util.List;

/**
 * Contract for the ProductFormView.
 * Defines the UI operations the presenter can request.
 */
public interface ProductFormView extends BaseView {


    /**
     * One of several separate visibility switches for the stock parts of the form, alongside
     * setStockSectionVisible, setStockActualVisible, setControlStockSectionVisible and
     * setAlarmStockCardVisible.
     */
    void setStockVisible(boolean visible);











































    /**
     * Works together with setHabilitarControlStockChecked, isHabilitarControlStockChecked and
     * restoreHabilitarControlStock, which let the presenter lock, set, read and put back the stock
     * control switch.
     */
    void setHabilitarControlStockClickable(boolean clickable);




    void setDescripcionEditable(boolean editable);






    void setFamilyClickable(boolean clickable);








    void setSaveVisible(boolean visible);


    void setFamilyEndIconVisible(boolean visible);


    void setPorcentajeDescuentoEditable(boolean editable);























    void startActivity(Intent intent);












    void setStockText(String stockText);



















    void setPorcentajeRECosteText(String text);

    void setPVPCosteText(String text);

    void setPorcentajeREText(String text);

    void setPVPText(String text);

    void openFamilyScreen(long parentId);

    /**
     * Both picker dialogs, this one and showReTypeDialog, take the list, a title and a View. The
     * form also keeps separate clickable switches for the sale and cost VAT and RE fields.
     */
    void showVatTypeDialog(List<VatType> list, String title, View view);

    void showProgress();

    void showErrorDialog(String message);

    void setPorcentajeVATCosteText(String text);

    void setPorcentajeVATDisplay(String text);

    /**
     * Readers and error setters come in pairs for validation: getPrecioUnitarioText with
     * showPrecioUnitarioError, and the same for name, product code, initial stock and discount
     * percentage. showCosteAdquisicionError has no matching getter.
     */
    String getPrecioUnitarioText();

    void showPrecioUnitarioError(String errorMessage);

    String getNameText();

    void showNameError(String errorMessage);

    boolean isHabilitarControlStockChecked();

    String getCodigoProductoText();

    void showCodigoProductoError(String errorMessage);

    String getStockInicialText();

    void showStockInicialError(String errorMessage);

    String getPorcentajeDescuentoText();

    void showPorcentajeDescuentoError(String errorMessage);

    void dismissKeyboard();

    void setFamilyText(String text);

    /**
     * The warning text comes from the caller, while showStockNotBoughtDialog takes no arguments.
     * Neither returns the user's answer, so any reply has to reach the presenter some other way.
     */
    void showStockWarningDialog(String message);

    void setControlStockSectionVisible(boolean visible);

    void restoreHabilitarControlStock(boolean isChecked);

    void showStockNotBoughtDialog();

    void showReTypeDialog(List<ReType> list, String title, View view);

    void closeSpeedDial();

    void openSpeedDial();

    void showDeleteConfirmDialog();

    void openNewFamily();

    void setPorcentajeDescuentoText(String text);

    void setPrecioDescontadoText(String text);

    void showConfirmDialog(String message);


    void setNameText(String text);

    void setDescripcionText(String text);

    void setNotasPrivadasText(String text);

    /**
     * Selects by position index, not by UnitType value.
     */
    void setUnitTypeSelection(int selectedIndex);

    void setProductoVisibleChecked(boolean value);

    void setCodigoProductoText(String text);

    void setReferenciaProveedorText(String text);

    void setPrecioUnitarioText(String text);

    void setPorcentajeVATText(String text);

    void setCosteAdquisicionText(String text);

    void setCampoPersonalizado1Hint(String text);

    void setCampoPersonalizado2Hint(String text);

    void setCampoPersonalizado3Hint(String text);

    void setCampoPersonalizado4Hint(String text);

    void setCampoPersonalizado1Text(String text);

    void setCampoPersonalizado2Text(String text);

    void setCampoPersonalizado3Text(String text);

    void setCampoPersonalizado4Text(String text);

    void setHabilitarControlStockChecked(boolean isChecked);

    void setStockActualText(String text);

    /**
     * Selling without stock and the stock alarm each have a plain checked setter and a
     * Create-suffixed one. Only the Create ones have readers: isVenderSinStockCreateChecked and
     * isAlarmaStockCreateChecked.
     */
    void setVenderSinStockCreateChecked(boolean value);

    void setAlarmaStockCreateChecked(boolean value);

    void setVenderSinStockChecked(boolean value);

    void setVenderSinStockSwitchVisible(boolean visible);

    void setVenderSinStockText(String text);

    void setAdviceBeforeText(String text);

    void setNotifyDashboardChecked(boolean value);

    void setSendNotificationsChecked(boolean value);

    void setSendEmailChecked(boolean value);

    void setNotasPrivadasEditable(boolean editable);


    void setReferenciaProveedorEditable(boolean editable);

    void setCampoPersonalizado1Editable(boolean editable);

    void setCampoPersonalizado2Editable(boolean editable);

    void setCampoPersonalizado3Editable(boolean editable);

    void setCampoPersonalizado4Editable(boolean editable);

    void setTipoUnidadVisible(boolean visible);

    void setPorcentajeVATClickable(boolean clickable);

    void setPorcentajeREClickable(boolean clickable);


    void setPorcentajeVATCosteClickable(boolean clickable);

    void setPorcentajeRECosteClickable(boolean clickable);

    void setVenderSinStockSectionVisible(boolean visible);

    void setAlarmaStockVisible(boolean visible);

    void setAlarmStockCardVisible(boolean visible);

    void setProductoVisibleVisible(boolean visible);

    void setStockInicialHint(String text);

    void setStockActualVisible(boolean visible);

    void setStockSectionVisible(boolean visible);

    void setPrecioUnitarioEditable(boolean editable);

    void setCosteAdquisicionEditable(boolean editable);

    void setStockInicialEditable(boolean editable);

    void setCodigoProductoEditable(boolean editable);

    void setSpeedDialExpanded(boolean expanded);

    void setFormVisible(boolean visible);

    void updateActionBarTitle();

    boolean isVenderSinStockCreateChecked();

    boolean isSendNotificationsChecked();

    boolean isNotifyDashboardChecked();

    boolean isAlarmaStockCreateChecked();

    boolean isSendEmailChecked();

    void showUnitTypes(List<UnitType> list);

    void openStockRegularization(Product product);

    void setUnitTypeEnabled(boolean enabled);

    void setControlStockActivoChecked(boolean value);

    void setControlStockSwitchVisible(boolean visible);

    void setControlStockText(String text);

    void setAlarmaStockChecked(boolean value);

    void setAlarmaStockSwitchVisible(boolean visible);

    void setAlarmaStockText(String text);

    void showCosteAdquisicionError(String errorMessage);

    /**
     * The only text reader among the stock notice settings. The others are read back as booleans
     * through the is...Checked methods.
     */
    String getAdviceBeforeText();
}
