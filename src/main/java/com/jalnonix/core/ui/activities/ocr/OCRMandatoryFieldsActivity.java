/*
 * Edits the required fields of an OCR item passed in by the launching intent and hands it back to
 * the caller. onCreate reads the item, picks a layout by its type, binds the views, then fills the
 * spinners for expense type (fetched asynchronously), payment method and period, each listener
 * writing its choice straight into ocrItem. The save button or menu action validates the expense
 * type and, for expenses only, the payment method through OcrExpensePresenter, then stores the
 * comments and finishes with RESULT_OK and the item under EXTRA_OCR_SAVE. Only the presenter's
 * state goes into the saved instance bundle; the item is read again from the intent on every
 * onCreate.
 */
package com.jalnonix.core.ui.activities.ocr;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jalnonix.core.JalnonixApplication;
import com.jalnonix.core.adapters.AccountGroupAdapter;
import com.jalnonix.core.adapters.PaymentMethodSpinnerAdapter;
import com.jalnonix.core.adapters.PeriodSpinnerAdapter;
import com.jalnonix.core.api.models.ApiError;
import com.jalnonix.core.api.models.invoices.classes.AccountGroup;
import com.jalnonix.core.api.models.ocr.OCRItem;
import com.jalnonix.core.api.models.ocr.TypeOCR;
import com.jalnonix.core.api.models.payment.PaymentMethod;
import com.jalnonix.core.callback.ResultCallback;
import com.jalnonix.core.service.ApiCallbacks;
import com.jalnonix.core.service.ConfigurationService;
import com.jalnonix.core.dialogs.DialogUtils;
import com.jalnonix.core.presenters.OcrExpensePresenter;
import com.jalnonix.core.ui.activities.BaseActivity;
import com.jalnonix.core.ui.fragments.contabilidad.NewPaymentMethodFragment;
import com.v2msoft.jalnonix.R;

import java.util.List;

public class OCRMandatoryFieldsActivity extends BaseActivity {

