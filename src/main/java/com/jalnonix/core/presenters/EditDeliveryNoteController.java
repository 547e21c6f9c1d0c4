/*
 * This controller backs the delivery-note form. It holds one DeliveryNote that is being created,
 * edited, copied or built from an estimate, pushes its fields to the InvoiceFormView, and sends it
 * to DeliveryNoteService when saved. Callers first configure it with setMode, setCopying,
 * setContext and either setDeliveryNote or createFromEstimate. onSessionResume then checks that
 * setup, creates an empty note if needed, starts loading the series and the stock configuration,
 * resolves the customer and draws the header. Line edits and discounts redraw the lines, and
 * drawing the lines recomputes the totals. Every asynchronous callback works on the shared
 * deliveryNote field and rechecks view, because the view can be detached before the reply arrives.
 */
package com.jalnonix.core.presenters;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.jalnonix.core.api.models.ApiError;
import com.jalnonix.core.api.models.ApiErrorExtraErrors;
import com.jalnonix.core.api.models.configuration.Serie;
import com.jalnonix.core.api.models.configuration.StockControlConfiguration;
import com.jalnonix.core.api.models.deliverynote.DeliveryNote;
import com.jalnonix.core.api.models.entity.Entity;
import com.jalnonix.core.api.models.estimate.Estimate;
import com.jalnonix.core.api.models.invoices.Line;
import com.jalnonix.core.api.models.invoices.footer.InvoiceFooter;
import com.jalnonix.core.api.models.user.ExtraInformation;
import com.jalnonix.core.api.models.user.MeUser;
import com.jalnonix.core.api.models.user.RetentionType;
import com.jalnonix.core.service.ApiCallbacks.Callback;
import com.jalnonix.core.service.ConfigurationService;
import com.jalnonix.core.service.DeliveryNoteService;
import com.jalnonix.core.service.EntityService;
import com.jalnonix.core.service.InvoiceFooterService;
import com.jalnonix.core.service.ProductService;
import com.jalnonix.core.service.SerieService;
import com.jalnonix.core.data.ValidationException;
import com.jalnonix.core.dialogs.DialogUtils;
import com.jalnonix.core.data.base.InvoiceFormView;
import com.jalnonix.core.data.base.InvoiceFormView2;
import com.jalnonix.core.ui.fragments.datepicker.DatePickerFragment.DateSelectedListener;
import com.v2msoft.jalnonix.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static com.jalnonix.core.dates.ApiErrorParser.formatDate;
import static com.jalnonix.core.dates.ApiErrorParser.parseDate;
import static com.jalnonix.core.dialogs.DialogUtils.roundValue;
import static com.jalnonix.core.util.DateUtils.startOfDay;

/**
 * The view field and the helpers getString, getMeUser, getCompany, getApp and getContext are
 * inherited. Calls to view.goBack() open a blocking wait, as the comment in loadSerieNumber notes,
 * and each callback closes it with hideDialog().
 */
public class EditDeliveryNoteController extends BaseProgressPresenter<InvoiceFormView>{


    /**
     * Set through setContext. saveDeliveryNote passes it to DeliveryNote.Validate and
     * DialogUtils.showMessage, so it must be set before a save.
     */
    private Context context;



    /**
     * Estimate associated with delivery note
     */
    private Estimate estimate;
    /**
     * <p>
     * An identifier for the work this controller is doing. This can either be {@code 2} (edit)
     * or {@code 1} (create)
     * </p>
     */
    private int mode;

    /**
     * When true, onSessionResume clears the number and id, proceed opens the customer selector,
     * saving creates a new note instead of updating, and loadSeries replaces an inactive serie.
     */
    private boolean copying;


    /**
     * Written to the Bundle by saveState and read back by restoreState, so the per-line discount
     * prompt can reappear after the activity is recreated. applyLinesDiscount clears it.
     */
    private boolean showingLinesDiscount;
    /**
     * Bundle key for showingLinesDiscount, shared by saveState and restoreState.
     */
    private final String linesDiscountKey = "KEY_IS_SHOWING_LINES_DISCOUNT";

    /**
     * Customer discount. It starts at 0 and is replaced by setDiscountPercentage or
     * applyEntityDiscount whenever a customer is bound.
     */
    private Double discountPercentage = 0d;

    /**
     * The delivery note being managed by this controller
     */
    private DeliveryNote deliveryNote;

    /**
     * Whether the delivery note is created from an estimate
     */
    private boolean fromEstimate = false;

    /**
     * Default value fetched from server
     */
    private StockControlConfiguration stockControlConfiguration = null;

    /**
     * Available series for the authenticated user.
     */
    List<Serie> series = null;

    /**
     * Serie selected from the {@link #series} list to issue the current
     * delivery note.
     */
    private Serie serie = null;

