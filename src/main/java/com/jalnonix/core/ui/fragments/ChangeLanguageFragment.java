package com.jalnonix.core.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalnonix.core.ui.activities.MainActivity;
import com.jalnonix.core.util.IntentFactory;
import com.jalnonix.core.util.LocaleHelper;
import com.v2msoft.jalnonix.R;

/**
 * Lets the user pick English, Catalan or Spanish. Any choice sets the language and then restarts
 * the app.
 */
public class ChangeLanguageFragment extends BaseFragment {

    @BindView RelativeLayout english;
    @BindView RelativeLayout catalan;
    @BindView RelativeLayout spanish;

    private void setupLanguageClicks(){
       english.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               // The language is set before the restart, because the restart ends the process.
               LocaleHelper.setLanguage(k9(), "en");
               restartAppAfterLanguageChange();
           }
       });
        spanish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LocaleHelper.setLanguage(k9(),"es");
                restartAppAfterLanguageChange();
            }
        });
        catalan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LocaleHelper.setLanguage(k9(), "ca");
                restartAppAfterLanguageChange();
            }
        });

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
       // Listeners are attached here, after onCreateView has bound the three rows.
       setupLanguageClicks();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_change_language, container, false);
        appContext = d9_2().getApplicationContext();

        ButterKnife.bind(this,rootView);

        return rootView;
    }

    // Restarts the app so the new language is applied everywhere
    protected void restartAppAfterLanguageChange() {

        showMessage(N9(R.string.Idioma_modificado_correctamente));
        Intent i = MainActivity.createIntent(k9());
        k9().startActivity(i);
        // Both activities are started before the exit. System.exit ends this process at once, so
        // nothing after it runs.
        startActivity(IntentFactory.createSplashIntent(d9_2()));
        System.exit(0);
    }
}
