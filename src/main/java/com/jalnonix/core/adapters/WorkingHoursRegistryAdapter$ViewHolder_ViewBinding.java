/*
 * Links each view field of the working-hours row holder to its view in the row layout, and
 * releases them again. The constructor looks up every id, taking the two dividers as plain View.
 * Each lookup fails if its id is missing from the row. unbind sets every field to null and can run
 * only once; a second call throws IllegalStateException because the holder reference is already
 * cleared.
 */
package com.jalnonix.core.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.v2msoft.jalnonix.R;

public class WorkingHoursRegistryAdapter$ViewHolder_ViewBinding implements Unbinder {
  private WorkingHoursRegistryAdapter.ViewHolder holder;

  public WorkingHoursRegistryAdapter$ViewHolder_ViewBinding(WorkingHoursRegistryAdapter.ViewHolder target,
      View source) {
    this.holder = target;
    target.description = Utils.findRequiredViewAsType(source, R.id.description, "field 'description'", TextView.class);
    target.secondaryBlock = Utils.findRequiredViewAsType(source, R.id.secondaryBlock, "field 'secondaryBlock'", TableLayout.class);
    target.entrydate = Utils.findRequiredViewAsType(source, R.id.entrydate, "field 'entrydate'", TextView.class);
    // Ids and field names differ here: the time id fills totaltime, and iv_arrow_right below fills
    // arrowRightImage.
    target.totaltime = Utils.findRequiredViewAsType(source, R.id.time, "field 'totaltime'", TextView.class);
    target.status = Utils.findRequiredViewAsType(source, R.id.status, "field 'status'", TextView.class);
    target.hourIn = Utils.findRequiredViewAsType(source, R.id.hourIn, "field 'hourIn'", TextView.class);
    target.hourOut = Utils.findRequiredViewAsType(source, R.id.hourOut, "field 'hourOut'", TextView.class);
    target.hourOutImage = Utils.findRequiredViewAsType(source, R.id.hourOutImage, "field 'hourOutImage'", ImageView.class);
    target.arrowRightImage = Utils.findRequiredViewAsType(source, R.id.iv_arrow_right, "field 'arrowRightImage'", ImageView.class);
    target.dividerSecondLine1 = Utils.findRequiredView(source, R.id.dividerSecondLine1, "field 'dividerSecondLine1'");
    target.dividerSecondLine2 = Utils.findRequiredView(source, R.id.dividerSecondLine2, "field 'dividerSecondLine2'");
  }

  @Override
  public void unbind() {
    WorkingHoursRegistryAdapter.ViewHolder target = this.holder;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.holder = null;

    target.description = null;
    target.secondaryBlock = null;
    target.entrydate = null;
    target.totaltime = null;
    target.status = null;
    target.hourIn = null;
    target.hourOut = null;
    target.hourOutImage = null;
    target.arrowRightImage = null;
    target.dividerSecondLine1 = null;
    target.dividerSecondLine2 = null;
  }
}
