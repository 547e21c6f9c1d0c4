package com.jalnonix.core.ui.fragments.catalogo;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;
import com.jalnonix.core.host.Host;
import com.jalnonix.core.ui.activities.MainActivity;
import com.jalnonix.core.ui.fragments.catalogo.products.ProductListFragment;
import com.leinardi.android.speeddial.FabWithLabelView;
import com.v2msoft.jalnonix.R;

import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import stubs.server.StubServer;

/** The product and stock tests' steps: a signed-in user in the catalogue, and the taps on its screens. */
public final class Catalogue {

    private Catalogue() {
    }

    /** Signs a new user of a new company in and opens Catálogo from the drawer. */
    public static MainActivity open(String email, boolean stockControl) throws Exception {
        StubServer server = Host.pastFirstRun();
        server.addUser(email, "Secreta1", "Catálogo SL");
        server.setModule(email, "StockControl", stockControl);
        MainActivity main = Host.start(MainActivity.class, Host.next(Host.signIn(email, "Secreta1")));
        main.findViewById(R.id.buttonIconTintedCatalogo).performClick();
        Host.settle();
        return main;
    }

    /** Fills the new-product form (stock control on when a stock is given), saves it and goes back to the list. */
    public static void newProduct(MainActivity main, String name, String price, String code, String stock) {
        view(main, ProductListFragment.class, R.id.fab_new).performClick();
        Host.settle();
        type(main, R.id.textInputLayoutName, name);
        type(main, R.id.textInputLayoutPrecioUnitario, price);
        type(main, R.id.textInputLayoutCodigoProducto, code);
        if (stock != null) {
            main.findViewById(R.id.switchHabilitarControlStock).performClick();
            type(main, R.id.textInputLayoutStockInicial, stock);
        }
        main.findViewById(R.id.buttonSave).performClick();
        Host.settle();
        main.onBackPressed();
        Host.settle();
    }

    public static void type(MainActivity main, int textInputLayout, String text) {
        ((TextInputLayout) main.findViewById(textInputLayout)).getEditText().setText(text);
    }

    /** A view of the shown fragment of that type (the catalogue's pages are nested fragments). */
    public static View view(MainActivity main, Class<? extends Fragment> type, int id) {
        return fragment(main.getSupportFragmentManager(), type).getView().findViewById(id);
    }

    /** Whether a fragment of that type is shown. */
    public static boolean shown(MainActivity main, Class<? extends Fragment> type) {
        return fragment(main.getSupportFragmentManager(), type) != null;
    }

    private static Fragment fragment(FragmentManager manager, Class<? extends Fragment> type) {
        for (Fragment fragment : manager.getFragments()) {
            if (type.isInstance(fragment) && fragment.isVisible()) {
                return fragment;
            }
            Fragment inner = fragment.isAdded() ? fragment(fragment.getChildFragmentManager(), type) : null;
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }

    /** Taps a row of the fragment's list. */
    public static void tapRow(MainActivity main, Class<? extends Fragment> type, int row) {
        RecyclerView list = (RecyclerView) view(main, type, R.id.recyclerview);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        list.getChildAt(row).performClick();
        Host.settle();
    }

    /** Taps an action of the product detail's speed dial. */
    public static void dial(MainActivity main, int action) {
        ((FabWithLabelView) main.findViewById(action)).getFab().performClick();
        Host.settle();
    }

    /** The texts of the dialog on top, or none. */
    public static List<String> dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? texts(dialog.getWindow().getDecorView()) : new ArrayList<>();
    }

    /** The texts shown under a view, in view order. */
    public static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof android.widget.TextView && ((android.widget.TextView) view).getText().length() > 0) {
            texts.add(((android.widget.TextView) view).getText().toString());
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                collect(((android.view.ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** Taps the positive button of the dialog on top. */
    public static void confirm() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog instanceof androidx.appcompat.app.AlertDialog) {
            ((androidx.appcompat.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        } else {
            ((android.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        Host.settle();
    }

    /** The calls made to the server since the given count of calls. */
    public static List<String> callsSince(StubServer server, int count) {
        List<String> calls = server.calls();
        return calls.subList(count, calls.size());
    }

    /** The web page a started VIEW intent opens. */
    public static String page(Intent intent) {
        return intent == null || intent.getData() == null ? null : intent.getData().toString();
    }
}
