/*
 * Runs the screen that creates or edits one line of an invoice-style document: its concept, HTML
 * detailed description, taxable base, quantity, VAT and recargo amounts, discount, service-period
 * dates and linked catalogue product. Callers build the launch intent with the static builders,
 * and read the outcome back with getLineExtra and getResultExtra. restoreState loads the same keys
 * from the launch extras or from the saved state, and onCreate hands them to InvoiceLinePresenter.
 * From then on each field's handler passes parsed values to the presenter, and losing focus asks
 * it to recompute. The presenter answers through the ItemFormView callbacks, which fill fields,
 * show dialogs and finish with a result.
 */
package com.jalnonix.core.ui.activities;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnFocusChange;
import butterknife.OnTextChanged;
import butterknife.OnTouch;

import com.jalnonix.core.adapters.RecargoEquivalenciaListAdapter;
import com.jalnonix.core.adapters.VatListAdapter;
import com.jalnonix.core.api.models.invoices.Invoice;
import com.jalnonix.core.api.models.invoices.Line;
import com.jalnonix.core.api.models.product.Product;
import com.jalnonix.core.api.models.user.ReType;
import com.jalnonix.core.api.models.user.VatType;
import com.jalnonix.core.data.base.ItemFormView;
import com.jalnonix.core.presenters.InvoiceLinePresenter;
import com.jalnonix.core.presenters.ProductStockUtils;
import com.jalnonix.core.dialogs.DialogUtils;
import com.jalnonix.core.dialogs.EmailValidator;
import com.jalnonix.core.ui.fragments.datepicker.DatePickerFragment;
import com.google.android.material.textfield.TextInputLayout;
import com.v2msoft.jalnonix.R;

import java.util.List;
import timber.log.Timber;

public class ContabilidadEditDocumentLineActivity extends BaseActivity implements ItemFormView {

	/**
	 * Holds the "extra:mode" value. The new-line builders store MODE_UNUSED and the edit builders
	 * store MODE_PRODUCT. It decides whether restoreState demands a Line and which result code
	 * finishWithLine and finishWithResult return.
	 */
	private int mode;
	/**
	 * Comes from "extra:documentType" and is given to the presenter through setPosition.
	 */
	private int documentType;
	/**
	 * Set only in MODE_PRODUCT, where restoreState refuses a missing or null line; otherwise it
	 * stays null and is still passed to presenter.setLine.
	 */
	private Line line;
	
	/**
	 * Stays null unless a WithType builder was given a non-null type.
	 */
	private Invoice.TYPES invoiceType;
	
	/**
	 * Starts at 0 and is overwritten from "extra:issuerDiscountPercentage". It is the discount
	 * handed to the presenter in onCreate and when a picked product is applied; typing in the
	 * discount field does not change this field.
	 */
	private Double discountPercentage = 0D;
	/**
	 * The catalogue product picked in this session. It is saved across recreation so onCreate can
	 * apply it again; the unlink button resets it to null.
	 */
	private Product product = null;
	/**
	 * Defaults to true when the extra is absent. It is passed to the product picker and decides
	 * whether showProductStock shows stock units and icon.
	 */
	private boolean showStockOptions = true;
	
	@BindView(R.id.et_discount_percentage) EditText et_discount_percentage;
	@BindView(R.id.progressBar) ProgressBar progressBar;
	@BindView(R.id.cardViewPrestacionServicio) CardView cardViewPrestacionServicio;
	@BindView(R.id.scrollViewEditDocumentLine) ScrollView scrollViewEditDocumentLine;
	@BindView(R.id.toolbar) Toolbar toolbar;
	@BindView(R.id.conceptTextInputLayout) TextInputLayout conceptTextInputLayout;
	@BindView(R.id.concept_edit_text) EditText conceptEditText;
	@BindView(R.id.tv_detailed_description) TextView detailedDescription;
	@BindView(R.id.wv_detailed_description) WebView detailedDescriptionViewer;
	@BindView(R.id.concept_linear_layout) LinearLayout conceptLinearLayout;
	@BindView(R.id.tv_edit_detailed_description) TextView tvEditDetailedDescription;

	@BindView(R.id.total_text_view) TextView totalTextView;
	@BindView(R.id.baseImponibleTextInputLayout) TextInputLayout baseImponibleTextInputLayout;
	@BindView(R.id.baseImponible_edit_text) EditText baseImponibleEditText;
	@BindView(R.id.quantityTextInputLayout) TextInputLayout quantityTextInputLayout;
	@BindView(R.id.quantity_edit_text) EditText quantityEditText;
	@BindView(R.id.vatTextInputLayout) TextInputLayout vatTextInputLayout;
	@BindView(R.id.vat_edit_text) EditText vatEditText;
	@BindView(R.id.vatAmountTextInputLayout) TextInputLayout vatAmountTextInputLayout;
	@BindView(R.id.vatAmount_edit_text) EditText vatAmountEditText;
	@BindView(R.id.recargoEquivalenciaTextInputLayout) TextInputLayout recargoEquivalenciaTextInputLayout;
	@BindView(R.id.recargoEquivalencia_edit_text) EditText recargoEquivalenciaEditText;
	@BindView(R.id.recargoEquivalenciaAmountTextInputLayout) TextInputLayout recargoEquivalenciaAmountTextInputLayout;
	@BindView(R.id.recargoEquivalenciaAmount_edit_text) EditText recargoEquivalenciaAmountEditText;