    /**
     * Used by onSessionResume in create mode when no note or estimate was supplied. The date is
     * today at start of day in API format. The line list starts empty rather than null, so addLine
     * and refreshTotals can read it.
     */
    private DeliveryNote createEmptyDeliveryNote(){
        DeliveryNote newDeliveryNote = new DeliveryNote();
        newDeliveryNote.setDeliveryNoteDate(formatDate(startOfDay(new Date())));
        newDeliveryNote.setLines(new ArrayList<Line>());
        return  newDeliveryNote;
    }
    /**
     * Returns the amount left after a percentage discount. The discount is a double, so the
     * division is floating point. Example: base 200 with discount 10 gives 200 * 0.9 = 180.
     */
    private Double applyDiscount(double baseCost, double discount) {
        return baseCost * ((100 - discount) / 100);
    }
    /**
     * Applies the discount first and then the tax rate. Example: 21 percent on base 200 with
     * discount 10 gives 180 * 0.21 = 37.8.
     */
    private Double computeTaxAmount(double percentage, double baseCost, double discount) {
        double base = applyDiscount(baseCost, discount);
        return base * (percentage / 100);
    }
    /**
     * Checks if the delivery note date is missing.
     * <p>
     * Shows error message {@link InvoiceFormView#showRequiredValue(String)}) if
     * it is.
     * </p>
     *
     * @return {@code true} if there is no delivery note or its date is empty, {@code false} otherwise.
     */
    private boolean isDateMissing() {

        // With no note there is nothing to save, so a missing note counts as a missing date and
        // saveDeliveryNote stops here.
        if (deliveryNote == null) {
            return true;
        }


        String date = deliveryNote.getDeliveryNoteDate();
        if (TextUtils.isEmpty(date)) {
            // With the view detached, no message is shown, but the true result still stops the
            // save.
            if (view != null) {
                String message = getString(R.string.error_generic_form);
                view.showHtmlMessage(message);
                view.setDateError(getString(R.string.Debes_introducir_un_valor));
            }
            return true;
        }

        return false;
    }
    /**
     * Runs from onSessionResume. The wait opened here is closed in both callbacks.
     */
    private void loadSeries() {
        if (view != null) {
            view.goBack();
        }

        SerieService.getDefaultSeries(new Callback<List<Serie>>() {
            @Override
            public void onSuccess(List<Serie> series_result) {
                // Stored before the null checks, so the field keeps the latest server reply even
                // when the view is gone.
                series = series_result;
                if (view != null) {
                    view.hideDialog();
                }
                if (series == null || view == null) {
                    return;
                }

                Serie serieSelected;


                // Outside edit mode, a note with no numbering format (0 or less, as
                // createFromEstimate sets it) gets the default serie of any type. Otherwise the
                // note's own format id is looked up. Either branch falls back to the without-serie
                // entry when nothing matches.
                if ((mode != 2) && (deliveryNote.getNumberingFormatId() <= 0)) {
                    serieSelected = Serie.searchDefaultSerieInCollection(series, Serie.SerieTypes.Any);
                    if (serieSelected == null) {
                        serieSelected = Serie.getWithoutSerie(getContext());
                    }
                } else {
                    serieSelected = Serie.searchSerieByIdInCollection(series, deliveryNote.getNumberingFormatId());
                    if (serieSelected == null) {
                        serieSelected = Serie.getWithoutSerie(getContext());
                    }
                }

                // A copied note keeps its source's numbering format. If that serie is no longer
                // active, the default serie is chosen instead and the user is told why.
                if (copying && (serieSelected == null || !serieSelected.isActive())) {
                    serieSelected = Serie.searchDefaultSerieInCollection(series, Serie.SerieTypes.Any);

                    String msg_title = getString(R.string.Atencion);
                    String msg_text = getString(R.string.Accounting_error_disabled_serie);

                    view.showError(msg_title, msg_text);
                }
                // The view receives the full list together with the chosen entry.
                view.setSeries(series, serieSelected);
            }

            @Override
            public void onFailure(Throwable exception, ApiError apiError) {

                if (view != null) {
                    view.hideDialog();
                    String msg_title = getString(R.string.Atencion);
                    String msg_text = getString(R.string.Accounting_error_loading_series);
                    view.showError(msg_title, msg_text);
                }
            }
        });

    }
    /**
     * Redraws the note's current lines with the per-line errors returned by the server, so the
     * failing lines can be marked.
     */
    private void showExtraErrors(List<ApiErrorExtraErrors> extraErrors){
        showLines(deliveryNote.getLines(), extraErrors);
    }
    /**
     * Creates an customer from the data in this controller.
     */
    private void createCustomer(Entity customer) {
        // The entity is typed as a customer before being saved.
        customer.setEntityType(Entity.TYPE.Customer);
        Callback<Entity> callback = new Callback<Entity>() {
            @Override
            public void onSuccess(Entity entity) {
                // The saved entity returned by the server replaces the target, and the header is
                // drawn again with it.
                deliveryNote.setTarget(entity);
                String message = getString(R.string.El_cliente_no_existia_se_ha_creado);
                String title = getString(R.string.Atencion);
                if (view != null) {
                    view.showError(title, message);
                }
                showHeader();
            }

            @Override
            public void onFailure(Throwable exception, ApiError apiError) {
                timber.log.Timber.e(exception);
                if (view == null) {
                    return;
                }
                // A network failure only reports the network problem. Any other failure clears the
                // target, so a later saveDeliveryNote finds no customer and finishes the view.
                if (exception instanceof IOException) {
                    view.hideDialog();
                    view.showNetworkError();
                } else {
                    String title = getString(R.string.Atencion);
                    String message = getString(R.string.El_cliente_no_se_ha_encontrado);
                    deliveryNote.setTarget(null);
                    view.showError(title, message);
                }
            }
        };
        EntityService.saveEntity(customer, callback);
    }
    /**
     * Sets the lines of the delivery note.
     *
     * @param lines The new lines
     */
    private void showLines(List<Line> lines, List<ApiErrorExtraErrors> extraErrors) {
        if (view == null) {
            return;
        }

        // Null and empty lists are treated the same: the list is hidden and the totals are not
        // recomputed.
        if ((lines == null) || (lines.isEmpty())){
            view.hideConceptList();
        }
        else {
            view.showConceptList();

            MeUser user = getMeUser();
            String vatName = user.getVatName();
            String currencySymbol = user.getCurrencySymbol();

            // Fallback labels, used when the user profile has no VAT name or currency symbol.
            if (vatName == null) {
                vatName = "I.V.A.";
            }

            if (currencySymbol == null) {
                currencySymbol = "\u20ac";
            }

            view.showLines(lines, vatName, currencySymbol, extraErrors);
            // Every path that redraws a non-empty list also recomputes the totals, so add, remove,
            // replace and bulk discount all update them.
            refreshTotals();
        }
    }

