/*
 * Lets the user pick a company's country, fiscal region and company type, with a presenter
 * deciding what to show through the CompanyTypeView callbacks. A tap on a row asks the presenter
 * for a picker. The presenter then calls showCountries, showFiscalRegions or showCompanyTypes with
 * a list and a callback. The fragment shows that list in a dialog and hands the chosen item back
 * through the callback. The presenter updates labels, errors and section visibility through the
 * set, show and hide methods. Lifecycle order matters: onCreate creates the presenter and gives it
 * the company, onCreateView binds the views, onResume attaches the view, and onDestroy detaches
 * it.
 */
package com.jalnonix.core.ui.fragments.configuration;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jalnonix.core.api.models.user.Company;
import com.jalnonix.core.api.models.user.Country;
import com.jalnonix.core.api.models.user.FiscalRegion;
import com.jalnonix.core.api.models.user.configuration.CompanyType;
import com.jalnonix.core.dialogs.DialogUtils;
import com.jalnonix.core.presenters.CompanyFiscalPresenter;
import com.jalnonix.core.data.base.CompanyTypeView;
import com.jalnonix.core.ui.activities.CompanyConfigurationActivity;
import com.jalnonix.core.ui.fragments.BaseProgressFragment;
import com.v2msoft.jalnonix.R;

import java.util.ArrayList;
import java.util.List;