	@BindView(R.id.stock_layout) LinearLayout stockLayout ;
	@BindView(R.id.stock_product_name) TextView stockProductName;
	@BindView(R.id.stock_product_code) TextView stockProductCode;
	@BindView(R.id.stock_units) TextView stockUnits;
	@BindView(R.id.stock_img) ImageView stockImage;
	@BindView(R.id.stock_separator) View stockSeparator;
	@BindView(R.id.stock_unlink) AppCompatImageView stockUnlink;
	@BindView(R.id.stock_title) TextView stockTitle;

	// Service period date fields
	@BindView(R.id.editTextFechaDesde) EditText editTextFechaDesde;
	@BindView(R.id.editTextFechaHasta) EditText editTextFechaHasta;
	@BindView(R.id.textInputLayoutFechaDesde) TextInputLayout textInputLayoutFechaDesde;
	@BindView(R.id.textInputLayoutFechaHasta) TextInputLayout textInputLayoutFechaHasta;

	/**
	 * Created with the activity, attached in onCreate and detached in onDestroy; every handler
	 * below goes through it.
	 */
	private InvoiceLinePresenter presenter = new InvoiceLinePresenter();

	/**
	 * Safely setText() on an EditText, if and only if it has indeed changed.
	 */
	private void setTextIfChanged (EditText item, String text) {
		String currentText = item.getText().toString();

		// An equal value is skipped so that setText does not fire the field's text-changed handler
		// again, which would send the same value back to the presenter.
		if (! currentText.equals(text))
			item.setText(text);
	}

	@OnClick(R.id.stock_unlink)
	public void stockUnlinkClick() {
		// Clears both copies. Without the local reset, onSaveInstanceState would keep the product
		// and onCreate would apply it again after recreation.
		this.product = null;
		this.presenter.clearProduct();
	}

	public static Intent buildNewLineIntent (Context context, Double discountPercentage, Boolean showStockOptions, int documentType) {
		return buildNewLineIntentWithType(context, discountPercentage, showStockOptions, documentType, null);
	}
	
	/**
	 * A new-line intent carries no "extra:line". The invoice type is added only when non-null, so
	 * restoreState then leaves invoiceType null.
	 */
	public static Intent buildNewLineIntentWithType (Context context, Double discountPercentage, Boolean showStockOptions, int documentType, Invoice.TYPES invoiceType) {
		Intent intent = new Intent(context, ContabilidadEditDocumentLineActivity.class);
		intent.putExtra("extra:mode", InvoiceLinePresenter.MODE_UNUSED);
		intent.putExtra("extra:documentType", documentType);
		intent.putExtra("extra:show_stock_options", showStockOptions);
		intent.putExtra("extra:issuerDiscountPercentage", discountPercentage);
		if(invoiceType!=null)
			intent.putExtra("extra:typeinvoice", invoiceType);
		return intent;
	}
	
	public static Intent buildEditLineIntent (Context context, Line line, Boolean showStockOptions, int documentType) {
		return buildEditLineIntentWithType(context, line, showStockOptions, documentType, null);
	}
	
	/**
	 * The edit intent seeds the discount from the line itself, so line must be non-null;
	 * line.getDiscountPercentage() is called before the line is stored.
	 */
	public static Intent buildEditLineIntentWithType (Context context, Line line, Boolean showStockOptions, int documentType, Invoice.TYPES invoiceType) {
		Intent intent = new Intent(context, ContabilidadEditDocumentLineActivity.class);
		intent.putExtra("extra:mode", InvoiceLinePresenter.MODE_PRODUCT);
		intent.putExtra("extra:documentType", documentType);
		intent.putExtra("extra:show_stock_options", showStockOptions);
		intent.putExtra("extra:issuerDiscountPercentage", line.getDiscountPercentage());
		intent.putExtra("extra:line", line);
		if(invoiceType!=null)
			intent.putExtra("extra:typeinvoice", invoiceType);
		return intent;
	}

	/**
	 * Reads the line a finished screen put in its result. Returns null for a null intent, missing
	 * extras or a missing key.
	 */
	public static Line getLineExtra (Intent intent) {
		if (intent == null)
			return null;

		Bundle extras = intent.getExtras();
		if ((extras != null) && (extras.containsKey("extra:line")))
			return (Line) extras.getSerializable("extra:line");

		return (null);
	}

