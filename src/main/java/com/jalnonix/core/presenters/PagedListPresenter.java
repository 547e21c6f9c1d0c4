/*
 * Drives a list view that loads items 50 at a time through fetchPage while the query is empty, and
 * shows fetchSearch results when a query is set. Loaded pages build up in a list that skips
 * duplicates. A page counter, hasMorePages and isLoading decide whether another request goes out.
 * applyQuery resets paging and then either pages or searches, and onSessionResume restarts paging
 * from page zero. The query is kept across recreation through saveState and restoreState.
 */
package com.jalnonix.core.presenters;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.jalnonix.core.api.models.ApiError;
import com.jalnonix.core.service.ApiCallbacks.Callback;
import com.jalnonix.core.data.base.ListView2;
import com.v2msoft.jalnonix.R;
import timber.log.Timber;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

public abstract class PagedListPresenter<T> extends BaseProgressPresenter<ListView2<T>> {
    private final String queryBundleKey = "KEY_QUERY_BUNDLE";
    /**
     * Only loadNextPage sets this to true, and every result or failure handler clears it; while it
     * is set, no further page request starts and resetPaging does nothing.
     */
    protected boolean isLoading;
    protected List<T> items;
    protected boolean hasMorePages;
    protected int page;

    /**
     * Search results replace what the view shows and are not merged into items, so page and
     * hasMorePages stay unchanged.
     */
    protected Callback<List<T>> searchCallback = new Callback<List<T>>() {

        @Override
        public void onSuccess(final List<T> results) {
            isLoading = false;
            if (view != null) {
                view.hideLoadingIndicator();
                view.clear();
                if (results.isEmpty()) {
                    view.showNoItems();
                } else {
                    view.showItems();
                    view.setItems(results);
                }
            }
        }

        @Override
        public void onFailure(Throwable throwable, ApiError error) {
            isLoading = false;
            Timber.e(throwable, "Error while loading data");
            if (view != null) {
                view.hideLoadingIndicator();
                view.showMessage(throwable.getMessage());
            }
        }
    };
    public String query = "";

    private void loadNextPage() {
        Timber.d("loadNextPage. isLoading: [%s] | hasMorePages: [%s] | page: [%d]", isLoading, hasMorePages, page);

        // Paging runs only while no search query is stored, because a non-empty query means the
        // view shows search results.
        if (isLoading || !hasMorePages || view == null || !TextUtils.isEmpty(query))
            return;
        Timber.d("We're in page %d. Loading next page", page);

        isLoading = true;
        Callback<List<T>> callback = new Callback<List<T>>() {
            @Override
            public void onSuccess(final List<T> items) {
                onPageLoaded(items);
            }

            @Override
            public void onFailure(Throwable throwable, ApiError error) {
                onLoadError(throwable, error);
            }
        };

        // Pages are requested 50 items at a time
        long startIndex = page * 50L;
        long numItems = 50L;
        Timber.d("Loading next page. StartIndex: [%d] | NumItems: [%d]", startIndex, numItems);

        view.showLoadingIndicator();
        fetchPage(startIndex, numItems, callback);
    }

    private void search(String query) {
        if (view != null) {
            view.showLoadingIndicator();

            this.query = query;
            fetchSearch(query, searchCallback);
        }
    }

    public void selectItem(T item) {
        view.selectItem(item);
    }

    public void onQueryChanged(String newQuery) {
        // loadNextPage still checks the stored query rather than newQuery, so this only pages
        // after applyQuery has cleared it, and it continues from the current page.
        if (!isLoading && hasMorePages && isEmptyQuery(newQuery)) {
            loadNextPage();
        }
    }

    public void applyQuery(String query) {
        // If a request is in flight, resetPaging returns early and loadNextPage also returns, so
        // the old paging state stays as it is.
        resetPaging();

        this.query = query;
        if (query.isEmpty()) {
            loadNextPage();
        } else {
            search(query);
        }
    }

    public void submitQuery(String query) {
        applyQuery(query);
    }

    public void refresh() {
        applyQuery(query);
    }

    public void saveState(Bundle outState) {
        // An empty query is not saved, so restoreState then leaves query unchanged.
        if (outState != null && !TextUtils.isEmpty(query)) {
            outState.putString(queryBundleKey, query);
        }
    }

