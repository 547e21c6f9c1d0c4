/*
 * Turns the presenter's BriefingSummary into label text, a coloured result card and one of two bar
 * charts, and turns toolbar and speed dial input into presenter calls or new screens.
 * showBriefingSummary sizes the chart arrays from the current period, then updateSummary fills the
 * labels and drawChart picks a chart by the period's length in months. A spinner pick and the
 * toolbar accept button both call presenter.onPeriodSelected, cancel calls
 * onPeriodSelectionCancelled, and onRefresh passes the application's current period to setPeriod.
 * setupToolbar runs on every onResume and rebuilds the speed dial each time.
 */
package com.jalnonix.core.ui.fragments;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jalnonix.core.JalnonixApplication;
import com.jalnonix.core.FeatureFlags;
import com.jalnonix.core.adapters.PeriodSpinnerAdapter;
import com.jalnonix.core.dialogs.DialogUtils;
import com.jalnonix.core.dialogs.TooltipHelper;
import com.jalnonix.core.model.briefing.BriefingEntry;
import com.jalnonix.core.model.briefing.BriefingSummary;
import com.jalnonix.core.presenters.AccountSummaryPresenter;
import com.jalnonix.core.data.base.DocumentSettingsView;
import com.jalnonix.core.ui.activities.CreateEditDeliveryNoteActivity;
import com.jalnonix.core.ui.activities.CreateEditEstimateActivity;
import com.jalnonix.core.ui.activities.MainActivity;
import com.jalnonix.core.ui.activities.WelcomeActivity;
import com.jalnonix.core.ui.fragments.contabilidad.ContabilidadEditExpenseFragment;
import com.jalnonix.core.ui.fragments.contabilidad.EditInvoiceFragment;
import com.jalnonix.core.util.BarChartHelper;
import com.jalnonix.core.util.FiscalQuarter;
import com.db.chart.view.BarChartView;
import com.leinardi.android.speeddial.SpeedDialActionItem;
import com.leinardi.android.speeddial.SpeedDialOverlayLayout;
import com.leinardi.android.speeddial.SpeedDialView;
import com.v2msoft.jalnonix.R;
import timber.log.Timber;

/**
 * Home dashboard. It shows the accounting summary for the selected period as figures and a bar
 * chart, and hosts the speed dial for creating documents. It is the presenter's view: onCreate attaches
 * it and onDestroy detaches it.
 */
public class HomeFragment extends BaseFragment implements DocumentSettingsView
{

	/**
	 * Replaced by a new helper on each drawChart call, bound to whichever chart is visible; null
	 * until the first draw.
	 */
	BarChartHelper chartRenderer;

	/**
	 * Null until onCreateOptionsMenu finds a Spinner action view, and showPeriodHint does nothing
	 * while it is null.
	 */
	private Spinner periodSpinner;

	@BindView( R.id.barchart )
	BarChartView barchart;

	@BindView( R.id.barchart_trimestral )
	BarChartView barchart_trimestral;

	@BindView( R.id.grafica )
	RelativeLayout grafica;

	@BindView( R.id.lblAmountIngresos )
	TextView lblAmountIngresos;

	@BindView( R.id.lblVATIngresos )
	TextView lblVATIngresos;

	@BindView( R.id.lblNumDocsIngresos )
	TextView numDocsIngresos;

	@BindView( R.id.lblNumDocsGastos )
	TextView numDocsGastos;

	@BindView(R.id.resultCard)
	CardView resultCard;

	@BindView( R.id.lblAmountGastos )
	TextView lblAmountGastos;

	@BindView( R.id.lblVATGastos )
	TextView lblVATGastos;

	@BindView( R.id.lblAmountResultado )
	TextView lblAmountResultado;

	@BindView( R.id.lblVATResultado )
	TextView lblVATResultado;

	@BindView( R.id.title_resumen_contabilidad )
	TextView mTitle_resumen_contabilidad;

	@BindView( R.id.main_layout )
	RelativeLayout main_layout;

