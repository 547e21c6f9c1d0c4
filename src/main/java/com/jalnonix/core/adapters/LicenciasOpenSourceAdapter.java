/*
 * Lists license items as one plain text row per item on top of ClickableListAdapter. A DiffUtil
 * callback tells the base adapter how old and new items compare, and onCreateViewHolder inflates
 * the platform's one-line layout. onBindItem passes the item and click listener to the holder,
 * which wires the click through the base holder and shows the description.
 */
package com.jalnonix.core.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.DiffUtil;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalnonix.core.ui.fragments.configuration.licencias.model.LicenseItem;

public class LicenciasOpenSourceAdapter extends ClickableListAdapter<LicenseItem, LicenciasOpenSourceAdapter.LicenciasOpenSourceVH> {

  /**
   * Two items count as the same entry when their getSeats values are equal, and as unchanged when
   * equals holds. Both answers decide how DiffUtil applies a list update.
   */
  private static DiffUtil.ItemCallback<LicenseItem> diffCallback = new DiffUtil.ItemCallback<LicenseItem>() {
    @Override
    public boolean areContentsTheSame(LicenseItem oldItem, LicenseItem newItem) {
      return oldItem.equals(newItem);
    }

    @Override
    public boolean areItemsTheSame(LicenseItem oldItem, LicenseItem newItem) {
      return oldItem.getSeats() == newItem.getSeats();
    }
  };

  public LicenciasOpenSourceAdapter() {
    super(diffCallback);
  }

  @Override
  public LicenciasOpenSourceVH onCreateViewHolder(ViewGroup parent, int viewType) {
    Context context = parent.getContext();
    LayoutInflater inflater = LayoutInflater.from(context);
    int layout = android.R.layout.simple_list_item_1;
    View view = inflater.inflate(layout, parent, false);
    return new LicenciasOpenSourceVH(view);
  }

  @Override
  public void onBindItem(LicenciasOpenSourceVH holder, LicenseItem item,
                       ClickableListAdapter.OnItemClickListener<LicenseItem> listener) {
    holder.bindLicense(item, listener);
  }

  class LicenciasOpenSourceVH extends ClickableListAdapter.BaseViewHolder<LicenseItem> {
    @BindView(android.R.id.text1)
    TextView text1;

    LicenciasOpenSourceVH(View view) {
      super(view);
      ButterKnife.bind(this, view);
    }

    public void bindLicense(LicenseItem item, OnItemClickListener<LicenseItem> listener) {
      // The base holder wires the click before the text is filled.
      super.bindClickListener(item, listener);
      text1.setText(item.getDescription());
    }
  }
}
