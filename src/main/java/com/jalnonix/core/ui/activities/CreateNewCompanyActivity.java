/*
 * Lets the user create a company from an email field that starts filled with the signed-in user's
 * address. On "next" the trimmed email is validated, then two service calls run in sequence:
 * createCompany returns the new company and changeFullCompany switches to it. The progress
 * indicator is shown before each call and hidden in every callback, and a failure in either step
 * only shows a dialog and leaves the user on this screen. Once both succeed, the company
 * configuration screen is started and this activity finishes.
 */
package com.jalnonix.core.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import androidx.appcompat.app.ActionBar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jalnonix.core.api.models.ApiError;
import com.jalnonix.core.api.models.user.Company;
import com.jalnonix.core.service.ApiCallbacks;
import com.jalnonix.core.service.AuthService;
import com.jalnonix.core.service.CompanyService;
import com.jalnonix.core.dialogs.DialogUtils;
import com.jalnonix.core.dialogs.EmailValidator;
import com.jalnonix.core.util.IntentFactory;
import com.v2msoft.jalnonix.R;

public class CreateNewCompanyActivity extends LoadingActivity {
	@BindView(R.id.et_company_email)
	EditText companyEmailEditText;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_create_company);
		// Binding must follow setContentView because it looks views up in the content just set;
		// prefillUserEmail() below relies on the bound email field.
		ButterKnife.bind(this);

		prefillUserEmail();
	}

	@OnClick(R.id.Siguiente)
	void onNextButtonClicked() {
		// Trimmed first so surrounding spaces do not make an otherwise valid address fail
		// validation.
		String email = companyEmailEditText.getText().toString().trim();

		// An invalid email stops here with an alert, so no network call is made.
		if(EmailValidator.isValidEmail(email) == false) {
			showAlert(getString(R.string.Atencion), getString(R.string.Debes_introducir_email_valido));
			return;
		}

		setProgressVisible(true);
		CompanyService.createCompany(email, new ApiCallbacks.Callback<Company>() {
			@Override
			public void onSuccess(Company company) {
				setProgressVisible(false);
				// Only the company returned by the first call is passed on, so the switch step
				// always works on the server's result.
				createCompany(company);
			}

			@Override
			public void onFailure(Throwable error, ApiError apiError) {
				setProgressVisible(false);
				// Dismissing the dialog leaves the entered email in place, so the user can correct
				// it and tap "next" again.
				DialogUtils.showMessage(getString(R.string.Atencion), error.getMessage(), CreateNewCompanyActivity.this);
			}
		});
	}

	private void createCompany(Company company) {
		setProgressVisible(true);
		CompanyService.changeFullCompany(company, new AuthService.LoginListener() {
			@Override
			public void onError(Throwable error) {
				setProgressVisible(false);
				DialogUtils.showMessage(getString(R.string.Atencion), error.getMessage(), CreateNewCompanyActivity.this);
			}

			@Override
			public void onComplete() {
				setProgressVisible(false);
				launchCompanyConfiguration();
			}
		});
	}

	private void launchCompanyConfiguration() {
		final Intent intent = CompanyConfigurationActivity.buildIntent(this);
		// finish() below removes this screen, so pressing back from configuration does not come
		// back to the email form.
		IntentFactory.setClearTaskFlags(intent);
		startActivity(intent);
		finish();
	}

	/**
	 * Besides filling the email, also sets the title to the app name and turns off the up and home
	 * buttons, since this screen has no parent to return to.
	 */
	private void prefillUserEmail() {
		ActionBar actionBar = getSupportActionBar();
		actionBar.setTitle(getString(R.string.app_name));
		actionBar.setDisplayHomeAsUpEnabled(false);
		actionBar.setHomeButtonEnabled(false);

		final String userEmail = getJalnonixApplication().getMeUser().getUserEmail();

		companyEmailEditText.setText(userEmail);
	}
}
