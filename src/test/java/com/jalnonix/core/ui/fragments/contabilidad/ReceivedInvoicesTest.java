/*
 * Robolectric tests that drive the received-invoice editor of the main screen against a stub
 * server, then read back what the received tab of the invoicing screen lists. Each test starts
 * signed in as a new user, with one supplier that setUp adds on the server. newReceivedInvoice
 * fills the editor through the supplier picker and the concept screen. receivedTab opens the
 * invoicing screen, turns to its second page and collects the row titles. receivedInvoice and
 * receivedTab are public and static, so other tests can add and list received invoices.
 */
package com.jalnonix.core.ui.fragments.contabilidad;

import static com.jalnonix.core.ui.fragments.contabilidad.Invoicing.act;
import static com.jalnonix.core.ui.fragments.contabilidad.Invoicing.current;
import static com.jalnonix.core.ui.fragments.contabilidad.Invoicing.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.jalnonix.core.host.Host;
import com.jalnonix.core.ui.activities.MainActivity;
import com.jalnonix.core.ui.activities.SelectEntityActivity;
import com.jalnonix.core.ui.fragments.entities.ContactsTest;
import com.v2msoft.jalnonix.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubs.server.StubServer;

/** Received invoices, from the editor to the received tab of Facturación. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "+w360dp-h1000dp")
public class ReceivedInvoicesTest {

    private StubServer server;
    private MainActivity main;
    private long supplier;

    @Before
    public void setUp() throws Exception {
        server = Host.pastFirstRun();
        // System.nanoTime() makes the address differ on each call, so no two sign-ups in a run
        // share an email.
        main = ContactsTest.signIn(server, "rita" + System.nanoTime() + "@recibidas.example.com");
        // The supplier's id, which receivedInvoice passes as the issuer when it adds invoices
        // straight to the server.
        supplier = ExpensesTest.supplier(server, "Papelera Norte SA", "A22222222");
    }

    /** A received invoice of today from that supplier: one line of that taxable amount at 21% VAT. Returns its id. */
    public static long receivedInvoice(StubServer server, long supplier, String number, double taxable) {
        Map<String, Object> line = new LinkedHashMap<>();
        line.put("concept", "Papel");
        line.put("quantity", 1);
        line.put("unitAmount", taxable);
        line.put("vatPercentage", 21);
        Map<String, Object> invoice = new LinkedHashMap<>();
        invoice.put("number", number);
        // LocalDate prints as year-month-day, so adding the midnight time turns it into a local
        // date-time string for today.
        invoice.put("date", LocalDate.now() + "T00:00:00");
        invoice.put("issuerEntityId", supplier);
        invoice.put("imputation", 100);
        invoice.put("lines", Collections.singletonList(line));
        // The invoice is stored under the signed-in user's company, so company() is only valid
        // after signIn has run.
        return server.addReceivedInvoice(ContactsTest.company(), invoice);
    }

    /** The numbers that the received tab of Facturación lists. */
    public static List<String> receivedTab(MainActivity main) {
        InvoicingFragment invoicing = Invoicing.openInvoicing(main);
        ((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(1);
        // Lets the page change and the list load finish before the rows are read. Without it the
        // list may still be empty.
        Host.settle();
        // Reaches the list through the fragment's own recyclerView field rather than a view
        // lookup, so the page must already be created.
        RecyclerView list = ((InvoiceListFragment) invoicing.getChildFragmentManager().getFragments().get(1)).recyclerView;
        return rows(list, R.id.invoice_title);
    }

    /** Opens a new received invoice from the home screen, with that number, the supplier and one line. */
    private void newReceivedInvoice(String number) throws Exception {
        act(main, R.id.nueva_factura_recibida);
        ((EditText) main.findViewById(R.id.et_invoice_number)).setText(number);
        main.findViewById(R.id.et_client).performClick();
        Host.settle();
        // The client field starts SelectEntityActivity for a result. The picker must ask for a
        // supplier, not a customer, for a received invoice.
        Activity picker = Host.startForResult(main);
        assertTrue(picker instanceof SelectEntityActivity);
        assertTrue(Host.texts(picker).contains(picker.getString(R.string.Selecciona_un_proveedor)));
        RecyclerView suppliers = picker.findViewById(R.id.recyclerview);
        // Taps the last row the picker has laid out. returnResult then hands the chosen contact
        // back to the editor.
        suppliers.getChildAt(suppliers.getChildCount() - 1).performClick();
        Host.settle();
        Host.returnResult(main, picker);

        main.findViewById(R.id.button_add_concept).performClick();
        Host.settle();
        // The concept screen is also started for a result. Quantity 2 × base 50 gives 100 taxable,
        // and the first test expects a total of 121, which is 100 plus 21%.
        Activity line = Host.startForResult(main);
        ((EditText) line.findViewById(R.id.et_concept)).setText("Tóner");
        ((EditText) line.findViewById(R.id.et_cantidad)).setText("2");
        ((EditText) line.findViewById(R.id.et_base_imponible)).setText("50");
        line.findViewById(R.id.et_vat).performClick();
        Host.settle();
        // Picks the first entry of the VAT dialog. The 121 that the first test checks depends on
        // this choice.
        Invoicing.pickInDialog(0);
        line.findViewById(R.id.btn_save).performClick();
        Host.settle();
        Host.returnResult(main, line);
    }

    @Test
    public void anImportedReceivedInvoiceIsSavedWithItsDuaCashBasisAndOperationDateAndEdited() throws Exception {
        newReceivedInvoice("A-55");
        main.findViewById(R.id.et_operation_type).performClick();
        Host.settle();
        // Entry 2 of the operation-type dialog shows as "Importación". Picking it makes the DUA
        // field visible, which the next lines check before filling it.
        Invoicing.pickInDialog(2);
        assertEquals("Importación", ((TextView) main.findViewById(R.id.et_operation_type)).getText().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.editTextDUAH7).getVisibility());
        ((EditText) main.findViewById(R.id.editTextDUAH7)).setText("ES00123456789");
        // Turns cash basis on by tapping the layout around the switch, not the switch itself.
        // After the edit the switch must read as checked.
        main.findViewById(R.id.layout_criterio_caja_switch).performClick();
        Host.settle();
        // Sets the operation date to today. The reopened editor must then show the same text as
        // the invoice date.
        main.findViewById(R.id.iv_operation_date_today).performClick();
        Host.settle();
        main.findViewById(R.id.btn_save).performClick();
        Host.settle();

        // Saving replaces the editor with the invoice's view fragment, which shows the number,
        // supplier, concept and total.
        assertTrue(current(main) instanceof ContabilidadViewFacturaFragment);
        assertTrue(Host.texts(main).containsAll(Arrays.asList("A-55", "Papelera Norte SA", "Tóner", ExpensesTest.euros(121))));

        // Editing loads the saved fields back. Saving it as A-56 updates the same invoice, so the
        // tab lists only A-56 and not a second row.
        act(main, R.id.edit_button);
        assertEquals("Importación", ((TextView) main.findViewById(R.id.et_operation_type)).getText().toString());
        assertEquals("ES00123456789", ((EditText) main.findViewById(R.id.editTextDUAH7)).getText().toString());
        assertTrue(((SwitchCompat) main.findViewById(R.id.switch_criterio_caja)).isChecked());
        assertEquals(((TextView) main.findViewById(R.id.et_invoice_date)).getText().toString(),
                ((TextView) main.findViewById(R.id.et_operation_date)).getText().toString());
        ((EditText) main.findViewById(R.id.et_invoice_number)).setText("A-56");
        main.findViewById(R.id.btn_save).performClick();
        Host.settle();

        assertEquals(Collections.singletonList("A-56"), receivedTab(main));
    }

    @Test
    public void aReceivedInvoiceWithTheNumberOfAnotherFromItsSupplierIsSavedOnlyWhenTheUserSaysSo() throws Exception {
        // A received invoice from the same supplier with number B-7, taxable 80, already on the
        // server before the editor saves another B-7.
        receivedInvoice(server, supplier, "B-7", 80);
        newReceivedInvoice("B-7");
        main.findViewById(R.id.btn_save).performClick();
        Host.settle();

        // The duplicate warning names the quarter of today's date, which is the date
        // newReceivedInvoice leaves on the new invoice.
        assertEquals(main.getString(R.string.message_dialog_duplicate_factura_recibida, Invoicing.quarter(LocalDate.now())), Invoicing.dialogMessage());
        // The positive answer saves anyway, so the tab lists both invoices numbered B-7.
        ExpensesTest.answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(current(main) instanceof ContabilidadViewFacturaFragment);
        assertEquals(Arrays.asList("B-7", "B-7"), receivedTab(main));
    }
}
