/*
 * Drives a form for creating, editing or duplicating an estimate: it holds one working Estimate,
 * changes its date, customer, lines, retention, series and footer as the user picks them, pushes
 * each value to the attached EstimateFormView, and finally sends it to EstimateService to be
 * created or updated. The mode and duplicate flags must be set before onSessionResume, which
 * builds a blank estimate in create mode, resets number, id and date when duplicating, starts
 * loading the series and, when an original customer id exists, fetches that customer. A failed
 * fetch falls back to a search by tax id and then to creating the customer, and each successful
 * path ends in refreshHeader, which calls fillView, then showLines, then showTotals. Line edits
 * copy the list, change the copy and set it back. Every asynchronous callback checks view again,
 * because it may have been detached before the response arrives.
 */
package com.jalnonix.core.presenters;

import android.os.Bundle;
import android.text.TextUtils;

import com.jalnonix.core.api.models.ApiError;
import com.jalnonix.core.api.models.ApiErrorExtraErrors;
import com.jalnonix.core.api.models.configuration.Serie;
import com.jalnonix.core.api.models.entity.Entity;
import com.jalnonix.core.api.models.estimate.Estimate;
import com.jalnonix.core.api.models.invoices.Line;
import com.jalnonix.core.api.models.invoices.footer.InvoiceFooter;
import com.jalnonix.core.api.models.user.Company;
import com.jalnonix.core.api.models.user.ExtraInformation;
import com.jalnonix.core.api.models.user.MeUser;
import com.jalnonix.core.api.models.user.RetentionType;
import com.jalnonix.core.data.base.EstimateFormView;
import com.jalnonix.core.data.base.InvoiceFormView2;
import com.jalnonix.core.dates.ApiErrorParser;
import com.jalnonix.core.dialogs.DialogUtils;
import com.jalnonix.core.service.ApiCallbacks;
import com.jalnonix.core.service.EntityService;
import com.jalnonix.core.service.EstimateService;
import com.jalnonix.core.service.InvoiceFooterService;
import com.jalnonix.core.service.SerieService;
import com.jalnonix.core.ui.fragments.datepicker.DatePickerFragment;
import com.jalnonix.core.util.DateUtils;
import com.v2msoft.jalnonix.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Represents panels based operations for creating or editing an Estimate
 */
public class EditEstimateController extends BaseProgressPresenter<EstimateFormView> {

    /**
     * The only two values onSessionResume accepts for mode; any other value makes it throw.
     */
    private static final int MODE_CREATE = 1;
    private static final int MODE_EDIT = 2;

    /**
     * Set through setMode before onSessionResume; it decides whether save creates or updates and
     * whether the series is chosen by id or by company default.
     */
    private int mode;
    /**
     * Bundle key shared by saveState and restoreState for the showingLinesDiscount flag.
     */
    private final String keyShowingLinesDiscount = "KEY_IS_SHOWING_LINES_DISCOUNT";
    /**
     * The customer's discount percentage, 0 when there is no customer; updateLineDiscount offers
     * it to the lines through confirmDiscountRefreshPrompt.
     */
    private Double lineDiscount = 0D;
    /**
     * Working estimate that every method reads and changes; setEstimate stores the result of
     * clone() rather than the caller's object.
     */
    private volatile Estimate estimate;
    private boolean showingLinesDiscount;
    private boolean duplicate;
    /**
     * Makes the deleted-product warning in fillView appear at most once per controller, even
     * though fillView runs after every header refresh.
     */
    private boolean warnedDeletedProducts = false;
    /**
     * Last series passed to setSerie; loadSerieName sends it to fetchNextEstimateNumber, so it is
     * null until setSerie runs.
     */
    private Serie serie = null;
    /**
     * Whole series list from the last successful loadSeries, used again to find the default series
     * when duplicating.
     */
    List<Serie> series = null;

    /**
     * Finds the company retention type whose percent equals the estimate's retention percentage by
     * Double.equals, for example 15.0 against a type of 15.0; returns null when the company or its
     * extra information is missing, when no percentage is set, or when nothing matches.
     */
    private RetentionType findRetentionType() {
        Company company = getCompany();
        if (company == null || company.getExtraInformation() == null) {
            return null;
        }
        List<RetentionType> retentionTypes = company.getExtraInformation().getRetentionTypes();
        Double retentionPercentage = estimate.getRetentionPercentage();
        if (retentionPercentage != null) {
            for (RetentionType retentionType : retentionTypes) {
                if (retentionType.getPercent().equals(retentionPercentage)) {
                    return retentionType;
                }
            }
        }
        return null;
    }

