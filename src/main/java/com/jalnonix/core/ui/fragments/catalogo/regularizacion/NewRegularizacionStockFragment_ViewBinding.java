package com.jalnonix.core.ui.fragments.catalogo.regularizacion;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.b.b_2;
import butterknife.b.c_2;

import com.google.android.material.textfield.TextInputLayout;
import com.v2msoft.jalnonix.R;

/**
 * Binds the form views and routes clicks and text changes to the fragment's handlers.
 */
public class NewRegularizacionStockFragment_ViewBinding implements Unbinder {
  private NewRegularizacionStockFragment target;

  private View viewImageViewFindArticulo;

  private View viewEditTextArticulo;

  private View viewButtonSave;

  private View viewEditTextCantidad;

  private TextWatcher viewEditTextCantidadTextWatcher;

  private View viewEditTextComentarios;

  private TextWatcher viewEditTextComentariosTextWatcher;

  public NewRegularizacionStockFragment_ViewBinding(NewRegularizacionStockFragment target,
      View source) {
    this.target = target;

    target.textInputLayouArticulo = c_2.d(source, R.id.textInputLayouArticulo, "field 'textInputLayouArticulo'", TextInputLayout.class);
    View view;
    // Looked up as a plain View to attach the click listener, then cast to ImageView for the
    // field.
    view = c_2.c(source, R.id.imageViewFindArticulo, "field 'imageViewFindArticulo' and method 'onClickFindArticulo'");
    target.imageViewFindArticulo = c_2.a(view, R.id.imageViewFindArticulo, "field 'imageViewFindArticulo'", ImageView.class);
    viewImageViewFindArticulo = view;
    view.setOnClickListener(new b_2() {
      @Override
      public void a(View v) {
        target.onClickFindArticulo();
      }
    });
    target.textInputLayoutCantidad = c_2.d(source, R.id.textInputLayoutCantidad, "field 'textInputLayoutCantidad'", TextInputLayout.class);
    target.textInputLayoutComentarios = c_2.d(source, R.id.textInputLayoutComentarios, "field 'textInputLayoutComentarios'", TextInputLayout.class);
    target.linearStockActual = c_2.d(source, R.id.linearStockActual, "field 'linearStockActual'", LinearLayout.class);
    // The divider is only toggled for visibility, so it is bound as a plain View.
    target.dividerStockActual = c_2.c(source, R.id.dividerStockActual, "field 'dividerStockActual'");
    target.textInputLayoutStockActual = c_2.d(source, R.id.textInputLayoutStockActual, "field 'textInputLayoutStockActual'", TextInputLayout.class);
    target.spinnerRazonRegularizacion = c_2.d(source, R.id.spinnerRazonRegularizacion, "field 'spinnerRazonRegularizacion'", Spinner.class);
    // The article edit text is not stored on the fragment. The clicked view is passed on so the
    // handler can check whether it is clickable.
    view = c_2.c(source, R.id.editTextArticulo, "method 'onClickArticuloText'");
    viewEditTextArticulo = view;
    view.setOnClickListener(new b_2() {
      @Override
      public void a(View v) {
        target.onClickArticuloText(v);
      }
    });
    view = c_2.c(source, R.id.buttonSave, "method 'onClickSave'");
    viewButtonSave = view;
    view.setOnClickListener(new b_2() {
      @Override
      public void a(View v) {
        target.onClickSave();
      }
    });
    // One watcher serves both quantity handlers, including for changes made through setText.
    view = c_2.c(source, R.id.editTextCantidad, "method 'onTextCantidadChanged' and method 'onTextChangedCantidad'");
    viewEditTextCantidad = view;
    viewEditTextCantidadTextWatcher = new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The amount is forwarded before the error is cleared.
        target.onTextCantidadChanged(s);
        target.onTextChangedCantidad();
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(viewEditTextCantidadTextWatcher);
    view = c_2.c(source, R.id.editTextComentarios, "method 'onTextComentariosChanged'");
    viewEditTextComentarios = view;
    viewEditTextComentariosTextWatcher = new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        target.onTextComentariosChanged(s);
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(viewEditTextComentariosTextWatcher);
  }
}
