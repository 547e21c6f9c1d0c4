/*
 * Fills the fragment's four annotated view fields from the inflated layout by id, checking each
 * view's type, and clears them again on unbind.
 */
package com.jalnonix.core.ui.fragments.contabilidad;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.leinardi.android.speeddial.SpeedDialOverlayLayout;
import com.leinardi.android.speeddial.SpeedDialView;
import com.v2msoft.jalnonix.R;

public class InvoicingFragment_ViewBinding implements Unbinder {

    private InvoicingFragment target;

    /**
     * Each lookup throws an exception naming the field when the id is missing or the view has
     * another type, so a layout lacking these views cannot be bound.
     */
    public InvoicingFragment_ViewBinding(InvoicingFragment target, View source) {
        this.target = target;

        target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", TabLayout.class);
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewPager'", ViewPager.class);
        target.speedDialOverlayLayout =
            Utils.findRequiredViewAsType(source, R.id.overlay, "field 'speedDialOverlayLayout'",
                SpeedDialOverlayLayout.class);
        target.speedDialView =
            Utils.findRequiredViewAsType(source, R.id.speed_dial_view, "field 'speedDialView'", SpeedDialView.class);
    }

    @Override
    public void unbind() {
        InvoicingFragment target = this.target;
        // Unbinding twice throws; target is cleared before the fields, so a second call is
        // detected.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tabLayout = null;
        target.viewPager = null;
        target.speedDialOverlayLayout = null;
        target.speedDialView = null;
    }
}
