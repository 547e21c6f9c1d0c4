/*
 * Drives an invoice edit form: it builds or loads an Invoice according to a PresentationMode,
 * fills every field of an InvoiceFormView2, and validates and sends the result through
 * InvoiceService. onSessionResume is the entry point: it checks that mode and invoiceType were
 * set, then runs the mode's one-time init (or only refreshView once initialized), loads series and
 * the rectified invoice for issued invoices, and loads the stock-control configuration. Most work
 * happens in asynchronous service callbacks that write shared fields (invoice, selectedSerie,
 * operationTypes, accountGroups) and guard on the inherited view being non-null, since the form
 * can detach meanwhile. save runs a fixed chain of checks before saveInvoice, and confirmation
 * dialogs re-enter either saveInvoice or save. State survives recreation through the keyed bundle
 * written by saveInstanceState and read by restoreInitialized.
 */
package com.jalnonix.core.presenters;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.jalnonix.core.AppConstants;
import com.jalnonix.core.JalnonixApplication;
import com.jalnonix.core.api.models.ApiError;
import com.jalnonix.core.api.models.ApiErrorExtraErrors;
import com.jalnonix.core.api.models.configuration.Serie;
import com.jalnonix.core.api.models.configuration.StockControlConfiguration;
import com.jalnonix.core.api.models.deliverynote.DeliveryNote;
import com.jalnonix.core.api.models.entity.Entity;
import com.jalnonix.core.api.models.estimate.Estimate;
import com.jalnonix.core.api.models.invoices.Invoice;
import com.jalnonix.core.api.models.invoices.Line;
import com.jalnonix.core.api.models.invoices.classes.AccountGroup;
import com.jalnonix.core.api.models.invoices.footer.InvoiceFooter;
import com.jalnonix.core.api.models.invoices.operationtype.OperationType;
import com.jalnonix.core.api.models.product.DeliveryNoteStockControlledProductInfo;
import com.jalnonix.core.api.models.product.DeliveryNoteStockControlledProductInfoRelatedDocument;
import com.jalnonix.core.api.models.user.Company;
import com.jalnonix.core.api.models.user.ExtraInformation;
import com.jalnonix.core.api.models.user.MeUser;
import com.jalnonix.core.api.models.user.RetentionType;
import com.jalnonix.core.dialogs.DialogUtils;
import com.jalnonix.core.dates.ApiErrorParser;
import com.jalnonix.core.service.ApiCallbacks;
import com.jalnonix.core.service.ConfigurationService;
import com.jalnonix.core.service.EntityService;
import com.jalnonix.core.service.InvoiceFooterService;
import com.jalnonix.core.service.InvoiceService;
import com.jalnonix.core.service.ProductService;
import com.jalnonix.core.service.SerieService;
import com.jalnonix.core.data.base.InvoiceFormView2;
import com.jalnonix.core.ui.fragments.datepicker.DatePickerFragment;
import com.jalnonix.core.util.DateUtils;
import com.jalnonix.core.util.FiscalQuarter;
import com.v2msoft.jalnonix.R;
import timber.log.Timber;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Presenter bound to an InvoiceFormView2; the inherited view field is the form and is null-checked
 * in most callbacks because the form may be gone when a request returns.
 */
public class EditInvoiceController extends BaseProgressPresenter<InvoiceFormView2> {
	/**
	 * Chooses the init path in onSessionResume and whether saveInvoice creates or updates;
	 * onSessionResume throws if it is still null.
	 */
	private PresentationMode mode;
	/**
	 * Read only after a successful save, to open the saved invoice's detail right after the form
	 * finishes; it is set only when restored from the bundle.
	 */
	private boolean showAfterInsert;
	/**
	 * -1 means no line is being edited; both the constructor and restoreInitialized fall back to
	 * it.
	 */
	private int editingLineIndex;
	private Invoice invoice;
	/**
	 * Boxed so it can be restored and assigned from entities, but getDiscountPercentage unboxes
	 * it, so it must be non-null whenever that getter is called.
	 */
	private Double discountPercentage;
	/**
	 * Issued or Received; decides which side of the invoice is the counterpart (target for issued,
	 * issuer for received) and which service endpoints are used.
	 */
	private Invoice.TYPES invoiceType;
	private Invoice sourceInvoice;
	private DeliveryNote[] sourceDeliveryNotes;
	private Estimate sourceEstimate;
	/**
	 * Cached by loadOperationTypes; applyRectifiedInvoice reads it to show the description of the
	 * copied operation code.
	 */
	private OperationType[] operationTypes;
	/**
	 * Cache for ensureAccountGroups; a non-empty array skips the network request.
	 */
	private AccountGroup[] accountGroups;
	private StockControlConfiguration stockControlConfiguration;
	private String period;
	/**
	 * Set by applySerie and read by fetchInvoiceNumber, checkRectifiedSerie and the
	 * rectifying-serie rule in save.
	 */
	private Serie selectedSerie;

	/**
	 * True while the entity-discount dialog is offered; kept across recreation by
	 * saveLinesDiscountFlag and restoreLinesDiscountFlag, not by saveInstanceState.
	 */
	private boolean showingLinesDiscount;

	private final String linesDiscountKey = "KEY_IS_SHOWING_LINES_DISCOUNT";
	/**
	 * Passed to every create or update call; it becomes true only when the user accepts the
	 * duplicate-invoice dialog.
	 */
	private boolean allowDuplicate = false;



	/**
	 * The flag is true for every mode except EDIT; isCreate decides between createInvoice and
	 * updateInvoice in saveInvoice and is tested by most of the refresh methods.
	 */
	public enum PresentationMode {
		EDIT(false),
		CREATE_NEW(true),
		CREATE_BY_COPY(true),
		RECTIFY(true),
		CREATE_FROM_DELIVERY_NOTES(true),
		CREATE_FROM_ESTIMATE(true);

		private final boolean create;

		PresentationMode(boolean create) {
			this.create = create;
		}


		public boolean isCreate() {
			return create;
		}
	}
	/**
	 * Starts with no line selected and a 0.0 discount, so getDiscountPercentage can unbox before
	 * any entity is applied.
	 */
	public EditInvoiceController() {
		super();

		editingLineIndex = -1;
		discountPercentage = 0.0;
	}

	/**
	 * A non-null bundle restores the fields written by saveInstanceState on top of the defaults.
	 */
	public EditInvoiceController(final Bundle savedInstanceState) {
		this();

		if (savedInstanceState != null) {
			this.restoreInitialized(savedInstanceState);
		}
	}

	public PresentationMode getMode() {
		return this.mode;
	}

	/**
	 * True only in EDIT or CREATE_BY_COPY when the invoice has no numbering format, meaning a null
	 * id or 0; for example an edited invoice with id 0 needs a serie, while one with id 12 does
	 * not, and every create mode other than copy answers false.
	 */
	public boolean needsSerieSelection() {
		if (getMode() == PresentationMode.EDIT && (this.invoice.getNumberingFormatId() == null || this.invoice.getNumberingFormatId() == 0)) {
			return true;
		}

		if (getMode() == PresentationMode.CREATE_BY_COPY && (this.invoice.getNumberingFormatId() == null || this.invoice.getNumberingFormatId() == 0)) {
			return true;
		}

		return false;
	}

	public void setEditingLineIndex(final int editingLineIndex) {
		this.editingLineIndex = editingLineIndex;
	}

	public int getEditingLineIndex() {
		return this.editingLineIndex;
	}

	/**
	 * Unnegated copy of the invoice being rectified; shown in the form and, in
	 * applyRectifiedInvoice, the source of the retention values.
	 */
	private Invoice rectifiedInvoice = null;

	/**
	 * Runs the rectifying-serie warning first, then, only when the invoice points to a rectified
	 * id above 0, fetches that invoice's detail from a stub carrying the id, this invoice's period
	 * and the Issued type.
	 */
	public void loadRectifiedInvoice() {
		this.checkRectifiedSerie();

		if (this.invoice.getRectifiesInvoiceId() != null && this.invoice.getRectifiesInvoiceId() > 0) {
			this.rectifiedInvoice = new Invoice();
			this.rectifiedInvoice.setId(invoice.getRectifiesInvoiceId());
			this.rectifiedInvoice.setPeriod(this.invoice.getPeriod());
			this.rectifiedInvoice.setType(Invoice.TYPES.Issued);

			Log.d("Rectified Invoice", "GetInvoice from server: " + this.rectifiedInvoice.getId());

			InvoiceService.getInvoiceDetail(rectifiedInvoice, new ApiCallbacks.Callback<Invoice>() {
				@Override
				public void onSuccess(Invoice entity) {
					Log.d("Rectified Invoice", "GetInvoice from server response " + entity.getId());
					// setRectifiedInvoice also writes the fetched id back into
					// invoice.rectifiesInvoiceId, keeping the two in step.
					setRectifiedInvoice(entity);
					view.showRectifiedInvoice(rectifiedInvoice);
				}

				@Override
				public void onFailure(Throwable t, ApiError error) {
					Log.d("Rectified Invoice", "Error GetInvoice from server response ");
					// On failure the field is shown empty, but the invoice keeps its rectified id.
					if (view != null) {
						view.hideProgressDialog();
						view.showRectifiedInvoice(null);
						view.showError(getString(R.string.Atencion), getString(R.string.Accounting_Error_cargando_factura_rectificativa));
					}
				}
			});
		}
	}

	/**
	 * Keeps invoice.rectifiesInvoiceId in step with the chosen invoice; null clears both. The view
	 * is used without a null check, so it must be attached.
	 */
	public void setRectifiedInvoice(Invoice rectifiedInvoice) {
		this.rectifiedInvoice = rectifiedInvoice;
		if (rectifiedInvoice != null) {
			this.invoice.setRectifiesInvoiceId(rectifiedInvoice.getId());
		} else {
			this.invoice.setRectifiesInvoiceId(null);
		}
		view.showRectifiedInvoice(this.rectifiedInvoice);
	}

	/**
	 * Warns only in EDIT when the selected serie is rectifying, the invoice has no rectified id
	 * above 0, and setAlreadyLoaded(true) has not been called.
	 */
	private void checkRectifiedSerie() {
		if (this.mode == PresentationMode.EDIT && selectedSerie != null && selectedSerie.isRectifying()  && (this.invoice.getRectifiesInvoiceId() == null || this.invoice.getRectifiesInvoiceId() <=0) && !alreadyLoaded) {
			view.showError(getString(R.string.Atencion), getString(R.string.Accounting_error_rectified_invoice_deleted));
		}
	}

	/**
	 * createNewInvoice returns null when no user is logged in, and refreshView then works on that
	 * null invoice.
	 */
	private void initCreateNew() {
		this.invoice = this.createNewInvoice();
		this.refreshView();
	}

