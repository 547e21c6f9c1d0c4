/*
 * Attaches the seven views of an entity row to EntityAdapter.ViewHolder for ButterKnife, and
 * detaches them again. The constructor finds each view by resource id, casts it to the field's
 * type and stores it, throwing if a view is missing or of another type. unbind nulls the same
 * fields and its own holder reference.
 */
package com.jalnonix.core.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.v2msoft.jalnonix.R;

public class EntityAdapter$ViewHolder_ViewBinding implements Unbinder {
  private EntityAdapter.ViewHolder target;

  public EntityAdapter$ViewHolder_ViewBinding(EntityAdapter.ViewHolder target, View source) {
    this.target = target;

    // The information block is taken as a ViewGroup because the adapter passes it to click
    // listeners as the shared view.
    target.entityInformationLayout = Utils.findRequiredViewAsType(source, R.id.layout_entity_information, "field 'entityInformationLayout'", ViewGroup.class);
    target.entityIconTextView = Utils.findRequiredViewAsType(source, R.id.tv_entity_icon, "field 'entityIconTextView'", TextView.class);
    target.entityTitleTextView = Utils.findRequiredViewAsType(source, R.id.tv_entity_title, "field 'entityTitleTextView'", TextView.class);
    target.entitySubtitleTextView = Utils.findRequiredViewAsType(source, R.id.tv_entity_subtitle, "field 'entitySubtitleTextView'", TextView.class);
    target.entityDiscountPercentageTextView = Utils.findRequiredViewAsType(source, R.id.tv_entity_discount_percentage, "field 'entityDiscountPercentageTextView'", TextView.class);
    target.entityEmailTextView = Utils.findRequiredViewAsType(source, R.id.tv_entity_email, "field 'entityEmailTextView'", TextView.class);
    target.arrowImageView = Utils.findRequiredViewAsType(source, R.id.iv_arrow_right, "field 'arrowImageView'", ImageView.class);
  }

  @Override
  public void unbind() {
    EntityAdapter.ViewHolder target = this.target;
    // A repeat unbind throws here, since the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.entityInformationLayout = null;
    target.entityIconTextView = null;
    target.entityTitleTextView = null;
    target.entitySubtitleTextView = null;
    target.entityDiscountPercentageTextView = null;
    target.entityEmailTextView = null;
    target.arrowImageView = null;
  }
}
