/*
 * Binds the web view and close button of a RegisterWhiteBrandBrowser into its fields and routes
 * debounced close-button clicks to cerrar_click. unbind reverses this once: it clears both fields
 * and removes the listener, and a second call throws.
 */
package com.jalnonix.core.ui.activities;

import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.v2msoft.jalnonix.R;

public class RegisterWhiteBrandBrowser_ViewBinding implements Unbinder {
  private RegisterWhiteBrandBrowser target;

  private View cerrarButtonView;

  public RegisterWhiteBrandBrowser_ViewBinding(final RegisterWhiteBrandBrowser target,
      View source) {
    this.target = target;

    View view;
    target.web_view = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'web_view'", WebView.class);
    view = Utils.findRequiredView(source, R.id.cerrar, "field 'cerrar' and method 'cerrar_click'");
    target.cerrar = Utils.castView(view, R.id.cerrar, "field 'cerrar'", Button.class);
    cerrarButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Clicks hand the real button view to cerrar_click, unlike the back-press path, which
        // passes null.
        target.cerrar_click(p0);
      }
    });
  }

  @Override
  public void unbind() {
    RegisterWhiteBrandBrowser target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind call hit the check above.
    this.target = null;

    target.web_view = null;
    target.cerrar = null;

    cerrarButtonView.setOnClickListener(null);
    cerrarButtonView = null;
  }
}
