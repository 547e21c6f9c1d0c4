/*
 * Shows ListItem entries as image thumbnails in a RecyclerView, with each item's title used as a
 * local file path. ClickableListAdapter drives binding through onBindItem. The holder loads the
 * file with the shared Picasso instance, then marks selection with a border and a tinted number
 * badge. The badge number is the row's one-based adapter position, not a value stored on the item.
 */
package com.jalnonix.core.adapters;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DiffUtil;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalnonix.core.data.ListItem;
import com.jalnonix.core.imaging.PicassoHolder;
import com.v2msoft.jalnonix.R;

public class ImageThumbnailAdapter extends ClickableListAdapter<ListItem, ImageThumbnailAdapter.ImageThumbnailViewHolder> {

    private static DiffUtil.ItemCallback<ListItem> diffCallback = new DiffUtil.ItemCallback<ListItem>() {
        @Override
        public boolean areItemsTheSame(ListItem oldItem, ListItem newItem) {
            return oldItem.equals(newItem);
        }

        @Override
        public boolean areContentsTheSame(ListItem oldItem, ListItem newItem) {
            // Contents count as equal when the titles, which are the image paths, match; a null
            // title on the old item would throw here.
            return oldItem.getTitle().equals(newItem.getTitle());
        }
    };

    public ImageThumbnailAdapter() {
        super(diffCallback);
    }

    @Override
    public void onBindItem(ImageThumbnailAdapter.ImageThumbnailViewHolder holder, ListItem item, OnItemClickListener<ListItem> itemClickListener) {
        holder.bind(item, itemClickListener);
    }

    @Override
    public ImageThumbnailAdapter.ImageThumbnailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_image_thumbnail, parent, false);
        return new ImageThumbnailViewHolder(v);
    }

    /**
     * An inner, non-static class, so each holder keeps a reference to its enclosing adapter.
     */
    class ImageThumbnailViewHolder extends ClickableListAdapter.BaseViewHolder<ListItem> {

        @BindView(R.id.image_preview)
        ImageView imageView;
        @BindView(R.id.border_preview)
        View borderView;
        @BindView(R.id.index_preview)
        TextView indexTextView;
        @BindView(R.id.index_background)
        View indexBackground;

        ImageThumbnailViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        public void bind(final ListItem item, final OnItemClickListener<ListItem> itemClickListener) {
            super.bindClickListener(item, itemClickListener);

            PicassoHolder.getPicasso()
                    .load("file://" + item.getTitle())
                    .resize(180, 240)
                    .into(imageView);

            // INVISIBLE rather than GONE keeps the border's space reserved in the layout in both
            // states.
            borderView.setVisibility(item.isSelected() ? View.VISIBLE : View.INVISIBLE);
            // getAdapterPosition is zero-based, so the first thumbnail shows 1; the number
            // reflects the position at bind time.
            indexTextView.setText(String.valueOf(getAdapterPosition() + 1));
            // SRC_IN keeps the background drawable's shape and replaces its color: the main color
            // with white text when selected, white with black text otherwise. Both branches set
            // both values because holders are recycled.
            if (item.isSelected()) {
                indexBackground.getBackground().setColorFilter(new PorterDuffColorFilter(indexBackground.getContext().getResources().getColor(R.color.app_main_color), PorterDuff.Mode.SRC_IN));
                indexTextView.setTextColor(Color.WHITE);
            } else {
                indexBackground.getBackground().setColorFilter(new PorterDuffColorFilter(indexBackground.getContext().getResources().getColor(R.color.white), PorterDuff.Mode.SRC_IN));
                indexTextView.setTextColor(indexBackground.getContext().getResources().getColor(R.color.black));
            }
        }
    }
}
