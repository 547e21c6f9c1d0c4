/*
 * Runs as a dialog to create a payment method. On resume it fetches payment method types once,
 * drops the cash type, and fills the spinner. Accept validates the name, type and account, builds
 * an active PaymentMethod and saves it through PaymentService. After a save it refreshes the
 * application-wide list of methods, passes the new method to the callback given to setCallback,
 * and dismisses. A failure to load the types closes the dialog, while a failed save shows the
 * error and leaves the form open.
 */
package com.jalnonix.core.ui.fragments.contabilidad;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jalnonix.core.AppConstants;
import com.jalnonix.core.JalnonixApplication;
import com.jalnonix.core.api.models.ApiError;
import com.jalnonix.core.api.models.payment.PaymentMethod;
import com.jalnonix.core.api.models.payment.PaymentMethodType;
import com.jalnonix.core.callback.ResultCallback;
import com.jalnonix.core.dialogs.DialogUtils;
import com.jalnonix.core.service.ApiCallbacks;
import com.jalnonix.core.service.PaymentService;
import com.jalnonix.core.ui.fragments.BaseFragment;
import com.v2msoft.jalnonix.R;

import java.util.ArrayList;
import java.util.List;

public class NewPaymentMethodFragment extends BaseFragment {

    @BindView(R.id.name)
    EditText nameText;

    @BindView(R.id.account)
    EditText accountText;

    @BindView(R.id.type)
    Spinner typeSpinner;

    /**
     * Must be set before a successful save, because both save paths call it without a null check.
     */
    ResultCallback<PaymentMethod> callback;

    public void setCallback(ResultCallback<PaymentMethod> callback) {
        this.callback = callback;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The adapter is set only after the types arrive, so later resumes do not fetch again. If
        // the activity was gone when they arrived, the next resume retries.
        if (this.typeSpinner.getAdapter() == null) {
            this.loadPaymentMethodTypes();
        }
    }

    private void loadPaymentMethodTypes() {
        showLoading(true);

        PaymentService.getPaymentMethodTypes(new ApiCallbacks.Callback<List<PaymentMethodType>>() {
            @Override
            public void onSuccess(List<PaymentMethodType> paymentMethodTypes) {
                // This bare type, carrying only the cash label, is a probe. indexOf finds a list
                // entry only if PaymentMethodType.equals treats that entry as equal to it.
                PaymentMethodType cashPayment = new PaymentMethodType();

                cashPayment.setValue(AppConstants.PaymentLabels.cashLabel);

                int index = paymentMethodTypes.indexOf(cashPayment);
                // indexOf gives -1 when no entry matches; otherwise only the first match is
                // removed.
                if (index > -1) {
                    paymentMethodTypes.remove(index);
                }

                showLoading(false);

                FragmentActivity activity = getActivity();
                // The response can arrive when getActivity() returns no activity. The adapter needs a
                // context, so the spinner is left untouched in that case.
                if (activity != null) {
                    ArrayAdapter<PaymentMethodType> adapter = new ArrayAdapter<>(activity, android.R.layout.simple_spinner_dropdown_item, paymentMethodTypes);
                    typeSpinner.setAdapter(adapter);
                }
            }

            @Override
            public void onFailure(Throwable error, ApiError apiError) {
                showLoading(false);
                showMessage(error.getMessage());

                // Without types no method can be built, so the dialog closes.
                dismiss();
            }
        });
    }

    @OnClick
    protected final void onAccept() {
        // validateForm checks every field before returning, so all errors show at once.
        if (this.validateForm()) {
            PaymentMethod method = this.buildPaymentMethod();
            this.savePaymentMethod(method);
        }
    }

    @OnClick
    protected final void onCancel() {
        dismiss();
    }

    private void savePaymentMethod(PaymentMethod method) {
        // The loading state stays on until one of the nested callbacks ends it.
        showLoading(true);

        PaymentService.savePaymentMethod(method, new ApiCallbacks.Callback<PaymentMethod>() {
            @Override
            public void onSuccess(final PaymentMethod paymentMethod) {
                // After saving, the full list is fetched again and stored in the application
                // before the caller hears of the new method. If this reload fails, the method is
                // already saved, so the caller is still told and the dialog closes.
                PaymentService.getPaymentMethods(new ApiCallbacks.Callback<List<PaymentMethod>>() {
                    @Override
                    public void onSuccess(List<PaymentMethod> paymentMethods) {
                        JalnonixApplication app = JalnonixApplication.getInstance();
                        app.setPaymentMethods(paymentMethods);

                        showLoading(false);

                        callback.onResult(paymentMethod);
                        dismiss();
                    }

                    @Override
                    public void onFailure(Throwable error, ApiError apiError) {
                        showLoading(false);
                        showMessage(error.getMessage());

                        // The saved method joins the application's list last, as the reload would
                        // have put it, since the caller rebuilds its spinner from that list.
                        JalnonixApplication app = JalnonixApplication.getInstance();
                        // The new list is a copy, so the list the application returned is not
                        // changed in place.
                        List<PaymentMethod> methods = app.getPaymentMethods() != null
                                ? new ArrayList<>(app.getPaymentMethods()) : new ArrayList<PaymentMethod>();
                        methods.add(paymentMethod);
                        app.setPaymentMethods(methods);

                        callback.onResult(paymentMethod);
                        dismiss();
                    }
                });
            }

            @Override
            public void onFailure(Throwable error, ApiError apiError) {
                showLoading(false);
                // The dialog stays open with its fields intact, so the user can retry.
                showMessage(error.getMessage());
            }
        });
    }

    private boolean validateForm() {
        boolean valid = true;

        // Only an empty string fails here; text made of spaces passes.
        if (this.nameText.getText().toString().isEmpty()) {
            this.nameText.setError(getString(R.string.new_payment_method_name_error_empty));
            valid = false;
        }

        // A spinner offers no field error text, so a missing type is reported in an alert dialog
        // instead.
        if (this.typeSpinner.getSelectedItem() == null || !(this.typeSpinner.getSelectedItem() instanceof PaymentMethodType)) {
            DialogUtils.showAlert(getString(R.string.Atencion), getString(R.string.new_payment_method_type_error_unselected), getActivity());
            valid = false;
        }

        if (this.accountText.getText().toString().isEmpty()) {
            this.accountText.setError(getString(R.string.new_payment_method_account_error_empty));
            valid = false;
        }

        return valid;
    }

    private PaymentMethod buildPaymentMethod() {
        // The cast holds because onAccept calls this only after validateForm has checked the
        // selection's type.
        PaymentMethodType type = (PaymentMethodType) this.typeSpinner.getSelectedItem();

        PaymentMethod method = new PaymentMethod();
        method.setName(this.nameText.getText().toString());
        // The method stores the type's value string, not the type object.
        method.setType(type.getValue());
        method.setNumber(this.accountText.getText().toString());
        // A new method always starts active.
        method.setActive(true);

        return method;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_contabilidad_new_payment_method, container, false);

        ButterKnife.bind(this, view);

        // requestFeature has to run before the dialog's content is set, which is why it happens
        // here while the view is created.
        Window window = getDialog().getWindow();
        if (window != null) {
            window.requestFeature(Window.FEATURE_NO_TITLE);
            // Resizing keeps the fields visible above the soft keyboard.
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }

        return view;
    }
}