    /**
     * Builds a blank estimate dated today at the start of the day, with both estimate and creation
     * date set, and an empty mutable line list so addLine and showTotals have a list to work with.
     */
    private Estimate createEmptyEstimate() {
        Estimate result = new Estimate();
        String date = ApiErrorParser.formatDate(DateUtils.startOfDay(new Date()));
        result.setPresupuestoDate(date);
        result.setCreationDate(date);
        result.setLines(new ArrayList<Line>());
        return result;
    }

    /**
     * Reduces an amount by a percentage: 200 with 10 gives 200 * 0.9 = 180; a percentage of 100
     * gives 0.
     */
    private Double applyDiscount(double amount, double percentage) {
        return amount * ((100 - percentage) / 100D);
    }

    /**
     * Tax on the discounted unit amount: with a unit amount of 100, a discount of 10 and a tax of
     * 21, the result is 90 * 0.21 = 18.9, left unrounded for the caller to round.
     */
    private Double computeLineTax(double taxPercentage, double unitTaxableAmount, double discount) {
        double amountWithoutDiscount = applyDiscount(unitTaxableAmount, discount);
        double taxAmount = amountWithoutDiscount * (taxPercentage / 100);
        return taxAmount;
    }

    /**
     * Guards save: a null estimate blocks it silently, and an empty estimate date blocks it and
     * shows both a generic form error and a hint to enter a value.
     */
    private boolean isDateMissing() {
        if (estimate == null) {
            return true;
        } else if (TextUtils.isEmpty(estimate.getPresupuestoDate())) {
            if (view != null) {
                view.showErrorMessage(getString(R.string.error_generic_form));
                view.showHint(getString(R.string.Debes_introducir_un_valor));
            }

            return true;
        }

        return false;
    }

    /**
     * Fetches all series, keeps them in the series field and asks the view to show them with one
     * entry selected; progress stays visible until the response arrives.
     */
    private void loadSeries() {
        if (view != null) {
            view.showProgress();
        }
        SerieService.getAllSeries(new ApiCallbacks.Callback<List<Serie>>() {
            @Override
            public void onSuccess(List<Serie> result) {
                series = result;
                if (view != null) {
                    view.hideProgress();
                }
                if (result != null && view != null) {
                    Serie selectedSerie;
                    // An edited estimate, or one that already carries a numbering format id,
                    // selects that series by id; otherwise the company's default series of any
                    // type is used, and both branches fall back to the "without serie" entry when
                    // nothing is found.
                    if (mode == MODE_EDIT || estimate.getNumberingFormatId() > 0) {
                        selectedSerie = Serie.searchSerieByIdInCollection(result, estimate.getNumberingFormatId());
                        if (selectedSerie == null) {
                            selectedSerie = Serie.getWithoutSerie(getContext());
                        }
                    } else {
                        selectedSerie = Serie.searchDefaultSerieInCollection(result, Serie.SerieTypes.Any);
                        if (selectedSerie == null) {
                            selectedSerie = Serie.getWithoutSerie(getContext());
                        }
                    }

                    // if we are duplicating an estimate with an inactive serie, change to default active serie
                    if (duplicate && (selectedSerie == null || !selectedSerie.isActive())) {
                        // A duplicate must not keep an inactive series, so it moves to the default
                        // one and warns the user; if there is no default, the selection passed on
                        // here is null.
                        selectedSerie = Serie.searchDefaultSerieInCollection(series, Serie.SerieTypes.Any);
                        view.showError(getString(R.string.Atencion), getString(R.string.Accounting_error_disabled_serie));
                    }

                    view.setSeries(result, selectedSerie);
                }
            }

            // On failure the series field keeps its previous value and only an error is shown.
            @Override
            public void onFailure(Throwable exception, ApiError apiError) {
                if (view != null) {
                    view.hideProgress();
                    view.showError(getString(R.string.Atencion), getString(R.string.Accounting_error_loading_series));
                }
            }
        });
    }

    /**
     * Redraws the current lines together with the server's per-field extra errors, so the view can
     * mark the lines they refer to.
     */
    private void showExtraErrors(List<ApiErrorExtraErrors> extraErrors) {
        showLines(estimate.getLines(), extraErrors);
    }

