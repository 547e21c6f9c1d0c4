/*
 * Finds AeatTutorialFragment's button and text view in the inflated view and clears them again on
 * unbind. Both lookups are optional, so a layout without either id leaves that field null, which
 * is why the fragment null-checks them.
 */
package com.jalnonix.core.ui.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.v2msoft.jalnonix.R;

public class AeatTutorialFragment_ViewBinding implements Unbinder {
    private AeatTutorialFragment target;

    public AeatTutorialFragment_ViewBinding(AeatTutorialFragment target, View source) {
        this.target = target;

        target.button = Utils.findOptionalViewAsType(source, R.id.bottom_button, "field 'button'", Button.class);
        target.textView = Utils.findOptionalViewAsType(source, R.id.text1, "field 'textView'", TextView.class);
    }

    @Override
    public void unbind() {
        AeatTutorialFragment target = this.target;
        // unbind can run only once for each binding; a second call throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.button = null;
        target.textView = null;
    }
}
