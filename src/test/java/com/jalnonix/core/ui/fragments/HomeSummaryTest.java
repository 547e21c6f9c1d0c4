/*
 * Tests that the home screen shows the current period's income and expense counts, their amounts,
 * the result and a quarterly bar chart, all computed from data seeded into the stub server. They
 * also check that picking last year's annual period switches the labels and moves to the monthly
 * chart. The data is seeded through other tests' helpers after sign-in, and MainActivity is then
 * started again so that it loads with that data in place.
 */
package com.jalnonix.core.ui.fragments;

import static com.jalnonix.core.ui.fragments.contabilidad.Invoicing.customer;
import static com.jalnonix.core.ui.fragments.contabilidad.Invoicing.invoice;
import static com.jalnonix.core.ui.fragments.contabilidad.Invoicing.line;
import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.db.chart.view.BarChartView;
import com.jalnonix.core.JalnonixApplication;
import com.jalnonix.core.host.Host;
import com.jalnonix.core.ui.activities.MainActivity;
import com.jalnonix.core.ui.fragments.contabilidad.ExpensesTest;
import com.jalnonix.core.ui.fragments.contabilidad.Invoicing;
import com.jalnonix.core.ui.fragments.contabilidad.ReceivedInvoicesTest;
import com.jalnonix.core.ui.fragments.entities.ContactsTest;
import com.v2msoft.jalnonix.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;

import stubs.server.StubServer;

/** The home screen's summary of the period, worked out by the server from the invoices and expenses it holds. */
@RunWith(RobolectricTestRunner.class)
public class HomeSummaryTest {

    /**
     * Casts the found view to TextView. An id that is missing throws NullPointerException, and an
     * id that is not a TextView throws ClassCastException.
     */
    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    @Test
    public void showsThePeriodsIncomeCountsAndChartAndFollowsThePeriodPicked() throws Exception {
        StubServer server = Host.pastFirstRun();
        MainActivity main = ContactsTest.signIn(server, "ines@inicio.example.com");
        long bar = customer(server, "Bar García", "B11111111");
        LocalDate today = LocalDate.now();
        // The asserted income of 300 is 2 × 150, so the last argument does not add to the amount
        // shown.
        invoice(server, bar, today, line(2, 150, 21));
        // Dated one year back, so it stays out of this period. After switching to last year it
        // gives 1000 + 200 = 1200, with the same month number as today.
        invoice(server, bar, today.minusYears(1), line(1, 1000, 21), line(1, 200, 10));
        long supplier = ExpensesTest.supplier(server, "Papelera Norte SA", "A22222222");
        // The received invoice of 100 and the expense of 50 make up the two expense documents and
        // the expense total of 150. The result is then 300 − 150 = 150.
        ReceivedInvoicesTest.receivedInvoice(server, supplier, "R-1", 100);
        ExpensesTest.expense(server, supplier, "G-1", 50);
        // Restarting with the same intent makes the screen load its summary after the data exists.
        main = Host.start(MainActivity.class, main.getIntent());
        JalnonixApplication app = JalnonixApplication.getInstance();

        assertEquals("1 documentos", text(main, R.id.lblNumDocsIngresos));
        assertEquals(app.formatCurrency(300), text(main, R.id.lblAmountIngresos));
        assertEquals("2 documentos", text(main, R.id.lblNumDocsGastos));
        assertEquals(app.formatCurrency(150), text(main, R.id.lblAmountGastos));
        assertEquals(app.formatCurrency(150), text(main, R.id.lblAmountResultado));
        BarChartView chart = main.findViewById(R.id.barchart_trimestral);
        // The quarterly chart has one entry per month of the quarter, indexed by (month − 1) % 3.
        // For example, May gives 4 % 3 = 1, the quarter's second month.
        assertEquals(300f, chart.getData().get(0).getValue((today.getMonthValue() - 1) % 3), 0.001f);

        // The period label is the year, a hyphen and the annual prompt string. For example, in
        // 2025 it is "2024-" followed by that string.
        Invoicing.pickPeriod(main, (today.getYear() - 1) + "-" + main.getString(R.string.prompt_period_anual));
        assertEquals("1 documentos", text(main, R.id.lblNumDocsIngresos));
        assertEquals(app.formatCurrency(1200), text(main, R.id.lblAmountIngresos));
        // The annual period draws on a different chart view, with twelve monthly entries indexed
        // by month − 1.
        chart = main.findViewById(R.id.barchart);
        assertEquals(1200f, chart.getData().get(0).getValue(today.getMonthValue() - 1), 0.001f);
    }
}
