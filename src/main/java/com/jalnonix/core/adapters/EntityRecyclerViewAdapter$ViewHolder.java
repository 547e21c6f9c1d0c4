/*
 * Declares a RecyclerView holder whose only constructor passes a null item view upward.
 */
package com.jalnonix.core.adapters;

import androidx.recyclerview.widget.RecyclerView;

class EntityRecyclerViewAdapter$ViewHolder extends RecyclerView.ViewHolder {

  protected EntityRecyclerViewAdapter$ViewHolder() {
    super(null);
  }
}
