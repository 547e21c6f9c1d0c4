/*
 * Plain ExpandableNode holding a value, a fixed level and a mutable list of child nodes, starting
 * collapsed. A node counts as expandable only while it has at least one child. getChildren returns
 * the live list, so ExpandableAdapter inserts these same child objects into its rows. Subclasses
 * attach children through setChildren.
 */
package com.jalnonix.core.adapters.recycler.node;

import java.util.ArrayList;
import java.util.List;

public class BaseExpandableNode<T> implements ExpandableNode<T> {

    private T value;

    private List<ExpandableNode<T>> children;

    private boolean expanded = false;

    private int level;

    public BaseExpandableNode(int level, T value) {
        this.level = level;
        this.value = value;
        children = new ArrayList<>();
    }

    @Override
    public boolean isExpanded() {
        return expanded;
    }

    @Override
    public boolean isExpandable() {
        return (children.size() != 0);
    }

    @Override
    public void collapse() {
        expanded = false;
    }

    @Override
    public void expand() {
        expanded = true;
    }

    @Override
    public int getLevel() {
        return level;
    }

    @Override
    public List<ExpandableNode<T>> getChildren() {
        return children;
    }

    @Override
    public int getChildCount() {
        return children.size();
    }

    @Override
    public T getValue() {
        return value;
    }

    protected void setChildren(List<ExpandableNode<T>> children) {
        this.children = children;
    }
}
