/*
 * Turns an estimate's status into a coloured label: setEstimate picks a string resource and a
 * colour resource for the status, sets the text in white, and tints a copy of the
 * rounded_rectangle drawable with the chosen colour as the background. The label shows nothing of
 * its own until setEstimate is called, and each later call replaces both text and background.
 */
package com.jalnonix.core.ui.views;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.jalnonix.core.api.models.estimate.Estimate;
import com.v2msoft.jalnonix.R;

/**
 * Label that shows the status of an estimate over a coloured background.
 */
public class EstimateStatusView extends AppCompatTextView {
    /**
     * Passes defStyleAttr 0, so no default style attribute is applied beyond the XML attributes
     * and the theme.
     */
    public EstimateStatusView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EstimateStatusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Requires a non-null estimate; each call builds a fresh tinted background, so calling it
     * again for a new status does not stack filters.
     */
    public void setEstimate(Estimate estimate) {
        int statusTextResId = R.string.Estado_presupuesto_Creado;
        int typeEstimateColor = R.color.presupuesto_creado;
        // Any status that has no case below keeps the Creado text and colour assigned just above
        // the switch.
        switch (estimate.getStatus()) {
            case Enviado:
                statusTextResId = R.string.Estado_presupuesto_Enviado;
                typeEstimateColor = R.color.presupuesto_enviado;
                break;
            case Aceptado:
                statusTextResId = R.string.Estado_presupuesto_Aceptado;
                typeEstimateColor = R.color.presupuesto_aceptado;
                break;
            case Rechazado:
                statusTextResId = R.string.Estado_presupuesto_Rechazado;
                typeEstimateColor = R.color.presupuesto_rechazado;
                break;
            case Cerrado:
                statusTextResId = R.string.Estado_presupuesto_Cerrado;
                typeEstimateColor = R.color.presupuesto_cerrado;
                break;

            case Albaranado:
                statusTextResId = R.string.Estado_presupuesto_Albaranado;
                typeEstimateColor = R.color.presupuesto_albaranado;
                break;

            case Facturado:
                statusTextResId = R.string.Estado_presupuesto_Facturado;
                typeEstimateColor = R.color.presupuesto_facturado;
                break;

            case Parcial:
                statusTextResId = R.string.Estado_presupuesto_Parcial_Abrev;
                typeEstimateColor = R.color.presupuesto_parcialmente_facturado;
                break;

            case ParcialAlbaranado:
                statusTextResId = R.string.Estado_presupuesto_ParcialAlbaranado_Abrev;
                typeEstimateColor = R.color.presupuesto_parcialmente_albaranado;
                break;
        }

        // Set text
        setText(getContext().getString(statusTextResId));
        // The text colour is white for every status; only the background colour varies.
        setTextColor(ContextCompat.getColor(getContext(), R.color.white));

        // Set background color;
        Drawable background = this.getResources().getDrawable(R.drawable.rounded_rectangle).mutate();
        // mutate() gives this label its own drawable state, so the colour filter does not tint
        // other users of the same resource; SRC_IN paints the colour only where the shape is
        // opaque, keeping the rounded corners.
        background.setColorFilter(ContextCompat.getColor(getContext(), typeEstimateColor), PorterDuff.Mode.SRC_IN);
        this.setBackgroundDrawable(background);
    }

}