    /**
     * Draws the retention and VAT labels first, then every field of the note through
     * showDeliveryNote.
     */
    private void showHeader() {
        if (view == null) {
            return;
        }
        MeUser user = getMeUser();
        String retentionName = getMeUser().getRetentionName();
        view.setRetentionName(retentionName);

        String vatName = user.getVatName();
        view.setVatName(vatName);

        showDeliveryNote(deliveryNote);

        // This runs after showDeliveryNote. In create mode without an estimate, the hint replaces
        // any client name that showDeliveryNote just set.
        boolean isCreating = mode == 1;
        if (isCreating && (estimate == null)) {
            String hint = getString(R.string.Selecciona_un_cliente);
            view.setClientName(hint);
        }
    }

    /**
     * Stores the discount of the customer and offers it to the view when some
     * line of the delivery note has no discount.
     *
     * @param customer Customer to extract discount
     */
    private void applyEntityDiscount(Entity customer){
        if(view == null)
            return;

        // The discount is stored even when no prompt follows, so getDiscountPercentage always
        // reflects the last bound customer.
        discountPercentage = customer.getDiscountPercentage();
        // The prompt is shown only when the customer has a nonzero discount and at least one line
        // has a zero discount. Example: a 5 percent customer with lines at 0 and 10 percent gets
        // the dialog offering 5.
        if((customer.getDiscountPercentage() != 0) && (deliveryNote.getLines().size() > 0) ) {
            boolean discountLines = false;
            for (Line line: deliveryNote.getLines()) {
                if(line.getDiscountPercentage() == 0)
                    discountLines = true;
            }
            if (discountLines)
                view.showDiscountDialog(customer.getDiscountPercentage());
        }

    }


    /**
     * Checks and updates all the delivery note totals.
     */
    private void refreshTotals() {
        // A null list means there is nothing to total, so the current figures on screen stay as
        // they are.
        if (deliveryNote.getLines() == null) {
            return;
        }

        boolean precision5 = false;
        // computeTotalValues fills the note's total fields, which are read back just below. The
        // flag is passed as false.
        deliveryNote.computeTotalValues(precision5);

        double baseCost = deliveryNote.getTotalTaxableAmount();
        double vatValue = deliveryNote.getTotalVatAmount();
        double reValue = deliveryNote.getTotalReAmount();
        double retention = deliveryNote.getRetentionAmount();
        double total = deliveryNote.getTotalAmount();

        if (view != null) {
            view.showTotals(baseCost, vatValue, reValue, retention, total);
        }
    }

    /**
     * Adds a new line to the delivery note.
     *
     * @param line The line to add
     */
    public void addLine(Line line) {
        // A copy of the current list is changed and then stored back with setLines, so the list
        // object held before the call is left unchanged.
        List<Line> lineList = new ArrayList<Line>(deliveryNote.getLines());
        lineList.add(line);

        deliveryNote.setLines(lineList);
        showLines(lineList, null);
    }
    /**
     * Removes one line, given it's index
     *
     * @param index The index of the line to remove
     */
    public void removeLine(int index) {
        List<Line> lineList = new ArrayList<Line>(deliveryNote.getLines());
        // An index outside 0..size-1 makes ArrayList.remove throw IndexOutOfBoundsException before
        // the note is touched.
        lineList.remove(index);

        deliveryNote.setLines(lineList);
        showLines(lineList, null);
    }
    /**
     * Replaces existing line, given it's index
     *
     * @param line The new line to add
     * @param index The index of the line to remove
     */
    public void replaceLine(Line line, int index){
        List<Line> lineList = new ArrayList<Line>(deliveryNote.getLines());
        // Removing and then inserting at the same index keeps the line's position. Example:
        // replacing index 1 in [A, B, C] with X gives [A, X, C].
        lineList.remove(index);
        lineList.add(index, line);

        deliveryNote.setLines(lineList);
        showLines(lineList, null);
    }
    /**
     * Gives access to the delivery note managed by this controller.
     */
    public DeliveryNote getDeliveryNote() {
        // Returns the controller's own instance, so changes made by the caller affect what gets
        // saved.
        return deliveryNote;
    }


    public StockControlConfiguration getStockControlConfiguration() {
        return stockControlConfiguration;
    }

    /**
     * @see #setDiscountPercentage(Double)
     */
    public Double getDiscountPercentage() {
        return discountPercentage;
    }
    /**
     * Checks whether if we are editing the current delivery note.
     *
     * @return {@code true} if the mode is edit, {@code false}
     * otherwise.
     */
    public boolean isEditMode() {
        // Mode 2 means edit and mode 1 means create, as checked in onSessionResume.
        return mode == 2;
    }
    /**
     * Checks if the numbering of the delivery note is missing.
     *
     * @return {@code true} if editing without a numbering format or copying
     * without a number, {@code false} otherwise.
     */
    public boolean isNumberingMissing() {
            // Editing requires a numbering format that is neither null nor 0. Copying requires a
            // number. A new note never counts as missing its numbering here.
            return (mode == 2 && (deliveryNote.getNumberingFormatId() == null || deliveryNote.getNumberingFormatId() == 0l))
                    || (copying && deliveryNote.getNumber() == null);
    }