public class ConfigRegionFiscalFragment extends BaseProgressFragment
        implements CompanyTypeView {

    /**
     * The view fields are assigned by ButterKnife.bind in onCreateView and set back to null by the
     * binding's unbind, so they are null before the view exists.
     */
    @BindView(R.id.tv_country_name)
    TextView countryNameTextView;

    @BindView(R.id.fiscal_region_layout)
    ViewGroup fiscalRegionSectionLayout;

    @BindView(R.id.tv_fiscal_region_name)
    TextView fiscalRegionNameTextView;

    @BindView(R.id.company_type_layout)
    ViewGroup companyTypeSectionLayout;

    @BindView(R.id.tv_company_type_name)
    TextView companyTypeNameTextView;

    /**
     * Separates the country row from the fiscal region row; it is shown and hidden together with
     * the fiscal region section.
     */
    @BindView(R.id.divider)
    View countryFiscalRegionDivider;

    /**
     * Separates the fiscal region row from the company type row; it is toggled together with the
     * company type section.
     */
    @BindView(R.id.divider2)
    View fiscalRegionCompanyTypeDivider;

    /**
     * Holds the last list picker opened by a show method, so onPause can cancel it. Each new picker
     * replaces this reference.
     */
    private AlertDialog dialog = null;

    /**
     * Set by newInstance and replaced in onCreate by the saved copy if one exists, then handed to
     * the presenter through setData.
     */
    private Company company;

    private CompanyFiscalPresenter presenter;

    /**
     * Not written to the saved state, so it holds only what newInstance set on this instance.
     */
    private CompanyConfigurationActivity.AdapterReadyListener callback;

    /**
     * Keeps the company given to newInstance unless the saved bundle holds one under the key that
     * onSaveInstanceState writes.
     */
    private void restoreCompany(Bundle savedInstanceState) {
        // On first creation the bundle is null, and the company from newInstance is kept.
        if (savedInstanceState != null && !savedInstanceState.isEmpty()) {
            if (savedInstanceState.containsKey("bundleKey:company")) {
                // The key must match the one written in onSaveInstanceState, or the saved company
                // is never read back.
                company = (Company)savedInstanceState
                        .getSerializable("bundleKey:company");
            }
        }
    }

    /**
     * Company and callback are stored in plain fields. Only the company is written back out in onSaveInstanceState.
     */
    public static ConfigRegionFiscalFragment newInstance(Company company, CompanyConfigurationActivity.AdapterReadyListener callback) {
        ConfigRegionFiscalFragment instance = new ConfigRegionFiscalFragment();
        instance.company = company;
        instance.callback = callback;
        return instance;
    }

    @Override
    public void onPause() {
        super.onPause();

        // Cancelling stops the picker from outliving the paused screen. Clearing the reference
        // means a later pause does not cancel a dialog that is already gone.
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
        // The only action on the error dialog ends the host activity, so any presenter error
        // closes the whole configuration screen.
        DialogUtils.showMessageWithAction(
                getString(R.string.Atencion),
                message,
                getString(R.string.Aceptar),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Activity activity = getActivity();
                        // getActivity can be null if the fragment was detached before the tap, and
                        // isFinishing skips a second finish.
                        if (activity != null && !activity.isFinishing()) {
                            activity.finish();
                        }
                    }
                }, getContext()
        );
    }

    @Override
    public void onResume() {
        super.onResume();

        // Attaching here pairs with detachView in onDestroy.
        presenter.attachView(this);
        // This runs after attachView, so anything the presenter pushes to the view on resume
        // reaches this fragment.
        presenter.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // The company is saved under the same key that restoreCompany reads; the callback is not
        // saved.
        outState.putSerializable("bundleKey:company", company);
    }

    @Override
    public void showFiscalRegions(final List<FiscalRegion> regions, final FiscalRegionCallback callback) {
        // The names are built in the same order as regions, so the dialog's row index maps
        // straight back to the list: with regions [A, B, C], tapping the second row gives which =
        // 1 and selects B.
        List<String> regionNames = new ArrayList<>();

        for (FiscalRegion region : regions) {
            regionNames.add(region.getName());
        }

        // The dialog is stored so onPause can cancel it; it replaces any earlier picker reference.
        dialog = DialogUtils.showListDialogRes(
                R.string.Selecciona_tu_region_fiscal,
                true,
                new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, regionNames),
                getContext(),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        FiscalRegion fiscalregion = regions.get(which);
                        // The presenter's callback receives the region object, not its display
                        // name.
                        callback.onFiscalRegionSelected(fiscalregion);

                    }
                }
        );
    }

    @Override
    public void hideFiscalRegionSection() {
        // The row and its divider are hidden together, so no stray divider is left above the
        // company type row.
        fiscalRegionSectionLayout.setVisibility(View.GONE);
        countryFiscalRegionDivider.setVisibility(View.GONE);
    }

    @Override
    public void showFiscalRegionName(String name) {
        fiscalRegionNameTextView.setText(name);
    }

    @Override
    public void showCompanyTypes(final List<CompanyType> companyTypes, final CompanyTypeCallback callback) {
        // The same index mapping applies here: row i of the dialog is companyTypes.get(i).
        List<String> companyTypeNames = new ArrayList<>();
        for (CompanyType companyType : companyTypes) {
            companyTypeNames.add(companyType.getName());
        }

        // The dialog is stored in the shared dialog field so onPause can cancel it.
        dialog = DialogUtils.showListDialogRes(
                R.string.Selecciona_tu_tipo_empresa,
                true,
                new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, companyTypeNames),
                getContext(),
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
        // Row i of the dialog is countries.get(i), because the names are added in list order.
        List<String> countryNames = new ArrayList<>();

        for (Country country : countries) {
            countryNames.add(country.getName());
        }

        dialog = DialogUtils.showListDialogRes(
                R.string.Selecciona_tu_pais,
                true,
                new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, countryNames),
                getContext(),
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
        // The row and its divider are shown together, mirroring hideCompanyTypeSection.
        companyTypeSectionLayout.setVisibility(View.VISIBLE);
        fiscalRegionCompanyTypeDivider.setVisibility(View.VISIBLE);
    }

    @Override
    public void finish() {
        // The base finish runs first, and then the host activity is closed unless it is already
        // finishing.
        super.finish();
        Activity activity = getActivity();
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }

    @Override
    public void showFiscalRegionSection() {
        // This reverses hideFiscalRegionSection by showing both the row and its divider.
        fiscalRegionSectionLayout.setVisibility(View.VISIBLE);
        countryFiscalRegionDivider.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(false);

        // The company is restored before setData, so after recreation the presenter gets the saved
        // company rather than null.
        restoreCompany(savedInstanceState);

        // The presenter is created once per fragment instance and reused on later onCreate calls.
        if (presenter == null) {
            presenter = new CompanyFiscalPresenter();
        }

        // setData runs on every onCreate, with the current company and callback.
        presenter.setData(company, callback);
    }

    /**
     * The binding wires this to taps on company_type_layout.
     */
    @OnClick
    void onCompanyTypeClicked() {
        presenter.showCompanyTypePicker();
    }

    /**
     * The binding wires this to taps on country_layout, which has no field of its own.
     */
    @OnClick
    void onCountryClicked() {
        presenter.showCountryPicker();
    }

    /**
     * The binding wires this to taps on fiscal_region_layout.
     */
    @OnClick
    void onFiscalRegionClicked() {
        presenter.showFiscalRegionPicker();
    }

    @Override
    public void setCountryName(String name) {
        countryNameTextView.setText(name);
    }

    @Override
    public void showLoading() {
        // startLoading comes from BaseProgressFragment, as does stopLoading below.
        startLoading();
    }

    @Override
    public void hideLoading() {
        stopLoading();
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
        // Views are bound here, after onCreate's setData and before onResume attaches the
        // presenter, so the presenter's view calls find the fields filled.
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // presenter is created in onCreate, so the check covers a destroy that happens before it
        // exists.
        if (presenter != null) {
            presenter.detachView();
        }
    }
    @Override
    public void setFiscalRegion(String name) {
        // Alias used by the presenter; it updates the same label as showFiscalRegionName.
        showFiscalRegionName(name);
    }

    @Override
    public void setCountry(String name) {
        // Alias that updates the country label through setCountryName.
        setCountryName(name);
    }

    @Override
    public void setCompanyType(String type) {
        // Alias that updates the company type label through showCompanyTypeName.
        showCompanyTypeName(type);
    }

    @Override
    public void showRegionPicker() {
        // The presenter can use this to open the region picker itself, running the same flow as a
        // tap on the region row.
        presenter.showFiscalRegionPicker();
    }

    @Override
    public void showRegionRequired() {
        // setError marks the label with the shared "must fill in" message; countryNameTextView and
        // companyTypeNameTextView use the same text below.
        fiscalRegionNameTextView.setError(getString(R.string.error_debe_rellenar_campo));
    }

    @Override
    public void showCountryRequired() {
        countryNameTextView.setError(getString(R.string.error_debe_rellenar_campo));
    }

    @Override
    public void showTypeRequired() {
        companyTypeNameTextView.setError(getString(R.string.error_debe_rellenar_campo));
    }
}