    /**
     * Saves the estimate's current customer as a new customer entity; on success the saved entity
     * replaces the target, the user is told it was created and the header is redrawn.
     */
    private void createCustomer(Entity target) {
        if (target == null) {
            if (view != null) {
                view.hideProgress();
                view.showMessage(getString(R.string.error_No_se_ha_podido_descargar_correctamente_la_información_Vuelva_a_interntarlo_en_unos_minitos));
                return;
            }
        }

        // The entity type is forced to Customer so the new entity is stored as a customer.
        target.setEntityType(com.jalnonix.core.api.models.entity.Entity.TYPE.Customer);
        EntityService.saveEntity(target, new ApiCallbacks.Callback<Entity>() {
            @Override
            public void onSuccess(Entity result) {
                estimate.setTarget(result);
                String error = getString(R.string.Atencion);
                String message = getString(R.string.El_cliente_no_existia_se_ha_creado);
                if (view != null) {
                    view.showError(error, message);
                }
                refreshHeader();
            }

            @Override
            public void onFailure(Throwable exception, ApiError apiError) {
                timber.log.Timber.e(exception);
                if (view != null) {
                    // A network failure leaves the target as it was and only asks the user to
                    // retry later; any other failure clears the target and redraws the header with
                    // no customer.
                    if (exception instanceof IOException) {
                        view.hideProgress();
                        view.showMessage(getString(R.string.error_No_se_ha_podido_descargar_correctamente_la_información_Vuelva_a_interntarlo_en_unos_minitos));
                    } else {
                        String error = getString(R.string.Atencion);
                        String message = getString(R.string.El_cliente_no_se_ha_encontrado);
                        estimate.setTarget(null);
                        view.showError(error, message);
                        refreshHeader();
                    }
                }
            }
        });
    }

    /**
     * A null or empty list shows the empty state and skips the totals; otherwise the lines are
     * drawn with the user's VAT name and currency symbol, or with "I.V.A." and "€" when the user
     * has none, and the totals are recomputed.
     */
    private void showLines(List<Line> lines, List<ApiErrorExtraErrors> extraErrors) {
        if (view == null) {
            return;
        }

        if (lines == null || lines.isEmpty()) {
            view.showNoConcepts();
        } else {
            view.showConcepts();

            MeUser me = getMeUser();
            String vatName = me.getVatName();
            String currency = me.getCurrencySymbol();

            vatName = vatName == null ? "I.V.A." : vatName;
            currency = currency == null ? "€" : currency;

            view.showLines(lines, vatName, currency, extraErrors);
            showTotals();
        }
    }

    /**
     * Redraws the form header with the retention and VAT names, then refills every field through
     * fillView.
     */
    private void refreshHeader() {
        if (view == null) {
            return;
        }
        MeUser me = getMeUser();
        // show retention name
        String retName = getMeUser().getRetentionName();
        view.setRetentionName(retName);
        // fill vat name
        String vatName = me.getVatName();
        view.setVatName(vatName);
        // In create mode the client field is first set to a selection prompt; fillView then
        // replaces it with the customer's organization when a target is already set.
        if (mode == MODE_CREATE) {
            view.setClientName(getString(R.string.Selecciona_un_cliente));
        }
        fillView();
    }

    /**
     * Takes the customer's discount, or 0 when there is no customer, and asks the view to confirm
     * applying it only when it is non-zero, there are lines, and at least one line still has a
     * zero discount.
     */
    private void updateLineDiscount(Entity target) {
        if (view == null) {
            return;
        }

        lineDiscount = target != null ? target.getDiscountPercentage() : 0;

        // For example, a discount of 5 with lines at 0 and 10 percent prompts, while lines that
        // are all at 10 percent do not.
        if (lineDiscount != 0D && estimate.getLines().size() > 0) {
            boolean discountAvailable = false;
            for (Line line : estimate.getLines()) {
                if (line.getDiscountPercentage() == 0D) {
                    discountAvailable = true;
                }
            }
            if (discountAvailable) {
                view.confirmDiscountRefreshPrompt(lineDiscount);
            }
        }
    }

    /**
     * Picks the message to show in this order: the API error message, then the exception message,
     * then a generic unexpected-error text.
     */
    private void showError(Throwable cause, ApiError apiError) {
        if (apiError != null && apiError.getErrorMessage() != null) {
            view.showErrorMessage(apiError.getErrorMessage());
        } else if (cause != null && cause.getMessage() != null) {
            view.showErrorMessage(cause.getMessage());
        } else {
            view.showErrorMessage(getString(R.string.error_inesperado));
        }
    }

