/*
 * Tests the invoice-line editor. A line is built from a catalogue product with quantity, discount,
 * VAT, equivalence surcharge and a rich-text description, and the lines of a stored invoice are
 * changed and removed. Each child screen is taken with Host.startForResult, and its result is
 * passed back with Host.returnResult. That is how the main screen, the line editor, the product
 * list and the description editor are chained by hand. Amounts are checked both on the saved line
 * and as formatted totals shown on screen.
 */
package com.jalnonix.core.ui.activities;

import static com.jalnonix.core.ui.fragments.contabilidad.Invoicing.act;
import static com.jalnonix.core.ui.fragments.contabilidad.Invoicing.pickInDialog;
import static com.jalnonix.core.ui.fragments.contabilidad.Invoicing.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.jalnonix.core.JalnonixApplication;
import com.jalnonix.core.api.models.invoices.Line;
import com.jalnonix.core.host.Host;
import com.jalnonix.core.ui.fragments.catalogo.Catalogue;
import com.jalnonix.core.ui.fragments.contabilidad.Invoicing;
import com.jalnonix.core.ui.fragments.entities.ContactsTest;
import com.v2msoft.jalnonix.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.util.Collections;

import jp.wasabeef.richeditor.RichEditor;
import stubs.server.StubServer;

/** A line of a new invoice, from a product of the catalogue, with its amounts and its description. */
@RunWith(RobolectricTestRunner.class)
public class DocumentLineTest {

    /**
     * Settling after each entry lets the editor recompute its totals before the next field or
     * assertion.
     */
    private static void type(Activity screen, int field, String text) {
        ((EditText) screen.findViewById(field)).setText(text);
        Host.settle();
    }

    @Test
    public void aLineFromAProductComesBackWithItsQuantityDiscountTaxesAndDescription() throws Exception {
        // A nanoTime suffix makes the email unique each time the test runs.
        MainActivity main = Catalogue.open("hugo" + System.nanoTime() + "@lineas.example.com", false);
        // The price is written with a decimal comma, 12.50.
        Catalogue.newProduct(main, "Tornillo", "12,50", "T-1", null);
        Fragment menu = main.getSupportFragmentManager().findFragmentByTag("FRAGMENT_SLIDING_MENU");
        // The sliding menu's home entry leads to the screen from which a new issued invoice is
        // started.
        menu.getView().findViewById(R.id.inicio).performClick();
        Host.settle();
        act(main, R.id.nueva_factura_emitida);
        main.findViewById(R.id.button_add_concept).performClick();
        Host.settle();
        // Adding a concept starts the line editor for result from the main screen.
        ContabilidadEditDocumentLineActivity editor = (ContabilidadEditDocumentLineActivity) Host.startForResult(main);

        editor.findViewById(R.id.iv_product).performClick();
        Host.settle();
        Activity products = Host.startForResult(editor);
        assertEquals(Collections.singletonList("Tornillo"), rows(products.findViewById(R.id.recyclerview), R.id.tv_product_name));
        ((RecyclerView) products.findViewById(R.id.recyclerview)).getChildAt(0).performClick();
        Host.settle();
        Host.returnResult(editor, products);
        assertEquals("Tornillo", ((TextView) editor.findViewById(R.id.et_concept)).getText().toString());

        type(editor, R.id.et_cantidad, "4");
        type(editor, R.id.et_discount_percentage, "10");
        editor.findViewById(R.id.et_vat).performClick();
        Host.settle();
        pickInDialog(0);
        editor.findViewById(R.id.et_recargo_equivalencia).performClick();
        Host.settle();
        pickInDialog(0);
        // Four units at 12.50 make 50, and the 10% discount leaves 45. The first VAT choice adds
        // 9.45, which is 21%, and the first surcharge choice adds 2.34, which is 5.2%, for a total
        // of 56.79.
        assertEquals(JalnonixApplication.getInstance().formatCurrency(56.79), ((TextView) editor.findViewById(R.id.tv_total)).getText().toString());

        editor.findViewById(R.id.tv_detailed_description).performClick();
        Host.settle();
        WysiwygEditorActivity description = (WysiwygEditorActivity) Host.startForResult(editor);
        // The text colour button only has to show a dialog, which is dismissed before the HTML is
        // set.
        description.findViewById(R.id.action_text_color).performClick();
        Host.settle();
        assertNotNull(ShadowDialog.getLatestDialog());
        ShadowDialog.getLatestDialog().dismiss();
        ((RichEditor) description.findViewById(R.id.editor)).setHtml("<b>Acero</b> inoxidable");
        description.findViewById(R.id.btn_accept).performClick();
        Host.settle();
        // Returning the description screen's result carries the HTML into the line.
        Host.returnResult(editor, description);

        editor.findViewById(R.id.btn_save).performClick();
        Host.settle();
        // The line is decoded from the result intent the editor set on saving.
        Line line = ContabilidadEditDocumentLineActivity.getLineExtra(shadowOf(editor).getResultIntent());
        assertTrue(editor.isFinishing());
        assertEquals("<b>Acero</b> inoxidable", line.getDetailedDescription());
        // A product id on the line shows it stayed tied to the catalogue product.
        assertNotNull(line.getProductId());
        assertEquals(45.0, line.getTotalTaxableAmount(), 0.001);
        assertEquals(9.45, line.getVatAmount(), 0.001);
        assertEquals(2.34, line.getReAmount(), 0.001);

        // Back on the invoice, its one line shows the concept and the 56.79 total.
        Host.returnResult(main, editor);
        assertEquals(Collections.singletonList("Tornillo"), rows(main.findViewById(R.id.recyclerview_invoice_lines), R.id.tv_concept));
        assertTrue(Host.texts(main).contains(JalnonixApplication.getInstance().formatCurrency(56.79)));
    }

