/*
 * A LinearLayout that measures its children normally and then forces its own size to a square:
 * with doResize on, both sides take the measured width, and otherwise both take the
 * dimen_stock_control dimension, truncated from float to int.
 */
package com.jalnonix.core.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.v2msoft.jalnonix.R;

public class CantidadStockLinearLayout extends LinearLayout {

    private boolean doResize;

    public CantidadStockLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width;
        int height;
        if (doResize) {
            width= getMeasuredWidth();
            // Height copies the width, so a 300-pixel-wide measure yields a 300 by 300 view.
            height = getMeasuredWidth();
        } else {
            width = (int) getResources().getDimension(R.dimen.dimen_stock_control);
            height = (int) getResources().getDimension(R.dimen.dimen_stock_control);
        }

        this.setMeasuredDimension(width, height);
    }

    public void setDoResize(boolean doResize){
        this.doResize = doResize;
    }

}
