package com.jalnonix.core.ui.fragments.contabilidad;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import androidx.fragment.app.Fragment;

import com.jalnonix.core.adapters.PeriodSpinnerAdapter;
import com.jalnonix.core.host.Host;
import com.jalnonix.core.ui.activities.MainActivity;
import com.jalnonix.core.ui.fragments.entities.ContactsTest;
import com.leinardi.android.speeddial.FabWithLabelView;
import com.leinardi.android.speeddial.SpeedDialView;
import com.v2msoft.jalnonix.R;

import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubs.server.StubServer;

/** What the invoice tests share: a customer and invoices of the signed-in company, and the screens' controls. */
public final class Invoicing {

    private Invoicing() {
    }

    /** The current quarter, as the period spinners name it ("2026-4T"). */
    public static String quarter(LocalDate date) {
        return date.getYear() + "-" + ((date.getMonthValue() - 1) / 3 + 1) + "T";
    }

    /** A customer of the signed-in user's company. Returns its id. */
    public static long customer(StubServer server, String name, String nif) {
        Map<String, Object> fields = new LinkedHashMap<>();
        fields.put("entityType", "Customer");
        fields.put("organization", name);
        fields.put("nif", nif);
        return server.addEntity(ContactsTest.company(), fields);
    }

    /** An issued invoice of the General series with one line per {quantity, unit price, VAT %}. Returns its id. */
    public static long invoice(StubServer server, long customer, LocalDate date, double[]... lines) {
        List<Map<String, Object>> sent = new ArrayList<>();
        for (double[] l : lines) {
            Map<String, Object> line = new LinkedHashMap<>();
            line.put("concept", "Servicio");
            line.put("quantity", l[0]);
            line.put("unitAmount", l[1]);
            line.put("vatPercentage", l[2]);
            sent.add(line);
        }
        Map<String, Object> invoice = new LinkedHashMap<>();
        invoice.put("date", date + "T00:00:00");
        invoice.put("targetEntityId", customer);
        invoice.put("numberingFormatId", 1);
        invoice.put("lines", sent);
        return server.addIssuedInvoice(ContactsTest.company(), invoice);
    }

    public static double[] line(double quantity, double price, double vat) {
        return new double[]{quantity, price, vat};
    }

    /** Opens Facturación from the drawer. */
    public static InvoicingFragment openInvoicing(MainActivity main) {
        Fragment menu = main.getSupportFragmentManager().findFragmentByTag("FRAGMENT_SLIDING_MENU");
        menu.getView().findViewById(R.id.facturacion).performClick();
        Host.settle();
        return (InvoicingFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_content);
    }

    public static Fragment current(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.main_content);
    }

    /** Opens the screen's speed dial and taps one of its actions. */
    public static void act(android.app.Activity main, int action) {
        SpeedDialView dial = main.findViewById(R.id.speed_dial_view);
        dial.open();
        ((FabWithLabelView) dial.findViewById(action)).getFab().performClick();
        Host.settle();
    }

    /** Picks a period in the toolbar's period spinner. */
    public static void pickPeriod(MainActivity main, String label) {
        Spinner spinner = periodSpinner(main.getToolbar());
        spinner.setSelection(((PeriodSpinnerAdapter) spinner.getAdapter()).getPosition(label));
        Host.settle();
    }

    private static Spinner periodSpinner(View view) {
        if (view instanceof Spinner && ((Spinner) view).getAdapter() instanceof PeriodSpinnerAdapter) {
            return (Spinner) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                Spinner found = periodSpinner(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps a row of the list dialog that is showing. */
    public static void pickInDialog(int row) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = dialog instanceof AlertDialog ? ((AlertDialog) dialog).getListView()
                : ((android.app.AlertDialog) dialog).getListView();
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        Host.settle();
    }

    /** Taps the positive button of the dialog that is showing. */
    public static void confirm() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        (dialog instanceof AlertDialog ? ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE)
                : ((android.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE)).performClick();
        Host.settle();
    }

    /** The message of the dialog that is showing. */
    public static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /** The texts that a list's rows show in the view of that id, in row order. */
    public static List<String> rows(RecyclerView list, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; list.getVisibility() == View.VISIBLE && i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
        }
        return texts;
    }
}
