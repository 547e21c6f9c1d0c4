package com.jalnonix.core.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.v2msoft.jalnonix.R;

/**
 * Static notice screen; like DomainDisabledFragment, it only inflates a layout and sets the action
 * bar title.
 */
public class PendingPaymentsFragment extends BaseProgressFragment {
    @Override
    public void Ja() {
        super.Ja();
        // actionBar stays null if no activity was present in ia, so the title is set only when the
        // bar exists and W9() holds.
        if (actionBar != null && W9()) {
            actionBar.v(true);
            actionBar.E(R.string.Aviso_de_recibo_pendiente);
        }
    }

    @Override
    public View sa(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_pending_payments, container, false);
        return root;
    }
}
