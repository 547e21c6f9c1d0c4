/*
 * Tests the product-family tree reached from the new-product form's add-family icon: creating
 * nested families, choosing one for the product, renaming and deleting. Rows are found by their
 * visible name after the tree's RecyclerView is laid out. Names are typed into the latest dialog
 * and confirmed through Catalogue.confirm.
 */
package com.jalnonix.core.ui.fragments.catalogo.products;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;
import com.jalnonix.core.host.Host;
import com.jalnonix.core.ui.activities.MainActivity;
import com.jalnonix.core.ui.fragments.catalogo.Catalogue;
import com.v2msoft.jalnonix.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Product families: the tree that the new-product form opens. */
@RunWith(RobolectricTestRunner.class)
public class CategoryFamilyTest {

    @Test
    public void familiesAreCreatedInTheTreeAndTheChosenOneGoesToTheProduct() throws Exception {
        MainActivity main = openFamilies("arbol@familias.example.com");
        // "Martillos" is created under "Herramientas", which itself must already exist as a row.
        create(main, "Familias", "Herramientas");
        create(main, "Herramientas", "Martillos");
        assertTrue(Host.texts(main).containsAll(java.util.Arrays.asList("Herramientas", "Martillos")));

        // No row is tapped before Seleccionar, so the family field ends up with "Martillos", the
        // last family created.
        main.findViewById(R.id.buttonSeleccionar).performClick();
        Host.settle();
        assertEquals("Martillos", ((TextInputLayout) main.findViewById(R.id.textInputLayoutFamilia)).getEditText().getText().toString());
    }

    @Test
    public void aFamilyIsRenamedAndDeleted() throws Exception {
        MainActivity main = openFamilies("poda@familias.example.com");
        create(main, "Familias", "Herramientas");

        // The edit icon opens the same name dialog as adding. name replaces the text there and
        // confirms.
        row(main, "Herramientas").findViewById(R.id.imageViewEdit).performClick();
        Host.settle();
        name("Ferretería");
        assertTrue(Host.texts(main).contains("Ferretería"));
        assertFalse(Host.texts(main).contains("Herramientas"));

        // Deleting asks for confirmation, and the family stays in the list until Catalogue.confirm
        // taps the positive button.
        row(main, "Ferretería").findViewById(R.id.imageViewDelete).performClick();
        Host.settle();
        Catalogue.confirm();
        assertFalse(Host.texts(main).contains("Ferretería"));
    }

    /**
     * Opens a catalogue with stock control off, then the new-product form, then its family tree.
     * Each tap is followed by a settle so that the next view exists.
     */
    private static MainActivity openFamilies(String email) throws Exception {
        MainActivity main = Catalogue.open(email, false);
        Catalogue.view(main, ProductListFragment.class, R.id.fab_new).performClick();
        Host.settle();
        main.findViewById(R.id.imageViewAddFamily).performClick();
        Host.settle();
        return main;
    }

    /** Adds a family under the one named parent ("Familias" is the tree's top). */
    private static void create(MainActivity main, String parent, String family) {
        // Each row has its own add icon, so the new family goes under the row whose name matches
        // parent.
        row(main, parent).findViewById(R.id.imageViewAdd).performClick();
        Host.settle();
        name(family);
    }

    /** Types the name into the family dialog and confirms it. */
    private static void name(String family) {
        ((TextInputLayout) ShadowDialog.getLatestDialog().findViewById(R.id.textInputLayout)).getEditText().setText(family);
        Catalogue.confirm();
    }

    /**
     * A RecyclerView has no child rows until it is measured and laid out, so it is forced to 480 ×
     * 800. Only rows that fit in that height are searched, matched by the exact text of their name
     * view.
     */
    private static View row(MainActivity main, String family) {
        RecyclerView tree = main.findViewById(R.id.recyclerViewCategories);
        tree.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        tree.layout(0, 0, 480, 800);
        for (int i = 0; i < tree.getChildCount(); i++) {
            if (family.equals(((TextView) tree.getChildAt(i).findViewById(R.id.textViewFamilia)).getText().toString())) {
                return tree.getChildAt(i);
            }
        }
        // Reached when no laid-out row has that exact name, for instance one below the 800-pixel
        // area.
        throw new AssertionError("No family row " + family);
    }
}
