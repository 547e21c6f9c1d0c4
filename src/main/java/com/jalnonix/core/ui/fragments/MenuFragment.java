/*
 * Drives the side navigation drawer. It binds the menu layout and shows or hides each section from
 * the compile-time FeatureFlags, the current user's permissions and the domain configuration. It
 * then fills a header with the company's NIF, name, plan icon and avatar. Most section clicks
 * first check whether the domain or the company is disabled by pending payment: blocked accounts
 * get a warning screen through replaceContent, and open ones get the section through
 * showFragmentInHost, which uses the back stack. A static selectedMenuId records which marker
 * strip is highlighted. The header can also open a company list to create or switch companies, and
 * goBackToHome decides back navigation from which tagged fragment is visible.
 */
package com.jalnonix.core.ui.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.core.view.ViewCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jalnonix.core.JalnonixApplication;
import com.jalnonix.core.FeatureFlags;
import com.jalnonix.core.adapters.UserCompaniesAdapter;
import com.jalnonix.core.api.models.ApiError;
import com.jalnonix.core.api.models.company.LightWeightCompany;
import com.jalnonix.core.api.models.user.Company;
import com.jalnonix.core.api.models.user.MeUser;
import com.jalnonix.core.dates.ApiErrorParser;
import com.jalnonix.core.imaging.PicassoHolder;
import com.jalnonix.core.service.ApiCallbacks;
import com.jalnonix.core.service.AuthService;
import com.jalnonix.core.service.ChatService;
import com.jalnonix.core.service.CompanyService;
import com.jalnonix.core.dialogs.DialogUtils;
import com.jalnonix.core.presenters.PlanUtils;
import com.jalnonix.core.ui.activities.CompanyConfigurationActivity;
import com.jalnonix.core.ui.activities.MainActivity;
import com.jalnonix.core.ui.activities.NavigationDrawerActivity;
import com.jalnonix.core.ui.fragments.catalogo.CatalogoFragment;
import com.jalnonix.core.ui.fragments.chat.ChatSupportFragment;
import com.jalnonix.core.ui.fragments.contabilidad.InvoicingFragment;
import com.jalnonix.core.ui.fragments.deliverynotes.DeliveryNotesFragment;
import com.jalnonix.core.ui.fragments.entities.ContactsFragment;
import com.jalnonix.core.ui.fragments.estimates.EstimateListFragment;
import com.jalnonix.core.ui.fragments.ocr.OCRFragment;
import com.jalnonix.core.ui.fragments.virtualdisk.DiskFragment;
import com.jalnonix.core.ui.fragments.workingregistry.WorkingHoursRegistryFragment;
import com.jalnonix.core.util.IntentFactory;
import com.v2msoft.jalnonix.R;

import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;
import timber.log.Timber;

/**
 * showLoading, finish, hostActivity and the overridden showFragmentInHost are not declared in this
 * class and come through BaseFragment.
 */
public class MenuFragment extends BaseFragment {

    //region Views elements

    //region Buttons
    @BindView(R.id.configuracion)
    Button configuracion;
    @BindView(R.id.contactos)
    Button contactos;
    @BindView(R.id.disco_virtual)
    Button disco_virtual;
    @BindView(R.id.facturacion)
    Button facturacion;
    @BindView(R.id.inicio)
    Button inicio;
    @BindView(R.id.presupuestos)
    Button presupuestos;
    @BindView(R.id.informacion)
    Button informacion;
    @BindView(R.id.jornada_laboral)
    Button jornada_laboral;
    /**
     * Unread support-chat badge; loadChatCount sets its text and hides it when the count is zero
     * or the request fails.
     */
    @BindView(R.id.textViewNumberChats)
    TextView textViewNumberChats;
    @BindView(R.id.chat_soporte)
    Button chat_soporte;
    @BindView(R.id.albaranes)
    Button albaranes;
    @BindView(R.id.buttonIconTintedOCR)
    Button buttonIconTintedOCR;
    @BindView(R.id.buttonIconTintedProductos)
    Button buttonIconTintedProductos;
    //endregion

    //region Markers
    @BindView(R.id.marker_configuracion)
    View marker_configuracion;
    @BindView(R.id.marker_contactos)
    View marker_contactos;
    @BindView(R.id.marker_disco_virtual)
    View marker_disco_virtual;
    @BindView(R.id.marker_facturacion)
    View marker_facturacion;
    @BindView(R.id.marker_inicio)
    View marker_inicio;
    @BindView(R.id.marker_presupuestos)
    View marker_presupuestos;
    @BindView(R.id.marker_informacion)
    View marker_informacion;
    @BindView(R.id.marker_jornada_laboral)
    View marker_jornada_laboral;
    @BindView(R.id.marker_chat_soporte)
    View marker_chat_soporte;
    @BindView(R.id.marker_albaranes)
    View marker_albaranes;
    @BindView(R.id.marker_ocr)
    View marker_ocr;
    @BindView(R.id.marker_productos)
    View marker_productos;
    //endregion