    /**
     * Recomputes the estimate totals with computeTotalValues(false) before reading them, so the
     * figures shown always match the current lines; nothing happens when the lines are null.
     */
    private void showTotals() {
        if (estimate.getLines() != null) {
            this.estimate.computeTotalValues(false);
            double taxableAmount = this.estimate.getTotalTaxableAmount();
            double vatAmount = this.estimate.getTotalVatAmount();
            double reAmount = this.estimate.getTotalReAmount();
            double retentionAmount = this.estimate.getRetentionAmount();
            double totalAmount = this.estimate.getTotalAmount();
            if (view != null) {
                view.showTotals(taxableAmount, vatAmount, reAmount, retentionAmount, totalAmount);
            }
        }
    }

    ///////////////////////
    // PUBLIC OPERATIONS //
    ///////////////////////

    /**
     * add new lines
     */
    public void addLine(Line line) {
        // Appends to a copy and sets it back; showLines gets null extra errors, so marks from an
        // earlier failed save are cleared.
        List<Line> theLines = new ArrayList<Line>(estimate.getLines());
        theLines.add(line);
        estimate.setLines(theLines);

        showLines(theLines, null);
    }

    /**
     * remove one lines
     */
    public void removeLine(int index) {
        // The index must be inside the list, or ArrayList.remove throws IndexOutOfBoundsException
        // before the estimate is changed.
        List<Line> theLines = new ArrayList<Line>(estimate.getLines());
        theLines.remove(index);
        estimate.setLines(theLines);

        showLines(theLines, null);
    }

    /**
     * replace a line
     */
    public void replaceLine(Line line, int index) {
        List<Line> theLines = new ArrayList<Line>(estimate.getLines());
        // Removing and then inserting at the same index keeps the replaced line in its position.
        theLines.remove(index);
        theLines.add(index, line);
        estimate.setLines(theLines);

        showLines(theLines, null);
    }

    ////////////
    // GETTER //
    ////////////

    public Estimate getEstimate() {
        return estimate;
    }

    public Double getLineDiscount() {
        return lineDiscount;
    }

    /**
     * Returns true if the controller's estimate needs a number from the server
     */
    public boolean needsNumber() {
        // True when an edited estimate has no numbering format (null or 0), or when a duplicate
        // has not yet received a number; a plain new estimate returns false.
        if (mode == MODE_EDIT && (estimate.getNumberingFormatId() == null || estimate.getNumberingFormatId() == 0)) {
            return true;
        } else {
            return duplicate && estimate.getNumber() == null;
        }
    }

    /////////////
    // METHODS //
    /////////////

    /**
     * Loads the target entity associated to this presupuesto.
     */
    protected void loadTarget() {
        // Fetches the customer by the original target id and, only if the returned id matches,
        // makes it the target and takes over its discount; the header is redrawn either way.
        view.showProgress();
        EntityService.fetchEntity(estimate.getOriginalTargetEntityID(), new ApiCallbacks.Callback<Entity>() {
            @Override
            public void onSuccess(Entity result) {
                if (result.getId() == estimate.getOriginalTargetEntityID()) {
                    estimate.setTarget(result);
                    estimate.getTarget().setDiscountPercentage(result.getDiscountPercentage());
                    setLineDiscount(result.getDiscountPercentage());
                    if (view != null) {
                        view.hideProgress();
                    }
                }
                refreshHeader();
            }

            @Override
            public void onFailure(Throwable exception, ApiError apiError) {
                if (view != null) {
                    view.hideProgress();
                }
                // A failed fetch falls back to searching customers by the current target's tax id.
                loadCustomer();
            }
        });
    }

    /**
     * Remove expiration date
     */
    public void clearExpirationDate() {
        if (view == null) {
            return;
        }

        // Clears the stored expiration date and empties the due-date field in the view.
        estimate.setExpirationDate(null);
        view.showDueDate("");
    }

    /**
     * Sets the target (customer) of this estimate.
     */
    public void setTarget(Entity target) {
        // Sets the customer, its id as the original target id (0 for none), the client name (empty
        // for none), and then may offer that customer's discount to the lines.
        if (view == null) {
            return;
        }

        estimate.setTarget(target);
        estimate.setOriginalTargetEntityID(target == null ? 0 : target.getId());
        view.setClientName(target != null ? target.getOrganization() : "");
        updateLineDiscount(target);
    }

