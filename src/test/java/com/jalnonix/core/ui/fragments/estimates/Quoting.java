package com.jalnonix.core.ui.fragments.estimates;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.jalnonix.core.host.Host;
import com.jalnonix.core.ui.activities.MainActivity;
import com.jalnonix.core.ui.fragments.BaseListFragment;
import com.jalnonix.core.ui.fragments.contabilidad.Invoicing;
import com.jalnonix.core.ui.fragments.entities.ContactsTest;
import com.v2msoft.jalnonix.R;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubs.server.StubServer;

/** What the estimate and delivery-note tests share: documents of the signed-in company, and the editors' controls. */
public final class Quoting {

    private Quoting() {
    }

    /**
     * An estimate ("estimates") or delivery note ("deliveryNotes") of the series of its kind, with one
     * line per {quantity, unit price, VAT %} (see Invoicing.line). Returns its id.
     */
    public static long document(StubServer server, String kind, long customer, double[]... lines) {
        List<Map<String, Object>> sent = new ArrayList<>();
        for (double[] l : lines) {
            Map<String, Object> line = new LinkedHashMap<>();
            line.put("concept", "Servicio " + (sent.size() + 1));
            line.put("quantity", l[0]);
            line.put("unitAmount", l[1]);
            line.put("vatPercentage", l[2]);
            sent.add(line);
        }
        Map<String, Object> document = new LinkedHashMap<>();
        document.put("date", LocalDate.now() + "T00:00:00");
        document.put("targetEntityId", customer);
        document.put("numberingFormatId", kind.equals("estimates") ? 11 : 21);
        document.put("lines", sent);
        return server.addDocument(ContactsTest.company(), kind, document);
    }

    public static Map<String, Object> stored(StubServer server, String kind, long id) {
        return server.document(ContactsTest.company(), kind, id);
    }

    /** The number that the series of that kind ("P" or "A") gives the n-th document of this year. */
    public static String number(String prefix, int n) {
        return String.format("%s%d/%04d", prefix, LocalDate.now().getYear(), n);
    }

    /** Opens a drawer entry and returns the list that it shows. */
    public static BaseListFragment<?> open(MainActivity main, int entry) {
        Fragment menu = main.getSupportFragmentManager().findFragmentByTag("FRAGMENT_SLIDING_MENU");
        menu.getView().findViewById(entry).performClick();
        Host.settle();
        return (BaseListFragment<?>) Invoicing.current(main);
    }

    /** Taps a row of the list and starts the screen that it opens. */
    public static Activity tap(MainActivity main, BaseListFragment<?> list, int row) throws ClassNotFoundException {
        list.recyclerView.getChildAt(row).performClick();
        Host.settle();
        return Host.start(Host.next(main));
    }

    /** Picks the first customer in the editor's customer picker. */
    public static void pickCustomer(Activity form) throws ClassNotFoundException {
        form.findViewById(R.id.et_client).performClick();
        Host.settle();
        Activity picker = Host.startForResult(form);
        ((RecyclerView) picker.findViewById(R.id.recyclerview)).getChildAt(0).performClick();
        Host.settle();
        Host.returnResult(form, picker);
    }

    /** Adds a line through the line editor: quantity, unit price and the first VAT type (21%). */
    public static void addLine(Activity form, String concept, String quantity, String price) throws ClassNotFoundException {
        form.findViewById(R.id.button_add_concept).performClick();
        Host.settle();
        Activity editor = Host.startForResult(form);
        ((EditText) editor.findViewById(R.id.et_concept)).setText(concept);
        ((EditText) editor.findViewById(R.id.et_cantidad)).setText(quantity);
        ((EditText) editor.findViewById(R.id.et_base_imponible)).setText(price);
        editor.findViewById(R.id.et_vat).performClick();
        Host.settle();
        Invoicing.pickInDialog(0);
        editor.findViewById(R.id.btn_save).performClick();
        Host.settle();
        Host.returnResult(form, editor);
    }

    /** Removes a row of the editor's list of lines (the RecyclerView of that id) through the line editor. */
    public static void removeLine(Activity form, int lines, int row) throws ClassNotFoundException {
        ((RecyclerView) form.findViewById(lines)).getChildAt(row).performClick();
        Host.settle();
        Activity editor = Host.startForResult(form);
        shadowOf(editor).clickMenuItem(R.id.delete_action);
        Host.settle();
        Invoicing.confirm();
        Host.returnResult(form, editor);
    }

    /** Saves the editor that another screen started for a result, and hands its result back. */
    public static void save(Activity from, Activity form) {
        form.findViewById(R.id.btn_save).performClick();
        Host.settle();
        Host.returnResult(from, form);
    }
}