    @BindView(R.id.logo)
    ImageView logo;
    @BindView(R.id.nif)
    TextView nif;
    @BindView(R.id.name)
    TextView name;
    @BindView(R.id.avatarImageView)
    ImageView avatarImageView;

    /**
     * Its visibility is the switcher's open or closed state: onAccountSwitchArrowClicked reads
     * VISIBLE as open and toggles between VISIBLE and GONE.
     */
    @BindView(R.id.companiesRecyclerView)
    RecyclerView companiesRecyclerView;
    @BindView(R.id.arrowAcountSwitchImageView)
    ImageView arrowAcountSwitchImageView;
    @BindView(R.id.companiesRecyclerViewDivider)
    View companiesRecyclerViewDivider;

    @BindView(R.id.layout_configuration)
    RelativeLayout layout_configuration;
    @BindView(R.id.layout_entities)
    RelativeLayout layout_entities;
    @BindView(R.id.layout_disco_duro_virtual)
    RelativeLayout layout_disco_duro_virtual;
    @BindView(R.id.layout_invoicing)
    RelativeLayout layout_invoicing;
    @BindView(R.id.layout_dashboard)
    RelativeLayout layout_dashboard;
    @BindView(R.id.layout_presupuestos)
    RelativeLayout layout_presupuestos;
    @BindView(R.id.layout_informacion)
    RelativeLayout layout_informacion;
    @BindView(R.id.layout_jornada_laboral)
    RelativeLayout layout_jornada_laboral;
    @BindView(R.id.layout_chat_soporte)
    RelativeLayout layout_chat_soporte;
    @BindView(R.id.layout_albaranes)
    RelativeLayout layout_albaranes;
    @BindView(R.id.layout_OCR)
    RelativeLayout layout_OCR;
    @BindView(R.id.layout_productos)
    RelativeLayout layout_productos;

    //endregion

    //region Local fragment private fields

    private static int selectedMenuId = R.id.inicio;

    /**
     * Set at the start of loadUserInfo; onLogoClick and showCreateCompanyDialog read it, so they
     * rely on loadUserInfo having run first.
     */
    private JalnonixApplication jalnonixApp;

    private Context context;

    //endregion

    //region Fragment lifecycle

    private boolean workHoursOnly = false;
    /**
     * These flags are computed once in onCreateView, before the views are filtered.
     * chatSupportEnabled also gates loadChatCount, and workHoursOnly changes what goBackToHome
     * does from the working-hours screen.
     */
    private boolean chatSupportEnabled = false;
    private boolean ocrEnabled = false;

    /**
     * Order matters here: bind the views, compute the three flags, then hide or show sections.
     * applyFeatureVisibility reads both the bound views and the flags.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.menu_lateral, container, false);
        ButterKnife.bind(this, view);

        // True only when the application instance, its MeUser and the user's permissions all exist
        // and the work-hours-register permission is set. Any missing link yields false, which
        // gives the full menu.
        workHoursOnly = JalnonixApplication.getInstance() != null &&
                JalnonixApplication.getInstance().getMeUser() != null &&
                JalnonixApplication.getInstance() != null &&
                JalnonixApplication.getInstance().getMeUser().getPermissions() != null && JalnonixApplication.getInstance().getMeUser().getPermissions().isCompanyUserWorkHoursRegister();
        // Requires an application instance; the domain configuration is dereferenced without a
        // null check once the instance exists.
        chatSupportEnabled = JalnonixApplication.getInstance() != null && JalnonixApplication.getInstance().getDomainConfiguration().isChatSupportEnabled();
        // OCR also needs the user not to be work-hours-only, so such a user never sees the OCR
        // entry even when the domain enables it.
        ocrEnabled = JalnonixApplication.getInstance() != null && JalnonixApplication.getInstance().getDomainConfiguration().isOCREnabled() && !workHoursOnly;
        // Runs after the flags above, so the visibility rules see this user's values rather than
        // the false defaults.
        applyFeatureVisibility();
        initViews();
        return view;
    }

    @Override
    public void onAttach(Context activity) {

        super.onAttach(activity);
        this.context = activity;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        //load user's info
        loadUserInfo();
    }

    //endregion

    //region Init
    private void initViews() {
        
    }

    /**
     * Hides sections that are switched off at build time or unavailable to work-hours-only users.
     * Example: with INVOICING_ENABLED true and workHoursOnly true, layout_invoicing is still set
     * to GONE.
     */
    private void applyFeatureVisibility() {
        if (workHoursOnly) {
            layout_dashboard.setVisibility(View.GONE);
        }
        if (!FeatureFlags.INVOICING_ENABLED || workHoursOnly) {
            layout_invoicing.setVisibility(View.GONE);
        }
        if (!FeatureFlags.ESTIMATES_ENABLED || workHoursOnly) {
            presupuestos.setVisibility(View.GONE);
            layout_presupuestos.setVisibility(View.GONE);
        }
        if (!FeatureFlags.DELIVERY_NOTES_ENABLED || workHoursOnly) {
            albaranes.setVisibility(View.GONE);
            layout_albaranes.setVisibility(View.GONE);
        }
        if (!FeatureFlags.CONTACTS_ENABLED || workHoursOnly) {
            layout_entities.setVisibility(View.GONE);
        }
        if (!FeatureFlags.VIRTUAL_DISK_ENABLED || workHoursOnly) {
            disco_virtual.setVisibility(View.GONE);
            layout_disco_duro_virtual.setVisibility(View.GONE);
        }
        // Working hours and information ignore workHoursOnly, so a work-hours-only user keeps them
        // whenever their build flags are on.
        if (!FeatureFlags.WORKING_HOURS_ENABLED) {
            jornada_laboral.setVisibility(View.GONE);
            layout_jornada_laboral.setVisibility(View.GONE);
        }
        if (!FeatureFlags.INFORMATION_ENABLED) {
            informacion.setVisibility(View.GONE);
            layout_informacion.setVisibility(View.GONE);
        }
        // Chat support and OCR are only ever set to VISIBLE here, never hidden. When their
        // conditions fail, they keep the visibility the layout gives them.
        if (FeatureFlags.CHAT_SUPPORT_ENABLED && chatSupportEnabled) {
            layout_chat_soporte.setVisibility(View.VISIBLE);
            chat_soporte.setVisibility(View.VISIBLE);
        }
        if (FeatureFlags.OCR_ENABLED && ocrEnabled) {
            layout_OCR.setVisibility(View.VISIBLE);
        }
        if (!FeatureFlags.PRODUCTS_ENABLED || workHoursOnly) {
            layout_productos.setVisibility(View.GONE);
        }

    }

