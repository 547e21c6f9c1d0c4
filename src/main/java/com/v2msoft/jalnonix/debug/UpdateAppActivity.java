/*
 * Shows a notice that a newer app version exists, built in code from a vertical LinearLayout
 * rather than a layout file. A caller builds the launch intent with createIntent, which stores the
 * version as an extra that onCreate reads back with getSerializableExtra for the message text. The
 * update button sends the user to the store page through openStore. The continue button finishes
 * with RESULT_OK; leaving by back keeps the default RESULT_CANCELED.
 */
package com.v2msoft.jalnonix.debug;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.jalnonix.core.api.models.application.ApplicationVersion;
import com.v2msoft.jalnonix.R;

/**
 * Tells the user that a newer version of the app is published. "Update" opens the store page;
 * "Continue" closes this screen with RESULT_OK so that the caller goes on with the app as it is.
 */
public class UpdateAppActivity extends AppCompatActivity {

    /**
     * Key shared by createIntent and onCreate; both must use the same string for the version to
     * arrive.
     */
    private static final String EXTRA_VERSION = "extra:application_version";

    public static Intent createIntent(Context context, ApplicationVersion version) {
        Intent intent = new Intent(context, UpdateAppActivity.class);
        intent.putExtra(EXTRA_VERSION, version);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ApplicationVersion version = (ApplicationVersion) getIntent().getSerializableExtra(EXTRA_VERSION);
        // A missing extra or version name becomes an empty string, so the message still gets its
        // format argument instead of the text "null".
        String versionName = version != null && version.getVersionName() != null ? version.getVersionName() : "";

        int padding = dp(24);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(padding, padding, padding, padding);

        TextView title = new TextView(this);
        title.setText(R.string.update_app_title);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        title.setGravity(Gravity.CENTER);
        layout.addView(title);

        TextView message = new TextView(this);
        message.setText(getString(R.string.update_app_message, versionName));
        message.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        message.setGravity(Gravity.CENTER);
        // 16 dp above the message and 24 dp below it set it apart from the title and the buttons.
        message.setPadding(0, dp(16), 0, dp(24));
        layout.addView(message);

        Button update = new Button(this);
        update.setText(R.string.update_app_update);
        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openStore();
            }
        });
        layout.addView(update);

        Button proceed = new Button(this);
        proceed.setText(R.string.Continuar);
        proceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The result is set before finish so that it reaches the caller in
                // onActivityResult.
                setResult(Activity.RESULT_OK);
                finish();
            }
        });
        layout.addView(proceed);

        setContentView(layout);
    }

    /**
     * The store app's page for this package, or the store's web page when no store app is there.
     */
    private void openStore() {
        String packageName = getPackageName();
        try {
            // The market scheme is handled by an installed store app. Without one, startActivity
            // throws ActivityNotFoundException and the web page is opened instead.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    /**
     * Converts density-independent pixels to whole pixels for this screen, rounding to the nearest
     * one: for example, 24 dp at density 1.5 gives 36 px.
     */
    private int dp(int value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics()));
    }
}
