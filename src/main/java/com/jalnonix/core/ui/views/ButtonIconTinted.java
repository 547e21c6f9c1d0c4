/*
 * A button that, once during construction, tints each non-null compound drawable with the app main
 * colour using SRC_ATOP; drawables set after that keep their own colours.
 */
package com.jalnonix.core.ui.views;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import com.v2msoft.jalnonix.R;

public class ButtonIconTinted extends AppCompatButton {


	public ButtonIconTinted(Context context, AttributeSet attrs) {
		super(context, attrs);

		for (Drawable drawable : this.getCompoundDrawables()) {
			if (drawable == null) continue;
			drawable.setColorFilter(this.getResources().getColor(R.color.app_main_color), PorterDuff.Mode.SRC_ATOP);
		}
	}

}
