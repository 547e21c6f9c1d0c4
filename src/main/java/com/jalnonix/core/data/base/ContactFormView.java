package com.jalnonix.core.data.base;

/**
 * Login entry screen. openUrl and showLoginError are the only methods here that take data.
 */
public interface ContactFormView extends BaseView {
  void showGoogleButton();

  void onStart();

  void onSave();

  void onAccept();

  void onStop();

  void showProgressBar();

  void showFacebookButton();

  void navigateToWelcome();

  void navigateToRegister();

  void showTaxes();

  void openUrl(String url);

  void onOpen();

  void hideAppleButton();

  void showRegisterMessage();

  void showAppleButton();

  void showRegisterMessageWithoutClaim();

  void showLoginError(String message);

  void hideGoogleButton();

  void hideFacebookButton();

  void showLoadingDialog();
}
