/*
 * Connects a MenuFragment to the views of its inflated layout, and later disconnects it. The
 * constructor finds each required view in the source hierarchy by id, stores it in a field of the
 * fragment, and gives each clickable item a debounced listener that calls back into the fragment.
 * Each of the thirteen menu items calls onMenuItemClick with the clicked view and then its own
 * handler; the account-switch arrow and the current account info layout call only their own
 * handlers. Every view that got a listener is also kept in a private field here, because unbind
 * needs it to remove that listener after the fragment's fields have been nulled. unbind works once
 * per binding and throws on a second call.
 */
package com.jalnonix.core.ui.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.v2msoft.jalnonix.R;

/**
 * Defines how the values bind from code to view for MenuFragment
 */
public class MenuFragment_ViewBinding implements Unbinder {
    /**
     * The fragment being bound. It is set to null by unbind, and that null is how a repeated
     * unbind is detected.
     */
    private MenuFragment target;

    /**
     * One entry per view that receives a click listener in the constructor, fifteen in all. They
     * are kept because unbind nulls the fragment's fields before it detaches the listeners, and
     * because the current account info layout has no fragment field at all.
     */
    private View viewLogo;
    private View viewInicio;
    private View viewFacturacion;
    private View viewPresupuestos;
    private View viewAlbaranes;
    private View viewContactos;
    private View viewConfiguracion;
    private View viewInformacion;
    private View viewDiscoVirtual;
    private View viewJornadaLaboral;
    private View viewChatSoporte;
    private View viewOcr;
    private View viewCatalogo;
    private View viewArrowAccountSwitch;
    private View viewCurrentAccountInfo;

