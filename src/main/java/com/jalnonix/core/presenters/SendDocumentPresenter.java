/*
 * Drives the screen that emails an invoice, estimate or delivery note. One of the three setters
 * records the document and its template type, and onSessionResume then requests mail templates,
 * loads the sender configuration and fills the addresses and attachment name. TemplatesCallback
 * and TemplateSelectionListener fill the spinner and apply picks by writing back into the
 * package-visible fields selectedTemplate, selectedPosition, firstLoad and adapter. submit
 * validates the form and only then calls sendMail, which posts it to the service for the set
 * document. The replyFieldsHidden flag, set from the mail configuration, decides whether reply-to
 * and blind copy are blanked before validation.
 */
package com.jalnonix.core.presenters;

import android.widget.Spinner;

import com.jalnonix.core.JalnonixApplication;
import com.jalnonix.core.adapters.MailTemplateSpinnerAdapter;
import com.jalnonix.core.api.models.ApiError;
import com.jalnonix.core.api.models.configuration.Mail;
import com.jalnonix.core.api.models.configuration.MailTemplate;
import com.jalnonix.core.api.models.deliverynote.DeliveryNote;
import com.jalnonix.core.api.models.estimate.Estimate;
import com.jalnonix.core.api.models.invoices.Invoice;
import com.jalnonix.core.api.models.invoices.SendDocumentByMail;
import com.jalnonix.core.data.ValidationException;
import com.jalnonix.core.service.ApiCallbacks;
import com.jalnonix.core.service.ConfigurationService;
import com.jalnonix.core.service.DeliveryNoteService;
import com.jalnonix.core.service.EstimateService;
import com.jalnonix.core.service.InvoiceService;
import com.jalnonix.core.service.MailTemplateService;
import com.jalnonix.core.data.base.SpinnerFormView;
import com.jalnonix.core.ui.activities.BaseActivity;
import com.v2msoft.jalnonix.R;

import java.util.List;

public class SendDocumentPresenter extends BaseProgressPresenter<SpinnerFormView> {

    /**
     * Only one document is expected per presenter. The setters refuse a second type, and
     * getDocumentNumber and sendMail check invoice, then estimate, then delivery note, while
     * fillRecipients handles each one it finds.
     */
    private Estimate estimate = null;
    private Invoice invoice = null;
    private DeliveryNote deliveryNote = null;
    /**
     * First server template flagged as default, recorded by findDefaultTemplate and copied into
     * selectedTemplate by syncDefaultTemplate. It stays null when none is flagged.
     */
    private MailTemplate defaultTemplate = null;
    /**
     * Package-visible so TemplateSelectionListener can store the picked spinner item here.
     */
    MailTemplate selectedTemplate = null;
    private String message = "";

    /**
     * Set by whichever setter ran last. It chooses which default template createDefaultTemplate
     * builds and which templates loadTemplates requests.
     */
    private MailTemplate.ALLDEPENDENCYTYPES documentType;
    /**
     * Starts at -1 so that TemplateSelectionListener does not drop the spinner's first
     * notification, for position 0, as a repeat.
     */
    int selectedPosition = -1;
    /**
     * True until the first template pick is handled; clearFirstLoad turns it off once and scrolls
     * the form to the top.
     */
    boolean firstLoad = true;

    MailTemplateSpinnerAdapter adapter;

    /**
     * Starts true, so until the mail configuration arrives, or if loading it fails, submit blanks
     * reply-to and blind copy.
     */
    private boolean replyFieldsHidden = true;

    private JalnonixApplication application;

    /**
     * Hosting activity used for the loading indicator, messages and the action bar title. Every
     * use checks it for null.
     */
    BaseActivity loadingIndicator;

    public SendDocumentPresenter(JalnonixApplication app, BaseActivity loadingIndicator) {
        application = app;
        this.loadingIndicator = loadingIndicator;
    }

