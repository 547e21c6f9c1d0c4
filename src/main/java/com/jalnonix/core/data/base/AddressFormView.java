package com.jalnonix.core.data.base;

import com.jalnonix.core.ui.fragments.datepicker.DatePickerFragment;
import com.jalnonix.core.ui.fragments.catalogo.regularizacion.model.ProductFilter;

import java.util.List;

/**
 * Stock filter panel. Most fields have a setter to fill them and a getter to read the current
 * value.
 */
public interface AddressFormView extends BaseView {
  void setDateTo(String date);

  void setQuantityToError(String error);

  void setPhone(String phone);

  void setProductName(String name);

  void setQuantityFromError(String error);

  void setProvince(String province);

  void setQuantityFrom(String quantity);

  String getFamily();

  String getInternalCode();

  String getQuantityFrom();

  String getDateTo();

  /**
   * The callback uses the date picker's listener type.
   */
  void showDatePicker(String date, DatePickerFragment.DateSelectedListener listener);

  void setReasonTypes(List<String> reasonTypes);

  void setInternalCode(String code);

  String getDateFrom();

  String getQuantityTo();

  void setDateFrom(String date);

  String getProductName();

  void setReasonTypeIndex(int index);

  int getReasonTypeIndex();

  /**
   * Takes the regularization product filter to apply.
   */
  void notifyFilterChanged(ProductFilter filter);

    void setFamily(String family);

    void setQuantityTo(String quantity);
}