	@BindView( R.id.overlay )
	SpeedDialOverlayLayout speedDialOverlayLayout;

	@BindView( R.id.speed_dial_view )
	SpeedDialView speedDialView;

	@BindView( R.id.updateAppLinearLayout )
	LinearLayout updateAppLinearLayout;

	/**
	 * Created once in onCreate and shared by the lifecycle, menu and period callbacks; showSummary
	 * and drawChart read the period from it through getPeriod.
	 */
	private AccountSummaryPresenter presenter;

	@Override
	public void refreshPeriodWithSync()
	{
		// Without a MainActivity host the request is dropped and nothing refreshes.
		if ( getHostActivity() != null && getHostActivity() instanceof MainActivity )
		{
			( ( MainActivity ) getHostActivity() ).refreshPeriodWithSync();
		}
	}

	@Override
	public void showPeriodHint()
	{
		FragmentActivity hostActivity = getActivity();

		// Until the options menu has been built the spinner is null, so the tooltip is skipped
		// rather than shown with no anchor.
		if ( hostActivity != null && periodSpinner != null )
		{
			TooltipHelper.showAtStart( hostActivity, periodSpinner, R.string.Hint_Sabias_que_title, R.string.Hint_Period_message );
		}
	}

	@Override
	public void showBriefingSummary( BriefingSummary briefingSummary )
	{
		// A null summary only shows the unexpected-error message; no label or chart is changed by
		// this method.
		if ( briefingSummary != null )
		{
			showSummary( briefingSummary );
		}
		else
		{
			showError( getString( R.string.Atencion ), getString( R.string.error_inesperado ) );
		}

	}

	/**
	 * Copies income and expenses from the entries into two fixed-size arrays. Entries past the
	 * limit are dropped and missing ones leave 0: with 4 slots and 6 entries the last two are
	 * ignored, and with 2 entries slots 3 and 4 stay 0. The counter i keeps rising past the limit;
	 * only the writes are capped.
	 */
	private void showSummary( BriefingSummary briefingSummary )
	{
		int locate = 0;
		int size;
		// A period containing "%" gets 13 slots and any other period gets 4; locate and size
		// always end up equal.
		if ( presenter.getPeriod().contains( "%" ) )
		{
			locate = 13;
			size = locate;
		}
		else
		{
			locate = 4;
			size = locate;
		}
		float[] iIngresos = new float[size];
		float[] iGastos = new float[size];
		int i = 0;
		for ( BriefingEntry entry : briefingSummary.briefingEntries )
		{
			if ( i < locate )
			{
				iIngresos[ i ] = ( float ) entry.income;
				iGastos[ i ] = ( float ) entry.expenses;
			}
			i++;
		}
		// The same period string is passed as both the title and the unused value.
		updateSummary( briefingSummary, presenter.getPeriod(), presenter.getPeriod() );
		// drawChart still runs when updateSummary returned early for a logged-out user.
		drawChart( presenter.getPeriod(), iIngresos, iGastos );

	}

	/**
	 * Every item gets the same ic_add icon. The label text and both colours are resolved from the
	 * given resource ids against getContext().
	 */
	private void addSpeedDialItem( int id, int label, int background, int labelColor )
	{
		int themedContext = R.drawable.ic_add;
		speedDialView.addActionItem( new SpeedDialActionItem.Builder( id, themedContext ).setLabel( getString( label ) )
						.setLabelBackgroundColor( ContextCompat.getColor( getContext(), background ) )
						.setLabelColor( ContextCompat.getColor( getContext(), labelColor ) ).create() );
	}

	@Override
	public void onLoad()
	{
		// onLoad and showProgress both call showLoading(true); hideLoading and the end of
		// updateSummary call showLoading(false).
		showLoading( true );
	}

	@Override
	public void hideLoading()
	{
		showLoading( false );
	}

	@Override
	public void showProgress()
	{
		showLoading( true );
	}

