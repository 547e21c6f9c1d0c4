/*
 * Lists the payments of one invoice in a RecyclerView and lets the user delete one. The list is
 * the invoice's own payment list, taken once in the constructor. Each row shows the amount in the
 * company's currency and the payment date, and a long press opens a confirmation dialog. Accepting
 * sends the payment and the current accounting period to PaymentService, and the invoice the
 * server returns is handed to the listener. The adapter never changes its own list, so the
 * listener must show the new state.
 */
package com.jalnonix.core.adapters;

import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.jalnonix.core.JalnonixApplication;
import com.jalnonix.core.api.models.ApiError;
import com.jalnonix.core.api.models.invoices.Invoice;
import com.jalnonix.core.api.models.payment.Payment;
import com.jalnonix.core.callback.ResultCallback;
import com.jalnonix.core.dates.ApiErrorParser;
import com.jalnonix.core.dialogs.DialogUtils;
import com.jalnonix.core.service.ApiCallbacks;
import com.jalnonix.core.service.PaymentService;
import com.v2msoft.jalnonix.R;

import java.util.List;

/**
 * Payments of one invoice: amount and method on the first line, date on the second. A long press
 * offers to delete the payment; the invoice fetched again afterwards goes to the listener.
 */
public class PaymentAdapter extends RecyclerView.Adapter<PaymentAdapter.PaymentViewHolder> {

    private final JalnonixApplication application;
    private final Invoice invoice;
    private final Fragment fragment;
    private final List<Payment> payments;
    /**
     * Optional; when it is unset, the invoice returned after a deletion is dropped.
     */
    private ResultCallback<Invoice> listener;

    public PaymentAdapter(JalnonixApplication application, Invoice invoice, Fragment fragment) {
        this.application = application;
        this.invoice = invoice;
        this.fragment = fragment;
        // May be null, which getItemCount treats as an empty list.
        this.payments = invoice.getPayments();
    }

    public void setListener(ResultCallback<Invoice> listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public PaymentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_2, parent, false);
        return new PaymentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PaymentViewHolder holder, int position) {
        final Payment payment = payments.get(position);

        String amount = application.formatCurrency(payment.getAmount());
        // With a method name the title reads "<amount> - <name>", e.g. "<amount> - Efectivo"; a
        // missing method or name leaves only the amount.
        if (payment.getPaymentMethod() != null && payment.getPaymentMethod().getName() != null) {
            holder.title.setText(String.format("%s - %s", amount, payment.getPaymentMethod().getName()));
        } else {
            holder.title.setText(amount);
        }
        holder.subtitle.setText(application.formatDisplayDate(ApiErrorParser.parseDate(payment.getDate())));

        // Set again on each bind because holders are recycled: the listener must capture this
        // row's payment, not the one the holder showed before.
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                confirmDelete(payment);
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        return payments == null ? 0 : payments.size();
    }

    private void confirmDelete(final Payment payment) {
        // getString and getActivity need the fragment to be attached, so a long press that arrives
        // after the fragment was removed is ignored.
        if (!fragment.isAdded()) {
            return;
        }

        DialogUtils.showDialog(fragment.getString(R.string.Atencion),
                fragment.getString(R.string.Estas_seguro_deseas_borrar),
                fragment.getActivity(),
                fragment.getString(R.string.Aceptar),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deletePayment(payment);
                    }
                },
                fragment.getString(R.string.Cancelar), null);
    }

    private void deletePayment(Payment payment) {
        PaymentService.registerPayment(application.getCurrentPeriod(), invoice, payment, new ApiCallbacks.Callback<Invoice>() {
            @Override
            public void onSuccess(Invoice result) {
                if (listener != null) {
                    listener.onResult(result);
                }
            }

            @Override
            public void onFailure(Throwable error, ApiError apiError) {
                // The answer can arrive after the user has left the screen; without this check
                // getString would throw on a detached fragment.
                if (fragment.isAdded()) {
                    DialogUtils.showMessage(fragment.getString(R.string.Atencion), error.getMessage(), fragment.getActivity());
                }
            }
        });
    }

    /**
     * Holds the two text views of simple_list_item_2, so they are looked up once per row view
     * rather than on every bind.
     */
    static class PaymentViewHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView subtitle;

        PaymentViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(android.R.id.text1);
            subtitle = (TextView) itemView.findViewById(android.R.id.text2);
        }
    }
}
