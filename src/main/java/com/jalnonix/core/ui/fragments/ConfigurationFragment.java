/*
 * Shows the signed-in user's settings: email, plan, fiscal region, billing details, language, app
 * version and the user and company time zones. Taps on its rows open other screens or dialogs.
 * onCreateView inflates the layout and binds the view fields and click handlers. onResume then
 * calls refreshScreen and updateLanguageLabel, so every return to the screen redraws from the
 * application's current MeUser. Time-zone labels need the cached time-zone list, which
 * loadTimezonesThenUpdate fetches first when the database has none.
 */
package com.jalnonix.core.ui.fragments;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jalnonix.core.JalnonixApplication;
import com.jalnonix.core.FeatureFlags;
import com.jalnonix.core.api.models.ApiError;
import com.jalnonix.core.api.models.auth.AutologinToken;
import com.jalnonix.core.api.models.entity.Entity;
import com.jalnonix.core.api.models.timezone.Timezone;
import com.jalnonix.core.api.models.user.Company;
import com.jalnonix.core.api.models.user.MeUser;
import com.jalnonix.core.dates.ApiErrorParser;
import com.jalnonix.core.service.ApiCallbacks;
import com.jalnonix.core.service.AuthService;
import com.jalnonix.core.service.ConfigLoader;
import com.jalnonix.core.dialogs.DialogUtils;
import com.jalnonix.core.ui.activities.BaseSelectItemActivity;
import com.jalnonix.core.ui.activities.ChangePasswordActivity;
import com.jalnonix.core.ui.activities.CompanyConfigurationActivity;
import com.jalnonix.core.ui.activities.ConfigurationActivity;
import com.jalnonix.core.ui.activities.SelectTimezoneActivity;
import com.jalnonix.core.ui.activities.WelcomeActivity;
import com.jalnonix.core.ui.fragments.configuration.licencias.LicenciasOpenSourceListFragment;
import com.jalnonix.core.util.IntentFactory;
import com.v2msoft.jalnonix.R;

import java.util.Date;
import java.util.List;

public class ConfigurationFragment extends BaseFragment {

    /**
     * Request codes for startActivityForResult; onActivityResult compares against them to know
     * which label a picked zone belongs to, so the two must differ.
     */
    private static final int REQUEST_SELECT_USER_TIMEZONE = 4000;
    private static final int REQUEST_SELECT_COMPANY_TIMEZONE = 4001;
    /**
     * Tag used when placing both the language screen and the licences list in the host.
     */
    private static final String FRAGMENT_CHANGE_LANGUAGE = "CHANGE_LANGUAGE";
    /**
     * Base for the plans-page URLs in openPlansPage; each path already starts with a slash and is
     * appended directly.
     */
    private static final String WEB_BASE_URL = "https://www.accounting.example";

    @BindView(R.id.email)
    TextView email;
    /**
     * Snapshot of the application's MeUser, taken in refreshScreen; the time-zone methods read it,
     * so they show nothing until onResume has run once.
     */
    private MeUser meUser;
    @BindView(R.id.plan_type_tv)
    TextView tipo_plan_text;
    @BindView(R.id.nombre_region_fiscal)
    TextView nombre_region_fiscal;
    @BindView(R.id.datos_facturacion)
    TextView datos_facturacion;
    @BindView(R.id.language_flag)
    ImageView language_flag;
    @BindView(R.id.language)
    TextView language;
    @BindView(R.id.configuration_layout)
    LinearLayout configurationLayout;
    @BindView(R.id.lbl_app_version)
    TextView lblAppVersion;

    @BindView(R.id.userTimeZone)
    TextView userTimezoneTv;
    @BindView(R.id.companyTimeZone)
    TextView companyTimezoneTv;

    public ConfigurationFragment() {

    }

