package com.jalnonix.core.data.base;

import com.jalnonix.core.ui.fragments.datepicker.DatePickerFragment;
import com.jalnonix.core.ui.fragments.catalogo.regularizacion.model.ProductFilter;

import java.util.List;

/**
 * Contact and address form. Most fields have a setter to fill them and a getter to read the
 * current value.
 */
public interface AddressFormView extends BaseView {
  void setName(String name);

  void setAddress(String address);

  void setPhone(String phone);

  void setCity(String city);

  void setZip(String zip);

  void setProvince(String province);

  void setWebsite(String website);

  String getPhone();

  String getName();

  String getEmail();

  String getProvince();

  /**
   * The option callback uses the date picker's listener type.
   */
  void showOption(String option, DatePickerFragment.DateSelectedListener listener);

  void setTags(List<String> tags);

  void setTaxId(String taxId);

  String getTaxId();

  String getCountry();

  void setNotes(String notes);

  String getState();

  void setCount(int count);

  int getCount();

  /**
   * Takes the regularization product filter to show.
   */
  void showRegularization(ProductFilter filter);

    void setMobile(String mobile);

    void setFax(String fax);
}
