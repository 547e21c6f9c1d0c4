/*
 * Lets the user compose and mail one invoice, estimate or delivery note, and serves as the view
 * for SendDocumentPresenter. One of the three static factories puts the document and its type name
 * into the intent. onCreate then builds the presenter, hands it the document through readExtras,
 * attaches itself, starts the presenter and reapplies any saved state. The presenter drives the
 * screen through the SpinnerFormView callbacks, while the HTML body is held by the presenter and
 * edited in a separate editor activity started with request code 1. Sending and state saving both
 * build a SendDocumentByMail from the current fields plus the presenter's copy of the body.
 */
package com.jalnonix.core.ui.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;
import butterknife.OnTouch;

import com.jalnonix.core.api.models.deliverynote.DeliveryNote;
import com.jalnonix.core.api.models.estimate.Estimate;
import com.jalnonix.core.api.models.invoices.Invoice;
import com.jalnonix.core.api.models.invoices.SendDocumentByMail;
import com.jalnonix.core.presenters.SendDocumentPresenter;
import com.jalnonix.core.data.base.SpinnerFormView;
import com.google.android.material.textfield.TextInputLayout;
import com.v2msoft.jalnonix.R;

import java.io.Serializable;

/**
 * Screen for mailing an invoice, estimate or delivery note.
 */
public class SendDocumentActivity extends BaseActivity implements SpinnerFormView {
    @BindView(R.id.fromName)    TextView tv_fromName;
    @BindView(R.id.et_to)  EditText et_to;
    @BindView(R.id.attached_document_name)  TextView attached_document_name;
    @BindView(R.id.scrollview)
    ScrollView scrollview;

    @BindView(R.id.spinner_plantillas)
    Spinner spinner_plantillas;

    @BindView(R.id.wv_body)
    WebView body;

    @BindView(R.id.tv_body)
    TextView tv_body;

    @BindView(R.id.tv_body_errormessage)
    TextView tv_body_errormessage;

    @BindView(R.id.subject)
    TextView subject;

    @BindView(R.id.til_subject)     TextInputLayout til_subject;
    @BindView(R.id.til_to)      TextInputLayout til_to;

    @BindView(R.id.et_replyto)        EditText et_replyto;
    @BindView(R.id.til_replyto)      TextInputLayout til_replyto;

    @BindView(R.id.layout_replyto)        LinearLayout layout_replyto;
    @BindView(R.id.layout_replyto_separator)         View layout_replyto_separator;

    @BindView(R.id.blindCopy)  SwitchCompat blindCopy;
    @BindView(R.id.blindCopy_separator)         View blindCopy_separator;



    @BindView(R.id.toolbar) Toolbar toolbar;


    /**
     * Simple class name of the document, as written by the factories; readExtras compares it with
     * the three model class names to choose the presenter setter.
     */
    private String documentType;
    /**
     * Kept so onSaveInstanceState can write it back under the same key, which lets readExtras read
     * the saved bundle after recreation just as it reads the intent.
     */
    private Serializable document;

    /**
     * Created in onCreate before readExtras, because readExtras already passes the document to it.
     */
    private SendDocumentPresenter presenter = null;

    /**
     * Both extra keys must match those read by readExtras and written by onSaveInstanceState; the
     * document travels as a Serializable extra.
     */
    public static Intent createInvoiceIntent(Context context, Invoice invoice) {
        Intent intent = new Intent(context, SendDocumentActivity.class);
        intent.putExtra("extra:documentType", Invoice.class.getSimpleName());
        intent.putExtra("extra:document", invoice);
        return intent;
    }

    public static Intent createEstimateIntent(Context context, Estimate estimate) {
        Intent intent = new Intent(context, SendDocumentActivity.class);
        intent.putExtra("extra:documentType", Estimate.class.getSimpleName());
        intent.putExtra("extra:document", estimate);
        return intent;
    }