	/**
	 * Shared by CREATE_BY_COPY and RECTIFY: clones the source, resets dates to today and resolves
	 * the counterpart again on the server before RECTIFY rewrites the clone.
	 */
	private void initCopy() {
		this.invoice = sourceInvoice.clone();
		// Id 0 marks the clone as a new record, so the copy is created rather than overwriting the
		// source.
		this.invoice.setId(0L);
		if (view != null) {
			view.showInvoiceNumber(this.invoice.getNumber());
		}

		this.initDates();

		String taxId = null;
		long entityId;
		Entity target;
		String type;
		// For issued invoices the counterpart is the target and is searched among "customers";
		// otherwise it is the issuer among "providers".
		if (this.invoice.getType() == Invoice.TYPES.Issued) {
			entityId = this.invoice.getOriginalTargetEntityId();
			if (this.invoice.getTarget() != null) {
				taxId = this.invoice.getTarget().getNif();
			}
			target = this.invoice.getTarget();
			type = "customers";
		} else {
			entityId = this.invoice.getOriginalIssuerEntityId();
			if (this.invoice.getIssuer() != null) {
				taxId = this.invoice.getIssuer().getNif();
			}
			target = this.invoice.getIssuer();
			type = "providers";
		}
		// With no stored entity id but a known tax id the lookup goes straight to a tax-id search;
		// every other case fetches by id, and findTargetEntity falls back to the search or to
		// creating the entity when that fetch fails for a reason other than IOException.
		if (entityId == 0L && taxId != null) {
			searchTargetEntity(taxId, type, target);
		} else {
			findTargetEntity(entityId, taxId, type, target);
		}

		// Runs right after the asynchronous entity lookup has started, so the negated lines are
		// already in place when that lookup's refreshView runs.
		if (mode == PresentationMode.RECTIFY) {
			this.createRectifyingInvoice();
		}
	}

	/**
	 * Starts from a fresh invoice with no target; the footer is copied only for a single note, and
	 * the retention of the first note is used only when allNotesSameRetention holds.
	 */
	private void initFromDeliveryNotes() {
		this.invoice = this.createNewInvoice();
		this.invoice.setTarget(null);
		this.copyFooterFromNotes();
		List<Long> ids = new ArrayList<Long>();
		for (DeliveryNote d : this.sourceDeliveryNotes) {
			ids.add(d.getId());
		}


		// The ids of all source notes are sent with the invoice so the server can link them.
		this.invoice.setRelatedDeliveryNotesId(ids);
		if (this.allNotesSameRetention(this.sourceDeliveryNotes)) {
			DeliveryNote deliveryNoteModel = this.sourceDeliveryNotes[0];
			this.invoice.setRetentionPercentage(deliveryNoteModel.getRetentionPercentage());
		}
		// The progress dialog opened here is closed by the lines callback, on success or on
		// failure.
		this.view.showProgressDialog();
		InvoiceService.getLinesFromDeliveryNotes(this.sourceDeliveryNotes, new ApiCallbacks.Callback<List<Line>>() {
			@Override
			public void onSuccess(List<Line> lines) {
				view.hideProgressDialog();
				// Lines with no product and an empty name and SKU get null name and SKU, so
				// refreshDeletedProductWarning and save, which flag a missing product together
				// with a non-null name or SKU, do not treat them as deleted products.
				for (Line line : lines) {
					if (line.getProductId() == null && "".equals(line.getProductName()) && "".equals(line.getProductSku())) {
						line.setProductSku(null);
						line.setProductName(null);
					}
				}
				invoice.setLines(lines);
				// A shared customer is resolved from the first note's original target id and tax
				// id; notes for different customers leave the target empty for the user to pick.
				if (sourceDeliveryNotes.length == 1 || allNotesSameTarget(sourceDeliveryNotes)) {
					long entityId = sourceDeliveryNotes[0].getOriginalTargetEntityID();
					String entityTaxId = sourceDeliveryNotes[0].getTarget() != null ? sourceDeliveryNotes[0].getTarget().getNif() : null;
					Entity target = sourceDeliveryNotes[0].getTarget();
					findTargetEntity(entityId, entityTaxId, "customers", target);
				} else {
					refreshView();
				}
			}

			@Override
			public void onFailure(Throwable t, ApiError error) {
				Timber.e(t, "initCreateFromDeliveryNote -> onError: ");
				if (view != null) {
					view.hideProgressDialog();
					view.showError(getString(R.string.Atencion), t.getMessage());
				}
			}
		});
	}

	/**
	 * setSourceEstimate replaces the invoice created just above with one built from the estimate,
	 * and also forces mode to CREATE_FROM_ESTIMATE.
	 */
	private void initFromEstimate() {
		this.invoice = this.createNewInvoice();
		this.invoice.setTarget(null);
		this.setSourceEstimate(this.sourceEstimate);
		// Only an estimate with a target needs a customer lookup; findTargetEntity then refreshes
		// the form when it finishes.
		if (this.sourceEstimate.getTarget() != null) {
			long entityId = sourceEstimate.getOriginalTargetEntityID();
			String entityTaxId = this.sourceEstimate.getTarget() != null ? this.sourceEstimate.getTarget().getNif() : null;
			Entity target = this.sourceEstimate.getTarget();
			findTargetEntity(entityId, entityTaxId, "customers", target);
		}
		else{
			view.hideProgressDialog();
			refreshView();
		}
	}

	/**
	 * Copies the counterpart's discount into discountPercentage when a target exists, then redraws
	 * every field through refreshView.
	 */
	public void refreshTarget() {

		if (invoice.getTarget() != null) {
			discountPercentage = invoice.getTarget().getDiscountPercentage();
		}
		long TargetID;
		String TargetTaxId;
		Entity Target;

		if(invoice.getType() == Invoice.TYPES.Issued) {

			TargetID=invoice.getTarget() != null ? invoice.getTarget().getId() : invoice.getOriginalTargetEntityId();
			TargetTaxId=invoice.getTarget() != null ? invoice.getTarget().getNif() : null;
			Target=invoice.getTarget();
		} else {

			TargetID=invoice.getOriginalIssuerEntityId();
			TargetTaxId=invoice.getIssuer() != null ? invoice.getIssuer().getNif() : null;
			Target=invoice.getIssuer();
		}
		refreshView();

	}

	/**
	 * Clears both the stored value and the displayed text.
	 */
	public void clearExpirationDate() {
		this.invoice.setExpirationDate(null);
		this.view.showExpirationDate("");
	}

	/**
	 * Pauses the form's period sync first; only issued invoices get a server-assigned number, so
	 * received invoices do nothing more.
	 */
	public void onNumberPressed() {
		if(view != null)
			view.pausePeriodSync();
		if(invoiceType == Invoice.TYPES.Issued) {
			fetchInvoiceNumber();
		}
	}

	/**
	 * The entity goes to target or issuer according to invoiceType; it must be non-null, because
	 * its organization name and discount are read.
	 */
	public void setEntity(final Entity entity) {
		if (this.invoiceType == Invoice.TYPES.Issued) {
			this.invoice.setTarget(entity);
		} else {
			this.invoice.setIssuer(entity);
		}

		if(view != null)
			this.view.setClientName(entity.getOrganization());

		applyEntityDiscount(entity);
	}

	// Offers the entity's discount when some line has none
	private void applyEntityDiscount(Entity entity) {
		if (view == null) {
			return;
		}

		// The entity's discount is stored even when no dialog follows; for example 5% over lines
		// at 0% and 10% stores 5.0 and offers the dialog, while lines all above 0% only store it.
		discountPercentage = entity.getDiscountPercentage();
		if (entity.getDiscountPercentage() != 0.0 && invoice.getLines().size() > 0) {
			boolean hasLineWithoutDiscount = false;
			for (Line line : invoice.getLines()) {
				if (line.getDiscountPercentage() == 0.0) {
					hasLineWithoutDiscount = true;
				}
			}
			if (hasLineWithoutDiscount) {
				view.showRefreshDiscountDialog(entity.getDiscountPercentage());
			}
		}
	}

	/**
	 * The chosen title and text are saved as a footer on the server and the returned values are
	 * shown; the invoice's own footer field is set by applyFooter, not here.
	 */
	public void editFooter() {
		view.openFooterEditor(new InvoiceFormView2.Callback() {
			@Override
			public void onDismiss() {
				view.hideDialog();
			}

			@Override
			public void onSelected(String title, String description) {
				Timber.d("Creating invoice footer with title [%s] and content [%s]", title, description);

				InvoiceFooter request = new InvoiceFooter();
				request.setTitle(title);
				request.setDescription(description);
				view.showProgressDialog();
				InvoiceFooterService.updateInvoiceFooter(request, new ApiCallbacks.Callback<InvoiceFooter>() {
					@Override
					public void onSuccess(InvoiceFooter entity) {
						Timber.d("Invoice footer created successfully");
						view.hideProgressDialog();
						view.setFooterTitle(entity.getTitle());
						view.setFooterContent(entity.getDescription());
						view.hideDialog();
					}

					@Override
					public void onFailure(Throwable t, ApiError error) {
						Timber.e(t, "Error creating Invoice footer");
						view.hideProgressDialog();
						view.hideDialog();
						view.showAlert(t.getMessage());
					}
				});
			}
		});
	}

	/**
	 * Flips the sign of quantity, VAT amount and RE amount on every line of the given invoice in
	 * place, then recomputes its totals; for example quantity 3 and VAT 6.30 become -3 and -6.30,
	 * and the same invoice object is returned.
	 */
	public Invoice negateLines(Invoice refactura) {
		for (int i = 0; i < refactura.getLines().size(); i++) {
			Line l = refactura.getLines().get(i);
			l.setQuantity(l.getQuantity() * -1);
			l.setVatAmount(l.getVatAmount() * -1);
			l.setReAmount(l.getReAmount() * -1);
		}

		refactura.computeTotalValues(false);
		return refactura;
	}

	/**
	 * rectifiedInvoice keeps the source's positive values, while the negated clone only supplies
	 * the fields that applyRectifiedInvoice copies into this.invoice.
	 */
	private void createRectifyingInvoice() {
		this.rectifiedInvoice = this.sourceInvoice.clone();

		Invoice refactura = this.sourceInvoice.clone();
		refactura = this.negateLines(refactura);

		refactura.setRectifiesInvoiceId(this.sourceInvoice.getId());
		this.applyRectifiedInvoice(refactura);

	}

	/**
	 * Reuses the operation date picker; the stored value is the API-formatted start of day, while
	 * the form shows the app's display format.
	 */
	public void pickExpirationDate() {
		this.view.showOperationDatePicker(new DatePickerFragment.DateSelectedListener() {
			@Override
			public void onDateSelected(final Date date) {
				String text = ApiErrorParser.formatDate(DateUtils.startOfDay(date));
				invoice.setExpirationDate(text);
				text = getApp().formatDisplayDate(date);
				view.showExpirationDate(text);
			}
		});
	}

	/**
	 * Needs an attached view, since the period comes from the form; the number is requested for
	 * that period and the selected serie and written into the invoice on success.
	 */
	public void fetchInvoiceNumber() {
		if (view != null) {
			final String period = this.getPeriodForRequest();
			view.showProgressDialog();
			InvoiceService.getNextInvoiceNumber(period, selectedSerie, new ApiCallbacks.Callback<String>() {
				@Override
				public void onSuccess(String invoiceNumber) {
					if (view != null) {
						view.hideProgressDialog();
						invoice.setNumber(invoiceNumber);
						view.showInvoiceNumber(invoiceNumber);
					}
				}

				@Override
				public void onFailure(Throwable t, ApiError error) {
					Timber.e(t, "onGetInvoiceNumberClicked -> onError: ");
					if (view != null) {
						view.hideProgressDialog();
						view.showError(getString(R.string.Atencion), t.getMessage());
					}
				}
			});
		}
	}

