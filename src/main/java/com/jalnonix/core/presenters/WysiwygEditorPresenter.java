package com.jalnonix.core.presenters;

import com.jalnonix.core.data.base.TimeEntryView;

/**
 * Drives the rich text editor screen: prepares the toolbar and the editor, shows the content the
 * screen was opened with and hands the edited HTML back when it is accepted.
 */
public class WysiwygEditorPresenter extends BasePresenter<TimeEntryView> {

    public void start() {
        if (view == null) {
            return;
        }
        view.setupToolbarTitle();
        view.setupEditor();
        view.showContent();
        setInitialized();
    }

    /**
     * A null content is handed back as empty text.
     */
    public void acceptContent(String content) {
        if (view != null) {
            view.onContentAccepted(content == null ? "" : content);
        }
    }
}
