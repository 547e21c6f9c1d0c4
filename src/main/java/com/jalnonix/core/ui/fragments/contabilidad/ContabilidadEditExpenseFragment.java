/*
 * Android form screen that creates, edits or copies an expense, with the field logic held in an
 * EditExpenseController that the fragment attaches itself to as its ExpenseView. The call order
 * matters: onCreate makes the presenter, and onCreateView binds the views, restores saved state
 * and hands mode, expense and copy flag to the presenter. onCreateView then loads payment methods,
 * whose callback builds the spinner adapters before calling controller.onResume. The period comes
 * from the host toolbar when the host is MainActivity, and from a menu spinner built in
 * onCreateOptionsMenu otherwise. On save, collectFormData copies the form back into the
 * presenter's expense before presenter.saveExpense runs.
 */
package com.jalnonix.core.ui.fragments.contabilidad;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnFocusChange;
import butterknife.OnTextChanged;

import com.jalnonix.core.JalnonixApplication;
import com.jalnonix.core.adapters.AccountGroupAdapter;
import com.jalnonix.core.adapters.PaymentMethodSpinnerAdapter;
import com.jalnonix.core.adapters.PercentSpinnerAdapter;
import com.jalnonix.core.adapters.PeriodSpinnerAdapter;
import com.jalnonix.core.api.models.ApiError;
import com.jalnonix.core.api.models.entity.Entity;
import com.jalnonix.core.api.models.expense.Expense;
import com.jalnonix.core.api.models.invoices.classes.AccountGroup;
import com.jalnonix.core.api.models.payment.PaymentMethod;
import com.jalnonix.core.callback.ResultCallback;
import com.jalnonix.core.dialogs.DialogUtils;
import com.jalnonix.core.service.ApiCallbacks;
import com.jalnonix.core.service.PaymentService;
import com.jalnonix.core.presenters.EditExpenseController;
import com.jalnonix.core.data.base.ExpenseView;
import com.jalnonix.core.ui.activities.BaseSelectItemActivity;
import com.jalnonix.core.ui.activities.CreateEditEntityActivity;
import com.jalnonix.core.ui.activities.MainActivity;
import com.jalnonix.core.utils.InputValidator;
import com.jalnonix.core.ui.activities.SelectEntityActivity;
import com.jalnonix.core.ui.fragments.BaseFragment;
import com.jalnonix.core.ui.fragments.datepicker.DatePickerFragment;
import com.google.android.material.textfield.TextInputLayout;
import com.v2msoft.jalnonix.R;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class ContabilidadEditExpenseFragment extends BaseFragment implements ExpenseView {

    @BindView(R.id.spinner_payment_method)
    Spinner paymentMethodSpinner;

    @BindView(R.id.spinner_imputacion)
    Spinner imputacionSpinner;

    @BindView(R.id.spinner_tipo_ingreso)
    Spinner tipoGastoSpinner;

    @BindView(R.id.et_expense_number)
    EditText expenseNumberEditText;

    @BindView(R.id.et_importe)
    EditText importeEditText;

    @BindView(R.id.et_concept)
    EditText conceptEditText;

    @BindView(R.id.et_client)
    EditText providerEditText;

    @BindView(R.id.et_expense_date)
    EditText expenseDateEditText;

    @BindView(R.id.et_anotaciones_privadas)
    EditText privateNotesEditText;

    @BindView(R.id.btn_add_payment_method)
    ImageView addPaymentMethod;

    @BindView(R.id.til_expense_number)
    TextInputLayout expenseNumberTextInputLayout;

    @BindView(R.id.til_importe)
    TextInputLayout importeTextInputLayout;

    @BindView(R.id.til_concept)
    TextInputLayout conceptTextInputLayout;

    @BindView(R.id.scrollview)
    ScrollView globalScrollView;

    /**
     * Created in onCreateOptionsMenu from the period menu item's action view, so it stays null
     * until the options menu has been built.
     */
    private Spinner periodSpinner;

    /**
     * The expense shown in the form. collectFormData replaces it with the presenter's instance,
     * and onSaveInstanceState serializes it.
     */
    private Expense expense;

    /**
     * 1 for a new expense from newCreateInstance, 2 for edit and copy; passed to the presenter and
     * read by onResume for the title.
     */
    private int mode;
    private boolean createByCopy = false;

    private PercentSpinnerAdapter imputacionAdapter;
    private PeriodSpinnerAdapter periodAdapter;
    private PaymentMethodSpinnerAdapter paymentMethodAdapter;

    /**
     * Set by the edit and copy factories, or after recreation by onCreate from the tagged view
     * fragment; forwardExpense does nothing while it is null.
     */
    private ExpenseSaveListener saveListener;
    private EditExpenseController presenter;

    /**
     * Passed unchanged to presenter.saveExpense and kept across recreation under its own bundle
     * key.
     */
    boolean showViewAfterInsert = false;

    /**
     * Returns the raw text; callers trim it themselves where needed.
     */
    private String readText(EditText editText) {
        return editText.getText().toString();
    }


    public interface ExpenseSaveListener {
        void onExpenseSaved(Expense savedExpense);
    }


    /**
     * Builds the period as the year field text, a hyphen and the selected quarter item, the same
     * shape getPeriod produces from the toolbar. It returns silently if the toolbar lacks either
     * view.
     */
    private void onAcceptPeriodClicked(MainActivity activity, View v) {

        EditText editTextAno =  activity.getToolbar().findViewById(R.id.editTextAno);
        Spinner spinnerTrimestres =  activity.getToolbar().findViewById(R.id.spinnerTrimestre);
        if (editTextAno == null || spinnerTrimestres == null) {
            return;
        }
        DialogUtils.hideKeyboard(editTextAno);

        String year = editTextAno.getText().toString();
        String period = (String) spinnerTrimestres.getSelectedItem();

        // The toolbar belongs to the activity, so a click can arrive when this fragment is no
        // longer added.
        if (isAdded() && presenter != null) {
            presenter.onPeriodSelected(year +"-" + period);
        }
    }


    private void onCancelPeriodClicked(ImageButton imageButtonCancelar, View v) {
        DialogUtils.hideKeyboard(imageButtonCancelar);
        if (isAdded() && presenter != null) {
            presenter.onPeriodSelectionCancelled();
        }
    }

    /**
     * Each field is overwritten only if its key is present. The keys must stay identical to the
     * ones written in onSaveInstanceState.
     */
    private void restoreState(Bundle savedInstanceState) {
        // Called from onCreateView before the presenter is configured, so restored values reach it
        // through the setMode, setExpense and setDuplicate calls that follow. A null or empty
        // bundle keeps the values set by the factory method.
        if (savedInstanceState != null && !savedInstanceState.isEmpty()) {
            if (savedInstanceState.containsKey("bundleKey:mode")) {
                this.mode = savedInstanceState.getInt("bundleKey:mode");
            }
            if (savedInstanceState.containsKey("bundleKey:expense")) {
                this.expense = (Expense) savedInstanceState.getSerializable("bundleKey:expense");
                if (presenter != null) {
                    presenter.setExpense(expense);
                }
            }
            if (savedInstanceState.containsKey("bundleKey:createByCopy")) {
                this.createByCopy = savedInstanceState.getBoolean("bundleKey:createByCopy");
            }
            if (savedInstanceState.containsKey("bundleKey:showViewExpenseAfterInsert")) {
                this.showViewAfterInsert = savedInstanceState.getBoolean("bundleKey:showViewExpenseAfterInsert");
            }
        }
    }

    /**
     * Same as an edit except for createByCopy. That flag alone makes onResume show the new-expense title
     * and tells the presenter this is a duplicate.
     */
    public static ContabilidadEditExpenseFragment newCopyInstance(Expense expense, ExpenseSaveListener listener) {
        ContabilidadEditExpenseFragment editExpenseFragment = new ContabilidadEditExpenseFragment();
        editExpenseFragment.mode = 2;
        editExpenseFragment.expense = expense;
        editExpenseFragment.saveListener = listener;
        editExpenseFragment.createByCopy = true;
        return editExpenseFragment;
    }

    /**
     * No save listener is set here, so forwardExpense does nothing for a create unless onCreate
     * reattaches one after recreation.
     */
    public static ContabilidadEditExpenseFragment newCreateInstance(boolean showViewExpenseAfterInsert) {
        ContabilidadEditExpenseFragment editExpenseFragment = new ContabilidadEditExpenseFragment();
        editExpenseFragment.mode = 1;
        // A create starts from Expense.defaultExpense() rather than a null expense, so the
        // presenter always receives an object.
        editExpenseFragment.expense = Expense.defaultExpense();
        editExpenseFragment.showViewAfterInsert = showViewExpenseAfterInsert;
        editExpenseFragment.createByCopy = false;
        return editExpenseFragment;
    }

    public static ContabilidadEditExpenseFragment newEditInstance(Expense expense, ExpenseSaveListener saveListener) {
        ContabilidadEditExpenseFragment editExpenseFragment = new ContabilidadEditExpenseFragment();
        editExpenseFragment.mode = 2;
        editExpenseFragment.expense = expense;
        editExpenseFragment.saveListener = saveListener;
        editExpenseFragment.createByCopy = false;
        return editExpenseFragment;
    }

    /**
     * Both spinner adapters are in place before controller.onResume runs. selectImputacion and
     * selectPaymentMethod use these adapters without a null check. The payment list is whatever
     * the application instance currently holds.
     */
    private void setupAdapters(EditExpenseController controller) {
        imputacionAdapter = new PercentSpinnerAdapter(getContext());

        imputacionSpinner.setAdapter(imputacionAdapter);

        JalnonixApplication app = JalnonixApplication.getInstance();

        paymentMethodAdapter = new PaymentMethodSpinnerAdapter(getContext(), app.getPaymentMethods());

        paymentMethodSpinner.setAdapter(paymentMethodAdapter);
        controller.onResume();
    }


    /**
     * Scrolls by the vertical gap between the view and the scroll view in window coordinates. For
     * example, a view at window y 900, a scroll view top at 200 and a current scrollY of 100 give
     * a target of 100 + 900 - 200 = 800.
     */
    private void scrollToView(View view) {
        int[] location = new int[2];
        view.getLocationInWindow(location);
        int[] scrollLocation = new int[2];
        this.globalScrollView.getLocationInWindow(scrollLocation);
        this.globalScrollView.smoothScrollTo(0, this.globalScrollView.getScrollY() + location[1] - scrollLocation[1]);
    }

    /**
     * Does nothing when the host is not MainActivity. Otherwise it wires the toolbar's accept and
     * cancel buttons to the period handlers above.
     */
    private void setupActionButtons(Activity activity) {
        if (activity instanceof MainActivity) {
            MainActivity mainActivity = (MainActivity) activity;
            mainActivity.refreshToolbar(false, false);

            ImageButton imageButtonAceptar = mainActivity.getToolbar().findViewById(R.id.imageButtonAceptar);
            imageButtonAceptar.setOnClickListener(v -> onAcceptPeriodClicked(mainActivity, v));

            ImageButton imageButtonCancelar = mainActivity.getToolbar().findViewById(R.id.imageButtonCancelar);
            if (imageButtonCancelar != null) {
                imageButtonCancelar.setOnClickListener(v -> onCancelPeriodClicked(imageButtonCancelar, v));
            }
        }
    }

    /**
     * Success and failure both build the adapters when the fragment still has a view. On failure
     * the adapters use the list the application already held. The loading indicator is switched
     * off on every path.
     */
    private void loadPaymentMethods(final EditExpenseController controller) {
        showLoading(true);
        PaymentService.getPaymentMethods(new ApiCallbacks.Callback<List<PaymentMethod>>() {
            @Override
            public void onSuccess(List<PaymentMethod> data) {
                // The fetched list is cached in the application even when the fragment is gone, so
                // later screens can reuse it.
                JalnonixApplication.getInstance().setPaymentMethods(data);
                if (!isAdded() || getView() == null) {
                    showLoading(false);
                    return;
                }
                setupAdapters(controller);
                showLoading(false);
            }

            @Override
            public void onFailure(Throwable t, ApiError response) {
                if (!isAdded() || getView() == null) {
                    showLoading(false);
                    return;
                }
                setupAdapters(controller);
                showLoading(false);
            }
        });
    }


    @Override
    public void showExpenseUpdatedMessage() {
        showMessage(getString(R.string.Gasto_modificado_correctamente));
    }

    @Override
    public void setYear(String year) {
        if (getHostActivity() != null && getHostActivity() instanceof  MainActivity) { // set the year in the period in the MainActivity
            MainActivity mainActivity = (MainActivity) getHostActivity();
            mainActivity.refreshPeriodSilent();

            EditText editTextAno =  mainActivity.getToolbar().findViewById(R.id.editTextAno);
            editTextAno.setText(year);
        }
    }

    @Override
    public void selectImputacion(long imputacion) {
        // getPositionOfValue returns -1 for a percentage the adapter lacks, and the current
        // selection is then kept.
        int position = imputacionAdapter.getPositionOfValue((int) imputacion);
        if (position != -1) {
            imputacionSpinner.setSelection(position);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button closes the screen, and the item is still passed to super.
        if (item.getItemId() == android.R.id.home) {
            exitScreen();
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onResume() {
        super.onResume();
        if (actionBar != null) {
            // Only a plain edit shows the edit title. A create and a copy both show the
            // new-expense title.
            int textId = mode == 2 && !createByCopy ?
                    R.string.Editar_gasto : R.string.Nuevo_gasto;
            actionBar.setTitle(textId);
        }
    }

    @Override
    public void setConcept(String concept) {
        conceptEditText.setText(concept);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Copies the form into expense before it is written, so edits not yet saved survive
        // recreation.
        collectFormData();
        outState.putInt("bundleKey:mode", mode);
        outState.putSerializable("bundleKey:expense", expense);
        outState.putBoolean("bundleKey:createByCopy", createByCopy);
        outState.putBoolean("bundleKey:showViewExpenseAfterInsert", showViewAfterInsert);
    }

    @Override
    public void showNewPaymentMethodDialog() {
        NewPaymentMethodFragment fragment = new NewPaymentMethodFragment();
        fragment.setCallback(new ResultCallback<PaymentMethod>() {

            // moves the last payment method in the list to the top
            private List<PaymentMethod> getUpdatedPaymentMethods() {
                List<PaymentMethod> paymentMethods = JalnonixApplication.getInstance().getPaymentMethods();
                if (paymentMethods != null) {
                    paymentMethods.add(0, paymentMethods.remove(paymentMethods.size() - 1));
                } else {
                    paymentMethods = new ArrayList<>();
                }
                return paymentMethods;
            }

            @Override
            public void onResult(PaymentMethod result) {
                // A fresh adapter is built so the spinner shows the reordered list.
                paymentMethodAdapter = new PaymentMethodSpinnerAdapter(getContext(), getUpdatedPaymentMethods());
                paymentMethodSpinner.setAdapter(paymentMethodAdapter);
            }
        });
        fragment.show(getActivity().getSupportFragmentManager(), "new_payment_method_fragment");
    }

    /**
     * Starts from the presenter's expense, overwrites it with the form fields and pushes it back.
     * Amount, percentage and class change only when present. A comma is read as the decimal point,
     * so "12,5" gives 12.5, while unparsable text keeps the old amount.
     */
    void collectFormData() {
        this.expense = presenter.getExpense();
        String numeroFactura = readText(expenseNumberEditText).trim();

        AccountGroup group = (AccountGroup) tipoGastoSpinner.getSelectedItem();

        String comentarios = readText(privateNotesEditText);

        String importeText = readText(importeEditText).trim();
        String concept = readText(conceptEditText).trim();

        if (!importeText.isEmpty()) {
            try {
                expense.setAmount(Double.parseDouble(importeText.replace(",", ".")));
            } catch (NumberFormatException ignored) {
                // Text that does not parse leaves the current amount untouched.
            }
        }

        Integer computablePercentage = (Integer) imputacionSpinner.getSelectedItem();

        expense.setNumber(numeroFactura);
        if (computablePercentage != null) {
            expense.setComputablePercentage(computablePercentage.intValue());
        }
        expense.setConcept(concept);
        expense.setNotes(comentarios);
        if (group != null) {
            expense.setExpenseClass(group.getAccountNumberAsNumber());
        }
        // The period is read from the toolbar or the period spinner at save time, not from the
        // expense.
        expense.setPeriod(getPeriod());
        // The spinner's selected item id is stored as the payment method id; its row ids come from
        // paymentMethodAdapter.
        expense.setExpensePaymentMethodId(paymentMethodSpinner.getSelectedItemId());
        presenter.setExpense(expense);
    }

    @Override
    public void selectPaymentMethod(long paymentMethodId) {
        // Ids of zero or below mean no payment method, and the selection is left as is. Otherwise
        // the spinner moves only when the adapter finds the id.
        if (paymentMethodId <= 0) {
            return;
        }
        if (paymentMethodAdapter.getPositionById(paymentMethodId) >= 0) {
            paymentMethodSpinner.setSelection(paymentMethodAdapter.getPositionById(paymentMethodId));
        }
    }

    @Override
    public void clearProvider() {
        providerEditText.setText("");
    }

    /**
     * Asks MainActivity whether the section is an available period; any other host answers false.
     */
    public boolean handleSectionSelected(String section) {
        if (getHostActivity() != null && getHostActivity() instanceof  MainActivity) {
            MainActivity mainActivity = (MainActivity) getHostActivity();
            return mainActivity.isPeriodAvailable(section);
        }
        return false;
    }

    @Override
    public void openProviderSelector() {
        // Request code 3000 is matched in onActivityResult, which passes the chosen entity to
        // presenter.setIssuer.
        startActivityForResult(SelectEntityActivity.createNullableSupplierIntent(getContext()), 3000);
    }

    @Override
    public String getImporte() {
        return readText(importeEditText);
    }

    /**
     * Reads the amount the way onImporteChanged and collectFormData do, with a comma accepted as
     * the decimal separator.
     */
    @Override
    public boolean isValidAmount(String amount) {
        return InputValidator.isValidNumber(amount.replace(",", "."));
    }

    /**
     * Under MainActivity a visible period menu item means its spinner holds the value. Otherwise
     * the value is composed as year text, a hyphen and the quarter, like onAcceptPeriodClicked.
     */
    public String getPeriod() {
        if (getHostActivity() != null && getHostActivity() instanceof  MainActivity) {
            MainActivity mainActivity = (MainActivity) getHostActivity();

             MenuItem item = mainActivity.getToolbar().getMenu().findItem(R.id.period);
            if (item != null && item.isVisible()) {
                return periodSpinner.getSelectedItem().toString();
            } else {
                // get separately the year and the quarter
                EditText editTextAno =  mainActivity.getToolbar().findViewById(R.id.editTextAno);
                Spinner spinnerTrimestres =  mainActivity.getToolbar().findViewById(R.id.spinnerTrimestre);
                String period = editTextAno.getText().toString();
                period = period + "-" + spinnerTrimestres.getSelectedItem().toString();
                return period;
            }
        } else {
            if (periodSpinner == null) {
                // Outside MainActivity and before onCreateOptionsMenu has created the period spinner, the period is
                // an empty string.
                return "";
            }
            return periodSpinner.getSelectedItem().toString();
        }
    }

    @Override
    public void hideLoading() {
        showLoading(false);
    }

    @Override
    public void showProgress() {
        showLoading(true);
    }

    @Override
    public void showError(String error) {
        // A non-empty message is rendered as HTML, using the flag-taking overload from API 24 (N)
        // on. A null or empty message shows the generic unexpected-error text instead.
        if (error != null && error.length() > 0 ) {
            Spanned errorSpanned;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                errorSpanned = Html.fromHtml(error, Html.FROM_HTML_MODE_LEGACY);
            } else {
                errorSpanned = Html.fromHtml(error);
            }
            DialogUtils.showMessage(getString(R.string.Atencion), errorSpanned, getContext());
        } else {
            DialogUtils.showMessageRes(R.string.Atencion, R.string.error_inesperado, getContext());
        }
    }

    public void restoreActivityState() {
        if (getHostActivity() != null) {
            // Pauses syncing and cancels any pending period update on the host activity.
            MainActivity mainActivity = (MainActivity) getHostActivity();
            mainActivity.pauseSync();
            mainActivity.cancelPendingPeriodUpdate();
        }
    }

    @Override
    public void setAccountGroups(List<AccountGroup> accountGroups, AccountGroup selectedAccountGroup) {
        AccountGroupAdapter groupAdapter = new AccountGroupAdapter(getContext(), accountGroups);
        // The position is computed from the new adapter before it is attached. The selection is
        // posted to the spinner's queue so it runs after the adapter change has been handled.
        int pos = groupAdapter.getPositionOf(selectedAccountGroup);
        tipoGastoSpinner.setAdapter(groupAdapter);
        tipoGastoSpinner.post(new Runnable() {
            @Override
            public void run() {
                tipoGastoSpinner.setSelection(pos);
            }
        });
    }

    @Override
    public void forwardExpense(Expense expense) {
        // Creates have no listener unless onCreate reattached one, so the saved expense then goes
        // nowhere from here.
        if (saveListener != null) {
            saveListener.onExpenseSaved(expense);
        }
    }

    @Override
    public void showExpenseCreatedMessage() {
        showMessage(getString(R.string.Gasto_introducido_correctamente));
    }

    @Override
    public void showExpenseDetail(Expense expense) {
        // The tag FRAGMENT_VIEW_EXPENSE is the one onCreate looks up to reattach saveListener
        // after recreation.
        ContabilidadViewExpenseFragment fragment = ContabilidadViewExpenseFragment.newInstance(expense);
        FragmentActivity activity = getActivity();
        if (activity instanceof MainActivity) {
            ((MainActivity) activity).addFragment(fragment, "FRAGMENT_VIEW_EXPENSE");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled. 3000 comes from the supplier selector and 3001 from
        // the entity create/edit screen, and a null entity from 3001 is ignored.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 3000: {
                    Entity contact = (Entity) BaseSelectItemActivity.getSelectedItem(data);
                    presenter.setIssuer(contact);
                    break;
                }
                case 3001: {
                    Entity contact = CreateEditEntityActivity.getEntityFromIntent(data);
                    if (contact == null) return;
                    presenter.setIssuer(contact);
                    break;
                }
            }
        }
    }

    @Override
    public void showImporteError(String error) {
        // Scrolls first so the amount field is on screen when its error appears.
        scrollToView(importeEditText);
        importeTextInputLayout.setError(error);
    }

    @Override
    public void showDialog(String title, CharSequence message, String btnYes, DialogInterface.OnClickListener listenerYes, String btnNo, DialogInterface.OnClickListener listenerNo) {
        DialogUtils.showDialog(title, message, getContext(), btnYes, listenerYes, btnNo, listenerNo);
    }

    @Override
    public void openCreateEntity(Entity contact) {
        Intent intent = CreateEditEntityActivity.buildEditIntent(getContext(), contact, false);
        // Request code 3001; the edited entity returns through onActivityResult to
        // presenter.setIssuer.
        startActivityForResult(intent, 3001);
    }

    @Override
    public void setExpenseDate(String date) {
        expenseDateEditText.setText(date);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // The presenter is created only here. onCreateView, collectFormData and the click handlers use it
        // without a null check.
        if (presenter == null) {
            presenter = new EditExpenseController();
        }

        // The listener is not saved in the bundle, so after recreation it is reattached from the
        // view-expense fragment if that fragment is still in the parent manager.
        if (savedInstanceState != null) {
            Fragment viewExpenseFragment = getParentFragmentManager().findFragmentByTag("FRAGMENT_VIEW_EXPENSE");
            if (viewExpenseFragment != null && viewExpenseFragment instanceof ContabilidadViewExpenseFragment) {
                saveListener = (ContabilidadViewExpenseFragment) viewExpenseFragment;
            }
        }
    }

    @OnClick
    void onAddPaymentMethodClick() {
        presenter.showEntryPicker();
    }

    @OnFocusChange
    void onBaseImponibleFocusChanged(boolean focus) {
        // Leaving the amount field lets the presenter refresh the amount; gaining focus does
        // nothing.
        if (!focus) {
            Timber.d("Importe lost focus");
            presenter.refreshAmount();
        }
    }

    @OnClick
    void onClientClicked() {
        presenter.showIssuer();
    }

    @OnTextChanged
    void onConceptChanged() {
        conceptTextInputLayout.setError(null);
        conceptTextInputLayout.setErrorEnabled(false);
    }

    @OnClick
    void onExpenseDateClicked() {
        presenter.showDatePicker();
    }

    @OnTextChanged
    void onImporteChanged() {
        this.importeTextInputLayout.setError(null);
        this.importeTextInputLayout.setErrorEnabled(false);

        // Any text that fails to parse sets the presenter's amount to 0 and shows the field's hint
        // as the error. Empty text fails too, since Double.parseDouble("") throws. For example,
        // "3,75" gives 3.75.
        String importeText = readText(importeEditText).trim();
        Timber.d("Quantity changed [%s]", importeText);
        try {
            double importe = Double.parseDouble(importeText.replace(",", "."));
            presenter.setAmount(importe);
        } catch (Exception ignored) {
            presenter.setAmount(0);
            this.importeTextInputLayout.setError(this.importeTextInputLayout.getHint());
        }
    }

    @OnTextChanged
    void onInvoiceNumberTextChanged() {
        expenseNumberTextInputLayout.setError(null);
        expenseNumberTextInputLayout.setErrorEnabled(false);
    }

    @OnClick
    void onSaveClicked() {
        // The form is collected only after presenter.isValid passes, so an invalid form leaves
        // expense unchanged.
        if (presenter != null && presenter.isValid()) {
            collectFormData();
            presenter.saveExpense(expense, showViewAfterInsert);
        }
    }

    @OnClick
    void onSetExpenseDateToTodayClicked() {
        presenter.setTodayDate();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        // Returns early without an activity. Otherwise it inflates the period menu and, only when
        // that item's action view is a Spinner, builds the period spinner and its listener.
        super.onCreateOptionsMenu(menu, menuInflater);
        Activity activity = getActivity();
        if (activity == null) return;

        activity.getMenuInflater().inflate(R.menu.period, menu);
        View actionView = menu.findItem(R.id.period).getActionView();
        if (actionView instanceof Spinner) {
            periodSpinner = (Spinner) actionView;
            periodAdapter = new PeriodSpinnerAdapter(actionView.getContext(), Boolean.TRUE, false);
            periodSpinner.setAdapter(periodAdapter);

            // Runs after periodAdapter is set, since selectPeriod looks positions up in it.
            presenter.refreshPeriod();

            periodSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Selections are forwarded only while isAdded() is true and a presenter exists.
                    if (isAdded() && presenter != null) {
                        presenter.onPeriodSelected(periodAdapter.getItem(position));
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }

        // The toolbar buttons are wired even when no period spinner was built.
        setupActionButtons(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are bound before restoreState and before the presenter is configured. Mode,
        // expense and copy flag are set before loadPaymentMethods, whose callback ends in
        // controller.onResume.
        View rootView = inflater.inflate(R.layout.fragment_contabilidad_edit_expense, container, false);

        ButterKnife.bind(this, rootView);

        restoreState(savedInstanceState);
        presenter.attachView(this);
        presenter.setMode(this.mode);
        presenter.setExpense(this.expense);
        presenter.setDuplicate(this.createByCopy);
        loadPaymentMethods(presenter);
        return rootView;
    }

    @Override
    public void showDatePicker(DatePickerFragment.DateSelectedListener listener) {
        DatePickerFragment fragment = new DatePickerFragment();
        // The picker starts from the date currently shown in the field.
        fragment.setDate(expenseDateEditText.getText().toString(), listener);
        fragment.show(getActivity().getSupportFragmentManager(), "datePicker");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Hides the keyboard using the focused view's window token, or a new View's token when
        // nothing has focus. The presenter is then detached so it stops calling into this
        // fragment.
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null){
            Activity activity = getActivity();
            View view = activity.getCurrentFocus();
            if (view == null) {
                view = new View(activity);
            }
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        if (presenter != null) {
            presenter.detachView();
        }
    }

    @Override
    public void setExpenseNumber(String expenseNumber) {
        expenseNumberEditText.setText(expenseNumber);
    }

    @Override
    public void selectPeriod(final String ResaltarFacturas) {
        periodSpinner.post(new Runnable() {
            @Override
            public void run() {
                // Runs posted on the spinner's queue; the position from findPosition is applied as
                // returned.
                int position = periodAdapter.findPosition(ResaltarFacturas);
                periodSpinner.setSelection(position);
            }
        });
    }

    @Override
    public void setImporte(String importe) {
        importeEditText.setText(importe);
    }

    @Override
    public void setPrivateNotes(String notes) {
        privateNotesEditText.setText(notes);
    }

    @Override
    public void showErrorAndClose(String message) {
        String title = getString(R.string.Atencion);
        String buttonText = getString(R.string.Aceptar);
        // Only the accept button is given; pressing it ends the screen with finish().
        DialogUtils.showDialog(title, message, getContext(), buttonText,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }, null, null);
    }

    @Override
    public void setProvider(String provider) {
        providerEditText.setText(provider);
    }
}
