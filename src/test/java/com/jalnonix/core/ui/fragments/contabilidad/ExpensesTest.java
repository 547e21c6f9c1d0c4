/*
 * Robolectric tests of payment methods and of expenses on the Facturación screen's third tab,
 * together with public static helpers that seed a StubServer and drive that tab. supplier and
 * expense add records under ContactsTest.company(), and the tests call them only after
 * ContactsTest.signIn. expense also takes the app's first payment method. openExpenses, rows, open
 * and answer move the UI and read it back, and euros formats amounts the way the app does. Each
 * test then checks toasts, visible texts, the rows of the list and the server's call log. The call
 * paths contain QUARTER, so it has to match the quarter the app uses for today.
 */
package com.jalnonix.core.ui.fragments.contabilidad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.textfield.TextInputLayout;
import com.jalnonix.core.JalnonixApplication;
import com.jalnonix.core.api.models.payment.PaymentMethod;
import com.jalnonix.core.host.Host;
import com.jalnonix.core.ui.activities.MainActivity;
import com.jalnonix.core.ui.fragments.entities.ContactsTest;
import com.v2msoft.jalnonix.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubs.server.StubServer;

/** Payment methods, and the expenses of the Facturación screen's third tab. */
@RunWith(RobolectricTestRunner.class)
public class ExpensesTest {

