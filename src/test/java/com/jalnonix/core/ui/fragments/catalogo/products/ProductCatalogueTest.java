/*
 * Tests the product catalogue reached from the drawer: name ordering and search; creating,
 * editing, copying and deleting; validation of an empty form; VAT and surcharge pairing; and stock
 * control with and without the paid module. Each test opens a new user's catalogue with the
 * StockControl module set on the stub server and drives the screens with Catalogue's helpers.
 * Results are read from the visible texts, from the server's recorded calls, or from the product
 * as ProductService returns it.
 */
package com.jalnonix.core.ui.fragments.catalogo.products;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.MenuItem;
import android.widget.CompoundButton;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.textfield.TextInputLayout;
import com.jalnonix.core.api.models.ApiError;
import com.jalnonix.core.api.models.product.Product;
import com.jalnonix.core.host.Host;
import com.jalnonix.core.service.ApiCallbacks;
import com.jalnonix.core.service.ProductService;
import com.jalnonix.core.ui.activities.MainActivity;
import com.jalnonix.core.ui.fragments.catalogo.Catalogue;
import com.v2msoft.jalnonix.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import stubs.server.StubServer;

/** The product catalogue and the product detail, from the drawer's Catálogo. */
@RunWith(RobolectricTestRunner.class)
public class ProductCatalogueTest {

    @Test
    public void catalogueListsTheProductsByNameAndSearchNarrowsThem() throws Exception {
        MainActivity main = Catalogue.open("lista@catalogo.example.com", false);
        Catalogue.newProduct(main, "Tornillo", "12,50", "T-1", null);
        Catalogue.newProduct(main, "Arandela", "0,20", "A-1", null);
        List<String> texts = Host.texts(main);
        // Texts are collected in view order, so "Arandela" coming before "Tornillo" shows that the
        // list is sorted by name rather than by creation, since "Arandela" was added second.
        assertTrue(texts.indexOf("Arandela") >= 0 && texts.indexOf("Arandela") < texts.indexOf("Tornillo"));

        MenuItem search = ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().findItem(R.id.search);
        // The search view is taken from the expanded menu item, and setQuery with true submits the
        // query.
        search.expandActionView();
        ((SearchView) search.getActionView()).setQuery("torn", true);
        Host.settle();
        assertTrue(Host.texts(main).contains("Tornillo"));
        assertFalse(Host.texts(main).contains("Arandela"));
    }

    @Test
    public void productIsCreatedEditedCopiedAndDeleted() throws Exception {
        MainActivity main = Catalogue.open("ficha@catalogo.example.com", false);
        Catalogue.view(main, ProductListFragment.class, R.id.fab_new).performClick();
        Host.settle();
        // A new product's price field can be edited, unlike the detail view's.
        assertTrue(price(main).isFocusableInTouchMode());
        // Pressing back on the new form raises a dialog, and confirming it leaves the form.
        // newProduct needs the list again for its fab_new tap.
        main.onBackPressed();
        Catalogue.confirm();
        Catalogue.newProduct(main, "Tornillo", "12,50", "T-1", null);
        // Either decimal separator is accepted, so the check does not depend on the locale's
        // number format.
        assertTrue(Host.texts(main).stream().anyMatch(t -> t.contains("12.50") || t.contains("12,50")));

        Catalogue.tapRow(main, ProductListFragment.class, 0);
        // The detail opens read-only, and the price becomes editable only after the edit action of
        // the speed dial.
        assertFalse(price(main).isFocusableInTouchMode());
        Catalogue.dial(main, R.id.detail_product_edit);
        Catalogue.type(main, R.id.textInputLayoutPrecioUnitario, "15");
        main.findViewById(R.id.buttonSave).performClick();
        Host.settle();
        assertTrue(Host.texts(main).stream().anyMatch(t -> t.contains("15.00") || t.contains("15,00")));

        // Copy opens a prefilled form, and saving it adds the product as "Copia de Tornillo".
        Catalogue.dial(main, R.id.detail_product_copy);
        main.findViewById(R.id.buttonSave).performClick();
        Host.settle();
        main.onBackPressed();
        Host.settle();
        assertTrue(Host.texts(main).contains("Copia de Tornillo"));

        // "Copia de Tornillo" sorts before "Tornillo" because C comes before T, so row 0 is the
        // copy.
        Catalogue.tapRow(main, ProductListFragment.class, 0);
        Catalogue.dial(main, R.id.detail_product_delete);
        Catalogue.confirm();
        assertFalse(Host.texts(main).contains("Copia de Tornillo"));
        assertTrue(Host.texts(main).contains("Tornillo"));
        // Deleting from the detail goes back to the list without finishing the activity.
        assertFalse(main.isFinishing());
    }

