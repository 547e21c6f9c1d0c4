package com.jalnonix.core.ui.activities;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.b.c_2;

import com.jalnonix.core.ui.views.JalnonixViewpager;
import com.v2msoft.jalnonix.R;
import com.viewpagerindicator.CirclePageIndicator;

public class AeatTutorialActivity_ViewBinding implements Unbinder {
    private AeatTutorialActivity activity;

    public AeatTutorialActivity_ViewBinding(AeatTutorialActivity activity, View view) {
        this.activity = activity;

        activity.toolbar         = c_2.d(view, R.id.toolbar, "field 'toolbar'",
                                                                               Toolbar.class);
        activity.viewPager       =
            c_2.d(view, R.id.viewpager, "field 'viewPager'",
                  JalnonixViewpager.class);
        activity.circlePageIndicator =
            c_2.d(view, R.id.circlepageindicator, "field 'circlePageIndicator'",
                  CirclePageIndicator.class);
    }
}
