/*
 * Walks the user through configuring a company as a paged wizard: fiscal region, then (only for
 * Spain) the IVA/IRPF estimation method, then invoicing data. onCreate clones the logged-in user's
 * company and stores the clone in the application. The same clone goes to a CompanyEditPresenter
 * and to a CompanyPagerAdapter, so every page and the presenter's save work on one object. The
 * selected page drives the subtitle, the arrow and floating-button visibility, and, through
 * invalidateOptionsMenu, whether the save action shows. Saving first has the invoicing page submit
 * its fields, then the presenter saves. Leaving from the first page resolves a fallback company
 * and then either switches to it, logs out, or opens the main screen.
 */
package com.jalnonix.core.ui.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jalnonix.core.JalnonixApplication;
import com.jalnonix.core.api.models.company.LightWeightCompany;
import com.jalnonix.core.api.models.user.Company;
import com.jalnonix.core.data.base.SimpleListView;
import com.jalnonix.core.dialogs.DialogUtils;
import com.jalnonix.core.presenters.CompanyEditPresenter;
import com.jalnonix.core.service.AuthService;
import com.jalnonix.core.service.CompanyService;
import com.jalnonix.core.util.SessionManager;
import com.jalnonix.core.ui.fragments.configuration.ConfigInvoicingFragment;
import com.jalnonix.core.ui.fragments.configuration.ConfigIvaIRPFFragment;
import com.jalnonix.core.ui.fragments.configuration.ConfigRegionFiscalFragment;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.v2msoft.jalnonix.R;

/**
 * Acts as the view the presenter calls back into (page moves, dialogs, opening the main screen)
 * and as both the save and scroll listener the invoicing page is built with; getItem passes this
 * activity for both.
 */
public class CompanyConfigurationActivity extends BaseActivity implements SimpleListView, ConfigInvoicingFragment.SaveListener, ConfigInvoicingFragment.ScrollListener {

    /**
     * Handed to the fiscal-region page through newInstance; the implementation in onCreate
     * rebuilds the pager adapter and returns to the first page when it fires.
     */
    public interface AdapterReadyListener {
        void onAdapterReady();
    }

    /**
     * Maps page positions to configuration fragments for one company. The page count, and what
     * position 1 shows, both depend on whether the company's country is Spain: with Spain the
     * pages are region, IVA/IRPF, invoicing; otherwise region, invoicing.
     */
    private class CompanyPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * Read on every getCount, instantiateItem and getItem call, so the page layout follows
         * whatever country is set on this object at that moment.
         */
        private Company company;
        /**
         * The three fragment references are filled by getItem when a page is created and by
         * instantiateItem when the FragmentManager returns one it already holds; isInvoicingValid
         * relies on invoicingFragment.
         */
        private ConfigRegionFiscalFragment regionFiscalFragment;
        private ConfigIvaIRPFFragment ivaIrpfFragment;
        private ConfigInvoicingFragment invoicingFragment;
        private AdapterReadyListener listener;

        CompanyPagerAdapter(FragmentManager fm, Company company, AdapterReadyListener listener) {
            super(fm);
            this.company = company;
            this.listener = listener;
        }

