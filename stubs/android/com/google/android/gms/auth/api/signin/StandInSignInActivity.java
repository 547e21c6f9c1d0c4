// Plain stand-in for Google Sign-In's account chooser (play-services-auth), which can't be had
// here. It offers one fixed demo account; "Continuar con Google" answers RESULT_OK with a plain
// ID token the stand-in server accepts for grant_type=google. Going back answers RESULT_CANCELED.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class StandInSignInActivity extends Activity {

    static final String EXTRA_REQUEST_ID_TOKEN = "com.google.android.gms.auth.api.signin.REQUEST_ID_TOKEN";
    static final String EXTRA_ID_TOKEN = "com.google.android.gms.auth.api.signin.ID_TOKEN";

    private static final String ACCOUNT_EMAIL = "usuario@example.com";
    private static final String ID_TOKEN_PREFIX = "google-id-token:";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int padding = (int) (24 * getResources().getDisplayMetrics().density);

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(padding, padding, padding, padding);

        TextView email = new TextView(this);
        email.setText(ACCOUNT_EMAIL);
        email.setGravity(Gravity.CENTER);
        email.setPadding(0, 0, 0, padding);
        layout.addView(email);

        Button button = new Button(this);
        button.setText("Continuar con Google");
        button.setOnClickListener(v -> {
            Intent data = new Intent();
            if (getIntent().getBooleanExtra(EXTRA_REQUEST_ID_TOKEN, false)) {
                data.putExtra(EXTRA_ID_TOKEN, ID_TOKEN_PREFIX + ACCOUNT_EMAIL);
            }
            setResult(RESULT_OK, data);
            finish();
        });
        layout.addView(button);

        setContentView(layout);
    }
}