    @Test
    public void aLineOfAnInvoiceIsChangedAndAnotherRemoved() throws Exception {
        StubServer server = Host.pastFirstRun();
        MainActivity main = ContactsTest.signIn(server, "iris" + System.nanoTime() + "@lineas.example.com");
        long bar = Invoicing.customer(server, "Bar García", "B11111111");
        // Two lines, both at rate 21, on an invoice dated today.
        Invoicing.invoice(server, bar, LocalDate.now(), Invoicing.line(1, 100, 21), Invoicing.line(2, 10, 21));
        Invoicing.openInvoicing(main);
        // Opening the first invoice row and then using the edit action makes its lines editable.
        Host.find(main.findViewById(R.id.main_content), RecyclerView.class).getChildAt(0).performClick();
        Host.settle();
        act(main, R.id.edit_button);
        RecyclerView lines = main.findViewById(R.id.recyclerview_invoice_lines);

        lines.getChildAt(0).performClick();
        Host.settle();
        Activity editor = Host.startForResult(main);
        // The first line's taxable base shows 100.
        assertEquals("100", ((TextView) editor.findViewById(R.id.et_base_imponible)).getText().toString());
        // Its quantity becomes 3 before saving.
        type(editor, R.id.et_cantidad, "3");
        editor.findViewById(R.id.btn_save).performClick();
        Host.settle();
        Host.returnResult(main, editor);

        lines.getChildAt(1).performClick();
        Host.settle();
        editor = Host.startForResult(main);
        // The second line is removed from the editor's delete menu and then confirmed.
        shadowOf(editor).clickMenuItem(R.id.delete_action);
        Host.settle();
        Invoicing.confirm();
        Host.returnResult(main, editor);

        assertEquals(1, lines.getAdapter().getItemCount());
        // One line remains, and 363 equals three units of 100 with 21% VAT added. So the changed
        // quantity counted and the removed line did not.
        assertTrue(Host.texts(main).contains(JalnonixApplication.getInstance().formatCurrency(363)));
    }
}