	/**
	 * The picked day is cut to its start, then stored in API format and shown in display format.
	 */
	public void pickInvoiceDate() {
		if (view == null) {
			return;
		}

		view.showInvoiceDatePicker(new DatePickerFragment.DateSelectedListener() {
			@Override
			public void onDateSelected(final Date date) {
				Date savedDate = DateUtils.startOfDay(date);
				String text = ApiErrorParser.formatDate(savedDate);

				invoice.setInvoiceDate(text);
				text = getApp().formatDisplayDate(savedDate);

				if(view != null)
					view.showInvoiceDate(text);
			}
		});
	}

	/**
	 * Sets today's date on the invoice and the form; the view is used without a null check.
	 */
	public void initDates() {
		Date now = DateUtils.startOfDay(new Date());
		String invoice_date = ApiErrorParser.formatDate(now);

		this.invoice.setInvoiceDate(invoice_date);

		String text = getApp().formatDisplayDate(now);
		this.view.showInvoiceDate(text);
	}

	/**
	 * Works on a copy of the line list, so the invoice receives a new list instance, and
	 * updateLinesView also recomputes the totals.
	 */
	public void addLine(Line newLine) {
		List<Line> lineList = new ArrayList<>(this.invoice.getLines());
		lineList.add(newLine);
		this.invoice.setLines(lineList);
		this.updateLinesView(lineList, null);
	}

	/**
	 * Only the description is stored on the invoice; the title is just shown.
	 */
	public void applyFooter(InvoiceFooter footer) {
		String description = footer.getDescription();
		this.invoice.setFooter(description);
		view.setFooterTitle(footer.getTitle());
		view.setFooterContent(description);
	}

	/**
	 * Unlike the invoice date, the operation date is stored as a Date, truncated to the start of
	 * the day.
	 */
	public void pickOperationDate() {
		if (view == null) {
			return;
		}

		view.showOperationDatePicker(new DatePickerFragment.DateSelectedListener() {
			@Override
			public void onDateSelected(final Date date) {
				Date savedDate = DateUtils.startOfDay(date);
				invoice.setOperationDate(savedDate);

				String text = getApp().formatDisplayDate(savedDate);
				if(view != null)
					view.showOperationDate(text);
			}
		});
	}

	/**
	 * Sets today's start of day as the operation date; the view is used without a null check.
	 */
	public void setDefaultOperationDate() {
		Date now = DateUtils.startOfDay(new Date());
		invoice.setOperationDate(now);

		String text = getApp().formatDisplayDate(now);
		view.showOperationDate(text);
	}

	public void showOperationTypes() {
		view.showOperationTypePicker(this.operationTypes);
	}

	/**
	 * The DUA/H7 field shows only for a received import operation in the Spanish fiscal region. Any
	 * selection that is not a received import hides it and clears its value.
	 */
	public void selectOperationType(final OperationType selectedItem) {
		// The operation code is stored before the view check, so it changes even with no form
		// attached.
		invoice.setOperationType(selectedItem.getOperation());

		String transaction = selectedItem.getTransaction();

		if(view != null) {
			// A received import outside the Spanish region matches neither branch and leaves the
			// DUA/H7 field as it was.
			if (invoiceType != null && invoiceType == Invoice.TYPES.Received && selectedItem.isImportacion()) {
				Company company = getCompany();
				if (company != null && company.getFiscalRegion() != null && company.getFiscalRegion().isFiscalRegionEspaña()) {
					this.view.setDuaH7Visible(true);
				}
			}
			else{
				this.view.setDuaH7Visible(false);
				this.view.showDuaH7("");
			}
			view.showOperationType(transaction);
		}




	}

	/**
	 * The index must lie inside the current line list, otherwise ArrayList.remove throws; the
	 * invoice gets the shortened copy.
	 */
	public void removeLine(int selectedIndex) {
		List<Line> lineList = new ArrayList<>(this.invoice.getLines());
		lineList.remove(selectedIndex);
		this.invoice.setLines(lineList);
		this.updateLinesView(lineList, null);
	}

	/**
	 * Does nothing without a view; choosing the "other" period prompt is not stored but shows a
	 * toolbar year.
	 */
	public void setPeriod(String period) {
		if(view == null)
			return;

		if (!TextUtils.isEmpty(period) && TextUtils.equals(period, getContext().getString(R.string.prompt_period_application_other))) {
			String currentPeriod = JalnonixApplication.getInstance().getCurrentPeriod();
			// The year is the text before the first "-" of the app's current period, so "X-Y"
			// shows "X"; a period with no dash falls back to the calendar's current year.
			int index = currentPeriod.indexOf("-");
			Calendar cal = Calendar.getInstance();
			int year = cal.get(Calendar.YEAR);
			String value;
			if (index > -1) {
				value = currentPeriod.substring(0, index);
			} else {
				value = String.valueOf(year);
			}

			view.showToolbarYear(value);
		} else {
			this.period = period;
		}
	}

	/**
	 * Skips all work after the session has ended, since the company and period data may be gone.
	 */
	public void refreshPeriod() {
		if(!isSessionValid()) {
			// User has been logged out. Could not update
			return;
		}
		String period;
		// A new invoice with no period takes the app's current period; a value containing "%" is
		// rewritten to the year part, a dash and the current fiscal quarter, and the app period is
		// updated to match.
		if (mode.isCreate() && invoice != null && TextUtils.isEmpty(invoice.getPeriod())) {
			period = this.getApp().getCurrentPeriod();
			if (period.contains("%")) {
				String quarter = FiscalQuarter.getCurrentQuarter();
				String year = period.split("-")[0];
				period = String.format("%s-%s", year, quarter);

				this.getApp().setCurrentPeriod(period);
			}
		} else {
			// Any other case uses the invoice's own period, so an invoice must be present here.
			period = invoice.getPeriod();
		}

		if(view != null) {
			view.selectPeriod(period);
			loadOperationTypes();
		}
	}

	/**
	 * Sets up the cash-criteria controls, then requests the operation types for the current
	 * period; received invoices use a separate endpoint.
	 */
	private void loadOperationTypes() {
		if(view == null)
			return;
		if (invoiceType == Invoice.TYPES.Issued) {
			view.showCashCriteriaMessage();
			view.hideCashCriteriaSwitch();
			// A plain new issued invoice follows the company's cash-criteria setting; edits and
			// transient copies keep the invoice's own value.
			boolean cashCriteria = mode.isCreate() && !transientCopy ? getCompany().isInCashCriteria() : invoice.isCashCriteria();

			view.showCashCriteria(cashCriteria);
		} else {
			view.hideCashCriteriaMessage();
			Company c = getCompany();
			// The switch is hidden only when the company is known to be outside the Spanish
			// region; a missing company or region shows it.
			if (c != null && c.getFiscalRegion() != null && !c.getFiscalRegion().isFiscalRegionEspaña()) {
				view.hideCashCriteriaSwitch();
			} else {
				view.showCashCriteriaSwitch();
			}
		}

		view.setCashCriteriaChecked(invoice.isCashCriteria());

		ApiCallbacks.Callback<List<OperationType>> callback = new ApiCallbacks.Callback<List<OperationType>>() {
			@Override
			public void onSuccess(final List<OperationType> result) {
				operationTypes = result.toArray(new OperationType[0]);
				// The first type is the default, so the server list must not be empty.
				OperationType selectedOperationType = operationTypes[0];
				// Existing, copied and rectifying invoices look up their stored code ignoring case
				// and never overwrite it, even when nothing matches.
				if (!mode.isCreate() || transientCopy || mode == PresentationMode.CREATE_BY_COPY || mode == PresentationMode.RECTIFY ) {
					String op = invoice.getOperationType();
					for (OperationType oType : result) {
						if (oType.getOperation().equalsIgnoreCase(op)) {
							selectedOperationType = oType;
							break;
						}
					}
				} else {
					// New invoices use their preset code when one matches, else the first type,
					// and the choice is written back into the invoice.
					if (invoice.getOperationType() != null) {
						for (OperationType oType : result) {
							if (oType.getOperation().equalsIgnoreCase(invoice.getOperationType())) {
								selectedOperationType = oType;
								break;
							}
						}
					}
					invoice.setOperationType(selectedOperationType.getOperation());
				}
				String description = selectedOperationType.getTransaction();
				if(view != null) {
					view.showOperationType(description);
					view.hideProgressDialog();
				}
			}

			@Override
			public void onFailure(final Throwable t, final ApiError error) {
				if(view != null)
					view.hideProgressDialog();
				Timber.e(t, "onError: Error requesting operation type");
			}
		};

		String period = this.getPeriodForRequest();
		if (this.invoiceType == Invoice.TYPES.Received) {
			InvoiceService.getOperationTypesForType(period,callback);
		} else {
			InvoiceService.getOperationTypes(period, callback);
		}
	}

	/**
	 * Closes the form with the unexpected-error message; used when a lookup fails with an
	 * IOException.
	 */
	private void showGenericError(final Throwable t) {
		view.hideProgressDialog();
		Timber.e(t);
		view.showErrorAndClose(getString(R.string.error_inesperado));
	}

