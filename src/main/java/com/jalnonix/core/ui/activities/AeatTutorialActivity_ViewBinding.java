/*
 * Binds AeatTutorialActivity's three required views: the constructor looks each one up by id in
 * the given root and assigns it to the activity's field. unbind clears those fields and the stored
 * activity reference, and a second call throws.
 */
package com.jalnonix.core.ui.activities;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalnonix.core.ui.views.JalnonixViewpager;
import com.v2msoft.jalnonix.R;
import com.viewpagerindicator.CirclePageIndicator;

public class AeatTutorialActivity_ViewBinding implements Unbinder {
    private AeatTutorialActivity activity;

    public AeatTutorialActivity_ViewBinding(AeatTutorialActivity activity, View view) {
        this.activity = activity;

        // findRequiredViewAsType throws when the id is missing or the view has another type, and
        // its error message uses the quoted field description.
        activity.toolbar         = Utils.findRequiredViewAsType(view, R.id.toolbar, "field 'toolbar'",
                                                                               Toolbar.class);
        activity.viewPager       =
            Utils.findRequiredViewAsType(view, R.id.viewpager, "field 'viewPager'",
                  JalnonixViewpager.class);
        activity.circlePageIndicator =
            Utils.findRequiredViewAsType(view, R.id.circlepageindicator, "field 'circlePageIndicator'",
                  CirclePageIndicator.class);
    }

    @Override
    public void unbind() {
        AeatTutorialActivity activity = this.activity;
        // The first unbind nulls this reference, so any later call fails here.
        if (activity == null) throw new IllegalStateException("Bindings already cleared.");
        this.activity = null;

        activity.toolbar = null;
        activity.viewPager = null;
        activity.circlePageIndicator = null;
    }
}