    /**
     * Returns the number of the first set document in the order invoice, estimate, delivery note,
     * or an empty string when none is set.
     */
    private String getDocumentNumber() {
        if (invoice != null) {
            return invoice.getNumber();
        }
        if (estimate != null) {
            return estimate.getNumber();
        }
        if (deliveryNote != null) {
            return deliveryNote.getNumber();
        }

        return "";
    }

    /**
     * Builds an unsaved template with id -1. The subject is formatted with the document number,
     * the body with the signed-in user's display name, and the recipient is the document target's
     * email or null. isDefault is false, so findDefaultTemplate never picks it. Returns null when
     * documentType names a document that is not set. Requires application.getMeUser() and its user
     * to be non-null.
     */
    MailTemplate createDefaultTemplate() {
        MailTemplate defaultTemplate = null;

        if (documentType == MailTemplate.ALLDEPENDENCYTYPES.Invoice && invoice != null) {
            defaultTemplate = new MailTemplate(-1L,
                    getString(R.string.send_document_default_invoice_template_title),
                    String.format(getString(R.string.send_document_default_invoice_template_subject), getDocumentNumber()),
                    String.format(getString(R.string.send_document_default_invoice_template_body), application.getMeUser().getUser().getDisplayName()),
                    invoice.getTarget() != null ? invoice.getTarget().getEmail() : null,
                    false,
                    MailTemplate.ALLDEPENDENCYTYPES.Invoice
            );
        } else if (documentType == MailTemplate.ALLDEPENDENCYTYPES.Estimate && estimate != null) {
            defaultTemplate = new MailTemplate(-1L,
                    getString(R.string.send_document_default_estimate_template_title),
                    String.format(getString(R.string.send_document_default_estimate_template_subject), getDocumentNumber()),
                    String.format(getString(R.string.send_document_default_estimate_template_body), application.getMeUser().getUser().getDisplayName()),
                    estimate.getTarget() != null ? estimate.getTarget().getEmail() : null,
                            false,
                            MailTemplate.ALLDEPENDENCYTYPES.Estimate
            );
        } else if (documentType == MailTemplate.ALLDEPENDENCYTYPES.DeliveryNote && deliveryNote != null) {
            defaultTemplate = new MailTemplate(-1L,
                    getString(R.string.send_document_default_delivery_note_template_title),
                    String.format(getString(R.string.send_document_default_delivery_note_template_subject), getDocumentNumber()),
                    String.format(getString(R.string.send_document_default_delivery_note_template_body), application.getMeUser().getUser().getDisplayName()),
                    deliveryNote.getTarget() != null ? deliveryNote.getTarget().getEmail() : null,
                    false,
                    MailTemplate.ALLDEPENDENCYTYPES.DeliveryNote
            );
        }

        return defaultTemplate;
    }

    /**
     * Shows the signed-in user's email as reply-to. Then, for each set document, it shows the
     * attachment name built from the document number and, when present, the target's email as
     * recipient. Every view call is skipped once the view is detached.
     */
    private void fillRecipients() {
        if (getMeUser() != null && getMeUser().getUser() != null && getMeUser().getUser().getEmail() != null && view != null) {
            view.showReplyTo(getMeUser().getUser().getEmail());
        }

        if (invoice != null && view != null) {
            view.showAttachedDocumentName(String.format(getString(R.string.send_document_invoice_name), getDocumentNumber()));
            if (invoice.getTarget() != null && invoice.getTarget().getEmail() != null) {
                view.showTo(invoice.getTarget().getEmail());
             }
        }
        if (estimate != null && view != null) {
            view.showAttachedDocumentName(String.format(getString(R.string.send_document_estimate_name), getDocumentNumber()));
            if (estimate.getTarget() != null && estimate.getTarget().getEmail() != null) {
                view.showTo(estimate.getTarget().getEmail());
            }
        }
        if (deliveryNote != null && view != null) {
            view.showAttachedDocumentName(String.format(getString(R.string.send_document_delivery_note_name), getDocumentNumber()));
            if (deliveryNote.getTarget() != null && deliveryNote.getTarget().getEmail() != null) {
                view.showTo(deliveryNote.getTarget().getEmail());
            }
        }
    }

