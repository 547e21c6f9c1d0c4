/*
 * Collects stock movement filter criteria from a form view into a ProductFilter and hands it back
 * to the view. Dates chosen from a picker or set to today are cut to the start of the day and
 * stored in the filter at once. The text fields and the reason type are copied only when
 * applyFilter runs, and only after the quantity fields pass a check. loadFilterOptions fills the
 * reason-type list, whose positions must match the keys in getFilterKey, and resetFilter empties
 * the form and replaces the filter.
 */
package com.jalnonix.core.presenters;

import android.text.TextUtils;

import com.jalnonix.core.dates.ApiErrorParser;
import com.jalnonix.core.data.base.AddressFormView;
import com.jalnonix.core.ui.fragments.catalogo.regularizacion.model.ProductFilter;
import com.jalnonix.core.util.DateUtils;
import com.v2msoft.jalnonix.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class StockFilterPresenter extends BasePresenter<AddressFormView> {

	/**
	 * Built on the first loadFilterOptions call and reused after that.
	 */
	List<String> filterLabels;

	/**
	 * Kept across calls, so dates set earlier last until applyFilter sends the filter; only
	 * resetFilter replaces it.
	 */
	private ProductFilter filter = new ProductFilter();

	// Maps the selected filter position to the movement type key sent to the API
	private String getFilterKey() {
		// Positions 0, 1 and 8 select whole groups: every type, all automatic types and all manual
		// types. An index outside 0 to 15 gives an empty key.
		switch (view.getReasonTypeIndex()) {
		case 0:
			return "all";
		case 1:
			return "allautomatictypes";
		case 2:
			return "automaticinvoice";
		case 3:
			return "automaticdeliverynote";
		case 4:
			return "automaticinitialstock";
		case 5:
			return "automaticimport";
		case 6:
			return "automaticconfiguration";
		case 7:
			return "automaticproductremoved";
		case 8:
			return "allmanualtypes";
		case 9:
			return "manuallost";
		case 10:
			return "manualfound";
		case 11:
			return "manualbuy";
		case 12:
			return "manualsell";
		case 13:
			return "manualproviderreturn";
		case 14:
			return "manualconfiguration";
		case 15:
			return "manualother";
		}
		return "";
	}

	/**
	 * The order here must match the cases in getFilterKey: for example the ninth label, at index
	 * 8, maps to allmanualtypes. Adding a label means adding a case at the same index.
	 */
	private List<String> buildFilterLabels() {
		List<String> filterLabels = new ArrayList<String>();
		filterLabels.add(getString(R.string.value_filtro_stock_todos));
		filterLabels.add(getString(R.string.value_filtro_stock_todos_automaticos));
		filterLabels.add(getString(R.string.value_filtro_stock_automatico_factura));
		filterLabels.add(getString(R.string.value_filtro_stock_automatico_albaran));
		filterLabels.add(getString(R.string.value_filtro_stock_automatico_stock_inicial));
		filterLabels.add(getString(R.string.value_filtro_stock_automatico_importacion));
		filterLabels.add(getString(R.string.value_filtro_stock_automatico_configuracion));
		filterLabels.add(getString(R.string.value_filtro_stock_automatico_producto_eliminado));
		filterLabels.add(getString(R.string.value_filtro_stock_todos_manuales));
		filterLabels.add(getString(R.string.value_filtro_stock_manual_perdida));
		filterLabels.add(getString(R.string.value_filtro_stock_manual_encontrado));
		filterLabels.add(getString(R.string.value_filtro_stock_manual_compra));
		filterLabels.add(getString(R.string.value_filtro_stock_manual_venta));
		filterLabels.add(getString(R.string.value_filtro_stock_manual_devolucion_proveedor));
		filterLabels.add(getString(R.string.value_filtro_stock_manual_configuracion));
		filterLabels.add(getString(R.string.value_filtro_stock_manual_no_definido));
		return filterLabels;
	}

	private boolean hasInvalidSeparators() {
		boolean hasError = false;
		// Both fields are checked instead of stopping at the first, so each bad field gets its own
		// error message.
		if (isInvalidSeparator(view.getQuantityFrom())) {
			view.setQuantityFromError(getString(R.string.error_formato_no_valido));
			hasError = true;
		}
		if (isInvalidSeparator(view.getQuantityTo())) {
			view.setQuantityToError(getString(R.string.error_formato_no_valido));
			hasError = true;
		}
		return hasError;
	}

	private boolean isInvalidSeparator(String s) {
		// Only a value that is exactly one comma, dot or minus counts as invalid; "1,5" and "-3"
		// pass, and so does an empty field.
		return TextUtils.equals(s, ",") || TextUtils.equals(s, ".") || TextUtils.equals(s, "-");
	}

	private void onFromDateSelected(Date date) {
		// The date is cut to the start of its day, then formatted twice: once for the filter and
		// once for display in the view.
		date = DateUtils.startOfDay(date);
		String from = ApiErrorParser.formatDate(date);
		String viewDate = getApp().formatDisplayDate(date);
		filter.setCategory(from);
		if (view != null)
			view.setDateFrom(viewDate);
	}

	private void onToDateSelected(Date date) {
		date = DateUtils.startOfDay(date);
		String to = ApiErrorParser.formatDate(date);
		String viewDate = getApp().formatDisplayDate(date);
		filter.setBrand(to);
		if (view != null)
			view.setDateTo(viewDate);
	}

	public void showFromDatePicker() {
		if (view == null)
			return;
		// The current from date is passed to the picker as its starting value.
		view.showDatePicker(view.getDateFrom(), date -> {
			onFromDateSelected(date);
		});
	}

	public void showToDatePicker() {
		if (view == null)
			return;
		view.showDatePicker(view.getDateTo(), date -> {
			onToDateSelected(date);
		});
	}

	public void setFromDateToday() {
		// Does the same as picking today's date in the from picker.
		Date date = DateUtils.startOfDay(new Date());
		String from = ApiErrorParser.formatDate(date);
		String viewDate = getApp().formatDisplayDate(date);
		filter.setCategory(from);
		if (view != null)
			view.setDateFrom(viewDate);
	}

	public void setToDateToday() {
		Date date = DateUtils.startOfDay(new Date());
		String to = ApiErrorParser.formatDate(date);
		String viewDate = getApp().formatDisplayDate(date);
		filter.setBrand(to);
		if (view != null)
			view.setDateTo(viewDate);
	}

	public void clearFromDate() {
		// An empty string, not null, marks the bound as cleared in both the filter and the view.
		filter.setCategory("");
		if (view != null)
			view.setDateFrom("");
	}

	public void clearToDate() {
		filter.setBrand("");
		if (view != null)
			view.setDateTo("");
	}

	public void loadFilterOptions() {
		if (filterLabels == null)
			filterLabels = buildFilterLabels();
		if (view != null)
			view.setReasonTypes(filterLabels);
	}

	public void applyFilter() {
		if (view == null)
			return;
		// A bad quantity leaves the earlier filter in place and the view is not notified; the
		// error text is already set on the field.
		if (hasInvalidSeparators())
			return;
		filter.setCode(view.getProductName());
		filter.setName(view.getFamily());
		filter.setFamily(view.getInternalCode());
		filter.setSku(view.getQuantityFrom());
		filter.setBarcode(view.getQuantityTo());
		// The reason key is read from the list position selected at the moment the filter is
		// applied.
		filter.setDescription(getFilterKey());
		view.notifyFilterChanged(filter);
	}

	public void resetFilter() {
		if (view == null)
			return;
		view.setProductName("");
		view.setFamily("");
		view.setInternalCode("");
		view.setQuantityFrom("");
		view.setQuantityTo("");
		view.setDateFrom("");
		view.setDateTo("");
		view.setReasonTypeIndex(0);
		// A new instance replaces the old one, which also drops the date bounds held in category
		// and brand. Reason type 0 selects the "all" key.
		filter = new ProductFilter();
		view.notifyFilterChanged(filter);
	}
}
