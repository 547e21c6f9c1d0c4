/*
 * Shows a dialog form that records a payment against an invoice. The amount field is prefilled
 * with the part of the invoice total not yet covered by its payments. The date is kept as a Date
 * in the date spinner's tag, and payment methods come from the application's list. On accept, the
 * input is checked and copied into a Payment, which PaymentService.updatePayment sends with the
 * current period. On success the returned invoice goes to the caller's callback and the dialog
 * closes. initialize must run before the view is created, because initViews reads the invoice.
 */
package com.jalnonix.core.ui.fragments.contabilidad;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.Spinner;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalnonix.core.JalnonixApplication;
import com.jalnonix.core.adapters.PaymentMethodSpinnerAdapter;
import com.jalnonix.core.api.models.ApiError;
import com.jalnonix.core.api.models.invoices.Invoice;
import com.jalnonix.core.api.models.payment.Payment;
import com.jalnonix.core.api.models.payment.PaymentMethod;
import com.jalnonix.core.callback.ResultCallback;
import com.jalnonix.core.data.ValidationException;
import com.jalnonix.core.service.ApiCallbacks;
import com.jalnonix.core.service.PaymentService;
import com.jalnonix.core.ui.fragments.BaseFragment;
import com.jalnonix.core.ui.fragments.datepicker.DatePickerFragment;
import com.jalnonix.core.dialogs.DialogUtils;
import com.jalnonix.core.utils.InputValidator;
import com.v2msoft.jalnonix.R;

import java.util.Date;

public class ContabilidadNewPaymentFragment extends BaseFragment {
    /**
     * Receives the invoice returned by the service after a successful save. It may stay null, and
     * then nothing is notified.
     */
    ResultCallback<Invoice> invoiceCallback;

    @BindView(R.id.importe)
    EditText importe;
    @BindView(R.id.title_header)
    FrameLayout title_header;
    @BindView(R.id.main_scroll)
    ScrollView main_scroll;
    @BindView(R.id.btn_fecha_today)
    ImageButton btn_fecha_today;
    @BindView(R.id.fecha)
    Spinner fecha;
    @BindView(R.id.metodo)
    Spinner metodo;
    @BindView(R.id.btn_add_metodo)
    ImageButton btn_add_metodo;
    @BindView(R.id.btn_aceptar)
    Button btn_aceptar;
    @BindView(R.id.btn_cancelar)
    Button btn_cancelar;

    /**
     * Required before onViewCreated: initViews iterates over its payments and reads its total
     * amount.
     */
    private Invoice invoice;
    /**
     * A single instance is reused. Each save attempt overwrites its amount, method and date before
     * validation.
     */
    private Payment payment = new Payment();
    private PaymentMethodSpinnerAdapter paymentMethodAdapter;


    /**
     * A null callback leaves any previously set callback in place instead of clearing it.
     */
    public void initialize(JalnonixApplication app, Context context, Invoice invoice, ResultCallback<Invoice> invoiceCallback) {
        this.application = app;
        this.appContext = context;
        this.invoice = invoice;
        if (invoiceCallback != null) {
            this.invoiceCallback = invoiceCallback;
        }
    }

    /**
     * The dialog is closed whenever the fragment pauses, so a partly filled form does not survive
     * the screen being left.
     */
    @Override
    public void onPause() {
        super.onPause();
        this.dismissFragment(true);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.initViews();
    }

