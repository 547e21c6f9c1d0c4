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

/**
 * Fills HomeFragment's bound fields from the views under source. Each description string names the
 * target field so that lookup errors can identify it.
 */
public class HomeFragment_ViewBinding implements Unbinder
{
	private HomeFragment target;

	private View updateAppView;

	public HomeFragment_ViewBinding( HomeFragment target, View source )
	{
		this.target = target;

		target.mTitle_resumen_contabilidad = Utils.d( source, R.id.title_resumen_contabilidad, "field 'mTitle_resumen_contabilidad'", TextView.class );
		target.numDocsIngresos = Utils.d( source, R.id.lblNumDocsIngresos, "field 'numDocsIngresos'", TextView.class );
		target.numDocsGastos = Utils.d( source, R.id.lblNumDocsGastos, "field 'numDocsGastos'", TextView.class );
		target.resultCard = Utils.d( source, R.id.resultCard, "field 'resultCard'", CardView.class );
		target.lblAmountIngresos = Utils.d( source, R.id.lblAmountIngresos, "field 'lblAmountIngresos'", TextView.class );
		target.lblVATIngresos = Utils.d( source, R.id.lblVATIngresos, "field 'lblVATIngresos'", TextView.class );
		target.lblAmountGastos = Utils.d( source, R.id.lblAmountGastos, "field 'lblAmountGastos'", TextView.class );
		target.lblVATGastos = Utils.d( source, R.id.lblVATGastos, "field 'lblVATGastos'", TextView.class );
		target.lblAmountResultado = Utils.d( source, R.id.lblAmountResultado, "field 'lblAmountResultado'", TextView.class );
		target.lblVATResultado = Utils.d( source, R.id.lblVATResultado, "field 'lblVATResultado'", TextView.class );
		target.grafica = Utils.d( source, R.id.grafica, "field 'grafica'", RelativeLayout.class );
		target.barchart = Utils.d( source, R.id.barchart, "field 'barchart'", BarChartView.class );
		target.barchart_trimestral = Utils.d( source, R.id.barchart_trimestral, "field 'barchart_trimestral'", BarChartView.class );
		target.main_layout = Utils.d( source, R.id.main_layout, "field 'main_layout'", RelativeLayout.class );
		target.speedDialOverlayLayout = Utils.d( source, R.id.overlay, "field 'speedDialOverlayLayout'", SpeedDialOverlayLayout.class );
		target.speedDialView = Utils.d( source, R.id.speed_dial_view, "field 'speedDialView'", SpeedDialView.class );

		// The update banner is looked up as a plain view first because it carries both a field and
		// a click handler. It is kept in updateAppView.
		View updateAppLinearLayoutView = Utils.findRequiredView( source, R.id.updateAppLinearLayout, "field 'updateAppLinearLayout' and method 'updateApp_click'" );
		target.updateAppLinearLayout = Utils.a( updateAppLinearLayoutView, R.id.updateAppLinearLayout, "field 'updateAppLinearLayout'", LinearLayout.class );
		updateAppView = updateAppLinearLayoutView;
		// ButterKnife's debouncing listener ignores rapid repeated clicks. Each accepted click
		// goes to updateApp_click.
		updateAppLinearLayoutView.setOnClickListener( new DebouncingOnClickListener()
		{
			@Override
			public void a( View view )
			{
				target.updateApp_click( view );
			}
		} );
	}
}