    /**
     * Also started from onSessionResume, alongside loadSeries. Each of the two requests opens and
     * closes its own wait.
     */
    public void loadStockControlConfiguration() {
        if (view != null) {
            view.goBack();
        }

        Callback<StockControlConfiguration> callback = new Callback<StockControlConfiguration>() {

            @Override
            public void onSuccess(StockControlConfiguration result) {
                if (view != null) {
                    view.hideDialog();
                    // The add-concept button is enabled only once the configuration has arrived.
                    view.enableAddConceptButton();
                }
                // A null reply keeps the previously stored configuration.
                if (result != null) {
                    stockControlConfiguration = result;
                }
                //if we are converting from estimate, check if that estimate needs stock control
                if(fromEstimate && estimate != null){
                    // Used only for notes built from an estimate. It calls ProductService with the
                    // estimate's id and reads the Boolean reply.
                    Callback<Boolean> deleteProductCallback = new Callback<Boolean>() {
                        @Override
                        public void onSuccess(Boolean response) {
                            // The warning needs both a true reply and a configuration whose
                            // estimate stock control type is DeliveryNote.
                            if(response && stockControlConfiguration.getEstimateStockControlType() == StockControlConfiguration.AllEstimatesStockControlTypes.DeliveryNote) {
                                view.showError(getString(R.string.Atencion), getString(R.string.Catalogo_stock_already_controlled_estimate_to_delivery_note));
                            }
                        }

                        // Failures of this check are ignored, and the form stays usable.
                        @Override
                        public void onFailure(Throwable exception, ApiError apiError) {

                        }
                    };
                    ProductService.deleteProduct(estimate.getId(), deleteProductCallback);
                }
            }

            @Override
            public void onFailure(Throwable exception, ApiError apiError) {
                // On failure the configuration field keeps its earlier value, which may be null.
                if (view != null) {
                    view.hideDialog();
                }
                if (view != null) {
                    String msg_title = getString(R.string.Atencion);
                    String msg_text = getString(R.string.Catalogo_error_loading_config_stock_control);
                    view.showError(msg_title, msg_text);
                }
            }
        };

        ConfigurationService.fetchStockControlConfiguration(callback);
    }

    /**
     * Associates the customer, showing the hint and applying the
     * discounts.
     */
    public void setCustomer(Entity customer) {
        // While the view is detached, the customer is not stored at all.
        if (view == null) {
            return;
        }

        deliveryNote.setTarget(customer);
        String organization = customer.getOrganization();
        view.setClientName(organization);
        // Binding a customer can open the per-line discount dialog. See applyEntityDiscount.
        applyEntityDiscount(customer);
    }

    /**
     * Saves a new footer through InvoiceFooterService and shows its title and content. The note's
     * own footer field is not changed here; saveDeliveryNote takes it from its footer argument.
     */
    public void showFooterDialog() {
        if (view == null) {
            return;
        }
        InvoiceFormView2.Callback callback = new InvoiceFormView2.Callback() {
            @Override
            public void onDismiss() {
                if(view != null) {
                    view.closeFooterEditor();
                }
            }

            @Override
            public void onSelected(String title, String description) {
                timber.log.Timber.d("Creating delivery note footer with title [%s] and content [%s]", title, description);
                InvoiceFooter invoiceFooter = new InvoiceFooter();
                invoiceFooter.setTitle(title);
                invoiceFooter.setDescription(description);

                // The service call is made only while the view is attached. Otherwise the
                // selection is dropped.
                if (view != null) {
                    view.goBack();
                    InvoiceFooterService.updateInvoiceFooter(invoiceFooter, new Callback<InvoiceFooter>() {
                        @Override
                        public void onSuccess(InvoiceFooter result) {
                            timber.log.Timber.d("Delivery note footer created successfully");
                            if (view != null) {
                                view.hideDialog();
                                view.setFooter(result.getTitle());
                                view.setFooterContent(result.getDescription());
                                view.closeFooterEditor();
                            }
                        }

                        @Override
                        public void onFailure(Throwable throwable, ApiError e) {
                            timber.log.Timber.e(throwable, "Error creating Delivery note footer");
                            if (view != null) {
                                view.hideDialog();
                                view.closeFooterEditor();
                                view.showHtmlMessage(throwable.getMessage());
                            }
                        }
                    });
                }
            }
        };

        view.showFooterDialog(callback);
    }

    /**
     * Asks the user for the delivery note's date.
     * <p>
     * Shows date picker dialog ({@link InvoiceFormView#showDatePicker(DateSelectedListener)}) and stores the chosen date.
     * </p>
     */
    public void pickDate() {
        if (view == null) {
            return;
        }

        DateSelectedListener listener = new DateSelectedListener() {
            @Override
            public void onDateSelected(Date result) {
                // The date is cut to start of day, then kept in two forms: formatDate for the
                // model and formatDisplayDate for the screen.
                result = startOfDay(result);

                String delivery_date = formatDate(result);
                deliveryNote.setDeliveryNoteDate(delivery_date);

                String date = getApp().formatDisplayDate(result);

                if (view != null) {
                    view.setDate(date);
                }
            }
        };

        view.showDatePicker(listener);
    }

