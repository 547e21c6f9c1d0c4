package com.jalnonix.core.data.base;

/**
 * Mostly lifecycle and navigation callbacks. showUser and showCode are the only methods here that
 * take data.
 */
public interface ContactFormView extends BaseView {
  void onCancel();

  void onStart();

  void onSave();

  void onAccept();

  void onStop();

  void showProgressBar();

  void onSkip();

  void navigateToWelcome();

  void navigateToRegister();

  void showTaxes();

  void showUser(String user);

  void onOpen();

  void showEmptyMessage();

  void onFinish();

  void onNext();

  void showHelp();

  void showCode(String code);

  void onRetry();

  void hideFacebookButton();

  void showLoadingDialog();
}
