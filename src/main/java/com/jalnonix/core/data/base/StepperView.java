/*
 * Contract for a three-step flow with yes/no answers and navigation to welcome or register.
 */
package com.jalnonix.core.data.base;

public interface StepperView extends BaseView {
  void onStart();

  void navigateToWelcome();

  void showStep1();

  void navigateToRegister();

  void onOpen();

  void showStep2();

  void onYes();

  void onNo();

  void showStep3();
}
