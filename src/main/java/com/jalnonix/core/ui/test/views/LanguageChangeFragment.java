/*
 * Overrides the step after a language change: it shows a success message, starts MainActivity and
 * then the splash intent, and recreates the current activity.
 */
package com.jalnonix.core.ui.test.views;

import android.content.Intent;

import com.jalnonix.core.ui.activities.MainActivity;
import com.jalnonix.core.ui.fragments.ChangeLanguageFragment;
import com.jalnonix.core.util.IntentFactory;
import com.v2msoft.jalnonix.R;

public class LanguageChangeFragment  extends ChangeLanguageFragment {
	@Override
	protected void restartAppAfterLanguageChange() {
		showMessage(getString(R.string.Idioma_modificado_correctamente));
		Intent mainActIntent = MainActivity.createIntent(requireContext());
		requireContext().startActivity(mainActIntent);
		startActivity(IntentFactory.createSplashIntent(getActivity()));
		// Both activities have been started before the current one is recreated.
		getActivity().recreate();
	}
}