	/**
	 * The active series from the last successful loadSeries call.
	 */
	List<Serie> series = null;
	/**
	 * Set from outside; when true it stops applySerie from fetching a new number, silences the
	 * rectified-serie warning and skips the rectified-invoice fetch in onSessionResume.
	 */
	private boolean alreadyLoaded = false;
	/**
	 * Set by applyRectifiedInvoice and cleared at the end of refreshView, so during that refresh
	 * the new invoice is drawn like a stored one: number, retention, footer and operation type.
	 */
	private boolean transientCopy = false;
	/**
	 * Loads active series and chooses the one to preselect; the choice and the list go to the form
	 * through setSeries.
	 */
	private void loadSeries() {
		if(view != null) {
			view.showProgressDialog();
			view.setSerieVisible(true);
		}
		SerieService.getActiveSeries(new ApiCallbacks.Callback<List<Serie>>() {
			@Override
			public void onSuccess(List<Serie> entity) {
				series = entity;

				if(view != null)
					view.hideProgressDialog();

				if (entity == null || view == null) {
					return;
				}

				// A first serie that is both rectifying and default is applied immediately, before
				// the mode-specific choice below.
				if (series != null && series.size() > 0 && series.get(0).isRectifying() && series.get(0).isDefault()) {
					applySerie(series.get(0), false);
				}

				Serie defaultSerie = null;
				// EDIT and CREATE_BY_COPY start from the invoice's own numbering format id.
				if (getMode() == PresentationMode.EDIT || mode == PresentationMode.CREATE_BY_COPY) {
					defaultSerie = Serie.searchSerieByIdInCollection(entity, invoice.getNumberingFormatId());
					if (mode == PresentationMode.CREATE_BY_COPY) {
						// A copy whose serie is gone or inactive switches to the default serie of
						// the source's kind, rectifying or normal, and tells the user.
						if (defaultSerie == null || !defaultSerie.isActive()) {
							defaultSerie = Serie.searchDefaultSerieInCollection(series, sourceInvoice.isRectified() ? Serie.SerieTypes.Rectifying : Serie.SerieTypes.Normal);
							view.showError(getString(R.string.Atencion), getString(R.string.Accounting_error_disabled_serie));
						}
						// A normal serie cannot carry a rectified invoice, so the source loses its
						// link and the user is told.
						if (defaultSerie != null && defaultSerie.isNormal() && sourceInvoice.isRectified()) {
							sourceInvoice.setRectifiesInvoiceId(null);
							view.showRectifiedInvoice(null);
							view.showError(getString(R.string.Atencion), getString(R.string.Accounting_error_not_matching_serie_and_rectifiedInvoicetype));
						}
					}
					// When nothing matches, the placeholder "without serie" entry is used, which
					// save later turns into a null numbering format.
					if (defaultSerie == null) {
						defaultSerie = Serie.getWithoutSerie(getContext());
					}
				} else if (mode == PresentationMode.RECTIFY) {
					// RECTIFY prefers the default rectifying serie, then the default of any type,
					// then the placeholder.
					defaultSerie = Serie.searchDefaultSerieInCollection(series, Serie.SerieTypes.Rectifying);
					if (defaultSerie == null) {
						defaultSerie = Serie.searchDefaultSerieInCollection(entity, Serie.SerieTypes.Any);
					}
					if (defaultSerie == null) {
						defaultSerie = Serie.getWithoutSerie(getContext());
					}
				} else {
					// Other create modes keep a preset numbering format when it is above 0, else
					// use the default normal serie or the placeholder.
					if (invoice.getNumberingFormatId() > 0) {
						defaultSerie = Serie.searchSerieByIdInCollection(entity, invoice.getNumberingFormatId());
					}
					if (defaultSerie == null) {
						defaultSerie = Serie.searchDefaultSerieInCollection(entity, Serie.SerieTypes.Normal);
						if (defaultSerie == null) {
							defaultSerie = Serie.getWithoutSerie(getContext());
						}
					}
				}
				view.setSeries(entity, defaultSerie);
			}

			@Override
			public void onFailure(Throwable t, ApiError error) {
				if(view != null) {
					view.hideProgressDialog();
					view.showError(getString(R.string.Atencion), getString(R.string.Accounting_error_loading_series));
				}
			}
		});
	}


	/**
	 * The add-concept button is enabled only after this request succeeds, and the stored
	 * configuration drives the two stock checks below.
	 */
	private void loadStockControl() {

		if(view != null)
			view.showProgressDialog();

		ConfigurationService.fetchStockControlConfiguration(new ApiCallbacks.Callback<StockControlConfiguration>() {
			@Override
			public void onSuccess(StockControlConfiguration entity) {
				if(view != null) {
					view.hideProgressDialog();
					view.enableAddConceptButton();

				}
				if (entity != null) {
					stockControlConfiguration = entity;
					// The estimate check runs only when estimates control stock at invoice time.
					if (sourceEstimate != null && stockControlConfiguration.getEstimateStockControlType() == StockControlConfiguration.AllEstimatesStockControlTypes.Invoice) {
						checkStockAlreadyControlled(sourceEstimate.getId());
					}
					if (sourceDeliveryNotes != null && sourceDeliveryNotes.length > 0) {
						checkStockControlledNotes(sourceDeliveryNotes);
					}
				}

			}

			@Override
			public void onFailure(Throwable t, ApiError error) {
				if(view != null) {
					view.hideProgressDialog();
					view.showError(getString(R.string.Atencion), getString(R.string.Catalogo_error_loading_config_stock_control));
				}
			}
		});
	}

	/**
	 * A TRUE response for the estimate id shows the already-controlled warning; FALSE, null and
	 * failures only close the progress dialog.
	 */
	private void checkStockAlreadyControlled(long estimateId) {
		if(view != null)
			view.showProgressDialog();

		ProductService.toggleProduct(estimateId, new ApiCallbacks.Callback<Boolean>() {
			@Override
			public void onSuccess(Boolean entity) {


				if(view != null) {
					view.hideProgressDialog();
					if (entity != null && entity) {

						view.showError(getString(R.string.Atencion), getString(R.string.Catalogo_stock_already_controlled_estimate_to_invoice));
					}
				}
			}

			@Override
			public void onFailure(Throwable t, ApiError error) {
				if(view != null) {
					view.hideProgressDialog();
				}
			}
		});
	}

	/**
	 * Sends the ids of all source notes; any product returned is listed in one warning.
	 */
	private void checkStockControlledNotes(DeliveryNote[] sourceDeliveryNotes) {
		if(view != null)
			view.showProgressDialog();

		List<Long> ids = new ArrayList<Long>();
		for (DeliveryNote d : sourceDeliveryNotes) {
			ids.add(d.getId());
		}
		ProductService.getStockControlledProductInfo(ids, new ApiCallbacks.Callback<List<DeliveryNoteStockControlledProductInfo>>() {
			@Override
			public void onSuccess(List<DeliveryNoteStockControlledProductInfo> entity) {


				if(view != null) {
					view.hideProgressDialog();

					if (entity != null && entity.size() > 0) {
						// The message is the header, then for each product "- name" and, when it
						// has documents, their numbers in parentheses; for example product A with
						// documents N1 and N2 adds "\n- A\n(N1, N2)\n".
						StringBuilder msg = new StringBuilder(String.format("%s\n", getString(R.string.Catalogo_stock_already_controlled_delivery_notes_to_invoice)));
						for (DeliveryNoteStockControlledProductInfo info: entity) {
							msg.append(String.format("\n- %s\n", info.getProductName()));
							List<DeliveryNoteStockControlledProductInfoRelatedDocument> docs = info.getDocuments();
							if (docs != null && docs.size() > 0) {
								msg.append("(");
								for (int i = 0 ; i<docs.size(); i++) {
									DeliveryNoteStockControlledProductInfoRelatedDocument document = docs.get(i);
									if (i > 0) {
										msg.append(", ");
									}
									msg.append(document.getDocumentNumber());
								}
								msg.append(")\n");
							}
						}
						view.showError(getString(R.string.Atencion), msg.toString());
					}
				}
			}

			@Override
			public void onFailure(Throwable t, ApiError error) {
				if(view != null) {
					view.hideProgressDialog();
				}
			}
		});
	}

	/**
	 * Stores the serie and writes its id into the invoice, or 0 for null; new invoices then fetch
	 * the next number for it unless alreadyLoaded is set.
	 */
	public void applySerie(Serie serie, boolean clearNotes) {
		selectedSerie = serie;
		// clearNotes false also runs the rectified-serie warning.
		if (!clearNotes)
			this.checkRectifiedSerie();
		this.invoice.setNumberingFormatId(serie != null ? serie.getId() : 0L);

		if (view != null) {
			if (serie != null) {
				view.showSerie(serie);
				// The rectified-invoice field is visible only for rectifying series.
				view.setRectifiedInvoiceVisible(serie.isRectifying());
			}

			if (mode.isCreate() && !alreadyLoaded) {
				fetchInvoiceNumber();
			}
		}
	}

	/**
	 * False for a null or empty array and true for a single note; otherwise each note is compared
	 * with the first, so [null, null] is true, [15.0, null] is false and [15.0, 15.0, 7.0] is
	 * false.
	 */
	private boolean allNotesSameRetention(DeliveryNote[] selectedItems) {
		if (selectedItems == null || selectedItems.length == 0) {
			return false;
		}

		if (selectedItems.length == 1) {
			return true;
		}
		DeliveryNote deliveryNoteModel1 = null;

		for (DeliveryNote deliveryNoteModel2 : selectedItems) {
			if (deliveryNoteModel1 == null) {
				deliveryNoteModel1 = deliveryNoteModel2;
			} else {
				if (deliveryNoteModel1.getRetentionPercentage() != null || deliveryNoteModel2.getRetentionPercentage() != null) {
					if (deliveryNoteModel1.getRetentionPercentage() == null && deliveryNoteModel2.getRetentionPercentage() != null) {
						return false;
					}

					if (deliveryNoteModel1.getRetentionPercentage() != null && deliveryNoteModel2.getRetentionPercentage() == null) {
						return false;
					}

					if (deliveryNoteModel1.getRetentionPercentage() == null && !deliveryNoteModel2.getRetentionPercentage().equals(deliveryNoteModel1.getRetentionPercentage())) {
						return false;
					}

					if (deliveryNoteModel2.getRetentionPercentage() == null && !deliveryNoteModel1.getRetentionPercentage().equals(deliveryNoteModel2.getRetentionPercentage())) {
						return false;
					}
					if (!deliveryNoteModel1.getRetentionPercentage().equals(deliveryNoteModel2.getRetentionPercentage())) {
						return false;
					}
				}
			}
		}

		return true;
	}

	/**
	 * False for a null or empty array and true for one note; otherwise every original target id
	 * must equal the first, so ids [7, 7, 9] give false.
	 */
	private boolean allNotesSameTarget(DeliveryNote[] selectedItems) {
		if (selectedItems == null || selectedItems.length == 0) {
			return false;
		}
		if (selectedItems.length == 1) {
			return true;
		}
		DeliveryNote deliveryNoteModel1 = null;
		for (DeliveryNote deliveryNoteModel2 : selectedItems) {
			if (deliveryNoteModel1 == null) {
				deliveryNoteModel1 = deliveryNoteModel2;
			} else if (deliveryNoteModel1.getOriginalTargetEntityID() != deliveryNoteModel2.getOriginalTargetEntityID()) {
				return false;
			}
		}

		return true;
	}

	/**
	 * Answers from the cache when it is non-empty, synchronously and without a progress dialog;
	 * otherwise fetches issued or default groups, caches them and forwards the result or the
	 * failure.
	 */
	private void ensureAccountGroups(final ApiCallbacks.Callback<AccountGroup[]> callback) {
		if (this.accountGroups != null && this.accountGroups.length > 0) {
			if (callback != null) {
				callback.onSuccess(this.accountGroups);
			}
		} else {
			if(view != null)
				view.showProgressDialog();

			ApiCallbacks.Callback<List<AccountGroup>> request = new ApiCallbacks.Callback<List<AccountGroup>>() {
				@Override
				public void onSuccess(List<AccountGroup> entity) {

					if(view != null)
						view.hideProgressDialog();
					// An empty response is cached as an empty array, which the check above treats
					// as missing, so the next call fetches again.
					accountGroups = entity.toArray(new AccountGroup[0]);
					if (callback != null) {
						callback.onSuccess(accountGroups);
					}
				}

				@Override
				public void onFailure(Throwable t, ApiError error) {
					Timber.e(t, "Error requesting Invoice classes");
					if(view != null)
						view.hideProgressDialog();
					if (callback != null) {
						callback.onFailure(t, error);
					}
				}
			};

			if (this.invoiceType == Invoice.TYPES.Issued) {
				ConfigurationService.fetchAccountGroups(request);
			} else {
				ConfigurationService.fetchDefaultAccountGroups(request);
			}
		}
	}

