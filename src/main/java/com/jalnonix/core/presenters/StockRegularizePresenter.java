/*
 * Backs a stock adjustment form for one product. updateView fills the form and lazily creates the
 * StockOperationCreate, and the amount and comment setters write into it. saveOperation validates,
 * sets the type from the chosen reason and the product id, then posts the operation through
 * StockOperationService. The reasons are built once, in an order that the type mapping relies on.
 * saveState and restoreState keep the product, operation, reasons, spinner position and lock flag
 * across recreation.
 */
package com.jalnonix.core.presenters;

import android.os.Bundle;
import android.text.TextUtils;

import com.jalnonix.core.JalnonixApplication;
import com.jalnonix.core.api.models.ApiError;
import com.jalnonix.core.api.models.product.Product;
import com.jalnonix.core.api.models.product.StockOperation;
import com.jalnonix.core.api.models.product.StockOperationCreate;
import com.jalnonix.core.data.base.ClientFormView;
import com.jalnonix.core.service.ApiCallbacks;
import com.jalnonix.core.service.StockOperationService;
import com.v2msoft.jalnonix.R;

import java.util.ArrayList;
import java.util.List;

public class StockRegularizePresenter extends BasePresenter<ClientFormView> {
	private final String keyLoadedWithProduct = "KEY_LOADED_WITH_PRODUCT";
	private final String keyStockOperation = "KEY_STOCK_OPERATION_CREATE";
	private final String keyReasons = "KEY_RAZONES_REGULARIZACION";
	private final String keyProduct = "KEY_PRODUCT";
	private final String keyReasonSpinner = "KEY_POSITION_RAZON_SPINNER";

	/**
	 * When true and a product is set, updateView locks product selection.
	 */
	private boolean loadedWithProduct;
	private StockOperationCreate stockOperation;
	private List<String> reasons;
	private Product product;
	private int reasonSpinnerPosition = 0;


	// Maps the selected reason index to the stock operation type sent to the API
	private void applyStockOperationType(){
		// Read from the view at save time; an index outside 0 to 5 leaves any earlier type
		// unchanged.
		int selectionType = view.getSelectedReasonIndex();
		switch (selectionType) {
			case 0:
				stockOperation.setType("Other");
				break;
			case 1:
				stockOperation.setType("Lost");
				break;
			case 2:
				stockOperation.setType("Found");
				break;
			case 3:
				stockOperation.setType("Buy");
				break;
			case 4:
				stockOperation.setType("Sell");
				break;
			case 5:
				stockOperation.setType("ProviderReturn");

				break;


		}
		return;
	}

	private void populateReasons()
	{
		// Built only once and kept when restored, so a saved list is reused instead of rebuilt.
		if (reasons == null)
		{
			// Positions must stay aligned with applyStockOperationType; for example, index 3 is
			// the buy label and becomes Buy.
			reasons  = new ArrayList<>();
			reasons.add(getString(R.string.prompt_tipo_unidad_not_defined));
			reasons.add(getString(R.string.value_lost));
			reasons.add(getString(R.string.value_found));
			reasons.add(getString(R.string.value_buy));
			reasons.add(getString(R.string.value_sell));
			reasons.add(getString(R.string.error_productreturn));
		}

		if (view != null)
			view.setReasons(reasons);
	}

	public void onDetach() {

	}

	public void setComments(CharSequence s) {
		// Ignored until updateView or restoreState has created the operation.
		if (stockOperation == null)
			return;

		stockOperation.setComments(s.toString());
	}

	public void setLoadedWithProduct(boolean loadedWithProduct) {
		this.loadedWithProduct = loadedWithProduct;
	}

	public void setProduct(Product product) {
		this.product = product;
	}

	public int getReasonSpinnerPosition() {
		return reasonSpinnerPosition;
	}

	public String getTitle() { return getString(R.string.title_regularizacion_stock);  }

	private String getStockLabel() {
		if(product == null)
			return "";

		String unit;
		// Falls back to the generic units label when the product has no short unit name.
		unit = TextUtils.isEmpty(product.getUnitTypeShortName()) ? getString(R.string.Catalogo_unidades) : product.getUnitTypeShortName();

		// Whole stock values print without decimals: 12.0 with unit kg becomes 12 kg, while 2.5
		// goes through formatDecimal.
		boolean displayAsDecimal = !(product.getCurrentStock() % 1 == 0);


		return ((!displayAsDecimal) ? "" + ((int) product.getCurrentStock()) : JalnonixApplication.formatDecimal(product.getCurrentStock())) + " " + unit;
	}


	public void updateView()  {
		// Created here so that setAmount, setComments and saveOperation have a target.
		if (stockOperation == null)
			stockOperation = new StockOperationCreate();

		if (view != null) {
			if (product != null) {
				view.setCurrentStockVisible(true);
				view.setCurrentStock(getStockLabel());
				// Appends the SKU only when an internal code exists; for example, name Bolt with
				// code B7 shows Bolt (SKU B7).
				view.setProductName(!TextUtils.isEmpty(product.getInternalCode()) ? product.getName() + " (SKU " + product.getInternalCode() + ")" : product.getName());
				if (loadedWithProduct)
				{
					view.setProductClickable(false);
					view.setProductHint(getString(R.string.title_product_selected_new_stock));

					view.setFindProductVisible(false);
				}
			} else {
				view.setProductClickable(true);
				view.setFindProductVisible(true);
			}


			view.setReasonClickable(true);
			view.setQuantityEditable(true);
			view.setCommentsEditable(true);
		}

		populateReasons();


	}