    /**
     * Fills both time-zone labels from meUser, using the cached list to turn a stored id into a
     * display name. A user with no zone shows the company-default text, and a missing list or an
     * unknown id is shown as the raw id. The company label is left as it is when the company has
     * no zone. It returns early when detached because getString needs a context, and the loader
     * callbacks can arrive after that.
     */
    private void updateTimezoneLabels(){
        if(getContext()==null){
            return;
        }
        if(getHostActivity()==null){
            return;
        }

        List<Timezone> timeZones = JalnonixApplication.getInstance().getDatabase().getTimezones();
        if(meUser!=null && meUser.getUser()!=null) {
            if(meUser.getUser().getTimezone()==null){
                userTimezoneTv.setText(getString(R.string.ZonaHoraria_defecto_empresa));
            }else{
                if(timeZones == null
                    || ((Timezone.findById(timeZones, meUser.getUser().getTimezone()))==null)){
                    userTimezoneTv.setText(meUser.getUser().getTimezone());
                }else{
                    // Same lookup as the condition above, which already proved it non-null.
                    Timezone timezone = Timezone.findById(timeZones, meUser.getUser().getTimezone());
                    userTimezoneTv.setText(timezone.getDisplayName());
                }

            }

        }
        if(meUser!=null && meUser.getCompany()!=null && meUser.getCompany().getTimezone()!=null){
            if(timeZones!=null){
                Timezone timezone = Timezone.findById(timeZones, meUser.getCompany().getTimezone());
                if(timezone!=null) {
                    companyTimezoneTv.setText(timezone.getDisplayName());
                }else{
                    companyTimezoneTv.setText(meUser.getCompany().getTimezone());
                }
            }else{
                companyTimezoneTv.setText(meUser.getCompany().getTimezone());
            }
        }
    }
    /**
     * Makes sure the list is cached before drawing. With none in the database, it shows the
     * loading indicator and asks ConfigLoader to fetch it. The callback ignores the response and
     * lets updateTimezoneLabels reread the database. Failure takes the same path, so the spinner
     * is always hidden and raw ids are shown.
     */
    private void loadTimezonesThenUpdate(){
        List<Timezone> timeZones = JalnonixApplication.getInstance().getDatabase().getTimezones();
        if(timeZones==null){
            showLoading(true);
            ConfigLoader.loadTimezones(new ApiCallbacks.Callback<List<Timezone>>() {
                @Override
                public void onSuccess(List<Timezone> response) {
                    updateTimezoneLabels();
                    showLoading(false);
                }

                @Override
                public void onFailure(Throwable error, ApiError apiError) {
                    updateTimezoneLabels();
                    showLoading(false);
                }
            });

        }else{
            updateTimezoneLabels();
        }
    }

    @SuppressWarnings("unused")
    @OnClick
    protected void ChangeUserTimezone(View view){

    }
    /**
     * Opens the time-zone picker preset to the user's zone; the choice comes back in
     * onActivityResult under REQUEST_SELECT_USER_TIMEZONE.
     */
    @SuppressWarnings("unused")
    @OnClick
    protected void UserTimezone(){
       startActivityForResult(SelectTimezoneActivity.createIntent(getContext(),meUser.getUser().getTimezone()),REQUEST_SELECT_USER_TIMEZONE);
    }
    @SuppressWarnings("unused")
    @OnClick
    protected void ChangeCompanyTimezone(View view){

    }
    /**
     * Company counterpart of UserTimezone, built with createNullableIntent because the company
     * zone may be null, as updateTimezoneLabels allows.
     */
    @SuppressWarnings("unused")
    @OnClick
    protected void CompanyTimezone(){
        startActivityForResult(SelectTimezoneActivity.createNullableIntent(getContext(),meUser.getCompany().getTimezone()),REQUEST_SELECT_COMPANY_TIMEZONE);
    }

