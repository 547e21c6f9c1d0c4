/*
 * Displays an expandable tree of FamilyItem values in a RecyclerView. Expandable nodes and the
 * item with id -1 use the parent row; the id -1 row hides its edit and delete buttons. Other nodes
 * use the child row. Rows are indented by level, get alternating backgrounds by position, and show
 * a single highlighted selection. Tapping a row's add, edit or delete image runs toggleAt, which
 * moves the highlight and reports the family to the listener before the holder's own callback.
 * When a nonzero selectedId is set, refresh expands nodes in display order until that id is
 * reached, highlights it, reports it, and then clears selectedId.
 */
package com.jalnonix.core.ui.fragments.catalogo.products.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jalnonix.core.adapters.recycler.ExpandableAdapter;
import com.jalnonix.core.adapters.recycler.node.ExpandableNode;
import com.jalnonix.core.ui.fragments.catalogo.products.callbacks.ProductFamilyListener;
import com.v2msoft.jalnonix.R;

import java.util.List;

public class NewCategoryFamiliyExpandableAdapter<T extends FamilyItem, VH extends RecyclerView.ViewHolder> extends ExpandableAdapter<T, VH> {
    /**
     * View-type codes returned by getItemViewType and switched on in onCreateViewHolder and
     * bindNode.
     */
    private final int childViewType = 1;
    private final int parentViewType = 2;
    private ProductFamilyListener listener;
    /**
     * Left padding in pixels per tree level; for example, with a 20px indent a node at level 2 is
     * padded 40px from the left.
     */
    private int levelIndent;
    private int topPadding;
    /**
     * Id of the family to preselect; 0 means none, and refresh resets it to 0 after one scan.
     */
    private long selectedId;
    /**
     * Running display position shared by the recursive calls of scanForSelection; refresh resets
     * it to 0 after each scan.
     */
    private int currentPosition = 0;
    /**
     * Position of the highlighted row; it stays NO_POSITION until a toggle or the scan sets it.
     */
    private int selectedPosition = RecyclerView.NO_POSITION;
    /**
     * Set when the scan reaches the preselected id, so the enclosing recursive loops stop.
     */
    private boolean selectionFound = false;

    public NewCategoryFamiliyExpandableAdapter(RecyclerView recyclerView, ProductFamilyListener listener, long selectedId) {
        super(recyclerView);
        // Both paddings are read once from dimension resources in pixels, so they do not change
        // while the adapter lives.
        levelIndent=recyclerView.getContext().getResources().getDimensionPixelSize(R.dimen.dimen_level_paddig_adapter);
        topPadding = recyclerView.getContext().getResources().getDimensionPixelSize(R.dimen.dimen_top_paddig_adapter);
        this.listener = listener;
        this.selectedId = selectedId;
    }

