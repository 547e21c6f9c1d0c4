/*
 * Checks invoice arithmetic on a two-line invoice and on its negated rectifying copy. Also checks
 * the address rules that SendDocumentByMail.Validate applies to recipients and reply-to.
 */
package com.jalnonix.core.api.models.invoices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.content.Context;

import com.jalnonix.core.data.ValidationException;
import com.jalnonix.core.presenters.EditInvoiceController;
import com.v2msoft.jalnonix.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** The rules the invoice jobs rest on: the totals of the lines and the invoice, and the checks of a message. */
@RunWith(RobolectricTestRunner.class)
public class InvoiceRulesTest {

    /**
     * Percentages are given as whole numbers, so 21 means 21 %.
     */
    private static Line line(double quantity, double price, double discount, double vat, double re) {
        Line line = new Line();
        line.setConcept("Concepto");
        line.setQuantity(quantity);
        line.setUnitTaxableAmount(price);
        line.setDiscountPercentage(discount);
        line.setVatPercentage(vat);
        line.setRePercentage(re);
        return line;
    }

    @Test
    public void linesRoundToCentsAndTheRetentionComesOffTheRoundedBase() {
        Invoice invoice = new Invoice();
        invoice.setRetentionPercentage(15);
        invoice.setLines(Arrays.asList(line(3, 19.99, 15, 21, 5.2), line(1, 0.10, 0, 10, 0)));
        invoice.computeTotalValues(true);
        // 3 × 19.99 = 59.97, less 15 %, is 50.9745, kept as 50.97. Adding the 0.10 line gives
        // 51.07.
        assertEquals(50.97, invoice.getLines().get(0).getTotalTaxableAmount(), 0.0001);
        assertEquals(51.07, invoice.getTotalTaxableAmount(), 0.0001);
        // 50.97 × 21 % ≈ 10.70, plus 0.10 × 10 % = 0.01, gives 10.71. The re amount is 50.97 × 5.2
        // % ≈ 2.65.
        assertEquals(10.71, invoice.getTotalVatAmount(), 0.0001);
        assertEquals(2.65, invoice.getTotalReAmount(), 0.0001);
        // 15 % of 51.07 is 7.6605, rounded to 7.66, and it is subtracted: 51.07 + 10.71 + 2.65 −
        // 7.66 = 56.77.
        assertEquals(7.66, invoice.getRetentionAmount(), 0.0001);
        assertEquals(56.77, invoice.getTotalAmount(), 0.0001);

        // The rectifying invoice is made from a clone, and its totals are the negatives of the
        // original's.
        Invoice rectifying = new EditInvoiceController().negateLines(invoice.clone());
        assertEquals(-51.07, rectifying.getTotalTaxableAmount(), 0.0001);
        assertEquals(-56.77, rectifying.getTotalAmount(), 0.0001);
    }

    @Test
    public void aMessageNeedsValidAddressesSeparatedBySemicolonsOrCommas() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        SendDocumentByMail mail = new SendDocumentByMail();
        mail.setSubject("Factura");
        mail.setBody("<p>Adjunta</p>");
        // Addresses may be separated by semicolons or commas, with or without a space after them.
        mail.setTo("ana@example.com; luis@example.com,eva@example.com");
        mail.Validate(context);

        // Each pair is {to, reply-to}. A recipient without a domain fails even with no reply-to,
        // and a malformed reply-to fails even with valid recipients; both give the same message.
        for (String[] wrong : new String[][]{{"ana@example.com; luis", null}, {"ana@example.com", "no es correo"}}) {
            mail.setTo(wrong[0]);
            mail.setReplyTo(wrong[1]);
            try {
                mail.Validate(context);
                fail("Accepted " + Arrays.toString(wrong));
            } catch (ValidationException e) {
                assertEquals(context.getString(R.string.error_email_invalido), e.getMessage());
            }
        }
    }
}