    /**
     * Opens the plans web page in a browser after requesting an autologin token. With a token and
     * a known MeUser, the URL carries both token and company id. For example, token abc and
     * company 42 give Planes.aspx?token=abc&action_cmpSet=42. Otherwise, and on failure, the bare
     * page opens. startActivity runs only while the fragment is still added, since the callback
     * may come after it left its activity.
     */
    private void openPlansPage(){
        showLoading(true);
        AuthService.loadAutologinToken(new ApiCallbacks.Callback<AutologinToken>() {
            @Override
            public void onSuccess(AutologinToken response) {
                showLoading(false);
                String token = response.getToken();

                String url;
                // Rereads the application's MeUser at callback time; this local shadows the field.
                MeUser meUser = JalnonixApplication.getInstance().getMeUser();
                if (meUser != null) {
                    String path = "/Modulos/Planes.aspx";

                    long idCliente = meUser.getCompany().getId();
                    url = String.format("%s%s?token=%s&action_cmpSet=%d",WEB_BASE_URL,path,token,idCliente);
                } else {
                    String path = "/Modulos/Planes.aspx";
                    url = String.format("%s%s",WEB_BASE_URL,path);
                }
                Intent intent = IntentFactory.createViewUrlIntent(url);
                if (isAdded()) {
                    startActivity(intent);
                }
            }

            @Override
            public void onFailure(Throwable error, ApiError apiError) {
                showLoading(false);
                String path = "/Modulos/Planes.aspx";
                String url = String.format("%s%s",WEB_BASE_URL,path);
                Intent intent = IntentFactory.createViewUrlIntent(url);
                if (isAdded()) {
                    startActivity(intent);
                }
            }
        });

    }

