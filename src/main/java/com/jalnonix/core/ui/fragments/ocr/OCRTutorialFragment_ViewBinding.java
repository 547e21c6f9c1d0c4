/*
 * Connects the tutorial's start button to onClickButtonEmpezar and keeps a reference to the button
 * so unbind can detach the listener.
 */
package com.jalnonix.core.ui.fragments.ocr;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.v2msoft.jalnonix.R;

public class OCRTutorialFragment_ViewBinding implements Unbinder {
  private OCRTutorialFragment target;

  private View buttonEmpezarView;

  public OCRTutorialFragment_ViewBinding(final OCRTutorialFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.buttonEmpezarOcr, "method 'onClickButtonEmpezar'");
    buttonEmpezarView = view;
    // The debouncing listener drops rapid repeat clicks, so one tap does not open the OCR list
    // twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickButtonEmpezar();
      }
    });
  }

  @Override
  public void unbind() {
    // Unbinding twice throws; removing the click listener stops the button from calling into the
    // fragment.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    buttonEmpezarView.setOnClickListener(null);
    buttonEmpezarView = null;
  }
}
