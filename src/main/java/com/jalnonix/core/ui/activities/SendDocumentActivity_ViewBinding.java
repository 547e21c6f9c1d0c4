/*
 * Connects SendDocumentActivity's annotated fields and handlers to its layout. The constructor
 * looks up each view by id under the given root, stores it in the activity's field, and attaches
 * touch, text-change and click listeners that call straight into the activity's methods. Each view
 * that received a listener, and each text watcher, is also kept here so that unbind can detach
 * exactly those listeners and clear the activity's fields. unbind may run only once.
 */
package com.jalnonix.core.ui.activities;

import android.annotation.SuppressLint;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputLayout;
import com.v2msoft.jalnonix.R;

public class SendDocumentActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared by unbind; a null value afterwards marks the binding as
   * released.
   */
  private SendDocumentActivity target;

  /**
   * The views that carry listeners and their watchers are held so unbind can remove the same
   * instances, because removeTextChangedListener needs the exact watcher that was added.
   */
  private View replyToView;

  private TextWatcher replyToTextWatcher;

  private View subjectView;

  private TextWatcher subjectTextWatcher;

  private View toView;

  private TextWatcher toTextWatcher;

  private View bodyTitleView;

  private View bodyErrorMessageView;

  private View bodyView;

  private View sendButtonView;

  /**
   * The lint suppression covers setting a touch listener on the WebView without a performClick
   * call. Each findRequired call throws if the id is missing from the layout, and the quoted text
   * names the field or method in the message; castView throws in the same way for a view of the
   * wrong type.
   */
  @SuppressLint("ClickableViewAccessibility")
  public SendDocumentActivity_ViewBinding(final SendDocumentActivity target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.scrollview = Utils.findRequiredViewAsType(source, R.id.scrollview, "field 'scrollview'", ScrollView.class);
    target.spinner_plantillas = Utils.findRequiredViewAsType(source, R.id.spinner_plantillas, "field 'spinner_plantillas'", Spinner.class);
    view = Utils.findRequiredView(source, R.id.wv_body, "field 'body' and method 'onWebViewMessageBodyClick'");
    target.body = Utils.castView(view, R.id.wv_body, "field 'body'", WebView.class);
    bodyView = view;
    // Passes the activity's return value through; the activity returns false, so the WebView keeps
    // receiving the touch.
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        return target.onWebViewMessageBodyClick(v, event);
      }
    });
    view = Utils.findRequiredView(source, R.id.subject, "field 'subject' and method 'onMessageSubjectChanged'");
    target.subject = Utils.castView(view, R.id.subject, "field 'subject'", TextView.class);
    subjectView = view;
    // Only onTextChanged forwards to the activity, so the field error clears on every edit,
    // including text set from code such as showSubject or restoreState.
    subjectTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        target.onMessageSubjectChanged();
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable editable) {
      }
    };
    ((TextView) view).addTextChangedListener(subjectTextWatcher);
    target.attached_document_name = Utils.findRequiredViewAsType(source, R.id.attached_document_name, "field 'attached_document_name'", TextView.class);
    target.blindCopy = Utils.findRequiredViewAsType(source, R.id.blindCopy, "field 'blindCopy'", SwitchCompat.class);
    view = Utils.findRequiredView(source, R.id.et_replyto, "field 'et_replyto' and method 'onMessagereplyToChanged'");
    target.et_replyto = Utils.castView(view, R.id.et_replyto, "field 'et_replyto'", EditText.class);
    replyToView = view;
    // Uses the same forwarding for reply-to, so showReplyTo and showReplyToAndBlindCopy also clear
    // its error.
    replyToTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        target.onMessagereplyToChanged();
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable editable) {
      }
    };
    ((TextView) view).addTextChangedListener(replyToTextWatcher);
    view = Utils.findRequiredView(source, R.id.et_to, "field 'et_to' and method 'onMessageToChanged'");
    target.et_to = Utils.castView(view, R.id.et_to, "field 'et_to'", EditText.class);
    toView = view;
    // Uses the same forwarding for the recipient, so showTo and restoreState also clear its error.
    toTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        target.onMessageToChanged();
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable editable) {
      }
    };
    ((TextView) view).addTextChangedListener(toTextWatcher);
    target.til_to = Utils.findRequiredViewAsType(source, R.id.til_to, "field 'til_to'", TextInputLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_body, "field 'tv_body' and method 'onWebViewTitleMessageBodyClick'");
    target.tv_body = Utils.castView(view, R.id.tv_body, "field 'tv_body'", TextView.class);
    bodyTitleView = view;
    // DebouncingOnClickListener drops a click that arrives while another debounced click is still
    // pending, so a quick double tap opens the editor only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onWebViewTitleMessageBodyClick(v);
      }
    });
    target.til_replyto = Utils.findRequiredViewAsType(source, R.id.til_replyto, "field 'til_replyto'", TextInputLayout.class);
    target.til_subject = Utils.findRequiredViewAsType(source, R.id.til_subject, "field 'til_subject'", TextInputLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_body_errormessage, "field 'tv_body_errormessage' and method 'onWebViewErrorMessageBodyClick'");
    target.tv_body_errormessage = Utils.castView(view, R.id.tv_body_errormessage, "field 'tv_body_errormessage'", TextView.class);
    bodyErrorMessageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onWebViewErrorMessageBodyClick(v);
      }
    });
    target.layout_replyto = Utils.findRequiredViewAsType(source, R.id.layout_replyto, "field 'layout_replyto'", LinearLayout.class);
    target.layout_replyto_separator = Utils.findRequiredView(source, R.id.layout_replyto_separator, "field 'layout_replyto_separator'");
    target.blindCopy_separator = Utils.findRequiredView(source, R.id.blindCopy_separator, "field 'blindCopy_separator'");
    target.tv_fromName = Utils.findRequiredViewAsType(source, R.id.fromName, "field 'tv_fromName'", TextView.class);
    // The send button has no field in the activity, only a click handler; debouncing keeps a
    // double tap from calling onSendClick twice in a row.
    view = Utils.findRequiredView(source, R.id.btn_send, "method 'onSendClick'");
    sendButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSendClick(v);
      }
    });
  }

  /**
   * this.target is cleared before anything else, so a second call throws IllegalStateException.
   * The activity's bound fields are set to null, then each stored listener is detached from its
   * view and the stored references are dropped.
   */
  @Override
  public void unbind() {
    SendDocumentActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.scrollview = null;
    target.spinner_plantillas = null;
    target.body = null;
    target.subject = null;
    target.attached_document_name = null;
    target.blindCopy = null;
    target.et_replyto = null;
    target.et_to = null;
    target.til_to = null;
    target.tv_body = null;
    target.til_replyto = null;
    target.til_subject = null;
    target.tv_body_errormessage = null;
    target.layout_replyto = null;
    target.layout_replyto_separator = null;
    target.blindCopy_separator = null;
    target.tv_fromName = null;

    // Passing null replaces the touch listener, which releases the anonymous listener that holds
    // the activity.
    bodyView.setOnTouchListener(null);
    bodyView = null;
    ((TextView) subjectView).removeTextChangedListener(subjectTextWatcher);
    subjectTextWatcher = null;
    subjectView = null;
    ((TextView) replyToView).removeTextChangedListener(replyToTextWatcher);
    replyToTextWatcher = null;
    replyToView = null;
    ((TextView) toView).removeTextChangedListener(toTextWatcher);
    toTextWatcher = null;
    toView = null;
    bodyTitleView.setOnClickListener(null);
    bodyTitleView = null;
    bodyErrorMessageView.setOnClickListener(null);
    bodyErrorMessageView = null;
    sendButtonView.setOnClickListener(null);
    sendButtonView = null;
  }
}
