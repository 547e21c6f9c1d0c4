/*
 * Gives the user who has no company a screen built entirely in code, with no layout file: a
 * toolbar and a centred create-company button stacked in a vertical column, plus a floating
 * settings button pinned to the bottom corner. onCreate sets this view first, then binds with
 * ButterKnife and sets up the toolbar, so both steps find the views already in the window. The two
 * click methods each open another screen with startActivity and leave this activity open.
 */
package com.jalnonix.core.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import butterknife.ButterKnife;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.v2msoft.jalnonix.R;

/**
 * Shown when the signed-in user has no company left. The user can create a company or open the
 * app settings (language, sign out).
 */
public class NoCompaniesActivity extends BaseActivity {

    Toolbar toolbar;
    FloatingActionButton fab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before ButterKnife.bind, which looks views up in the content view already set;
        // binding first would find nothing.
        setContentView(buildContentView());
        ButterKnife.bind(this);

        setupToolbar(toolbar);
    }

    /**
     * Toolbar on top, the create-company button in the middle and the settings button at the
     * bottom end.
     */
    private View buildContentView() {
        FrameLayout root = new FrameLayout(this);

        LinearLayout column = new LinearLayout(this);
        column.setOrientation(LinearLayout.VERTICAL);

        Toolbar bar = new Toolbar(this);
        // Giving the code-built toolbar the same id as in the app's layouts lets id-based lookups,
        // such as the bind below, find it.
        bar.setId(R.id.toolbar);
        bar.setBackgroundColor(ContextCompat.getColor(this, R.color.background_action_bar));
        bar.setTitleTextColor(ContextCompat.getColor(this, R.color.white));
        column.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        Button createButton = new Button(this);
        createButton.setId(R.id.create_company_btn);
        createButton.setText(R.string.Configurar_empresa);
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        buttonParams.gravity = Gravity.CENTER_HORIZONTAL;
        // Four times the shared margin dimension, so a margin of 16 px gives the button 64 px of
        // space below the toolbar.
        buttonParams.topMargin = getResources().getDimensionPixelSize(R.dimen.margin) * 4;
        column.addView(createButton, buttonParams);

        // The column is added before the floating button, so FrameLayout draws the button on top
        // of it.
        root.addView(column, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        FloatingActionButton configButton = new FloatingActionButton(this);
        configButton.setId(R.id.config_btn);
        configButton.setImageResource(android.R.drawable.ic_menu_preferences);
        // END follows layout direction: bottom right in left-to-right languages, bottom left in
        // right-to-left ones.
        FrameLayout.LayoutParams fabParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END);
        int margin = getResources().getDimensionPixelSize(R.dimen.margin);
        fabParams.setMargins(margin, margin, margin, margin);
        root.addView(configButton, fabParams);

        return root;
    }

    void onConfigClick() {
        // No finish() is called, so pressing back from the settings screen returns here.
        startActivity(new Intent(this, ConfigurationActivity.class));
    }

    void createCompany() {
        startActivity(new Intent(this, CreateNewCompanyActivity.class));
    }
}
