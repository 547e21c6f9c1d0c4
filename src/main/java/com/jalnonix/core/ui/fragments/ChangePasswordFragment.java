/*
 * Lets the user change their password. It reads the old password and the two new entries, checks
 * them locally with PasswordValidator, and then calls AuthService.changePassword. On success it
 * stores the returned User in the session and leaves the screen. setupView, run from
 * onActivityCreated after binding, sets the action bar title and the button's listener. A failed
 * check or an exception is shown in an error dialog and returns before any call to AuthService.
 */
package com.jalnonix.core.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalnonix.core.api.models.ApiError;
import com.jalnonix.core.api.models.user.User;
import com.jalnonix.core.data.TextHolder;
import com.jalnonix.core.dialogs.DialogUtils;
import com.jalnonix.core.service.ApiCallbacks;
import com.jalnonix.core.service.AuthService;
import com.jalnonix.core.util.PasswordValidator;
import com.v2msoft.jalnonix.R;

import timber.log.Timber;

public class ChangePasswordFragment extends BaseFragment {

    @BindView(R.id.Modificar) Button Modificar;
    @BindView(R.id.old_password) EditText old_password;
    @BindView(R.id.password1) EditText new_password_1;
    @BindView(R.id.password2) EditText new_password_2;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_change_password, container, false);

        appContext = getActivity().getApplicationContext();

        ButterKnife.bind(this, rootView);

        return rootView;
    }

    private void submitPasswordChange() {
        try {
            // TextHolder acts as an out-parameter. When the validator returns false, error.text
            // holds the message that is shown to the user.
            TextHolder error = new TextHolder();
            String oldPassword = old_password.getText().toString();
            String newPassword1 = new_password_1.getText().toString();
            String newPassword2 = new_password_2.getText().toString();

            boolean validationResult = PasswordValidator.validateNewPassword(appContext, oldPassword, newPassword1, newPassword2, error);
            if (!validationResult) {
                showError(getString(R.string.Atencion), error.text);
                return;
            }
            // Only the first new entry is sent. The validator has already received both entries.
            changePassword(oldPassword, newPassword1);
        } catch (Exception e) {
            // Any exception thrown while reading, validating or starting the request is caught
            // here. Its message is appended to the generic error text.
            showError(getString(R.string.Atencion), getString(R.string.error_inesperado) + " " + e.getMessage());
        }
    }

    private void changePassword(final String oldPassword, final String newPassword) {

        AuthService.changePassword(oldPassword, newPassword, new ApiCallbacks.Callback<User>(){
            @Override
            public void onSuccess(User user) {
                // The session's user is replaced with the User the server returned, before the
                // screen is left.
                application.getSession().setUser(user);
                DialogUtils.showInfo(appContext, getString(R.string.Contrasena_modificada_correctamente));
                exitScreen();
            }

            @Override
            public void onFailure(Throwable t, ApiError error) {
                // Hides the loading indicator only on failure; the success path calls exitScreen
                // instead.
                showLoading(false);
                Timber.e(t, "Error changing current password");
                t.getMessage();

                // The user sees a fixed message, while the throwable goes only to the Timber log.
                showError(getString(R.string.Atencion), getString(R.string.Se_ha_producido_error_modificando_contrasena));
            }
        });
    }

    private void setupView() {
        // 0 is ActionBar.NAVIGATION_MODE_STANDARD, which turns off any tab or list navigation
        // before the title is set.
        actionBar.setNavigationMode(0);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(getString(R.string.Cambiar_la_contrasena));
        Modificar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //update password
                submitPasswordChange();
            }
        });
    }
}