	/**
	 * Codes written by this class are 1 from finishWithLine in MODE_UNUSED, 2 from finishWithLine
	 * in other modes, and 3 from finishWithResult after a confirmed delete outside MODE_UNUSED. A
	 * null intent or a missing key also gives 2.
	 */
	public static int getResultExtra (Intent intent) {
		if (intent == null)
			return 2;

		Bundle extras = intent.getExtras();
		if ((extras != null) && (extras.containsKey("extra:result")))
			return extras.getInt("extra:result");

		return 2;
	}

	/**
	 * Runs after commas were turned into dots, so ",5" becomes ".5" and is rejected. An empty
	 * string passes, but onSaveClicked checks for empty fields first.
	 */
	private boolean isNumberStartValid(String numberText) {
		return !numberText.startsWith(".");
	}

	private boolean isFieldEmpty(EditText editText) {
		return editText.getText().toString().isEmpty();
	}

	/**
	 * Wired to the end icon of the start-date layout in onCreate; it clears the date through the
	 * presenter rather than editing the field directly.
	 */
	private void onStartDateIconClick(View v) {
		if (presenter != null) {
			presenter.clearIfrsFromDate();
		}
	}

	private void onEndDateIconClick(View v) {
		if (presenter != null) {
			presenter.clearIfrsToDate();
		}
	}

	/**
	 * Serves both first launch (intent extras) and recreation (saved state), since the builders
	 * and onSaveInstanceState write the same keys. A bundle without "extra:mode" means the
	 * activity was not started through a builder, so it throws.
	 */
	private void restoreState (Bundle state) {
		if ((state == null) || (state.containsKey("extra:mode") == false))
			throw new IllegalStateException("ContabilidadEditDocumentLineActivity must be started with one of the buildIntent methods");

		this.mode = state.getInt("extra:mode");
		this.documentType = state.getInt("extra:documentType");
		
		if(state.containsKey("extra:typeinvoice"))
			invoiceType = (Invoice.TYPES) state.get("extra:typeinvoice");		

		if (this.mode == InvoiceLinePresenter.MODE_PRODUCT) {
			if (state.containsKey("extra:line") == false)
				throw new IllegalStateException("ContabilidadEditDocumentLineActivity was started with MODE_EDIT set, but without a Line");

			this.line = (Line) state.getSerializable("extra:line");;
			if (this.line == null)
				throw new IllegalStateException("ContabilidadEditDocumentLineActivity was started with MODE_EDIT set, but with Line set to null");
		}
		// Only overwrites the default of 0 when the key exists; getDouble falls back to 0 if no
		// double is stored under it.
		if (state.containsKey("extra:issuerDiscountPercentage"))
			this.discountPercentage = state.getDouble("extra:issuerDiscountPercentage",0D);
		
		// Only saved state carries a product; the builders never add one.
		if (state.containsKey("extra:product"))
			this.product= (Product) state.getSerializable("extra:product");
		
		if (state.containsKey("extra:show_stock_options"))
			this.showStockOptions = state.getBoolean("extra:show_stock_options", true);
	}

