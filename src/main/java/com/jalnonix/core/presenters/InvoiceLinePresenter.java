/*
 * Backs the form that edits one invoice line. It keeps a working Line, copies product prices, VAT
 * and RE rates, discounts, quantities and service-period dates into it, recomputes it with
 * Line.compute and pushes formatted values to the ItemFormView. setLine or
 * applyProductWithDiscount must supply the line before onSessionResume runs. onSessionResume picks
 * the layout from mode, redraws the form, preselects tax types from the company's extra
 * information, and fetches a linked product through ProductService when none is held yet. saveLine
 * checks the service dates, clamps the discount and returns the line through finishWithLine.
 */
package com.jalnonix.core.presenters;

import android.content.Context;
import android.text.TextUtils;

import com.jalnonix.core.JalnonixApplication;
import com.jalnonix.core.api.models.ApiError;
import com.jalnonix.core.api.models.invoices.Invoice;
import com.jalnonix.core.api.models.invoices.Line;
import com.jalnonix.core.api.models.product.Product;
import com.jalnonix.core.api.models.user.ExtraInformation;
import com.jalnonix.core.api.models.user.ReType;
import com.jalnonix.core.api.models.user.VatType;
import com.jalnonix.core.dates.ApiErrorParser;
import com.jalnonix.core.dates.DateParser;
import com.jalnonix.core.service.ApiCallbacks;
import com.jalnonix.core.service.ProductService;
import com.jalnonix.core.dialogs.DialogUtils;
import com.jalnonix.core.data.base.ItemFormView;
import com.jalnonix.core.util.DateUtils;
import com.v2msoft.jalnonix.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class InvoiceLinePresenter extends BaseProgressPresenter<ItemFormView> {

	private Line line;
	private int mode;
	/**
	 * Cleared at the end of the first refreshLineView. While it is set, setQuantity and
	 * setUnitTaxableAmount ignore calls in product mode, and refreshLineView writes the unit
	 * amount only in product mode.
	 */
	private boolean firstEdit = true;
	/**
	 * The product last applied. Once it is set, onSessionResume skips the product fetch.
	 */
	private Product product = null;
	/**
	 * Read only by applyProduct, for the zero-acquisition-cost warning. It stays null until
	 * setContext is called, and then no warning is shown.
	 */
	private Context context;
	public static int MODE_MANUAL = 1;
	public static int MODE_SERVICE = 2;
	public static int MODE_PRODUCT = 1;
	public static int MODE_UNUSED = 0;
	public static int MODE_OTHER = 3;
	/**
	 * isReceivedInvoice reads this to choose between purchase and sale figures. A null value
	 * counts as not received.
	 */
	private Invoice.TYPES invoiceType ;
	private int position ;

	public boolean isReceivedInvoice() {
		return invoiceType != null && invoiceType.equals(Invoice.TYPES.Received);
	}
	
	/**
	 * The empty string is what validateServiceDates treats as an unset date.
	 */
	public void clearIfrsFromDate() {
		line.setIfrsFromDate("");
		if (view != null){
			view.setStartDate("");
		}
	}
	
	public void clearIfrsToDate() {
		line.setIfrsToDate("");
		if (view != null){
			view.setEndDate("");
		}
	}
	
	/**
	 * Seeds the picker with the start date text currently shown. Without a view it does nothing.
	 */
	public void pickIfrsFromDate() {
		if (view == null) {
			return;
		}
		final String initialDate = view.getStartDateText();
		view.showDatePicker(initialDate, date -> applyIfrsFromDate(date));
	}
	
	/**
	 * Each date is kept in two forms: API format on the line and display format in the view.
	 * Truncating to the start of day makes the from/to check in validateServiceDates compare whole
	 * days.
	 */
	public void setIfrsFromToday() {
		Date today = DateUtils.startOfDay(new Date());
		String apiFormattedDate = ApiErrorParser.formatDate(today);
		line.setIfrsFromDate(apiFormattedDate);
		String formattedDate = getApp().formatDisplayDate(today);
		if (view != null){
			view.setStartDate(formattedDate);
		}
	}
	
	/**
	 * Picker callback for the start date, with the same conversion as setIfrsFromToday.
	 */
	private void applyIfrsFromDate(Date date) {
		Date selectedDate = DateUtils.startOfDay(date);
		String apiFormattedDate = ApiErrorParser.formatDate(selectedDate);
		line.setIfrsFromDate(apiFormattedDate);
		String formattedDate = getApp().formatDisplayDate(selectedDate);
		if (view != null){
			view.setStartDate(formattedDate);
		}
	}
	
	/**
	 * End-date counterpart of pickIfrsFromDate.
	 */
	public void pickIfrsToDate() {
		if (view == null) {
			return;
		}
		final String initialDate = view.getEndDateText();
		view.showDatePicker(initialDate, date -> applyIfrsToDate(date));
	}
	
	/**
	 * End-date counterpart of setIfrsFromToday.
	 */
	public void setIfrsToToday() {
		Date today = DateUtils.startOfDay(new Date());
		String apiFormattedDate = ApiErrorParser.formatDate(today);
		line.setIfrsToDate(apiFormattedDate);
		String formattedDate = getApp().formatDisplayDate(today);
		if (view != null){
			view.setEndDate(formattedDate);
		}
	}
	
	/**
	 * Picker callback for the end date.
	 */
	private void applyIfrsToDate(Date date) {
		Date selectedDate = DateUtils.startOfDay(date);
		String apiFormattedDate = ApiErrorParser.formatDate(selectedDate);
		line.setIfrsToDate(apiFormattedDate);
		String formattedDate = getApp().formatDisplayDate(selectedDate);
		if (view != null){
			view.setEndDate(formattedDate);
		}
	}
	
	/**
	 * Prices and tax rates are set before the discount is merged and compute(true) runs.
	 * selectDefaultTaxTypes comes last so the tax selectors match the rates just copied. Storing
	 * the product first also stops onSessionResume from fetching it again.
	 */
	public void applyProduct(Product product) {
		this.product = product;
		if (isReceivedInvoice())
		{
			//cuando la factura es recibida hay que coger los productos de compra del producto
			if(product.getAcquisitionCost()==0 && context!=null)
				DialogUtils.showMessage(getString(R.string.Atencion), getFormattedString(R.string.line_factura_recibid_coste_0,product.getName()), context);
			// A zero acquisition cost is still applied; the dialog only warns.
			line.setUnitTaxableAmount(product.getAcquisitionCost());
			line.setVatPercentage(product.getVatAcquisitionCost());
			line.setRePercentage(product.getReAcquisitionCost());
		}
		else { 
			// Sales use the sale price and the sale tax rates.
			line.setUnitTaxableAmount(product.getPrice());
			line.setVatPercentage(product.getVat());
			line.setRePercentage(product.getRe());
		}
		line.setConcept(product.getName());
		// The description is copied only when it is non-empty and the company enables copying it
		// into the detailed description.
		ExtraInformation info = getCompany().getExtraInformation();
		if (!TextUtils.isEmpty(product.getDescription()) && info != null && info.isCopyProductDescriptionIntoDetailedDescription()) {
			setDetailedDescription(product.getDescription());
		}
		if (Boolean.TRUE.equals(product.getStockControlEnabled()) || !Boolean.TRUE.equals(product.getStockControlEnabled())) {
			if (this.view != null) {
				this.view.showProductStock(product);
			}
			// The stored id lets a later onSessionResume reload the product. Name and SKU let
			// refreshLineView show the link in product mode.
			line.setProductId(product.getId());
			line.setProductName(product.getName());
			line.setProductSku(product.getInternalCode());
		} else {
			clearProduct();
		}
		// Received invoices keep the line's current discount. Only sales merge in the product's
		// discount.
		if (!isReceivedInvoice()) {
			applyDiscount(product.getDiscountPercentage());
		}
		// computeLine forwards this same flag as computeAmounts. True is passed wherever a rate,
		// price, quantity or discount changes, and false where a tax amount was typed in.
		line.compute(true);
		refreshLineView(line);
		if (info != null){
			// carga los VAT seleccionados por default, los defaulteados o los del producto
			selectDefaultTaxTypes(info);
		}
		
	}

	/**
	 * Starts from a fresh default line, which drops any previous concept, dates and product link.
	 * A non-null discount is set first, so applyDiscount treats it as the current discount and may
	 * ask how to merge it with the product's.
	 */
	public void applyProductWithDiscount(Product product, Double discount) {
		this.line = createDefaultLine();
		if (discount != null) {
			this.line.setDiscountPercentage(discount);
		}
		applyProduct(product);
	}
	
	/**
	 * Sorts a copy of the company's VAT types by their order value, so the stored list keeps its
	 * order. The picker is labelled with the user's VAT name and is not shown when extra
	 * information or that name is missing.
	 */
	public void showVatTypes() {
		ExtraInformation extraInformation = getCompany().getExtraInformation();
		if(extraInformation != null){
			List<VatType> types = extraInformation.getVatTypes();
			List<VatType> typesToShow = new ArrayList<VatType>(types);
			Collections.sort(typesToShow, new Comparator<VatType>() {
				@Override
				public int compare(VatType lhs, VatType rhs) {
					return lhs.getOrder().compareTo(rhs.getOrder());
				}
			});
			String level = getApp().getMeUser().getVatName();
			if(level != null){
				view.showVatDialog(typesToShow, level);
			}
		}
	}
	
	/**
	 * Updates the selector and the rate, then recomputes and redraws the whole line.
	 */
	public void selectVatType(VatType vatType) {
		view.setVatType(vatType);
		line.setVatPercentage(vatType.getPercent());
		line.compute(true);
		refreshLineView(line);
	}

	/**
	 * Recomputes with the caller's flag and redraws every field, which also clears firstEdit.
	 */
	public void computeLine(boolean computeAmounts) {
		line.compute(computeAmounts);
		refreshLineView(line);
	}
	
	/**
	 * Same flow as showVatTypes, for RE types labelled with the user's recargo name.
	 */
	public void showReTypes() {
		ExtraInformation extraInformation = getCompany().getExtraInformation();
		if(extraInformation != null){
			List<ReType> types = extraInformation.getReTypes();
			List<ReType> typesToShow = new ArrayList<ReType>(types);
			Collections.sort(typesToShow, new Comparator<ReType>() {
				@Override
				public int compare(ReType lhs, ReType rhs) {
					return lhs.getOrder().compareTo(rhs.getOrder());
				}
			});
			String level = getApp().getMeUser().getRecargoEquivalenciaName();
			if(level != null){
				view.showReTypeDialog(typesToShow, level);
			}
		}
	}
	
	/**
	 * RE counterpart of selectVatType.
	 */
	public void selectReType(ReType reType) {
		view.setReType(reType);
		line.setRePercentage(reType.getPercent());
		line.compute(true);
		refreshLineView(line);
	}

	/**
	 * Nothing is saved while the service dates fail validation, which has already shown the error.
	 * The discount is clamped to 0..100, so 120 becomes 100 and -5 becomes 0. No compute runs
	 * here, so amounts stay as last computed.
	 */
	public void saveLine(String concepto, String descripcion, Double discount) {
		boolean validate = validateServiceDates();
		if(!validate){return;}
		line.setConcept(concepto);
		line.setDetailedDescription(descripcion);
		if (discount < 0) {
			discount = 0.0;
		}
		if (discount > 100) {
			discount = 100.0;
		}
		line.setDiscountPercentage(discount);
		if(view!=null)
			view.finishWithLine(line);
	}
	
	/**
	 * Returns false without a view. One date set without the other fails, and clearFormErrors runs
	 * before the missing field is marked. When both are set they must parse and the start must not
	 * be after the end. Equal dates pass because after is strict.
	 */
	private boolean validateServiceDates() {
		if (view == null) {
			return false;
		}
		if(TextUtils.isEmpty(line.getIfrsFromDate()) && !TextUtils.isEmpty(line.getIfrsToDate())){
			view.showError(getString(R.string.Atencion), getString(R.string.error_rellenar_fecha_desde_prestacion_servicio));
			view.clearFormErrors();
			view.setStartDateError(getString(R.string.error_debe_rellenar_campo));
			return false;
		}
		else if(TextUtils.isEmpty(line.getIfrsToDate()) && !TextUtils.isEmpty(line.getIfrsFromDate())){
			view.showError(getString(R.string.Atencion), getString(R.string.error_rellenar_fecha_hasta_prestacion_servicio));
			view.clearFormErrors();
			view.setEndDateError(getString(R.string.error_debe_rellenar_campo));
			return false;
		}
		if (!TextUtils.isEmpty(line.getIfrsFromDate()) && !TextUtils.isEmpty(line.getIfrsToDate())) {
			Date fromDate;
			Date toDate;
			try {
				fromDate = DateParser.parseDate(line.getIfrsFromDate());
				toDate = DateParser.parseDate(line.getIfrsToDate());
				if (fromDate.after(toDate)) {
					view.showError(getString(R.string.Atencion), getString(R.string.error_fecha_hasta_menor_fecha_desde));
					view.clearFormErrors();
					return false;
				}
			} catch (DateParser.DateParseException e) {
				view.showError(getString(R.string.Atencion), getString(R.string.error_not_parse_dates_service));
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Unlinks the product but keeps the concept, price and rates already copied from it. A view
	 * must be attached.
	 */
	public void clearProduct() {
		view.clearStockProduct();
		line.setProductId(null);
		line.setProductName(null);
		line.setProductSku(null);
	}

	public void setConcept(String concept) {
		this.line.setConcept(concept);
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public void setDetailedDescription(String description) {
		this.line.setDetailedDescription(description);
	}

	/**
	 * Rounds to 2 decimals, then clamps to 0..100; for example -3.456 becomes 0.0. Only the
	 * amounts and total are redrawn, so the discount field itself is not rewritten.
	 */
	public void setDiscountPercentage(double discount) {
		Double discountFinal = DialogUtils.roundValue(discount, 2);
		if (discountFinal > 100) {
			discountFinal = 100.0;
		}
		if (discountFinal < 0) {
			discountFinal = 0.0;
		}
		// With no line set yet, the value is dropped.
		if(line!=null){
			line.setDiscountPercentage(discountFinal);
			line.compute(true);
			showLineTotal(line);
			refreshLineAmounts(line);
		}
	}
	
	public void setPosition(int position) {		
		this.position = position;
	}
	
	/**
	 * Stores line.clone() rather than the passed object. Null starts a default line with quantity
	 * 1 and the company's default tax rates.
	 */
	public void setLine(Line line) {
		if (line != null) {
			this.line = line.clone();
		} else {
			this.line = createDefaultLine();
		}
	}

	public void setInvoiceType(Invoice.TYPES invoiceType) {
		this.invoiceType = invoiceType;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}
	
	/**
	 * Ignored in product mode until the first refresh. Otherwise it rounds to 2 decimals,
	 * recomputes amounts and redraws them with the total.
	 */
	public void setQuantity(double quantity) {
		if (mode == MODE_PRODUCT && firstEdit) {
			return;
		}
		double quantityFinal = DialogUtils.roundValue(quantity, 2);
		line.setQuantity(quantityFinal);
		line.compute(true);
		refreshLineAmounts(line);
		showLineTotal(line);
	}

	/**
	 * A typed RE amount goes through compute(false), and only the total is redrawn, so the amount
	 * fields keep what was typed.
	 */
	public void setReAmount(double reAmount) {
		double reAmountFinal = DialogUtils.roundValue(reAmount, 2);
		line.setReAmount(reAmountFinal);
		line.compute(false);
		showLineTotal(line);
	}
	
	public void setUnitTaxableAmount(double unitTaxableAmount) {
		if (mode == MODE_PRODUCT && firstEdit) {
			return;
		}
		double quantityFinal = DialogUtils.roundValue(unitTaxableAmount, 2);
		line.setUnitTaxableAmount(quantityFinal);
		line.compute(true);
		refreshLineAmounts(line);
		showLineTotal(line);
	}
	
	/**
	 * Progress stays visible until the linked product is known. It is hidden at once when the line
	 * has no product id or a product is already held; otherwise it is hidden after the fetch
	 * succeeds or fails. Layout, tax hints and stored dates are set before that.
	 */
	@Override
	protected void onSessionResume() {
		super.showProgress();
		if (mode == MODE_PRODUCT) {
			view.showProductLayout();
		} else {
			view.showManualLayout();
		}
		
		line.compute(false);
		refreshLineView(line);
		ExtraInformation info = getCompany().getExtraInformation();
		if (info != null) {
			selectDefaultTaxTypes(info);
			applyVatAndReNames(info);
			restoreIfrsDates();
		}
		if (line.getProductId() == null || product != null) {
			super.hideProgress();
		} else {
			ProductService.getProduct(line.getProductId(), new ApiCallbacks.Callback<Product>() {
				@Override
				public void onSuccess(Product response) {
					if (response == null) {
						showProductError();
					} else {
						// applyProduct also sets this.product, so later resumes skip the fetch. It
						// overwrites the line's price and rates with the fetched product's.
						applyProduct(response);
						InvoiceLinePresenter.super.hideProgress();
					}
				}

				@Override
				public void onFailure(Throwable throwable, ApiError apiError) {
					showProductError();
				}
			});
		}
	}

	/**
	 * Used both for a null product and for a failed fetch; progress is hidden either way.
	 */
	private void showProductError() {
		DialogUtils.showShortToast(getContext(), getString(R.string.error_obtains_product));
		hideProgress();
	}

	/**
	 * VAT counterpart of setReAmount: the typed amount is kept and only the total is redrawn.
	 */
	public void setVatAmount(double vatAmount) {
		double vatAmountFinal = DialogUtils.roundValue(vatAmount, 2);
		line.setVatAmount(vatAmountFinal);
		line.compute(false);
		showLineTotal(line);
	}
	
	/**
	 * Writes every line field to the view, then clears firstEdit. Outside product mode the unit
	 * amount is written only from the second refresh on. The linked product is shown only in
	 * product mode when both name and SKU are present.
	 */
	private void refreshLineView(Line line) {
		if (view == null) {
			return;
		}
		view.setConceptText(line.getConcept());
		view.showDetailedDescription(line.getDetailedDescription());
		if (!firstEdit || mode == MODE_PRODUCT) {
			String formattedUnit = DialogUtils.formatNumber(line.getUnitTaxableAmount());
			view.setBaseImponibleText(formattedUnit);
		}
		String formattedQuantity = DialogUtils.formatNumber(line.getQuantity());
		view.setQuantityText(formattedQuantity);
		String formattedDiscount = DialogUtils.formatNumber(line.getDiscountPercentage());
		view.setDiscountPercentage(formattedDiscount);
		refreshLineAmounts(line);
		showLineTotal(line);
		if (mode == MODE_PRODUCT && line.getProductName() != null && line.getProductSku() != null) {
			view.showLinkedProduct(line.getProductName(), line.getProductSku());
		}
		firstEdit = false;
		view.notifyLineChanged();
	}
	
	/**
	 * Redraws only the VAT and RE amount fields. Callers that change the total also call
	 * showLineTotal.
	 */
	private void refreshLineAmounts(Line line) {
		if (view == null) {
			return;
		}
		String formattedVatAmount = DialogUtils.formatNumber(line.getVatAmount());
		view.setVatAmountText(formattedVatAmount);
		String formattedReAmount = DialogUtils.formatNumber(line.getReAmount());
		view.setRecargoAmountText(formattedReAmount);
	}
	
	/**
	 * In product mode the selectors follow the line's rates. Otherwise a zero rate or zero amount
	 * falls back to the company default. For example, 21% VAT with a 0.00 VAT amount selects the
	 * default VAT type rather than the 21% one.
	 */
	private void selectDefaultTaxTypes(ExtraInformation info) {
		if (info == null || view == null) {
			return;
		}
		List<VatType> vatTypes = info.getVatTypes();
		List<ReType> reTypes = info.getReTypes();
		if (mode == MODE_PRODUCT) {
			selectVatTypeByPercent(vatTypes);
			selectReTypeByPercent(reTypes);
		} else {
			if (line == null || line.getVatPercentage() == 0 || line.getVatAmount() == 0) {
				selectDefaultVatType(vatTypes);
			} else {
				selectVatTypeByPercent(vatTypes);
			}
			if (line == null || line.getRePercentage() == 0 || line.getReAmount() == 0) {
				selectDefaultReType(reTypes);
			} else {
				selectReTypeByPercent(reTypes);
			}
		}
	}
	
	/**
	 * Picks the first type flagged default, else the first listed. An empty list throws
	 * IndexOutOfBoundsException.
	 */
	private void selectDefaultReType(List<ReType> reTypes) {
		ReType reTypeToSelect = reTypes.get(0);
		for (ReType reType : reTypes) {
			if (reType.getIsDefault()) {
				reTypeToSelect = reType;
				break;
			}
		}
		view.setReType(reTypeToSelect);
	}
	
	/**
	 * Uses exact equality on the percent. When no type matches, the selector is left as it was.
	 */
	private void selectReTypeByPercent(List<ReType> reTypes) {
		double percent = line.getRePercentage();
		for (ReType reType : reTypes) {
			if (reType.getPercent().equals(percent)) {
				view.setReType(reType);
				break;
			}
		}
	}
	
	/**
	 * VAT counterpart of selectDefaultReType.
	 */
	private void selectDefaultVatType(List<VatType> vatTypes) {
		VatType vatTypeToSelect = vatTypes.get(0);
		for (VatType vatType : vatTypes) {
			if (vatType.getIsDefault()) {
				vatTypeToSelect = vatType;
				break;
			}
		}
		view.setVatType(vatTypeToSelect);
	}
	
	/**
	 * VAT counterpart of selectReTypeByPercent.
	 */
	private void selectVatTypeByPercent(List<VatType> vatTypes) {
		double percent = line.getVatPercentage();
		for (VatType vatType : vatTypes) {
			if (vatType.getPercent().equals(percent)) {
				view.setVatType(vatType);
				break;
			}
		}
	}
	
	/**
	 * The sign lets the view style the total: only exactly 0.0 is ZERO, and -12.5 is NEGATIVE.
	 */
	private void showLineTotal(Line line) {
		double lineTotal = line.getTotal();
		String formattedTotal = JalnonixApplication.getInstance().formatCurrency(lineTotal);
		ItemFormView.Sign sign;
		if (lineTotal == 0.0) {
			sign = ItemFormView.Sign.ZERO;
		} else if (lineTotal > 0.0) {
			sign = ItemFormView.Sign.POSITIVE;
		} else {
			sign = ItemFormView.Sign.NEGATIVE;
		}
		if (view != null){
			view.showTotal(formattedTotal, sign);			
		}
	}

	/**
	 * If the line has no discount, it takes the product's. A zero or equal product discount
	 * changes nothing. Otherwise the view asks: ADD_BOTH sums the two capped at 100 (10 and 95
	 * give 100), PICK_PRODUCT takes the product's, and any other choice keeps the current one. The
	 * answer arrives after applyProduct has already refreshed, so the callback recomputes and
	 * redraws.
	 */
	private void applyDiscount(final double discount) {
		double currentDiscount = line.getDiscountPercentage();
		if (currentDiscount == 0.0) {
			line.setDiscountPercentage(discount);
		} else {
			if (discount != 0.0 && discount != currentDiscount) {
				if (view != null){
					view.showDiscountMergeDialog(currentDiscount, discount, new ItemFormView.ProductPickCallback() {
						@Override
						public void onChoice(ItemFormView.ProductChoiceMode mode) {
							switch (mode) {
								case ADD_BOTH:
									double totalDiscount = line.getDiscountPercentage() + discount;
									totalDiscount = Math.min(totalDiscount, 100);
									line.setDiscountPercentage(totalDiscount);
									break;
								case PICK_PRODUCT:
									line.setDiscountPercentage(discount);
									break;
								default:
									break;
							}
							timber.log.Timber.d("The final discount is %f", line.getDiscountPercentage());
							line.compute(true);
							refreshLineView(line);
						}
					});
				}
			}
		}
	}

	/**
	 * Returns null without a valid session. Otherwise it sets quantity 1 and no discount, and
	 * takes VAT and RE rates from the first type flagged default, falling back to the first
	 * listed. Without extra information, the rates are left as a new Line has them.
	 */
	private Line createDefaultLine() {
		if (!isSessionValid()) {
			return null;
		}
		Line line = new Line();
		line.setQuantity(1.0d);
		line.setDiscountPercentage(0.0d);		
		ExtraInformation info = getCompany().getExtraInformation();
		if (info != null) {
			List<VatType> vatTypes = info.getVatTypes();
			if (vatTypes.size() > 0) {
				line.setVatPercentage(vatTypes.get(0).getPercent());
				for (VatType vat: vatTypes) {
					if (vat.getIsDefault()) {
						line.setVatPercentage(vat.getPercent());
						break;
					}
				}
			}
			List<ReType> reTypes = info.getReTypes();
			if (reTypes.size() > 0) {
				line.setRePercentage(reTypes.get(0).getPercent());
				for (ReType re: reTypes) {
					if (re.getIsDefault()) {
						line.setRePercentage(re.getPercent());
						break;
					}
				}
			}
		}
		return line;
	}
	
	/**
	 * Labels the tax fields with the company's VAT and RE names.
	 */
	private void applyVatAndReNames(ExtraInformation extraInformation) {
		if (view == null) {
			return;
		}
		final String vatName = extraInformation.getVatName();
		final String reName = extraInformation.getReName();
		view.setTaxHint(vatName);
		view.setRecargoHint(reName);
	}
	
	public String getDetailedDescription() {
		return line.getDetailedDescription();
	}
	
	/**
	 * Fills the fields only when both dates are non-null. If either fails to parse, the fields are
	 * left unchanged.
	 */
	private void restoreIfrsDates() {
		if (view == null) {
			return;
		}
		if (line.getIfrsFromDate() != null && line.getIfrsToDate() != null) {
			try {
				Date fromDate = DateParser.parseDate(line.getIfrsFromDate());
				Date toDate = DateParser.parseDate(line.getIfrsToDate());
				String formattedFrom = getApp().formatDisplayDate(fromDate);
				String formattedTo = getApp().formatDisplayDate(toDate);
				view.setStartDate(formattedFrom);
				view.setEndDate(formattedTo);
			} catch (DateParser.DateParseException e) {
				//NOP
			}
		}
	}
}
