/*
 * Sets ChatSupportViewHolder's message and time TextViews from the bubble view by id and clears
 * both in unbind, which throws if called a second time.
 */
package com.jalnonix.core.ui.fragments.chat.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.v2msoft.jalnonix.R;

public class ChatSupportViewHolder_ViewBinding implements Unbinder {
  /**
   * Null after unbind; the check there uses that to detect a repeat call.
   */
  private ChatSupportViewHolder target;

  public ChatSupportViewHolder_ViewBinding(ChatSupportViewHolder target, View source) {
    this.target = target;

    target.textViewMessage = Utils.findRequiredViewAsType(source, R.id.textViewMessage, "field 'textViewMessage'", TextView.class);
    target.textViewTime = Utils.findRequiredViewAsType(source, R.id.textViewTime, "field 'textViewTime'", TextView.class);
  }

  @Override
  public void unbind() {
    ChatSupportViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textViewMessage = null;
    target.textViewTime = null;
  }
}
