package com.jalnonix.core.ui.test.views;

import android.content.Intent;

import com.jalnonix.core.ui.activities.MainActivity;
import com.jalnonix.core.ui.fragments.ChangeLanguageFragment;
import com.jalnonix.core.util.IntentFactory;
import com.v2msoft.jalnonix.R;

public class LanguageChangeFragment  extends ChangeLanguageFragment {
	@Override
	protected void restartAppAfterLanguageChange() {
		showMessage(N9(R.string.Idioma_modificado_correctamente));
		Intent mainActIntent = MainActivity.createIntent(k9());
		k9().startActivity(mainActIntent);
		startActivity(IntentFactory.createSplashIntent(d9_2()));
		d9_2().recreate();
	}
}