    public static Intent createDeliveryNoteIntent(Context context, DeliveryNote deliveryNote) {
        Intent intent = new Intent(context, SendDocumentActivity.class);
        intent.putExtra("extra:documentType", DeliveryNote.class.getSimpleName());
        intent.putExtra("extra:document", deliveryNote);
        return intent;
    }
    /**
     * Applies the values saved by onSaveInstanceState, and does nothing for a null or empty
     * bundle, as on a first launch. The template position goes to the presenter before the spinner
     * so that both agree. The saved body is pushed to the presenter and drawn in the WebView
     * directly rather than through showBody, so no body error is cleared and focus is not moved.
     */
    private void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null && !savedInstanceState.isEmpty()) {
            if (savedInstanceState.containsKey("extra:selectedTemplate")) {
                final int selectedPosition = savedInstanceState.getInt("extra:selectedTemplate");
                presenter.setSelectedPosition(selectedPosition);
                spinner_plantillas.setSelection(selectedPosition);
            }
            if (savedInstanceState.containsKey("extra:mailContent")) {
                final SendDocumentByMail mail = (SendDocumentByMail) savedInstanceState.getSerializable("extra:mailContent");
                String html = mail.getBody();
                presenter.setMessage(html);
                body.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);


                subject.setText(mail.getSubject());
                et_to.setText(mail.getTo());
                et_replyto.setText(mail.getReplyTo());
                blindCopy.setChecked(mail.getBlindCopy());

            }


        }
    }

    /**
     * Checks the launch bundle and passes the document to the matching presenter setter. An empty
     * bundle, or a missing type or document, throws IllegalStateException. A type name that
     * matches none of the three classes passes the check but reaches no setter. A document whose
     * class differs from its type name fails the cast with ClassCastException.
     */
    private void readExtras(Bundle extras) {
        if (extras == null || extras.isEmpty()) {
            throw new IllegalStateException("Extras cannot be null! Please start the EditInvoiceActivity using one of the buildIntent methods");
        }

        documentType = extras.getString("extra:documentType", null);
        document = extras.getSerializable("extra:document");

        if (documentType == null || documentType.equals("") || document == null) {
            throw new IllegalStateException("Extras must define a document and its type.");
        }

        if (documentType.equals(Invoice.class.getSimpleName())) {
            Invoice invoice = (Invoice) document;
            presenter.setInvoice(invoice);
        } else if (documentType.equals(Estimate.class.getSimpleName())) {
            Estimate estimate = (Estimate) document;
            presenter.setEstimate(estimate);
        } else if (documentType.equals(DeliveryNote.class.getSimpleName())) {
            DeliveryNote deliveryNote = (DeliveryNote) document;
            presenter.setDeliveryNote(deliveryNote);
        }
    }

    @Override
    public void hideReplyToAndBlindCopy() {
        // Hides the reply-to and blind-copy rows. showReplyToAndBlindCopy shows them again.
        blindCopy.setVisibility(View.GONE);  layout_replyto.setVisibility(View.GONE);  blindCopy_separator.setVisibility(View.GONE);  layout_replyto_separator.setVisibility(View.GONE);
    }

    @Override
    public void clearFieldErrors() {
        // Every field error and the body error are cleared.
        onMessageToChanged(); onMessageSubjectChanged();onMessagereplyToChanged();
        clearBodyError();
        tv_body.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.app_main_color));
    }

    @Override
    public void showReplyTo(String replyTo) {
        et_replyto.setText(replyTo);
    }

    @Override
    public void showAttachedDocumentName(String name) {
        attached_document_name.setText(name);
    }

    @Override
    public void scrollToTop() {
        scrollview.smoothScrollTo(0,0);
    }

    /**
     * Turns the body title red, shows the message under it and scrolls the title into view;
     * clearBodyError undoes all three.
     */
    @Override
    public void showBodyError(String message) {
        tv_body.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.number_red));
        tv_body_errormessage.setText(message);
        tv_body_errormessage.setVisibility(View.VISIBLE);
        scrollToView(scrollview, tv_body);
    }

    @Override
    public void showTo(String to) {
        et_to.setText(to);

    }

    @Override
    public Spinner getTemplateSpinner() {
        return spinner_plantillas;
    }


    /**
     * Restores the body title colour, then empties and hides the error text. showBody calls it, so
     * loading a new body always drops a pending body error.
     */
    public void clearBodyError()  {
        tv_body.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.app_main_color));
        tv_body_errormessage.setText("");
        tv_body_errormessage.setVisibility(View.GONE);
    }

    /**
     * Enables the layout's error view before setting its text, then scrolls to the field;
     * onMessageToChanged turns the error off again as soon as the address text changes.
     */
    @Override
    public void showToError(String message) {
        til_to.setErrorEnabled(true);
        til_to.setError(message);
        scrollToView(scrollview, til_to);
    }
    @Override
    public void showFromName(String fromName) {
        tv_fromName.setText(fromName);
    }
    @Override
    public void showSubject(String subjectText) {
        subject.setText(subjectText);
    }
    /**
     * Every new body passes through here, whether it comes from the presenter or from the editor
     * result. The HTML is stored in the presenter first, because sending, saving and reopening the
     * editor all read presenter.getMessage() rather than the WebView. Focus is requested on the
     * WebView and then on the toolbar, so it ends on the toolbar.
     */
    @Override
    public void showBody(String html) {
        clearBodyError();
        presenter.setMessage(html);
        body.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
        body.requestFocus();
        toolbar.requestFocus();

    }
    /**
     * Undoes hideReplyToAndBlindCopy and fills the reply-to field.
     */
    @Override
    public void showReplyToAndBlindCopy(String replyTo) {
        blindCopy.setVisibility(View.VISIBLE);  layout_replyto.setVisibility(View.VISIBLE);  blindCopy_separator.setVisibility(View.VISIBLE); layout_replyto_separator.setVisibility(View.VISIBLE);
        et_replyto.setText(replyTo);

    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result of the body editor
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {

            // Request code 1 is the one openBodyEditor uses; a cancelled editor or any other code
            // leaves the current body as it was.
            String editedBody = WysiwygEditorActivity.getContentFromIntent(data);
            showBody( editedBody);

        }
    }

    /**
     * Order matters here: the presenter must exist before readExtras, and restoreState runs after
     * init so that the saved template position and mail fields are applied last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_document);
        ButterKnife.bind(this);

        setupToolbar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // After recreation the saved bundle holds the same document keys, because
        // onSaveInstanceState wrote them there; on a first launch the intent extras are used.
        final Bundle extras = savedInstanceState == null ?
                this.getIntent().getExtras() : savedInstanceState;
        this.presenter = new SendDocumentPresenter(getJalnonixApplication(), this);
        readExtras(extras);

        presenter.attachView(this);
        presenter.init();

        // Restore state from savedInstanceState
        restoreState(savedInstanceState);
    }
    /**
     * Typing in a field clears its error. clearFieldErrors calls these handlers directly as well.
     */
    @OnTextChanged(R.id.subject)  void onMessageSubjectChanged() {
        til_subject.setError(null);
        til_subject.setErrorEnabled(false);
    }


    @OnTextChanged(R.id.et_to)
    void onMessageToChanged() {
        til_to.setError(null);
        til_to.setErrorEnabled(false);
    }

    @OnTextChanged(R.id.et_replyto)
    void onMessagereplyToChanged() {
        til_replyto.setError(null);
        til_replyto.setErrorEnabled(false);
    }

    /**
     * Up navigation finishes this screen, and the event is still passed on to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Captures the draft the same way onSendClick does, and also stores the document, its type and
     * the spinner position, so that readExtras and restoreState can rebuild the screen. The body
     * is taken from the presenter, not from the WebView.
     */
    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

        SendDocumentByMail mail = new SendDocumentByMail();
        mail.setBody(presenter.getMessage());
        mail.setSubject(subject.getText().toString());
        mail.setTo(et_to.getText().toString());
        mail.setReplyTo(et_replyto.getText().toString());
        mail.setBlindCopy(blindCopy.isChecked());

        savedInstanceState.putString("extra:documentType", documentType);
        savedInstanceState.putSerializable("extra:document", document);
        savedInstanceState.putSerializable("extra:mailContent", mail);
        savedInstanceState.putInt("extra:selectedTemplate", spinner_plantillas.getSelectedItemPosition());

    }
    /**
     * Gathers the current field values into a SendDocumentByMail and passes it to
     * presenter.submit. The body is the presenter's copy, so it reflects the last showBody call or
     * restored value.
     */
    @OnClick(R.id.btn_send)
    void onSendClick(View v) {
        SendDocumentByMail mail = new SendDocumentByMail();
        mail.setBody(presenter.getMessage());
        mail.setSubject(subject.getText().toString());
        mail.setTo(et_to.getText().toString());
        mail.setReplyTo(et_replyto.getText().toString());
        mail.setBlindCopy(blindCopy.isChecked());

        presenter.submit(mail);
    }

    /**
     * Tapping the body title, or the body error text below it, opens the same editor as touching
     * the body.
     */
    @OnClick(R.id.tv_body) void onWebViewTitleMessageBodyClick(View v) {
        openBodyEditor();
    }
    @OnClick(R.id.tv_body_errormessage) void onWebViewErrorMessageBodyClick(View v) {
        openBodyEditor();
    }
    /**
     * Opens the editor when a touch on the body ends. Returning false leaves the event unconsumed,
     * so the WebView still handles the touch itself, for example by scrolling; a scroll gesture
     * that ends in ACTION_UP therefore also opens the editor.
     */
    @OnTouch(R.id.wv_body) boolean onWebViewMessageBodyClick(View v, MotionEvent e) {
        switch (e.getAction()) {
            case MotionEvent.ACTION_UP:
                openBodyEditor();
                break;
        }
        return false;
    }
    /**
     * Starts the editor with the screen's body title string and the current HTML under request
     * code 1, which onActivityResult matches.
     */
    public void openBodyEditor()  {
        startActivityForResult(WysiwygEditorActivity.createIntent(this.getApplicationContext(), this.getString(R.string.send_document_cuerpo_mail), presenter.getMessage()), 1);
    }

    /**
     * Follows the same pattern as showToError for the subject; onMessageSubjectChanged clears the
     * error when the subject text changes.
     */
    @Override
    public void showSubjectError(String message) {
        til_subject.setErrorEnabled(true);
        til_subject.setError(message);
        scrollToView(scrollview, til_subject);
    }

    /**
     * The reply-to counterpart of showToError; onMessagereplyToChanged clears the error when the
     * text changes.
     */
    @Override
    public void showReplyToError(String message) {
        til_replyto.setErrorEnabled(true);
        til_replyto.setError(message);
        scrollToView(scrollview, til_replyto);
    }
}