    private void initViews() {

        //Fecha

        this.setDateSpinner(fecha, new Date());
        // Importe
        double totalPayed = 0;
        // Example: with a total of 100 and payments of 30 and 20.5, totalPayed is 50.5 and the
        // prefilled amount is 49.50. If payments exceed the total, the prefilled value is
        // negative.
        for (Payment p : invoice.getPayments()) {
            totalPayed = totalPayed + p.getAmount();
        }
        // Formatting uses the default locale, which may write a comma as the decimal separator.
        // Replacing it with a dot, for example turning "49,50" into "49.50", lets
        // Double.parseDouble read the value back in savePayment.
        String pending = String.format("%.2f", invoice.getTotalAmount() - totalPayed).replace(",", ".");

        this.importe.setText(pending);
        this.title_header.setBackgroundColor(getResources().getColor(R.color.app_main_color));

        btn_aceptar.setBackgroundResource(R.drawable.blue_button_state_list);

        btn_cancelar.setTextColor(getResources().getColor(R.color.app_main_color));

        btn_cancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissFragment(true);
            }
        });

        btn_aceptar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                savePayment(view);
            }
        });

        // Resets both the displayed date and the stored Date tag to the current moment, then
        // confirms with a toast.
        btn_fecha_today.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                setDateSpinner(fecha, new Date());
                DialogUtils.showToast(ContabilidadNewPaymentFragment.this.getContext(), getString(R.string.Fecha_establecida_a_hoy));
            }
        });

        btn_add_metodo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewPaymentMethodFragment fragment = new NewPaymentMethodFragment();
                // A new adapter is built from the application's current list of payment methods so
                // that the method just created shows up in the spinner.
                fragment.setCallback(new ResultCallback<PaymentMethod>() {
                    @Override
                    public void onResult(PaymentMethod result) {
                        JalnonixApplication app = JalnonixApplication.getInstance();
                        paymentMethodAdapter = new PaymentMethodSpinnerAdapter(appContext, app.getPaymentMethods());

                        metodo.setAdapter(paymentMethodAdapter);
                    }
                });
                fragment.show(ContabilidadNewPaymentFragment.this.getActivity().getSupportFragmentManager(),
                        "new_payment_method_fragment");
            }
        });

        // This replaces the spinner's own dropdown with a date picker. Returning true for every
        // event keeps the spinner popup from opening, so the pressed look is set by hand while the
        // finger is down and cleared on release.
        fecha.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    DatePickerFragment dateFrag = new DatePickerFragment();
                    // The picker is given the displayed formatted date as its starting value, and
                    // a chosen date is written back through setDateSpinner.
                    dateFrag.setDate(fecha.getSelectedItem().toString(), new DatePickerFragment.DateSelectedListener() {
                        @Override
                        public void onDateSelected(Date date) {
                            setDateSpinner(fecha, date);
                        }
                    });
                    dateFrag.show(ContabilidadNewPaymentFragment.this.getActivity().getSupportFragmentManager(),
                            "datePicker");
                    fecha.setPressed(false);
                    return true;
                } else {
                    fecha.setPressed(true);
                    return true;
                }
            }
        });

        // Fill the spinner
        JalnonixApplication app = JalnonixApplication.getInstance();
        paymentMethodAdapter = new PaymentMethodSpinnerAdapter(getContext(), app.getPaymentMethods());
        metodo.setAdapter(paymentMethodAdapter);
    }

    /**
     * Shows the loading state and sends the invoice and payment with the current period. On
     * success it hides loading, passes the returned invoice to the callback, shows a confirmation
     * and closes. On failure it hides loading and shows the throwable's message, leaving the
     * dialog open so the user can try again.
     */
    private void sendPayment(Payment payment) {
        showLoading(true);

        // llamar al servicio de Pago.updatePayment, si éxito hacer un dismiss y volvemos a la pantalla que ha abierto el fragment
        // indicando a la pantalla que tiene que reflejar el nuevo pago y cual es (invoice y payment)

        PaymentService.updatePayment(JalnonixApplication.getInstance().getCurrentPeriod(), invoice, payment, new ApiCallbacks.Callback<Invoice>() {

            @Override
            public void onSuccess(Invoice invoice) {
                showLoading(false);
                // Actualizamos la factura
                if (invoiceCallback != null) {
                    invoiceCallback.onResult(invoice);
                }

                // Mensaje informativo
                showMessage(JalnonixApplication.getInstance().getString(R.string.Pago_insertado_correctamente));
                dismissFragment(false);
            }

            @Override
            public void onFailure(Throwable t, ApiError error) {
                showLoading(false);

                showMessage(t.getMessage());
            }

        });
    }

    /**
     * The spinner holds one item, the display-formatted date, while the real Date is stored in the
     * spinner's tag, which savePayment reads. With no context available, the adapter is cleared
     * and the tag becomes null.
     */
    private void setDateSpinner(Spinner spinner, Date date) {
        Context applicationContext = appContext == null ? getContext() : appContext;
        if (applicationContext != null) {
            JalnonixApplication app = JalnonixApplication.getInstance();
            String[] items = new String[]{app.formatDisplayDate(date)};
            ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(applicationContext, com.v2msoft.jalnonix.R.layout.default_spinner_row, items);
            spinner.setAdapter(dataAdapter);
        } else {
            date = null;
            spinner.setAdapter(null);
        }
        spinner.setTag(date);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setupDialogStyle();
    }

    /**
     * setStyle only takes effect before the dialog is created, which is why it is called from
     * onCreate.
     */
    private void setupDialogStyle() {
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.DialogFragmentStyle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_contabilidad_new_payment, container, false);
        ButterKnife.bind(this, rootView);

        // requestFeature has to be called before the window's content is set.
        // SOFT_INPUT_ADJUST_RESIZE resizes the dialog when the keyboard opens, so the fields stay
        // reachable.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        return rootView;
    }

    /**
     * An empty or non-numeric amount stops the save and returns focus to the field. Otherwise
     * amount, selected method and tagged date are copied into the payment. Payment.validate then
     * decides whether the payment is sent or an alert shows its message.
     */
    private void savePayment(View view) {
        if (TextUtils.isEmpty(importe.getText().toString()) || !InputValidator.isValidNumber(importe.getText().toString())) {
            DialogUtils.showAlert(getString(R.string.Atencion),
                    getString(R.string.Debes_introducir_un_importe),
                    this.getActivity());
            importe.requestFocus();
            main_scroll.scrollTo(0, importe.getHeight());
        } else {
            // The dot separator written during prefill keeps this parse working with the suggested
            // amount. Text the user typed must also pass InputValidator first.
            payment.setAmount(Double.parseDouble(importe.getText().toString()));

            payment.setPaymentMethod((PaymentMethod) metodo.getSelectedItem());

            // This is the Date object set by setDateSpinner, not the spinner's display text, and
            // it is null if no context was available when the date was set.
            Date fechaDeOperacion = (Date) this.fecha.getTag();
            payment.setDate(fechaDeOperacion);

            try {
                payment.validate(getContext());
            } catch (ValidationException e) {
                DialogUtils.showAlert(getString(R.string.Atencion),
                        e.getMessage(),
                        this.getActivity());
                return;
            }
            this.sendPayment(payment);
        }
    }

    private void dismissFragment(boolean needFinish) {
        this.dismiss();
    }

}
