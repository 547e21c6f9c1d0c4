/*
 * Entry screen that either signs the user in or carries a stored session on into the app. onCreate
 * sends users who have not finished the wizard to it; otherwise it inflates the layout, configures
 * the logo, reads the shortcut number and message extras, and starts the login flow. Without a
 * session a LoginFragment is shown; with one, the domain is checked and the login refreshed
 * asynchronously, leading on success to MainActivity or company configuration and on failure back
 * to the login fragment with a dialog. A message passed in the intent is shown in onResume and
 * then cleared.
 */
package com.jalnonix.core.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalnonix.core.JalnonixApplication;
import com.jalnonix.core.api.models.user.Company;
import com.jalnonix.core.service.AuthService;
import com.jalnonix.core.service.SessionManager;
import com.jalnonix.core.dialogs.DialogUtils;
import com.jalnonix.core.presenters.LoginPresenter;
import com.jalnonix.core.ui.activities.login.LoginEmailPassActivity;
import com.jalnonix.core.ui.activities.login.RegisterEmailPassActivity;
import com.jalnonix.core.ui.fragments.LoginFragment;
import com.jalnonix.core.util.CrashReporter;
import com.jalnonix.core.util.WizardPreferences;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.v2msoft.jalnonix.R;

public class WelcomeActivity extends RouterActivity implements LoginFragment.LoginNavigationListener {
	/**
	 * Clearing the task means the welcome screen starts alone, with any earlier activities of the
	 * app removed from the back stack.
	 */
	public static Intent createClearTaskIntent(Context context) {
		Intent intent = new Intent(context, WelcomeActivity.class);
		int flags = Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
		intent.setFlags(flags);
		return intent;
	}

	/**
	 * Same clear-task launch, plus a message that onResume shows in an error dialog.
	 */
	public static Intent createMessageIntent(Context context, String message) {
		Intent intent = new Intent(context, WelcomeActivity.class);
		intent.putExtra("EXTRA_MESSAGE_TO_DISPLAY", message);
		int flags = Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
		intent.setFlags(flags);
		return intent;
	}
	
	public static Intent createShortcutIntentType3(Context context) {
		return createShortcutIntent(context, 3);
	}
	
	public static Intent createShortcutIntentType4(Context context) {
		return createShortcutIntent(context, 4);
	}

	public static Intent createShortcutIntentType1(Context context) {
		return createShortcutIntent(context, 1);	
	}
	
	public static Intent createShortcutIntentType5(Context context) {
		return createShortcutIntent(context, 5);
	}
	
	public static Intent createShortcutIntentType7(Context context) {
		return createShortcutIntent(context, 7);
	}
	
	public static Intent createShortcutIntentType2(Context context) {
		return createShortcutIntent(context, 2);
	}

	public static Intent createShortcutIntentType6(Context context) {
		return createShortcutIntent(context, 6);
	}

	/**
	 * Every shortcut factory goes through here, so a shortcut launch also clears the task; the
	 * number is later handed unchanged to MainActivity.createShortcutIntent.
	 */
	private static Intent createShortcutIntent(Context context, int type) {
		Intent intent = createClearTaskIntent(context);
		intent.putExtra("EXTRA_GOTO_FROM_SHORTCUT", type);
		return intent;
	}

	@BindView(R.id.imageViewLogo)
	ImageView imageViewLogo;
	@BindView(R.id.textViewName)
	TextView textViewName;
	@BindView(R.id.layout_header)
	ViewGroup layoutHeader;

	private LoginFragment loginFragment;
	/**
	 * Stays 0 when the intent carries no shortcut extra.
	 */
	private int shortcutDestination = 0;
	private String messageToDisplay = "";

	private void performStartupLogin() {
		// Without a session, the login fragment is shown for every destination.
		if (!SessionManager.hasSession()) {
			FirebaseCrashlytics.getInstance().log("Performing user first login");

			//No se ha iniciado sesión, mostramos el LoginFragment
			if (shortcutDestination == 0) {
				showLoginFragment();
			} else if (shortcutDestination == 5 || shortcutDestination == 6) {
				showLoginFragment();
			} else {
				showLoginFragment();
			}
		} else {
			// A session whose domain is not allowed stops here with an error, and neither the
			// loading state nor the login fragment is shown.
			if (!new LoginPresenter().checkDomainAllowed()) {
				showError(getString(R.string.Atencion), getString(R.string.Login_acces_dinied_for_domain));
				return;
			}

			FirebaseCrashlytics.getInstance().log("Performing user autologin");

			//Hemos iniciado sesión parece, iniciamos sesión de nuevo y, si el login es correcto, pasamos a la pantalla principal
			showLoading();

			// Runs asynchronously; on error the session is dropped via signOut after the login
			// fragment is put in place, and the throwable's message is shown in a dialog.
			AuthService.refreshLogin(new AuthService.LoginListener() {
				@Override
				public void onError(Throwable t) {
					showLoginFragment();
					onOpen();

					JalnonixApplication.getInstance().signOut();

					DialogUtils.showMessage(getString(R.string.Atencion), t.getMessage(), WelcomeActivity.this);
				}

				@Override
				public void onComplete() {
					openMainScreen();
				}
			});
		}
	}

