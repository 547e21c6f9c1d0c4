/*
 * Drives the customer picker of a new issued invoice end to end on Robolectric. setUp signs in a
 * fresh user, stores two customers on the stub server, opens a new invoice and taps its customer
 * field, so each test starts with the picker already launched for a result from the main screen.
 * The tests pick a customer by search or create one from the picker, hand the results back up the
 * chain of screens, and read the invoice form's customer field.
 */
package com.jalnonix.core.ui.activities;

import static com.jalnonix.core.ui.fragments.contabilidad.Invoicing.act;
import static com.jalnonix.core.ui.fragments.contabilidad.Invoicing.customer;
import static com.jalnonix.core.ui.fragments.contabilidad.Invoicing.rows;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalnonix.core.host.Host;
import com.jalnonix.core.ui.fragments.entities.ContactsTest;
import com.v2msoft.jalnonix.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

import stubs.server.StubServer;

/** The customer of a new invoice is picked in the customer picker, found by a search or created there. */
@RunWith(RobolectricTestRunner.class)
public class SelectEntityTest {

    private StubServer server;
    private MainActivity main;
    private SelectEntityActivity picker;

    @Before
    public void setUp() throws Exception {
        server = Host.pastFirstRun();
        // The nanoTime suffix gives each run its own account, so the customers stored here are the
        // only ones the picker is expected to list.
        main = ContactsTest.signIn(server, "gil" + System.nanoTime() + "@clientes.example.com");
        customer(server, "Bar García", "B11111111");
        customer(server, "Zapatería Ríos SL", "B22222222");
        act(main, R.id.nueva_factura_emitida);
        main.findViewById(R.id.et_client).performClick();
        Host.settle();
        picker = (SelectEntityActivity) Host.startForResult(main);
    }

    private String customerShown() {
        return ((TextView) main.findViewById(R.id.et_client)).getText().toString();
    }

    @Test
    public void searchesTheCustomersAndPicksOne() {
        RecyclerView list = picker.findViewById(R.id.recyclerview);
        // Before any search both customers are listed, in this order.
        assertEquals(Arrays.asList("Bar García", "Zapatería Ríos SL"), rows(list, R.id.tv_entity_title));

        // The lower-case, unaccented query "rios" has to match "Ríos", so the search ignores case
        // and accents; false sets the text without submitting it.
        picker.searchView.setQuery("rios", false);
        Host.settle();
        assertEquals(Collections.singletonList("Zapatería Ríos SL"), rows(list, R.id.tv_entity_title));
        list.getChildAt(0).performClick();
        Host.settle();
        // Hands the picker's result back to the invoice screen, which fills the customer field
        // that customerShown reads.
        Host.returnResult(main, picker);
        assertEquals("Zapatería Ríos SL", customerShown());
    }

    @Test
    public void aCustomerAddedFromThePickerBecomesTheInvoicesCustomer() throws Exception {
        shadowOf(picker).clickMenuItem(R.id.action_add);
        Host.settle();
        Activity form = Host.startForResult(picker);
        ((TextView) form.findViewById(R.id.et_nif_cif)).setText("B33333333");
        ((TextView) form.findViewById(R.id.et_nombre_rs)).setText("Taller Sur SL");
        form.findViewById(R.id.btn_save).performClick();
        Host.settle();
        // Results travel one level at a time: the form's result goes to the picker first, and only
        // then the picker's result goes to the main screen.
        Host.returnResult(picker, form);

        Host.returnResult(main, picker);
        assertEquals("Taller Sur SL", customerShown());
    }
}
