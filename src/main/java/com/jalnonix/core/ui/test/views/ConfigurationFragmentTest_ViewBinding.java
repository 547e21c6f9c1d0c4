/*
 * Extends the parent binding so that, besides ConfigurationFragment's own views, the CambiarIdioma
 * view calls onCambiarIdiomaClick on the fragment.
 */
package com.jalnonix.core.ui.test.views;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalnonix.core.ui.fragments.ConfigurationFragment_ViewBinding;
import com.v2msoft.jalnonix.R;

public class ConfigurationFragmentTest_ViewBinding extends ConfigurationFragment_ViewBinding {
    private ConfigurationFragmentTest fragment;
    private View changeLanguageView;

    public ConfigurationFragmentTest_ViewBinding(ConfigurationFragmentTest fragment, View view) {
        // The parent constructor binds ConfigurationFragment's fields first, and this class then
        // adds only the CambiarIdioma click.
        super(fragment, view);
        this.fragment = fragment;

        changeLanguageView = Utils.findRequiredView(view, R.id.CambiarIdioma, "method 'onCambiarIdiomaClick'");
        // DebouncingOnClickListener filters rapid repeated taps before doClick forwards to the
        // fragment.
        changeLanguageView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                fragment.onCambiarIdiomaClick();
            }
        });
    }

}
