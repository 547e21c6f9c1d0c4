/*
 * Checks the two PDF actions on an issued invoice's screen against a stub server. A signed-in user
 * gets one customer and one invoice of three lines, opens it from the invoicing list, taps
 * download and then share. Download must leave a file in the app's external Downloads folder that
 * starts with the PDF header and holds the invoice's number and total, and it must start a view
 * intent for that file's FileProvider URI. Share must start a chooser around an application/pdf
 * send intent whose stream is a second, numbered copy beside the download.
 */
package com.jalnonix.core.ui.fragments.contabilidad;

import static com.jalnonix.core.ui.fragments.contabilidad.Invoicing.act;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.jalnonix.core.host.Host;
import com.jalnonix.core.ui.activities.MainActivity;
import com.jalnonix.core.ui.fragments.entities.ContactsTest;
import com.v2msoft.jalnonix.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;

import stubs.server.StubServer;

/** The PDF of an issued invoice, drawn by the server, is saved and opened in a viewer or offered to share. */
@RunWith(RobolectricTestRunner.class)
public class InvoicePdfTest {

    @Test
    public void thePdfIsSavedAndOpenedInAViewerOrOfferedToShare() throws Exception {
        StubServer server = Host.pastFirstRun();
        // System.nanoTime makes the address differ on each run.
        MainActivity main = ContactsTest.signIn(server, "pia" + System.nanoTime() + "@pdf.example.com");
        long bar = Invoicing.customer(server, "Bar García", "B11111111");
        // Three lines of base 50, 25 and 25, each at 21% VAT, give 100 base plus 21 VAT: the
        // 121.00 the PDF must show.
        Invoicing.invoice(server, bar, LocalDate.now(), Invoicing.line(1, 50, 21), Invoicing.line(1, 25, 21), Invoicing.line(1, 25, 21));
        // Robolectric's MimeTypeMap starts empty, so the pdf extension is mapped here, before the
        // invoice is opened.
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("pdf", "application/pdf");
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PackageInfo downloads = new PackageInfo();
        downloads.packageName = "com.android.providers.downloads";
        shadowOf(main.getPackageManager()).installPackage(downloads);
        Invoicing.openInvoicing(main);
        // The list holds only this invoice, so row 0 is it.
        Host.find(main.findViewById(R.id.main_content), RecyclerView.class).getChildAt(0).performClick();
        Host.settle();

        act(main, R.id.download_item);
        String number = LocalDate.now().getYear() + "/0001";
        // The number's slash becomes an underscore in the file name, so YYYY/0001 is saved as
        // "Factura YYYY_0001.pdf".
        File saved = new File(main.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "Factura " + number.replace('/', '_') + ".pdf");
        // ISO-8859-1 maps each byte to one char, so the binary PDF becomes a searchable String
        // with no decoding errors.
        String pdf = new String(Files.readAllBytes(saved.toPath()), StandardCharsets.ISO_8859_1);
        assertTrue(pdf.startsWith("%PDF-"));
        // PDF text operands are written in parentheses, so these checks match strings drawn on the
        // page.
        assertTrue(pdf.contains("(Factura " + number));
        assertTrue(pdf.contains("(Total: 121.00 EUR)"));
        // getNextStartedActivity hands back started intents oldest first, so this is the one that
        // download started, before share is tapped.
        Intent viewer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals(FileProvider.getUriForFile(main, "com.v2msoft.jalnonix.provider", saved), viewer.getData());

        act(main, R.id.share_pdf_button);
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The chooser carries the real send intent in EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("application/pdf", share.getType());
        // A download of over a kilobyte is kept: the shared copy takes a numbered name beside it.
        File copy = new File(saved.getParentFile(), "Factura " + number.replace('/', '_') + "-0.pdf");
        assertEquals(FileProvider.getUriForFile(main, "com.v2msoft.jalnonix.provider", copy), share.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
