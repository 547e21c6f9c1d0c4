/*
 * Wraps a FamilyItem tree in expandable nodes, one node per item, recursing into children so each
 * child's level is its parent's level plus one.
 */
package com.jalnonix.core.ui.fragments.catalogo.products.adapter;

import com.jalnonix.core.adapters.recycler.node.BaseExpandableNode;
import com.jalnonix.core.adapters.recycler.node.ExpandableNode;

import java.util.ArrayList;
import java.util.List;

public class FamilyTreeNode extends BaseExpandableNode<FamilyItem> {
    public FamilyTreeNode(int level, FamilyItem value) {
        super(level, value);
        List<FamilyItem> children = value.getChildren();
        // A null child list is treated as empty, so that item becomes a node with no children.
        if (children == null) {
            children = new ArrayList<>();
        }
        List<ExpandableNode<FamilyItem>> list = new ArrayList<>();
        for (FamilyItem item : children) {
            // Null entries in the child list are skipped rather than turned into nodes.
            if (item != null) {
                list.add(new FamilyTreeNode(level+1,item));
            }
        }
        setChildren(list);
    }
}
