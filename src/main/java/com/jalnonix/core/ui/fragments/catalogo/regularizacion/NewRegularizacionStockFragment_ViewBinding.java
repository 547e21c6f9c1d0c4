/*
 * Connects NewRegularizacionStockFragment to its inflated layout and disconnects it again. The
 * constructor looks up each required view by id, assigns the fragment's view fields, and attaches
 * debouncing click listeners and text watchers that call the fragment's handler methods. The views
 * that got listeners, and the watcher objects, are kept in fields here so unbind can detach
 * exactly those. unbind nulls both the fragment's view fields and its own, and may run only once.
 */
package com.jalnonix.core.ui.fragments.catalogo.regularizacion;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputLayout;
import com.v2msoft.jalnonix.R;

public class NewRegularizacionStockFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null target is how a second unbind is detected.
   */
  private NewRegularizacionStockFragment target;

  /**
   * Views that received listeners are kept so unbind can remove them after the fragment's fields
   * are gone.
   */
  private View viewImageViewFindArticulo;

  private View viewEditTextArticulo;

  private View viewButtonSave;

  private View viewEditTextCantidad;

  /**
   * The watcher object itself is stored because removeTextChangedListener needs the same instance
   * that was added.
   */
  private TextWatcher viewEditTextCantidadTextWatcher;

  private View viewEditTextComentarios;

  private TextWatcher viewEditTextComentariosTextWatcher;

  public NewRegularizacionStockFragment_ViewBinding(NewRegularizacionStockFragment target,
      View source) {
    this.target = target;

    // Throws if the id is absent or the view has another type; the description string is used only
    // in that exception's message.
    target.textInputLayouArticulo = Utils.findRequiredViewAsType(source, R.id.textInputLayouArticulo, "field 'textInputLayouArticulo'", TextInputLayout.class);
    View view;
    // One lookup serves both the field and its click handler, which is why the description names
    // both.
    view = Utils.findRequiredView(source, R.id.imageViewFindArticulo, "field 'imageViewFindArticulo' and method 'onClickFindArticulo'");
    target.imageViewFindArticulo = Utils.castView(view, R.id.imageViewFindArticulo, "field 'imageViewFindArticulo'", ImageView.class);
    viewImageViewFindArticulo = view;
    // DebouncingOnClickListener filters rapid repeated clicks before calling doClick, so a double
    // tap does not start the search twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickFindArticulo();
      }
    });
    target.textInputLayoutCantidad = Utils.findRequiredViewAsType(source, R.id.textInputLayoutCantidad, "field 'textInputLayoutCantidad'", TextInputLayout.class);
    target.textInputLayoutComentarios = Utils.findRequiredViewAsType(source, R.id.textInputLayoutComentarios, "field 'textInputLayoutComentarios'", TextInputLayout.class);
    target.linearStockActual = Utils.findRequiredViewAsType(source, R.id.linearStockActual, "field 'linearStockActual'", LinearLayout.class);
    // dividerStockActual is typed as a plain View, so no cast is needed.
    target.dividerStockActual = Utils.findRequiredView(source, R.id.dividerStockActual, "field 'dividerStockActual'");
    target.textInputLayoutStockActual = Utils.findRequiredViewAsType(source, R.id.textInputLayoutStockActual, "field 'textInputLayoutStockActual'", TextInputLayout.class);
    target.spinnerRazonRegularizacion = Utils.findRequiredViewAsType(source, R.id.spinnerRazonRegularizacion, "field 'spinnerRazonRegularizacion'", Spinner.class);
    // editTextArticulo has no field on the fragment; only its click is bound, and the clicked view
    // is passed on so onClickArticuloText can check isClickable.
    view = Utils.findRequiredView(source, R.id.editTextArticulo, "method 'onClickArticuloText'");
    viewEditTextArticulo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickArticuloText(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.buttonSave, "method 'onClickSave'");
    viewButtonSave = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickSave();
      }
    });
    // A single watcher serves both methods bound to editTextCantidad.
    view = Utils.findRequiredView(source, R.id.editTextCantidad, "method 'onTextCantidadChanged' and method 'onTextChangedCantidad'");
    viewEditTextCantidad = view;
    viewEditTextCantidadTextWatcher = new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Order matters: the amount reaches the presenter first, then the quantity error is
        // cleared.
        target.onTextCantidadChanged(s);
        target.onTextChangedCantidad();
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(viewEditTextCantidadTextWatcher);
    view = Utils.findRequiredView(source, R.id.editTextComentarios, "method 'onTextComentariosChanged'");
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

  @Override
  public void unbind() {
    NewRegularizacionStockFragment target = this.target;
    // A second call throws because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, every setter on the fragment that touches these fields would throw
    // NullPointerException.
    target.textInputLayouArticulo = null;
    target.imageViewFindArticulo = null;
    target.textInputLayoutCantidad = null;
    target.textInputLayoutComentarios = null;
    target.linearStockActual = null;
    target.dividerStockActual = null;
    target.textInputLayoutStockActual = null;
    target.spinnerRazonRegularizacion = null;

    // Listeners are removed while the view references still exist, and only then are those
    // references dropped.
    viewImageViewFindArticulo.setOnClickListener(null);
    viewEditTextArticulo.setOnClickListener(null);
    viewButtonSave.setOnClickListener(null);
    ((TextView) viewEditTextCantidad).removeTextChangedListener(viewEditTextCantidadTextWatcher);
    viewEditTextCantidadTextWatcher = null;
    ((TextView) viewEditTextComentarios).removeTextChangedListener(viewEditTextComentariosTextWatcher);
    viewEditTextComentariosTextWatcher = null;
    viewImageViewFindArticulo = null;
    viewEditTextArticulo = null;
    viewButtonSave = null;
    viewEditTextCantidad = null;
    viewEditTextComentarios = null;
  }
}