    /**
     * Shared by every spinner listener and the save handler; readExtras sets it, so onCreate must
     * call readExtras before anything touches it.
     */
    private OCRItem ocrItem;
    @BindView(R.id.spinner_payment_method)
    Spinner spinnerMetodoPago;
    @BindView(R.id.spinnerTipoGasto)
    Spinner spinnerTipoGasto;
    @BindView(R.id.spinnerPeriod)
    Spinner spinnerPeriodo;
    @BindView(R.id.btn_add_payment_method)
    ImageView buttonAddMetodo;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.et_anotaciones_privadas)
    EditText et_anotaciones_privadas;

    private PaymentMethodSpinnerAdapter paymentMethodAdapter;
    private AccountGroupAdapter accountGroupAdapter;
    private PeriodSpinnerAdapter periodAdapter;
    private OcrExpensePresenter ocrFieldsHelper;

    private void initHelper() {
        if (ocrFieldsHelper == null) {
            ocrFieldsHelper = new OcrExpensePresenter();
        }
    }

    /**
     * Throws IllegalStateException when the intent has no extras or lacks EXTRA_OCR_ITEM, so the
     * screen cannot start unless that key is present.
     */
    private void readExtras() {
        if (getIntent() != null && getIntent().getExtras() != null) {
            if (!getIntent().getExtras().containsKey("EXTRA_OCR_ITEM")) {
                throw new IllegalStateException("IS NECESSARY TO DETERMINE EXTRA OF OCRITEM");
            }

            if (getIntent().getExtras().containsKey("EXTRA_OCR_ITEM")) {
                ocrItem = (OCRItem) getIntent().getExtras().getSerializable("EXTRA_OCR_ITEM");
            }
        } else {
            throw new IllegalStateException("IS NECESSARY TO DETERMINE EXTRA TO LOAD EXPENSE OR INVOICE");
        }
    }

    /**
     * -1 marks that no payment method was chosen. The lookup builds a PaymentMethod carrying only
     * the saved id and uses List.indexOf, which compares with equals, so finding a match depends
     * on how PaymentMethod defines equality. The index is used directly as the spinner position
     * because the adapter was given the same application list.
     */
    private void selectSavedPaymentMethod() {
        // Check if there was a payment method saved before, if not, keep the default option
        if (ocrItem != null && ocrItem.getMetodoPagoSelected() != -1) {
            PaymentMethod paymentMethod = new PaymentMethod();
            paymentMethod.setId(ocrItem.getMetodoPagoSelected());

            // Get the position of the paymentMethod saved before
            int position = JalnonixApplication.getInstance().getPaymentMethods().indexOf(paymentMethod);

            if (position != -1) {
                spinnerMetodoPago.setSelection(position);
            }
        }
    }

    /**
     * Add button - Add listener to launch a new fragment to add the new payment method
     */
    private void setupAddPaymentMethodButton() {
        // The add button is optional in the binding, so a layout without it simply gets no
        // listener.
        if (buttonAddMetodo != null) {
            buttonAddMetodo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final NewPaymentMethodFragment mNewPaymentMethodFragment = new NewPaymentMethodFragment();
                    mNewPaymentMethodFragment.setCallback(new ResultCallback<PaymentMethod>() {

                        @Override
                        public void onResult(PaymentMethod paymentMethod) {
                            JalnonixApplication app = JalnonixApplication.getInstance();
                            // The spinner is refreshed by rebuilding its adapter from the
                            // application-wide payment method list; the method passed back is not
                            // itself used or selected here.
                            paymentMethodAdapter = new PaymentMethodSpinnerAdapter(getBaseContext(), app.getPaymentMethods());
                            spinnerMetodoPago.setAdapter(paymentMethodAdapter);
                        }
                    });
                    mNewPaymentMethodFragment.show(getSupportFragmentManager(), "new_payment_method_fragment");
                }
            });
        }
    }

    private void setupPaymentMethodSpinner() {
        // Skipped when the layout has no payment method spinner, in which case ocrItem keeps the
        // payment method it arrived with.
        if (spinnerMetodoPago != null) {
            spinnerMetodoPago.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Reads the adapter field at call time, so it uses whichever adapter is
                    // current, including one rebuilt after adding a payment method. The id is
                    // narrowed to int to fit the item's stored selection.
                    PaymentMethod actualSelected = (PaymentMethod) paymentMethodAdapter.getItem(position);
                    if (actualSelected != null) {
                        ocrItem.setMetodoPagoSelected((int) actualSelected.getId());
                    }

                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        }
    }

    private void setupPeriodSpinner() {
        spinnerPeriodo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // Position 0 is the placeholder that setupPeriodAdapter inserts; it maps to an
                // empty period, which setupPeriodAdapter in turn treats as no saved period.
                if (position == 0) {
                    ocrItem.setPeriod("");
                } else {
                    String period = periodAdapter.getItem(position);
                    ocrItem.setPeriod(period);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    private void setupTipoGastoSpinner() {
        // Attached while the account groups are still loading; the listener reads
        // accountGroupAdapter only when a selection happens, so it sees the adapter that
        // loadAccountGroups installs on success.
        spinnerTipoGasto.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                AccountGroup accountGroup = accountGroupAdapter.getItem(position);
                if (accountGroup !=null){
                    ocrItem.setTipoGastoSelected(accountGroup.getAccountNumber());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    private void setupPaymentMethodAdapter() {
        if (spinnerMetodoPago != null) {
            JalnonixApplication app = JalnonixApplication.getInstance();
            // Built from the same application list that selectSavedPaymentMethod searches, so list
            // indexes and spinner positions line up; the saved choice is restored right after the
            // adapter is set.
            paymentMethodAdapter = new PaymentMethodSpinnerAdapter(getBaseContext(), app.getPaymentMethods());
            spinnerMetodoPago.setAdapter(paymentMethodAdapter);
            selectSavedPaymentMethod();
        }
    }

    private void setupPeriodAdapter() {
        periodAdapter = new PeriodSpinnerAdapter(true, this,true);
        periodAdapter.setTextColor(getResources().getColor(R.color.spinner_text_color));

        // Expense items get the expense placeholder label and every other type gets the
        // received-invoice one; the label goes in at position 0, ahead of the periods.
        final String firstElement;
        if (ocrItem.getTypeOCR().equals(TypeOCR.Expense)) {
            firstElement = getString(R.string.first_element_spinner_ocr_period_expense);
        } else {
            firstElement = getString(R.string.first_element_spinner_ocr_period_invoice_received);
        }

        periodAdapter.addItemAtStart(firstElement);
        spinnerPeriodo.setAdapter(periodAdapter);

        // With no saved period the placeholder at position 0 stays selected; otherwise the stored
        // period string is looked up among the adapter's items.
        int positionPeriod = 0;
        if (ocrItem != null && !TextUtils.isEmpty(ocrItem.getPeriod())) {
            positionPeriod = periodAdapter.findPosition(ocrItem.getPeriod());
        }
        spinnerPeriodo.setSelection(positionPeriod);
    }

    private void loadComments() {
        if (ocrItem != null) {
            et_anotaciones_privadas.setText(ocrItem.getComments());
        }
    }

    private void loadAccountGroups() {
        // Every exit path of the request must call hideLoadingIndicator to balance this showLoadingIndicator, as both
        // callbacks do.
        showLoadingIndicator();

        ConfigurationService.fetchDefaultAccountGroups(new ApiCallbacks.Callback<List<AccountGroup>>() {

            // Saved expense type first, then account 600, else the first group
            private AccountGroup selectGroup(List<AccountGroup> accountGroups) {
                AccountGroup ret = null;
                if (!TextUtils.isEmpty(ocrItem.getTipoGastoSelected())) {
                    // A saved expense type is rebuilt as an AccountGroup carrying only its account
                    // number, and its row is located later through getPositionOf.
                    ret = new AccountGroup();
                    ret.setAccountNumber(ocrItem.getTipoGastoSelected());
                } else {
                    for (AccountGroup ag : accountGroups) {
                        if (ag.getAccountNumberAsNumber() == 600) {
                            ret = ag;
                            break;
                        }
                    }

                    // An empty list leaves ret null, which onSuccess turns into position 0.
                    if (ret == null && accountGroups.size() > 0) {
                        ret = accountGroups.get(0);
                    }
                }

                return ret;
            }

            @Override
            public void onFailure(Throwable t, ApiError error) {
                hideLoadingIndicator();
                // Prefers the ApiError message and falls back to the throwable's message when no
                // ApiError is given.
                String message = (error != null) ? error.getErrorMessage() : t.getMessage();
                DialogUtils.showMessage(getString(R.string.Atencion), message, OCRMandatoryFieldsActivity.this);
            }

            @Override
            public void onSuccess(List<AccountGroup> accountGroups) {
                AccountGroup selected = selectGroup(accountGroups);

                accountGroupAdapter = new AccountGroupAdapter(getBaseContext(), accountGroups);
                // For example, with no saved type and no group numbered 600, the first group is
                // chosen; a null choice, which only an empty list gives here, selects position 0.
                final int finalPosition = (selected != null) ? accountGroupAdapter.getPositionOf(selected) : 0;

                spinnerTipoGasto.setAdapter(accountGroupAdapter);

                // The selection is posted to the spinner's message queue so it runs after the
                // current pass, once the spinner has taken the new adapter.
                spinnerTipoGasto.post(new Runnable() {
                    @Override
                    public void run() {
                        spinnerTipoGasto.setSelection(finalPosition);
                    }
                });

                hideLoadingIndicator();
            }
        });
    }

    /**
     * No view id is given here; the binding class wires this method to the btn_save view, and
     * onOptionsItemSelected also calls it for the save action.
     */
    @OnClick
    public void onClickButtonSave() {
        // The expense type is checked first and stops the save on its own; the payment method is
        // validated only for expenses, so other types keep an empty error and pass that check.
        String typeExpenseError = ocrFieldsHelper.getExpenseTypeError(ocrItem.getTipoGastoSelected());
        String paymentMethodError = "";
        if (ocrItem.getTypeOCR().equals(TypeOCR.Expense)) {
            paymentMethodError = ocrFieldsHelper.getPaymentMethodError(ocrItem.getMetodoPagoSelected());
        }

        if(!TextUtils.isEmpty(typeExpenseError)){
            DialogUtils.showMessage(getString(R.string.Atencion),
                    typeExpenseError, this);
            // The selected row is cast to TextView so the error mark shows on the spinner itself;
            // when no row view exists the dialog alone reports the problem.
            TextView errorText = (TextView) spinnerTipoGasto.getSelectedView();
            if (errorText != null) {
                errorText.setError(typeExpenseError);
            }
            return;
        }

        if (!TextUtils.isEmpty(paymentMethodError)) {
            DialogUtils.showMessage(getString(R.string.Atencion), paymentMethodError, this);
            TextView errorText = (TextView) spinnerMetodoPago.getSelectedView();
            if (errorText != null) {
                errorText.setError(paymentMethodError);
            }
            return;
        }

        ocrItem.setComments(et_anotaciones_privadas.getText().toString());

        Intent intent = new Intent();
        Bundle b = new Bundle();
        b.putSerializable("EXTRA_OCR_SAVE", ocrItem);
        intent.putExtras(b);

        // The caller receives the edited item under EXTRA_OCR_SAVE with RESULT_OK; leaving through
        // the up arrow finishes without setting a result.
        OCRMandatoryFieldsActivity.this.setResult(Activity.RESULT_OK, intent);
        finish();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Must come first, since the layout choice and every setup step below read ocrItem.
        readExtras();

        if (ocrItem.getTypeOCR().equals(TypeOCR.Expense)) {
            setContentView(R.layout.activity_ocr_gasto);
        }

        if (ocrItem.getTypeOCR().equals(TypeOCR.ReceivedInvoice)) {
            setContentView(R.layout.activity_ocr_factura_recib);
        }

        // Binding runs after setContentView because it looks views up in the chosen layout, and it
        // throws if a required view is missing.
        ButterKnife.bind(this);

        initHelper();

        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(getText(R.string.title_activity_obligatory_fields));
        }

        // Starts the asynchronous account group request; the remaining setup runs while it is in
        // flight, and the expense type spinner gets its adapter only in onSuccess.
        loadAccountGroups();
        setupPaymentMethodAdapter();
        setupPeriodAdapter();
        setupPaymentMethodSpinner();
        setupTipoGastoSpinner();
        setupPeriodSpinner();
        setupAddPaymentMethodButton();
        loadComments();

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.save, menu);
        MenuItem menuItem = menu.findItem(R.id.action_save);
        if (menuItem != null) {
            menuItem.setVisible(true);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;

            // Unlike home, save does not return true; after onClickButtonSave the item is still
            // passed on to the superclass.
            case R.id.action_save:
                onClickButtonSave();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        if (ocrFieldsHelper != null) {
            ocrFieldsHelper.restoreState(savedInstanceState);
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (ocrFieldsHelper != null) {
            ocrFieldsHelper.saveState(outState);
        }
    }

}