    @Override
    public VH onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Any view type other than these two leaves vh null; getItemViewType returns only these
        // two.
        VH vh = null;
        switch (viewType) {
            case parentViewType:
                View view = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.family_category_product_parent_row, viewGroup, false);
                vh = (VH) new ParentViewHolder(view, listener);
                break;
            case childViewType:
                view = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.family_category_product_child_row, viewGroup, false);
                vh = (VH) new ChildViewHolder(view, listener);
                break;
        }
        return vh;
    }

    @Override
    public int getItemViewType(int position) {
        // An expandable node always gets the parent row. A non-expandable node gets it only when
        // its id is -1; for example, a leaf with id 7 gets childViewType.
        boolean expandable = getNode(position).isExpandable();
        if (expandable) {
            return parentViewType;
        } else {
            return ((getNode(position).getValue().getId() == -1L)) ? parentViewType : childViewType;
        }
    }

    @Override
    public void bindNode(VH vh, int position, int viewType, ExpandableNode<T> node) {
        switch (viewType) {
            case parentViewType:
                ParentViewHolder parentViewHolder = (ParentViewHolder) vh;
                parentViewHolder.setName(node.getValue().getName());
                parentViewHolder.setExpanded(node.isExpanded());
                parentViewHolder.setItem(node.getValue());
                // The id -1 row keeps only the add image; setEditable(false) hides edit and
                // delete.
                if (node.getValue().getId() == -1L) {
                    parentViewHolder.setEditable(false);
                } else {
                    parentViewHolder.setEditable(true);
                }
                break;
            case childViewType:
                ChildViewHolder childViewHolder = (ChildViewHolder) vh;
                childViewHolder.setName(node.getValue().getName());
                childViewHolder.setItem(node.getValue());
                break;
        }
        // Left padding grows with depth; the right padding reuses topPadding and the bottom is 0.
        vh.itemView.setPadding(node.getLevel() * levelIndent, topPadding, topPadding, 0);


        // The highlight is recomputed on every bind from selectedPosition, so a recycled view does
        // not keep a stale selected state.
        vh.itemView.setSelected(selectedPosition == position);

    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        super.onBindViewHolder(holder, position);
        // The background is applied after the base binding and chosen by position parity, so
        // neighbouring rows alternate.
        applyRowBackground(holder.itemView, position);
    }

    @Override
    public void toggleAt(View v, int position) {
        super.toggleAt(v, position);

        // Order matters here: notifyItemChanged receives the old selected position before it is
        // overwritten, then receives the new one.
        this.notifyItemChanged(selectedPosition);
        selectedPosition = position;
        this.notifyItemChanged(selectedPosition);

        // The listener receives the family at the tapped position together with that position,
        // whereas scanForSelection reports -1 as the position.
        if (listener != null) {
            listener.onFamilyChildSelected((FamilyItem) getNode(position).getValue(), position);
        }

    }

    /**
     * Each button first calls toggleAt with getAdapterPosition(), which also moves the selection,
     * and then notifies the listener. Add reports onFamilyDeselected, edit reports
     * onFamilySelected, and delete reports onFamilyRemoved.
     */
    class ParentViewHolder extends RecyclerView.ViewHolder {
        private ProductFamilyListener listener;
        private FamilyItem item;

        public ParentViewHolder(View view, ProductFamilyListener listener) {
            super(view);
            this.listener = listener;
            ButterKnife.bind(this, view);
        }

        @BindView(R.id.textViewFamilia)
        TextView textViewFamilia;
        @BindView(R.id.imageViewParentIndicator)
        ImageView imageViewParentIndicator;
        @BindView(R.id.checkBoxParentIcon)
        CheckBox checkBoxParentIcon;
        @BindView(R.id.imageViewEdit)
        ImageView imageViewEdit;
        @BindView(R.id.imageViewDelete)
        ImageView imageViewDelete;
        @BindView(R.id.imageViewAdd)
        ImageView imageViewAdd;

        @OnClick(R.id.imageViewAdd)
        void onClickAddNewFamily(View v) {
            toggleAt(v, getAdapterPosition());
            if (listener != null) {
                listener.onFamilyDeselected(item);
            }
        }

        @OnClick(R.id.imageViewEdit)
        void onClickEditFamily(View v) {
            toggleAt(v, getAdapterPosition());
            if (listener != null) {
                listener.onFamilySelected(item);
            }
        }

        @OnClick(R.id.imageViewDelete)
        void onClickDeleteFamily(View v) {
            toggleAt(v, getAdapterPosition());
            if (listener != null) {
                listener.onFamilyRemoved(item);
            }
        }

        public void setItem(FamilyItem familyItem) {
            this.item = familyItem;
        }

        public void setEditable(boolean editable) {
            // The add image's params are edited in both branches and applied once at the end.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageViewAdd.getLayoutParams();
            if (editable) {
                imageViewDelete.setVisibility(View.VISIBLE);
                imageViewEdit.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams editParams = (RelativeLayout.LayoutParams) imageViewEdit.getLayoutParams();
                // When editable, the buttons line up as add, then edit, then delete, from left to
                // right.
                editParams.addRule(RelativeLayout.LEFT_OF, R.id.imageViewDelete);
                imageViewEdit.setLayoutParams(editParams);

                params.addRule(RelativeLayout.LEFT_OF, R.id.imageViewEdit);
                // ALIGN_PARENT_RIGHT must be removed because a recycled row may last have been
                // bound as non-editable.
                params.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            } else {
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                // LEFT_OF must be removed because a recycled row may last have been bound as
                // editable, which would otherwise keep add beside a hidden edit image.
                params.removeRule(RelativeLayout.LEFT_OF);

                imageViewDelete.setVisibility(View.GONE);
                imageViewEdit.setVisibility(View.GONE);
            }
            imageViewAdd.setLayoutParams(params);
        }

        public void setExpanded(boolean isExpanded) {
            // Any running animation is cleared first so a recycled row shows the current state at
            // once: 180 degrees when expanded and 0 when collapsed. The checkbox mirrors the same
            // state.
            imageViewParentIndicator.clearAnimation();
            imageViewParentIndicator.setAnimation(null);
            imageViewParentIndicator.setRotation(isExpanded ? 180 : 0);
            checkBoxParentIcon.setChecked(isExpanded);
        }


        public void setName(String name) {
            textViewFamilia.setText(name);
        }
    }

    /**
     * Only the name text is a bound field here. Add, edit and delete are click handlers bound by
     * id that behave like ParentViewHolder's: toggle at the holder's position, then report to the
     * listener.
     */
    class ChildViewHolder extends RecyclerView.ViewHolder {
        private ProductFamilyListener listener;
        private FamilyItem item;

        public ChildViewHolder(View view, ProductFamilyListener listener) {
            super(view);
            this.listener = listener;
            ButterKnife.bind(this, view);
        }

        @BindView(R.id.textViewFamilia)
        TextView textViewFamilia;


        public void setItem(FamilyItem familyItem) {
            this.item = familyItem;
        }


        @OnClick(R.id.imageViewAdd)
        void onClickAddNewFamily(View v) {
            toggleAt(v, getAdapterPosition());
            if (listener != null) {
                listener.onFamilyDeselected(item);
            }
        }

        @OnClick(R.id.imageViewEdit)
        void onClickEditFamily(View v) {
            toggleAt(v, getAdapterPosition());
            if (listener != null) {
                listener.onFamilySelected(item);
            }
        }

        @OnClick(R.id.imageViewDelete)
        void onClickDeleteFamily(View v) {
            toggleAt(v, getAdapterPosition());
            if (listener != null) {
                listener.onFamilyRemoved(item);
            }
        }


        public void setName(String name) {
            textViewFamilia.setText(name);
        }
    }

    private void applyRowBackground(View view, int position) {
        // Even positions get one selector and odd positions the other; for example, positions 0, 2
        // and 4 share a background.
        if (position % 2 == 0) {
            view.setBackground(view.getResources().getDrawable(R.drawable.row_new_category_family_pair_selector));
        } else {
            view.setBackground(view.getResources().getDrawable(R.drawable.row_new_category_family_unpair_selector));
        }
    }

    @Override
    public void refresh() {
        // With no preselection this is just the base refresh. Otherwise the scan runs in its
        // place, and the state below is reset so the scan runs once and any later refresh takes
        // the base path.
        if(this.selectedId == 0) {
            super.refresh();
        }else{
            scanForSelection(new java.util.ArrayList<>(this.nodes)); // a copy: expanding grows the shown list
            this.selectedId = 0;
            // Resetting the counter and the flag lets a later setSelectedId followed by refresh
            // scan again from the top.
            currentPosition = 0;
            selectionFound = false;
        }
    }

    /**
     * Takes effect on the next refresh call; a value of 0 keeps refresh on the base path.
     */
    public void setSelectedId(long selectedId) {
        this.selectedId = selectedId;
    }

    // Walks the tree in display order, expanding nodes until the one with the preselected id is reached.
    private void scanForSelection(List<ExpandableNode<T>> nodes) {

        for (ExpandableNode<T> itnd : nodes) {
            // On a match, currentPosition is this node's display position, because every node
            // visited before it was counted, including nodes inside subtrees already expanded.
            if (itnd.getValue().getId() == this.selectedId) {
                selectedPosition = currentPosition;
                if (listener != null) {
                    // Unlike toggleAt, this reports -1 as the position.
                    listener.onFamilyChildSelected((FamilyItem) getNode(selectedPosition).getValue(), -1);
                }
                selectionFound = true;


                return;
            } else {
                // Each node that does not match is expanded before moving on, and the counter
                // advances once per visited node. For example, with roots A (children A1, A2) and
                // B, a search for B expands A at 0, A1 at 1 and A2 at 2, and then B matches at 3.
                expandAt(currentPosition);
                currentPosition++;
                if(itnd.isExpandable()){
                    scanForSelection(itnd.getChildren());
                    // selectionFound carries the match out of the recursion, so each enclosing
                    // loop returns instead of expanding further siblings.
                    if (selectionFound) {
                        return;
                    }
                }
            }
        }

    }

}
