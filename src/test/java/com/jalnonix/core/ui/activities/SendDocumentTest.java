/*
 * Checks sending an issued invoice by e-mail. A customer with a per-run address and one invoice
 * dated today are stored on the stub server, the invoice is opened from the invoicing list, and
 * its send action starts the sending screen. The test reads the pre-filled recipient and subject,
 * then sends with the recipient cleared to see the error keep the screen open. Finally it sends
 * again and looks up the mail that the stub server recorded.
 */
package com.jalnonix.core.ui.activities;

import static com.jalnonix.core.ui.fragments.contabilidad.Invoicing.act;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;
import com.jalnonix.core.host.Host;
import com.jalnonix.core.ui.fragments.contabilidad.Invoicing;
import com.jalnonix.core.ui.fragments.entities.ContactsTest;
import com.v2msoft.jalnonix.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import stubs.server.StubServer;

/** An issued invoice is sent by e-mail with the company's template; an empty address is refused. */
@RunWith(RobolectricTestRunner.class)
public class SendDocumentTest {

    @Test
    public void sendsTheInvoiceToTheCustomersAddressWithTheTemplateAndRefusesAnEmptyOne() throws Exception {
        StubServer server = Host.pastFirstRun();
        MainActivity main = ContactsTest.signIn(server, "lola" + System.nanoTime() + "@envios.example.com");
        // A per-run address lets this run's mail be told apart from mails that other runs recorded
        // on the same server.
        String address = "bar" + System.nanoTime() + "@garcia.example.com";
        Map<String, Object> bar = new LinkedHashMap<>();
        bar.put("entityType", "Customer");
        bar.put("organization", "Bar García");
        bar.put("nif", "B11111111");
        bar.put("email", address);
        long customer = server.addEntity(ContactsTest.company(), bar);
        Invoicing.invoice(server, customer, LocalDate.now(), Invoicing.line(1, 100, 21));
        Invoicing.openInvoicing(main);
        // Opens the first row of the invoicing list, the invoice stored just above for this new
        // company.
        Host.find(main.findViewById(R.id.main_content), RecyclerView.class).getChildAt(0).performClick();
        Host.settle();
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        act(main, R.id.send_document_button);
        Activity send = Host.start(Host.next(main));
        EditText to = send.findViewById(R.id.et_to);
        assertEquals(address, to.getText().toString());
        assertEquals("Factura", ((TextView) send.findViewById(R.id.subject)).getText().toString());

        to.setText("");
        send.findViewById(R.id.btn_send).performClick();
        Host.settle();
        assertEquals(send.getString(R.string.send_document_error_missing_to), ((TextInputLayout) send.findViewById(R.id.til_to)).getError());
        // isFinishing stays false, so a refused send leaves the screen open for correction.
        assertFalse(send.isFinishing());

        to.setText(address);
        send.findViewById(R.id.btn_send).performClick();
        Host.settle();
        assertTrue(send.isFinishing());
        // Filtering on the address keeps only this run's mails; exactly one is expected, so a
        // repeated send would fail the count.
        List<Map<String, Object>> sent = server.sentInvoiceMail().stream().filter(m -> address.equals(m.get("to"))).collect(Collectors.toList());
        assertEquals(1, sent.size());
        assertEquals("Factura", sent.get(0).get("subject"));
        // The number is the current year, a slash and a four-digit sequence, and this is the
        // company's first invoice, so the sequence part is 0001.
        assertEquals(LocalDate.now().getYear() + "/0001", sent.get(0).get("number"));
    }
}
