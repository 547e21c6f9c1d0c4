/*
 * Finds the english, catalan and spanish rows in the fragment's view, stores them in its fields,
 * and nulls them again on unbind. Each lookup is required, so a layout missing any of the three
 * ids fails at bind time instead of leaving a field null.
 */
package com.jalnonix.core.ui.fragments;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.v2msoft.jalnonix.R;

public class ChangeLanguageFragment_ViewBinding implements Unbinder {
    private ChangeLanguageFragment target;

    public ChangeLanguageFragment_ViewBinding(ChangeLanguageFragment target, View source) {
        this.target = target;

        target.english = Utils.findRequiredViewAsType(source, R.id.english, "field 'english'", RelativeLayout.class);
        target.catalan = Utils.findRequiredViewAsType(source, R.id.catalan, "field 'catalan'", RelativeLayout.class);
        target.spanish = Utils.findRequiredViewAsType(source, R.id.spanish, "field 'spanish'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        ChangeLanguageFragment target = this.target;
        // unbind can run only once for each binding; a second call throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.english = null;
        target.catalan = null;
        target.spanish = null;
    }
}
