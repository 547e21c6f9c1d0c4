/*
 * Runs an onboarding pager with four welcome pages followed by a login page, and opens the screen
 * the login page asks for. onCreate binds the views, builds the pager in setupViewPager, marks the
 * wizard as done and starts a version check that opens an update screen when a version comes back.
 * The page-change listener swaps the logo image and the dot indicator style as pages change: the
 * enlarged logo and the white style are for the last page. The loginFragment field is shared with
 * onActivityResult, which forwards results to it, so it must point at the instance the pager
 * actually shows.
 */
package com.jalnonix.core.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalnonix.core.api.models.ApiError;
import com.jalnonix.core.api.models.application.ApplicationVersion;
import com.jalnonix.core.service.ApiCallbacks;
import com.jalnonix.core.service.AppVersionChecker;
import com.jalnonix.core.util.IntentFactory;
import com.jalnonix.core.util.LocaleHelper;
import com.jalnonix.core.util.WizardPreferences;
import com.jalnonix.core.dialogs.ColorUtils;
import com.jalnonix.core.ui.activities.login.LoginEmailPassActivity;
import com.jalnonix.core.ui.activities.login.RegisterEmailPassActivity;
import com.jalnonix.core.ui.fragments.LoginFragment;
import com.jalnonix.core.ui.fragments.WizardFragment;
import com.v2msoft.jalnonix.R;
import com.v2msoft.jalnonix.debug.UpdateAppActivity;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;
import timber.log.Timber;

/**
 * The login page calls back into the navigate* methods through
 * LoginFragment.LoginNavigationListener; each one decides which screen opens and whether the
 * wizard stays in the back stack.
 */
public class WizardActivity extends AppCompatActivity implements LoginFragment.LoginNavigationListener

{

    @BindView(R.id.layout_background)
    ViewGroup backgroundLayout;
    @BindView(R.id.viewpager)
    ViewPager viewPager;

    @BindView(R.id.imageViewLogo)
    ImageView imageViewLogo;

    @BindView(R.id.circlepageindicator)
    CirclePageIndicator circlePageIndicator;

    /**
     * The login page shown as the last pager item. setupViewPager sets it and onActivityResult
     * reads it.
     */
    private LoginFragment loginFragment;

    public static Intent createIntent(Context context) {
        return new Intent(context, WizardActivity.class);
    }

    /**
     * Always true, so enlargeLogo always applies its change.
     */
    private boolean shouldResizeLogo() {
        return true;
    }

    /**
     * Style for the last page: the current dot is filled white and the other dots use the main
     * color passed through ColorUtils.lighten with 65, with no stroke and radius 12.
     */
    private void setWhiteIndicatorStyle() {
        int white = getResources().getColor(R.color.white);
        int white70 = ColorUtils.lighten(getResources().getColor(R.color.app_main_color), 65);
        circlePageIndicator.setFillColor(white);
        circlePageIndicator.setStrokeWidth(0f);
        circlePageIndicator.setPageColor(white70);
        circlePageIndicator.setRadius(12);
    }

    /**
     * Style for pages 0 to 3: the current dot uses the main color and the other dots use the same
     * color through ColorUtils.withAlpha with 130.
     */
    private void setAccentIndicatorStyle() {

        int accentColor = getResources().getColor(R.color.app_main_color);
        int accentColor70 = ColorUtils.withAlpha(accentColor, 130);
        circlePageIndicator.setFillColor(accentColor);
        circlePageIndicator.setStrokeWidth(0f);
        circlePageIndicator.setPageColor(accentColor70);
        circlePageIndicator.setRadius(12);
    }