    public void showFooterDialog() {
        if (view == null) {
            return;
        }
        // The text chosen in the footer editor is saved through InvoiceFooterService, and the view
        // then shows the title and description returned by the server; the estimate itself is not
        // changed here, because save receives the footer text as an argument.
        view.openFooterEditor(new InvoiceFormView2.Callback() {
            @Override
            public void onDismiss() {
                if (view != null) {
                    view.hideDialog();
                }
            }

            @Override
            public void onSelected(final String footerCode, final String footerText) {
                timber.log.Timber.d("Creating estimate footer with title [%s] and content [%s]", footerCode, footerText);
                InvoiceFooter footer = new InvoiceFooter();
                footer.setTitle(footerCode);
                footer.setDescription(footerText);

                if (view != null) {
                    view.showProgress();
                    InvoiceFooterService.updateInvoiceFooter(footer, new ApiCallbacks.Callback<InvoiceFooter>() {
                        @Override
                        public void onSuccess(InvoiceFooter result) {
                            timber.log.Timber.d("Estimate footer created successfully");
                            if (view != null) {
                                view.hideProgress();
                                view.setFooterTitle(result.getTitle());
                                view.setFooterContent(result.getDescription());
                                view.hideDialog();
                            }
                        }

                        @Override
                        public void onFailure(Throwable exception, ApiError apiError) {
                            timber.log.Timber.e(exception, "Error creating Estimate footer");
                            if (view != null) {
                                view.hideProgress();
                                view.hideDialog();
                                view.showErrorMessage(exception.getMessage());
                            }
                        }
                    });
                }
            }
        });
    }

    public void pickPresupuestoDate() {
        if (view == null) {
            return;
        }

        view.openDatePicker(new DatePickerFragment.DateSelectedListener() {
            @Override
            public void onDateSelected(Date date) {
                // Normalised to the start of the day so the stored API date carries no time part.
                date = DateUtils.startOfDay(date);
                String dateParam = ApiErrorParser.formatDate(date);
                estimate.setPresupuestoDate(dateParam);
                String dateFormatted = getApp().formatDisplayDate(date);
                if (view != null) {
                    view.setDate(dateFormatted);
                }
            }
        });
    }

    /**
     * Sets the estimate date to today at the start of the day; onSessionResume calls it for
     * duplicates.
     */
    public void setDefaultDate() {
        Date today = DateUtils.startOfDay(new Date());
        String dateParam = ApiErrorParser.formatDate(today);
        estimate.setPresupuestoDate(dateParam);
        String dateFormatted = getApp().formatDisplayDate(today);
        if (view != null) {
            view.setDate(dateFormatted);
        }
    }

    public void applyFooter(InvoiceFooter footer) {
        // Only the description is stored on the estimate; the title is only shown in the view.
        String footerText = footer.getDescription();
        estimate.setFooter(footerText);
        if (view != null) {
            view.setFooterTitle(footer.getTitle());
            view.setFooterContent(footerText);
        }
    }

    public void pickExpirationDate() {
        if (view == null) {
            return;
        }

        view.openDatePicker(new DatePickerFragment.DateSelectedListener() {
            @Override
            public void onDateSelected(Date date) {
                date = DateUtils.startOfDay(date);
                String dueDate = ApiErrorParser.formatDate(date);
                estimate.setExpirationDate(dueDate);
                String dateFormatted = getApp().formatDisplayDate(date);
                if (view != null) {
                    view.showDueDate(dateFormatted);
                }
            }
        });
    }

    /**
     * Asks the server for the next estimate number of the series chosen in setSerie and puts it in
     * the number field; on failure the exception message is shown.
     */
    public void loadSerieName() {
        if (view == null) {
            return;
        }
        view.showProgress();
        EstimateService.fetchNextEstimateNumber(serie, new ApiCallbacks.Callback<String>() {
            @Override
            public void onSuccess(String result) {
                if (view != null) {
                    view.hideProgress();
                    view.setEstimateNumber(result);
                }
            }

            @Override
            public void onFailure(Throwable exception, ApiError apiError) {
                if (view != null) {
                    view.hideProgress();
                    view.showError(getString(R.string.Atencion), exception.getMessage());
                }
            }
        });
    }

