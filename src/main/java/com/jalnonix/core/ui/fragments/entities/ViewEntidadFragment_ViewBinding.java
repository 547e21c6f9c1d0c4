/*
 * Connects the view fields of a ViewEntidadFragment to the views of its inflated layout using
 * Butterknife, and later disconnects them. The constructor looks up each field in source by
 * resource id. unbind sets every one of those fields back to null and drops the reference to the
 * fragment. The two steps run in that order, and unbind works only once per binding.
 */
package com.jalnonix.core.ui.fragments.entities;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.leinardi.android.speeddial.SpeedDialOverlayLayout;
import com.leinardi.android.speeddial.SpeedDialView;
import com.v2msoft.jalnonix.R;

/**
 * Implements Unbinder, so a holder can release all of the fragment's views through unbind without
 * knowing the individual fields.
 */
public class ViewEntidadFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, and a null value marks the binding as already
   * released.
   */
  private ViewEntidadFragment target;

  /**
   * The lookups run in a fixed order and stop at the first failure: findRequiredViewAsType throws
   * if an id is absent from source or the view has a different type, and the quoted field name
   * goes into that error.
   */
  public ViewEntidadFragment_ViewBinding(ViewEntidadFragment target, View source) {
    this.target = target;

    // The discount row is bound as a container plus its value text, the same layout-and-text
    // pairing used below for the address, postal code, poblacion, provincia, pais, telefono and
    // fax rows.
    target.layout_discountPercentage = Utils.findRequiredViewAsType(source, R.id.layout_discountPercentage, "field 'layout_discountPercentage'", LinearLayout.class);
    target.discountPercentage = Utils.findRequiredViewAsType(source, R.id.discountPercentage, "field 'discountPercentage'", TextView.class);
    target.entityNameTextView = Utils.findRequiredViewAsType(source, R.id.entity_name, "field 'entityNameTextView'", TextView.class);
    target.entityNifTextView = Utils.findRequiredViewAsType(source, R.id.entity_nif, "field 'entityNifTextView'", TextView.class);
    target.entityEmailTextView = Utils.findRequiredViewAsType(source, R.id.entity_email, "field 'entityEmailTextView'", TextView.class);
    target.addressLayout = Utils.findRequiredViewAsType(source, R.id.layout_address, "field 'addressLayout'", LinearLayout.class);
    target.addressTextView = Utils.findRequiredViewAsType(source, R.id.address, "field 'addressTextView'", TextView.class);
    target.postalCodeLayout = Utils.findRequiredViewAsType(source, R.id.layout_codigo_postal, "field 'postalCodeLayout'", LinearLayout.class);
    target.postalCodeTextView = Utils.findRequiredViewAsType(source, R.id.codigo_postal, "field 'postalCodeTextView'", TextView.class);
    target.poblacionLayout = Utils.findRequiredViewAsType(source, R.id.layout_poblacion, "field 'poblacionLayout'", LinearLayout.class);
    target.poblacionTextView = Utils.findRequiredViewAsType(source, R.id.poblacion, "field 'poblacionTextView'", TextView.class);
    target.provinciaLayout = Utils.findRequiredViewAsType(source, R.id.layout_provincia, "field 'provinciaLayout'", LinearLayout.class);
    target.provinciaTextView = Utils.findRequiredViewAsType(source, R.id.provincia, "field 'provinciaTextView'", TextView.class);
    target.paisLayout = Utils.findRequiredViewAsType(source, R.id.layout_pais, "field 'paisLayout'", LinearLayout.class);
    target.paisTextView = Utils.findRequiredViewAsType(source, R.id.pais, "field 'paisTextView'", TextView.class);
    target.telefonoLayout = Utils.findRequiredViewAsType(source, R.id.layout_telefono, "field 'telefonoLayout'", LinearLayout.class);
    target.telefonoTextView = Utils.findRequiredViewAsType(source, R.id.telefono, "field 'telefonoTextView'", TextView.class);
    target.faxLayout = Utils.findRequiredViewAsType(source, R.id.layout_fax, "field 'faxLayout'", LinearLayout.class);
    target.faxTextView = Utils.findRequiredViewAsType(source, R.id.fax, "field 'faxTextView'", TextView.class);
    // Each of the two custom fields binds three views: the row container, a title text and a value
    // text.
    target.campoPersonalizado1Layout = Utils.findRequiredViewAsType(source, R.id.layout_campo_personalizado_1, "field 'campoPersonalizado1Layout'", LinearLayout.class);
    target.campoPersonalizado1TitleTextView = Utils.findRequiredViewAsType(source, R.id.campo_personalizado_1_title, "field 'campoPersonalizado1TitleTextView'", TextView.class);
    target.campoPersonalizado1TextView = Utils.findRequiredViewAsType(source, R.id.campo_personalizado_1, "field 'campoPersonalizado1TextView'", TextView.class);
    target.campoPersonalizado2Layout = Utils.findRequiredViewAsType(source, R.id.layout_campo_personalizado_2, "field 'campoPersonalizado2Layout'", LinearLayout.class);
    target.campoPersonalizado2TitleTextView = Utils.findRequiredViewAsType(source, R.id.campo_personalizado_2_title, "field 'campoPersonalizado2TitleTextView'", TextView.class);
    target.campoPersonalizado2TextView = Utils.findRequiredViewAsType(source, R.id.campo_personalizado_2, "field 'campoPersonalizado2TextView'", TextView.class);
    // The overlay and the speed dial are bound as their library types, so a layout that puts a
    // different class under these ids fails at this lookup.
    target.speedDialOverlayLayout = Utils.findRequiredViewAsType(source, R.id.overlay, "field 'speedDialOverlayLayout'", SpeedDialOverlayLayout.class);
    target.speedDialView = Utils.findRequiredViewAsType(source, R.id.speed_dial_view, "field 'speedDialView'", SpeedDialView.class);
    // The card and progress bar for the attachment section are only looked up here; no listeners
    // or state are set on any view in this constructor.
    target.cardViewFicherosAdjuntos = Utils.findRequiredViewAsType(source, R.id.cardViewFicherosAdjuntos, "field 'cardViewFicherosAdjuntos'", CardView.class);
    target.ficherosAdjuntosProgressBar = Utils.findRequiredViewAsType(source, R.id.ficherosAdjuntosProgressBar, "field 'ficherosAdjuntosProgressBar'", ProgressBar.class);
    // The scroll view is the last lookup, so it is bound only if every earlier id resolved.
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", ScrollView.class);
  }

  @Override
  public void unbind() {
    ViewEntidadFragment target = this.target;
    // A second unbind finds target already null and throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the field first marks the binding as spent, and the local copy is used for the
    // nulling below.
    this.target = null;

    // Every field set in the constructor is nulled here, in the same order. A field added to or
    // removed from one list has to change in the other as well.
    target.layout_discountPercentage = null;
    target.discountPercentage = null;
    target.entityNameTextView = null;
    target.entityNifTextView = null;
    target.entityEmailTextView = null;
    target.addressLayout = null;
    target.addressTextView = null;
    target.postalCodeLayout = null;
    target.postalCodeTextView = null;
    target.poblacionLayout = null;
    target.poblacionTextView = null;
    target.provinciaLayout = null;
    target.provinciaTextView = null;
    target.paisLayout = null;
    target.paisTextView = null;
    target.telefonoLayout = null;
    target.telefonoTextView = null;
    target.faxLayout = null;
    target.faxTextView = null;
    target.campoPersonalizado1Layout = null;
    target.campoPersonalizado1TitleTextView = null;
    target.campoPersonalizado1TextView = null;
    target.campoPersonalizado2Layout = null;
    target.campoPersonalizado2TitleTextView = null;
    target.campoPersonalizado2TextView = null;
    target.speedDialOverlayLayout = null;
    target.speedDialView = null;
    target.cardViewFicherosAdjuntos = null;
    target.ficherosAdjuntosProgressBar = null;
    target.scrollView = null;
  }
}
