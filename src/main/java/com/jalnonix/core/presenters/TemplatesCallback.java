/*
 * Turns the fetched template list into the spinner's content for SendDocumentPresenter. On success
 * it puts the presenter's locally built template at position 0, locates the server default, and
 * installs a new adapter and a TemplateSelectionListener holding that position. It then makes the
 * default the selected template. On failure it hides the indicator and shows a toast.
 */
package com.jalnonix.core.presenters;

import android.widget.Spinner;

import com.jalnonix.core.adapters.MailTemplateSpinnerAdapter;
import com.jalnonix.core.api.models.ApiError;
import com.jalnonix.core.api.models.configuration.MailTemplate;
import com.jalnonix.core.service.ApiCallbacks;
import com.v2msoft.jalnonix.R;

import java.util.List;

class TemplatesCallback implements ApiCallbacks.Callback<List<MailTemplate>> {
    final SendDocumentPresenter presenter;
    final Spinner spinner;

    TemplatesCallback(SendDocumentPresenter presenter, Spinner spinner) {
        this.presenter = presenter;
        this.spinner = spinner;
    }

    @Override
    public void onSuccess(List<MailTemplate> results) {
        MailTemplate newTemplate = presenter.createDefaultTemplate();
        // Mutates the received list, so the list must be modifiable. Server templates shift up by
        // one, so a default at index 1 of the response sits at position 2.
        results.add(0, newTemplate);

        int position = presenter.findDefaultTemplate(results);

        presenter.adapter = new MailTemplateSpinnerAdapter(presenter.getContext(), results);
        spinner.setAdapter(presenter.adapter);

        spinner.setOnItemSelectedListener(new TemplateSelectionListener(this,position));

        presenter.syncDefaultTemplate();

        if (presenter.loadingIndicator != null) {
            presenter.loadingIndicator.hideLoadingIndicator();
        }
    }

    @Override
    public void onFailure(Throwable error, ApiError apiError) {
        if (presenter.loadingIndicator != null) {
            presenter.loadingIndicator.hideLoadingIndicator();
        }

        if (presenter.loadingIndicator != null) {
            presenter.loadingIndicator.showToastText(R.string.send_document_error_loading_templates);
        }
    }
}