	/**
	 * Shows the summary figures
	 * @param briefingSummary Summary data
	 * @param iTitle Period shown in the title
	 * @param iValue Not used
	 */
	public void updateSummary( BriefingSummary briefingSummary, String iTitle, String iValue )
	{

		// Logged-out users are sent to the welcome screen through navigateToWelcome, and no figures
		// are set.
		JalnonixApplication app = JalnonixApplication.getInstance();
		if ( !app.isLoggedIn() )
		{
			navigateToWelcome();
			return;
		}

		// Income counts only issued invoices, while expense documents add together received,
		// amortized and expense records.
		int incomeDocsNumbers = briefingSummary.issuedInvoiceCount;
		int expensesDocNumbers = briefingSummary.receivedInvoiceCount + briefingSummary.amortizedInvoiceCount + briefingSummary.expenseCount;

		// The "-%T" suffix is removed for the title, so a period "P-%T" is shown as "P"; any other
		// period string is shown unchanged.
		mTitle_resumen_contabilidad.setText( getString( R.string.Resumen_Contabilidad ) + " " + iTitle.replace( "-%T", "" ) );

		String docs = getString( R.string.Dashboard_XXX_documents );

		// Both counts use the same format string, with the count as its only argument.
		numDocsIngresos.setText( String.format( docs, incomeDocsNumbers ) );

		numDocsGastos.setText( String.format( docs, expensesDocNumbers ) );

		double taxablePayment = briefingSummary.issuedTaxableTotal;
		// Worked example: issued 1000, received 300, amortized 100 and expenses 200 give 600 of
		// expenses and a result of 400.
		double taxableAmortization = briefingSummary.receivedTaxableTotal + briefingSummary.amortizedTaxableTotal + briefingSummary.expensesTaxableTotal;
		double taxableAggregated = taxablePayment - taxableAmortization;

		lblAmountIngresos.setText( app.formatCurrency( taxablePayment ) );
		lblAmountGastos.setText( app.formatCurrency( taxableAmortization ) );
		lblAmountResultado.setText( app.formatCurrency( taxableAggregated ) );

		double payment = briefingSummary.totalIncome;
		// The second line takes totalExpenses plus netBalance away from totalIncome: income 500,
		// expenses 200 and balance 50 give 500 - 250 = 250.
		double amortization = briefingSummary.totalExpenses + briefingSummary.netBalance;
		double aggregated = payment - amortization;

		lblVATIngresos.setText( String.format( getString( R.string.Dashboard_iva_imputable_XXX ), app.formatCurrency( payment ) ) );
		lblVATGastos.setText( String.format( getString( R.string.Dashboard_iva_imputable_XXX ), app.formatCurrency( amortization ) ) );
		lblVATResultado.setText( String.format( getString( R.string.Dashboard_iva_imputable_XXX ), app.formatCurrency( aggregated ) ) );

		// Only the taxable result sets the card colour: 400 is green, -1 is red, and exactly 0
		// counts as green.
		int color = taxableAggregated < 0 ? R.color.dashboard_result_red : R.color.dashboard_result_green;
		resultCard.setCardBackgroundColor( ContextCompat.getColor( getActivity(), color ) );

		// Loading is turned off only on this path; the logged-out return above leaves it as it
		// was.
		showLoading( false );
	}

	/**
	 * Dibujar gráfica del período Seleccionado
	 */
	private void drawChart( String property, float[] iIngresos, float[] iGastos )
	{

		// Any exception in the block, including one from a null chart view, ends the draw silently
		// in the catch below.
		try
		{
			Timber.d( "Barchart Full: [%d] | Trimestral: [%d]", barchart.hashCode(), barchart_trimestral.hashCode() );
			// Periods of three months or fewer, as FiscalQuarter counts them, use the quarterly
			// chart and longer ones use the full chart; the other chart is set to GONE.
			int months = FiscalQuarter.getPeriodMonths( presenter.getPeriod() );
			if ( months <= 3 )
			{
				chartRenderer = new BarChartHelper( getActivity(), barchart_trimestral );
				barchart_trimestral.setVisibility( View.VISIBLE );
				barchart.setVisibility( View.GONE );
				Timber.d( "Barchart selected: [%d]", barchart_trimestral.hashCode() );
			}
			else
			{
				chartRenderer = new BarChartHelper( getActivity(), barchart );
				barchart.setVisibility( View.VISIBLE );
				barchart_trimestral.setVisibility( View.GONE );
				Timber.d( "Barchart selected: [%d]", barchart.hashCode() );
			}
			// clearChart runs on the chosen chart before setData, and the period string goes to
			// setData with both arrays.
			chartRenderer.clearChart();
			chartRenderer.setData( iIngresos, iGastos, property );
		}
		catch ( Exception exception )
		{
			// chart errors are ignored
		}

	}

