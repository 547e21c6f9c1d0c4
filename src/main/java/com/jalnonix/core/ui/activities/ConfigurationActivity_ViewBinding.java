/*
 * Binds ConfigurationActivity's toolbar and content container to views found by id under the given
 * root, failing if either is missing or has the wrong type; unbind clears both fields and may run
 * only once.
 */
package com.jalnonix.core.ui.activities;

import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.v2msoft.jalnonix.R;

public class ConfigurationActivity_ViewBinding implements Unbinder {
    private ConfigurationActivity target;

    public ConfigurationActivity_ViewBinding(ConfigurationActivity target, View view) {
        this.target = target;
        target.toolbar = Utils.findRequiredViewAsType(view, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.content = Utils.findRequiredViewAsType(view, R.id.activity_content, "field 'content'", FrameLayout.class);
    }

    @Override
    public void unbind() {
        ConfigurationActivity target = this.target;
        // A second unbind call throws here because target was already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbar = null;
        target.content = null;
    }
}