    /**
     * Redraws from the application's state and does nothing when signed out. The plan, region and
     * billing block is shown only when four checks pass: neither the company nor the domain
     * configuration is disabled by pending payment, isCompanyUserWorkHoursRegister is false, and
     * the company has an entity. Only then are those labels filled. Email and version are set in
     * every logged-in case. The time-zone labels come last, so they use the meUser stored here.
     */
    private void refreshScreen() {
        if (!application.isLoggedIn()) return;

        if (actionBar != null && isAdded()) {
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setTitle(getString(R.string.Configuracion));
        }

        this.meUser = application.getMeUser();
        Company company = meUser.getCompany();
        String email_text = "";
        if(meUser.getUser()!=null && meUser.getUser().getEmail()!=null){
            email_text = meUser.getUser().getEmail();
        }
        String plan_text = "";
        String nombre_region = "";
        String nameTitular = "";
        Entity entity = null;
        String address = "";
        String provincia = "";
        String country = "";
        String zip = "";
        String nombre_localidad = "";
        String nif = "";
        if (company != null && company.getExtraInformation() != null)
            entity = company.getExtraInformation().getEntity();

        // Each flag is false when its source is null, which hides the block; hasAgenda is true
        // only when the permission is off.
        boolean isPlanSet = company != null ? !company.isDisabledByPendingPayment() : false;
        boolean configsPlanSet = application.getDomainConfiguration() != null ? !application.getDomainConfiguration().isDisabledByPendingPayment() : false;
        boolean hasAgenda = application.getMeUser().getPermissions() != null ? !application.getMeUser().getPermissions().isCompanyUserWorkHoursRegister() : false;
        if (!isPlanSet || !configsPlanSet || !hasAgenda || entity == null) {
            configurationLayout.setVisibility(View.GONE);
        } else {
            configurationLayout.setVisibility(View.VISIBLE);
            plan_text = company.getType();
            nombre_region = company.getFiscalRegion().getName();

            nameTitular = company.getOrganizationName();
            nif = company.getNif();
            address = entity.getAddress();
            provincia = entity.getProvince();
            country = entity.getCountry();
            zip = entity.getPostalCode();
            nombre_localidad = entity.getCounty();

            tipo_plan_text.setText(String.format(getString(R.string.Estas_disfrutando_del_plan_XXX), plan_text));
            nombre_region_fiscal.setText(String.format(getString(R.string.Estas_trabajando_en_la_region_XXX), nombre_region));

            // Holder name and NIF always come first. Each later pair is added only when both parts
            // are non-empty. For example, address Main St 1, province P, country C and an empty
            // zip give four lines: name, NIF, Main St 1, P (C).
            String completeAddress = nameTitular + "\n" + nif;
            if (!TextUtils.isEmpty(address)) {
                completeAddress += "\n" + address;
            }
            if (!TextUtils.isEmpty(provincia) && !TextUtils.isEmpty(country)) {
                completeAddress += "\n" + provincia + " (" + country + ")";
            }
            if (!TextUtils.isEmpty(zip) && !TextUtils.isEmpty(nombre_localidad)) {
                completeAddress += "\n" + zip + " (" + nombre_localidad + ")";
            }
            datos_facturacion.setText(completeAddress);
        }

        email.setText(email_text);

        // If the package lookup throws, a fixed version label is shown instead.
        PackageInfo pInfo = null;
        try {
            pInfo = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0);
            lblAppVersion.setText(pInfo.versionName);
        } catch (Exception e) {
            lblAppVersion.setText("3.14.1");
        }
        loadTimezonesThenUpdate();

    }
    /**
     * Sets flag and name for the application's language code; only ca, en and es are handled, and
     * any other code leaves the previous image and text.
     */
    private void updateLanguageLabel(){
        if(application==null){
            return;
        }

        switch (application.getLanguage()){
            case "ca":language_flag.setImageResource(R.drawable.flag_catala);
                language.setText(getString(R.string.Catalan));
                break;
            case "en":language_flag.setImageResource(R.drawable.flag_english);
                language.setText(getString(R.string.Ingles));
                break;
            case "es":language_flag.setImageResource(R.drawable.flag_spanish);
                language.setText(getString(R.string.Espanyol));
                break;
        }
    }

    /**
     * Redraws on every resume, so values changed while this screen was hidden show on return.
     */
    @Override
    public void onResume() {
        super.onResume();
        refreshScreen();
        updateLanguageLabel();
    }

    /**
     * Asks before signing out, and Cancel has no listener. On confirm it signs out. If the host is
     * still alive, it starts WelcomeActivity through createClearTaskIntent and finishes the host.
     */
    @SuppressWarnings("unused")
    @OnClick
    protected void SalirClick() {
        String alertTitle = getString(R.string.Atencion);
        String alertMessage = getString(R.string.Estas_seguro_cerrar_sesion);
        String btnAceptar = getString(R.string.SALIR);
        String btnCancelar = getString(R.string.Cancelar);

        DialogInterface.OnClickListener confirmListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                JalnonixApplication.getInstance().signOut();

                Activity activity = getHostActivity();
                if (activity != null && !activity.isFinishing()) {
                    Intent intent = WelcomeActivity.createClearTaskIntent(getContext());
                    startActivity(intent);
                    activity.finish();
                }
            }
        };

        DialogUtils.showDialog(alertTitle, alertMessage, getHostActivity(), btnAceptar, confirmListener, btnCancelar, null);
    }

    /**
     * Shows the current plan in a dialog whose second button calls openPlansPage. Basic users get
     * fixed text naming the app website. Others see the plan, and for any payment type but
     * Domiciliacion also the company expiration date, parsed by ApiErrorParser.parseDate and
     * formatted by the application.
     */
    @SuppressWarnings("unused")
    @OnClick
    protected void UpdatePlanTypeClick(View view) {
        MeUser meUser = application.getMeUser();
        Company.UserType userType = meUser.getUserType();
        String text_plans = "";

        if (userType == Company.UserType.Basico) {
            DialogUtils.showDialog(
                    getHostActivity().getApplicationContext().getString(R.string.Atencion),
                    String.format(getHostActivity().getApplicationContext().getString(R.string.Estas_disfrutando_plan_basico_XXX),
                            getHostActivity().getApplicationContext().getString(R.string.app_website)),
                    getHostActivity(),
                    getString(R.string.Aceptar).toUpperCase(),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    },
                    getString(R.string.Actualizar_mi_plan).toUpperCase(),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            openPlansPage();
                        }
                    });
        } else {
            Company.AllPaymentTypes paymentType = meUser.getUserPaymentType();
            Date paymentDate = ApiErrorParser.parseDate(meUser.getCompany().getExpirationDate());
            switch (paymentType) {
                case Domiciliacion:
                    text_plans = String.format(getString(R.string.Estas_disfrutando_del_plan_XXX), paymentType.toString());
                    break;
                default:
                    text_plans = String.format(getString(R.string.Estas_disfrutando_del_plan_XXX_hasta_el_XXX), userType.toString(), application.formatLongDate(paymentDate));
                    break;
            }


            DialogUtils.showDialog(
                    getHostActivity().getApplicationContext().getString(R.string.Atencion),
                    text_plans,
                    getHostActivity(),
                    getString(R.string.Aceptar).toUpperCase(),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    },
                    getString(R.string.Actualizar_mi_plan).toUpperCase(),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            openPlansPage();
                        }
                    });
        }
    }
    /**
     * Handles only OK results, reading the selected Timezone from the returned intent. Only the
     * label changes here, and meUser is read afresh on the next onResume.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode== Activity.RESULT_OK){
            if(requestCode==REQUEST_SELECT_USER_TIMEZONE){
                Timezone timezone = (Timezone) BaseSelectItemActivity.getSelectedItem(data);
                if(timezone!=null){
                    userTimezoneTv.setText(timezone.getDisplayName());
                }
            }
            if(requestCode==REQUEST_SELECT_COMPANY_TIMEZONE){
                Timezone timezone = (Timezone) BaseSelectItemActivity.getSelectedItem(data);
                if(timezone!=null){
                    companyTimezoneTv.setText(timezone.getDisplayName());
                }
            }
        }
    }


    /**
     * Inside ConfigurationActivity this replaces that activity's content fragment; any other host
     * goes through showFragmentInHost.
     */
    @SuppressWarnings("unused")
    @OnClick
    void onCLickLicencias(){
        if((hostActivity!=null)&&
                (hostActivity instanceof ConfigurationActivity)){
            ((ConfigurationActivity)hostActivity).replaceContentFragment(LicenciasOpenSourceListFragment.newInstance(),FRAGMENT_CHANGE_LANGUAGE);
        }else{
            showFragmentInHost(LicenciasOpenSourceListFragment.newInstance(),FRAGMENT_CHANGE_LANGUAGE);
        }

    }
    /**
     * Billing data and fiscal region both open the same company setup screen.
     */
    @SuppressWarnings("unused")
    @OnClick
    void onCambiarDatosFacturacionClick(){
        startActivity(CompanyConfigurationActivity.buildIntentForSetup(getContext()));
    }
    /**
     * Same routing as onCLickLicencias, for the language screen.
     */
    @SuppressWarnings("unused")
    @OnClick
    void onCambiarIdiomaClick(){
        if((hostActivity!=null)&&
                (hostActivity instanceof ConfigurationActivity)){
            ((ConfigurationActivity)hostActivity).replaceContentFragment(new ChangeLanguageFragment(),FRAGMENT_CHANGE_LANGUAGE);
        }else{
            showFragmentInHost(new ChangeLanguageFragment(),FRAGMENT_CHANGE_LANGUAGE);
        }
    }

    /**
     * Does nothing unless FeatureFlags.CHANGE_PASSWORD_ENABLED is set.
     */
    @SuppressWarnings("unused")
    @OnClick
    void onCambiarPasswordClick(){
        if (FeatureFlags.CHANGE_PASSWORD_ENABLED)
            startActivity(ChangePasswordActivity.createIntent(getContext()));
    }
    @SuppressWarnings("unused")
    @OnClick
    void onCambiarRegionFiscalClick(){
        startActivity(CompanyConfigurationActivity.buildIntentForSetup(getContext()));
    }
    /**
     * Keeps the inflated root and its context in rootView and appContext, then binds views and
     * clicks. The bound fields are null until this runs, so refreshScreen and the handlers depend
     * on it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_configuration, container, false);
        appContext = rootView.getContext();

        ButterKnife.bind(this, rootView);
        return rootView;
    }
}
