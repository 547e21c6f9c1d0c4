/*
 * Links WorkingHoursRegistryFragment's eight view fields to views in an inflated layout by id, and
 * releases them on unbind. The constructor looks up each id in the source view and assigns it with
 * its type checked. unbind clears the same eight fields and the stored target.
 */
package com.jalnonix.core.ui.fragments.workingregistry;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.v2msoft.jalnonix.R;

public class WorkingHoursRegistryFragment_ViewBinding implements Unbinder {
    private WorkingHoursRegistryFragment target;

    public WorkingHoursRegistryFragment_ViewBinding(WorkingHoursRegistryFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws when the id is missing or the view has another type, and
        // its message names the field given here.
        target.userAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'userAvatar'", ImageView.class);
        target.userEmail = Utils.findRequiredViewAsType(source, R.id.email, "field 'userEmail'", TextView.class);
        target.entriesList = Utils.findRequiredViewAsType(source, R.id.entriesList, "field 'entriesList'", RecyclerView.class);
        target.entriesLoading = Utils.findRequiredViewAsType(source, R.id.entriesLoading, "field 'entriesLoading'", ProgressBar.class);
        target.hoursWorked = Utils.findRequiredViewAsType(source, R.id.hoursWorked, "field 'hoursWorked'", TextView.class);
        target.minutesWorked = Utils.findRequiredViewAsType(source, R.id.minutesWorked, "field 'minutesWorked'", TextView.class);
        target.btn_main = Utils.findRequiredViewAsType(source, R.id.btn_main, "field 'btn_main'", Button.class);
        target.layout_workinghours = Utils.findRequiredViewAsType(source, R.id.layout_workinghours, "field 'layout_workinghours'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        WorkingHoursRegistryFragment target = this.target;
        // The target is cleared on the first call, so calling unbind a second time throws instead
        // of running again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.userAvatar = null;
        target.userEmail = null;
        target.entriesList = null;
        target.entriesLoading = null;
        target.hoursWorked = null;
        target.minutesWorked = null;
        target.btn_main = null;
        target.layout_workinghours = null;
    }
}