	/**
	 * Preselects the invoice's class when above 0, otherwise 600 for received and 700 for issued
	 * invoices; when the number is not found the first group is used, so the list must not be
	 * empty.
	 */
	private void loadAccountGroups() {
		ensureAccountGroups(new ApiCallbacks.Callback<AccountGroup[]>() {
			@Override
			public void onSuccess(AccountGroup[] entity) {
				long defaultId = invoiceType == Invoice.TYPES.Received ? 600 : 700;
				long idAccount = invoice != null && invoice.getInvoiceClass() > 0 ? invoice.getInvoiceClass() : defaultId;
				AccountGroup selectedClass = findAccountGroup(entity, idAccount);
				AccountGroup assignedClass = selectedClass != null ? selectedClass : entity[0];
				if(view != null)
					view.setAccountGroups(entity, assignedClass);
			}

			@Override
			public void onFailure(Throwable t, ApiError error) {
				// Without account groups the form cannot be completed, so it closes with the
				// server-down message.
				if(view != null)
					view.showErrorAndClose(getString(R.string.error_generic_server_down));
			}
		});
	}

	/**
	 * Depth-first search, testing each group before its sub items and finishing one subtree before
	 * the next sibling; for example searching 600 in [A(60) with [A1(600)], B(700)] checks A, then
	 * A1, and returns A1. Null or empty input gives null.
	 */
	private AccountGroup findAccountGroup(AccountGroup[] accountGroups, long accountNumber) {
		if (accountGroups != null && accountGroups.length != 0) {
			for (AccountGroup accountGroup : accountGroups) {
				if (accountGroup.getAccountNumberAsNumber() == accountNumber) {
					return accountGroup;
				}

				if (accountGroup.getSubItems() != null) {
					AccountGroup sub = findAccountGroup(accountGroup.getSubItems().toArray(new AccountGroup[0]), accountNumber);
					if (sub != null) {
						return sub;
					}
				}
			}

			return null;
		} else {
			return null;
		}
	}

	/**
	 * Fetches the counterpart by id and stores it on the side given by invoice type; IOExceptions
	 * close the form, other failures search by tax id when one is known, else create the entity
	 * from the given target.
	 */
	private void findTargetEntity(long id, final String taxId, String type, final Entity target) {
		if (view != null) {
			view.showProgressDialog();
			EntityService.fetchEntity(id, new ApiCallbacks.Callback<Entity>() {
				@Override
				public void onSuccess(Entity entity) {
					if(view != null){
						view.hideProgressDialog();
						if (invoice.getType() == Invoice.TYPES.Issued) {
							invoice.setTarget(entity);
						} else {
							invoice.setIssuer(entity);
						}

						refreshView();
					}
				}

				@Override
				public void onFailure(Throwable t, ApiError error) {

					if (view != null) {
						if (t instanceof IOException) {
							showGenericError(t);
						} else {
							if (taxId != null) {
								searchTargetEntity(taxId, type, target);
							} else {
								createEntity(target);
							}
						}
					}
				}
			});
		}
	}

	/**
	 * An empty search result or a failure other than IOException creates the entity; otherwise the
	 * first match is used.
	 */
	private void searchTargetEntity(String taxId, String type, final Entity target) {
		if (view != null) {
			view.showProgressDialog();
			EntityService.searchEntitiesBy(taxId, type, new ApiCallbacks.Callback<List<Entity>>() {
				@Override
				public void onSuccess(List<Entity> entity) {
					if(view != null) {
						view.hideProgressDialog();
						if (entity.size() == 0) {
							createEntity(target);
						} else {
							if (invoice.getType() == Invoice.TYPES.Issued) {
								invoice.setTarget(entity.get(0));
							} else {
								invoice.setIssuer(entity.get(0));
							}
							refreshView();
						}
					}
				}

				@Override
				public void onFailure(Throwable t, ApiError error) {

					if(view != null) {

						if (t instanceof IOException) {
							showGenericError(t);
						} else {
							createEntity(target);
						}
					}
				}
			});
		}
	}


	/**
	 * Returns the counterpart according to invoiceType, while the lookup callbacks choose by
	 * invoice.getType(); save keeps the two in step.
	 */
	private Entity getCurrentEntity() {
		if (invoiceType == Invoice.TYPES.Issued) {
			return invoice.getTarget();
		} else {
			return invoice.getIssuer();
		}
	}

	/**
	 * Issued invoices save the given entity as a customer; received invoices save the invoice's
	 * current issuer as a provider. The entity used must be non-null.
	 */
	private void createEntity(Entity defaultEntity) {

		Entity.TYPE type;
		Entity entity;

		if (invoice.getType() == Invoice.TYPES.Issued) {
			type = Entity.TYPE.Customer;
			entity = defaultEntity;
		} else {
			type = Entity.TYPE.Provider;
			entity = invoice.getIssuer();
		}
		entity.setEntityType(type);
		EntityService.saveEntity(entity, new ApiCallbacks.Callback<Entity>() {
			@Override
			public void onSuccess(Entity entity) {
				// On success the saved entity replaces the counterpart and the user is told it was
				// created.
				if (invoice.getType() == Invoice.TYPES.Issued) {
					invoice.setTarget(entity);
				} else {
					invoice.setIssuer(entity);
				}

				String title = getString(R.string.Atencion);
				int id;
				if (invoice.getType() == Invoice.TYPES.Issued) {
					id = R.string.El_cliente_no_existia_se_ha_creado;
				} else {
					id = R.string.El_proveedor_no_existia_se_ha_creado;
				}
				String message = getString(id);
				if(view != null)
					view.showError(title, message);
				refreshView();
			}

			@Override
			public void onFailure(Throwable t, ApiError error) {
				Timber.e(t);
				if(view != null) {
					// An IOException closes the form; other failures clear the counterpart so save
					// will ask for one.
					if (t instanceof IOException) {
						view.hideProgressDialog();
						view.showErrorAndClose(getString(R.string.error_inesperado));
					} else {
						String title = getString(R.string.Atencion);
						String message;
						if (invoice.getType() == Invoice.TYPES.Issued) {
							message = getString(R.string.El_cliente_no_se_ha_encontrado);
							invoice.setTarget(null);
						} else {
							message = getString(R.string.El_proveedor_no_se_ha_encontrado);
							invoice.setIssuer(null);
						}
						view.showError(title, message);
					}
				}
			}
		});
	}

	/**
	 * Returns null when no user is logged in; the company's own entity becomes the issuer for
	 * issued invoices or the target for received ones.
	 */
	private Invoice createNewInvoice() {
		if (!getApp().isLoggedIn()) {
			return null;
		}

		Invoice invoice = new Invoice();

		Company company = this.getCompany();
		ExtraInformation extraInformation = company.getExtraInformation();
		// Without extra information neither side nor type is set; save assigns the type from
		// invoiceType later.
		if (extraInformation != null) {
			Entity entity = extraInformation.getEntity();
			if (invoiceType == Invoice.TYPES.Issued) {
				invoice.setIssuer(entity);
				invoice.setType(Invoice.TYPES.Issued);
				invoice.setCashCriteria(company.isInCashCriteria());
			} else {
				invoice.setTarget(entity);
				invoice.setType(Invoice.TYPES.Received);
			}
		}

		String today = ApiErrorParser.formatDate(DateUtils.startOfDay(new Date()));
		invoice.setInvoiceDate(today);
		invoice.setCreationDate(today);

		// A fresh mutable list, so line edits start from an empty invoice.
		List<Line> lines = new ArrayList<>();
		invoice.setLines(lines);

		return invoice;
	}

	/**
	 * Copies lines, class, parties, notes, footer, cash criteria, operation type and rectified id
	 * from the negated clone into the new invoice, then refreshes; transientCopy makes that
	 * refresh show these values.
	 */
	public void applyRectifiedInvoice(Invoice savedInvoice) {
		this.transientCopy = true;
		this.invoice.setLines(savedInvoice.getLines());
		this.invoice.computeTotalValues(false);
		this.invoice.setInvoiceClass(savedInvoice.getInvoiceClass());
		this.invoice.setOriginalTargetEntityId(savedInvoice.getOriginalTargetEntityId());
		this.invoice.setTarget(savedInvoice.getTarget());
		this.invoice.setTargetEntityId(savedInvoice.getOriginalTargetEntityId());
		this.invoice.setIssuerEntityId(savedInvoice.getOriginalIssuerEntityId());
		// Retention comes from rectifiedInvoice, so it must be set before this call, as
		// createRectifyingInvoice does.
		this.invoice.setRetentionAmount(this.rectifiedInvoice.getRetentionAmount());
		this.invoice.setRetentionPercentage(this.rectifiedInvoice.getRetentionPercentage());
		this.invoice.setNotes(savedInvoice.getNotes());
		// Replaces the notes copied just above with the standard rectification text.
		this.setRectifyNotes(savedInvoice);
		this.invoice.setFooter(savedInvoice.getFooter());
		this.invoice.setCashCriteria(savedInvoice.isCashCriteria());
		this.invoice.setOperationType(savedInvoice.getOperationType());
		this.invoice.setRectifiesInvoiceId(savedInvoice.getRectifiesInvoiceId());


		// Shows the description only when operation types are already cached; loadOperationTypes
		// shows it otherwise.
		if (this.operationTypes != null) {
			for (OperationType operationType : this.operationTypes) {
				if (operationType.getOperation().equals(this.invoice.getOperationType())) {
					view.showOperationType(operationType.getTransaction());
				}
			}
		}
		// refreshTarget ends in refreshView, which clears transientCopy.
		this.refreshTarget();
	}

	/**
	 * The notes use a formatted resource string filled with the rectified invoice's number; the
	 * view must be attached.
	 */
	public void setRectifyNotes(Invoice rectifiedInvoice) {
		this.invoice.setNotes(String.format(getString(R.string.Accounting_rectify_invoice_notes), rectifiedInvoice.getNumber()));
		view.refreshNotesField();
	}

	/**
	 * Switches the labels between supplier and customer and shows the counterpart's organization,
	 * or null when none is set.
	 */
	private void refreshEntityOrganization() {
		if(view == null)
			return;
		if (invoiceType == Invoice.TYPES.Received) {
			view.showSupplierLabels();
		} else {
			view.showCustomerLabels();
		}

		Entity entity = getCurrentEntity();
		String organization = entity != null ? entity.getOrganization() : null;
		this.view.setClientName(organization);
	}

	/**
	 * Received invoices being edited with a stored VAT percentage use that value and return. Every
	 * other received case falls through to selectDefaultVatImputation.
	 */
	private void refreshComputablePercentageVAT() {
		if (view == null) {
			return;
		}

		if (invoiceType == Invoice.TYPES.Issued) {
			view.hideVatImputationSection();
		} else {
			view.showVatImputationSection();
			// New invoices always get the default selection.
			if (!mode.isCreate()) {
				Integer valueVAT = invoice.getComputablePercentageVAT();
				if (valueVAT != null) {
					view.selectVatImputation(valueVAT);
					return;
				}
			}

			view.selectDefaultVatImputation();
		}
	}

