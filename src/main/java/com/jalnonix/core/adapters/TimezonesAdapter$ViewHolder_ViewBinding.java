/*
 * Binds a timezone row's title TextView and selected ImageView from the source view to a
 * TimezonesAdapter.ViewHolder, throwing if either is missing or has another type. Unbind nulls
 * both fields and throws if the bindings were already cleared, so it can run only once.
 */
package com.jalnonix.core.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.v2msoft.jalnonix.R;

public class TimezonesAdapter$ViewHolder_ViewBinding implements Unbinder {
  private TimezonesAdapter.ViewHolder target;

  public TimezonesAdapter$ViewHolder_ViewBinding(TimezonesAdapter.ViewHolder target, View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.selected = Utils.findRequiredViewAsType(source, R.id.selected, "field 'selected'", ImageView.class);
  }

  @Override
  public void unbind() {
    TimezonesAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.selected = null;
  }
}
