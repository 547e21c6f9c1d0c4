/*
 * Binds the views of CameraAeatActivity by id. The constructor looks up the toolbar, the capture
 * button and the TextureView in the source view, failing if one is missing, and routes button
 * clicks through a debouncing listener to onTakePictureClicked. unbind clears those fields and the
 * listener, and throws if it is called twice.
 */
package com.jalnonix.core.ui.activities;

import android.view.TextureView;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.v2msoft.jalnonix.R;

public class CameraAeatActivity_ViewBinding implements Unbinder {
  private CameraAeatActivity target;

  private View takePictureView;

  public CameraAeatActivity_ViewBinding(final CameraAeatActivity target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);

    view = Utils.findRequiredView(source, R.id.take_picture_button, "field 'takePictureButton' and method 'onTakePictureClicked'");

    target.takePictureButton = Utils.castView(view, R.id.take_picture_button, "field 'takePictureButton'", FloatingActionButton.class);

    this.takePictureView = view;
    // The debouncing listener ignores clicks that come too soon after one already handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onTakePictureClicked();
      }
    });

    target.textureView = Utils.findRequiredViewAsType(source, R.id.textureView, "field 'textureView'", TextureView.class);
  }

  @Override
  public void unbind() {
    CameraAeatActivity target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Clearing target first makes a second unbind fail the check above.
    this.target = null;
    target.toolbar = null;
    target.takePictureButton = null;
    target.textureView = null;
    takePictureView.setOnClickListener(null);
    this.takePictureView = null;
  }
}
