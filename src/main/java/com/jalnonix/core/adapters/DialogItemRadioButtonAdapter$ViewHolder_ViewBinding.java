package com.jalnonix.core.adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.v2msoft.jalnonix.R;

/**
 * If the title view is missing, the lookup throws first. Otherwise construction raises
 * NullPointerException every time.
 */
public class DialogItemRadioButtonAdapter$ViewHolder_ViewBinding implements Unbinder {
  public DialogItemRadioButtonAdapter$ViewHolder_ViewBinding(DialogItemRadioButtonAdapter$ViewHolder target,
      View source) {
    // The holder keeps no field for this view, so binding always fails after the lookup.
    TextView titleTextView = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleTextView'", TextView.class);
    throw null;
  }

  @Override
  public void unbind() {
    // unbind raises NullPointerException on every call.
    throw null;
  }
}