	@OnClick( R.id.updateAppLinearLayout )
	public void updateApp_click( View view )
	{
		// The package name selects this app's store listing in both URIs below.
		final String appName = getActivity().getPackageName();
		try
		{
			// The market: scheme is tried first; if no activity can handle it, the browser URL in
			// the catch is started instead.
			startActivity( new Intent(Intent.ACTION_VIEW, Uri.parse( "market://details?id=" + appName ) ) );
		}
		catch ( ActivityNotFoundException e )
		{
			startActivity( new Intent(Intent.ACTION_VIEW,
					Uri.parse( "https://play.google.com/store/apps/details?id=" + appName ) ) );
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Runs on each resume, so the title, speed dial and update banner are rebuilt every time.
		setupToolbar();
	}

	@Override
	public void onStart()
	{
		super.onStart();
		// The presenter resumes on every onStart call, after the base class has run.
		presenter.onResume();
	}


	@Override
	public void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		// This guard keeps a single presenter across repeated onCreate calls, so the view is not
		// attached twice.
		if ( presenter == null )
		{
			presenter = new AccountSummaryPresenter();
			presenter.attachView( this );
		}

	}

	@Override
	public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
	{
		rootView = inflater.inflate( R.layout.fragment_home, container, false );
		// appContext is set here, before setupToolbar reads it in onResume.
		appContext = getActivity().getApplicationContext();

		// Fills the @BindView fields and wires the update banner's click to updateApp_click.
		ButterKnife.bind( this, rootView );
		return rootView;
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// The presenter may be null if onCreate never created it.
		if ( presenter != null )
		{
			presenter.detachView();
		}
	}

	@Override
	public void navigateToWelcome()
	{
		Activity activity = getActivity();
		// The welcome intent starts first. finish is skipped when the getActivity() result is null or
		// already finishing.
		startActivity( WelcomeActivity.createClearTaskIntent( getContext() ) );
		if ( activity != null && !activity.isFinishing() )
		{
			finish();
		}
	}

	@Override
	public void onCreateOptionsMenu( Menu menu, MenuInflater inflater )
	{
		super.onCreateOptionsMenu( menu, inflater );

		Activity activity = getActivity();
		// With no activity attached, neither the period menu nor the period buttons are set up.
		if ( activity == null )
		{
			return;
		}
		// The period menu is inflated only while isAdded() holds.
		if ( isAdded() )
		{
			activity.getMenuInflater().inflate( R.menu.period, menu );
		}

		MenuItem item = menu.findItem( R.id.period );
		View actionView = item.getActionView();

		// Only a Spinner action view gets the adapter and listener; any other view goes straight
		// on to the period buttons.
		if ( actionView instanceof Spinner )
		{
			final Spinner spinner = ( Spinner )actionView;
			final PeriodSpinnerAdapter adapter = new PeriodSpinnerAdapter( actionView.getContext(), false );
			spinner.setAdapter( adapter );
			// The first selection is the application's current period, found by its position in
			// the adapter.
			spinner.setSelection( adapter.findPosition( JalnonixApplication.getInstance().getCurrentPeriod() ) );


			spinner.setOnItemSelectedListener( new AdapterView.OnItemSelectedListener()
			{

				@Override
				public void onItemSelected( AdapterView<?> parent, View view, int position, long id )
				{
					// A changed selection reaches the presenter only while isAdded() holds.
					PeriodSpinnerAdapter adapter =(PeriodSpinnerAdapter) spinner.getAdapter();
					if ( isAdded() )
						presenter.onPeriodSelected( adapter.getItem( position  ) );
				}

				@Override
				public void onNothingSelected( AdapterView<?> parent )
				{
				}

			} );
			// The spinner is kept so showPeriodHint can anchor its tooltip to it.
			periodSpinner = spinner;
		}

		// Runs whether or not a spinner was found above.
		setupPeriodButtons( activity, menu );
	}

