package com.jalnonix.core.adapters;

import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.v2msoft.jalnonix.R;

/**
 * If the layout lacks the view, the lookup throws first. Otherwise construction and unbind both
 * raise NullPointerException.
 */
public class EntityRecyclerViewAdapter$ViewHolder_ViewBinding implements Unbinder {
  public EntityRecyclerViewAdapter$ViewHolder_ViewBinding(EntityRecyclerViewAdapter$ViewHolder target,
      View source) {
    // The holder keeps no field for this view, so binding always fails after the lookup.
    ViewGroup entityInformationLayout = Utils.findRequiredViewAsType(source, R.id.layout_entity_information, "field 'entityInformationLayout'", ViewGroup.class);
    throw null;
  }

  @Override
  public void unbind() {
    throw null;
  }
}