    /**
     * Precondition: source must contain every id looked up below, each with the expected widget
     * type. Butterknife's Utils throws an IllegalStateException at the first missing or mistyped
     * view, and any fields assigned before that point stay set. target is final so the anonymous
     * listeners can capture it.
     */
    public MenuFragment_ViewBinding(final MenuFragment target, View source) {
        this.target = target;
        View view;
        // Views that are only displayed need no listener, so they are found and type-checked in
        // one call and are not remembered by this binding.
        target.nif = Utils.findRequiredViewAsType(source, R.id.nif, "field 'nif'", TextView.class);
        target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
        target.avatarImageView = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'avatarImageView'", ImageView.class);
        // The description string appears only in the exception message if the lookup fails. It
        // names the field and both methods this view feeds.
        view = Utils.findRequiredView(source, R.id.logo, "field 'logo', method 'onMenuItemClick', and method 'onLogoClick'");
        // castView checks the already-found view against ImageView, so a layout that declares logo
        // as another widget fails here rather than later in the fragment.
        target.logo = Utils.castView(view, R.id.logo, "field 'logo'", ImageView.class);
        // Remembered for unbind, which still needs this view after target.logo has been set to
        // null.
        viewLogo = view;
        // Each item gets its own DebouncingOnClickListener, which drops a click that arrives too
        // soon after an earlier debounced click instead of running the handlers twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // onMenuItemClick always runs first, with the clicked view, and the item-specific
                // handler runs second. Any handler that relies on state updated by onMenuItemClick
                // depends on this order.
                target.onMenuItemClick(p0);
                target.onLogoClick();
            }
        });
        // From here to the catalog button, each entry repeats the logo's pattern with a Button
        // cast. Only the handler called after onMenuItemClick differs.
        view = Utils.findRequiredView(source, R.id.inicio, "field 'inicio', method 'onMenuItemClick', and method 'onInicioClick'");
        target.inicio = Utils.castView(view, R.id.inicio, "field 'inicio'", Button.class);
        viewInicio = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onMenuItemClick(p0);
                target.onInicioClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.facturacion, "field 'facturacion', method 'onMenuItemClick', and method 'onFacturacionClick'");
        target.facturacion = Utils.castView(view, R.id.facturacion, "field 'facturacion'", Button.class);
        viewFacturacion = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onMenuItemClick(p0);
                target.onFacturacionClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.presupuestos, "field 'presupuestos', method 'onMenuItemClick', and method 'onPresupuestosClick'");
        target.presupuestos = Utils.castView(view, R.id.presupuestos, "field 'presupuestos'", Button.class);
        viewPresupuestos = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onMenuItemClick(p0);
                target.onPresupuestosClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.albaranes, "field 'albaranes', method 'onMenuItemClick', and method 'onAlbaranesClick'");
        target.albaranes = Utils.castView(view, R.id.albaranes, "field 'albaranes'", Button.class);
        viewAlbaranes = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onMenuItemClick(p0);
                target.onAlbaranesClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.contactos, "field 'contactos', method 'onMenuItemClick', and method 'onContactosClick'");
        target.contactos = Utils.castView(view, R.id.contactos, "field 'contactos'", Button.class);
        viewContactos = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onMenuItemClick(p0);
                target.onContactosClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.configuracion, "field 'configuracion', method 'onMenuItemClick', and method 'onConfiguracionClick'");
        target.configuracion = Utils.castView(view, R.id.configuracion, "field 'configuracion'", Button.class);
        viewConfiguracion = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onMenuItemClick(p0);
                target.onConfiguracionClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.informacion, "field 'informacion', method 'onMenuItemClick', and method 'onInformacionClick'");
        target.informacion = Utils.castView(view, R.id.informacion, "field 'informacion'", Button.class);
        viewInformacion = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onMenuItemClick(p0);
                target.onInformacionClick();
            }
        });
        // Handler names do not always follow field names. disco_virtual calls
        // onDiscoDuroVirtualClick, jornada_laboral calls onWorkingRegistryClick and chat_soporte
        // calls onSupportChatClick, so trace a click by its handler.
        view = Utils.findRequiredView(source, R.id.disco_virtual, "field 'disco_virtual', method 'onMenuItemClick', and method 'onDiscoDuroVirtualClick'");
        target.disco_virtual = Utils.castView(view, R.id.disco_virtual, "field 'disco_virtual'", Button.class);
        viewDiscoVirtual = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onMenuItemClick(p0);
                target.onDiscoDuroVirtualClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.jornada_laboral, "field 'jornada_laboral', method 'onMenuItemClick', and method 'onWorkingRegistryClick'");
        target.jornada_laboral = Utils.castView(view, R.id.jornada_laboral, "field 'jornada_laboral'", Button.class);
        viewJornadaLaboral = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onMenuItemClick(p0);
                target.onWorkingRegistryClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.chat_soporte, "field 'chat_soporte', method 'onMenuItemClick', and method 'onSupportChatClick'");
        target.chat_soporte = Utils.castView(view, R.id.chat_soporte, "field 'chat_soporte'", Button.class);
        viewChatSoporte = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onMenuItemClick(p0);
                target.onSupportChatClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.buttonIconTintedOCR, "field 'buttonIconTintedOCR', method 'onMenuItemClick', and method 'onOCRClick'");
        target.buttonIconTintedOCR = Utils.castView(view, R.id.buttonIconTintedOCR, "field 'buttonIconTintedOCR'", Button.class);
        viewOcr = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onMenuItemClick(p0);
                target.onOCRClick();
            }
        });
        // The view with id buttonIconTintedCatalogo fills the field buttonIconTintedProductos and
        // calls onProductosClick. Renaming the id or the field must keep this pairing, in both the
        // lookup and the cast.
        view = Utils.findRequiredView(source, R.id.buttonIconTintedCatalogo, "field 'buttonIconTintedProductos', method 'onMenuItemClick', and method 'onProductosClick'");
        target.buttonIconTintedProductos = Utils.castView(view, R.id.buttonIconTintedCatalogo, "field 'buttonIconTintedProductos'", Button.class);
        viewCatalogo = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onMenuItemClick(p0);
                target.onProductosClick();
            }
        });
        // Markers are bound as plain View, so any widget type is accepted. No listener is
        // attached, so none of them is remembered here.
        target.marker_inicio = Utils.findRequiredView(source, R.id.marker_inicio, "field 'marker_inicio'");
        target.marker_facturacion = Utils.findRequiredView(source, R.id.marker_facturacion, "field 'marker_facturacion'");
        target.marker_presupuestos = Utils.findRequiredView(source, R.id.marker_presupuestos, "field 'marker_presupuestos'");
        target.marker_albaranes = Utils.findRequiredView(source, R.id.marker_albaranes, "field 'marker_albaranes'");
        target.marker_contactos = Utils.findRequiredView(source, R.id.marker_contactos, "field 'marker_contactos'");
        target.marker_disco_virtual = Utils.findRequiredView(source, R.id.marker_disco_virtual, "field 'marker_disco_virtual'");
        target.marker_jornada_laboral = Utils.findRequiredView(source, R.id.marker_jornada_laboral, "field 'marker_jornada_laboral'");
        target.marker_chat_soporte = Utils.findRequiredView(source, R.id.marker_chat_soporte, "field 'marker_chat_soporte'");
        target.marker_configuracion = Utils.findRequiredView(source, R.id.marker_configuracion, "field 'marker_configuracion'");
        target.marker_informacion = Utils.findRequiredView(source, R.id.marker_informacion, "field 'marker_informacion'");
        target.marker_ocr = Utils.findRequiredView(source, R.id.marker_ocr, "field 'marker_ocr'");
        target.marker_productos = Utils.findRequiredView(source, R.id.marker_productos, "field 'marker_productos'");
        // Each section layout must be a RelativeLayout. The typed lookup throws if the layout file
        // uses another container for any of them.
        target.layout_dashboard = Utils.findRequiredViewAsType(source, R.id.layout_dashboard, "field 'layout_dashboard'", RelativeLayout.class);
        target.layout_invoicing = Utils.findRequiredViewAsType(source, R.id.layout_invoicing, "field 'layout_invoicing'", RelativeLayout.class);
        target.layout_presupuestos = Utils.findRequiredViewAsType(source, R.id.layout_presupuestos, "field 'layout_presupuestos'", RelativeLayout.class);
        target.layout_albaranes = Utils.findRequiredViewAsType(source, R.id.layout_albaranes, "field 'layout_albaranes'", RelativeLayout.class);
        target.layout_entities = Utils.findRequiredViewAsType(source, R.id.layout_entities, "field 'layout_entities'", RelativeLayout.class);
        target.layout_disco_duro_virtual = Utils.findRequiredViewAsType(source, R.id.layout_disco_duro_virtual, "field 'layout_disco_duro_virtual'", RelativeLayout.class);
        target.layout_chat_soporte = Utils.findRequiredViewAsType(source, R.id.layout_chat_soporte, "field 'layout_chat_soporte'", RelativeLayout.class);
        target.layout_jornada_laboral = Utils.findRequiredViewAsType(source, R.id.layout_jornada_laboral, "field 'layout_jornada_laboral'", RelativeLayout.class);
        target.layout_configuration = Utils.findRequiredViewAsType(source, R.id.layout_configuration, "field 'layout_configuration'", RelativeLayout.class);
        target.layout_informacion = Utils.findRequiredViewAsType(source, R.id.layout_informacion, "field 'layout_informacion'", RelativeLayout.class);
        target.layout_OCR = Utils.findRequiredViewAsType(source, R.id.layout_OCR, "field 'layout_OCR'", RelativeLayout.class);
        target.layout_productos = Utils.findRequiredViewAsType(source, R.id.layout_productos, "field 'layout_productos'", RelativeLayout.class);
        // The recycler view, the divider and the chat counter are lookups only. The arrow between
        // them is the one clickable item with a fragment field that skips onMenuItemClick.
        target.companiesRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview_companies, "field 'companiesRecyclerView'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.arrow_account_switch, "field 'arrowAcountSwitchImageView' and method 'onAccountSwitchArrowClicked'");
        target.arrowAcountSwitchImageView = Utils.castView(view, R.id.arrow_account_switch, "field 'arrowAcountSwitchImageView'", ImageView.class);
        viewArrowAccountSwitch = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // Only this handler receives the clicked view, and no shared menu callback runs
                // before it.
                target.onAccountSwitchArrowClicked(p0);
            }
        });
        target.companiesRecyclerViewDivider = Utils.findRequiredView(source, R.id.divider_companies, "field 'companiesRecyclerViewDivider'");
        target.textViewNumberChats = Utils.findRequiredViewAsType(source, R.id.textViewNumberChats, "field 'textViewNumberChats'", TextView.class);
        // This layout has no fragment field. viewCurrentAccountInfo is the only reference kept,
        // used solely to detach the listener in unbind.
        view = Utils.findRequiredView(source, R.id.current_account_info_layout, "method 'onInfoLayoutClicked'");
        viewCurrentAccountInfo = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // onInfoLayoutClicked takes no argument, so the clicked view is not passed on.
                target.onInfoLayoutClicked();
            }
        });
    }

    /**
     * Clears the fragment's view fields and then removes every listener the constructor set. It
     * must follow the constructor and may run only once.
     */
    @Override
    public void unbind() {
        MenuFragment target = this.target;
        // Reading target into a local first lets the method keep using it after the field is
        // cleared on the next line.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared at once, so any later unbind fails at the null check instead of nulling the
        // fields again.
        this.target = null;

        // Drops the fragment's references to the old view hierarchy. Fragment code that touches
        // these fields after unbind sees null.
        target.nif = null;
        target.name = null;
        target.avatarImageView = null;
        target.logo = null;
        target.inicio = null;
        target.facturacion = null;
        target.presupuestos = null;
        target.albaranes = null;
        target.contactos = null;
        target.configuracion = null;
        target.informacion = null;
        target.disco_virtual = null;
        target.jornada_laboral = null;
        target.chat_soporte = null;
        target.buttonIconTintedOCR = null;
        target.buttonIconTintedProductos = null;
        target.marker_inicio = null;
        target.marker_facturacion = null;
        target.marker_presupuestos = null;
        target.marker_albaranes = null;
        target.marker_contactos = null;
        target.marker_disco_virtual = null;
        target.marker_jornada_laboral = null;
        target.marker_chat_soporte = null;
        target.marker_configuracion = null;
        target.marker_informacion = null;
        target.marker_ocr = null;
        target.marker_productos = null;
        target.layout_dashboard = null;
        target.layout_invoicing = null;
        target.layout_presupuestos = null;
        target.layout_albaranes = null;
        target.layout_entities = null;
        target.layout_disco_duro_virtual = null;
        target.layout_chat_soporte = null;
        target.layout_jornada_laboral = null;
        target.layout_configuration = null;
        target.layout_informacion = null;
        target.layout_OCR = null;
        target.layout_productos = null;
        target.companiesRecyclerView = null;
        target.arrowAcountSwitchImageView = null;
        target.companiesRecyclerViewDivider = null;
        target.textViewNumberChats = null;

        // Removing each listener detaches the anonymous listener, which holds the fragment through
        // the captured target, from its view. The view field is then nulled so this binding keeps
        // no views either.
        viewLogo.setOnClickListener(null);
        viewLogo = null;
        viewInicio.setOnClickListener(null);
        viewInicio = null;
        viewFacturacion.setOnClickListener(null);
        viewFacturacion = null;
        viewPresupuestos.setOnClickListener(null);
        viewPresupuestos = null;
        viewAlbaranes.setOnClickListener(null);
        viewAlbaranes = null;
        viewContactos.setOnClickListener(null);
        viewContactos = null;
        viewConfiguracion.setOnClickListener(null);
        viewConfiguracion = null;
        viewInformacion.setOnClickListener(null);
        viewInformacion = null;
        viewDiscoVirtual.setOnClickListener(null);
        viewDiscoVirtual = null;
        viewJornadaLaboral.setOnClickListener(null);
        viewJornadaLaboral = null;
        viewChatSoporte.setOnClickListener(null);
        viewChatSoporte = null;
        viewOcr.setOnClickListener(null);
        viewOcr = null;
        viewCatalogo.setOnClickListener(null);
        viewCatalogo = null;
        viewArrowAccountSwitch.setOnClickListener(null);
        viewArrowAccountSwitch = null;
        // The info layout's listener is removed here even though the fragment never had a field
        // for that view.
        viewCurrentAccountInfo.setOnClickListener(null);
        viewCurrentAccountInfo = null;
    }
}
