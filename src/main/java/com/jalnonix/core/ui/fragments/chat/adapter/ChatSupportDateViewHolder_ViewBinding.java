/*
 * Sets ChatSupportDateViewHolder's date TextView from the row view by id and clears it again in
 * unbind, which throws if called twice.
 */
package com.jalnonix.core.ui.fragments.chat.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.v2msoft.jalnonix.R;

public class ChatSupportDateViewHolder_ViewBinding implements Unbinder {
  /**
   * Nulled by unbind, which marks the bindings as cleared.
   */
  private ChatSupportDateViewHolder target;

  public ChatSupportDateViewHolder_ViewBinding(ChatSupportDateViewHolder target, View source) {
    this.target = target;

    target.textViewDate = Utils.findRequiredViewAsType(source, R.id.textViewDate, "field 'textViewDate'", TextView.class);
  }

  @Override
  public void unbind() {
    ChatSupportDateViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textViewDate = null;
  }
}