	private void showLoginFragment() {
		loginFragment = LoginFragment.newInstance();
		getSupportFragmentManager().beginTransaction().replace(R.id.content, loginFragment).commit();
	}

	private void openMainScreen() {
		JalnonixApplication app = (JalnonixApplication) getApplication();
		Company company = app.getMeUser().getCompany();
		FirebaseCrashlytics.getInstance().log("User autologin performed successfully");

		CrashReporter.setCustomKeys(getApplicationContext(), app);

		Intent intent;
		// A null company, or one that still requires configuration, leads to
		// CompanyConfigurationActivity instead of the main screen and its shortcut destination.
		if (company != null && !company.requiresConfiguration()) {
			intent = MainActivity.createShortcutIntent(this, shortcutDestination);
		} else {
			intent = CompanyConfigurationActivity.buildIntent(this);
		}

		startActivity(intent);

		overridePendingTransition(R.anim.left_in, R.anim.left_out);
		// Finishing removes the welcome screen, so going back from the next screen does not return
		// here.
		finish();
	}

	private boolean shouldShowLogo() {
		return true;
	}

	private void readIntentExtras() {
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		// Without extras the defaults stay: shortcut 0 and an empty message.
		if (extras == null || extras.isEmpty()) return;

		if (extras.containsKey("EXTRA_GOTO_FROM_SHORTCUT"))
			shortcutDestination = extras.getInt("EXTRA_GOTO_FROM_SHORTCUT");

		if (extras.containsKey("EXTRA_MESSAGE_TO_DISPLAY"))
			messageToDisplay = extras.getString("EXTRA_MESSAGE_TO_DISPLAY");
	}

	@Override
	public void navigateToHome() {
		startActivity(RegisterEmailPassActivity.createIntent(this));
		overridePendingTransition(R.anim.left_in, R.anim.left_out);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results are forwarded only once the login fragment has been created; otherwise only the
		// superclass sees them.
		if (loginFragment != null) {
			loginFragment.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The wizard check runs before any layout is set, and the early return skips binding and
		// login entirely.
		if (!WizardPreferences.isWizardDone(this)) {
			startActivity(WizardActivity.createIntent(this));
			finish();
			return;
		}

		setContentView(R.layout.activity_new_welcome);
		ButterKnife.bind(this);

		configureLogo();
		// readIntentExtras must run before performStartupLogin, because the success path uses
		// shortcutDestination.
		readIntentExtras();
		performStartupLogin();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (messageToDisplay != null && !messageToDisplay.isEmpty()) {
			showError(getString(R.string.Atencion), messageToDisplay);

			// Setting it to null keeps later resumes from showing the same message again.
			messageToDisplay = null;
		}
	}

	@Override
	public void navigateToLogin() {
		startActivity(LoginEmailPassActivity.createIntent(this));
		overridePendingTransition(R.anim.left_in, R.anim.left_out);
	}

	public void configureLogo() {
		if (shouldShowLogo()) {
			textViewName.setVisibility(View.GONE);

			imageViewLogo.setImageResource(R.drawable.ic_launcher_large);
			ViewGroup.LayoutParams lp = imageViewLogo.getLayoutParams();
			lp.width = LinearLayout.LayoutParams.WRAP_CONTENT;
			// The right margin is set only when the logo sits in a LinearLayout; the width change
			// applies either way.
			if (lp instanceof LinearLayout.LayoutParams) {
				LinearLayout.LayoutParams lllp = (LinearLayout.LayoutParams) lp;
				lllp.setMargins(lllp.leftMargin, lllp.topMargin, (int) getResources().getDimension(R.dimen.margin_horizontal_logo_login), lllp.bottomMargin);
			}

			imageViewLogo.setLayoutParams(lp);
		}
	}

	public void setHeaderVisible(boolean show) {
		layoutHeader.setVisibility(show ? View.VISIBLE : View.GONE);
	}
}