    public void restoreState(Bundle params) {
        if (params == null) {
            return;
        }
        // The assignment inside the condition restores the flag only when the key is present, and
        // the discount prompt is offered again only when the restored flag is true.
        if (params.containsKey(keyShowingLinesDiscount) && (showingLinesDiscount = params.getBoolean(keyShowingLinesDiscount))) {
            Entity target = estimate != null ? estimate.getTarget() : null;
            updateLineDiscount(target);
        }
    }

    public void showRetentions() {
        if (view == null) {
            return;
        }
        // Expects a company with extra information here; the picker receives its retention types
        // and retention name.
        ExtraInformation info = getCompany().getExtraInformation();
        List<RetentionType> retentions = info.getRetentionTypes();
        String retentionSiglas = info.getRetentionName();
        view.showRetentionPicker(retentions, retentionSiglas);
    }

    public void setRetention(RetentionType retention) {
        if (view == null) {
            return;
        }

        // Choosing no retention stores a percentage of 0, and the totals are recomputed at once so
        // the retention amount follows.
        estimate.setRetentionPercentage(retention == null ? Double.valueOf(0D) : retention.getPercent());
        view.setRetentionText(retention);
        showTotals();
    }

    /**
     * Runs in this order: date check, copy of the form fields, check that at least one line
     * exists, clearing of deleted products on duplicates, mapping of the "without serie" id to
     * null, then create or update.
     */
    public void save(String number, String footer, String notes) {
        if (isDateMissing()) {
            return;
        }

        this.estimate.setNumber(number);
        this.estimate.setFooter(footer);
        this.estimate.setNotes(notes);

        List<Line> lines = this.estimate.getLines();

        if (lines == null || lines.size() == 0) {
            view.showNeedsOneConceptError();
            return;
        }

        if (duplicate) {
            for (Line line : lines) {
                // On a duplicate, lines with no product id but with a name or SKU, which fillView
                // treats as deleted products, lose that name and SKU; lines with a product id, or
                // with neither field, are left as they are.
                if (line.getProductId() != null || (line.getProductName() == null && line.getProductSku() == null)) {
                    continue;
                }
                line.setProductId(null);
                line.setProductName(null);
                line.setProductSku(null);
            }
            estimate.setLines(lines);
        }

        // Progress is shown only after every check has passed, so an early return never leaves the
        // spinner visible.
        view.showProgress();

        ApiCallbacks.Callback<Estimate> callback = new ApiCallbacks.Callback<Estimate>() {
            @Override
            public void onSuccess(Estimate result) {
                timber.log.Timber.d("Estimate inserted successfully");
                if (view == null) {
                    return;
                }
                view.hideProgress();
                // A duplicate counts as a creation for the success message, matching the create
                // call made below.
                if (mode == MODE_CREATE || duplicate) {
                    view.showCreatedSuccess();
                } else {
                    view.showEditedSuccess();
                }
                view.onEstimateSaved(result);
                view.finish();
            }

            @Override
            public void onFailure(Throwable exception, ApiError apiError) {
                timber.log.Timber.e(exception, "Error inserting estimate");
                if (view != null) {
                    view.hideProgress();
                    showError(exception, apiError);
                }
                // Server extra errors redraw the lines with marks; showLines returns by itself
                // when the view is gone.
                if (apiError != null && apiError.getExtra() != null && apiError.getExtra().getExtraErrors() != null && apiError.getExtra().getExtraErrors().size() > 0) {
                    showExtraErrors(apiError.getExtra().getExtraErrors());
                }
            }
        };

        // The "without serie" entry is only a local placeholder, so its id is replaced by null and
        // the server receives no numbering format.
        if (estimate.getNumberingFormatId() != null && estimate.getNumberingFormatId().longValue() == Serie.getWithoutSerie(getContext()).getId()) {
            estimate.setNumberingFormatId(null);
        }

        // A duplicate is always created, even from edit mode; onSessionResume has already reset
        // its id to 0.
        if (mode == MODE_CREATE || duplicate) {
            EstimateService.createEstimate(estimate, callback);
        } else {
            EstimateService.updateEstimate(estimate, callback);
        }
    }

    /**
     * Only the line-discount flag is saved; the estimate itself is not written to the Bundle.
     */
    public void saveState(Bundle params) {
        if (params != null) {
            params.putBoolean(keyShowingLinesDiscount, showingLinesDiscount);
        }
    }

