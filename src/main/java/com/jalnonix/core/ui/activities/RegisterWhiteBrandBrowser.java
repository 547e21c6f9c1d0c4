/*
 * Shows a registration screen with a web view, and lets the user leave only through a confirmation
 * message. Both the close button and the back key open a dialog that names the app, and the
 * activity finishes only once the dialog's accept button is pressed. ButterKnife injects the views
 * in onCreate before the web view setup reads them.
 */
package com.jalnonix.core.ui.activities;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import androidx.appcompat.app.ActionBar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jalnonix.core.dialogs.DialogUtils;
import com.v2msoft.jalnonix.R;

public class RegisterWhiteBrandBrowser extends LoadingActivity {

    @BindView(R.id.cerrar)
    Button cerrar;

    @BindView(R.id.web_view)
    WebView web_view;

    private void setupWebView() {
        web_view.loadUrl("");
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(getString(R.string.Registro));
        }
    }

    @OnClick(R.id.cerrar)
    public void cerrar_click(View view) {
        DialogUtils.showMessageWithAction(getString(R.string.Atencion),
                String.format(getString(R.string.Registro_white_brand_activate_account_on_website), getString(R.string.app_name)),
                getString(R.string.Aceptar),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                },
                this);
    }

    @Override
    public void onBackPressed() {
        // Back does not finish directly; it reuses the close-button dialog and passes null, which
        // is fine because cerrar_click does not read the view.
        cerrar_click(null);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_register_white_brand_browser);
        ButterKnife.bind(this);
        setupWebView();
    }
}
