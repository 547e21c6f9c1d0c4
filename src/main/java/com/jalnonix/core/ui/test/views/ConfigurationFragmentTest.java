package com.jalnonix.core.ui.test.views;

import butterknife.OnClick;

import com.jalnonix.core.ui.activities.ConfigurationActivity;
import com.jalnonix.core.ui.fragments.ConfigurationFragment;

public class ConfigurationFragmentTest  extends ConfigurationFragment {

	@OnClick
	void onCambiarIdiomaClick() {
		if (d9_2() != null && d9_2() instanceof ConfigurationActivity) {
			((ConfigurationActivity) d9_2()).replaceContentFragment(new LanguageChangeFragment(), "CHANGE_LANGUAGE");
		} else {
			showFragmentInHost(new LanguageChangeFragment(), "CHANGE_LANGUAGE");
		}
	}
}
