package com.jalnonix.core.data.base;

import android.widget.Spinner;

public interface SpinnerFormView extends BaseView {

  void setTitle2(String title);

  void setDescription(String description);

  void setHint(String hint);

  void setLabel2(String label);

  void setDetail(String detail);

  void showSpinnerError(String errorMessage);

  void setSpinnerValue(String detail);

  void setSubtitle(String subtitle);

  /**
   * Returns the Spinner widget itself, which lets callers work on it outside the other setters.
   */
  Spinner getSpinner();

  void setCaption(String caption);

  void showSpinnerLoading();

  void setCode(String code);

  void clearSpinner();

    void setFooter(String footer);

  void hideSpinner();
}
