/*
 * Robolectric tests that drive the catalogue screen and move product stock through its
 * Regularización tab. Each test opens a signed-in MainActivity with Catalogue.open, adds products
 * with Catalogue.newProduct, then uses regularise, filter or openRegularisation and reads back
 * what the screen shows. openRegularisation has to run before a picker row is tapped, because it
 * moves the pager to the tab, presses the new button and opens the product picker. Every helper
 * ends with Host.settle, so the next step sees the screen after the click's work has run.
 */
package com.jalnonix.core.ui.fragments.catalogo.regularizacion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.Spinner;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.jalnonix.core.host.Host;
import com.jalnonix.core.ui.activities.MainActivity;
import com.jalnonix.core.ui.fragments.catalogo.Catalogue;
import com.jalnonix.core.ui.fragments.catalogo.products.DetailProductFragment;
import com.jalnonix.core.ui.fragments.catalogo.products.ProductPickerFragment;
import com.v2msoft.jalnonix.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Stock movements and regularising stock, on the catalogue's Regularización tab. */
@RunWith(RobolectricTestRunner.class)
public class StockMovementsTest {

    @Test
    public void regularisingStockChangesTheProductsStockAndListsTheMovement() throws Exception {
        MainActivity main = Catalogue.open("venta@stock.example.com", true);
        Catalogue.newProduct(main, "Martillo", "20", "M-1", "10");
        // Row 0 with reason position 4 on a product with 10 units: the movement shows -4, so this
        // position takes stock away, and 10 - 4 leaves 6.
        regularise(main, 0, "4", 4);

        List<String> texts = Host.texts(main);
        assertTrue(texts.contains("Manual/Venta"));
        // A movement row lists the stock before, the change and the stock after as neighbouring
        // texts, so finding the change gives the other two at index - 1 and index + 1.
        int sale = texts.indexOf("-4");
        assertEquals("10", texts.get(sale - 1));
        assertEquals("6", texts.get(sale + 1));
        assertTrue(texts.contains("6 unidades"));
    }

    @Test
    public void anAmountTypedWithADecimalCommaMovesTheStockByThatAmount() throws Exception {
        MainActivity main = Catalogue.open("decimal@stock.example.com", true);
        Catalogue.newProduct(main, "Cable", "3", "C-1", "10");
        // The amount is typed with a decimal comma and reason position 3, which adds stock: 10 +
        // 2.5 = 12.5.
        regularise(main, 0, "2,5", 3);

        List<String> texts = Host.texts(main);
        // Movement rows print decimals with a dot ("+2.5", "12.5") and put the reason right after
        // the new stock. The product's own stock text uses a comma ("12,5 unidades").
        int buy = texts.indexOf("+2.5");
        assertEquals("10", texts.get(buy - 1));
        assertEquals("12.5", texts.get(buy + 1));
        assertEquals("Manual/Compra", texts.get(buy + 2));
        assertTrue(texts.contains("12,5 unidades"));
    }

    @Test
    public void theFiltersNarrowTheMovementsAndAMovementOpensItsProduct() throws Exception {
        MainActivity main = Catalogue.open("filtros@stock.example.com", true);
        Catalogue.newProduct(main, "Martillo", "20", "M-1", "10");
        Catalogue.newProduct(main, "Sierra", "35", "S-1", "3");
        regularise(main, 0, "2", 3);

        // Kind position 0 leaves only the name to narrow the list. The lower-case "sierra" still
        // finds the product named Sierra.
        filter(main, "sierra", 0);
        assertTrue(movements(main).contains("Sierra"));
        assertFalse(movements(main).contains("Martillo"));

        // buttonBorrar clears the filter that is in force, so the next filter starts from the full
        // list.
        main.findViewById(R.id.buttonBorrar).performClick();
        // An empty name with kind position 11 leaves exactly one movement, counted by its reason
        // prefix, and that movement is the manual purchase.
        filter(main, "", 11);
        assertEquals(1, movements(main).stream().filter(t -> t.startsWith("Automático/") || t.startsWith("Manual/")).count());
        assertTrue(movements(main).contains("Manual/Compra"));

        // Tapping the first movement row opens that movement's product in DetailProductFragment.
        Catalogue.tapRow(main, RegularizacionStockFragment.class, 0);
        assertTrue(Catalogue.shown(main, DetailProductFragment.class));
    }

    @Test
    public void aProductWithoutStockControlCantBeRegularised() throws Exception {
        MainActivity main = Catalogue.open("sinstock@stock.example.com", true);
        // A null initial stock creates the product without stock control, so the picker refuses it
        // and shows a dialog.
        Catalogue.newProduct(main, "Tornillo", "1", "T-1", null);
        openRegularisation(main);
        Catalogue.tapRow(main, ProductPickerFragment.class, 0);

        assertTrue(Catalogue.dialog().contains("Selecciona un producto con control de stock"));
    }

    private static List<String> movements(MainActivity main) {
        // Reads only the texts inside the regularisation fragment's list, so text from the
        // toolbar, the drawer or other tabs is not counted.
        return Catalogue.texts(Catalogue.view(main, RegularizacionStockFragment.class, R.id.recyclerview));
    }

    private static void openRegularisation(MainActivity main) {
        ((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(1);
        Host.settle();
        Catalogue.view(main, RegularizacionStockFragment.class, R.id.fab_new).performClick();
        Host.settle();
        // This opens the product picker, whose rows regularise and the no-stock test tap next.
        main.findViewById(R.id.imageViewFindArticulo).performClick();
        Host.settle();
    }

    /** Moves the stock of the product in that row of the picker, for the reason at that position. */
    private static void regularise(MainActivity main, int row, String amount, int reason) {
        openRegularisation(main);
        Catalogue.tapRow(main, ProductPickerFragment.class, row);
        Catalogue.type(main, R.id.textInputLayoutCantidad, amount);
        ((Spinner) main.findViewById(R.id.spinnerRazonRegularizacion)).setSelection(reason);
        main.findViewById(R.id.buttonSave).performClick();
        Host.settle();
    }

    /** Opens the filter drawer, filters by name and by the kind at that position, and applies. */
    private static void filter(MainActivity main, String name, int kind) {
        ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.filter, 0);
        Host.settle();
        Catalogue.type(main, R.id.textInputLayoutNombre, name);
        ((Spinner) main.findViewById(R.id.spinnerTipoRazon)).setSelection(kind);
        main.findViewById(R.id.buttonAplicar).performClick();
        Host.settle();
    }
}