    /**
     * Fetches the sender mail settings asynchronously. On success it shows or hides the reply-to
     * and blind copy fields, records that choice for submit, and shows the sender line; on failure
     * it shows the error text.
     */
    private void loadMailConfig() {
        if (loadingIndicator != null) {
            loadingIndicator.showLoadingIndicator();
        }

        ConfigurationService.fetchMail(new ApiCallbacks.Callback<Mail>() {
            @Override
            public void onSuccess(Mail results) {
                if (view == null) {
                    return;
                }

                if (results.getShouldHideReplyToAndCopyField()) {
                    replyFieldsHidden = true;
                    view.hideReplyToAndBlindCopy();
                } else {
                    replyFieldsHidden = false;
                    view.showReplyToAndBlindCopy(results.getDefaultValueReplyTo());
                }

                // With name N and email E the sender line reads "N (E)". An empty or null email
                // leaves just N, and a null name leaves just " (E)".
                String emailDescription = results.getFromEmail() != null && results.getFromEmail().length() > 0 ? " (" + results.getFromEmail() + ")" : "";
                String nameDescription = results.getFromName() != null ? results.getFromName() : "";
                view.showFromName(nameDescription + emailDescription);

                if (loadingIndicator != null) {
                    loadingIndicator.hideLoadingIndicator();
                }
            }

            @Override
            public void onFailure(Throwable error, ApiError apiError) {
                if (loadingIndicator != null) {
                    loadingIndicator.hideLoadingIndicator();
                }
                if (loadingIndicator != null) {
                    // The resource text is followed by a space and the throwable's message.
                    loadingIndicator.showMessage(getString(R.string.send_document_error_loading_mail_config) + " " + error.getMessage());
                }
            }
        });
    }

    /**
     * Requests templates for documentType only when some document is set, passing 0 and 200 as the
     * paging arguments. The result goes to TemplatesCallback, which fills the given spinner and
     * hides the indicator shown here.
     */
    private void loadTemplates(final Spinner spinner) {
        if (invoice != null || estimate != null || deliveryNote != null) {
            if (loadingIndicator != null) {
                loadingIndicator.showLoadingIndicator();
            }

            MailTemplateService.getMailTemplatesByDependency(
                    documentType,
                    0L,
                    200L,
                    new TemplatesCallback(this,spinner));
        }
    }

    /**
     * One-shot: only the first call clears the flag and scrolls the form to the top, and later
     * calls do nothing.
     */
    void clearFirstLoad() {
        if (firstLoad) {
            firstLoad = false;
            if (view != null) {
                view.scrollToTop();
            }
        }
    }

    /**
     * Copies the template's subject and body to the form when non-null and its recipients when
     * non-empty. Empty fields keep what is already shown, such as the target email from
     * fillRecipients.
     */
    void applyTemplate(final MailTemplate selectedTemplate) {
        if (selectedTemplate == null) {
            return;
        }

        if (selectedTemplate.getSubject() != null && view != null) {
            view.showSubject(selectedTemplate.getSubject());
        }

        if (selectedTemplate.getBody() != null && view != null) {
            view.showBody(selectedTemplate.getBody());
        }

        if (selectedTemplate.getRecipients() != null && !selectedTemplate.getRecipients().isEmpty() && view != null) {
            view.showTo(selectedTemplate.getRecipients());
        }
    }

    /**
     * Returns the index of the first template flagged as default and records that template. When
     * none is flagged it returns 0, which selects the local template that TemplatesCallback puts
     * at index 0. For [local, A, B(default)] it returns 2. A miss leaves any earlier
     * defaultTemplate in place.
     */
    int findDefaultTemplate(List<MailTemplate> results) {
        for (int index = 0; index < results.size(); index++) {
            if (results.get(index).getIsDefault()) {
                defaultTemplate = results.get(index);
                return index;
            }
        }

        return 0;
    }

    /**
     * Leaves selectedTemplate as it was when no server default was found.
     */
    void syncDefaultTemplate() {
        if (defaultTemplate != null) {
            selectedTemplate = defaultTemplate;
        }
    }

