/*
 * Shows a tree of ExpandableNode items as a flat RecyclerView list, in which an expanded node's
 * children sit directly after it in nodes. The constructor installs a LinearLayoutManager and
 * attaches the adapter to the given RecyclerView, so subclasses supply view-holder creation and
 * bindNode. Each bound row gets a click listener that calls toggleAt. Expanding splices a node's
 * children in, and collapsing removes them after first collapsing any expanded descendants.
 */
package com.jalnonix.core.adapters.recycler;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalnonix.core.adapters.recycler.node.ExpandableNode;

import java.util.ArrayList;
import java.util.List;

public abstract class ExpandableAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    /**
     * Visible rows in display order; an index here equals the adapter position.
     */
    protected List<ExpandableNode<T>> nodes = new ArrayList<>();

    public ExpandableAdapter(RecyclerView recycler) {
        if (recycler == null) {
            throw new IllegalArgumentException("recycler cannot be null");
        }

        recycler.setLayoutManager(new LinearLayoutManager(recycler.getContext()));

        recycler.setAdapter(this);
    }

    private void onItemClick(int position, View view) {
        this.toggleAt(view, position);
    }

    private void collapseAt(int position) {
        if (position > nodes.size() - 1) {
            return;
        }

        ExpandableNode<T> node = nodes.get(position);

        if (!node.isExpanded()) {
            return;
        }

        node.collapse();

        nodes.set(position, node);

        notifyItemChanged(position);

        // Counts the direct children still to remove. Example: P at 2 followed by A, A1, B with A
        // expanded; the first pass removes A1 recursively and then A, and the second pass removes
        // B.
        int childPosition = position + node.getChildCount();

        // Collapse nested children first, then drop them from the flat list
        while (childPosition > position) {
            collapseAt(position + 1);

            nodes.remove(position + 1);

            childPosition--;
        }

        notifyItemRangeRemoved(position + 1, node.getChildCount());

        // Rows after the removed block have shifted up, so they are rebound; their click listeners
        // captured old positions in onBindViewHolder.
        notifyItemRangeChanged(position + 1, nodes.size() - position - 1);
    }

    /**
     * Has no bounds check of its own; toggleAt validates the index before calling it. Only the
     * node's direct children are inserted.
     */
    protected void expandAt(int position) {
        ExpandableNode<T> node = nodes.get(position);
        if (node.isExpanded()) {
            return;
        }

        node.expand();

        nodes.set(position, node);

        notifyItemChanged(position);

        int childPosition = position + node.getChildCount();

        nodes.addAll(position + 1, node.getChildren());

        notifyItemRangeInserted(position + 1, node.getChildCount());

        // childPosition is the index of the last inserted child. Expanding position 2 with three
        // children inserts rows 3 to 5, then rebinds from row 6 to the end so the shifted rows get
        // fresh click positions.
        notifyItemRangeChanged(childPosition + 1, nodes.size() - childPosition - 1);
    }

    public ExpandableNode<T> getNode(int position) {
        return nodes.get(position);
    }

    public abstract void bindNode(VH holder, int position, int level, ExpandableNode<T> node);

    public void toggleAt(View view, int position) {
        if (position >= nodes.size()) {
            return;
        }

        ExpandableNode<T> node = nodes.get(position);
        if (!node.isExpandable()) {
            return;
        }

        if (node.isExpanded()) {
            collapseAt(position);
        } else {
            expandAt(position);
        }
    }

    /**
     * Copies the given elements into the internal list, then redraws every row.
     */
    public void setNodes(List<ExpandableNode<T>> nodes) {
        this.nodes.clear();
        this.nodes.addAll(nodes);
        refresh();
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return nodes.size();
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        ExpandableNode<T> node = nodes.get(position);

        // The lambda captures this bind's position, which is why expand and collapse rebind every
        // row they shift.
        holder.itemView.setOnClickListener(view -> onItemClick(position, view));

        // Passes getItemViewType as the level, which is 0 unless a subclass overrides it;
        // node.getLevel() is not consulted here.
        bindNode(holder, position, this.getItemViewType(position), node);
    }
}
