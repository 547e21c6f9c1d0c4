/*
 * Tree-node contract that ExpandableAdapter flattens into rows: expansion state, level, children
 * and payload.
 */
package com.jalnonix.core.adapters.recycler.node;

import java.util.List;

public interface ExpandableNode<T> {

    boolean isExpanded();

    boolean isExpandable();

    void collapse();

    void expand();

    int getLevel();

    List<ExpandableNode<T>> getChildren();

    int getChildCount();

    T getValue();

}
