/*
 * Connects CompanyConfigurationActivity's annotated fields to views in its layout and routes
 * clicks: the left arrow and left floating button call onLeftClick, and the right arrow and right
 * floating button call onRightClick. The constructor looks up each view by id and fails if one is
 * missing or has the wrong type. unbind reverses the work by nulling the activity's fields and
 * removing the click listeners, and it may run only once.
 */
package com.jalnonix.core.ui.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.v2msoft.jalnonix.R;

public class CompanyConfigurationActivity_ViewBinding implements Unbinder {
    /**
     * Set in the constructor and cleared in unbind; a null value marks the bindings as already
     * released.
     */
    private CompanyConfigurationActivity target;

    /**
     * view is the root searched for each id. The description strings name the field and method
     * involved, so the exception raised for a missing or mistyped view says what could not be
     * bound.
     */
    public CompanyConfigurationActivity_ViewBinding(CompanyConfigurationActivity target, View view) {
        this.target = target;
        target.toolbar = Utils.findRequiredViewAsType(view, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.subtitleTextView = Utils.findRequiredViewAsType(view, R.id.tv_subtitle, "field 'subtitleTextView'", TextView.class);
        View arrowLeftView = Utils.findRequiredView(view, R.id.iv_arrow_left, "field 'arrowLeftImageView' and method 'onLeftClick'");
        target.arrowLeftImageView = Utils.castView(arrowLeftView, R.id.iv_arrow_left, "field 'arrowLeftImageView'", ImageView.class);
        this.arrowLeftView = arrowLeftView;
        // DebouncingOnClickListener ignores clicks that arrive before the previous click's
        // handling has been posted, so a quick double tap does not move two pages.
        arrowLeftView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onLeftClick();
            }
        });
        arrowRightView = Utils.findRequiredView(view, R.id.iv_arrow_right, "field 'arrowRightImageView' and method 'onRightClick'");
        target.arrowRightImageView = Utils.castView(arrowRightView, R.id.iv_arrow_right, "field 'arrowRightImageView'", ImageView.class);
        arrowRightView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onRightClick();
            }
        });
        target.viewPager = Utils.findRequiredViewAsType(view, R.id.viewpager, "field 'viewPager'", ViewPager.class);
        rightFabView = Utils.findRequiredView(view, R.id.floatingActionButtonRight, "field 'floatingActionButtonRight' and method 'onRightClick'");
        target.floatingActionButtonRight = Utils.castView(rightFabView, R.id.floatingActionButtonRight, "field 'floatingActionButtonRight'", FloatingActionButton.class);
        rightFabView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onRightClick();
            }
        });
        leftFabView = Utils.findRequiredView(view, R.id.floatingActionButtonLeft, "field 'floatingActionButtonLeft' and method 'onLeftClick'");
        target.floatingActionButtonLeft = Utils.castView(leftFabView, R.id.floatingActionButtonLeft, "field 'floatingActionButtonLeft'", FloatingActionButton.class);
        leftFabView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onLeftClick();
            }
        });
    }

    /**
     * These click-wired views are held only so unbind can remove their listeners; the activity's
     * own fields are nulled separately.
     */
    private View arrowLeftView;
    private View rightFabView;
    private View arrowRightView;
    private View leftFabView;

    @Override
    public void unbind() {
        CompanyConfigurationActivity target = this.target;
        // A second unbind fails here instead of clearing references twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbar = null;
        target.subtitleTextView = null;
        target.arrowLeftImageView = null;
        target.arrowRightImageView = null;
        target.viewPager = null;
        target.floatingActionButtonRight = null;
        target.floatingActionButtonLeft = null;

        arrowLeftView.setOnClickListener(null);
        arrowLeftView = null;
        rightFabView.setOnClickListener(null);
        rightFabView = null;
        arrowRightView.setOnClickListener(null);
        arrowRightView = null;
        leftFabView.setOnClickListener(null);
        leftFabView = null;
    }
}