    /**
     * Sets the date of the delivery note to the current date.
     */
    public void setToday() {
        // Same two-format handling as pickDate, using the current date.
        Date date = new Date();
        date = startOfDay(date);

        String dateString;

        dateString = formatDate(date);
        deliveryNote.setDeliveryNoteDate(dateString);

        dateString = getApp().formatDisplayDate(date);

        if (view != null) {
            view.setDate(dateString);
        }
    }

    /**
     * The description becomes the note's footer text. The title is only displayed.
     */
    public void applyFooter(InvoiceFooter footer) {
        String content = footer.getDescription();
        deliveryNote.setFooter(content);

        if (view != null) {
            view.setFooter(footer.getTitle());
            view.setFooterContent(content);
        }
    }

    /**
     * Loads the next delivery note number in the series.
     */
    public void loadSerieNumber() {
        if (view == null) {
            return;
        }

        // Show blocking the progress dialog
        view.goBack();

        // Uses the serie last passed to setSerie. The fetched number is only shown; the note's
        // number is set from the number argument of saveDeliveryNote.
        DeliveryNoteService.fetchNextDeliveryNoteNumber(serie, new Callback<String>() {
            @Override
            public void onSuccess(String result) {
                if (view != null) {
                    view.hideDialog();
                    view.showDeliveryNoteNumber(result);
                }
            }

            @Override
            public void onFailure(Throwable throwable, ApiError e) {
                if (view != null) {
                    view.hideDialog();
                    String title = getString(R.string.Atencion);
                    view.showError(title, throwable.getMessage());
                }
            }
        });
    }

    /**
     * Restores the UI after it's been restored at the Activity level.
     *
     * @param savedInstanceState The saved instance state
     */
    public void restoreState(Bundle savedInstanceState) {
        // A null Bundle means the screen is new, so there is nothing to restore.
        if (savedInstanceState == null) {
            // First time creating the view
            return;
        }


        if (savedInstanceState.containsKey(linesDiscountKey)) {
            boolean restored = savedInstanceState.getBoolean(linesDiscountKey);
            showingLinesDiscount = restored;
            // If the discount dialog was open when the state was saved, applyEntityDiscount runs
            // again with the note's customer to reopen it.
            if (restored) {
                Entity customer = deliveryNote.getTarget();
                applyEntityDiscount(customer);
            }
        }
    }

    /**
     * Shows the company's retention types, using the company's retention name as the label. The
     * wait is opened and closed in the same call.
     */
    public void loadRetentions() {
        if (view == null) {
            return;
        }

        ExtraInformation rawExtraInfo = getCompany().getExtraInformation();
        List<RetentionType> retentionTypes = rawExtraInfo.getRetentionTypes();

        view.goBack();

        RetentionType selected = null;

        if (mode == 2) {

            double percentage = deliveryNote.getRetentionPercentage();
            for (RetentionType retention : retentionTypes) {
                double percent = retention.getPercent();
                if (percent == percentage) {
                    selected = retention;
                    break;
                }
            }

        }

        String retentionName = rawExtraInfo.getRetentionName();
        view.hideDialog();
        view.showRetentionPicker(retentionTypes, retentionName);
    }

    /**
     * Sets the retention to apply.
     *
     * @param type Feature that encapsulates the retention type
     *             selected. It may be {@code null} if the user selected the
     *             "None" option.
     */
    public void setRetention(RetentionType type) {
        if (view == null) {
            return;
        }

        // A null type is the None choice and becomes a 0.0 percent retention.
        Double percent = 0.0;
        if (type != null) {
            percent = type.getPercent();
        }

        deliveryNote.setRetentionPercentage(percent);
        view.setRetention(type);
        // Totals are recomputed so the retention amount follows the new percentage.
        refreshTotals();

    }

    /**
     * Checks run in this order: date, copying the form values into the note, model validation,
     * customer, lines. The note is sent only if all of them pass.
     */
    public void saveDeliveryNote(String number, String footer, String notes) {

        if (isDateMissing()) {
            return;
        }

        // The form values are written before Validate runs, so validation sees them. They stay on
        // the note even when a later check fails.
        deliveryNote.setNumber(number);
        deliveryNote.setFooter(footer);
        deliveryNote.setNotes(notes);

        try {
            // On a ValidationException, its message is shown in a dialog through context, and
            // nothing is sent.
            deliveryNote.Validate(context);
        } catch (ValidationException e) {
            String msg = e.getMessage();
            String title = getString(R.string.Atencion);
            DialogUtils.showMessage(title, msg, context);
            return;
        }

        Entity customer = deliveryNote.getTarget();
        boolean missingCustomer = (customer == null);
        // With no customer bound, the view is finished instead of saving.
        if (missingCustomer) {
            view.finishView();
            return;
        }

        List<Line> lineList = deliveryNote.getLines();
        boolean missingLines = (lineList == null) || (lineList.size() == 0);
        if (missingLines) {
            view.showConceptRequiredError();
            return;
        }

        // A line is treated as pointing at a deleted product when it has no product id but still
        // has a name or SKU. The same rule is used for the warning in showDeliveryNote. Clearing
        // the product fields lets the copy be saved without a reference to that product.
        if(copying) {
            // clear the product data of lines whose product no longer exists
            for (Line l : lineList) {
                if (l.getProductId() == null && (l.getProductName() != null || l.getProductSku() != null)) {
                    l.setProductId(null);
                    l.setProductName(null);
                    l.setProductSku(null);
                }
            }
            deliveryNote.setLines(lineList);
        }


        // Opens the wait that both callbacks close.
        view.goBack();
        Callback<DeliveryNote> callback = new Callback<DeliveryNote>() {
            @Override
            public void onSuccess(DeliveryNote result) {
                timber.log.Timber.d("Delivery note inserted successfully");
                if (view == null) {
                    return;
                }
                view.hideDialog();

                // Copies and new notes are reported as created. Edits are reported as edited.
                if(mode == 1 || copying)
                    view.showCreatedSuccess();
                else
                    view.showEditSuccess();

                // The saved note from the server is handed back before the screen closes.
                view.returnResult(result);
                view.finish();
            }

            @Override
            public void onFailure(Throwable throwable, ApiError apiError) {
                timber.log.Timber.e(throwable, "Error inserting delivery note");
                if (view != null) {
                    view.hideDialog();
                    view.showHtmlMessage(throwable.getMessage());
                }
                // The line list is redrawn with per-line errors only when the ApiError carries a
                // non-empty extra error list.
                if((apiError != null) && (apiError.getExtra() != null) && (apiError.getExtra().getExtraErrors() != null) &&
                        (apiError.getExtra().getExtraErrors().size() > 0) ){
                    showExtraErrors(apiError.getExtra().getExtraErrors());
                }
            }
        };
        // the numbering format may already be null after a failed attempt
        if(deliveryNote.getNumberingFormatId() != null
                && deliveryNote.getNumberingFormatId() == Serie.getWithoutSerie(getContext()).getId()) {
            // setSerie stores the without-serie id when no real serie is chosen. That id is sent
            // to the server as null.
            deliveryNote.setNumberingFormatId(null);
        }
        // Copies are created as new notes, even though their mode is edit.
        if ((mode == 1) || copying) {
            DeliveryNoteService.createDeliveryNote(deliveryNote, callback);
        } else {
            DeliveryNoteService.updateDeliveryNote(deliveryNote, callback);
        }
    }




