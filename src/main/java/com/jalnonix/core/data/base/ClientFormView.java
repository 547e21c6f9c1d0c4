package com.jalnonix.core.data.base;

import java.util.List;

public interface ClientFormView extends BaseView {
  void showCountry(String country);

  void onBuild();

  void onPrepare();

  void setSwitch(boolean visible);

  /**
   * The parameter is named gone, while setSwitch names its flag visible, so check which meaning
   * true carries.
   */
  void setVisibility(boolean gone);

  void setRequired(boolean required);

  void refreshOptions();

  void setOptions(List<String> options);

  void setChecked(boolean checked);

  void showPhone(String phone);

  void setEmail(String address);

  void setLabel(String text);

  void setActive(boolean active);

  /**
   * getSelectedIndex and getSelectedText read the current selection among the options passed to
   * setOptions.
   */
  int getSelectedIndex();

  void setEnabledFlag(boolean enabled);

  void focusField();

  void clearOptions();

  String getSelectedText();

  void setPhone(String userPhone);

  void showInfo(String info);

  void showHint(String hint);
}
