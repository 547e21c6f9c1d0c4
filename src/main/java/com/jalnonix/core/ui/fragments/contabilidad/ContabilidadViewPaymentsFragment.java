/*
 * Shows the payments of one invoice: a header with its number, total and status, a RecyclerView of
 * payments backed by PaymentAdapter, and an add button that opens ContabilidadNewPaymentFragment
 * as a dialog. The invoice is restored in onCreateView from saved state or from the arguments
 * under "PARAM_INVOICE". onStart then builds the views, starts loading the payment methods and
 * fills the list. The invoice field is the shared state. Whenever the adapter or the dialog
 * reports a changed invoice, the field is replaced, the list is rebuilt with a new adapter, and
 * any registered invoiceChangedListener is notified. The field is written back to the bundle in
 * onSaveInstanceState.
 */
package com.jalnonix.core.ui.fragments.contabilidad;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnLongClick;

import com.jalnonix.core.JalnonixApplication;
import com.jalnonix.core.adapters.PaymentAdapter;
import com.jalnonix.core.api.models.ApiError;
import com.jalnonix.core.api.models.invoices.Invoice;
import com.jalnonix.core.api.models.payment.PaymentMethod;
import com.jalnonix.core.callback.ResultCallback;
import com.jalnonix.core.controls.InvoiceStatus;
import com.jalnonix.core.service.ApiCallbacks;
import com.jalnonix.core.service.PaymentService;
import com.jalnonix.core.ui.fragments.BaseFragment;
import com.jalnonix.core.util.SdkVersionChecker;
import com.v2msoft.jalnonix.R;

import java.util.List;

public class ContabilidadViewPaymentsFragment extends BaseFragment {

    /**
     * Argument keys, not transition names: setTransitionNames reads the actual names from
     * getArguments() under these keys.
     */
    public static String TRANSITION_NAME_HEADER = "PARAM_TRANSITION_NAME_HEADER";
    public static String TRANSITION_NAME_STATUS = "PARAM_TRANSITION_NAME_STATUS";
    public static String TRANSITION_TOTAL_AMOUNT = "PARAM_TRANSITION_TOTAL_AMOUNT";
    public static String TRANSITION_STATUS_BUTTON = "PARAM_TRANSITION_STATUS_BUTTON";

    /**
     * Current invoice. It is null until restoreInvoice finds one, and while null the header and
     * list are not filled.
     */
    private Invoice invoice;
    private PaymentAdapter paymentsAdapter;
    private RecyclerView.LayoutManager layoutManager;
    /**
     * Optional outside observer told of every invoice change; it may stay null, so each use is
     * null-checked.
     */
    private ResultCallback<Invoice> invoiceChangedListener;

    @BindView(R.id.numero)
    TextView numero;

    @BindView(R.id.estado)
    InvoiceStatus estado;

    @BindView(R.id.importe)
    TextView importe;

    @BindView(R.id.add_button)
    ImageButton add_button;

    @BindView(R.id.listview_payments)
    RecyclerView recyclerView_payments;

    @BindView(R.id.main_section)
    LinearLayout main_section;

    /**
     * Leaves invoice unchanged when the bundle is null, empty or has no "PARAM_INVOICE" entry.
     */
    private void restoreInvoice(Bundle bundle) {
        if (bundle != null && !bundle.isEmpty() ) {
            if(bundle.containsKey("PARAM_INVOICE")) {
                invoice = (Invoice) bundle.getSerializable("PARAM_INVOICE");
            }
        }
    }

    /**
     * The guard tests the field while the body uses the argument. Every caller here either passes
     * the field or assigns the argument to the field first, so both refer to the same invoice.
     */
    private void setupPaymentsList(Invoice invoice) {
        if (this.invoice != null) {
            bindInvoiceHeader(invoice);

            // A new adapter is built on every call, so after any change the whole list is redrawn
            // from the updated invoice.
            paymentsAdapter = new PaymentAdapter(application, invoice, this);

            paymentsAdapter.setListener(new ResultCallback<Invoice>() {
                @Override
                public void onResult(Invoice result) {
                    // The field is updated before the rebuild so the guard in setupPaymentsList
                    // sees the new invoice. If result is null, the guard skips the rebuild and the
                    // old adapter stays attached.
                    ContabilidadViewPaymentsFragment.this.invoice = result;

                    if (ContabilidadViewPaymentsFragment.this.invoiceChangedListener != null)
                        ContabilidadViewPaymentsFragment.this.invoiceChangedListener.onResult(result);

                    setupPaymentsList(result);
                }
            });

            recyclerView_payments.setAdapter(paymentsAdapter);
        }
    }