	public void onCancel() {
		if (view != null)
			view.openProductPicker();
	}

	public void setAmount(CharSequence s) {

		// Skips empty input and the lone "-", "." or "+" typed while editing, and keeps the
		// previous amount. A comma is read as the decimal separator; any other text that does not
		// parse as a double is ignored as well.
		if (TextUtils.isEmpty(s) || stockOperation == null ||
				TextUtils.equals("-", s.toString()) ||
				TextUtils.equals(".", s.toString()) ||
				TextUtils.equals("+", s.toString()))
			return;

		double val;
		try {
			// For example, 2,5 becomes 2.5, while text like 1,2,3 throws and keeps the old amount.
			val=Double.valueOf(s.toString().replace(",", "."));
		} catch (NumberFormatException e) {
			return;
		}
		stockOperation.setAmount(val);
	}

	/**
	 * Returns true when errors exist. Requires an attached view. Empty text hits both checks, and
	 * the later setQuantityError message replaces the earlier one.
	 */
	private boolean validateForm() {
		boolean errors = false;


		if (product == null) {
			errors = true;
			view.setProductError(getString(R.string.error_have_select_product));
		}


		// The quantity is checked as text straight from the view, not from the amount held in
		// stockOperation.
		String txt = view.getQuantity();

		if (TextUtils.isEmpty(txt)) {
			errors = true;
			view.setQuantityError(getString(R.string.Debes_introducir_un_valor));

		}



		if (isInvalidNumber(txt)) {
			errors = true;
			view.setQuantityError(getString(R.string.error_formato_no_valido));
		}

		if (errors) {
			view.showErrorDialog(getString(R.string.error_generic_form));
		}

		return errors;
	}

	private boolean isInvalidNumber (String txt) {
		// True for empty text and for a lone comma, dot or minus; any other text passes this
		// check.
		return (TextUtils.isEmpty(txt) ||
				TextUtils.equals(txt, ",") ||
				TextUtils.equals(txt, ".") ||
				TextUtils.equals(txt, "-"));
	}

	public void saveOperation() {
		// validateForm guarantees a product, so the id lookup below cannot reach a null product.
		if (validateForm())
			return;

		if (view != null) {
			view.showProgressIndicator();
		}

		// The type is set just before sending, so it reflects the reason selected at that moment.
		applyStockOperationType();

		stockOperation.setProductId(product.getId());

		StockOperationService.createStockOperation(stockOperation, new ApiCallbacks.Callback<StockOperation>() {
			@Override
			public void onSuccess(StockOperation result) {
				// Keeps the cached product's stock in step with the server, so a later stock label
				// is current.
				product.setCurrentStock(result.getProductStockAfterOperation());
				if (view != null) {
					view.hideProgressIndicator();
					view.setQuantity("");
					view.notifySaved();
					view.showMessage(getString(R.string.guardado_correctamente));
					view.goBack();

				}

			}

			@Override
			public void onFailure(Throwable error, ApiError errors) {
				// Prefers the API's structured message and falls back to the exception's own
				// message.
				String errorMessage = (errors != null) ? errors.getErrorMessage() : error.getMessage();

				if (view != null) {
					view.showError(getString(R.string.Atencion), errorMessage);
					view.hideProgressIndicator();
				}

			}
		});
	}

	public void setReasonSpinnerPosition(int position) { this.reasonSpinnerPosition = position;}

	public void restoreState(Bundle state)  {
		// Each field is replaced only when its key exists, so absent keys keep the current values.
		if (state != null)
		{
			if (state.containsKey(keyLoadedWithProduct))
				loadedWithProduct = state.getBoolean(keyLoadedWithProduct);

			if (state.containsKey(keyStockOperation))
				stockOperation = (StockOperationCreate) state.getSerializable(keyStockOperation);

			if (state.containsKey(keyReasons))
				reasons = (List<String>) state.getSerializable(keyReasons);

			if (state.containsKey(keyProduct))
				product = (Product) state.getSerializable(keyProduct);

			if (state.containsKey(keyReasonSpinner))
				reasonSpinnerPosition = state.getInt(keyReasonSpinner);

		}
	}

	public void saveState(Bundle outState) {
		if (outState != null) {
			outState.putBoolean(keyLoadedWithProduct, loadedWithProduct);


			if (stockOperation != null)
				outState.putSerializable(keyStockOperation,stockOperation);

			if (reasons != null) {
				// Copied into an ArrayList because putSerializable needs a Serializable value and
				// the field is typed as a List.
				ArrayList<String> reasonsY = new ArrayList<>(reasons);
				outState.putSerializable(keyReasons, reasonsY);
			}

			if (product != null) {
				outState.putSerializable(keyProduct, product);
			}

			// Position 0 is not stored; it equals the default that restoreState leaves when the
			// key is absent.
			if (reasonSpinnerPosition > 0) {
				outState.putInt(keyReasonSpinner, reasonSpinnerPosition);
			}
		}
	}
}