    private void setupViewPager() {

        // After recreation the adapter reuses the restored login page, so keep that instance.
        loginFragment = null;
        // The fragment manager still holds fragments restored after recreation. If more than one
        // LoginFragment is found, the last one in the list wins.
        for (Fragment restored : getSupportFragmentManager().getFragments()) {
            if (restored instanceof LoginFragment) {
                loginFragment = (LoginFragment) restored;
            }
        }
        // A new login page is created only when none was restored.
        if (loginFragment == null) {
            loginFragment = LoginFragment.newInstance();
        }

        final List<Fragment> fragments = new ArrayList<>();
        fragments.add(WizardFragment.newTextInstance(R.string.Wizard_message_1));
        fragments.add(WizardFragment.newImageInstance(R.drawable.welcome_img_time, R.string.Wizard_message_2_a, R.string.Wizard_message_2_b));
        fragments.add(WizardFragment.newImageInstance(R.drawable.welcome_img_customer, R.string.Wizard_message_3_a, R.string.Wizard_message_3_b));
        fragments.add(WizardFragment.newImageInstance(R.drawable.welcome_img_community, R.string.Wizard_message_4_a, R.string.Wizard_message_4_b));
        fragments.add(loginFragment);

        // The second argument 1 is FragmentPagerAdapter's BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT,
        // so only the visible page reaches the resumed state.
        androidx.fragment.app.FragmentPagerAdapter adapter = new androidx.fragment.app.FragmentPagerAdapter(getSupportFragmentManager(), 1) {
            @Override
            public Fragment getItem(int i) {
                // The adapter calls getItem only for positions that have no fragment under their
                // tag yet. After recreation the restored login page is reused and not taken from
                // this list.
                return fragments.get(i);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }

        };

        viewPager.setAdapter(adapter);
        viewPager.setPageTransformer(false, new ViewPager.PageTransformer() {
            @Override
            public void transformPage(View page, float position) {

                // Shifting a page back by its own offset cancels the pager's slide. For example,
                // at position -0.5 the page moves right by half its width and stays in place.
                float pageTranslation = -( position);
                // keep pages in place and cross-fade them instead of sliding
                page.setTranslationX(page.getWidth() * pageTranslation);
                // All pages sit in the same spot, so pages a full width or more away are made
                // invisible. Otherwise they would cover the current page.
                if (position <= -1.0f || position >= 1.0f) {
                    page.setAlpha(0.0f);
                } else if (position == 0.0f) {
                    page.setAlpha(1.0f);
                } else {

                    // Opacity falls off linearly with distance. For example, position 0.3 gives
                    // alpha 0.7.
                    page.setAlpha(1.0f - Math.abs(position));
                }
            }


        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }

            @Override
            public void onPageSelected(int i) {
                // Pages 0 to 3 restore the normal logo. Page 4 enlarges it only when the list
                // still has exactly five items and the last one is the login page.
                if (i < 4) {
                    imageViewLogo.setImageResource(R.drawable.ic_launcher);
                } else {
                    if ((i == 4) && (fragments.size() == 5) && (fragments.get(4) instanceof LoginFragment)) {
                        enlargeLogo();
                    }
                }

                // With five pages, index 4 gets the white style and every other index gets the
                // accent style.
                if (i == (fragments.size() - 1)) {
                    setWhiteIndicatorStyle();
                } else {
                    setAccentIndicatorStyle();
                }

            }
        });

        // The indicator is attached after the adapter is set. The accent style is applied directly
        // because the page-change listener does not run for the first page.
        circlePageIndicator.setViewPager(viewPager);
        setAccentIndicatorStyle();

    }

    /**
     * Opens the email registration screen with a left slide and leaves the wizard in the back
     * stack.
     */
    @Override
    public void navigateToHome() {
        Timber.d( "goToRegisterWithEmail() called");
        startActivity(RegisterEmailPassActivity.createIntent(this));
        overridePendingTransition(R.anim.left_in, R.anim.left_out);
    }


    /**
     * Wraps the base context with the saved language, so every resource this activity loads uses
     * that locale.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.applySavedLanguage(newBase));

    }

    /**
     * Swaps in the large logo and sets the width to WRAP_CONTENT, so the view grows to fit the
     * larger drawable.
     */
    public void enlargeLogo() {
        if (shouldResizeLogo()) {
            imageViewLogo.setImageResource(R.drawable.ic_launcher_large);
            ViewGroup.LayoutParams params = imageViewLogo.getLayoutParams();
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            imageViewLogo.setLayoutParams(params);
        }
    }

    /**
     * GONE hides the indicator and logo and also removes the space they take in the layout.
     */
    public void setContentVisible(boolean visible) {
        int visibility = visible ? View.VISIBLE : View.GONE;
        circlePageIndicator.setVisibility(visibility);
        imageViewLogo.setVisibility(visibility);
    }

    /**
     * Opens company configuration with the task-clearing flags from IntentFactory, then finishes,
     * so the wizard cannot be returned to.
     */
    @Override
    public void navigateToWelcome() {
        Intent intent = CompanyConfigurationActivity.buildIntent(this);
        IntentFactory.setClearTaskFlags(intent);
        startActivity(intent);
        finish();
    }

    /**
     * Every result is forwarded to the login page after super, including results for request code
     * 1500 from the update screen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (loginFragment != null) {
            loginFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wizard);
        ButterKnife.bind(this);
        setupViewPager();
        // The wizard is marked done as soon as it is created, before any login happens.
        WizardPreferences.markWizardDone(this);
        // A non-null version opens the update screen. A failure is ignored and the wizard stays
        // usable.
        AppVersionChecker.checkLatestVersion(this, new ApiCallbacks.Callback<ApplicationVersion>() {
            @Override
            public void onSuccess(ApplicationVersion applicationVersion) {
                if (applicationVersion != null) {
                    Intent intent = UpdateAppActivity.createIntent(WizardActivity.this, applicationVersion);
                    startActivityForResult(intent, 1500);
                }
            }

            @Override
            public void onFailure(Throwable throwable, ApiError apiError) {

            }
        });
    }

    /**
     * Opens the email login screen with a left slide and keeps the wizard in the back stack.
     */
    @Override
    public void navigateToLogin() {
        Timber.d( "goToLoginWithEmail() called");
        startActivity(LoginEmailPassActivity.createIntent(this));
        overridePendingTransition(R.anim.left_in, R.anim.left_out);
    }

    /**
     * Starts MainActivity and finishes the wizard.
     */
    @Override
    public void navigateToRegister() {
        startActivity(MainActivity.createIntent(this));
        finish();
    }


}
