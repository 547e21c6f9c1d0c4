/*
 * Holds one product family as a tree item: a name, an id, a code and a list of child families.
 * Each setter except setLevel returns the same object, so calls can be chained. The children list
 * starts empty, but setChildren accepts any list, including null.
 */
package com.jalnonix.core.ui.fragments.catalogo.products.adapter;

import java.util.ArrayList;
import java.util.List;

public class FamilyItem{

    private List<FamilyItem> children = new ArrayList<>();
    private String name;
    private long id;

    private long code;

    private int level;

    public List<FamilyItem> getChildren() {
        return children;
    }

    public String getName() {
        return name;
    }

    public long getId() {
        return id;
    }

    public long getCode() {
        return code;
    }

    public FamilyItem setChildren(List<FamilyItem> children) {
        this.children = children;
        return this;
    }

    public FamilyItem setName(String name) {
        this.name = name;
        return this;
    }

    public FamilyItem setId(long id) {
        this.id = id;
        return this;
    }

    public FamilyItem setCode(long code) {
        this.code = code;
        return this;
    }

    /**
     * Unlike the other setters, this one returns nothing, so it cannot end a chain of setter
     * calls.
     */
    public void setLevel(int level) {
        this.level = level;
    }

}
