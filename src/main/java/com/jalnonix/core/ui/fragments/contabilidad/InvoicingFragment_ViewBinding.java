package com.jalnonix.core.ui.fragments.contabilidad;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.b.c_2;

import com.google.android.material.tabs.TabLayout;
import com.leinardi.android.speeddial.SpeedDialOverlayLayout;
import com.leinardi.android.speeddial.SpeedDialView;
import com.v2msoft.jalnonix.R;

public class InvoicingFragment_ViewBinding implements Unbinder {

    private InvoicingFragment target;

    public InvoicingFragment_ViewBinding(InvoicingFragment target, View source) {
        this.target = target;

        target.tabLayout = c_2.d(source, R.id.tab_layout, "field 'tabLayout'", TabLayout.class);
        target.viewPager = c_2.d(source, R.id.viewpager, "field 'viewPager'", ViewPager.class);
        target.speedDialOverlayLayout =
            c_2.d(source, R.id.overlay, "field 'speedDialOverlayLayout'",
                SpeedDialOverlayLayout.class);
        target.speedDialView =
            c_2.d(source, R.id.speed_dial_view, "field 'speedDialView'", SpeedDialView.class);
    }
}
