/*
 * Contract for composing a message with recipient, sender, reply-to, subject, HTML body and
 * attachment name. Per-field errors are reset by clearFieldErrors, and the template Spinner itself
 * is handed to the caller.
 */
package com.jalnonix.core.data.base;

import android.widget.Spinner;

public interface SpinnerFormView extends BaseView {

  void showSubjectError(String message);

  void showToError(String message);

  void showBodyError(String message);

  void showTo(String to);

  void showFromName(String fromName);

  void showAttachedDocumentName(String name);

  void showReplyTo(String replyTo);

  void showSubject(String subject);

  Spinner getTemplateSpinner();

  void showBody(String html);

  void hideReplyToAndBlindCopy();

  void showReplyToError(String message);

  void scrollToTop();

    void showReplyToAndBlindCopy(String replyTo);

  void clearFieldErrors();
}
