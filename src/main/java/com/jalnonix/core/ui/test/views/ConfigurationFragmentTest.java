/*
 * Adds a click handler to ConfigurationFragment that opens LanguageChangeFragment under the tag
 * "CHANGE_LANGUAGE".
 */
package com.jalnonix.core.ui.test.views;

import butterknife.OnClick;

import com.jalnonix.core.ui.activities.ConfigurationActivity;
import com.jalnonix.core.ui.fragments.ConfigurationFragment;

public class ConfigurationFragmentTest  extends ConfigurationFragment {

	@OnClick
	void onCambiarIdiomaClick() {
		// Inside a ConfigurationActivity the activity swaps its content fragment; anywhere else
		// the fragment goes through showFragmentInHost.
		if (getActivity() != null && getActivity() instanceof ConfigurationActivity) {
			((ConfigurationActivity) getActivity()).replaceContentFragment(new LanguageChangeFragment(), "CHANGE_LANGUAGE");
		} else {
			showFragmentInHost(new LanguageChangeFragment(), "CHANGE_LANGUAGE");
		}
	}
}