	private void confirmDeleteLine () {
		// Accept goes on to finishWithResult; Cancel has a null listener, so it only closes the
		// dialog.
		DialogUtils.showDialog(getString(R.string.Confirmacion), getString(R.string.Estas_seguro_eliminar_concepto),
				this,
				getString(R.string.Aceptar), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						finishWithResult();
					}
				},
				getString(R.string.Cancelar), null);
	}

	/**
	 * In MODE_UNUSED the line was never added, so deleting just cancels. Otherwise it reports
	 * RESULT_OK with code 3 and no line.
	 */
	private void finishWithResult () {
		if (this.mode == InvoiceLinePresenter.MODE_UNUSED)
			setResult(RESULT_CANCELED);
		else {
			Intent result = new Intent();
			result.putExtra("extra:result", 3);
			setResult(RESULT_OK, result);
		}

		finish();
	}

	/**
	 * Same outcome as the default result set in onCreate; used by the toolbar up button.
	 */
	private void cancelEdit () {
		setResult(RESULT_CANCELED);
		finish();
	}
	
	
	@OnTextChanged(R.id.goal_edit_text)
	void onDiscountFocusChanged() {
		try {
			et_discount_percentage.setError(null);
			String input = et_discount_percentage.getText().toString();
			
			if(input.isEmpty() || EmailValidator.isNumeric(input))
				presenter.setDiscountPercentage(Double.parseDouble(input));
			else
				et_discount_percentage.setError(getString(R.string.error_discount_not_number));
				
		} catch (Exception e) {
			presenter.setDiscountPercentage(0D);
		}		
	}	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_edit_invoice_line);
		ButterKnife.bind(this);

		setupToolbar(toolbar);

		// Saved state takes priority over the launch extras, so a recreated screen keeps the
		// picked product and current discount instead of the original ones.
		Bundle state = savedInstanceState;
		if (state == null)
			state = getIntent().getExtras();

		// Must run before the presenter setup below, which reads the fields it fills.
		restoreState(state);

		this.presenter.setProgressBar(this.progressBar);
		this.presenter.attachView(this);
        this.presenter.setMode(this.mode);
		this.presenter.setPosition(this.documentType);
		this.presenter.setInvoiceType(this.invoiceType);
		this.presenter.setContext(this);
        this.presenter.setLine(this.line);
		this.presenter.setDiscountPercentage(this.discountPercentage);
		
		// Applies a product that was restored from saved state, after the presenter has its mode,
		// line and discount.
		if(this.product!=null)
			this.presenter.applyProduct(product);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		// Makes leaving by back, or by any path that does not set a result, report a cancel.
		setResult(RESULT_CANCELED);

		this.textInputLayoutFechaDesde.setEndIconOnClickListener(v -> this.onStartDateIconClick(v));
		this.textInputLayoutFechaHasta.setEndIconOnClickListener(v -> this.onEndDateIconClick(v));
		// Called after all presenter setters, so the presenter starts with the full configuration.
		this.presenter.onResume();
	}


	@Override
	public boolean onCreateOptionsMenu (Menu menu) {
		getMenuInflater().inflate(R.menu.delete, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (this.presenter != null)
			this.presenter.detachView();
	}

	@OnClick(R.id.tv_detailed_description)
	void onDetailedDescriptionClick() {
		// Request code 1 is handled in onActivityResult. The editor opens on the presenter's
		// current description, not on the WebView content.
		startActivityForResult(WysiwygEditorActivity.createIntent(getApplicationContext(), getString(R.string.Description_detallada), this.presenter.getDetailedDescription()), 1);
	}

	@OnClick(R.id.tv_edit_detailed_description)
	void onTvEditDetailedDescriptionClick() {
		onDetailedDescriptionClick();
	}

	/**
	 * Returning false leaves the touch unconsumed, so the WebView still handles it normally while
	 * ACTION_UP opens the editor.
	 */
	@OnTouch(R.id.wv_detailed_description)
	boolean onWebViewDetailedDescriptionClick(View view, MotionEvent event) {
		// The WebView swallows clicks, so open the editor when the touch ends
		if (event.getAction() == MotionEvent.ACTION_UP)
			onDetailedDescriptionClick();
		return false;
	}

	@OnClick(R.id.tvEditFechaDesde)
	void onEditTextFechaDesdeClick() {
		if (presenter != null) {
			presenter.pickIfrsFromDate();
		}
	}

	@OnClick(R.id.tvEditFechaHasta)
	void onEditTextFechaHastaClick() {
		if (presenter != null) {
			presenter.pickIfrsToDate();
		}
	}

	@OnClick(R.id.imageViewFechaDesdeToday)
	void onImageViewFechaDesdeTodayClick() {
		if (presenter != null) {
			presenter.setIfrsFromToday();
		}
	}

	@OnClick(R.id.imageViewFechaHastaToday)
	void onImageViewFechaHastaTodayClick() {
		if (presenter != null) {
			presenter.setIfrsToToday();
		}
	}

	/**
	 * Any typing in the date field clears the error that setStartDateError may have shown.
	 */
	@OnTextChanged(R.id.editTextFechaDesde)
	void onEditTextFechaDesdeTextChanged() {
		this.textInputLayoutFechaDesde.setError(null);
	}

	@OnTextChanged(R.id.editTextFechaHasta)
	void onEditTextFechaHastaTextChanged() {
		this.textInputLayoutFechaHasta.setError(null);
	}

	@Override
	public boolean onOptionsItemSelected (MenuItem item) {
		// The home button cancels and the delete item only asks for confirmation. Either way
		// super.onOptionsItemSelected still runs.
		switch (item.getItemId()) {
			case android.R.id.home:
				cancelEdit();
				break;

			case R.id.delete_action:
				confirmDeleteLine();
				break;
		}

		return super.onOptionsItemSelected(item);
	}
	
	@OnClick(R.id.product_icon)
	void onProductIconClicked () {
		
		// Request code 3000 is matched in onActivityResult. The picker receives the stock flag and
		// whether the presenter treats this as a received invoice.
		startActivityForResult(SelectProductActivity.createIntent(this, this.showStockOptions, this.presenter.isReceivedInvoice()), 3000);
		overridePendingTransition(R.anim.left_in, R.anim.left_out);
	}

	/**
	 * Each change clears the concept error and pushes the raw text to the presenter.
	 */
	@OnTextChanged (value = R.id.concept_edit_text, callback = OnTextChanged.Callback.TEXT_CHANGED)
	void onConceptoTextChanged() {
		this.conceptTextInputLayout.setError(null);
		this.conceptTextInputLayout.setErrorEnabled(false);
		String conceptoText = this.conceptEditText.getText().toString();
		this.presenter.setConcept(conceptoText);
	}

	@OnTextChanged (value = R.id.baseImponible_edit_text, callback = OnTextChanged.Callback.TEXT_CHANGED)
	void onBaseImponibleChanged() {
		this.baseImponibleTextInputLayout.setError(null);
		this.baseImponibleTextInputLayout.setErrorEnabled(false);
		String baseImponibleText = this.baseImponibleEditText.getText().toString();
		Timber.d("Base imponible changed [%s]", baseImponibleText);
		try {
			double baseImponible = Double.parseDouble(baseImponibleText.replace(",", "."));
			this.presenter.setUnitTaxableAmount(baseImponible);
		} catch (Exception e) {
			this.presenter.setUnitTaxableAmount(0);
			this.baseImponibleTextInputLayout.setError(this.baseImponibleTextInputLayout.getHint());
		}
	}

	@OnFocusChange(R.id.baseImponible_edit_text)
	void onBaseImponibleFocusChanged(boolean gotFocus) {
		if (gotFocus != true) {
			Timber.d("Base imponible lost focus");
			this.presenter.computeLine(true);
		}
	}

	@OnTextChanged (value = R.id.quantity_edit_text, callback = OnTextChanged.Callback.TEXT_CHANGED)
	void onQuantityChanged() {
		this.quantityTextInputLayout.setError(null);
		this.quantityTextInputLayout.setErrorEnabled(false);
		String quantityText = this.quantityEditText.getText().toString();
		Timber.d("Quantity changed [%s]", quantityText);
		try {
			double quantity = Double.parseDouble(quantityText.replace(",", "."));
			this.presenter.setQuantity(quantity);
		} catch (Exception e) {
			this.presenter.setQuantity(0);
			this.quantityTextInputLayout.setError(this.quantityTextInputLayout.getHint());
		}
	}

	@OnFocusChange(R.id.quantity_edit_text)
	void onQuantityFocusChanged(boolean gotFocus) {
		if (gotFocus != true) {
			Timber.d("Quantity lost focus");
            this.presenter.computeLine(true);
		}
	}

	@OnTextChanged (value = R.id.vatAmount_edit_text, callback = OnTextChanged.Callback.TEXT_CHANGED)
	void onVatAmountTextChanged() {
		this.vatAmountTextInputLayout.setError(null);
		this.vatAmountTextInputLayout.setErrorEnabled(false);
		String vatAmountText = this.vatAmountEditText.getText().toString();

		Timber.d("Vat amount changed [%s]", vatAmountText);

		try {
			double vatAmount = Double.parseDouble(vatAmountText.replace(",", "."));
			this.presenter.setVatAmount(vatAmount);
		} catch (Exception e) {
			this.vatAmountTextInputLayout.setError(this.vatAmountTextInputLayout.getHint());
		}
	}

	@OnFocusChange(R.id.vatAmount_edit_text)
	void onVatAmountFocusChanged(boolean gotFocus) {
		if (gotFocus != true) {
			Timber.d("Vat amount lost focus");
			this.presenter.computeLine(false);
		}
	}

	@OnTextChanged (value = R.id.recargoEquivalenciaAmount_edit_text, callback = OnTextChanged.Callback.TEXT_CHANGED)
	void onReAmountTextChanged() {
		this.recargoEquivalenciaAmountTextInputLayout.setError(null);
		this.recargoEquivalenciaAmountTextInputLayout.setErrorEnabled(false);
		String amountText = this.recargoEquivalenciaAmountEditText.getText().toString();

		Timber.d("ReAmount changed [%s]", amountText);

		try {
			double amount = Double.parseDouble(amountText.replace(",", "."));
			this.presenter.setReAmount(amount);
		} catch (Exception e) {
			this.recargoEquivalenciaAmountTextInputLayout.setError(this.recargoEquivalenciaAmountTextInputLayout.getHint());
		}
	}

	@OnFocusChange(R.id.recargoEquivalenciaAmount_edit_text)
	void onReAmountFocusChanged(boolean gotFocus) {
		if (gotFocus != true) {
			Timber.d("ReAmount lost focus");
			this.presenter.computeLine(false);
		}
	}

	/**
	 * The VAT field opens the type list through the presenter, which supplies the list to
	 * showVatDialog.
	 */
	@OnClick(R.id.vat_edit_text)
	void onVatTextClicked() {
		this.presenter.showVatTypes();
	}

	@OnClick(R.id.recargoEquivalencia_edit_text)
	void onReTextClicked() {
		this.presenter.showReTypes();
	}

	@OnClick(R.id.btnGuardarLine)
	void onSaveClicked() {

		// Are mandatory fields set?
		if (isFieldEmpty(this.conceptEditText)) {
			this.conceptTextInputLayout.setError(this.conceptTextInputLayout.getHint());
			this.conceptLinearLayout.requestFocus();
			return;
		}
		if (isFieldEmpty(this.baseImponibleEditText)) {
			this.baseImponibleTextInputLayout.setError(this.baseImponibleTextInputLayout.getHint());
			this.baseImponibleTextInputLayout.requestFocus();
			return;
		}
		if (isFieldEmpty(this.quantityEditText)) {
			this.quantityTextInputLayout.setError(this.quantityTextInputLayout.getHint());
			return;
		}
		if (isFieldEmpty(this.vatAmountEditText)) {
			this.vatAmountTextInputLayout.setError(this.vatAmountTextInputLayout.getHint());
			return;
		}
		if (isFieldEmpty(this.recargoEquivalenciaAmountEditText)) {
			this.recargoEquivalenciaAmountTextInputLayout.setError(this.recargoEquivalenciaAmountTextInputLayout.getHint());
			return;
		}

		// An empty discount field counts as 0. Text that does not parse shows an error and stops
		// the save.
		Double discountPercentage=0D;

		if(!isFieldEmpty(et_discount_percentage))
			try{
				discountPercentage=Double.parseDouble(et_discount_percentage.getText().toString());
			} catch (NumberFormatException e) {
				et_discount_percentage.setError(getString(R.string.error_discount_not_number));
				return;
			}

		String concept = this.conceptEditText.getText().toString();
		String detailedDescription = this.presenter.getDetailedDescription();
		// These normalised strings are only used for the leading-dot checks. The presenter already
		// got the numbers from the text handlers, and saveLine receives just concept, description
		// and discount.
		String baseImponible = this.baseImponibleEditText.getText().toString().replace(",", ".");
		String quantity = this.quantityEditText.getText().toString().replace(",", ".");
		String vatAmount = this.vatAmountEditText.getText().toString().replace(",", ".");
		String recargoEquivalenciaAmount = this.recargoEquivalenciaAmountEditText.getText().toString().replace(",", ".");

		if (isNumberStartValid(baseImponible) == false) {
			this.baseImponibleTextInputLayout.setError(getText(R.string.error_not_allowed_number_decimal_start_point));
			return;
		}
		if (isNumberStartValid(quantity) == false) {
			this.quantityTextInputLayout.setError(getText(R.string.error_not_allowed_number_decimal_start_point));
			return;
		}
		if (isNumberStartValid(vatAmount) == false) {
			this.vatAmountTextInputLayout.setError(getText(R.string.error_not_allowed_number_decimal_start_point));
			return;
		}
		if (isNumberStartValid(recargoEquivalenciaAmount) == false) {
			this.recargoEquivalenciaAmountTextInputLayout.setError(getText(R.string.error_not_allowed_number_decimal_start_point));
			return;
		}

		// Returning the finished line to the caller is done through the finishWithLine callback.
		this.presenter.saveLine(concept, detailedDescription,discountPercentage);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		 if(resultCode==Activity.RESULT_OK ){
		    	
			 if(requestCode==3000){	
				// Kept in the field so onSaveInstanceState can preserve it. It is applied with the
				// activity's discountPercentage field, not with the text in the discount field.
				product = (Product) BaseSelectItemActivity.getSelectedItem(data);
				 
				if(this.presenter!=null)
					this.presenter.applyProductWithDiscount(product,discountPercentage);
		      }
			 else if(requestCode==1){
			 	String html = WysiwygEditorActivity.getContentFromIntent(data);
				// Goes through showDetailedDescription, which also stores the HTML in the
				// presenter before updating the views.
				showDetailedDescription(html);
			 }
		 }
		 
		 
	}

	@Override
	public void onSaveInstanceState (Bundle outState) {
		super.onSaveInstanceState(outState);

		outState.putInt("extra:mode", this.mode);
		outState.putInt("extra:documentType", this.documentType);
		outState.putSerializable("extra:line", this.line);
		outState.putDouble("extra:issuerDiscountPercentage", this.discountPercentage);
		outState.putSerializable("extra:product", this.product);
		outState.putBoolean("extra:show_stock_options", this.showStockOptions);
		
		outState.putSerializable("extra:typeinvoice", invoiceType);
	}

	@Override
	public void clearFormErrors() {
		scrollToView(this.scrollViewEditDocumentLine, this.cardViewPrestacionServicio);
	}

	@Override
	public void showProductLayout() {

		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null)
			actionBar.setTitle(R.string.Edit_concepto);
	}

	@Override
	public void showManualLayout() {

		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null)
			actionBar.setTitle(R.string.Add_concepto);
	}

	@Override
	public void showTotal(String total, Sign sign) {

		this.totalTextView.setText(total);

		int color_resource = R.color.number_orange;
		switch (sign) {
			case POSITIVE:
				color_resource = R.color.number_green;
				break;

			case NEGATIVE:
				color_resource = R.color.number_red;
				break;
		}

		int color = getResources().getColor(color_resource);
		this.totalTextView.setTextColor(color);
	}

	@Override
	public void setStartDateError(String error) {
		this.textInputLayoutFechaDesde.setError(error);
	}

	@Override
	public void setEndDateError(String error) {
		this.textInputLayoutFechaHasta.setError(error);
	}

	@Override
	public void notifyLineChanged() {
		this.conceptEditText.requestFocus();
	}

	@Override
	public void setConceptText(String concept) {
		setTextIfChanged(this.conceptEditText, concept);
	}

	@Override
	public void setQuantityText(String quantity) {
		setTextIfChanged(this.quantityEditText, quantity);
	}

	@Override
	public void setBaseImponibleText(String baseImponible) {
		setTextIfChanged(this.baseImponibleEditText, baseImponible);
	}

	@Override
	public void setDiscountPercentage(String discountPercentage) {
		setTextIfChanged(this.et_discount_percentage, discountPercentage);
	}	

	@Override
	public void showVatDialog(List<VatType> vatTypes, String vatName) {

		String pickVatName = getString (R.string.Selecciona_el_iva_param, vatName);

		final VatListAdapter adapter = new VatListAdapter(this, vatTypes);

		new AlertDialog.Builder(this)
				.setTitle(pickVatName)
				.setAdapter(adapter, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						VatType selectedVat = (VatType) adapter.getItem(which);
						ContabilidadEditDocumentLineActivity.this.presenter.selectVatType(selectedVat);
					}
				}).create().show();
	}

	@Override
	public void setVatType(VatType vatType) {
		String vatText = DialogUtils.formatNumber(vatType.getPercent()) + "%";
		this.vatEditText.setText(vatText);
	}

	@Override
	public void setVatAmountText(String vatAmount) {
		setTextIfChanged(this.vatAmountEditText, vatAmount);
	}

	@Override
	public void setRecargoAmountText(String recargoAmount) {
		setTextIfChanged(this.recargoEquivalenciaAmountEditText, recargoAmount);
	}

	@Override
	public void setTaxHint(String taxText) {
		this.vatTextInputLayout.setHint(taxText);
		this.vatAmountTextInputLayout.setHint(taxText);
	}
	
	@Override
	public void setRecargoHint (String recargoText) {
		this.recargoEquivalenciaTextInputLayout.setHint(recargoText);
		this.recargoEquivalenciaAmountTextInputLayout.setHint(recargoText);
	}

	@Override
	public void showReTypeDialog(List<ReType> reTypes, String reName) {

		String pickReName = getString(R.string.Selecciona_el_iva_param, reName);

		final RecargoEquivalenciaListAdapter adapter = new RecargoEquivalenciaListAdapter(this, reTypes);

		new AlertDialog.Builder(this)
				.setTitle(pickReName)
				.setAdapter(adapter, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						ReType selectedRe = (ReType) adapter.getItem(which);
						ContabilidadEditDocumentLineActivity.this.presenter.selectReType(selectedRe);
					}
				}).create().show();
	}

	@Override
	public void setReType(ReType reType) {
		String reText = DialogUtils.formatNumber(reType.getPercent()) + "%";
		this.recargoEquivalenciaEditText.setText(reText);
	}

	@Override
	public void finishWithLine(Line line) {
		Intent result = new Intent();
		result.putExtra("extra:line", line);
		result.putExtra("extra:result", ((this.mode == InvoiceLinePresenter.MODE_UNUSED) ? 1 : 2));

		setResult(Activity.RESULT_OK, result);
		finish();
	}

	@Override
	public void showDatePicker(String dueDate, DatePickerFragment.DateSelectedListener listener) {
		DatePickerFragment datePicker = new DatePickerFragment();
		datePicker.setDate(dueDate, listener);
		datePicker.show(getSupportFragmentManager(), "datePicker");
	}

	@Override
	public void clearStockProduct() {

		this.stockLayout.setVisibility(View.GONE);
		this.stockProductName.setText("");
		this.stockProductCode.setText("");
		this.stockUnits.setText("");
		this.stockImage.setBackgroundResource(R.drawable.stock_empty);
	}

	@Override
	public void showProductStock (Product product) {

		this.stockLayout.setVisibility(View.VISIBLE);

		this.stockProductName.setText(product.getName());
		this.stockProductCode.setText(product.getInternalCode());

		// Stock details need both the stock option and stock control set to TRUE; a null flag
		// counts as disabled. Otherwise the panel looks like showLinkedProduct.
		if ((this.showStockOptions == false) || !Boolean.TRUE.equals(product.getStockControlEnabled())) {
			this.stockTitle.setText(getString(R.string.Catalogo_producto_asociado));
			this.stockSeparator.setVisibility(View.GONE);
			this.stockUnits.setVisibility(View.GONE);
			this.stockImage.setVisibility(View.GONE);
		} else {
			this.stockTitle.setText(getString(R.string.Catalogo_STOCK));
			this.stockSeparator.setVisibility(View.VISIBLE);

			this.stockUnits.setVisibility(View.VISIBLE);
			this.stockImage.setVisibility(View.VISIBLE);
			this.stockUnits.setText(ProductStockUtils.stockLabel(getApplicationContext(), product));
			this.stockImage.setImageResource(ProductStockUtils.stockIconResource(product));
		}
	}
	
	@Override
	public void showLinkedProduct(String name, String code){
		this.stockLayout.setVisibility(View.VISIBLE);

		this.stockProductName.setText(name);
		this.stockProductCode.setText(code);
		
		this.stockTitle.setText(getString(R.string.Catalogo_producto_asociado));
		this.stockSeparator.setVisibility(View.GONE);
		this.stockUnits.setVisibility(View.GONE);
		this.stockImage.setVisibility(View.GONE);
	}

	@Override
	public void showDetailedDescription(String tvDetailedDescriptionText) {
		// Stored first, so a null or empty text also clears the presenter's description. Non-empty
		// HTML is loaded into the WebView and the placeholder is hidden; empty text brings the
		// placeholder back.
		presenter.setDetailedDescription(tvDetailedDescriptionText);
		if (tvDetailedDescriptionText != null && !TextUtils.isEmpty(tvDetailedDescriptionText)) {
			detailedDescription.setVisibility(View.GONE);
			tvEditDetailedDescription.setVisibility(View.VISIBLE);
			detailedDescriptionViewer.setVisibility(View.VISIBLE);
			detailedDescriptionViewer.loadDataWithBaseURL(null, tvDetailedDescriptionText, "text/html", "UTF-8", null);

			detailedDescriptionViewer.requestFocus();
			conceptLinearLayout.requestLayout();
		} else {
			detailedDescription.setVisibility(View.VISIBLE);
			detailedDescriptionViewer.setVisibility(View.GONE);
		}
	}

	@Override
	public void setStartDate(String dateFormatted) {
		this.editTextFechaDesde.setText(dateFormatted);
	}

	@Override
	public void setEndDate(String dateFormatted) {
		this.editTextFechaHasta.setText(dateFormatted);
	}

	@Override
	public String getStartDateText() {
		return editTextFechaDesde.getText().toString();
	}

	@Override
	public String getEndDateText() {
		return editTextFechaHasta.getText().toString();
	}

	@Override
	public void showDiscountMergeDialog(double currentDiscount, double productDiscount, ProductPickCallback callback) {
		View viewInflated = getLayoutInflater().inflate(R.layout.dialog_message_list, null, false);
		TextView tvTitle = viewInflated.findViewById(R.id.tv_title);
		tvTitle.setText(R.string.Descuento_merge_titulo_dialog);
		TextView tvMessage = viewInflated.findViewById(R.id.tv_message);
		tvMessage.setText(R.string.Descuento_merge_mensaje_dialog);

		RadioGroup radioGroup = viewInflated.findViewById(R.id.radiogroup);
    	RadioButton radioKeepValue = viewInflated.findViewById(R.id.radio_discount_keep_current);
    	RadioButton radioUseProduct = viewInflated.findViewById(R.id.radio_discount_use_product);

    	String keepValueText = String.format("%s (%.2f %%)", getString(R.string.Descuento_merge_no_reemplazar), currentDiscount);
    	String useProductText = String.format("%s (%.2f %%)", getString(R.string.Descuento_merge_producto), productDiscount);
    	radioKeepValue.setText(keepValueText);
    	radioUseProduct.setText(useProductText);

    	final AlertDialog dialog = new AlertDialog.Builder(this, R.style.DialogWithCustomTitle)
			.setView(viewInflated)
			.setCancelable(false)
			.create();

    	radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Any checked radio dismisses the dialog, even when callback is null. Ids other
				// than the three handled ones only dismiss it.
				if (callback != null) {
					switch (checkedId) {
						case R.id.radio_discount_keep_current : {
							callback.onChoice(ProductChoiceMode.KEEP_VALUE);
							break;
						}

						case R.id.radio_discount_add_both : {
							callback.onChoice(ProductChoiceMode.ADD_BOTH);
							break;
						}

						case R.id.radio_discount_use_product : {
							callback.onChoice(ProductChoiceMode.PICK_PRODUCT);
							break;
						}
					}
				}

				dialog.dismiss();
			}
		});

    	DialogUtils.applyMainColorButtons(dialog);
    	dialog.show();
	}
}
