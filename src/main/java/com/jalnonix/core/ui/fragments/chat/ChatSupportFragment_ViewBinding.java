/*
 * Connects ChatSupportFragment's annotated fields to views found by id in the inflated layout and
 * routes clicks on the send button to onClickImageButtonSendMessage. The constructor does every
 * lookup at once; unbind clears the fields and the click listener and may run only once.
 */
package com.jalnonix.core.ui.fragments.chat;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.v2msoft.jalnonix.R;

public class ChatSupportFragment_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null value means the bindings are already gone.
   */
  private ChatSupportFragment target;

  /**
   * Kept so unbind can remove the click listener set on it.
   */
  private View viewSendMessage;

  public ChatSupportFragment_ViewBinding(final ChatSupportFragment target, View source) {
    this.target = target;

    View view;
    target.recyclerViewMessages = Utils.findRequiredViewAsType(source, R.id.recyclerViewMessages, "field 'recyclerViewMessages'", RecyclerView.class);
    target.editTextMessage = Utils.findRequiredViewAsType(source, R.id.editTextMessage, "field 'editTextMessage'", EditText.class);
    // The description text names the field and method in ButterKnife's error when the id is
    // absent.
    view = Utils.findRequiredView(source, R.id.imageButtonSendMessage, "field 'imageButtonSendMessage' and method 'onClickImageButtonSendMessage'");
    target.imageButtonSendMessage = Utils.castView(view, R.id.imageButtonSendMessage, "field 'imageButtonSendMessage'", ImageButton.class);
    viewSendMessage = view;
    // DebouncingOnClickListener ignores further clicks arriving right after one, which limits
    // duplicate send requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickImageButtonSendMessage();
      }
    });
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    ChatSupportFragment target = this.target;
    // A second unbind throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerViewMessages = null;
    target.editTextMessage = null;
    target.imageButtonSendMessage = null;
    target.swipeRefreshLayout = null;

    viewSendMessage.setOnClickListener(null);
    viewSendMessage = null;
  }
}
