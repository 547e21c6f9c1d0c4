/*
 * Base for RecyclerView list adapters that diff the lists they are given and pass row clicks on.
 * Subclasses create the view holders and fill them in onBindItem. onBindViewHolder adds two hooks
 * around that step. The click listener stored here goes to every bind, and binding the last
 * position fires the last-item listener first.
 */
package com.jalnonix.core.adapters;

import android.view.View;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class ClickableListAdapter<T, K extends ClickableListAdapter.BaseViewHolder> extends ListAdapter<T, K> {

    private OnItemClickListener<T> itemClickListener;
    private OnLastItemListener lastItemListener;

    public ClickableListAdapter(DiffUtil.ItemCallback<T> diffCallback) {
        // Starts with an empty list, so getItemCount is 0 until a list is submitted.
        this(diffCallback, new ArrayList<>());
    }

    public ClickableListAdapter(DiffUtil.ItemCallback<T> diffCallback, List<T> list) {
        super(diffCallback);
        this.submitList(list);
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        // Fires every time the last row is bound, including rebinds after scrolling back, so the
        // listener can run more than once for the same end of list.
        if (position == this.getItemCount() - 1 && lastItemListener != null) {
            timber.log.Timber.d("List reached the end");
            lastItemListener.onLastItemReached();
        }
        // The click listener is read at bind time, so a listener set later reaches only rows bound
        // after that.
        onBindItem(holder, getItem(position), itemClickListener);
    }

    public abstract void onBindItem(K holder, T item, OnItemClickListener<T> itemClickListener);

    public interface OnItemClickListener<T> {
        void onItemClick(T item, View view);
    }

    public interface OnLastItemListener {
        void onLastItemReached();
    }

    public void setLastItemListener(OnLastItemListener lastItemListener) {
        this.lastItemListener = lastItemListener;
    }

    public void setItemClickListener(OnItemClickListener<T> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public static abstract class BaseViewHolder<T> extends RecyclerView.ViewHolder {

        public BaseViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * The click handler captures this item and listener. A null listener makes clicks do
         * nothing, and rebinding replaces the previous handler.
         */
        public void bindClickListener(T item, OnItemClickListener<T> listener) {
            this.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onItemClick(item, view);
                    }
                }
            });
        }
    }
}
