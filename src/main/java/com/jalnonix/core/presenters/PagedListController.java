package com.jalnonix.core.presenters;

public class PagedListController extends EntityListPresenter {

    public PagedListController(int pageSize) {
        super(pageSize);
    }

    // Clears the list and resets the paging state
    @Override
    protected void resetPaging() {
        // A new UniqueList drops the old items. Page 0 and hasMorePages make the next load start
        // again from the first page.
        view.clear();
        page = 0;
        hasMorePages = true;
        items = new PagedListPresenter.UniqueList<>();
    }
}
