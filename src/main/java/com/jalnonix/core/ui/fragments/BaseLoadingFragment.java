package com.jalnonix.core.ui.fragments;

/**
 * Base of the list screens. On top of BaseProgressFragment it lets a screen close whatever
 * loading indicator the base shows once its data has arrived.
 */
public class BaseLoadingFragment extends BaseProgressFragment {

    /**
     * Closes the loading dialog opened through startLoading; does nothing when none is showing.
     */
    protected void hideRefreshing() {
        stopLoading();
    }
}
