/*
 * Shows the company's VAT mode and IRPF estimation method and lets the user change each one by
 * picking from a list, acting as the IrpfVatView of a TaxModesPresenter. The presenter gets the
 * company in onCreate, is attached and asked to reload on every onResume, and is detached only in
 * onDestroy. A click on either field asks the presenter to pick a mode. showVatModes and
 * showIrpfModes turn the given list into a dialog and pass the chosen entry to the callback that
 * came with the list. The open dialog is tracked so onPause can cancel it, and the company
 * survives recreation through the saved-state bundle.
 */
package com.jalnonix.core.ui.fragments.configuration;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jalnonix.core.api.models.user.Company;
import com.jalnonix.core.api.models.user.VatMode;
import com.jalnonix.core.api.models.user.configuration.IrpfEstimationMode;
import com.jalnonix.core.dialogs.DialogUtils;
import com.jalnonix.core.presenters.TaxModesPresenter;
import com.jalnonix.core.data.base.IrpfVatView;
import com.jalnonix.core.ui.fragments.BaseProgressFragment;
import com.v2msoft.jalnonix.R;

import java.util.ArrayList;
import java.util.List;

public class ConfigIvaIRPFFragment extends BaseProgressFragment implements IrpfVatView {

    /**
     * Set by newInstance, or restored from saved state in onCreate after recreation.
     */
    private Company company;
    @BindView(R.id.tv_vat_name)
    TextView vatNameTextView;
    @BindView(R.id.tv_irpf_name)
    TextView irpfNameTextView;
    @BindView(R.id.tv_autonomo_society_message)
    TextView autonomoSocietyTextView;
    @BindView(R.id.layout_irpf)
    ViewGroup irpfSectionViewGroup;
    private TaxModesPresenter presenter;
    /**
     * The last list dialog shown; onPause cancels it and drops the reference.
     */
    private Dialog activeDialog = null;


    /**
     * With no saved state, as on first creation, company is left alone so the newInstance value
     * stays. The key is written by onSaveInstanceState.
     */
    private void readCompanyFromBundle(Bundle bundle) {
        if (bundle != null && !bundle.isEmpty() && bundle.containsKey("bundleKey:company")) {
            company = (Company) bundle.getSerializable("bundleKey:company");
        }
    }

    public static ConfigIvaIRPFFragment newInstance(Company company) {
        final ConfigIvaIRPFFragment fragment = new ConfigIvaIRPFFragment();
        fragment.company = company;
        return fragment;
    }

    @Override
    public void setVatName(String vatName) {
        vatNameTextView.setText(vatName);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancelling here keeps a picker from staying open while the screen is paused. The
        // presenter itself stays attached while paused.
        if (activeDialog != null) {
            activeDialog.cancel();
            activeDialog = null;
        }
    }

    @Override
    public void showErrorAndExit(String errorLoadingConfig) {
        // On Aceptar the host activity is finished. The check skips this when the fragment is
        // detached (getActivity returns null) or the activity is already finishing.
        DialogUtils.showMessageWithAction(getString(R.string.Atencion), errorLoadingConfig,
                getString(R.string.Aceptar),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Activity activity = getActivity();
                        if (activity != null && !activity.isFinishing()) {
                            activity.finish();
                        }
                    }
                },
                getContext());
    }

    @Override
    public void showProgress() {
        startLoading();
    }

    @Override
    public void showSoleTraderHelp() {
        autonomoSocietyTextView.setText(R.string.Ayuda_metodo_estimacion_autonomos);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The view is attached and reloaded on every onResume, and detached only in onDestroy.
        this.presenter.attachView(ConfigIvaIRPFFragment.this);
        this.presenter.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("bundleKey:company", company);
    }

    @Override
    public void showIrpfModes(final List<IrpfEstimationMode> modes, final IrpfEstimationModeCallback callback) {
        // Names are listed in the order of modes, so the clicked index maps back to the matching
        // mode.
        List<String> values = new ArrayList<>();
        for (IrpfEstimationMode irpfEstimationMode : modes)
            values.add(irpfEstimationMode.getName());

        final ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, values);
        // Kept so onPause can cancel it. Showing another picker replaces the reference, so only
        // the latest dialog is tracked.
        activeDialog = DialogUtils.showListDialogRes(R.string.Selecciona_metodo_estimacion, true, adapter, getContext(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                callback.onIrpfModeSelected(modes.get(which));
            }
        });

    }

    @Override
    public void showVatModes(final List<VatMode> modes, final VatModeCallback callback) {
        // Same order as modes, so the clicked index selects the matching VatMode.
        final List<String> values = new ArrayList<>();
        for (VatMode vatMode : modes)
            values.add(vatMode.getName());
        final ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, values);
        activeDialog = DialogUtils.showListDialogRes(R.string.Selecciona_regimen_iva, true, adapter, getContext(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                callback.onVatModeSelected(modes.get(which));
            }
        });

    }

    @Override
    public void hideIrpfSection() {
        irpfSectionViewGroup.setVisibility(View.GONE);
    }

    @Override
    public void setIrpfName(String irpfName) {
        irpfNameTextView.setText(irpfName);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(false);
        // On first creation the bundle is null and the company from newInstance is kept.
        readCompanyFromBundle(savedInstanceState);

        if (presenter == null)
            presenter = new TaxModesPresenter();

        // The presenter gets the company here but no view until onResume attaches one.
        presenter.setCompany(company);

    }

    @OnClick
    void onVatClicked() {
        presenter.pickVatMode();
    }

    @OnClick
    void onIrpfClicked() {
        presenter.pickIrpfMode();
    }

    @Override
    public void showIrpfSection() {
        irpfSectionViewGroup.setVisibility(View.VISIBLE);
    }

    @Override
    public void showSocietyHelp() {
        autonomoSocietyTextView.setText(R.string.Ayuda_metodo_estimacion_sociedades);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_config_iva_irpf, container, false);
        // Only binds the widgets; the presenter attaches later in onResume, after they exist.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // presenter is created only in onCreate, so it is null only if onCreate never ran.
        if (presenter != null)
            presenter.detachView();
    }

    @Override
    public void setIrpfEstimation(String estimationText) {
        // The estimation text is written into the same field as the IRPF name.
        setIrpfName(estimationText);
    }

    @Override
    public void showIrpfRequired() {
        // TextView.setError shows an error marker with this message on the IRPF label.
        irpfNameTextView.setError(getString(R.string.error_debe_rellenar_campo));
    }

    @Override
    public void showIrpfError() {
        // A missing IRPF choice and an IRPF error are marked the same way.
        showIrpfRequired();
    }

    @Override
    public void showVatRequired() {
        // Same marker as the IRPF field, placed on the VAT label.
        vatNameTextView.setError(getString(R.string.error_debe_rellenar_campo));
    }

    /**
     * This screen shows only the VAT and IRPF modes, with no percentage fields, so percentages are
     * not shown here.
     */
    @Override
    public void setIrpfPercent(String percent) {
    }

    @Override
    public void setVatPercent(String percent) {
    }

    @Override
    public void showPercentError() {
    }
}
