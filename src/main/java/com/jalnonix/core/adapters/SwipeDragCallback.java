/*
 * Lets the user reorder invoice-line rows up and down with ItemTouchHelper and reports each step
 * to an ItemTouchListener. Every move passes a from/target pair to onItemMoved. When a drag starts
 * on an InvoiceLineAdapter row, onItemSelected is called. When that row is released, onItemClear
 * is called. Rows of any other holder type still report moves but never selection or release.
 */
package com.jalnonix.core.adapters;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

public class SwipeDragCallback extends ItemTouchHelper.Callback {

    private final ItemTouchListener listener;

    public SwipeDragCallback(ItemTouchListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return true;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        // With long-press drag off, a drag starts only when ItemTouchHelper.startDrag is called
        // for a row.
        return false;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        final int DRAG = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        // No swipe directions are given, so swipes never happen even though isItemViewSwipeEnabled
        // returns true.
        final int SWIPE = 0;
        return ItemTouchHelper.Callback.makeMovementFlags(DRAG, SWIPE);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // Either position can be RecyclerView.NO_POSITION (-1) if the row is being removed.
        // Returning true makes ItemTouchHelper treat the move as done.
        listener.onItemMoved(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {

    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // Only invoice-line rows are reported when they are released.
        if (viewHolder instanceof InvoiceLineAdapter.ViewHolder) {
            InvoiceLineAdapter.ViewHolder itemViewHolder = (InvoiceLineAdapter.ViewHolder) viewHolder;
            listener.onItemClear(itemViewHolder);
        }
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // The idle state arrives when the gesture ends, and clearView handles release. So only the
        // start of a drag reaches onItemSelected.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            // check if the selected item is an invoice line one
            if (viewHolder instanceof InvoiceLineAdapter.ViewHolder) {
                InvoiceLineAdapter.ViewHolder itemViewHolder = (InvoiceLineAdapter.ViewHolder) viewHolder;
                listener.onItemSelected(itemViewHolder);
            }
        }

        super.onSelectedChanged(viewHolder, actionState);
    }

    public interface ItemTouchListener {
        void onItemSelected(InvoiceLineAdapter.ViewHolder viewHolder);

        void onItemClear(InvoiceLineAdapter.ViewHolder viewHolder);

        void onItemMoved(int from, int target);
    }
}