	/**
	 * Received invoices show 100 for new ones, else the stored value truncated to int, so 62.5
	 * shows 62.
	 */
	private void refreshComputablePercentage() {
		if (view == null) {
			return;
		}

		if (invoiceType == Invoice.TYPES.Issued) {
			view.hideImputationSection();
		} else {
			view.showImputationSection();
			int progress = (int) (mode.isCreate() ? 100 : invoice.getComputablePercentage());
			view.selectImputation(progress);
		}
	}

	private void refreshVatAndRetentionNames() {
		if (this.view == null) {
			return;
		}

		// The VAT and retention names come from the logged-in user's profile.
		MeUser user = this.getApp().getMeUser();
		String vatName = user.getVatName();
		String retentionName = user.getRetentionName();

		this.view.showVatName(vatName);
		this.view.setRetentionName(retentionName);
	}

	private void refreshDuaH7() {
		Company c = getCompany();
		// Only ever shows the field; hiding it is left to selectOperationType.
		if (view == null || invoice == null || invoiceType == null || invoiceType != Invoice.TYPES.Received || TextUtils.isEmpty(invoice.getOperationType()) || !TextUtils.equals(invoice.getOperationType(), AppConstants.ImportOrigin.importLabel) || c == null || c.getFiscalRegion() == null || !c.getFiscalRegion().isFiscalRegionEspaña()) {
			return;
		}

		this.view.setDuaH7Visible(true);
		this.view.showDuaH7(invoice.getDuaOrH7Number());
	}

	/**
	 * Shows the invoice's private notes; skipped without a view.
	 */
	private void refreshNotes() {
		String notes = this.invoice.getNotes();
		if(view != null)
			view.setPrivateNotes(notes);
	}

	/**
	 * A duplicate-expense code on a received invoice asks to confirm; otherwise the API message,
	 * then the throwable message, then a generic text is shown.
	 */
	private void showError(Throwable t, ApiError error) {
		if (error != null && error.getApiErrorCode() == ApiError.ApiErrorCode.API_ERROR_CODE_EXPENSE_INVOICE_DUPLICATE && invoiceType == Invoice.TYPES.Received) {
			this.showDuplicateDialog();
		} else {
			if (error != null && error.getErrorMessage() != null) {
				view.showAlert(error.getErrorMessage());
			} else if (t != null && t.getMessage() != null) {
				view.showAlert(t.getMessage());
			} else {
				view.showAlert(getString(R.string.error_inesperado));
			}
		}
	}