        @Override
        public int getCount() {
            // Example: a Spanish company gives 3 pages (region, IVA/IRPF, invoicing), any other
            // country gives 2 (region, invoicing).
            if (this.company.getCountry().isSpain()) {
                return 3;
            } else {
                return 2;
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object object = super.instantiateItem(container, position);
            switch (position) {
                case 0:
                    if (regionFiscalFragment == null && object instanceof ConfigRegionFiscalFragment) regionFiscalFragment = (ConfigRegionFiscalFragment) object;
                    break;
                case 1:
                    // Position 1 means the IVA/IRPF page for Spain and the invoicing page
                    // otherwise, matching getItem and getCount.
                    if (this.company.getCountry().isSpain()) {
                        if (ivaIrpfFragment == null && object instanceof ConfigIvaIRPFFragment) ivaIrpfFragment = (ConfigIvaIRPFFragment) object;
                    } else {
                        if (invoicingFragment == null && object instanceof ConfigInvoicingFragment) invoicingFragment = (ConfigInvoicingFragment) object;
                    }
                    break;
                case 2:
                    if (invoicingFragment == null && object instanceof ConfigInvoicingFragment) invoicingFragment = (ConfigInvoicingFragment) object;
                    break;
                default:
                    if (regionFiscalFragment == null && object instanceof ConfigRegionFiscalFragment) regionFiscalFragment = (ConfigRegionFiscalFragment) object;
            }
            return object;
        }

        @Override
        public Fragment getItem(final int position) {
            Fragment fragment = null;
            switch (position) {
                case 0:
                    regionFiscalFragment = ConfigRegionFiscalFragment.newInstance(this.company, listener);
                    fragment = regionFiscalFragment;
                    break;
                case 1:
                    if (this.company.getCountry().isSpain()) {
                        ivaIrpfFragment = ConfigIvaIRPFFragment.newInstance(this.company);
                        fragment = ivaIrpfFragment;
                    } else {
                        // Outside Spain the invoicing page sits at position 1, and it gets this
                        // activity as its save and scroll listener.
                        invoicingFragment = ConfigInvoicingFragment.newInstance(this.company, CompanyConfigurationActivity.this, CompanyConfigurationActivity.this);
                        fragment = invoicingFragment;
                    }
                    break;
                case 2:
                    invoicingFragment = ConfigInvoicingFragment.newInstance(this.company, CompanyConfigurationActivity.this, CompanyConfigurationActivity.this);
                    fragment = invoicingFragment;
                    break;
                default:
                    regionFiscalFragment = ConfigRegionFiscalFragment.newInstance(this.company, listener);
                    fragment = regionFiscalFragment;
            }
            return fragment;
        }

        /**
         * Asks the invoicing page to validate and submit its fields; the boolean result gates
         * presenter.saveCompany in onSaveClicked. The invoicing fragment must already have been
         * created or restored through getItem or instantiateItem.
         */
        boolean isInvoicingValid() {
            return invoicingFragment.submitEntity();
        }
    }

