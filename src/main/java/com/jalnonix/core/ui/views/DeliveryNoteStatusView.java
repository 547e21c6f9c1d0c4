/*
 * A text view that shows a delivery note's status as a white label on a rounded background whose
 * colour depends on the status.
 */
package com.jalnonix.core.ui.views;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.jalnonix.core.api.models.deliverynote.DeliveryNote;
import com.v2msoft.jalnonix.R;

public class DeliveryNoteStatusView extends AppCompatTextView {
	public DeliveryNoteStatusView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public DeliveryNoteStatusView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	/**
	 * Starts from the Estado_albaran_Creado text and the presupuesto_creado colour, which stay for
	 * any status without its own case. dn and its status must be non-null, since a Java switch on
	 * a null enum throws.
	 */
	@SuppressWarnings("ConstantConditions")
	public void setDeliveryNote(DeliveryNote dn) {
		int stringResource = R.string.Estado_albaran_Creado;
		int colorRes = R.color.presupuesto_creado;
		switch (dn.getStatus()) {
			case Cerrado:
				stringResource = R.string.Estado_albaran_Cerrado;
				colorRes = R.color.presupuesto_cerrado;
				break;
			case Enviado:
				stringResource = R.string.Estado_albaran_Enviado;
				colorRes = R.color.presupuesto_enviado;
				break;
			case Parcial:
				stringResource = R.string.Estado_albaran_Parcial_Abrev;
				colorRes = R.color.presupuesto_parcialmente_facturado;
				break;
			case Aceptado:
				stringResource = R.string.Estado_albaran_Aceptado;
				colorRes = R.color.presupuesto_aceptado;
				break;
			case Facturado:
				stringResource = R.string.Estado_albaran_Facturado;
				colorRes = R.color.presupuesto_facturado;
				break;
			case Rechazado:
				stringResource = R.string.Estado_albaran_Rechazado;
				colorRes = R.color.presupuesto_rechazado;
				break;
			default:
				break;
		}

		this.setText(this.getContext().getString(stringResource));
		this.setTextColor(ContextCompat.getColor(this.getContext(), R.color.white));
		// mutate gives this view its own drawable state, so the colour filter does not reach other
		// users of the same resource.
		Drawable round = this.getResources().getDrawable(R.drawable.rounded_rectangle).mutate();
		// SRC_IN fills the drawable's shape with the status colour while keeping its alpha.
		round.setColorFilter(ContextCompat.getColor(this.getContext(), colorRes), PorterDuff.Mode.SRC_IN);
		setBackgroundDrawable(round);
	}
}