    /** The current quarter, as the period spinners name it ("2026-4T"). */
    public static final String QUARTER = Invoicing.quarter(LocalDate.now());

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = Host.pastFirstRun();
    }

    /** A supplier of the signed-in user's company. Returns its id. */
    public static long supplier(StubServer server, String name, String nif) {
        // A LinkedHashMap keeps the fields in the order they are put.
        Map<String, Object> fields = new LinkedHashMap<>();
        // The "Provider" entity type is what makes this entity a supplier.
        fields.put("entityType", "Provider");
        fields.put("organization", name);
        fields.put("nif", nif);
        return server.addEntity(ContactsTest.company(), fields);
    }

    /** An expense of today from that supplier, paid in cash. Returns its id. */
    public static long expense(StubServer server, long supplier, String number, double amount) {
        Map<String, Object> fields = new LinkedHashMap<>();
        fields.put("number", number);
        // Today's date at midnight, in ISO local date-time form.
        fields.put("date", LocalDate.now() + "T00:00:00");
        fields.put("concept", "Material de oficina");
        fields.put("amount", amount);
        fields.put("imputation", 100);
        fields.put("expenseClass", 600);
        fields.put("issuerEntityId", supplier);
        // The first method in the app's list. The tests show it as "Efectivo".
        fields.put("paymentMethodId", JalnonixApplication.getInstance().getPaymentMethods().get(0).getId());
        return server.addExpense(ContactsTest.company(), fields);
    }

    /** Opens Facturación from the drawer, on its expenses tab. */
    public static InvoicingFragment openExpenses(MainActivity main) {
        InvoicingFragment invoicing = Invoicing.openInvoicing(main);
        ((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(2);
        Host.settle();
        return invoicing;
    }

    /** The rows of the expenses tab: each one's number and amount. */
    public static List<String> rows(InvoicingFragment invoicing) {
        RecyclerView list = null;
        // The expenses list is found among the Facturación fragment's child fragments by its type,
        // not by a tag.
        for (Fragment tab : invoicing.getChildFragmentManager().getFragments()) {
            if (tab instanceof ExpenseListFragment) {
                list = ((ExpenseListFragment) tab).recyclerView;
            }
        }
        List<String> rows = new ArrayList<>();
        // A hidden list gives no rows, which is how an empty tab reads as an empty list. Only rows
        // that are laid out are read, so rows scrolled out of view are not counted.
        for (int i = 0; list.getVisibility() == View.VISIBLE && i < list.getChildCount(); i++) {
            rows.add(((TextView) list.getChildAt(i).findViewById(R.id.expense_title)).getText() + " "
                    + ((TextView) list.getChildAt(i).findViewById(R.id.expense_amount)).getText());
        }
        return rows;
    }

    /** Opens the expense of that row of the expenses tab. */
    public static ContabilidadViewExpenseFragment open(MainActivity main, InvoicingFragment invoicing, int row) {
        for (Fragment tab : invoicing.getChildFragmentManager().getFragments()) {
            if (tab instanceof ExpenseListFragment) {
                ((ExpenseListFragment) tab).recyclerView.getChildAt(row).performClick();
            }
        }
        Host.settle();
        // Returns whatever fragment Facturación is showing after the click, cast to the expense
        // view.
        return (ContabilidadViewExpenseFragment) Invoicing.current(main);
    }

    /** Taps a button of the dialog that is showing. */
    public static void answer(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        Host.settle();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** An amount in euros as the app shows it. */
    static String euros(double amount) {
        // Building expected text through the app's own formatter keeps assertions independent of
        // the locale's separators and symbol.
        return JalnonixApplication.getInstance().formatCurrency(amount);
    }

    @Test
    public void aPaymentMethodMadeFromTheExpenseFormIsReloadedAndOfferedFirst() {
        MainActivity main = ContactsTest.signIn(server, "pablo@gastos.example.com");
        Invoicing.act(main, R.id.nuevo_gasto);

        main.findViewById(R.id.btn_add_payment_method).performClick();
        Host.settle();
        // The new-payment-method form opens as a DialogFragment found by its tag.
        View form = ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag("new_payment_method_fragment")).getView();
        Spinner types = form.findViewById(R.id.type);
        List<String> offered = new ArrayList<>();
        for (int i = 0; i < types.getCount(); i++) {
            offered.add(types.getItemAtPosition(i).toString());
        }
        // Cash is not offered as a type for a new method, though "Efectivo" already exists as a
        // method.
        assertFalse(offered.contains("Efectivo"));
        ((EditText) form.findViewById(R.id.name)).setText("Tarjeta de empresa");
        ((EditText) form.findViewById(R.id.account)).setText("4111 1111");
        // The type is chosen by the position of its label in the spinner.
        types.setSelection(offered.indexOf("Tarjeta"));
        form.findViewById(R.id.btn_aceptar).performClick();
        Host.settle();

        List<PaymentMethod> methods = JalnonixApplication.getInstance().getPaymentMethods();
        // After saving, the new method comes first in the reloaded list, ahead of "Efectivo", and
        // the expense form's spinner selects it.
        assertEquals(Arrays.asList("Tarjeta de empresa", "Efectivo"), Arrays.asList(methods.get(0).getName(), methods.get(1).getName()));
        assertEquals("4111 1111", methods.get(0).getNumber());
        assertEquals("Tarjeta de empresa", ((Spinner) main.findViewById(R.id.spinner_payment_method)).getSelectedItem().toString());
    }

    @Test
    public void anExpenseIsCreatedWithItsSupplierShownAndEdited() throws Exception {
        MainActivity main = ContactsTest.signIn(server, "rosa@gastos.example.com");
        supplier(server, "Papelera Norte SA", "A22222222");
        Invoicing.act(main, R.id.nuevo_gasto);
        type(main, R.id.et_expense_number, "T-1");
        type(main, R.id.et_concept, "Papel");

        // Saves the size of the call log so that only the requests from this save are checked.
        int calls = server.calls().size();
        main.findViewById(R.id.btn_save).performClick();
        Host.settle();
        // Saving with no amount shows the error on the amount field, and no create request is
        // sent.
        assertEquals(main.getString(R.string.error_debes_introducir_un_importe),
                ((TextInputLayout) main.findViewById(R.id.til_importe)).getError().toString());
        assertFalse(server.calls().subList(calls, server.calls().size()).contains("POST /api/accounting/" + QUARTER + "/expenses"));

        // The amount is typed with a decimal comma and later shows as 12.5 euros.
        type(main, R.id.et_importe, "12,50");
        main.findViewById(R.id.et_client).performClick();
        Host.settle();
        // Tapping the client field starts a picker for a result. Its last row is the supplier just
        // added, as the texts checked after saving show.
        Activity picker = Host.startForResult(main);
        RecyclerView suppliers = picker.findViewById(R.id.recyclerview);
        suppliers.getChildAt(suppliers.getChildCount() - 1).performClick();
        // Hands the picked entity back to the expense form.
        Host.returnResult(main, picker);
        main.findViewById(R.id.btn_save).performClick();
        Host.settle();

        assertEquals(main.getString(R.string.Gasto_introducido_correctamente), ShadowToast.getTextOfLatestToast());
        // After a successful create, Facturación shows the expense's view fragment.
        assertTrue(Invoicing.current(main) instanceof ContabilidadViewExpenseFragment);
        assertTrue(Host.texts(main).containsAll(Arrays.asList("T-1", "Papelera Norte SA", euros(12.5), "Papel", "Efectivo")));

        Invoicing.act(main, R.id.edit_button);
        type(main, R.id.et_importe, "20");
        main.findViewById(R.id.btn_save).performClick();
        Host.settle();
        assertEquals(main.getString(R.string.Gasto_modificado_correctamente), ShadowToast.getTextOfLatestToast());
        assertTrue(Host.texts(main).containsAll(Arrays.asList("T-1", "Papelera Norte SA", euros(20))));

        // The tab still has a single row after the edit, now with 20 euros, so editing changed the
        // expense in place rather than adding one.
        assertEquals(Collections.singletonList("T-1 " + euros(20)), rows(openExpenses(main)));
    }

    @Test
    public void aCopyWithTheSameNumberAndSupplierIsSavedOnlyWhenTheUserSaysSo() {
        MainActivity main = ContactsTest.signIn(server, "gema@gastos.example.com");
        expense(server, supplier(server, "Gráficas Sur SL", "B33333333"), "F-7", 30);
        InvoicingFragment invoicing = openExpenses(main);
        open(main, invoicing, 0);

        // The copy keeps the original's number and supplier, so saving it raises the duplicate
        // warning, whose text names the current quarter.
        Invoicing.act(main, R.id.create_by_copy_button);
        main.findViewById(R.id.btn_save).performClick();
        Host.settle();
        assertEquals(main.getString(R.string.message_dialog_duplicate_gasto, QUARTER),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        // Cancelling the warning saves nothing. The second save is confirmed, and only then does
        // the copy join the original as a second identical row.
        answer(DialogInterface.BUTTON_NEGATIVE);
        main.findViewById(R.id.btn_save).performClick();
        Host.settle();
        answer(DialogInterface.BUTTON_POSITIVE);

        assertEquals(main.getString(R.string.Gasto_introducido_correctamente), ShadowToast.getTextOfLatestToast());
        // The same InvoicingFragment shows both rows, so its list was refreshed after the copy was
        // saved.
        assertEquals(Arrays.asList("F-7 " + euros(30), "F-7 " + euros(30)), rows(invoicing));
    }

    @Test
    public void anExpenseIsShownWithItsPaymentAndDeleted() {
        MainActivity main = ContactsTest.signIn(server, "iker@gastos.example.com");
        long id = expense(server, supplier(server, "Limpiezas Oeste SL", "B44444444"), "L-3", 45.9);
        InvoicingFragment invoicing = openExpenses(main);
        assertEquals(Collections.singletonList("L-3 " + euros(45.9)), rows(invoicing));
        open(main, invoicing, 0);

        assertTrue(Host.texts(main).containsAll(Arrays.asList("L-3", "Limpiezas Oeste SL", euros(45.9), "Material de oficina", "Efectivo")));
        // Opening an expense requests its attachments under the current quarter's path.
        assertTrue(server.calls().contains("GET /api/accounting/" + QUARTER + "/expenses/" + id + "/attachments"));
        assertEquals(View.GONE, main.findViewById(R.id.aeat_certified_view).getVisibility());

        // Deletion goes through the toolbar menu and needs the positive answer in the confirmation
        // dialog.
        shadowOf(main).clickMenuItem(R.id.delete_action);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(main.getString(R.string.Ticket_eliminado_correctamente), ShadowToast.getTextOfLatestToast());
        assertTrue(server.calls().contains("DELETE /api/accounting/" + QUARTER + "/expenses/" + id));
        // After the delete, the tab shows no rows.
        assertEquals(Collections.emptyList(), rows((InvoicingFragment) Invoicing.current(main)));
    }
}