    /**
     * Posts the form to the service of the first set document in the order invoice, estimate,
     * delivery note; the invoice call also passes the invoice period. In each branch a true result
     * reports success and closes the screen, while a false one reports the send error and keeps
     * the form open.
     */
    private void sendMail(SendDocumentByMail sendDocumentByMail) {
        if (loadingIndicator != null) {
            loadingIndicator.showLoadingIndicator();
        }

        if (invoice != null) {
            InvoiceService.sendInvoiceByMail(invoice.getPeriod(), invoice.getId(), sendDocumentByMail, new ApiCallbacks.Callback<Boolean>() {
                @Override
                public void onSuccess(Boolean result) {
                    if (view == null) {
                        return;
                    }

                    if (loadingIndicator != null) {
                        loadingIndicator.hideLoadingIndicator();
                    }

                    if (result) {
                        view.showMessage(getString(R.string.send_document_sent_ok));
                        view.finish();
                    } else {
                        view.showMessage(getString(R.string.send_document_error_sending_mail));
                    }
                }

                @Override
                public void onFailure(Throwable error, ApiError apiError) {
                    if (loadingIndicator != null) {
                        loadingIndicator.hideLoadingIndicator();
                    }

                    if (view == null) {
                        return;
                    }

                    // Only the invoice branch prefers the server's error text. An empty or missing
                    // one falls back to the generic send error, as estimate and delivery note
                    // failures always do.
                    if (apiError != null && apiError.getErrorMessage() != null && !apiError.getErrorMessage().isEmpty()) {
                        view.showMessage(apiError.getErrorMessage());
                    } else {
                        view.showMessage(getString(R.string.send_document_error_sending_mail));
                    }
                }
            });
        } else if (estimate != null) {
            EstimateService.sendEstimateByMail(estimate.getId(), sendDocumentByMail, new ApiCallbacks.Callback<Boolean>() {
                @Override
                public void onSuccess(Boolean result) {
                    if (view == null) {
                        return;
                    }

                    if (loadingIndicator != null) {
                        loadingIndicator.hideLoadingIndicator();
                    }

                    if (result) {
                        view.showMessage(getString(R.string.send_document_sent_ok));
                        view.finish();
                    } else {
                        view.showMessage(getString(R.string.send_document_error_sending_mail));
                    }
                }

                @Override
                public void onFailure(Throwable error, ApiError apiError) {
                    if (loadingIndicator != null) {
                        loadingIndicator.hideLoadingIndicator();
                    }

                    if (view != null) {
                        view.showMessage(getString(R.string.send_document_error_sending_mail));
                    }
                }
            });
        } else if (deliveryNote != null) {
            DeliveryNoteService.sendDeliveryNoteByMail(deliveryNote.getId(), sendDocumentByMail, new ApiCallbacks.Callback<Boolean>(){
                @Override
                public void onSuccess(Boolean result) {
                    if (view == null) {
                        return;
                    }

                    if (loadingIndicator != null) {
                        loadingIndicator.hideLoadingIndicator();
                    }

                    if (result) {
                        view.showMessage(getString(R.string.send_document_sent_ok));
                        view.finish();
                    } else {
                        view.showMessage(getString(R.string.send_document_error_sending_mail));
                    }
                }

                @Override
                public void onFailure(Throwable error, ApiError apiError) {
                    if (loadingIndicator != null) {
                        loadingIndicator.hideLoadingIndicator();
                    }

                    if (view != null) {
                        view.showMessage(getString(R.string.send_document_error_sending_mail));
                    }
                }
            });
        }
    }

    public String getMessage()
    {
        return this.message;
    }