    //endregion
      
    //region UI events

    @OnClick
    void onAccountSwitchArrowClicked(final View arrowImg) {

        // Stops any running or pending rotation before the next one starts, so quick repeated taps
        // don't stack animations.
        arrowImg.clearAnimation();

        arrowImg.setAnimation(null);

        // The list's current visibility is the toggle state; no separate field tracks it.
        final boolean opened = companiesRecyclerView.getVisibility() == View.VISIBLE;

        if (!opened) {

            companiesRecyclerView.setVisibility(View.VISIBLE);

            companiesRecyclerViewDivider.setVisibility(View.VISIBLE);

            // The arrow is put at a known start angle before animating. Opening goes from 0 by
            // +180 and ends at 180; closing goes from 180 by -180 and ends at 0.
            arrowImg.setRotation(0);


        } else {

            companiesRecyclerView.setVisibility(View.GONE);

            companiesRecyclerViewDivider.setVisibility(View.GONE);

            arrowImg.setRotation(180f);
        }

        // opened means the list was visible before this tap, so closing rotates by -180 and
        // opening by +180, over 200 ms.
        final float value = opened ? -180f : 180f;

        arrowImg
                .animate()
                .rotationBy(value)
                .setDuration(200)
                .start();
   }

    /**
     * Tapping the header opens the switcher only under the same condition loadUserInfo uses to
     * show the arrow: the user can create companies, or has more than one company.
     */
    @OnClick
    void onInfoLayoutClicked() {

        final List<LightWeightCompany> individualCompanies = JalnonixApplication.getInstance().getCompanies();

        boolean isAdmin = JalnonixApplication.getInstance().getMeUser().getUser().canCreateCompanies();

        // Example: a non-admin with exactly one company fails both tests, and the tap does
        // nothing.
        if (isAdmin || individualCompanies.size() > 1) {

            onAccountSwitchArrowClicked(arrowAcountSwitchImageView);
        }
    }

    @OnClick
    void onInicioClick() {

        Fragment newFragment;
        String tag;

        // The domain check comes before the company check. A domain disabled by pending payment
        // shows DomainDisabledFragment even when the company itself is fine.
        if (JalnonixApplication.getInstance().getDomainConfiguration().isDisabledByPendingPayment()) {
            newFragment = new DomainDisabledFragment();
            tag = "FRAGMENT_DOMAIN_DISABLED";
        } else {
            if (JalnonixApplication.getInstance().getMeUser().getCompany().isDisabledByPendingPayment()) {
                newFragment = new PendingPaymentsFragment();
                tag = "FRAGMENT_PENDING_PAYMENTS";
            } else {
                newFragment = new HomeFragment();
                tag = "FRAGMENT_HOME";
            }
        }
        // Home goes through replaceContent, with no back stack entry, even in the normal case.
        // Only blocked screens use this path in the other sections.
        showMainFragment(newFragment, tag);
    }

    @OnClick
    void onPresupuestosClick() {

        BaseProgressFragment newFragment;
        String tag;

        if (JalnonixApplication.getInstance().getDomainConfiguration().isDisabledByPendingPayment()) {
            newFragment = new DomainDisabledFragment();
            tag = "FRAGMENT_DOMAIN_DISABLED";
        } else {
            if (JalnonixApplication.getInstance().getMeUser().getCompany().isDisabledByPendingPayment()) {
                newFragment = new PendingPaymentsFragment();
                tag = "FRAGMENT_PENDING_PAYMENTS";
            } else {
                // Normal case: the section is pushed with a back stack entry through
                // showFragmentInHost, and the early return skips showMainFragment.
                showFragmentInHost(new EstimateListFragment(), "FRAGMENT_ESTIMATES");
                return;
            }
        }
        showMainFragment(newFragment, tag);
    }