    private static android.widget.EditText price(MainActivity main) {
        return ((TextInputLayout) main.findViewById(R.id.textInputLayoutPrecioUnitario)).getEditText();
    }

    @Test
    public void aProductWithoutNameOrPriceIsNotSent() throws Exception {
        MainActivity main = Catalogue.open("vacio@catalogo.example.com", false);
        StubServer server = Host.server();
        Catalogue.view(main, ProductListFragment.class, R.id.fab_new).performClick();
        Host.settle();
        // Only the price is cleared and the name is left untouched, yet both fields must show an
        // error.
        Catalogue.type(main, R.id.textInputLayoutPrecioUnitario, "");
        // Counting the calls before saving means only calls made by the save are checked, and then
        // only for that exact text.
        int calls = server.calls().size();
        main.findViewById(R.id.buttonSave).performClick();
        Host.settle();

        assertFalse(Catalogue.callsSince(server, calls).contains("POST /api/products"));
        assertNotNull(((TextInputLayout) main.findViewById(R.id.textInputLayoutName)).getError());
        assertNotNull(((TextInputLayout) main.findViewById(R.id.textInputLayoutPrecioUnitario)).getError());
    }

    @Test
    public void vatAndSurchargeComeFromTheCompanysTypesAndMustGoTogether() throws Exception {
        MainActivity main = Catalogue.open("iva@catalogo.example.com", false);
        Catalogue.view(main, ProductListFragment.class, R.id.fab_new).performClick();
        Host.settle();
        Catalogue.type(main, R.id.textInputLayoutName, "Llave");
        Catalogue.type(main, R.id.textInputLayoutPrecioUnitario, "100");
        main.findViewById(R.id.editTextPorcentaje).performClick();
        // The VAT picked at position 1 and the surcharge at position 0 do not pair, so a warning
        // dialog names the 5.2% surcharge.
        pick(1);
        main.findViewById(R.id.editTextPorcentajeRE).performClick();
        pick(0);
        assertTrue(Catalogue.dialog().contains("El RE del 5.2% no corresponde al IVA elegido"));

        main.findViewById(R.id.buttonSave).performClick();
        Host.settle();
        // The check after saving looks for a text starting with "10 % - ", the VAT chosen at
        // position 1.
        assertTrue(Host.texts(main).stream().anyMatch(t -> t.startsWith("10 % - ")));
    }