    /**
     * Saves the current UI state.
     * @param savedInstanceState
     */
    public void saveState(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return;
        }

        // Only the discount-dialog flag goes into the Bundle. The note itself is not saved here.
        savedInstanceState.putBoolean(linesDiscountKey, showingLinesDiscount);


    }

    /**
     * Moves the flow forward: opens the customer picker when creating or
     * copying, otherwise binds the current customer.
     */
    public void proceed() {
        if (view == null) {
            return;
        }

        // Creating and copying need a fresh customer choice. Editing opens the bound customer in
        // the editor.
        boolean shouldChooseCustomer = (mode == 1) || copying;

        if (shouldChooseCustomer) {
            view.openEntitySelector();
            return;
        }

        Entity customer = deliveryNote.getTarget();
        view.openEntityEditor(customer);
    }

    /**
     * Loads the saved footers into a list. An empty result shows a dedicated error instead of the
     * list.
     */
    public void loadFooters() {
        if (view == null) {
            return;
        }
        view.goBack();
        Callback<List<InvoiceFooter>> callback;
        callback = new Callback<List<InvoiceFooter>>() {
            @Override
            public void onSuccess(List<InvoiceFooter> result) {

                if (view != null) {
                    view.hideDialog();
                    if (result.isEmpty()) {
                        view.showNoFootersError();
                    } else {
                        // A first entry with id 0 and an empty description is inserted at position
                        // 0, so the list opens on a prompt rather than on a real footer.
                        InvoiceFooter firstFooter = new InvoiceFooter();
                        firstFooter.setId(0);
                        firstFooter.setTitle(getString(R.string.Selecciona_un_pie_de_albaran_disponible));
                        firstFooter.setDescription("");
                        result.add(0, firstFooter);

                        view.showFooterList(result);
                    }
                }
            }

            @Override
            public void onFailure(Throwable throwable, ApiError e) {
                if (view != null) {
                    view.hideDialog();
                    view.showHtmlMessage(throwable.getMessage());
                }
            }
        };
        InvoiceFooterService.fetchInvoiceFooters(callback);
    }

    /**
     * Shows a delivery note.
     *
     * @param deliveryNote Delivery note with the information to show.
     */
    public void showDeliveryNote(DeliveryNote deliveryNote) {
        // Draws the note passed in, not necessarily the field. showHeader passes the field.
        if (view == null) {
            return;
        }

        String number = deliveryNote.getNumber();
        if (number != null) {
            view.showDeliveryNoteNumber(number);
        }

        // The stored API-format date is parsed and then reformatted for display.
        Date date = parseDate(deliveryNote.getDeliveryNoteDate());
        String dateString = getApp().formatDisplayDate(date);
        view.setDate(dateString);

        Entity customer = deliveryNote.getTarget();
        if (customer != null) {
            String organization = customer.getOrganization();
            view.setClientName(organization);
        }

        ExtraInformation rawExtraInfo = getCompany().getExtraInformation();
        List<RetentionType> retentionTypes = rawExtraInfo.getRetentionTypes();
        RetentionType retentionSelected = null;

        // The match uses Double.equals on the percentages. Example: a note at 15.0 selects the
        // type whose percent is 15.0. When nothing matches, or the note has no percentage,
        // setRetention receives null.
        Double retentionPercentage = deliveryNote.getRetentionPercentage();
        if (retentionPercentage != null) {
            for (RetentionType retention : retentionTypes) {
                if (retention.getPercent().equals(retentionPercentage)) {
                    retentionSelected = retention;
                    break;
                }
            }
        }

        view.setRetention(retentionSelected);

        String footer = deliveryNote.getFooter();
        view.setFooterContent(footer);

        String notes = deliveryNote.getNotes();
        view.setNotes(notes);

        List<Line> lines = deliveryNote.getLines();

        /**
         * Warn if we have lines with deleted products
         */

        boolean hasDeletedProducts = false;
        // Stops at the first line that names a product but has no product id, so the warning is
        // shown at most once.
        if(lines != null) {
            for (Line line: lines) {
                if(line.getProductId() == null && (line.getProductName() != null || line.getProductSku() != null)) {
                    hasDeletedProducts = true;
                    break;
                }
            }
        }
        if(hasDeletedProducts && view != null){
            view.showError(getString(R.string.Atencion), getString(R.string.invoice_warning_deleted_products));
        }

        // showLines also recomputes the totals.
        showLines(lines,null);
    }

    /**
     * Needed before saveDeliveryNote, which passes this context to validation and the message
     * dialog.
     */
    public void setContext(Context context){
        this.context = context;
    }
    /**
     * Must be set before onSessionResume, which clears the number and id when this is true.
     */
    public void setCopying(boolean copying) {
        this.copying = copying;
    }
    /**
     * Sets a copy of the delivery note this controller is editing. Nothing
     * changes if the given {@code newValue} is {@code null}.
     *
     * @param newValue The delivery note to edit unless it is {@code null}.
     */
    public void setDeliveryNote(DeliveryNote newValue) {
        // A null value keeps the current note. Otherwise the controller stores and edits the
        // result of clone() instead of the caller's object.
        if (newValue == null) {
            return;
        }
        deliveryNote = newValue.clone();
        //set the customer discount
        if(newValue.getTarget() != null){
            // Seeds the stored discount from the note's customer, when it has one.
            setDiscountPercentage(newValue.getTarget().getDiscountPercentage());
        }
    }
    /**
     * Builds a new note from a cloned estimate. Number null, numbering format 0 and id 0 mark it
     * as unsaved, and the 0 format makes loadSeries choose the default serie outside edit mode. A
     * null estimate leaves the controller unchanged.
     */
    public void createFromEstimate(Estimate estimateFinal){
        if(estimateFinal != null) {
            Estimate estimateClone = estimateFinal.clone();
            DeliveryNote newDeliveryNote = new DeliveryNote();
            newDeliveryNote.setNumber(null);
            newDeliveryNote.setNumberingFormatId(0L);
            newDeliveryNote.setId(0L);
            newDeliveryNote.setIssuer(estimateClone.getIssuer());
            newDeliveryNote.setRetentionPercentage(estimateClone.getRetentionPercentage());
            newDeliveryNote.setEntityString(estimateClone.getEntityString());
            newDeliveryNote.setFooter(estimateClone.getFooter());
            newDeliveryNote.setLines(estimateClone.getLines());
            newDeliveryNote.setNotes(estimateClone.getNotes());
            newDeliveryNote.setRetentionPercentage(estimateClone.getRetentionPercentage());

            //Recalculate totals
            boolean isMigration = false;
            // Totals are computed on the estimate clone, and only the total and RE total are
            // copied onto the note.
            estimateClone.computeTotalValues(isMigration);
            newDeliveryNote.setTotalAmount(estimateClone.getTotalAmount());
            newDeliveryNote.setTotalReAmount(estimateClone.getTotalReAmount());

            //update dates
            String today = formatDate(startOfDay(new Date()));
            // The issue, last-update and delivery dates all start as today at start of day.
            newDeliveryNote.setIssueDate(today);
            newDeliveryNote.setLastUpdateDate(today);
            newDeliveryNote.setDeliveryNoteDate(today);
            newDeliveryNote.setOriginalIssuerEntityID(estimateFinal.getOriginalIssuerEntityID());
            newDeliveryNote.setOriginalTargetEntityID(estimateFinal.getOriginalTargetEntityID());
            // The issuer and target are set again from the original estimate, replacing the issuer
            // copied from the clone above.
            newDeliveryNote.setIssuer(estimateFinal.getIssuer());
            newDeliveryNote.setTarget(estimateFinal.getTarget());
            newDeliveryNote.setRelatedEstimateId(estimateClone.getId());

            // fromEstimate enables the stock check in loadStockControlConfiguration. A non-null
            // estimate makes onSessionResume skip creating an empty note and makes showHeader skip
            // the client hint.
            fromEstimate = true;
            this.deliveryNote = newDeliveryNote;
            //set the customer discount
            if(estimateFinal.getTarget() != null){
                setDiscountPercentage(estimateFinal.getTarget().getDiscountPercentage());
            }
            this.estimate = estimateClone;

        }
    }
    /**
     * Updates whether, we are showing the discount edit dialog to the user.
     *
     * @param newValue UI state value.
     */
    public void setShowingLinesDiscount(boolean newValue) {
        showingLinesDiscount = newValue;
    }

    @Override
    protected void onSessionResume() {
        // Edit mode needs a note from setDeliveryNote before the session resumes.
        if (mode == 2 && deliveryNote == null) {
            String cause = "EditDeliveryNoteController cannot have mode=MODE_EDIT and an DeliveryNote that is null!";
            throw new IllegalStateException(cause);
        }

        // Any mode other than 1 or 2 is rejected, including the default 0 when setMode was never
        // called.
        boolean invalidMode = (mode != 2) && (mode != 1);
        if (invalidMode) {
            String cause = "EditDeliveryNoteController.mode has been set to an unkwown mode. Must be set to MODE_EDIT or MODE_CREATE";
            throw new IllegalStateException(cause);
        }

        // An empty note is created only in create mode with neither an estimate nor a note
        // supplied.
        boolean createDeliveryNote = mode == 1 && (estimate == null && deliveryNote == null);
        if (createDeliveryNote) {
            deliveryNote = createEmptyDeliveryNote();
        }

        // Everything after this needs an attached view. Without one, only the checks and the empty
        // note above take effect.
        if (view == null) {
            return;
        }

        // Id 0 and no number make the copy a new note. saveDeliveryNote creates it because copying
        // is true.
        if (copying) {
            deliveryNote.setNumber(null);
            deliveryNote.setId(0L);
        }

        // The two loads run concurrently. Each opens its own wait and closes it in its callbacks.
        loadSeries();
        loadStockControlConfiguration();


        // An estimate with no customer closes the wait and falls through to showHeader, without
        // any customer lookup.
        if(estimate != null && estimate.getTarget() == null){
            view.hideDialog();
        } else{
            // When the note records an original target id above 0, that customer is fetched and
            // the header is drawn in the callback. If the fetch fails, loadCustomer searches by
            // NIF instead.
            if(deliveryNote != null && deliveryNote.getOriginalTargetEntityID() > 0){
                view.goBack();
                Callback<Entity> callback = new Callback<Entity>() {
                    @Override
                    public void onSuccess(Entity result) {
                        deliveryNote.setTarget(result);
                        // The fetched entity's discount is copied both onto the target and into
                        // the controller's stored discount.
                        deliveryNote.getTarget().setDiscountPercentage(result.getDiscountPercentage());
                        setDiscountPercentage(result.getDiscountPercentage());
                        view.hideDialog();
                        showHeader();
                    }

                    @Override
                    public void onFailure(Throwable exception, ApiError apiError) {
                        view.hideDialog();
                        loadCustomer();
                    }
                };
                EntityService.fetchEntity(deliveryNote.getOriginalTargetEntityID(), callback);
                return;
            } else if ((deliveryNote == null) || (mode != 1)){
                return;
            }
        }

        showHeader();
    }


    /**
     * Sets the mode: {@code 1} to create, {@code 2} to edit.
     */
    public void setMode(int newValue) {
        // onSessionResume accepts only 1 (create) and 2 (edit) and throws for any other value.
        mode = newValue;
    }
    /**
     * Selects the serie used to number the delivery note.
     */
    public void setSerie(Serie serie) {
        this.serie = serie;
        // A null serie, or one with an id of 0 or less, stores the without-serie id.
        // saveDeliveryNote later sends that id as null.
        if(this.serie != null && serie.getId() > 0) {
            deliveryNote.setNumberingFormatId(serie.getId());
        } else {
            //delivery note is without serie
            deliveryNote.setNumberingFormatId(Serie.getWithoutSerie(getContext()).getId());
        }

        if (view != null){
            view.setSerie(serie);
        }

        // A new number is fetched when creating or copying. Example: editing without copying keeps
        // the existing number.
        boolean loadSerieNumber = !isEditMode() || copying;
        if (loadSerieNumber) {
            loadSerieNumber();
        }
    }

    /** Sets the discount percentage of the customer.
     * @param discountPercentage the customer discount
     */
    public void setDiscountPercentage(Double discountPercentage) {
        this.discountPercentage = discountPercentage;
    }
    /**
     * Runs when fetching the customer by id fails. It searches customers by the target's NIF,
     * using an empty string when there is no target.
     */
    protected void loadCustomer() {

        Callback<List<Entity>> callback = new Callback<List<Entity>>() {
            @Override
            public void onSuccess(List<Entity> result) {
                if (view != null) {
                    view.hideDialog();
                    // No match creates the current target as a new customer. Otherwise the first
                    // result is bound and the header is redrawn.
                    if (result.size() == 0) {
                        createCustomer(deliveryNote.getTarget());
                    } else {
                        Entity customer = result.get(0);
                        deliveryNote.setTarget(customer);
                        showHeader();

                    }

                }
            }

            @Override
            public void onFailure(Throwable exception, ApiError apiError) {
                if (view != null) {
                    // A network failure only shows a retry message. Any other failure tries to
                    // create the customer instead.
                    if (exception instanceof IOException) {
                        view.hideDialog();
                        timber.log.Timber.e(exception);
                        view.showMessage(getString(R.string.error_No_se_ha_podido_descargar_correctamente_la_información_Vuelva_a_interntarlo_en_unos_minitos));
                    } else {
                        createCustomer(deliveryNote.getTarget());
                    }
                }
            }
        };
        String customerName = (deliveryNote.getTarget() != null) ? deliveryNote.getTarget().getNif() : "";

        EntityService.searchEntitiesBy(customerName, "customers", callback);
    }

    /**
     * Will apply a discount to all the lines of the delivery note.
     *
     * @param discount Discount percentage
     */
    public void applyLinesDiscount(double discount){
        // The flag is cleared first, so a later saveState does not reopen the discount dialog.
        setShowingLinesDiscount(false);
        List<Line> oldLines = deliveryNote.getLines();
        // Changes each line in place, without copying the list. The VAT and RE amounts are
        // recomputed from the unit taxable amount and rounded to 2 decimals. Example: unit amount
        // 100, VAT 21 and discount 10 give 90 * 0.21 = 18.90, and RE 5.2 gives 4.68.
        for (Line line : oldLines) {
            line.setDiscountPercentage(discount);
            line.setReAmount(roundValue(computeTaxAmount(line.getRePercentage(),line.getUnitTaxableAmount(), discount), 2));
            line.setVatAmount(roundValue(computeTaxAmount(line.getVatPercentage(),line.getUnitTaxableAmount(), discount), 2));
        }

        // Redrawing the lines also recomputes the note's totals with the new discounts.
        showLines(deliveryNote.getLines(), null);

    }

}