    /**
     * Key for both the launch extra and the saved state. MODE_NEW makes leaving while on the
     * current company a logout; MODE_SETUP leaves straight to the main screen.
     */
    private static final String EXTRA_MODE = "extra:mode";
    private static final int MODE_NEW = 0;
    private static final int MODE_SETUP = 1;

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.tv_subtitle)
    TextView subtitleTextView;
    @BindView(R.id.iv_arrow_left)
    ImageView arrowLeftImageView;
    @BindView(R.id.iv_arrow_right)
    ImageView arrowRightImageView;
    @BindView(R.id.viewpager)
    ViewPager viewPager;
    @BindView(R.id.floatingActionButtonRight)
    FloatingActionButton floatingActionButtonRight;
    @BindView(R.id.floatingActionButtonLeft)
    FloatingActionButton floatingActionButtonLeft;

    /**
     * Created and attached in onCreate, given the cloned company there, and detached in onDestroy.
     */
    private CompanyEditPresenter presenter;
    private int mode;
    /**
     * Last position reported by onPageSelected; onCreateOptionsMenu reads it to decide whether
     * save is visible.
     */
    private int currentPage;
    /**
     * Assigned in onCreateOptionsMenu, so it stays null until the menu is first created.
     */
    private MenuItem saveMenuItem;
    /**
     * Both builders are the only supported entry points, because readMode throws when the mode
     * extra is missing.
     */
    public static Intent buildIntent(Context context) {
        Intent intent = new Intent(context, CompanyConfigurationActivity.class);
        intent.putExtra(EXTRA_MODE, MODE_NEW);
        return intent;
    }

    public static Intent buildIntentForSetup(Context context) {
        Intent intent = new Intent(context, CompanyConfigurationActivity.class);
        intent.putExtra(EXTRA_MODE, MODE_SETUP);
        return intent;
    }
    /**
     * Compares the id from resolveCompanyId with the application's current company. A different id
     * of 0 or more offers to switch to that company, -1 offers to log out, and the same id logs
     * out in MODE_NEW or opens the main screen otherwise. Every branch except the last waits for
     * the user to confirm with Yes.
     */
    private void confirmExit() {
        long companyId = resolveCompanyId();
        if (companyId != JalnonixApplication.getInstance().getCurrentCompany().getId()) {
            // This is a company change...
            if (companyId > -1) {
                LightWeightCompany anotherCompany = null;
                // Looks up the fallback company in the application's list only to show its display
                // name in the confirmation message.
                for (LightWeightCompany company : JalnonixApplication.getInstance().getCompanies()) {
                    if (companyId == company.getId()) {
                        anotherCompany = company;
                        break;
                    }
                }
                DialogUtils.showDialog(getString(R.string.Atencion), getString(R.string.COMPANY_CONFIGURATION_EXIT_CONFIRMATION_CHANGE_COMPANY, anotherCompany.getDisplayName()), this, getString(R.string.Si), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        setProgressVisible(true);
                        // On success the main screen opens with the switched company. On failure
                        // the session is cleared and the welcome screen replaces the task, so the
                        // user is not left inside a half-switched session.
                        CompanyService.changeCompanyById(companyId, new AuthService.LoginListener() {
                            @Override
                            public void onComplete() {
                                setProgressVisible(false);
                                openMainActivity();
                            }

                            @Override
                            public void onError(Throwable e) {
                                setProgressVisible(false);
                                SessionManager.clearSession(JalnonixApplication.getInstance());
                                Intent intent = WelcomeActivity.createClearTaskIntent(CompanyConfigurationActivity.this);
                                startActivity(intent);
                                finish();
                            }
                        });
                    }
                }, getString(R.string.No), null);
            } else {
                // This is an app logout...
                DialogUtils.showDialog(getString(R.string.Atencion), getString(R.string.COMPANY_CONFIGURATION_EXIT_CONFIRMATION_LOGOUT), this, getString(R.string.Si), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The session is cleared before the welcome screen starts with a cleared
                        // task, so nothing from the old login is reachable with back.
                        SessionManager.clearSession(JalnonixApplication.getInstance());
                        Intent intent = WelcomeActivity.createClearTaskIntent(CompanyConfigurationActivity.this);
                        startActivity(intent);
                        finish();
                    }
                }, getString(R.string.No), null);
            }
        } else {
            // Current company
            if (mode == MODE_NEW) {
                DialogUtils.showDialog(getString(R.string.Atencion), getString(R.string.COMPANY_CONFIGURATION_EXIT_CONFIRMATION_LOGOUT), this, getString(R.string.Si), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SessionManager.clearSession(JalnonixApplication.getInstance());
                        Intent intent = WelcomeActivity.createClearTaskIntent(CompanyConfigurationActivity.this);
                        startActivity(intent);
                        finish();
                    }
                }, getString(R.string.No), null);
            } else {
                openMainActivity();
            }
        }
    }

    /**
     * Picks the company to fall back to, in this order: the current company if present and
     * configured, else the stored company under the same test, else the default company in the
     * list (whether or not it is configured), else the first configured one; -1 means none
     * qualifies. Example: the current company requires configuration, there is no stored company,
     * and the list holds A (not default, configured) then B (not default), so A's id is returned.
     */
    private long resolveCompanyId() {
        long resolvedCompanyId = -1;
        Company stored = null;
        if (JalnonixApplication.getInstance().getCurrentCompany() == null || JalnonixApplication.getInstance().getCurrentCompany().requiresConfiguration()) {
            if (JalnonixApplication.getInstance().getStoredCompany() == null || JalnonixApplication.getInstance().getStoredCompany().requiresConfiguration()) {
                // Get the default one...
                for (LightWeightCompany company : JalnonixApplication.getInstance().getCompanies()) {
                    if (company.isDefault()) {
                        resolvedCompanyId = company.getId();
                        break;
                    }
                }
                // ...otherwise the first one that is already configured
                if (resolvedCompanyId == -1) {
                    for (LightWeightCompany company : JalnonixApplication.getInstance().getCompanies()) {
                        if (!company.requiresConfiguration()) {
                            resolvedCompanyId = company.getId();
                            break;
                        }
                    }
                }
            } else {
                stored = JalnonixApplication.getInstance().getStoredCompany();
                resolvedCompanyId = stored.getId();
            }
        } else {
            stored = JalnonixApplication.getInstance().getCurrentCompany();
            resolvedCompanyId = stored.getId();
        }
        return resolvedCompanyId;
    }

    /**
     * Reads the mode from the launch extras on first creation, or from the saved state after
     * recreation (onSaveInstanceState writes it back under the same key). A null bundle or one
     * without the key throws.
     */
    private void readMode(Bundle bundle) {
        if (bundle == null || !bundle.containsKey(EXTRA_MODE)) {
            throw new IllegalStateException("CompanyConfigurationActivity must be started with one of the buildIntent methods");
        }
        this.mode = bundle.getInt(EXTRA_MODE);
    }

    private void setLeftControlsVisible(boolean visible) {
        // INVISIBLE rather than GONE keeps the controls' space, so the layout does not shift when
        // moving between pages.
        arrowLeftImageView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        floatingActionButtonLeft.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    private void setRightControlsVisible(boolean visible) {
        arrowRightImageView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        floatingActionButtonRight.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onScrolledUp() {
        // Scroll callbacks from the invoicing page: scrolling up shows the left floating button
        // again, and onScrolledDown removes it with GONE.
        floatingActionButtonLeft.setVisibility(View.VISIBLE);
    }

    @Override
    public void nextPage() {
        // ViewPager clamps the requested item to the page range, so calling this on the last page
        // leaves the pager where it is.
        viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
    }

    @Override
    public void openMainActivity() {
        Intent intent = MainActivity.createIntent(this);
        startActivity(intent);
        // Finishing removes the wizard, so back from the main screen does not return here.
        finish();
    }

    @Override
    public void confirmSwitchToCashBasis(final SimpleListView.ActionCallback callback) {
        String title = getString(R.string.Atencion);
        String message = getString(R.string.Cambio_a_criterio_caja);
        String acceptString = getString(R.string.Aceptar);
        String cancelString = getString(R.string.Cancelar);
        DialogUtils.showDialog(title, message, this, acceptString, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                callback.onAccepted();
            }
        }, cancelString, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
    }

    @Override
    public void showMessage(String message) {
        DialogUtils.showMessage(getString(R.string.Atencion), message, this);
    }

    @Override
    public void confirmSwitchFromCashBasis(final SimpleListView.ActionCallback callback) {
        String title = getString(R.string.Atencion);
        String message = getString(R.string.Cambio_desde_criterio_caja);
        String acceptString = getString(R.string.Aceptar);
        String cancelString = getString(R.string.Cancelar);
        DialogUtils.showDialog(title, message, this, acceptString, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                callback.onAccepted();
            }
        }, cancelString, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
    }

    @Override
    public void previousPage() {
        viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
    }

    @Override
    public void onBackPressed() {
        if (viewPager.getCurrentItem() == 0) {
            confirmExit();
        } else {
            previousPage();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_configuration);

        // Binds all the fields annotated with @BindView
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);
        setTitle(R.string.Configurar_empresa);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_close);

        // savedInstanceState takes precedence so the mode survives recreation even though the
        // intent extras are still present.
        readMode(savedInstanceState == null ? getIntent().getExtras() : savedInstanceState);

        presenter = new CompanyEditPresenter();
        // Attached before the company is set, so presenter callbacks made from here on reach this
        // activity.
        presenter.attachView(this);


        subtitleTextView.setText(R.string.Configura_tu_region_fiscal);

        setLeftControlsVisible(false);
        setRightControlsVisible(true);

        JalnonixApplication application = getJalnonixApplication();
        // Without a logged-in user the pager never gets an adapter and the page listener is never
        // added, so the screen stays on its initial state.
        if (!application.isLoggedIn()) {
            hideProgress();
            return;
        }
        final Company company = application.getMeUser().getCompany().clone(); // Clone the current company to make changes.
        application.setCompany(company); // Stores the cloned company in Application
        // The application, the presenter and every adapter share this one clone, so edits made on
        // any page are what saveCompany later sees.
        presenter.setCompany(company);
        // Builds a new adapter over the same clone and passes itself as the listener, so later
        // rebuilds also work. It calls notifyDataSetChanged() on the old adapter, swaps the adapter in, and returns
        // to page 0.
        AdapterReadyListener adapterReadyListener = new AdapterReadyListener() {
            @Override
            public void onAdapterReady() {
                CompanyPagerAdapter adapter = new CompanyPagerAdapter(getSupportFragmentManager(), company, this);
                viewPager.getAdapter().notifyDataSetChanged();
                viewPager.setAdapter(adapter);
                viewPager.setCurrentItem(0);
            }
        };
        // The initial adapter; the listener it receives is the one that swaps in later adapters
        // over the same clone.
        CompanyPagerAdapter adapter = new CompanyPagerAdapter(getSupportFragmentManager(), company, adapterReadyListener);
        viewPager.setAdapter(adapter);
        viewPager.setOffscreenPageLimit(0);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageSelected(int position) {
                currentPage = position;
                invalidateOptionsMenu();
                int stringId = R.string.Datos_de_facturacion;
                switch (position) {
                    case 0:
                        setLeftControlsVisible(false);
                        setRightControlsVisible(true);
                        stringId = R.string.Configura_tu_region_fiscal;
                        break;
                    case 1:
                        setLeftControlsVisible(true);
                        if (company.getCountry().isSpain()) {
                            stringId = R.string.Selecciona_metodo_estimacion;
                        }
                        setRightControlsVisible(true);
                        break;
                    case 2:
                        setLeftControlsVisible(true);
                        setRightControlsVisible(false);
                        // Position 2 exists only with three pages, that is, only for Spain; there
                        // the presenter checks whether a VAT change warning is needed.
                        presenter.checkVatChangeWarning();
                        break;
                    default:
                        saveMenuItem.setVisible(true);
                        stringId = R.string.Configura_tu_region_fiscal;
                }
                subtitleTextView.setText(stringId);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.save, menu);
        saveMenuItem = menu.findItem(R.id.action_save);
        saveMenuItem.setVisible(true);
        // The pages edit the adapter's copy of the company, so its country decides.
        if (currentPage == 0 || (currentPage == 1 && viewPager.getAdapter() instanceof CompanyPagerAdapter
                && ((CompanyPagerAdapter) viewPager.getAdapter()).company.getCountry().isSpain())) {
            saveMenuItem.setVisible(false);
        }
        presenter.onResume();
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.detachView();
        }
    }

    @OnClick
    void onLeftClick() {
        int currentItem = viewPager.getCurrentItem();
        if (currentItem > 0) {
            viewPager.setCurrentItem(currentItem - 1);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        switch (itemId) {
            case android.R.id.home:
                confirmExit();
                break;
            case R.id.action_save:
                onSaveClicked();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Drops focus from any view that held it, so no input field stays focused when the screen
        // comes back.
        View v = getCurrentFocus();
        if (v != null) {
            v.clearFocus();
        }
    }

    @OnClick
    void onRightClick() {
        int currentItem = viewPager.getCurrentItem();
        viewPager.setCurrentItem(currentItem + 1);
    }

    @Override
    public void onSaveClicked() {
        if (viewPager != null && viewPager.getAdapter() != null && viewPager.getAdapter() instanceof CompanyPagerAdapter && ((CompanyPagerAdapter) viewPager.getAdapter()).isInvoicingValid()) {
            if (presenter != null) {
                presenter.saveCompany();
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(EXTRA_MODE, mode);
    }

    @Override
    public void onScrolledDown() {
        floatingActionButtonLeft.setVisibility(View.GONE);
    }
}
