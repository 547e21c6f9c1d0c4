/*
 * Shows the privacy policy as HTML text built from string resources, with resources read through
 * the saved-language context. Pressing the accept button records through PrivacyPolicyPrefs that
 * the policy was shown, then closes the screen. The nested Companion and the static newIntent
 * wrapper only build an explicit intent for this activity, so callers start it with no extras.
 */
package com.jalnonix.core.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.jalnonix.core.util.LocaleHelper;
import com.jalnonix.core.util.PrivacyPolicyPrefs;
import com.v2msoft.jalnonix.R;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * Muestra la política de privacidad global
 */
public final class PrivacyPoliticActivity extends AppCompatActivity {

    public static final Companion companion = new Companion(null);

    public static final Intent newIntent(Context context) {
        return companion.newIntent(context);
    }

    /**
     * Static target of the accept-button lambda, which passes the activity in explicitly. The
     * shown flag is set before finish is called.
     */
    private static final void onAcceptClicked(PrivacyPoliticActivity this$0, View view) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        PrivacyPolicyPrefs.setPrivacyPolicyShown(this$0);
        this$0.finish();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Every resource this activity reads comes through the context that
        // LocaleHelper.applySavedLanguage returns.
        super.attachBaseContext(LocaleHelper.applySavedLanguage(newBase));
    }

    /**
     * On API 24 and later it uses the compact HTML mode, which separates block elements with
     * single line breaks. Older releases fall back to the one-argument form.
     */
    public final Spanned fromHtml(String str) {
        Intrinsics.checkNotNullParameter(str, "text");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(str, Html.FROM_HTML_MODE_COMPACT);
        }
        return Html.fromHtml(str);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_privacy_politic);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        ActionBar supportActionBar = getSupportActionBar();
        // Fails fast if the layout's toolbar was not installed as the action bar, rather than
        // failing later inside setTitle.
        Intrinsics.checkNotNull(supportActionBar);
        supportActionBar.setTitle(getString(R.string.politica_privacidad));
        ((Button) findViewById(R.id.button_aceptar)).setOnClickListener(view -> {
            PrivacyPoliticActivity.onAcceptClicked(PrivacyPoliticActivity.this, view);
        });
        TextView textView = (TextView) findViewById(R.id.textViewPrivacyPolitic);
        String string = getString(R.string.politica_privacidad_web);
        Intrinsics.checkNotNullExpressionValue(string, "getString(R.string.politica_privacidad_web)");
        String string2 = getString(R.string.politica_privacidad_nombre_comercial);
        Intrinsics.checkNotNullExpressionValue(string2, "getString(R.string.polit…vacidad_nombre_comercial)");
        // The format takes three arguments: the web string fills positions one and three and the
        // commercial name fills position two. For example, web W and name N give the arguments (W,
        // N, W).
        String string3 = getResources().getString(R.string.politica_privacidad_obligatory, string, string2, string);
        Intrinsics.checkNotNullExpressionValue(string3, "resources.getString(R.st…l, politicaPrivacidadWeb)");
        textView.setText(fromHtml(string3));
    }

    public static final class Companion {
        private Companion() {
        }

        public /* synthetic */ Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public final Intent newIntent(Context context) {
            Intrinsics.checkNotNullParameter(context, "context");
            return new Intent(context, PrivacyPoliticActivity.class);
        }
    }
}