    public void viewTarget() {
        if (view == null) {
            return;
        }
        // The entity picker opens when creating, duplicating or when there is no customer yet;
        // only an edited estimate with a customer opens that customer's editor.
        if (mode == MODE_CREATE || duplicate || estimate.getTarget() == null) {
            view.openEntityPicker();
        } else {
            // we are in EDIT mode, so we show the customer
            Entity target = estimate.getTarget();
            view.openClientEditor(target);
        }
    }

    public void loadFooters() {
        if (view == null) {
            return;
        }
        view.showProgress();
        // Loads the footers and, when there are any, inserts a placeholder with id 0, a prompt
        // title and an empty description at the top of the same list before showing the picker.
        InvoiceFooterService.fetchInvoiceFooters(new ApiCallbacks.Callback<List<InvoiceFooter>>() {
            @Override
            public void onSuccess(List<InvoiceFooter> result) {
                if (view != null) {
                    view.hideProgress();

                    if (result.isEmpty()) {
                        view.showNoFooters();
                    } else {
                        InvoiceFooter firstFooter = new InvoiceFooter();
                        firstFooter.setId(0);
                        firstFooter.setTitle(getString(R.string.Selecciona_un_pie_de_albaran_disponible));
                        firstFooter.setDescription("");
                        result.add(0, firstFooter);
                        view.showFooterPicker(result);
                    }
                }
            }

            @Override
            public void onFailure(Throwable exception, ApiError apiError) {
                if (view != null) {
                    view.hideProgress();
                    view.showUnexpectedError();
                }
            }
        });
    }

    /**
     * Pushes every estimate field into the view; a null number leaves the number field as it is,
     * so a number already fetched by loadSerieName is kept.
     */
    public void fillView() {
        if (estimate == null || view == null) {
            return;
        }
        // number
        String number = estimate.getNumber();

        if (number != null) {
            view.setEstimateNumber(number);
        }

        // date
        Date realDate = ApiErrorParser.parseDate(estimate.getPresupuestoDate());
        String nameDate = getApp().formatDisplayDate(realDate);
        view.setDate(nameDate);

        // entity name
        Entity customer = estimate.getTarget();

        if (customer != null) {
            String nameClient = customer.getOrganization();
            view.setClientName(nameClient);
        }

        // retention
        RetentionType retentionType = findRetentionType();
        view.setRetentionText(retentionType);

        // expiration date
        String dueDate = estimate.getExpirationDate();
        if (dueDate != null) {
            realDate = ApiErrorParser.parseDate(dueDate);
            nameDate = getApp().formatDisplayDate(realDate);
            view.showDueDate(nameDate);
        }

        //footer
        String footer = estimate.getFooter();
        view.setFooterContent(footer);

        String notes = estimate.getNotes();
        view.setNotes(notes);
        // lines
        List<Line> lines = estimate.getLines();

        // check if any line has a deleted product

        boolean hasDeletedProduct = false;
        // A line counts as having a deleted product when it has no product id but still carries a
        // product name or SKU.
        if(lines!=null) {
            for(Line line: lines) {
                if(line.getProductId() == null && (line.getProductName() != null || line.getProductSku() != null)) {
                    hasDeletedProduct = true;
                    break;
                }
            }
        }

        if(hasDeletedProduct && view != null) {
            if(!warnedDeletedProducts) {
                warnedDeletedProducts = true;
                view.showError(getString(R.string.Atencion),getString(R.string.invoice_warning_deleted_products));
            }
        }
        // Ends by drawing the lines, which also recomputes the totals.
        showLines(lines, null);
    }

    public void setDuplicate(boolean duplicate) {
        this.duplicate = duplicate;
    }

    /**
     * A null estimate is ignored and the previous one is kept; otherwise the clone becomes the
     * working estimate and the customer's discount is taken over.
     */
    public void setEstimate(Estimate estimate) {
        if (estimate != null) {
            this.estimate = estimate.clone();
            if (estimate.getTarget() != null) {
                setLineDiscount(estimate.getTarget().getDiscountPercentage());
            }
        }
    }

