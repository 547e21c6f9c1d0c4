package com.jalnonix.core.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.v2msoft.jalnonix.R;

/**
 * Static notice screen; it only inflates a layout and sets the action bar title.
 */
public class DomainDisabledFragment extends BaseProgressFragment {

    @Override
    public void onResume() {
        super.onResume();
        // actionBar stays null if no activity was present in onActivityCreated, so the title is set only when the
        // bar exists and isAdded() holds.
        if (actionBar != null && isAdded()) {
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setTitle(R.string.Aviso_de_empresa_desactivada);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_domain_disabled, container, false);
        return root;
    }
}