	private void setupToolbar()
	{
		// actionBar and appContext must be set before this runs; appContext comes from
		// onCreateView.
		actionBar.setTitle( appContext.getString( R.string.Resumen ) );
		actionBar.setSubtitle(null);
		actionBar.setDisplayShowTitleEnabled( true );

		setupSpeedDial();

		// A null update flag counts as no update, and this method only ever makes the banner
		// visible, never hides it.
		if ( JalnonixApplication.getInstance() != null &&
			 JalnonixApplication.getInstance().getUpdateAvailable() != null &&
			 JalnonixApplication.getInstance().getUpdateAvailable() )
		{
			updateAppLinearLayout.setVisibility( View.VISIBLE );
		}
	}

	private void setupPeriodButtons( Activity activity, Menu menu )
	{
		if ( activity instanceof MainActivity )
		{
			MainActivity mainActivity = ( MainActivity ) activity;
			// Only a MainActivity host gets the period selector and button handlers; any other
			// host gets none.
			mainActivity.showPeriodSelector( true, true );

			final ImageButton imageButtonAceptar = ( ImageButton ) mainActivity.getToolbar().findViewById( R.id.imageButtonAceptar );
			imageButtonAceptar.setOnClickListener( ( View view ) -> onPeriodConfirmed( mainActivity, view ) );

			final ImageButton imageButtonCancelar = ( ImageButton ) mainActivity.getToolbar().findViewById( R.id.imageButtonCancelar );
			// The cancel button gets a handler only if the toolbar contains one.
			if ( imageButtonCancelar != null )
			{
				imageButtonCancelar.setOnClickListener( ( View view ) -> onPeriodCancelled( imageButtonCancelar, view ) );
			}

			MenuItem item = menu.findItem( R.id.period );
			// When the period item exists but is hidden, the accept button is clicked in code, so
			// the toolbar's current year and quarter reach the presenter at once.
			if ( item != null && !item.isVisible() )
			{
				imageButtonAceptar.callOnClick();
			}
		}
	}


	private void onPeriodConfirmed( MainActivity activity, View view )
	{
		final EditText editTextAno = ( EditText ) activity.getToolbar().findViewById( R.id.editTextAno );
		final Spinner spinnerTrimestre = ( Spinner ) activity.getToolbar().findViewById( R.id.spinnerTrimestre );

		// Both the year field and the quarter spinner must be found, or the click does nothing
		// beyond this check.
		if ( editTextAno != null && spinnerTrimestre != null )
		{
			DialogUtils.hideKeyboard( editTextAno );
			String anio = editTextAno.getText().toString();
			String selectedItem = ( String ) spinnerTrimestre.getSelectedItem();
			// The period is sent only while the fragment is added and the presenter exists. It is
			// the year text, a dash, then the selected quarter item: text "A" with item "B" gives
			// "A-B".
			if ( isAdded() && presenter != null )
			{
				presenter.onPeriodSelected(  anio + "-" + selectedItem );
			}
		}
	}

	private void onPeriodCancelled( ImageButton imageButton, View view )
	{
		DialogUtils.hideKeyboard( imageButton );
		// Cancel only hides the keyboard and calls onPeriodSelectionCancelled. No period is sent.
		if ( isAdded() && presenter != null )
		{
			presenter.onPeriodSelectionCancelled();
		}
	}