    /** Picks the row at that position of the list dialog on top. */
    private static void pick(int position) {
        // The settle before the tap lets the list dialog opened by the click appear. The one after
        // lets the choice take effect.
        Host.settle();
        ((androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getListView().performItemClick(null, position, 0);
        Host.settle();
    }

    @Test
    public void turningStockOnWithoutTheModuleOffersThePurchasePage() throws Exception {
        MainActivity main = Catalogue.open("basico@catalogo.example.com", false);
        Catalogue.view(main, ProductListFragment.class, R.id.fab_new).performClick();
        Host.settle();
        CompoundButton stock = main.findViewById(R.id.switchHabilitarControlStock);
        stock.performClick();
        Host.settle();

        // Without the module, the switch falls back to off and a dialog offers the module.
        // Confirming it starts a VIEW intent for the purchase page.
        assertFalse(stock.isChecked());
        assertTrue(Catalogue.dialog().contains("El control de stock es un módulo de pago. Contrátalo para usarlo."));
        Catalogue.confirm();
        Intent page = Host.next(main);
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertTrue(Catalogue.page(page).contains("/Modulos/Pasarela/SeleccionProductos.aspx"));
    }

    @Test
    public void withTheStockModuleAProductKeepsItsStockAndAlerts() throws Exception {
        // With the module on, the product is created with the alarm at 3. The list then shows its
        // 10 units.
        MainActivity main = Catalogue.open("stock@catalogo.example.com", true);
        createStockProduct(main, true);
        assertTrue(Host.texts(main).contains("10 unidades"));

        Catalogue.tapRow(main, ProductListFragment.class, 0);
        Catalogue.dial(main, R.id.detail_product_edit);
        assertTrue(((CompoundButton) main.findViewById(R.id.switchHabilitarControlStock)).isChecked());
        // Stored quantities come back with one decimal, so "10" typed appears as "10.0" and "3" as
        // "3.0".
        assertEquals("10.0", ((TextInputLayout) main.findViewById(R.id.textInputLayoutStockActual)).getEditText().getText().toString());
        assertEquals("3.0", ((TextInputLayout) main.findViewById(R.id.textInputLayoutAdviceBefore)).getEditText().getText().toString());
        assertTrue(((CompoundButton) main.findViewById(R.id.switchSendNotifications)).isChecked());
    }

    @Test
    public void savingAStockProductUnchangedKeepsItsNotificationsOnAndItsAlarmOff() throws Exception {
        MainActivity main = Catalogue.open("avisos@catalogo.example.com", true);
        // No alarm this time, so saving the form unchanged must keep the notification switch on
        // and the company alarm flag off on the server.
        createStockProduct(main, false);

        Catalogue.tapRow(main, ProductListFragment.class, 0);
        Catalogue.dial(main, R.id.detail_product_edit);
        main.findViewById(R.id.buttonSave).performClick();
        Host.settle();

        // Reads the product back from the server rather than from the form, so it checks what the
        // save sent.
        Product stored = stored("Martillo");
        assertEquals(true, stored.getStockNotificationEnabled());
        assertEquals(false, stored.getStockCompanyNotificationEnabled());
    }

    /** Creates "Martillo" with stock control, 10 units and notifications on, and the stock alarm (at 3) when asked. */
    private static void createStockProduct(MainActivity main, boolean alarm) {
        // The stock switch is tapped before the initial stock is typed, and the alarm switch
        // before its threshold. The method ends back on the list, so tapRow can follow.
        Catalogue.view(main, ProductListFragment.class, R.id.fab_new).performClick();
        Host.settle();
        Catalogue.type(main, R.id.textInputLayoutName, "Martillo");
        Catalogue.type(main, R.id.textInputLayoutPrecioUnitario, "20");
        Catalogue.type(main, R.id.textInputLayoutCodigoProducto, "M-1");
        main.findViewById(R.id.switchHabilitarControlStock).performClick();
        Catalogue.type(main, R.id.textInputLayoutStockInicial, "10");
        main.findViewById(R.id.switchSendNotifications).performClick();
        if (alarm) {
            main.findViewById(R.id.switchAlarmaStockCreate).performClick();
            Catalogue.type(main, R.id.textInputLayoutAdviceBefore, "3");
        }
        main.findViewById(R.id.buttonSave).performClick();
        Host.settle();
        main.onBackPressed();
        Host.settle();
    }

    /** The product of that name as the server keeps it. */
    private static Product stored(String name) {
        List<Product> found = new ArrayList<>();
        // The callback runs when the looper is settled, which is why found is read only after
        // Host.settle.
        ProductService.searchProducts(name, false, new ApiCallbacks.Callback<List<Product>>() {
            @Override
            public void onSuccess(List<Product> products) {
                found.addAll(products);
            }

            @Override
            public void onFailure(Throwable t, ApiError apiError) {
            }
        });
        Host.settle();
        // Takes the first match. A failure leaves found empty, so get(0) throws
        // IndexOutOfBoundsException and the test fails.
        return found.get(0);
    }
}