    protected void onPageLoaded(final List<T> items) {
        isLoading = false;
        Timber.d("Received response for page %d. Products size: [%d]", page, items.size());

        if (view != null) {
            view.hideLoadingIndicator();

            if (items.size() > 0) {
                view.showItems();
                // Copying into a UniqueList drops received items equal to ones already held; if 50
                // arrive and 3 are already present, 47 are added.
                final List<T> merged = new UniqueList<>(this.items);
                merged.addAll(items);
                // The Handler uses the current thread's looper; the view gets the merged list 100
                // ms later, and only if a view is still attached, while this.items is replaced at
                // once.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (view != null)
                            view.setItems(merged);
                    }
                }, 100);
                this.items = merged;
                // This check uses the raw received count, not the count left after duplicates are
                // removed.
                if (items.size() < 50L) {
                    hasMorePages = false;
                    Timber.d("Received [%d] items. We have requested [%d]. There are no more items", items.size(), 50L);
                }
            } else {
                // An empty page after the first one only ends paging and leaves the shown items as
                // they are.
                if (page == 0) {
                    view.showNoItems();
                    Timber.d("No items on the first page. Show the No items message");
                }

                hasMorePages = false;
            }

            // The page advances only when a view is attached; if none is, isLoading is cleared but
            // the same page is requested next time.
            page++;
        }
    }

    public void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(queryBundleKey)) {
                query = savedInstanceState.getString(queryBundleKey);
            }
        }
    }

    protected void resetPaging() {
        if (isLoading) {
            return;
        }

        page = 0;
        hasMorePages = true;
        items = new UniqueList<>();
    }

    @Override
    protected void onSessionResume() {
        // Unlike resetPaging, this clears isLoading itself, so paging restarts from page zero even
        // while a request is in flight.
        view.showItems();
        isLoading = false;
        page = 0;
        hasMorePages = true;
        items = new UniqueList<>();
        loadNextPage();
    }

    /**
     * Hook that decides which text counts as empty in onQueryChanged.
     */
    protected boolean isEmptyQuery(String newQuery) {
        return newQuery.isEmpty();
    }

    public List<T> getItems() {
        return items;
    }

    /**
     * The callback should receive at most numItems items starting at startIndex; receiving fewer
     * than 50 ends paging.
     */
    protected abstract void fetchPage(long startIndex, long numItems, Callback<List<T>> callback);

    protected abstract void fetchSearch(String query, Callback<List<T>> callback);

    public void showQuery() {
        if (!TextUtils.isEmpty(query) && view != null) {
            view.showSearchQuery(query);
        }
    }

    /**
     * Any failure stops paging until paging is reset. The view is cleared and shows no items even
     * if earlier pages had loaded, while items keeps its contents.
     */
    protected void onLoadError(Throwable throwable, ApiError error) {
        isLoading = false;
        hasMorePages = false;

        Timber.e(throwable, "Error requesting items. Page: [%d]", page);
        if (view != null) {
            view.hideLoadingIndicator();
            view.showError(getString(R.string.Atencion), throwable.getMessage());
            view.clear();
            view.showNoItems();
        }
    }


    // ArrayList that skips elements it already contains
    protected static class UniqueList<E> extends ArrayList<E> {

        protected UniqueList() {
            super();
        }

        /**
         * The overridden addAll is used here, so duplicates within the source collection itself
         * are kept.
         */
        protected UniqueList(Collection<E> collection) {
            addAll(collection);
        }

        @Override
        public void add(int i, E product) {
            if (contains(product))
                return;

            super.add(i, product);
        }

        @Override
        public boolean add(E product) {
            if (contains(product))
                return false;

            return super.add(product);
        }

        @Override
        public boolean addAll(int i, Collection<? extends E> products) {
            // Only the copy is trimmed, so the caller's collection is not changed; repeats within
            // products themselves are still added.
            Collection<E> uniqueProducts = new LinkedList<>(products);
            uniqueProducts.removeAll(this);
            return super.addAll(i, uniqueProducts);
        }

        @Override
        public boolean addAll(Collection<? extends E> products) {
            Collection<E> uniqueProducts = new LinkedList<>(products);
            uniqueProducts.removeAll(this);
            return super.addAll(uniqueProducts);
        }
    }
}
