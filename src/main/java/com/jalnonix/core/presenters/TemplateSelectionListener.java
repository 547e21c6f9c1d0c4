/*
 * Applies template picks from the spinner built by TemplatesCallback, storing the position and
 * item in the presenter and copying the template into the form. A notification for the position
 * already stored is ignored. On the first applied pick, when the server default lies past position
 * 0, it moves the spinner there, and the resulting second selection applies that default.
 */
package com.jalnonix.core.presenters;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.jalnonix.core.api.models.configuration.MailTemplate;

class TemplateSelectionListener implements AdapterView.OnItemSelectedListener {
    final TemplatesCallback callback;
    final int defaultPosition;

    TemplateSelectionListener(TemplatesCallback callback, int defaultPosition) {
        this.callback = callback;
        this.defaultPosition = defaultPosition;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
        Log.d(SendDocumentPresenter.class.getCanonicalName(),String.format("[Template: %s] [Position: %d]",callback.presenter.selectedPosition,pos));
        if (callback.presenter.selectedPosition == pos) {
            return;
        }

        callback.presenter.selectedPosition = pos;

        callback.presenter.selectedTemplate = (MailTemplate)callback.spinner.getItemAtPosition(pos);

        // The item is null when createDefaultTemplate returned null for position 0. The pick is
        // then neither applied nor counted as the first load.
        if (callback.presenter.selectedTemplate == null) {
            return;
        }

        callback.presenter.applyTemplate(callback.presenter.selectedTemplate);

        // On first load, jump to the user's default template
        if (defaultPosition > 0 && callback.presenter.firstLoad) {
            callback.presenter.selectedPosition = pos;
            callback.spinner.setSelection(defaultPosition);
        }

        callback.presenter.clearFirstLoad();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }


}