	private void setupSpeedDial()
	{
		// Items are cleared first because setupToolbar runs on every onResume; without this, each
		// resume would add another copy of every item.
		speedDialView.setOverlayLayout( speedDialOverlayLayout );
		speedDialView.clearActionItems();
		// Add Action Items

		if ( FeatureFlags.SPEED_DIAL_INVOICES_ENABLED )
		{
			addSpeedDialItem( R.id.nueva_factura_emitida, R.string.Nueva_factura, R.color.white, R.color.add_blue );
			addSpeedDialItem( R.id.nueva_factura_recibida, R.string.Nueva_factura_recibida, R.color.fr_background, R.color.white );
			addSpeedDialItem( R.id.nuevo_gasto, R.string.Nuevo_gasto, R.color.nuevo_gasto_background, R.color.white );
		}
		if ( FeatureFlags.SPEED_DIAL_ESTIMATES_ENABLED )
		{
			addSpeedDialItem( R.id.nuevo_presupuesto, R.string.Nuevo_presupuesto, R.color.nuevo_presupuesto_background, R.color.white );
		}
		if ( FeatureFlags.SPEED_DIAL_DELIVERY_NOTES_ENABLED )
		{
			addSpeedDialItem( R.id.nuevo_albaran, R.string.Nuevo_albaran, R.color.nuevo_albaran_background, R.color.white );
		}
		// With all three flags off the dial is hidden and no listener is set.
		if ( !FeatureFlags.SPEED_DIAL_DELIVERY_NOTES_ENABLED && !FeatureFlags.SPEED_DIAL_INVOICES_ENABLED && !FeatureFlags.SPEED_DIAL_ESTIMATES_ENABLED )
		{
			speedDialView.setVisibility( View.GONE );
			return;
		}

		// Each case returns false, which tells SpeedDialView not to keep the menu open after a
		// pick.
		speedDialView.setOnActionSelectedListener( new SpeedDialView.OnActionSelectedListener() {
			@Override
			public boolean onActionSelected( SpeedDialActionItem actionItem )
			{
				switch ( actionItem.getId() )
				{
					case R.id.nueva_factura_emitida:
						openNewInvoice();
						return false;
					case R.id.nueva_factura_recibida:
						openNewReceivedInvoice();
						return false;
					case R.id.nuevo_gasto:
						openNewExpense();
						return false;
					case R.id.nuevo_presupuesto:
						openNewEstimate();
						return false;
					case R.id.nuevo_albaran:
						openNewDeliveryNote();
						return false;
					default:
						return false;
				}
			}
		} );
	}

	/**
	 * Issued and received invoices share the FRAGMENT_EDIT_INVOICE tag. Delivery notes and
	 * estimates open as activities, not as fragments in the host.
	 */
	private void openNewInvoice()
	{
		showFragmentInHost( EditInvoiceFragment.newIssuedInstance( true ), "FRAGMENT_EDIT_INVOICE" );
	}

	private void openNewReceivedInvoice()
	{
		showFragmentInHost( EditInvoiceFragment.newReceivedInstance( true ), "FRAGMENT_EDIT_INVOICE" );
	}

	private void openNewExpense()
	{
		showFragmentInHost( ContabilidadEditExpenseFragment.newCreateInstance( true ), "FRAGMENT_EDIT_EXPENSE" );
	}

	private void openNewDeliveryNote()
	{
		startActivity( CreateEditDeliveryNoteActivity.createNewIntent( getContext(), true ) );
	}

	private void openNewEstimate()
	{
		startActivity( CreateEditEstimateActivity.buildCreateIntent( getContext(), true ) );
	}

	@Override
	public void onRefresh()
	{
		// A non-null host is cast to MainActivity. Its period selector is reset and its toolbar
		// refreshed, then the presenter is given the application's current period.
		if ( getHostActivity() != null )
		{
			MainActivity mainActivity = ( MainActivity ) getHostActivity();
			mainActivity.resetPeriodSelector();
			mainActivity.refreshToolbar();
			String period = JalnonixApplication.getInstance().getCurrentPeriod();
			presenter.setPeriod( period );
		}
	}
}
