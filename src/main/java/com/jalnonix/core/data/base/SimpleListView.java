package com.jalnonix.core.data.base;

/**
 * Contract for views with an empty state, a loading state
 * and add and search actions.
 */
public interface SimpleListView extends BaseView {

    void showEmptyState();

    void hideEmptyState();

    void setAddAction(ActionCallback callback);

    void showLoading();

    void hideLoading();

    void setTitle(String title);

    void setSearchAction(ActionCallback callback);

    void showList();

    /**
     * One no-argument callback type serves both the add action and the search action.
     */
    interface ActionCallback {
        void onAction();
    }
}
