/*
 * Connects HomeFragment's view fields to the inflated layout, sends the update banner's clicks to
 * updateApp_click, and undoes both on unbind. The constructor looks up each id in the source view,
 * and a missing id or a wrong view type fails right there through Butterknife's required-view
 * checks. unbind may run once: it clears the target, sets each bound field to null and removes the
 * click listener, and a second call throws.
 */
package com.jalnonix.core.ui.fragments;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.db.chart.view.BarChartView;
import com.leinardi.android.speeddial.SpeedDialOverlayLayout;
import com.leinardi.android.speeddial.SpeedDialView;
import com.v2msoft.jalnonix.R;

public class HomeFragment_ViewBinding implements Unbinder
{
	/**
	 * Non-null from construction until unbind, and its null value is how a repeated unbind is
	 * detected.
	 */
	private HomeFragment target;

	/**
	 * Held here so unbind can still remove the listener after the fragment's own field has been
	 * set to null.
	 */
	private View updateAppView;

	public HomeFragment_ViewBinding( HomeFragment target, View source )
	{
		this.target = target;

		target.mTitle_resumen_contabilidad = Utils.findRequiredViewAsType( source, R.id.title_resumen_contabilidad, "field 'mTitle_resumen_contabilidad'", TextView.class );
		target.numDocsIngresos = Utils.findRequiredViewAsType( source, R.id.lblNumDocsIngresos, "field 'numDocsIngresos'", TextView.class );
		target.numDocsGastos = Utils.findRequiredViewAsType( source, R.id.lblNumDocsGastos, "field 'numDocsGastos'", TextView.class );
		target.resultCard = Utils.findRequiredViewAsType( source, R.id.resultCard, "field 'resultCard'", CardView.class );
		target.lblAmountIngresos = Utils.findRequiredViewAsType( source, R.id.lblAmountIngresos, "field 'lblAmountIngresos'", TextView.class );
		target.lblVATIngresos = Utils.findRequiredViewAsType( source, R.id.lblVATIngresos, "field 'lblVATIngresos'", TextView.class );
		target.lblAmountGastos = Utils.findRequiredViewAsType( source, R.id.lblAmountGastos, "field 'lblAmountGastos'", TextView.class );
		target.lblVATGastos = Utils.findRequiredViewAsType( source, R.id.lblVATGastos, "field 'lblVATGastos'", TextView.class );
		target.lblAmountResultado = Utils.findRequiredViewAsType( source, R.id.lblAmountResultado, "field 'lblAmountResultado'", TextView.class );
		target.lblVATResultado = Utils.findRequiredViewAsType( source, R.id.lblVATResultado, "field 'lblVATResultado'", TextView.class );
		target.grafica = Utils.findRequiredViewAsType( source, R.id.grafica, "field 'grafica'", RelativeLayout.class );
		target.barchart = Utils.findRequiredViewAsType( source, R.id.barchart, "field 'barchart'", BarChartView.class );
		target.barchart_trimestral = Utils.findRequiredViewAsType( source, R.id.barchart_trimestral, "field 'barchart_trimestral'", BarChartView.class );
		target.main_layout = Utils.findRequiredViewAsType( source, R.id.main_layout, "field 'main_layout'", RelativeLayout.class );
		target.speedDialOverlayLayout = Utils.findRequiredViewAsType( source, R.id.overlay, "field 'speedDialOverlayLayout'", SpeedDialOverlayLayout.class );
		target.speedDialView = Utils.findRequiredViewAsType( source, R.id.speed_dial_view, "field 'speedDialView'", SpeedDialView.class );

		// Looked up untyped first, so one view serves both the typed field and the click listener.
		View updateAppLinearLayoutView = Utils.findRequiredView( source, R.id.updateAppLinearLayout, "field 'updateAppLinearLayout' and method 'updateApp_click'" );
		target.updateAppLinearLayout = Utils.castView( updateAppLinearLayoutView, R.id.updateAppLinearLayout, "field 'updateAppLinearLayout'", LinearLayout.class );
		updateAppView = updateAppLinearLayoutView;
		// Butterknife's debouncing listener drops extra clicks that arrive while an earlier one is
		// still being handled, so a quick double tap calls updateApp_click once.
		updateAppLinearLayoutView.setOnClickListener( new DebouncingOnClickListener()
		{
			@Override
			public void doClick( View view )
			{
				target.updateApp_click( view );
			}
		} );
	}

	@Override
	public void unbind()
	{
		HomeFragment target = this.target;
		// target is cleared before the fields, so a second unbind fails here instead of running
		// the nulling again.
		if ( target == null ) throw new IllegalStateException( "Bindings already cleared." );
		this.target = null;

		target.mTitle_resumen_contabilidad = null;
		target.numDocsIngresos = null;
		target.numDocsGastos = null;
		target.resultCard = null;
		target.lblAmountIngresos = null;
		target.lblVATIngresos = null;
		target.lblAmountGastos = null;
		target.lblVATGastos = null;
		target.lblAmountResultado = null;
		target.lblVATResultado = null;
		target.grafica = null;
		target.barchart = null;
		target.barchart_trimestral = null;
		target.main_layout = null;
		target.speedDialOverlayLayout = null;
		target.speedDialView = null;
		target.updateAppLinearLayout = null;

		// Removing the listener means the view can no longer call back into the fragment.
		updateAppView.setOnClickListener( null );
		updateAppView = null;
	}
}
