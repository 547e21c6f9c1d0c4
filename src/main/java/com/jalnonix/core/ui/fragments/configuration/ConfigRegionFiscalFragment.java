package com.jalnonix.core.ui.fragments.configuration;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.appcompat.app.d_2;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jalnonix.core.api.models.user.Company;
import com.jalnonix.core.api.models.user.Country;
import com.jalnonix.core.api.models.user.FiscalRegion;
import com.jalnonix.core.api.models.user.configuration.CompanyType;
import com.jalnonix.core.dialogs.DialogUtils2;
import com.jalnonix.core.presenters.CompanyFiscalPresenter;
import com.jalnonix.core.data.base.CompanyTypeView;
import com.jalnonix.core.ui.activities.CompanyConfigurationActivity;
import com.jalnonix.core.ui.fragments.BaseProgressFragment;
import com.v2msoft.jalnonix.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen for choosing country, fiscal region and company type. The presenter decides which
 * sections show and what each picker lists; this fragment draws the result and passes choices on.
 */
public class ConfigRegionFiscalFragment extends BaseProgressFragment
        implements CompanyTypeView {

    @BindView
    TextView countryNameTextView;

    @BindView
    ViewGroup fiscalRegionSectionLayout;

    @BindView
    TextView fiscalRegionNameTextView;

    @BindView
    ViewGroup companyTypeSectionLayout;

    @BindView
    TextView companyTypeNameTextView;

    @BindView
    View countryFiscalRegionDivider;

    @BindView
    View fiscalRegionCompanyTypeDivider;

    /**
     * Holds the last list picker opened by a show method, so Ea can cancel it. Each new picker
     * replaces this reference.
     */
    private d_2 dialog = null;

    private Company company;

    private CompanyFiscalPresenter presenter;

    private CompanyConfigurationActivity.AdapterReadyListener callback;

    /**
     * Keeps the company given to newInstance unless the saved bundle holds one under the key that
     * Ka writes.
     */
    private void restoreCompany(Bundle savedInstanceState) {
        if (savedInstanceState != null && !savedInstanceState.isEmpty()) {
            if (savedInstanceState.containsKey("bundleKey:company")) {
                company = (Company)savedInstanceState
                        .getSerializable("bundleKey:company");
            }
        }
    }

    /**
     * Company and callback are stored in plain fields. Only the company is written back out in Ka.
     */
    public static ConfigRegionFiscalFragment newInstance(Company company, CompanyConfigurationActivity.AdapterReadyListener callback) {
        ConfigRegionFiscalFragment instance = new ConfigRegionFiscalFragment();
        instance.company = company;
        instance.callback = callback;
        return instance;
    }

    @Override
    public void Ea() {
        super.Ea();

        // Cancels any open picker and clears the reference, so a repeat call does nothing.
        if (dialog != null) {
            dialog.cancel();
        }

        dialog = null;
    }

    @Override
    public void showCompanyTypeName(String name) {
        companyTypeNameTextView.setText(name);
    }

    @Override
    public void showError(String message) {
        // Dismissing the error closes the whole host activity, not just this screen. The check
        // skips an activity that is missing or already finishing.
        DialogUtils2.showMessageDialog(
                N9(R.string.Atencion),
                message,
                N9(R.string.Aceptar),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Activity activity = d9_2();
                        if (activity != null && !activity.isFinishing()) {
                            activity.finish();
                        }
                    }
                }, k9()
        );
    }

    @Override
    public void Ja() {
        super.Ja();

        // Attaching here pairs with detachView in ta.
        presenter.attachView(this);
        presenter.onResume();
    }

    @Override
    public void Ka(Bundle outState) {
        super.Ka(outState);

        outState.putSerializable("bundleKey:company", company);
    }

    @Override
    public void showFiscalRegions(final List<FiscalRegion> regions, final FiscalRegionCallback callback) {
        // Names are added in the same order as regions, so the tapped position indexes straight
        // into regions. Tapping the third row gives which 2 and regions.get(2).
        List<String> regionNames = new ArrayList<>();

        for (FiscalRegion region : regions) {
            regionNames.add(region.getName());
        }

        dialog = DialogUtils2.showListDialog(
                R.string.Selecciona_tu_region_fiscal,
                true,
                new ArrayAdapter<>(k9(), android.R.layout.simple_list_item_1, regionNames),
                k9(),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        FiscalRegion fiscalregion = regions.get(which);
                        callback.onFiscalRegionSelected(fiscalregion);

                    }
                }
        );
    }

    @Override
    public void hideFiscalRegionSection() {
        // Each section and its divider always change visibility together in these show and hide
        // pairs.
        fiscalRegionSectionLayout.setVisibility(View.GONE);
        countryFiscalRegionDivider.setVisibility(View.GONE);
    }

    @Override
    public void showFiscalRegionName(String name) {
        fiscalRegionNameTextView.setText(name);
    }

    @Override
    public void showCompanyTypes(final List<CompanyType> companyTypes, final CompanyTypeCallback callback) {
        // Same order rule as the region picker: row position equals list index.
        List<String> companyTypeNames = new ArrayList<>();
        for (CompanyType companyType : companyTypes) {
            companyTypeNames.add(companyType.getName());
        }

        dialog = DialogUtils2.showListDialog(
                R.string.Selecciona_tu_tipo_empresa,
                true,
                new ArrayAdapter<>(k9(), android.R.layout.simple_list_item_1, companyTypeNames),
                k9(),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        CompanyType companyType = companyTypes.get(which);
                        callback.onCompanyTypeSelected(companyType);
                    }
                }
        );
    }

    @Override
    public void showCountries(final List<Country> countries, final CountryListCallback callback) {
        // Same order rule as the region picker: row position equals list index.
        List<String> countryNames = new ArrayList<>();

        for (Country country : countries) {
            countryNames.add(country.getName());
        }

        dialog = DialogUtils2.showListDialog(
                R.string.Selecciona_tu_pais,
                true,
                new ArrayAdapter<>(k9(), android.R.layout.simple_list_item_1, countryNames),
                k9(),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Country country = countries.get(which);
                        callback.onCountrySelected(country);
                    }
                }
        );
    }

    @Override
    public void showCompanyTypeSection() {
        companyTypeSectionLayout.setVisibility(View.VISIBLE);
        fiscalRegionCompanyTypeDivider.setVisibility(View.VISIBLE);
    }

    @Override
    public void finish() {
        // Finishes the host activity after the base finish, unless it is gone or already
        // finishing.
        super.finish();
        Activity activity = d9_2();
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }

    @Override
    public void showFiscalRegionSection() {
        fiscalRegionSectionLayout.setVisibility(View.VISIBLE);
        countryFiscalRegionDivider.setVisibility(View.VISIBLE);
    }

    @Override
    public void oa(Bundle savedInstanceState) {
        super.oa(savedInstanceState);

        Cb(false);

        // The restore must run before setData, so that a recreated fragment hands the presenter
        // the saved company.
        restoreCompany(savedInstanceState);

        // The presenter is created once per fragment instance and reused on later oa calls.
        if (presenter == null) {
            presenter = new CompanyFiscalPresenter();
        }

        presenter.setData(company, callback);
    }

    @OnClick
    void onCompanyTypeClicked() {
        presenter.showCompanyTypePicker();
    }

    @OnClick
    void onCountryClicked() {
        presenter.showCountryPicker();
    }

    @OnClick
    void onFiscalRegionClicked() {
        presenter.showFiscalRegionPicker();
    }

    @Override
    public void showCountryName(String name) {
        countryNameTextView.setText(name);
    }

    @Override
    public void hideCompanyTypeSection() {
        companyTypeSectionLayout.setVisibility(View.GONE);
        fiscalRegionCompanyTypeDivider.setVisibility(View.GONE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(
                R.layout.fragment_cambiar_region_fiscal, container, false);
        // Fills the @BindView fields that the show and hide methods above write to.
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void ta() {
        super.ta();
        if (presenter != null) {
            presenter.detachView();
        }
    }

}
