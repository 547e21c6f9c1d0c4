/*
 * Loads one of two animation resources: rotate_90 when clockwise is true, rotate_negative_90
 * otherwise.
 */
package com.jalnonix.core.util;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.v2msoft.jalnonix.R;

public class RotationAnimations {

  public static Animation createRotation(Context context, boolean clockwise) {
    return AnimationUtils.loadAnimation(context, clockwise ? R.anim.rotate_90 :
        R.anim.rotate_negative_90);
  }
}
