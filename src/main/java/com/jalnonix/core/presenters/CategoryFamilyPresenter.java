/*
 * Loads the flat list of category families from ProductService and turns it into an expandable
 * tree with one root for the view, then lets the user create, rename, delete or pick a family.
 * loadCategories stores the list, and a new thread runs buildItems, which nests each family under
 * the family whose id equals its parent id, publishes rootItems and calls view.showFamilies.
 * selectItem records the row the user touched; updateCategory, deleteCategory, saveCategory and
 * onShowItem read that selection, so it must be set first. The create, update and delete callbacks
 * hide the progress indicator and either reselect a family by id or show the error text.
 */
package com.jalnonix.core.presenters;

import android.content.Context;

import com.jalnonix.core.adapters.recycler.node.ExpandableNode;
import com.jalnonix.core.api.models.ApiError;
import com.jalnonix.core.api.models.product.CategoryFamilyProduct;
import com.jalnonix.core.data.base.ProductFamilyView;
import com.jalnonix.core.service.ApiCallbacks;
import com.jalnonix.core.service.ProductService;
import com.jalnonix.core.ui.fragments.catalogo.products.adapter.FamilyItem;
import com.jalnonix.core.ui.fragments.catalogo.products.adapter.FamilyTreeNode;
import com.v2msoft.jalnonix.R;

import java.util.ArrayList;
import java.util.List;

public class CategoryFamilyPresenter extends BasePresenter<ProductFamilyView> {

    /**
     * Flat server list; childrenOf sets hasAdded on its entries while the tree is built, so those
     * flags live on these shared objects.
     */
    private List<CategoryFamilyProduct> families;
    /**
     * Stays null until buildItems finishes; then it holds a single FamilyTreeNode at level 0.
     */
    private List<ExpandableNode<FamilyItem>> rootItems;
    /**
     * Row last passed to selectItem; its code holds the parent id, and id -1 marks the synthetic
     * root.
     */
    private FamilyItem selectedItem;
    /**
     * Only stored by setParentId and returned by getParentId within this class.
     */
    private long parentId;

    /**
     * buildItems runs on this new thread, so rootItems is assigned and view.showFamilies is called
     * from it rather than from the callback's thread.
     */
    private void loadInBackground(final Context context) {
        final Thread thread = new Thread(() -> buildItems(context));
        thread.start();
    }

    /**
     * Replaces parent's children with fresh copies of data, each of which gets its own children by
     * looking them up again in families, and recurses down every level until childrenOf returns an
     * empty list.
     */
    private void addChildren(List<FamilyItem> data, FamilyItem parent) {

        List<FamilyItem> families = new ArrayList<>();

        for (FamilyItem item : data) {

            FamilyItem child = new FamilyItem().setName(item.getName()).setId(item.getId()).setCode(item.getCode());
            List<FamilyItem> next = childrenOf(item.getId());

            if (next.size() > 0) {
                child.setChildren(next);
            }

            families.add(child);
            // Set inside the loop on the same list object, so the parent holds every copy once the
            // loop ends; with empty data the parent's children are left unchanged.
            parent.setChildren(families);
            // Recursing with next replaces the children just set on child with copies that carry
            // their own subtrees.
            addChildren(next, child);
        }
    }

    /**
     * Linear scan of families for entries whose parent id equals id; each match is flagged as
     * added, which keeps it off the top level in buildItems. The new item's code is set to the
     * parent id, which updateCategory and saveCategory later read back as the parent.
     */
    private List<FamilyItem> childrenOf(long id) {

        List<FamilyItem> children = new ArrayList<>();

        for (CategoryFamilyProduct fam : this.families) {
            if (id == fam.getParentID()) {
                fam.setHasAdded(true);
                FamilyItem child = new FamilyItem().setName(fam.getName()).setId(fam.getId()).setCode(fam.getParentID());
                children.add(child);
            }
        }

        return children;
    }

    private void buildItems(Context context) {

        List<ExpandableNode<FamilyItem>> data = new ArrayList<>();

        // Synthetic root with id -1; createCategory sets no parent for a new family while this
        // root is selected, and saveCategory rejects it.
        FamilyItem parent = new FamilyItem().setName(context.getString(R.string.row_parent_dialog_familias)).setId(-1L);
        List<FamilyItem> children = new ArrayList<>();

        // A family is left out of the top level only if it was flagged before its own turn here,
        // which happens when a family earlier in the list is its parent or ancestor: with [A, B]
        // and B's parent id equal to A's id, A's pass flags B, so B appears only under A.
        for (CategoryFamilyProduct fam : this.families) {

            List<FamilyItem> subChildren = this.childrenOf(fam.getId());
            FamilyItem child = new FamilyItem().setName(fam.getName()).setId(fam.getId()).setCode(fam.getParentID());

            if (subChildren.size() > 0) {
                child.setChildren(subChildren);
                addChildren(subChildren, child);
            }

            // families already placed under a parent are not shown at the top level
            if (!fam.hasAdded()) {
                children.add(child);
            }
        }

        parent.setChildren(children);

        // The tree has one root node at level 0 that contains every top-level family.
        FamilyTreeNode rootNode = new FamilyTreeNode(0, parent);
        data.add(rootNode);

        this.rootItems = data;

        if (view != null) {
            view.showFamilies();
        }
    }

    /**
     * Hands the view the flat list, not the built tree, then navigates back.
     */
    public void showFamilies() {
        if (view != null) {
            view.notifyFamilies(this.families);
            view.goBack();
        }
    }

