/*
 * Reports, as a boxed Boolean, whether the device's API level is LOLLIPOP or later.
 */
package com.jalnonix.core.util;

import android.os.Build;

public class SdkVersionChecker {

  public static Boolean isAtLeastLollipop() {
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
  }
}