    @OnClick
    void onInformacionClick() {

        showFragmentInHost(new InformacionFragment(), "FRAGMENT_INFORMATION");
    }

    @OnClick
    void onDiscoDuroVirtualClick() {

        BaseProgressFragment newFragment;
        String tag;

        if (JalnonixApplication.getInstance().getDomainConfiguration().isDisabledByPendingPayment()) {
            newFragment = new DomainDisabledFragment();
            tag = "FRAGMENT_DOMAIN_DISABLED";
        } else {
            if (JalnonixApplication.getInstance().getMeUser().getCompany().isDisabledByPendingPayment()) {
                newFragment = new PendingPaymentsFragment();
                tag = "FRAGMENT_VIRTUAL_DISK";
            } else {
                showFragmentInHost(new DiskFragment(), "FRAGMENT_VIRTUAL_DISK");
                return;
            }
        }
        showMainFragment(newFragment, tag);
    }

    @OnClick
    public void onFacturacionClick() {

        BaseProgressFragment newFragment;
        String tag;

        if (JalnonixApplication.getInstance().getDomainConfiguration().isDisabledByPendingPayment()) {
            newFragment = new DomainDisabledFragment();
            tag = "FRAGMENT_DOMAIN_DISABLED";
        } else {
            if (JalnonixApplication.getInstance().getMeUser().getCompany().isDisabledByPendingPayment()) {
                newFragment = new PendingPaymentsFragment();
                tag = "FRAGMENT_PENDING_PAYMENTS";
            } else {
                showFragmentInHost(new InvoicingFragment(), "FRAGMENT_ACCOUNTING");
                return;
            }
        }
        showMainFragment(newFragment, tag);
    }

    /**
     * Configuration, information, chat support, OCR and products open without the pending-payment
     * checks.
     */
    @OnClick
    public void onConfiguracionClick() {
        showFragmentInHost(new ConfigurationFragment(), "FRAGMENT_CONFIGURATION");
    }

    @OnClick
    public void onContactosClick() {

        BaseProgressFragment newFragment;
        String tag;

        if (JalnonixApplication.getInstance().getDomainConfiguration().isDisabledByPendingPayment()) {
            newFragment = new DomainDisabledFragment();
            tag = "FRAGMENT_DOMAIN_DISABLED";
        } else {
            if (JalnonixApplication.getInstance().getMeUser().getCompany().isDisabledByPendingPayment()) {
                newFragment = new PendingPaymentsFragment();
                tag = "FRAGMENT_PENDING_PAYMENTS";
            } else {
                showFragmentInHost(new ContactsFragment(), "FRAGMENT_CONTACTS");
                return;
            }
        }
        showMainFragment(newFragment, tag);
    }

    @OnClick
    void onWorkingRegistryClick() {

        BaseProgressFragment newFragment;
        String tag;

        if (JalnonixApplication.getInstance().getDomainConfiguration().isDisabledByPendingPayment()) {
            newFragment = new DomainDisabledFragment();
            tag = "FRAGMENT_DOMAIN_DISABLED";
        } else {
            if (JalnonixApplication.getInstance().getMeUser().getCompany().isDisabledByPendingPayment()) {
                newFragment = new PendingPaymentsFragment();
                tag = "FRAGMENT_PENDING_PAYMENTS";
            } else {
                showFragmentInHost(WorkingHoursRegistryFragment.newInstance(), "FRAGMENT_JORNADA_LABORAL");
                return;
            }
        }
        showMainFragment(newFragment, tag);
    }

    @OnClick
    void onAlbaranesClick() {

        BaseProgressFragment newFragment;
        String tag;

        if (JalnonixApplication.getInstance().getDomainConfiguration().isDisabledByPendingPayment()) {
            newFragment = new DomainDisabledFragment();
            tag = "FRAGMENT_DOMAIN_DISABLED";
        } else {
            if (JalnonixApplication.getInstance().getMeUser().getCompany().isDisabledByPendingPayment()) {
                newFragment = new PendingPaymentsFragment();
                tag = "FRAGMENT_PENDING_PAYMENTS";
            } else {
                showFragmentInHost(new DeliveryNotesFragment(), "FRAGMENT_DELIVERY_NOTES");
                return;
            }
        }
        showMainFragment(newFragment, tag);
    }

    @OnClick
    void onSupportChatClick() {
        showFragmentInHost(ChatSupportFragment.newInstance(), "FRAGMENT_TAG_CHAT_SUPPORT");

    }

    @OnClick
    void onOCRClick() {
        showFragmentInHost(OCRFragment.newInstance(), "FRAGMENT_TAG_OCR");
    }