    public void setShowingLinesDiscount(boolean showingLinesDiscount) {
        this.showingLinesDiscount = showingLinesDiscount;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setSerie(Serie serie) {
        this.serie = serie;
        // A series with a positive id stores that id; a null series or a non-positive id stores
        // the "without serie" id, which save later turns into null.
        estimate.setNumberingFormatId(serie != null && serie.getId() > 0 ? serie.getId() : Serie.getWithoutSerie(getContext()).getId());
        if (view != null) {
            view.showSerie(serie);
        }
        // we want to fetch the estimate number associated to this serie if we are:
        // - Creating a new estimate
        // - Duplicating an estimate (with or without number)
        if (mode == MODE_EDIT && !duplicate) {
            return;
        }
        loadSerieName();
    }

    public void setLineDiscount(Double lineDiscount) {
        this.lineDiscount = lineDiscount;
    }

    /**
     * Called when the view is attached: validates the mode, prepares the estimate
     * and loads its series and target.
     */
    @Override
    protected void onSessionResume() {
        // These checks run before the view check, so a wrong setup throws even when no view is
        // attached.
        if (this.mode == MODE_EDIT && this.estimate == null) {
            throw new IllegalStateException("EditEstimateController cannot have mode=MODE_EDIT and an Estimate that is null!");
        }

        if (this.mode != MODE_EDIT && this.mode != MODE_CREATE) {
            throw new IllegalStateException("EditEstimateController.mode has been set to an unkwown mode. Must be set to MODE_EDIT or MODE_CREATE");
        }

        if (this.mode == MODE_CREATE && this.estimate == null) {
            this.estimate = createEmptyEstimate();
        }

        // Without a view nothing is loaded; the blank estimate built above is still kept.
        if (view == null) {
            return;
        }
        loadSeries();

        // A duplicate gets no number, id 0 and today's date, so needsNumber becomes true and save
        // creates it as a new estimate.
        if (this.duplicate) {
            this.estimate.setNumber(null);
            this.estimate.setId(0L);
            this.setDefaultDate();
        }

        // Only an estimate that references a customer id fetches it; a new estimate keeps its
        // current target.
        if (this.estimate != null && this.estimate.getOriginalTargetEntityID() > 0) {
            this.loadTarget();
        }
    }

    /**
     * Searches customers by the target's tax id, or by an empty string when there is no target;
     * the first match becomes the target, while no match or a non-network failure tries to create
     * the current target as a customer.
     */
    protected void loadCustomer() {
        ApiCallbacks.Callback<List<Entity>> callback = new ApiCallbacks.Callback<List<Entity>>() {
            @Override
            public void onSuccess(List<Entity> result) {
                if (view != null) {
                    view.hideProgress();

                    if (result.size() == 0) {
                        EditEstimateController.this.createCustomer(estimate.getTarget());
                    } else {
                        EditEstimateController.this.estimate.setTarget(result.get(0));
                        EditEstimateController.this.refreshHeader();
                    }
                }
            }

            @Override
            public void onFailure(Throwable exception, ApiError apiError) {
                if (view != null) {
                    if (exception instanceof IOException) {
                        view.hideProgress();
                        timber.log.Timber.e(exception);
                        view.showMessage(getString(R.string.error_No_se_ha_podido_descargar_correctamente_la_información_Vuelva_a_interntarlo_en_unos_minitos));
                    } else {
                        createCustomer(estimate.getTarget());
                    }
                }
            }
        };
        String taxIdent = estimate.getTarget() != null ? estimate.getTarget().getNif() : "";
        EntityService.searchEntitiesBy(taxIdent, "customers", callback);
    }

    /**
     * Sets the given discount on every line and recomputes each line's RE and VAT from its unit
     * taxable amount, rounded to two decimals; for example, a unit of 50 at 21 percent VAT with a
     * 10 percent discount gives 45 * 0.21 = 9.45.
     */
    public void applyDiscountToLines(double discount) {
        // Clearing the flag keeps restoreState from offering the discount prompt again once it has
        // been applied.
        setShowingLinesDiscount(false);

        for (Line line : estimate.getLines()) {
            line.setDiscountPercentage(discount);

            // Refresh VAT and RE for the new discount applied
            double reAmount = computeLineTax(line.getRePercentage(),
                    line.getUnitTaxableAmount(), discount);
            line.setReAmount(DialogUtils.roundValue(reAmount, 2));

            double vatAmount = computeLineTax(line.getVatPercentage(),
                    line.getUnitTaxableAmount(), discount);
            line.setVatAmount(DialogUtils.roundValue(vatAmount, 2));
        }
        showLines(estimate.getLines(), null);
    }
}
