/*
 * Displays one license, with the license object passed in through newInstance. The action bar
 * title is set from the license's description once the activity exists. The text view is filled
 * with its product code as soon as the layout is inflated and bound.
 */
package com.jalnonix.core.ui.fragments.configuration.licencias;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalnonix.core.ui.fragments.BaseProgressFragment;
import com.jalnonix.core.ui.fragments.configuration.licencias.model.LicenseItem;
import com.v2msoft.jalnonix.R;

/**
 * Shows one license. The license must be set through newInstance before onActivityCreated or onCreateView run,
 * because both read it without a null check.
 */
public class LicenciaOpenSourceDetailFragment extends BaseProgressFragment {

    @BindView(R.id.textViewDetailLicencia)
    TextView textViewDetailLicencia;

    /**
     * Held only in this field and never saved to a bundle.
     */
    private LicenseItem license;

    public static LicenciaOpenSourceDetailFragment newInstance(LicenseItem license) {
        LicenciaOpenSourceDetailFragment instance = new LicenciaOpenSourceDetailFragment();
        instance.license = license;
        return instance;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The action bar title comes from the license description; the body text below uses a
        // different property.
        setActionBarTitle(license.getDescription());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_detail_open_source, container, false);
        ButterKnife.bind(this, view);

        // The text is set only after ButterKnife.bind, because the field is null until then.
        textViewDetailLicencia.setText(license.getProductCode());

        return view;
    }

}
