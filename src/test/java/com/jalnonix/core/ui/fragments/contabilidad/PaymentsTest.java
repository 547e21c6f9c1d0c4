/*
 * Checks, against a stub server, how recording and deleting payments on the payments screen of a
 * 121-total invoice changes the invoice's status. Starting from pending, the test sends two
 * amounts the dialog refuses, an empty one and one with a decimal comma. It then pays 50.50
 * (incomplete) and 70.50 (paid), and deletes the second payment by long press to return to
 * incomplete. The payments helper reads the amount-and-method text of each laid-out row, and the
 * pay helper drives the dialog fragment tagged "new_payment_dialog".
 */
package com.jalnonix.core.ui.fragments.contabilidad;

import static com.jalnonix.core.ui.fragments.contabilidad.Invoicing.act;
import static com.jalnonix.core.ui.fragments.contabilidad.Invoicing.current;
import static com.jalnonix.core.ui.fragments.contabilidad.Invoicing.customer;
import static com.jalnonix.core.ui.fragments.contabilidad.Invoicing.invoice;
import static com.jalnonix.core.ui.fragments.contabilidad.Invoicing.line;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalnonix.core.JalnonixApplication;
import com.jalnonix.core.host.Host;
import com.jalnonix.core.ui.activities.MainActivity;
import com.jalnonix.core.ui.fragments.entities.ContactsTest;
import com.v2msoft.jalnonix.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import stubs.server.StubServer;

/** The payments recorded on an invoice, from its screen. */
@RunWith(RobolectricTestRunner.class)
public class PaymentsTest {

    /** The payment rows of the payments screen: amount and method. */
    private static List<String> payments(MainActivity main) {
        // Reads only the rows laid out as children of the list, in on-screen order.
        RecyclerView list = main.findViewById(R.id.listview_payments);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(((TextView) list.getChildAt(i).findViewById(android.R.id.text1)).getText().toString());
        }
        return rows;
    }

    /** Opens the new payment dialog, types that amount and accepts it. */
    private static void pay(MainActivity main, String amount) {
        main.findViewById(R.id.add_button).performClick();
        Host.settle();
        // The payment dialog is a fragment, found by its tag, not a Dialog that ShadowDialog would
        // return.
        View dialog = main.getSupportFragmentManager().findFragmentByTag("new_payment_dialog").getView();
        ((EditText) dialog.findViewById(R.id.importe)).setText(amount);
        dialog.findViewById(R.id.btn_aceptar).performClick();
        Host.settle();
    }

    @Test
    public void paymentsChangeTheInvoicesPaidAmountAndStatusAndAreDeleted() throws Exception {
        StubServer server = Host.pastFirstRun();
        MainActivity main = ContactsTest.signIn(server, "luis@pagos.example.com");
        JalnonixApplication app = JalnonixApplication.getInstance();
        invoice(server, customer(server, "Bar García", "B11111111"), LocalDate.now(), line(1, 100, 21));
        Invoicing.openInvoicing(main);
        RecyclerView issued = ((InvoiceListFragment) ((InvoicingFragment) current(main)).getChildFragmentManager().getFragments().get(0)).recyclerView;
        issued.getChildAt(0).performClick();
        Host.settle();
        // The status action leads to the payments screen of the invoice just opened.
        act(main, R.id.status_button);
        assertTrue(current(main) instanceof ContabilidadViewPaymentsFragment);
        assertEquals(main.getString(R.string.Estado_de_factura_pendiente), ((TextView) main.findViewById(R.id.estado)).getText().toString());

        // An empty amount is refused with the amount error.
        pay(main, "");
        assertEquals(main.getString(R.string.Debes_introducir_un_importe), Invoicing.dialogMessage());
        // Dismisses only the error dialog; the payment dialog stays open behind it.
        ShadowDialog.getLatestDialog().dismiss();
        // A comma as the decimal separator is refused with the same message.
        pay(main, "50,5");
        assertEquals(main.getString(R.string.Debes_introducir_un_importe), Invoicing.dialogMessage());
        ShadowDialog.getLatestDialog().dismiss();
        // Closes the payment dialog left open after the two refused amounts.
        main.getSupportFragmentManager().findFragmentByTag("new_payment_dialog").getView().findViewById(R.id.btn_cancelar).performClick();
        Host.settle();

        // Each payment row reads as amount, " - ", method, and Efectivo is the method the test
        // never changes. 50.50 of the 121 total leaves the invoice incomplete.
        pay(main, "50.50");
        assertEquals(Collections.singletonList(app.formatCurrency(50.5) + " - Efectivo"), payments(main));
        assertEquals(main.getString(R.string.Estado_de_factura_incompleto), ((TextView) main.findViewById(R.id.estado)).getText().toString());
        // 50.50 + 70.50 = 121.00, the full total, so the invoice becomes paid.
        pay(main, "70.50");
        assertEquals(main.getString(R.string.Estado_de_factura_pagada), ((TextView) main.findViewById(R.id.estado)).getText().toString());

        ((RecyclerView) main.findViewById(R.id.listview_payments)).getChildAt(1).performLongClick();
        ExpensesTest.answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Collections.singletonList(app.formatCurrency(50.5) + " - Efectivo"), payments(main));
        // Back to 50.50 of 121, so the status returns to incomplete.
        assertEquals(main.getString(R.string.Estado_de_factura_incompleto), ((TextView) main.findViewById(R.id.estado)).getText().toString());
    }
}
