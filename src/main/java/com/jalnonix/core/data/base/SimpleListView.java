package com.jalnonix.core.data.base;

/**
 * Contract for views with an empty state, a loading state
 * and add and search actions.
 */
public interface SimpleListView extends BaseView {

    void showLoading();

    void hideLoading();

    /**
     * One no-argument callback type serves both the add action and the search action.
     */
    interface ActionCallback {
        void onAccepted();
    }

    void openMainActivity();

    void nextPage();

    void previousPage();

    void confirmSwitchFromCashBasis(ActionCallback callback);

    void confirmSwitchToCashBasis(ActionCallback callback);
}
