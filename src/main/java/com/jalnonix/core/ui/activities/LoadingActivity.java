/*
 * Minimal activity that gives a locale-aware context, alert dialogs and a single progress dialog,
 * and caches the application object in onCreate. Unlike the counted version in BaseActivity, one
 * hide dismisses the dialog no matter how many shows came before it.
 */
package com.jalnonix.core.ui.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.jalnonix.core.JalnonixApplication;
import com.jalnonix.core.dialogs.DialogUtils;
import com.jalnonix.core.util.LocaleHelper;
import com.v2msoft.jalnonix.R;

public class LoadingActivity extends AppCompatActivity {

    private ProgressDialog progressDialog;
    /**
     * Assigned in onCreate and null before it.
     */
    protected JalnonixApplication application;


    public void showAlert(String title, String message) {
        DialogUtils.showMessage(title, message, this);
    }


    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.applySavedLanguage(newBase));
    }

    public JalnonixApplication getJalnonixApplication() {
        return (JalnonixApplication) getApplication();
    }

    /**
     * Nothing is counted here. A show while the dialog is visible does nothing, and any hide
     * dismisses it and clears the reference.
     */
    public void setProgressVisible(boolean nVisible) {
        boolean visible = nVisible;

        try {

            if (visible) {

                if (progressDialog != null && progressDialog.isShowing()) {
                    return;
                }

                progressDialog = new ProgressDialog(this);
                progressDialog.setMessage(getString(R.string.Cargando));
                progressDialog.setCancelable(false);
                progressDialog.show();


            } else {


                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
            }

        } catch (Exception e) {

            // If hiding throws, the reference is dropped so the next show creates a new dialog
            // rather than reusing a broken one.
            if (!visible) {
                if (progressDialog != null) {
                    progressDialog = null;
                }
            }
        }


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        application = getJalnonixApplication();
    }
}
