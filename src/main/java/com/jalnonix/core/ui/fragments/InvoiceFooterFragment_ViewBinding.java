package com.jalnonix.core.ui.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.b.c_2;

import com.v2msoft.jalnonix.R;

public class InvoiceFooterFragment_ViewBinding implements Unbinder {
  private InvoiceFooterFragment target;

  public InvoiceFooterFragment_ViewBinding(InvoiceFooterFragment target, View source) {
    this.target = target;

    target.title = c_2.d(source, R.id.titulo, "field 'title'", EditText.class);
    target.description = c_2.d(source, R.id.description, "field 'description'", EditText.class);
    target.boton_accion = c_2.d(source, R.id.boton_accion, "field 'boton_accion'", Button.class);
  }
}