    /**
     * Returns without sending when the view is detached. Otherwise it validates the form and sends
     * only if Validate throws no ValidationException.
     */
    public void submit(SendDocumentByMail sendDocumentByMail) {
        boolean isValid = true;

        if (view == null) {
            return;
        }

        try
        {
            // Clears errors from the previous attempt so a now-valid field does not keep its old
            // message.
            view.clearFieldErrors();

            // Hidden reply fields are reset before validation, so values the user cannot see are
            // neither validated nor sent.
            if (replyFieldsHidden) {
                sendDocumentByMail.setReplyTo("");
                sendDocumentByMail.setBlindCopy(false);
            }

            sendDocumentByMail.Validate(getContext());
        }
        catch (ValidationException e)
        {
            // Each known error code marks its own field. Any other code marks none but still
            // blocks sending through isValid.
            switch (e.errorCode)
            {
                case mail_to_invalid:
                    view.showToError(e.getMessage());
                    break;
                case mail_replyto_invalid:
                    view.showReplyToError(e.getMessage());
                    break;
                case mail_subject_invalid:
                    view.showSubjectError(e.getMessage());
                    break;
                case mail_body_invalid:
                    view.showBodyError(e.getMessage());
                    break;
                default:
                    break;
            }
            isValid = false;
        }

        if (isValid) {
            sendMail(sendDocumentByMail);
        }
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Each setter throws only when a different document is already set and documentType still
     * names it. For example, setInvoice(inv) followed by setDeliveryNote(dn) throws, while calling
     * the same setter again replaces the document.
     */
    public void setDeliveryNote(DeliveryNote albaran) {
        if (invoice != null && documentType == MailTemplate.ALLDEPENDENCYTYPES.Invoice) {
            throw new IllegalStateException("Controller has already been configured for an invoice document.");
        }
        if (estimate != null && documentType == MailTemplate.ALLDEPENDENCYTYPES.Estimate) {
            throw new IllegalStateException("Controller has already been configured for an estimate document.");
        }
        this.deliveryNote = albaran;
        documentType = MailTemplate.ALLDEPENDENCYTYPES.DeliveryNote;
    }

    /**
     * Same rule as setDeliveryNote, guarding against an invoice or delivery note.
     */
    public void setEstimate(Estimate budget) {
        if (invoice != null && documentType == MailTemplate.ALLDEPENDENCYTYPES.Invoice) {
            throw new IllegalStateException("Controller has already been configured for an invoice document.");
        }
        if (deliveryNote != null && documentType == MailTemplate.ALLDEPENDENCYTYPES.DeliveryNote) {
            throw new IllegalStateException("Controller has already been configured for an delivery note document.");
        }
        this.estimate = budget;
        documentType = MailTemplate.ALLDEPENDENCYTYPES.Estimate;
    }

    /**
     * Same rule, guarding against an estimate or delivery note.
     */
    public void setInvoice(Invoice factura) {
        if (estimate != null && documentType == MailTemplate.ALLDEPENDENCYTYPES.Estimate) {
            throw new IllegalStateException("Controller has already been configured for an estimate document.");
        }
        if (deliveryNote != null && documentType == MailTemplate.ALLDEPENDENCYTYPES.DeliveryNote) {
            throw new IllegalStateException("Controller has already been configured for an delivery note document.");
        }
        this.invoice = factura;
        documentType = MailTemplate.ALLDEPENDENCYTYPES.Invoice;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public void init() {
        onResume();
    }

    /**
     * Starts template and mail configuration loading, both asynchronous, before fillRecipients, so
     * a picked template's recipients can later replace the recipient shown here. The view must be
     * attached, as its template spinner is read without a check.
     */
    @Override
    protected void onSessionResume() {
        this.loadTemplates(this.view.getTemplateSpinner());
        this.loadMailConfig();
        this.fillRecipients();

        if (this.loadingIndicator != null)
         {
             // The invoice title is the default; other document types override it
             this.loadingIndicator.getSupportActionBar().setTitle(R.string.send_document_title_factura);
             if (this.estimate != null) {
                 this.loadingIndicator.getSupportActionBar().setTitle(R.string.send_document_title_presupuesto);
             }
             if (this.deliveryNote != null) {
                 this.loadingIndicator.getSupportActionBar().setTitle(R.string.send_document_title_albaran);
             }
         }

        // Scrolls up here and again on the first template pick through clearFirstLoad.
        if (this.view != null) {
            this.view.scrollToTop();
        }
    }


}