	/**
	 * Accepting sets allowDuplicate and runs save again, so every check repeats before the second
	 * request.
	 */
	private void showDuplicateDialog() {


		String title = getString(R.string.Atencion);
		String lines = getFormattedString(R.string.message_dialog_duplicate_factura_recibida, invoice.getPeriod());
		String ok = getString(R.string.Aceptar);
		String cancel = getString(R.string.Cancelar);
		view.showConfirmDialog(title, lines, ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(final DialogInterface dialog, final int which) {
				allowDuplicate = true;
				save();
			}
		}, cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(final DialogInterface dialog, final int which) {
				// Do nothing
			}
		});
	}

	/**
	 * Checks run in order and the first failing one stops the save: counterpart present, lines
	 * present, rectifying serie linked, VAT warning, then the DUA check for imports.
	 */
	public void save() {
		if (view == null) {
			return;
		}

		// Both sides must be set; one of them is the company's own entity, so the message names
		// only the missing customer or supplier.
		if (invoice.getIssuer() == null || invoice.getTarget() == null) {
			if (invoiceType == Invoice.TYPES.Received) {
				view.showMissingProviderError();
			} else {
				view.showMissingCustomerError();
			}
			return;
		}

		List<Line> lines = invoice.getLines();
		if (lines == null || lines.isEmpty()) {
			view.showEmptyLinesError();
			return;
		}

		// Copies and rectifications can carry lines whose product was deleted; such lines keep
		// only their free-text data.
		if (mode == PresentationMode.CREATE_BY_COPY || mode == PresentationMode.RECTIFY) {
			// Lines whose product no longer exists are detached from it
			for (Line line : lines) {
				if (line.getProductId() == null && (line.getProductName() != null || line.getProductSku() != null)) {
					line.setProductId(null);
					line.setProductName(null);
					line.setProductSku(null);
				}
			}
			invoice.setLines(lines);
		}

		// An issued invoice in a rectifying serie must point to the invoice it rectifies, or the
		// save is refused and the rectified-invoice field is flagged.
		if (invoiceType == Invoice.TYPES.Issued && selectedSerie != null && selectedSerie.isRectifying()
				&& (invoice.getRectifiesInvoiceId() == null || invoice.getRectifiesInvoiceId() <= 0)) {
			view.setRectifiedInvoiceError(true);
			view.showError(getString(R.string.Atencion), getString(R.string.Accounting_error_rectify_serie_with_no_rect_invoice));
			return;
		}

		// A non-rectifying serie drops any stale rectified link before sending.
		if (invoiceType == Invoice.TYPES.Issued && selectedSerie != null && !selectedSerie.isRectifying()) {
			invoice.setRectifiesInvoiceId(null);
		}

		// The placeholder "without serie" id is sent as null, meaning no numbering format.
		if (invoiceType == Invoice.TYPES.Issued && invoice.getNumberingFormatId() != null && invoice.getNumberingFormatId().longValue() == Serie.getWithoutSerie(getContext()).getId()) {
			invoice.setNumberingFormatId(null);
		}

		// Creates stamp today as creation date at save time, not at form opening.
		if (mode.isCreate()) {
			String today = ApiErrorParser.formatDate(DateUtils.startOfDay(new Date()));
			invoice.setCreationDate(today);
		}

		// The type is forced from invoiceType, since createNewInvoice leaves it unset when the
		// company has no extra information.
		if (invoiceType == Invoice.TYPES.Received) {
			invoice.setType(Invoice.TYPES.Received);
		} else {
			invoice.setType(Invoice.TYPES.Issued);
		}

		// If the warning dialog is shown, save stops here; its Continue button calls saveInvoice
		// directly.
		if (hasZeroVatWarning(lines)) {
			return;
		}

		// Received imports go through the DUA/H7 check, which saves or stops on its own.
		if (invoiceType == Invoice.TYPES.Received && isImportOperation()) {
			checkDuaBeforeSave(lines);
			return;
		}

		saveInvoice();
	}

	/**
	 * Issued invoices show the footer section; received ones hide it.
	 */
	private void refreshFooter() {
		if (view == null) {
			return;
		}

		if (invoiceType == Invoice.TYPES.Issued) {
			view.showFooterSection();
			// A plain new invoice keeps whatever the section already shows; copies, note- and
			// estimate-based invoices and transient copies show the stored footer.
			boolean isExpand = mode.isCreate() && mode != PresentationMode.CREATE_BY_COPY && mode != PresentationMode.CREATE_FROM_DELIVERY_NOTES && mode != PresentationMode.CREATE_FROM_ESTIMATE && !transientCopy;
			if (isExpand) {
				return;
			}

			String targetValue = this.invoice.getFooter();
			if (targetValue != null) {
				view.setFooterContent(targetValue);
			}
		} else {
			view.hideFooterSection();
		}
	}

	/**
	 * Shows the raw operation code; loadOperationTypes and selectOperationType show the
	 * transaction text instead.
	 */
	private void refreshOperationType() {
		if(view == null)
			return;
		view.showOperationType(invoice.getOperationType());
	}

	/**
	 * Warns once when any line has lost its product but still has a name or SKU, then redraws the
	 * lines and totals in every case.
	 */
	private void refreshDeletedProductWarning() {
		if (this.view == null) {
			return;
		}
		boolean showError = false;
		List<Line> lines = invoice.getLines();
		if (lines != null) {
			for (Line line : lines) {
				if (line.getProductId() == null && (line.getProductName() != null || line.getProductSku() != null)) {
					showError = true;
					break;
				}
			}
		}

		if (showError && this.view != null) {
			view.showError(getString(R.string.Atencion), getString(R.string.invoice_warning_deleted_products));
		}
		updateLinesView(lines, null);
	}

	/**
	 * New invoices always show today; edited ones show the stored invoice, operation and, when
	 * present, expiration dates.
	 */
	private void refreshDates() {
		if (this.view == null) {
			return;
		}

		if (this.mode.isCreate()) {
			Date startDate = DateUtils.startOfDay(new Date());
			String apiData = this.getApp().formatDisplayDate(startDate);
			view.showInvoiceDate(apiData);
		} else {
			Date startDate = ApiErrorParser.parseDate(invoice.getInvoiceDate());
			String apiData = this.getApp().formatDisplayDate(startDate);
			view.showInvoiceDate(apiData);
			Date operationDate = invoice.getOperationDate();
			apiData = this.getApp().formatDisplayDate(operationDate);
			view.showOperationDate(apiData);
			String serverDate = invoice.getExpirationDate();
			if (serverDate != null) {
				Date expirationDate = ApiErrorParser.parseDate(serverDate);
				apiData = this.getApp().formatDisplayDate(expirationDate);

				view.showExpirationDate(apiData);
			}
		}
	}

	/**
	 * The number button exists only for issued invoices, and a stored number is shown only for
	 * edits and transient copies, as new invoices get theirs from fetchInvoiceNumber.
	 */
	private void refreshNumber() {
		if (this.view == null) {
			return;
		}

		if(invoiceType == Invoice.TYPES.Issued) {
			view.showGetInvoiceNumberButton();
		} else {
			view.hideGetInvoiceNumberButton();
		}

		if (!this.mode.isCreate() || transientCopy) {
			String number = this.invoice.getNumber();
			view.showInvoiceNumber(number);
		}
	}

	/**
	 * The company must be set; for every mode except CREATE_NEW, unless it is a transient copy,
	 * the invoice's retention is matched by exact double equality, so 15.0 picks a type of 15
	 * while no match or CREATE_NEW shows no type.
	 */
	private void refreshRetention() {
		Company company = this.getCompany();
		ExtraInformation extraInformation = company.getExtraInformation();
		if (extraInformation != null && extraInformation.getRetentionTypes() != null) {
			List<RetentionType> retentionTypes = company.getExtraInformation().getRetentionTypes();

			RetentionType selectedType = null;
			if (this.mode == PresentationMode.EDIT || this.mode == PresentationMode.CREATE_BY_COPY || this.mode == PresentationMode.RECTIFY || this.mode == PresentationMode.CREATE_FROM_ESTIMATE || this.mode == PresentationMode.CREATE_FROM_DELIVERY_NOTES  || transientCopy) {
				double retentionPercentage = invoice.getRetentionPercentage();

				for (RetentionType retentionType : retentionTypes) {
					if (retentionType.getPercent().doubleValue() == retentionPercentage) {
						selectedType = retentionType;
						break;
					}
				}
			}

			if (view != null)
				view.setRetention(selectedType);
		}
	}

	/**
	 * Dialog handler that saves without further checks.
	 */
	private void onContinueSave(final DialogInterface dialog, final int which) {
		saveInvoice();
	}

	/**
	 * Shows the lines with the user's VAT name and currency symbol, falling back to "I.V.A." and
	 * "€", or the empty state; totals are recomputed in both cases.
	 */
	private void updateLinesView(List<Line> data, List<ApiErrorExtraErrors> extraErrors) {
		if (view == null) {
			return;
		}

		if (data != null && !data.isEmpty()) {
			view.showConcepts();
			MeUser user = this.getMeUser();
			String vatName = user.getVatName();
			String currencySymbol = user.getCurrencySymbol();

			if (vatName == null) vatName = "I.V.A.";
			if (currencySymbol == null) currencySymbol = "€";
			view.showLines(data, vatName, currencySymbol, extraErrors);
		} else {
			this.view.showNoConcepts();
		}

		refreshTotals();
	}

	/**
	 * Recomputes the invoice totals with the flag false before reading them, so the shown values
	 * always match the current lines and retention.
	 */
	private void refreshTotals() {
		boolean computeAmountWithoutRetention = false;
		this.invoice.computeTotalValues(computeAmountWithoutRetention);
		double totalTaxableAmount = this.invoice.getTotalTaxableAmount();
		double totalVatAmount = this.invoice.getTotalVatAmount();
		double totalEquivalenceSurchargeAmount = this.invoice.getTotalReAmount();
		double retentionAmount = this.invoice.getRetentionAmount();
		double totalAmount = this.invoice.getTotalAmount();

		if (view != null)
			view.showTotals(totalTaxableAmount, totalVatAmount, totalEquivalenceSurchargeAmount, retentionAmount, totalAmount);
	}

	/**
	 * The list screen receives the invoice kind as 1 for issued and 2 for received; a null type
	 * sends the broadcast without it.
	 */
	private void broadcastListUpdate() {
		Intent update = new Intent("INTENT_UPDATE_TOP_LIST");
		if (invoiceType != null) {
			update.putExtra("INTENT_UPDATE_TYPE_INVOICE", invoiceType == Invoice.TYPES.Issued ? 1 : 2);
		}
		this.getApp().sendBroadcast(update);
	}

	/**
	 * Redraws the lines with the server's per-line errors attached.
	 */
	private void showExtraErrors(List<ApiErrorExtraErrors> extraErrors) {
		this.updateLinesView(invoice.getLines(), extraErrors);
	}

	/**
	 * Creates or updates according to mode, sending the allowDuplicate flag; on success the form
	 * reports, hands back the saved invoice and closes.
	 */
	private void saveInvoice() {
		if(view != null)
			view.showProgressDialog();
		ApiCallbacks.Callback<Invoice> callback = new ApiCallbacks.Callback<Invoice>() {
			@Override
			public void onSuccess(Invoice entity) {
				Timber.d("Invoice inserted successfully");
				if(view != null) {
					view.hideProgressDialog();
					if (mode.isCreate()) {
						view.showCreatedSuccess();
						broadcastListUpdate();

					} else
						view.showEditedSuccess();

					view.deliverSavedInvoice(entity);
					view.finish();
					// Opens the saved invoice only after the form is finished.
					if (showAfterInsert) {
						view.openInvoiceDetail(entity);
					}
				}
			}

			@Override
			public void onFailure(Throwable t, ApiError error) {
				Timber.e(t, "Error inserting invoice");
				if(view != null) {
					view.hideProgressDialog();
					showError(t, error);
				}
				// Per-line errors are redrawn even after the alert, so the user sees which lines
				// failed.
				if (error != null && error.getExtra() != null && error.getExtra().getExtraErrors() != null && error.getExtra().getExtraErrors().size() > 0) {
					showExtraErrors(error.getExtra().getExtraErrors());
				}
			}
		};

		if (mode.isCreate()) {
			InvoiceService.createInvoice(invoice.getPeriod(), invoice, callback, allowDuplicate);
		} else {
			InvoiceService.updateInvoice(invoice.getPeriod(), invoice, callback, allowDuplicate);
		}
	}

	/**
	 * Precedence: the period spinner when it is visible, then the toolbar year and quarter when the
	 * year field is visible, then the application value.
	 * Without a view, the invoice's own period is used when non-empty.
	 */
	private String getPeriodForRequest() {
		if(view != null) {
			if (view.isPeriodSpinnerVisible()) {
				return view.getSelectedPeriod();
			}
			if (view.isToolbarYearVisible()) {
				return view.getToolbarPeriod();
			}

			return JalnonixApplication.getInstance().getCurrentPeriod();

		} else if (invoice != null && !TextUtils.isEmpty(invoice.getPeriod())) {
			return invoice.getPeriod();
		} else {
			return JalnonixApplication.getInstance().getCurrentPeriod();
		}
	}

	/**
	 * Reduces amount by discount percent; for example 200 with 10 gives 200 * 0.9 = 180.
	 */
	private Double applyDiscount(double amount, double discount) {
		return amount * ((100 - discount) / 100);
	}

	/**
	 * Takes value percent of the discounted price; for example value 21, price 100, discount 10
	 * gives 90 * 0.21 = 18.9.
	 */
	private Double computeDiscountedAmount(double value, double price, double discount) {
		return applyDiscount(price, discount) * (value / 100);
	}

	/**
	 * A footer is copied only from a single note, since several notes may carry different footers.
	 */
	private void copyFooterFromNotes() {
		if (this.sourceDeliveryNotes != null && sourceDeliveryNotes.length == 1 && invoice != null) {
			this.invoice.setFooter(this.sourceDeliveryNotes[0].getFooter());
		}
	}

	/**
	 * Any line with a non-zero VAT percentage requires a DUA/H7 value: the save stops, the
	 * advanced options are opened when view.isAdvancedOptionsCollapsed(), and an error is shown. A
	 * DUA with no VAT-bearing line asks for confirmation. Every other case saves directly.
	 */
	private void checkDuaBeforeSave(List<Line> lines) {
		if(view == null)
			return;
		String dua = view.getDuaH7();
		boolean hasPositiveVat = false;
		// Stops at the first line with a non-zero VAT percentage, so VAT [0, 21, 0] is found at
		// the second line.
		for(Line l : lines){
			hasPositiveVat = l.getVatPercentage() != 0;
			if(hasPositiveVat)
				break;
		}
		if(hasPositiveVat && TextUtils.isEmpty(dua)){
			if(view.isAdvancedOptionsCollapsed())
				view.onOpcionesAvanzadasTitleClick();
			view.setDuaH7Error(getString(R.string.error_dua_h7_obligatorio));
		}
		else if(!hasPositiveVat && !TextUtils.isEmpty(dua)){

			String title = getString(R.string.Atencion);
			String message = getString(R.string.message_dialog_advice_dua_h7);
			String ok = getString(R.string.Continuar);
			String cancel = getString(R.string.Corregir);
			// Continue saves; Correct has no listener and leaves the form open.
			view.showConfirmDialog(title, message, ok, (dialog, which) -> onContinueSave(dialog, which), cancel, null);
		}
		else
			saveInvoice();
	}

	/**
	 * True only when the operation code equals the import label.
	 */
	private boolean isImportOperation(){
		return invoice != null && !TextUtils.isEmpty(invoice.getOperationType()) && TextUtils.equals(invoice.getOperationType(), AppConstants.ImportOrigin.importLabel);
	}

	private void onConfirmSave(final DialogInterface dialog, final int which) {
		saveInvoice();
	}

	/**
	 * Spanish companies outside the Canary Islands and Ceuta-Melilla get a confirmation when a
	 * national operation has any 0% VAT line; true means save must stop.
	 */
	private boolean hasZeroVatWarning(List<Line> lines){

		Company company = getApp().getCurrentCompany();


		if(view != null && company != null && company.getFiscalRegion().isFiscalRegionEspaña() && !company.getFiscalRegion().isCanarias() && !company.getFiscalRegion().isCeutaMelilla() && !TextUtils.isEmpty(invoice.getOperationType()) && TextUtils.equals(invoice.getOperationType(), AppConstants.ImportOrigin.nationalLabel) && hasZeroVatLine(lines)) {
			String title = getString(R.string.Atencion);
			String message = getString(R.string.message_operation_nacional_some_iva_0);
			String ok = getString(R.string.Continuar);
			String cancel = getString(R.string.Corregir);

			view.showConfirmDialog(title, message, ok, (dialog, which) -> onConfirmSave(dialog, which), cancel, null);
			return true;
		}


		return false;
	}

	/**
	 * True when any line has a VAT percentage of exactly 0.
	 */
	private boolean hasZeroVatLine(List<Line> lines){
		for (Line l : lines) {
			if (l.getVatPercentage() == 0) {
				return true;
			}

		}
		return false;
	}

	/**
	 * Stores the discount-dialog flag under its own key; a null bundle is ignored.
	 */
	public void saveLinesDiscountFlag(Bundle outState) {
		if (outState != null) {
			outState.putBoolean(linesDiscountKey, showingLinesDiscount);
		}
	}

	/**
	 * When the dialog was showing, it is offered again for the current counterpart.
	 */
	public void restoreLinesDiscountFlag(Bundle savedInstanceState) {
		if (savedInstanceState == null) {
			return;
		}

		if (savedInstanceState.containsKey(linesDiscountKey)) {
			showingLinesDiscount = savedInstanceState.getBoolean(linesDiscountKey);
			if (showingLinesDiscount) {
				applyEntityDiscount(getCurrentEntity());
			}
		}
	}

	public double getDiscountPercentage() {
		return discountPercentage;
	}

	public void setShowingLinesDiscount(boolean showing) {
		showingLinesDiscount = showing;
	}

	/**
	 * Reads the keys written by saveInstanceState after the base state; showingLinesDiscount has
	 * its own pair of methods.
	 */
	@Override
	public void restoreInitialized(Bundle savedState) {
		super.restoreInitialized(savedState);

		this.mode = (PresentationMode) savedState.getSerializable("EditInvoiceController#PresentationMode");
		this.showAfterInsert = savedState.getBoolean("EditInvoiceController#ShowAfterInsert", false);
		this.editingLineIndex = savedState.getInt("EditInvoiceController#EditingLineIndex", -1);
		this.invoice = (Invoice) savedState.getSerializable("EditInvoiceController#Invoice");
		this.invoiceType = (Invoice.TYPES) savedState.getSerializable("EditInvoiceController#InvoiceType");
		this.discountPercentage = savedState.getDouble("EditInvoiceController#DiscountPercentage", 0);
		this.sourceInvoice = (Invoice) savedState.getSerializable("EditInvoiceController#SourceInvoice");
		this.sourceDeliveryNotes = (DeliveryNote[]) savedState.getSerializable("EditInvoiceController#SourceDeliveryNotes");
		this.sourceEstimate = (Estimate) savedState.getSerializable("EditInvoiceController#SourceEstimate");
		this.operationTypes = (OperationType[]) savedState.getSerializable("EditInvoiceController#OperationTypes");
		this.accountGroups = (AccountGroup[]) savedState.getSerializable("EditInvoiceController#AccountGroups");
		this.stockControlConfiguration = (StockControlConfiguration) savedState.getSerializable("EditInvoiceController#StockControlConfiguration"	);
	}

	/**
	 * Each key is the counterpart of one read in restoreInitialized, so a renamed key must change
	 * in both.
	 */
	@Override
	public Bundle saveInstanceState() {
		Bundle savedState = super.saveInstanceState();

		savedState.putSerializable("EditInvoiceController#PresentationMode", this.mode);
		savedState.putBoolean("EditInvoiceController#ShowAfterInsert", this.showAfterInsert);
		savedState.putInt("EditInvoiceController#EditingLineIndex", this.editingLineIndex);
		savedState.putSerializable("EditInvoiceController#Invoice", this.invoice);
		savedState.putSerializable("EditInvoiceController#InvoiceType", this.invoiceType);
		savedState.putDouble("EditInvoiceController#DiscountPercentage", this.discountPercentage);
		savedState.putSerializable("EditInvoiceController#SourceInvoice", this.sourceInvoice);
		savedState.putSerializable("EditInvoiceController#SourceDeliveryNotes", this.sourceDeliveryNotes);
		savedState.putSerializable("EditInvoiceController#SourceEstimate", this.sourceEstimate);
		savedState.putSerializable("EditInvoiceController#OperationTypes", this.operationTypes);
		savedState.putSerializable("EditInvoiceController#AccountGroups", this.accountGroups);
		savedState.putSerializable("EditInvoiceController#StockControlConfiguration", this.stockControlConfiguration);

		return savedState;
	}

	/**
	 * The three checks make mode and invoiceType required before the first resume, and an invoice
	 * required in EDIT.
	 */
	@Override
	protected void onSessionResume() {
		if (this.mode == null) {
			throw new IllegalStateException("EditInvoiceController.init has been called without setting its mode");
		}
		if (this.invoiceType == null) {
			throw new IllegalStateException("EditInvoiceController.init has been called without setting its Create/Receive mode");
		}
		if (!this.mode.isCreate() && this.invoice == null) {
			throw new IllegalStateException("EditInvoiceController.mode has been set to EDIT without setting an Invoice");
		}

		// After the first resume only the fields are redrawn; the mode-specific init runs once.
		if (isInitialized()) {
			this.refreshView();
		} else {
			switch (this.mode) {
				case RECTIFY:
				case CREATE_BY_COPY:
					initCopy();
					break;

				case CREATE_NEW:
					initCreateNew();
					break;

				// An edited invoice already exists, so it only adopts its counterpart's discount
				// and redraws.
				case EDIT:
					refreshTarget();
					break;

				case CREATE_FROM_DELIVERY_NOTES:
					initFromDeliveryNotes();
					break;

				case CREATE_FROM_ESTIMATE:
					initFromEstimate();
					break;
			}
		}
		// Series and the rectified invoice matter only for issued invoices; received ones hide the
		// rectified field.
		if (this.invoiceType == Invoice.TYPES.Issued) {
			this.loadSeries();
			if (!this.alreadyLoaded) {
				this.loadRectifiedInvoice();
			} else {
				hideProgress();
			}
		} else {
			view.setRectifiedInvoiceVisible(false);
		}
		this.loadStockControl();
		// Marked initialized even though the requests above are still running.
		super.setInitialized();
	}

	/**
	 * Redraws every section when a view is attached; transientCopy is cleared afterwards in any
	 * case, so it affects only one refresh.
	 */
	public void refreshView() {
		if(view != null) {
			this.refreshNumber();
			this.refreshDates();
			this.loadAccountGroups();
			this.refreshEntityOrganization();
			this.refreshRetention();
			this.refreshNotes();
			this.refreshComputablePercentage();
			this.refreshFooter();
			this.refreshComputablePercentageVAT();
			this.refreshDeletedProductWarning();
			this.refreshVatAndRetentionNames();
			this.refreshOperationType();
			this.refreshDuaH7();
			this.refreshTotals();
		}
		this.transientCopy = false;
	}

	public Estimate getSourceEstimate() {
		return this.sourceEstimate;
	}

	public DeliveryNote[] getSourceDeliveryNotes() {
		return this.sourceDeliveryNotes;
	}

	public Invoice getInvoice() {
		return this.invoice;
	}

	public Invoice.TYPES getInvoiceType() {
		return this.invoiceType;
	}


	/**
	 * Only received invoices take the user's choice; issued ones follow the company setting in
	 * loadOperationTypes.
	 */
	public void setCashCriteria(boolean cashCriteria) {
		if (invoiceType == Invoice.TYPES.Received) {
			this.invoice.setCashCriteria(cashCriteria);
		}
	}

	public void setDiscountPercentage(Double discount){
		discountPercentage = discount;
	}
	/**
	 * When creating, the picker depends on the invoice type. When editing, the existing
	 * counterpart is opened in the entity editor instead.
	 */
	public void pickEntity() {
		if(view == null)
			return;
		if(mode.isCreate()){
			if(this.invoiceType == Invoice.TYPES.Received)
			{
				view.showSupplierPicker();
			}
			else {
				view.showCustomerPicker();
			}
		}
		else{
			Entity entity = invoiceType == Invoice.TYPES.Received ? invoice.getIssuer() : invoice.getTarget();
			view.openEntityEditor(entity);
		}
	}

	/**
	 * An empty list shows the no-footers error. Otherwise a placeholder footer with id 0 and an
	 * empty description is put first in the list.
	 */
	public void loadFooters() {
		this.view.showProgressDialog();

		InvoiceFooterService.fetchInvoiceFooters(new ApiCallbacks.Callback<List<InvoiceFooter>>() {
			@Override
			public void onSuccess(List<InvoiceFooter> entity) {
				view.hideProgressDialog();
				if (entity.isEmpty()) {
					view.showNoFootersError();
				} else {
					InvoiceFooter footer = new InvoiceFooter();
					footer.setId(0);
					footer.setTitle(getString(R.string.Selecciona_un_pie_de_factura_disponible));
					footer.setDescription("");
					entity.add(0, footer);
					view.showFooterPicker(entity);
				}
			}

			@Override
			public void onFailure(Throwable t, ApiError error) {
				view.hideProgressDialog();
			}
		});
	}

	/**
	 * Stores a clone, so form edits do not touch the caller's object; null is ignored.
	 */
	public void setInvoice(Invoice invoice) {
		if (invoice != null) {
			this.invoice = invoice.clone();
		}
	}

	public StockControlConfiguration getStockControlConfiguration() {
		return stockControlConfiguration;
	}

	/**
	 * Builds a new issued invoice from a clone of the estimate, with its issuer, lines, notes,
	 * footer, retention and totals, the current quarter as period and today as dates, and links
	 * the estimate id; the target is resolved later by initFromEstimate.
	 */
	public void setSourceEstimate(final Estimate estimate) {
		if (estimate != null) {
			Estimate estimateCopy = estimate.clone();
			this.sourceEstimate = estimateCopy;
			Invoice invoice = new Invoice();
			invoice.setIssuer(estimateCopy.getIssuer());
			invoice.setPeriod(FiscalQuarter.getCurrentQuarterLabel());
			invoice.setRetentionPercentage(estimateCopy.getRetentionPercentage());
			invoice.setType(Invoice.TYPES.Issued);
			invoice.setEntityString(estimateCopy.getEntityString());
			invoice.setFooter(estimateCopy.getFooter());
			invoice.setLines(estimateCopy.getLines());
			invoice.setNotes(estimateCopy.getNotes());
			invoice.setRetentionPercentage(estimateCopy.getRetentionPercentage());
			estimateCopy.computeTotalValues(false);
			invoice.setTotalAmount(estimateCopy.getTotalAmount());
			invoice.setTotalReAmount(estimateCopy.getTotalReAmount());
			String today = ApiErrorParser.formatDate(DateUtils.startOfDay(new Date()));
			invoice.setInvoiceDate(today);
			invoice.setCreationDate(today);
			invoice.setRelatedEstimatesId(estimateCopy.getId());
			// Forces the mode and replaces any current invoice.
			this.mode = PresentationMode.CREATE_FROM_ESTIMATE;
			this.invoice = invoice;
			// The estimate's customer discount becomes the offered line discount.
			if (estimate.getTarget() != null) {
				this.setDiscountPercentage(estimate.getTarget().getDiscountPercentage());
			}

		}
	}

	/**
	 * See alreadyLoaded.
	 */
	public void setAlreadyLoaded(boolean alreadyLoaded) {
		this.alreadyLoaded = alreadyLoaded;
	}

	/**
	 * Shows the company's retention types with its retention name; the company must have extra
	 * information.
	 */
	public void showRetentionTypes() {
		ExtraInformation extraInformation = getCompany().getExtraInformation();
		List<RetentionType> retentionTypes = extraInformation.getRetentionTypes();
		view.showProgressDialog();
		if (!mode.isCreate()) {
			double retentionPercentage = invoice.getRetentionPercentage();
			Iterator<RetentionType> iterator = retentionTypes.iterator();
			while (iterator.hasNext() && iterator.next().getPercent().doubleValue() != retentionPercentage) {
			}
		}
		String retentionName = extraInformation.getRetentionName();
		view.hideProgressDialog();
		view.showRetentionPicker(retentionTypes, retentionName);
	}

	/**
	 * An index at or beyond the size leaves the list unchanged but still redraws it; a negative
	 * index throws.
	 */
	public void updateLine(Line line, int index) {
		List<Line> lineList = new ArrayList<>(this.invoice.getLines());
		if (index < lineList.size()) {
			lineList.remove(index);
			lineList.add(index, line);
		}
		this.invoice.setLines(lineList);
		this.updateLinesView(lineList, null);
	}

	/**
	 * Null means no retention and stores 0.0; totals are recomputed at once.
	 */
	public void setRetentionType(RetentionType type) {
		this.invoice.setRetentionPercentage(type == null ? 0.0 : type.getPercent().doubleValue());
		view.setRetention(type);
		refreshTotals();
	}

	/**
	 * Sets the same discount on every line and recomputes its VAT and RE amounts from the
	 * discounted unit taxable amount, rounded to 2 decimals; for example unit 50, discount 10 and
	 * VAT 21 give 45 * 0.21 = 9.45.
	 */
	public void applyLinesDiscount(double discount) {
		// Clears the flag first, so a saved state will not offer the dialog again.
		setShowingLinesDiscount(false);
		for (Line line : invoice.getLines()) {
			line.setDiscountPercentage(discount);
			line.setReAmount(DialogUtils.roundValue(computeDiscountedAmount(line.getRePercentage(), line.getUnitTaxableAmount(), discount), 2));
			line.setVatAmount(DialogUtils.roundValue(computeDiscountedAmount(line.getVatPercentage(), line.getUnitTaxableAmount(), discount), 2));
		}
		updateLinesView(invoice.getLines(), null);
	}
}
