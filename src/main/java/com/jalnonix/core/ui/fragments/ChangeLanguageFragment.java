/*
 * Shows three language rows. Tapping one stores a language code through LocaleHelper and then
 * restarts the app so the choice takes effect. Views are bound in onCreateView, and the click
 * listeners are set in onActivityCreated, which runs after the views are bound. rootView and
 * appContext are fields inherited from BaseFragment.
 */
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

public class ChangeLanguageFragment extends BaseFragment {

    @BindView(R.id.english) RelativeLayout english;
    @BindView(R.id.catalan) RelativeLayout catalan;
    @BindView(R.id.spanish) RelativeLayout spanish;

    private void setupLanguageClicks(){
       english.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               // The language is set before the restart, because restartAppAfterLanguageChange
               // ends the process and nothing after it runs.
               LocaleHelper.setLanguage(getContext(), "en");
               restartAppAfterLanguageChange();
           }
       });
        spanish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LocaleHelper.setLanguage(getContext(),"es");
                restartAppAfterLanguageChange();
            }
        });
        catalan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LocaleHelper.setLanguage(getContext(), "ca");
                restartAppAfterLanguageChange();
            }
        });

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
       // The bound rows already exist here, since onCreateView runs before onActivityCreated.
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
        appContext = getActivity().getApplicationContext();

        // Binds the english, catalan and spanish rows. Each is required, so a layout without one
        // of them fails here.
        ButterKnife.bind(this,rootView);

        return rootView;
    }

    // Restarts the app so the new language is applied everywhere
    protected void restartAppAfterLanguageChange() {

        // The message is shown, two activities are started, and then System.exit(0) ends the
        // current process, so no screen that is still running keeps the old language.
        showMessage(getString(R.string.Idioma_modificado_correctamente));
        Intent i = MainActivity.createIntent(getContext());
        getContext().startActivity(i);
        startActivity(IntentFactory.createSplashIntent(getActivity()));
        System.exit(0);
    }
}
