package com.jalnonix.core.adapters;

import androidx.recyclerview.widget.RecyclerView;

class DialogItemRadioButtonAdapter$ViewHolder<T> extends RecyclerView.ViewHolder {

  /**
   * RecyclerView.ViewHolder rejects a null itemView, so this constructor always throws.
   */
  protected DialogItemRadioButtonAdapter$ViewHolder() {
    super(null);
  }
}
