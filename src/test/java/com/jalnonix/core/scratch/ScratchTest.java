package com.jalnonix.core.scratch;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.jalnonix.core.host.Host;
import com.jalnonix.core.ui.activities.MainActivity;
import com.jalnonix.core.ui.fragments.entities.ContactsTest;
import com.leinardi.android.speeddial.SpeedDialView;
import com.v2msoft.jalnonix.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScratchTest {
    @Test
    public void explore() throws Exception {
        StubServer server = Host.pastFirstRun();
        MainActivity main = ContactsTest.signIn(server, "x@gastos.example.com");
        Map<String, Object> f = new LinkedHashMap<>();
        f.put("entityType", "Provider"); f.put("organization", "Papelera Norte SA"); f.put("nif", "A22222222");
        server.addEntity(ContactsTest.company(), f);
        Fragment menu = main.getSupportFragmentManager().findFragmentByTag("FRAGMENT_SLIDING_MENU");
        menu.getView().findViewById(R.id.facturacion).performClick();
        Host.settle();
        ((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(2);
        Host.settle();
        SpeedDialView dial = main.findViewById(R.id.speed_dial_view);
        dial.getMainFab().performClick();
        Host.settle();
        // J30
        main.findViewById(R.id.btn_add_payment_method).performClick();
        Host.settle();
        DialogFragment dlg = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("new_payment_method_fragment");
        System.out.println("DLG " + dlg);
        View v = dlg.getView();
        ((EditText) v.findViewById(R.id.name)).setText("Cuenta BBVA");
        ((EditText) v.findViewById(R.id.account)).setText("ES12 3456");
        Spinner type = v.findViewById(R.id.type);
        System.out.println("TYPES " + type.getAdapter().getCount() + " " + type.getSelectedItem());
        type.setSelection(1);
        v.findViewById(R.id.btn_aceptar).performClick();
        Host.settle();
        Spinner methods = main.findViewById(R.id.spinner_payment_method);
        System.out.println("METHODS " + methods.getAdapter().getCount() + " sel=" + methods.getSelectedItem());

        ((EditText) main.findViewById(R.id.et_expense_number)).setText("T-1");
        ((EditText) main.findViewById(R.id.et_concept)).setText("Papel");
        ((EditText) main.findViewById(R.id.et_importe)).setText("12,50");
        main.findViewById(R.id.et_client).performClick();
        Host.settle();
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        System.out.println("PICK " + pick);
        Activity picker = Host.start(pick);
        Host.picture(picker, new File("target/screens/picker.png"));
        System.out.println("PICKER " + Host.texts(picker));
        androidx.recyclerview.widget.RecyclerView rv = picker.findViewById(R.id.recyclerview);
        System.out.println("ROWS " + rv.getChildCount());
        rv.getChildAt(rv.getChildCount() - 1).performClick();
        Host.settle();
        shadowOf(main).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        Host.settle();
        Host.picture(main, new File("target/screens/expense_edit.png"));
        System.out.println("TEXTS " + Host.texts(main));
        main.findViewById(R.id.btn_save).performClick();
        Host.settle();
        System.out.println("TOAST " + ShadowToast.getTextOfLatestToast());
        System.out.println("FRAG " + main.getSupportFragmentManager().findFragmentById(R.id.main_content));
        Host.picture(main, new File("target/screens/expense_view.png"));
        System.out.println("TEXTS " + Host.texts(main));
        Host.picture(main, new File("target/screens/expense_view.png"));
        main.onBackPressed();
        Host.settle();
        System.out.println("FRAG " + main.getSupportFragmentManager().findFragmentById(R.id.main_content));
        Host.picture(main, new File("target/screens/list.png"));
        System.out.println("TEXTS " + Host.texts(main));
        androidx.recyclerview.widget.RecyclerView list = (androidx.recyclerview.widget.RecyclerView) ((com.jalnonix.core.ui.fragments.contabilidad.InvoicingFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_content)).getChildFragmentManager().getFragments().stream().filter(x -> x instanceof com.jalnonix.core.ui.fragments.contabilidad.ExpenseListFragment).findFirst().get().getView().findViewById(R.id.recyclerview);
        System.out.println("LIST " + list.getChildCount());
        list.getChildAt(0).performClick();
        Host.settle();
        System.out.println("FRAG " + main.getSupportFragmentManager().findFragmentById(R.id.main_content));
        SpeedDialView d2 = main.findViewById(R.id.speed_dial_view);
        d2.open();
        ((com.leinardi.android.speeddial.FabWithLabelView) d2.findViewById(R.id.edit_button)).getFab().performClick();
        Host.settle();
        System.out.println("FRAG " + main.getSupportFragmentManager().findFragmentById(R.id.main_content));
        System.out.println("TEXTS " + Host.texts(main));
        ((EditText) main.findViewById(R.id.et_importe)).setText("20");
        main.findViewById(R.id.btn_save).performClick();
        Host.settle();
        System.out.println("TOAST " + ShadowToast.getTextOfLatestToast());
        System.out.println("FRAG " + main.getSupportFragmentManager().findFragmentById(R.id.main_content));
        System.out.println("TEXTS " + Host.texts(main));
        d2 = main.findViewById(R.id.speed_dial_view);
        d2.open();
        ((com.leinardi.android.speeddial.FabWithLabelView) d2.findViewById(R.id.create_by_copy_button)).getFab().performClick();
        Host.settle();
        System.out.println("FRAG " + main.getSupportFragmentManager().findFragmentById(R.id.main_content));
        System.out.println("TEXTS " + Host.texts(main));
        main.findViewById(R.id.btn_save).performClick();
        Host.settle();
        android.app.Dialog dd = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        System.out.println("DIALOG " + dd + " " + ((android.widget.TextView) dd.findViewById(android.R.id.message)).getText());
        ((androidx.appcompat.app.AlertDialog) dd).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        Host.settle();
        System.out.println("TOAST " + ShadowToast.getTextOfLatestToast());
        System.out.println("FRAG " + main.getSupportFragmentManager().findFragmentById(R.id.main_content));
        System.out.println("TEXTS " + Host.texts(main));
        shadowOf(main).clickMenuItem(R.id.delete_action);
        dd = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((androidx.appcompat.app.AlertDialog) dd).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        Host.settle();
        System.out.println("TOAST " + ShadowToast.getTextOfLatestToast());
        System.out.println("FRAG " + main.getSupportFragmentManager().findFragmentById(R.id.main_content));
        System.out.println("TEXTS " + Host.texts(main));
        System.out.println("CALLS " + server.calls());
    }
}