    /**
     * Called from onStart, so it runs each time the fragment becomes visible. Each run
     * re-registers the add listener, creates a new layout manager and fetches the payment methods
     * again.
     */
    private void initViews() {
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(getString(R.string.Control_de_pagos));

        add_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContabilidadNewPaymentFragment newPaymentFragment = new ContabilidadNewPaymentFragment();
                // The dialog reports the updated invoice. A null result, for example when nothing
                // was saved, is ignored and leaves the current invoice and list untouched.
                newPaymentFragment.initialize(application, appContext, invoice, new ResultCallback<Invoice>(){
                    @Override
                    public void onResult(Invoice result) {
                        if (result != null) {
                            invoice = result;

                            setupPaymentsList(invoice);

                            if (invoiceChangedListener != null) {
                                invoiceChangedListener.onResult(result);
                            }
                        }
                    }
                });
                // Needs the fragment to be attached to an activity at click time, since
                // getActivity() supplies the fragment manager.
                newPaymentFragment.show(getActivity().getSupportFragmentManager(), "new_payment_dialog");
            }
        });

        layoutManager = new LinearLayoutManager(appContext);
        recyclerView_payments.setLayoutManager(layoutManager);

        // The loading indicator is hidden in both the success and failure callbacks, so a failed
        // request does not leave it showing.
        showLoading(true);
        PaymentService.getPaymentMethods(new ApiCallbacks.Callback<List<PaymentMethod>>() {
            @Override
            public void onSuccess(List<PaymentMethod> result) {
                // The methods are shared through the application instance; this fragment keeps no
                // copy of them.
                JalnonixApplication.getInstance().setPaymentMethods(result);
                showLoading(false);
            }

            @Override
            public void onFailure(Throwable t, ApiError error) {
                showLoading(false);
            }
        });

        setupPaymentsList(invoice);
        setTransitionNames();
    }

    /**
     * setTransitionName exists only from Lollipop on, which the runtime check enforces.
     * getArguments() must be non-null here, or these calls throw.
     */
    @SuppressLint("NewApi")
    private void setTransitionNames(){
        if(SdkVersionChecker.isAtLeastLollipop()){
            main_section.setTransitionName(getArguments().getString(TRANSITION_NAME_HEADER));
            estado.setTransitionName(getArguments().getString(TRANSITION_NAME_STATUS));
            importe.setTransitionName(getArguments().getString(TRANSITION_TOTAL_AMOUNT));
            add_button.setTransitionName(getArguments().getString(TRANSITION_STATUS_BUTTON));
        }
    }

    /**
     * A null invoice leaves the header as it is.
     */
    private void bindInvoiceHeader(Invoice invoice){
        if (invoice == null) {
            return;
        }

        // getNumber() must not return null. An empty number keeps whatever text the view already
        // shows.
        if(!invoice.getNumber().isEmpty()) {
            numero.setText(invoice.getNumber());
        }

        importe.setText(application.formatCurrency(invoice.getTotalAmount()));
        estado.setInvoice(invoice);
    }

    public void setInvoiceChangedListener(ResultCallback<Invoice> invoiceChangedListener) {
        this.invoiceChangedListener = invoiceChangedListener;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // putSerializable requires Invoice to be Serializable; a null invoice is stored as null
        // and later restored as null.
        outState.putSerializable("PARAM_INVOICE", invoice);
    }

    @Override
    public void onStart() {
        // showLoading(false) below runs as soon as initViews returns, separately from the
        // payment-method callbacks, which hide the indicator again when the request ends.
        super.onStart();
        showLoading(true);
        initViews();
        showLoading(false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Returning true consumes the long press, so Android does not also fire a normal click on the
     * add button after the hint toast.
     */
    @OnLongClick(R.id.add_button)
    boolean onButtonLongClick() {
        Toast.makeText(getContext(), R.string.Accion_add_pago, Toast.LENGTH_SHORT).show();
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // ButterKnife.bind must run before restoreInvoice's result is used by any view code,
        // because it fills every @BindView field from this root.
        rootView = inflater.inflate(R.layout.fragment_contabilidad_ver_pagos, container, false);

        // Init butter knife
        ButterKnife.bind(this, rootView);

        // Restore instance state
        Bundle bundle = savedInstanceState;
        // Saved state takes precedence. The bundle from getArguments() is used only when there is no saved
        // state or it is empty.
        if (savedInstanceState == null || savedInstanceState.isEmpty())
            bundle = getArguments();
        // For example, after a rotation the saved bundle holds "PARAM_INVOICE" and wins; on first
        // display savedInstanceState is null, so the arguments supply the invoice. Views are
        // filled later, in onStart.
        restoreInvoice(bundle);

        return rootView;
    }
}