    /**
     * The parent id is set only when the selected family has a positive id; with nothing selected
     * or the root selected, no parent is set on the new family.
     */
    public void createCategory(String value) {

        CategoryFamilyProduct production = new CategoryFamilyProduct();
        production.setName(value);

        if (selectedItem != null && selectedItem.getId() > 0) {
            production.setParentID(selectedItem.getId());
        }

        if (view != null) {
            view.showProgressIndicator();
        }

        ProductService.createCategoryFamilyProduct(production, new ApiCallbacks.Callback<CategoryFamilyProduct>() {
            @Override
            public void onSuccess(CategoryFamilyProduct entity) {
                if (view != null) {
                    view.hideProgressIndicator();
                    // The view reselects using the id the server returned for the new family.
                    view.selectFamily(entity.getId());
                }
            }

            @Override
            public void onFailure(Throwable t, ApiError apiError) {
                if (view != null) {
                    view.hideProgressIndicator();
                }
                // Prefers the API error text and falls back to the throwable's message.
                String message = apiError != null ? apiError.getErrorMessage() : t.getMessage();
                if (view != null) view.showErrorDialog(message);
            }
        });
    }

    /**
     * selectedItem must be non-null here; its code supplies the parent id and its id names the
     * family being renamed.
     */
    public void updateCategory(String value) {

        if (view != null) {
            view.showProgressIndicator();
        }

        CategoryFamilyProduct production = new CategoryFamilyProduct();
        production.setParentID(selectedItem.getCode());
        production.setId(selectedItem.getId());
        production.setName(value);

        ProductService.updateCategoryFamilyProduct(production, new ApiCallbacks.Callback<CategoryFamilyProduct>() {
            @Override
            public void onSuccess(CategoryFamilyProduct entity) {
                if (view != null) {
                    view.hideProgressIndicator();
                    view.selectFamily(entity.getId());
                }
            }

            @Override
            public void onFailure(Throwable t, ApiError apiError) {
                if (view != null) {
                    view.hideProgressIndicator();
                }
                String message = apiError != null ? apiError.getErrorMessage() : t.getMessage();
                if (view != null) view.showErrorDialog(message);
            }
        });
    }

    /**
     * Stores the row as the current selection and records position as its level.
     */
    public void selectItem(FamilyItem body, int position) {
        selectedItem = body;
        body.setLevel(position);
    }

    public void deleteCategory() {

        if (view != null) {
            view.showProgressIndicator();
        }

        // The request is keyed by the selected family's id, so selectedItem must be set before
        // calling.
        ProductService.getProductName(selectedItem.getId(), new ApiCallbacks.Callback<String>() {
            @Override
            public void onSuccess(String entity) {
                if (view != null) view.hideProgressIndicator();

                if (view != null) {
                    // Reads selectedItem before the next lines clear it; reversing the order would
                    // pass a null selection.
                    view.selectFamily(selectedItem.getId());
                }

                selectedItem = null;
            }

            @Override
            public void onFailure(Throwable t, ApiError apiError) {
                if (view != null) view.hideProgressIndicator();
                String message = apiError != null ? apiError.getErrorMessage() : t.getMessage();

                if (view != null) view.showErrorDialog(message);
            }
        });
    }

    public void saveCategory() {

        // No selection, or the synthetic root as the selection, is reported as an error, and
        // nothing is sent to the view.
        if (selectedItem == null || selectedItem.getId() == -1) {
            view.showErrorDialog(getString(R.string.error_not_selected_category_family));
            return;
        }

        // Rebuilds a model from the selected row, mapping code back to the parent id, and passes
        // it with the full list to the view.
        final CategoryFamilyProduct production = new CategoryFamilyProduct();
        production.setName(selectedItem.getName());
        production.setId(selectedItem.getId());
        production.setParentID(selectedItem.getCode());

        if (view != null) {
            view.notifyFamilySelected(production, families);
            view.goBack();
        }
    }

    public void setParentId(long parentId) {
        this.parentId = parentId;
    }

    public void loadCategories(final Context context) {

        if (view != null) {
            view.showProgressIndicator();
        }

        ProductService.getCategoryFamilyProducts(new ApiCallbacks.Callback<List<CategoryFamilyProduct>>() {
            @Override
            public void onSuccess(List<CategoryFamilyProduct> entity) {
                // Replaces families with the server list before the background build reads it.
                families = entity;
                loadInBackground(context);
            }

            @Override
            public void onFailure(Throwable t, ApiError apiError) {
                String message = apiError != null ? apiError.getErrorMessage() : t.getMessage();
                if(view != null) view.showErrorDialog(message);
            }
        });
    }

    public void onEditItem(FamilyItem item) {
        // The item argument is not read; the dialog opens for whatever is currently selected.
        view.showNewCategoryDialog();
    }

    public void onDeleteItem(FamilyItem item) {
        // The confirmation text is formatted with the tapped item's name.
        view.showDeleteConfirmation(getFormattedString(R.string.message_dialog_delete_category, item.getName()));
    }

    public void onShowItem(FamilyItem item) {
        // Prefilled from the stored selection rather than from the item argument, so selectItem
        // must have run first.
        view.showEditCategoryDialog(selectedItem.getName());
    }

    /**
     * Null until the first background build completes.
     */
    public List<ExpandableNode<FamilyItem>> getRootItems() {
        return rootItems;
    }

    public long getParentId() {
        return parentId;
    }
}