    @OnClick
    void onProductosClick() {
        showFragmentInHost(CatalogoFragment.newInstance(), "FRAGMENT_TAG_PRODUCTOS");
    }

    /**
     * Pops all fragments on the drawer activity first, then highlights the marker that matches the
     * clicked view's id.
     */
    @OnClick
    void onMenuItemClick(View view) {
        closeMenu();
        selectMenuItem(view.getId());
    }

    @OnClick
    void onLogoClick() {
        // Uses jalnonixApp, which is assigned in loadUserInfo, so this handler needs loadUserInfo
        // to have run.
        MeUser user = jalnonixApp.getMeUser();
        Company.UserType userType = user.getUserType();
        Company.AllPaymentTypes paymentType = user.getUserPaymentType();

        // The expiration date is parsed on every path, but only the non-basic, non-direct-debit
        // branch uses it.
        Date activationDate = ApiErrorParser.parseDate(user.getCompany().getExpirationDate());

        String title = getString(R.string.Atencion);
        String accept = getString(R.string.Aceptar).toUpperCase();
        String go = getString(R.string.Actualizar_mi_plan).toUpperCase();
        String msg;

        // Message choice: a Basico user gets the basic-plan text with the app website. Other plans
        // with Domiciliacion payment get only the plan name. Every other payment type also gets
        // the formatted expiration date.
        switch (userType) {
            case Basico:
                msg = getString(R.string.Estas_disfrutando_plan_basico_XXX, getString(R.string.app_website));
                break;
            default:
                switch (paymentType) {
                    case Domiciliacion:
                        msg = String.format(getString(R.string.Estas_disfrutando_del_plan_XXX), userType.toString());
                        break;
                    default:
                        msg = String.format(getString(R.string.Estas_disfrutando_del_plan_XXX_hasta_el_XXX)
                                , userType.toString()
                                , jalnonixApp.formatLongDate(activationDate));
                        break;
                }
                break;
        }

        // Accept just dismisses; the second button opens the plans web page through a view intent.
        DialogUtils.showDialog(title, msg, getActivity(), accept, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                arg0.dismiss();
            }
        }, go, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                startActivity(IntentFactory.createViewUrlIntent("https://www.app-vendor.example/Modulos/Planes.aspx"));
            }
        });
    }

    //endregion

    //region Private methods

    private void closeMenu() {

        ((NavigationDrawerActivity) getActivity()).popAllFragments();
    }

    /**
     * Launches create company dialog
     */
    private void showCreateCompanyDialog() {

        String title = getString(R.string.Datos_de_la_empresa);

        String message = getString(R.string.Introduce_correo_empresa_a_crear);

        // The input is prefilled with the signed-in user's email, so the user can confirm it as is
        // or type another address.
        String email = jalnonixApp.getMeUser().getUserEmail();

        String accept = getString(R.string.Aceptar);

        String cancel = getString(R.string.Cancelar);

        DialogUtils.EditTextValidator validator = new DialogUtils.EditTextValidator() {

            @Override
            public String getErrorMessage() {
                return getString(R.string.error_email_invalido);
            }

            @Override
            public boolean isValid(String text) {

                // Needs a full match against PatternsCompat.EMAIL_ADDRESS. Text with extra
                // characters around a valid address fails, and the dialog shows
                // error_email_invalido.
                Pattern emailFormat = androidx.core.util.PatternsCompat.EMAIL_ADDRESS;

                return emailFormat.matcher(text).matches();
            }
        };

        DialogUtils.EditTextCallback callback = new DialogUtils.EditTextCallback() {

            @Override
            public void onConfirm(String companyEmail) {
                // Only a value that passed the validator reaches here; cancelling does nothing.
                createCompany(companyEmail);
            }

            @Override
            public void onCancel() {
            }
        };

        DialogUtils.showEditTextDialog(
                getContext(),
                title,
                message,
                email,
                accept,
                cancel,
                true,
                InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS,
                validator,
                callback
        );
    }

    /**
     * Tries to create company
     */
    private void createCompany(String userEmail) {

        // The loading indicator stays on until the create call answers. On success,
        // configureNewCompany turns it back on for the switch step.
        showLoading(true);

        CompanyService.createCompany(userEmail, new ApiCallbacks.Callback<Company>() {

            @Override
            public void onSuccess(Company company) {

                showLoading(false);

                configureNewCompany(company);
            }

            @Override
            public void onFailure(Throwable throwable, ApiError apiError) {

                showLoading(false);

                // The dialog shows the throwable's message; the parsed ApiError is not used.
                DialogUtils.showMessage(getString(R.string.Atencion), throwable.getMessage(), getContext());
            }
        });
    }

    /**
     * Switches to the newly created company and opens its configuration
     */
    private void configureNewCompany(final Company newCompany) {

        // After the switch to the new company completes, the app restarts into
        // CompanyConfigurationActivity so the new company can be set up.
        showLoading(true);

        CompanyService.changeFullCompany(newCompany, new AuthService.LoginListener() {
            @Override
            public void onError(Throwable t) {

                showLoading(false);

                DialogUtils.showMessage(getString(R.string.Atencion), t.getMessage(), getContext());
            }

            @Override
            public void onComplete() {

                showLoading(false);

                final Intent intent = CompanyConfigurationActivity.buildIntent(getContext());

                // Clear-task flags start the configuration screen as the only activity, so Back
                // can't return to the old company's screens.
                IntentFactory.setClearTaskFlags(intent);

                startActivity(intent);

                final Activity activity = getActivity();

                // The host is finished only if still attached and not already finishing, because
                // the callback can arrive after the user has left.
                if (activity != null && !activity.isFinishing()) {

                    activity.finish();
                }
            }
        });
    }

    /**
     * Shows alert to confirm account switch
     */
    private void confirmCompanySwitch(final LightWeightCompany company) {

        final long currentCompanyId = JalnonixApplication
                .getInstance()
                .getMeUser()
                .getCompany()
                .getId();

        // Ids are compared as longs. Choosing the company already in use only shows a notice and
        // never calls the switch service.
        if (currentCompanyId == company.getId()) {

            DialogUtils.showMessage(
                    getString(R.string.Atencion),
                    getString(R.string.Ya_estas_en_esta_company),
                    getContext()
            );
            return;
        }

        String title = getString(R.string.Cambiar_company);

        String message = getString(R.string.Seguro_cambiar_company);

        String accept = getString(R.string.Aceptar);

        String cancel = getString(R.string.Cancelar);

        DialogInterface.OnClickListener yesBtnListener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                switchCompany(company);
            }
        };

        // The cancel button has no listener, so cancelling just closes the dialog.
        DialogUtils.showDialog(title, message, getActivity(), accept, yesBtnListener, cancel, null);
    }

    /**
     * Switches to the selected company
     */
    private void switchCompany(final LightWeightCompany newCompany) {

        showLoading(true);

        CompanyService.changeLightWeightCompany(newCompany, new AuthService.LoginListener() {
            @Override
            public void onError(Throwable t) {

                showLoading(false);

                DialogUtils.showMessage(getString(R.string.Atencion), t.getMessage(), getContext());
            }

            @Override
            public void onComplete() {

                showLoading(false);

                // The decision uses the chosen LightWeightCompany, not the company now loaded on
                // the user.
                if (newCompany.requiresConfiguration()) {

                    Company company = JalnonixApplication.getInstance().getMeUser().getCompany();

                    // Stores a clone of the freshly loaded company in the application before
                    // opening configuration, so later edits act on that copy.
                    JalnonixApplication.getInstance().setCompany(company.clone());

                    final Intent intent = CompanyConfigurationActivity.buildIntent(getContext());

                    IntentFactory.setClearTaskFlags(intent);

                    startActivity(intent);

                    final Activity activity = getActivity();

                    if (activity != null && !activity.isFinishing()) {

                        activity.finish();
                    }
                }
                else {

                    // Companies that need no configuration restart into MainActivity.
                    openMainActivity();
                }
            }
        });
    }

    /**
     * Finishes current activity and starts the main one
     */
    private void openMainActivity() {

        // Falls back to hostActivity when the fragment is detached, since this runs from an
        // asynchronous switch callback.
        Activity activity = getActivity() != null ? getActivity() : hostActivity;

        if (activity != null && !activity.isFinishing()) {

            Intent intent = MainActivity.createIntent(activity);

            startActivity(intent);

            activity.finish();
        }
    }

    /**
     * Shows the fragment as the main content of the host activity
     */
    private void showMainFragment(Fragment fragment, String tag) {

        // Does nothing when detached or when the host is not a NavigationDrawerActivity.
        if (getActivity() == null) {
            return;
        }

        // replaceContent adds no back stack entry, unlike showFragmentInHost.
        if (getActivity() instanceof NavigationDrawerActivity) {

            ((NavigationDrawerActivity)getActivity()).replaceContent(fragment, tag);
        }
    }

    /**
     * Deselects current selected menu, and highlights the new one
     */
    private void selectMenuItem(int menuItemId) {

        // Repeating the current selection is a no-op. Because the static starts at R.id.inicio,
        // the first selectHome call changes nothing and leaves the markers as the layout drew
        // them.
        if (selectedMenuId == menuItemId) {
            return;
        }

        //clean everything
        marker_inicio.setBackgroundColor(Color.TRANSPARENT);
        marker_facturacion.setBackgroundColor(Color.TRANSPARENT);
        marker_presupuestos.setBackgroundColor(Color.TRANSPARENT);
        marker_albaranes.setBackgroundColor(Color.TRANSPARENT);
        marker_contactos.setBackgroundColor(Color.TRANSPARENT);
        marker_disco_virtual.setBackgroundColor(Color.TRANSPARENT);
        marker_jornada_laboral.setBackgroundColor(Color.TRANSPARENT);
        marker_chat_soporte.setBackgroundColor(Color.TRANSPARENT);
        marker_configuracion.setBackgroundColor(Color.TRANSPARENT);
        marker_informacion.setBackgroundColor(Color.TRANSPARENT);
        marker_ocr.setBackgroundColor(Color.TRANSPARENT);
        marker_productos.setBackgroundColor(Color.TRANSPARENT);

        View view = null;

        // Each id maps to its marker; default catches R.id.inicio and any unmatched id. Example:
        // an id with no case, such as buttonIconTintedProductos, highlights marker_inicio.
        switch (menuItemId) {
                case R.id.albaranes:
                    view = marker_albaranes;
                    break;
            case R.id.buttonIconTintedCatalogo:
                view = marker_productos;
                break;
            case R.id.buttonIconTintedOCR:
                view = marker_ocr;
                break;
            case R.id.chat_soporte:
                view = marker_chat_soporte;
                break;
                case R.id.configuracion:
                    view = marker_configuracion;
                    break;
                case R.id.contactos:
                    view = marker_contactos;
                    break;
                case R.id.disco_virtual:
                    view = marker_disco_virtual;
                    break;
                case R.id.facturacion:
                    view = marker_facturacion;
                    break;
                case R.id.informacion:
                    view = marker_informacion;
                    break;
                case R.id.jornada_laboral:
                    view = marker_jornada_laboral;
                    break;
                case R.id.presupuestos:
                    view = marker_presupuestos;
                    break;
                default:
                    view = marker_inicio;
                    break;
        }

        // The highlight color is read from resources here, so getContext must be non-null when
        // this runs.
        int color = ContextCompat.getColor(getContext(), R.color.app_main_color);

        view.setBackgroundColor(color);

        // Static, so the selection outlives this fragment instance and is shared by every
        // MenuFragment.
        selectedMenuId = menuItemId;
    }

    /**
     * Loads the user/company info
     */
    public void loadUserInfo() {

        // Assigned before the user check, so jalnonixApp is set even when there is no user and
        // the header is left as it was.
        jalnonixApp = JalnonixApplication.getInstance();

        // With no user, the header, switcher, avatar and chat badge are all left untouched, and
        // loadChatCount is skipped.
        final MeUser user = jalnonixApp.getMeUser();

        if (user == null) {
            return;
        }

        final Company company = user.getCompany();

        String userName = company.getDisplayNameNoNif();

        Company.UserType userType = user.getUserType();

        nif.setText(company.getNif());
        
        // An empty company display name hides the name line instead of showing a blank row.
        if (!TextUtils.isEmpty(userName)) {

            name.setText(userName);
        }
        else {

            name.setVisibility(View.GONE);
        }

        // The plan icon is picked from the user's plan type by PlanUtils.
        int planIconResId = PlanUtils.planIconResource(userType);

        logo.setImageResource(planIconResId);

        final List<LightWeightCompany> individualCompanies = JalnonixApplication.getInstance().getCompanies();

        boolean isAdmin = JalnonixApplication.getInstance().getMeUser().getUser().canCreateCompanies();

        // The switcher stays hidden for a non-admin with zero or one company. Example: an admin
        // with one company still gets the arrow so they can create another.
        if (!isAdmin && individualCompanies.size() <= 1) {

            //no need to enable company switch recycler view
            arrowAcountSwitchImageView.setVisibility(View.GONE);

            companiesRecyclerViewDivider.setVisibility(View.GONE);
        }
        else {

            arrowAcountSwitchImageView.setVisibility(View.VISIBLE);

            final long userCompanyId = company.getId();

            // The adapter receives the current company id and the admin flag. Its callbacks lead
            // to the create-company dialog or to confirmCompanySwitch.
            final UserCompaniesAdapter adapter = new UserCompaniesAdapter(individualCompanies, isAdmin, userCompanyId, new UserCompaniesAdapter.CompanyActionListener() {

                @Override
                public void onCreateCompanyClick() {

                    showCreateCompanyDialog();
                }

                @Override
                public void onCompanySelected(LightWeightCompany item) {

                    Timber.d("onItemClick: Clicked company [" + item.getDisplayName() + "]");

                    confirmCompanySwitch(item);
                }
            });

            final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);

            companiesRecyclerView.setLayoutManager(layoutManager);

            companiesRecyclerView.setAdapter(adapter);

            // Nested scrolling is turned off so the list does not scroll on its own inside the
            // drawer.
            ViewCompat.setNestedScrollingEnabled(companiesRecyclerView, false);
        }

        final String url = CompanyService.getCompanyAvatarUrl(company);

        // The default avatar is shown while loading and again if the avatar URL fails to load.
        PicassoHolder.getPicasso().load(url)
                .placeholder(R.drawable.ic_avatar_user_default)
                .error(R.drawable.ic_avatar_user_default)
                .into(avatarImageView);

        // Refreshes the unread-chat badge each time the header is loaded.
        loadChatCount();
    }

    //endregion

    //region Public methods
    @Override
    public void showFragmentInHost(Fragment fragment, String tag) {

        // Pushes the fragment with a back stack entry on the drawer activity. It does nothing when
        // detached or when the host is of another type.
        if (getActivity() == null) {
            return;
        }

        if (getActivity() instanceof NavigationDrawerActivity) {

            ((NavigationDrawerActivity)getActivity()).replaceWithBackStack(fragment, tag);
        }
    }

    /**
     * No-op when home is already the selected item.
     */
    public void selectHome() {

        selectMenuItem(R.id.inicio);
    }

    /**
     * Goes back to home from the visible section, or finishes the activity when home is visible
     */
    public void goBackToHome() {

        // Checks tagged fragments in a fixed order and acts on the first one that is visible. Most
        // sections go back to home with replaceContent; visible home finishes the activity. If
        // none of the checked tags is visible, nothing happens.
        FragmentActivity activity = getActivity();

        if (activity == null) {
            return;
        }

        FragmentManager manager = activity.getSupportFragmentManager();

        //check the current displayed fragment
        Fragment fragment = manager.findFragmentByTag("FRAGMENT_ACCOUNTING");

        if (fragment != null && fragment.isVisible()) {

            //if we are in accounting fragment, just go back to home

            showMainFragment(new HomeFragment(), "FRAGMENT_HOME");

        }
        else {

            //check if we are in edit entitiy fragment, and display home if so
            fragment = manager.findFragmentByTag("FRAGMENT_EDIT_ENTITY");

            if (fragment != null && fragment.isVisible()) {

                showMainFragment(new HomeFragment(), "FRAGMENT_HOME");

            }
            else {

                //check if we are in information fragment, and display home if so
                fragment = manager.findFragmentByTag("FRAGMENT_INFORMATION");

                if (fragment != null && fragment.isVisible()) {

                    showMainFragment(new HomeFragment(), "FRAGMENT_HOME");

                }
                else {

                    //check if we are in estimates fragment, and display home if so
                    fragment = manager.findFragmentByTag("FRAGMENT_ESTIMATES");

                    if (fragment != null && fragment.isVisible()) {

                        showMainFragment(new HomeFragment(), "FRAGMENT_HOME");

                    }
                    else {

                        //check if we are in delivery notes fragment, and display home if so
                        fragment = manager.findFragmentByTag("FRAGMENT_DELIVERY_NOTES");

                        if (fragment != null && fragment.isVisible()) {

                            showMainFragment(new HomeFragment(), "FRAGMENT_HOME");
                        }
                        else {

                            //check if there is something in chat support
                            fragment = manager.findFragmentByTag("FRAGMENT_TAG_CHAT_SUPPORT");

                            if (fragment != null && fragment.isVisible()) {

                                //go back to home
                                showMainFragment(new HomeFragment(), "FRAGMENT_HOME");

                            } else {

                                //check if there is something in the configuration screen
                                fragment = manager.findFragmentByTag("FRAGMENT_CONFIGURATION");

                                if (fragment != null && fragment.isVisible()) {

                                    //we are in configuration screen
                                    //go to home
                                    showMainFragment(new HomeFragment(), "FRAGMENT_HOME");

                                } else {

                                    //none of these visible...
                                    //check if there is something in working registry fragment
                                    fragment = manager.findFragmentByTag("FRAGMENT_JORNADA_LABORAL");

                                    if (fragment != null && fragment.isVisible()) {

                                        // For work-hours-only users the working-hours screen acts
                                        // as home, since their dashboard is hidden, so Back
                                        // finishes the activity instead of showing HomeFragment.
                                        if (workHoursOnly) {

                                            //finish activity
                                            Activity target = getActivity() != null ? getActivity() : hostActivity;

                                            if (target == null) {

                                                // With no activity to finish, the fragment's own
                                                // finish is called instead.
                                                finish();

                                                return;
                                            }

                                            target.finish();

                                        } else {

                                            showMainFragment(new HomeFragment(), "FRAGMENT_HOME");
                                        }
                                    } else {

                                        //home is visible, finish the activity
                                        fragment = manager.findFragmentByTag("FRAGMENT_HOME");

                                        // Only a visible home finishes the activity. A home
                                        // fragment that exists but is not visible leads to no
                                        // action.
                                        if (fragment != null && fragment.isVisible()) {

                                            getActivity().finish();
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Asks the chat service for unread messages only when the build flag and the domain both
     * enable chat support; otherwise the badge keeps its current state.
     */
    public void loadChatCount() {

        if (FeatureFlags.CHAT_SUPPORT_ENABLED && chatSupportEnabled) {

            ChatService.fetchUnreadCount(new ApiCallbacks.Callback<Long>() {

                @Override
                public void onSuccess(Long count) {

                    // Example: a count of 3 shows "3" and makes the badge visible; 0 hides it.
                    if (count == 0) {
                        textViewNumberChats.setVisibility(View.GONE);
                    } else {

                        textViewNumberChats.setText(String.valueOf(count));
                        textViewNumberChats.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onFailure(Throwable t, ApiError apiError) {

                    // A failed request hides the badge rather than leaving an old count showing.
                    textViewNumberChats.setVisibility(View.GONE);
                }
            });
        }

    }

    //endregion
}
