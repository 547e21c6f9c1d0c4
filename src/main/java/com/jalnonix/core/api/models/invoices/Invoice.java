/*
 * Invoice data is carried here between JSON, via Jackson field and accessor bindings, and the
 * app's screens. It holds header strings, money totals kept as doubles, the issuer and target
 * entities, and the lists of lines and payments. Some setters keep paired state in step. setStatus
 * and setInvoiceType turn raw strings into the statusType and type enums, setType writes the
 * string back, and setIssuer and setTarget refresh the matching entity ids. computeTotalValues
 * rebuilds the totals from the lines. Validate then checks required fields and that the total
 * equals taxable + VAT + RE − retention at two decimals, so totals are normally computed before
 * validating. clone gives each copy its own lines and payments but shares the entity objects.
 */
package com.jalnonix.core.api.models.invoices;

import android.content.Context;
import android.text.TextUtils;

import com.jalnonix.core.AppConstants;
import com.jalnonix.core.api.models.Attachable;
import com.jalnonix.core.api.models.entity.Entity;
import com.jalnonix.core.api.models.payment.Payment;
import com.jalnonix.core.data.ValidationException;
import com.jalnonix.core.dialogs.DialogUtils;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.v2msoft.jalnonix.R;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * When reading, unknown JSON keys are skipped. When writing, null fields are dropped, so the
 * nullable wrappers (Long, Integer, Boolean, lists) vanish from the output while unset, but
 * primitives are always written.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class Invoice implements Serializable, Attachable
{
    /**
     * Enum mirror of the raw status string. Only setStatus assigns it from JSON, and it falls back
     * to Pending for any unmatched text.
     */
    public enum STATUS {Incomplete, Pending, Payed}
    ;

    /**
     * Enum mirror of the raw invoiceType string. setInvoiceType fills it from text and setType
     * writes the text back from the enum.
     */
    public enum TYPES {Issued, Received, Amortized}
    ;

    @JsonProperty("id")
    private long id;

    @JsonProperty("period")
    private String period;

    @JsonProperty("number")
    private String number;

    /**
     * Defaults to 0L rather than null. isRectified only tests for null, so a fresh invoice reports
     * true until this is set to null.
     */
    @JsonProperty("rectifiesInvoiceId")
    private Long rectifiesInvoiceId = 0L;

    @JsonProperty("numberingFormatId")
    private Long numberingFormatId = 0L;

    @JsonProperty("notes")
    private String notes;

    /**
     * setInvoiceDate writes this and the separate date field together.
     */
    @JsonProperty("invoiceDate")
    private String invoiceDate;

    /**
     * No accessor exists for this field. It is set by setInvoiceDate, or directly when the JSON
     * carries a "date" key, and it takes part in clone, equals and hashCode.
     */
    @JsonProperty("date")
    private String date;

    /**
     * No getter or setter exists. The value moves only through Jackson's field binding, clone,
     * equals and hashCode, and nothing in this class computes it.
     */
    @JsonProperty("imputation")
    private double imputation;

    @JsonProperty("expirationDate")
    private String expirationDate;

    @JsonProperty("creationDate")
    private String creationDate;

    @JsonProperty("lastUpdateDate")
    private String lastUpdateDate;

    @JsonProperty("status")
    private String status;

    @JsonProperty("entityString")
    private String entityString;

    @JsonProperty("retentionAmount")
    private double retentionAmount;

    @JsonProperty("retentionPercentage")
    private double retentionPercentage;

    @JsonProperty("totalTaxableAmount")
    private double totalTaxableAmount;

    @JsonProperty("totalVatAmount")
    private double totalVatAmount;

    //Includes re amount, taxable amount, vatamount and retention amount
    @JsonProperty("totalAmount")
    private double totalAmount;

    @JsonProperty("totalReAmount")
    private double totalReAmount;

    @JsonProperty("totalPayedAmount")
    private double totalPayedAmount;

    @JsonProperty("totalAmountPerPay")
    private double totalAmountPerPay;

    @JsonProperty("totalAmountWithoutRetention")
    private double totalAmountWithoutRetention;

    @JsonProperty("totalComputableAmount")
    private double totalComputableAmount;

    @JsonProperty("totalComputableAmountForVAT")
    private double totalComputableAmountForVAT;

    @JsonProperty("computablePercentage")
    private double computablePercentage;

    /**
     * An Integer, unlike its double sibling, so it can be null and is then omitted from JSON
     * output.
     */
    @JsonProperty("computablePercentageVAT")
    private Integer computablePercentageVAT;

    @JsonProperty("invoiceClass")
    private long invoiceClass;

    @JsonProperty("operationType")
    private String operationType;

    @JsonProperty("operationDate")
    private Date operationDate;

    @JsonProperty("footer")
    private String footer;

    /**
     * Bound to the JSON key "issuer". setIssuer also copies the entity's id into issuerEntityId.
     */
    @JsonProperty("issuer")
    private Entity invoiceIssuer;

    @JsonProperty("target")
    private Entity target;

    /**
     * Starts as an empty list. Validate, clone and computeTotalValues iterate it without a null
     * check, so they rely on it staying non-null.
     */
    @JsonProperty("lines")
    private List<Line> lines = new ArrayList<>();

    /**
     * Starts as an empty list. clone iterates it without a null check.
     */
    @JsonProperty("payments")
    private List<Payment> payments = new ArrayList<>();

    @JsonProperty("targetEntityId")
    private long targetEntityId;

    @JsonProperty("issuerEntityId")
    private long issuerEntityId;

    /**
     * The JSON keys for both original ids end in upper-case "ID", unlike the other id keys.
     */
    @JsonProperty("originalIssuerEntityID")
    private long originalIssuerEntityId;

    @JsonProperty("originalTargetEntityID")
    private long originalTargetEntityId;

    /**
     * Bound to the JSON key "isCashCriteria" while the field is named cashCriteria; the accessors
     * below carry the same key.
     */
    @JsonProperty("isCashCriteria")
    private boolean cashCriteria = false;

    /**
     * Raw text from the JSON key "type". The parsed enum lives in the separate field named type,
     * which is ignored for JSON.
     */
    @JsonProperty("type")
    private String invoiceType;

    @JsonProperty("aeatAprovedFileId")
    private Long aeatAprovedFileId;

    @JsonProperty("hasAeatAprovedFile")
    private Boolean hasAeatAprovedFile;

    @JsonProperty("relatedEstimatesId")
    private Long relatedEstimatesId;

    @JsonProperty("relatedDeliveryNotesId")
    private List<Long> relatedDeliveryNotesId;

    /**
     * Never serialized and starts as an empty string rather than null. It still counts in clone,
     * equals and hashCode.
     */
    @JsonIgnore
    private String editableDescription = "";

    /**
     * Derived from status by setStatus and never written to JSON. It stays null if setStatus was
     * never called.
     */
    @JsonIgnore
    private STATUS statusType;

    /**
     * Derived from invoiceType and used by isIssued, by Validate's message choice and by both URL
     * builders. A null value behaves as "not Issued" everywhere here.
     */
    @JsonIgnore
    private TYPES type;

    @JsonProperty("duaOrH7Number")
    private String duaOrH7Number;

    @JsonProperty("aeatAprovedFileId")
    public Long getAeatAprovedFileId() {
        return aeatAprovedFileId;
    }

    @JsonProperty("computablePercentage")
    public double getComputablePercentage() {
        return computablePercentage;
    }

    @JsonProperty("computablePercentageVAT")
    public Integer getComputablePercentageVAT() {
        return computablePercentageVAT;
    }

    @JsonProperty("creationDate")
    public String getCreationDate() {
        return creationDate;
    }

    public String getDuaOrH7Number() {
        return duaOrH7Number;
    }

    public String getEditableDescription() {
        return editableDescription;
    }

    @JsonProperty("entityString")
    public String getEntityString() {
        return entityString;
    }

    @JsonProperty("expirationDate")
    public String getExpirationDate() {
        return expirationDate;
    }

    @JsonProperty("footer")
    public String getFooter() {
        return footer;
    }

    @JsonProperty("hasAeatAprovedFile")
    public Boolean getHasAeatAprovedFile() {
        return hasAeatAprovedFile;
    }

    @JsonProperty("id")
    public long getId() {
        return id;
    }

    @JsonProperty("invoiceClass")
    public long getInvoiceClass() {
        return invoiceClass;
    }

    @JsonProperty("invoiceDate")
    public String getInvoiceDate() {
        return invoiceDate;
    }

    /**
     * Returns the field invoiceIssuer under the JSON key "issuer".
     */
    @JsonProperty("issuer")
    public Entity getIssuer() {
        return invoiceIssuer;
    }

    /**
     * Can disagree with getIssuer().getId() if setIssuerEntityId was called after setIssuer.
     */
    public long getIssuerEntityId() {
        return issuerEntityId;
    }

    @JsonProperty("lastUpdateDate")
    public String getLastUpdateDate() {
        return lastUpdateDate;
    }

    @JsonProperty("lines")
    public List<Line> getLines() {
        return lines;
    }

    @JsonProperty("notes")
    public String getNotes() {
        return notes;
    }

    @JsonProperty("number")
    public String getNumber() {
        return number;
    }

    public Long getNumberingFormatId() {
        return numberingFormatId;
    }

    public Date getOperationDate() {
        return operationDate;
    }

    @JsonProperty("operationType")
    public String getOperationType() {
        return operationType;
    }

    @JsonProperty("originalIssuerEntityID")
    public long getOriginalIssuerEntityId() {
        return originalIssuerEntityId;
    }

    @JsonProperty("originalTargetEntityID")
    public long getOriginalTargetEntityId() {
        return originalTargetEntityId;
    }

    @JsonProperty("payments")
    public List<Payment> getPayments() {
        return payments;
    }

    @JsonProperty("period")
    public String getPeriod() {
        return period;
    }

    public Long getRectifiesInvoiceId()
    {
        return rectifiesInvoiceId;
    }

    public List<Long> getRelatedDeliveryNotesId() {
        return relatedDeliveryNotesId;
    }

    public Long getRelatedEstimatesId() {
        return relatedEstimatesId;
    }

    @JsonProperty("retentionAmount")
    public double getRetentionAmount() {
        return retentionAmount;
    }

    @JsonProperty("retentionPercentage")
    public double getRetentionPercentage() {
        return retentionPercentage;
    }

    @JsonProperty("status")
    public String getStatus() {
        return status;
    }

    /**
     * Null until setStatus has run at least once.
     */
    public STATUS getStatusType() {
        return statusType;
    }

    @JsonProperty("target")
    public Entity getTarget() {
        return target;
    }

    public long getTargetEntityId() {
        return targetEntityId;
    }

    @JsonProperty("totalAmount")
    public double getTotalAmount() {
        return totalAmount;
    }

    @JsonProperty("totalAmountPerPay")
    public double getTotalAmountPerPay() {
        return totalAmountPerPay;
    }

    @JsonProperty("totalAmountWithoutRetention")
    public double getTotalAmountWithoutRetention() {
        return totalAmountWithoutRetention;
    }

    @JsonProperty("totalComputableAmount")
    public double getTotalComputableAmount() {
        return totalComputableAmount;
    }

    @JsonProperty("totalComputableAmountForVAT")
    public double getTotalComputableAmountForVAT() {
        return totalComputableAmountForVAT;
    }

    @JsonProperty("totalPayedAmount")
    public double getTotalPayedAmount() {
        return totalPayedAmount;
    }

    @JsonProperty("totalReAmount")
    public double getTotalReAmount() {
        return totalReAmount;
    }

    @JsonProperty("totalTaxableAmount")
    public double getTotalTaxableAmount() {
        return totalTaxableAmount;
    }

    @JsonProperty("totalVatAmount")
    public double getTotalVatAmount() {
        return totalVatAmount;
    }

    /**
     * Null until setInvoiceType gets a recognised string or setType is called.
     */
    public TYPES getType() {
        return type;
    }

    @JsonProperty("isCashCriteria")
    public boolean isCashCriteria() {
        return cashCriteria;
    }

    /**
     * Compares by identity against the enum constant, so a null type gives false.
     */
    public boolean isIssued()
    {
        TYPES invoiceType = getType();
        if (invoiceType == Invoice.TYPES.Issued) {
            return  true;
        }
        return false;
    }

    /**
     * Any non-null id counts as rectified, including the default 0L.
     */
    public boolean isRectified()
    {
        return rectifiesInvoiceId != null;
    }

    @JsonProperty("aeatAprovedFileId")
    public void setAeatAprovedFileId(Long aeatAprovedFileId) {
        this.aeatAprovedFileId = aeatAprovedFileId;
    }

    @JsonProperty("isCashCriteria")
    public void setCashCriteria(boolean cashCriteria) {
        this.cashCriteria = cashCriteria;
    }

    @JsonProperty("computablePercentage")
    public void setComputablePercentage(double computablePercentage) {
        this.computablePercentage = computablePercentage;
    }

    @JsonProperty("computablePercentageVAT")
    public void setComputablePercentageVAT(Integer computablePercentageVAT) {
        this.computablePercentageVAT = computablePercentageVAT;
    }

    @JsonProperty("creationDate")
    public void setCreationDate(String creationDate) {
        this.creationDate = creationDate;
    }

    public void setDuaOrH7Number(String duaOrH7Number) {
        this.duaOrH7Number = duaOrH7Number;
    }

    public void setEditableDescription(String editableDescription) {
        this.editableDescription = editableDescription;
    }

    @JsonProperty("entityString")
    public void setEntityString(String entityString) {
        this.entityString = entityString;
    }

    @JsonProperty("expirationDate")
    public void setExpirationDate(String expirationDate) {
        this.expirationDate = expirationDate;
    }

    @JsonProperty("footer")
    public void setFooter(String footer) {
        this.footer = footer;
    }

    @JsonProperty("hasAeatAprovedFile")
    public void setHasAeatAprovedFile(Boolean hasAeatAprovedFile) {
        this.hasAeatAprovedFile = hasAeatAprovedFile;
    }

    @JsonProperty("id")
    public void setId(long id) {
        this.id = id;
    }

    @JsonProperty("invoiceClass")
    public void setInvoiceClass(long invoiceClass) {
        this.invoiceClass = invoiceClass;
    }

    /**
     * Both fields get the same value so they stay equal. A later "date" key in the same JSON can
     * still overwrite date on its own.
     */
    @JsonProperty("invoiceDate")
    public void setInvoiceDate(String invoiceDate) {
        this.invoiceDate = invoiceDate;
        this.date = invoiceDate;
    }

    /**
     * Matching ignores case. Any other value, null included, leaves the current type as it was.
     * The raw "type" string is stored as given, as setStatus does for status.
     */
    @JsonProperty("type")
    public void setInvoiceType(String invoiceType) {
        this.invoiceType = invoiceType;

        // The raw string is kept while the enum is matched loosely. For example, "issued" sets
        // type to Issued but leaves invoiceType in lower case, and equals compares both fields.
        if ("Issued".equalsIgnoreCase(invoiceType)) {
            this.type = TYPES.Issued;
        } else if ("Received".equalsIgnoreCase(invoiceType)) {
            this.type = TYPES.Received;
        } else if ("Amortized".equalsIgnoreCase(invoiceType)) {
            this.type = TYPES.Amortized;
        } else { return; }

    }

    @JsonProperty("issuer")
    public void setIssuer(Entity issuer) {
        this.invoiceIssuer = issuer;
        // A null issuer resets the id to 0 rather than keeping the old id.
        this.issuerEntityId = (issuer != null)?issuer.getId():0;
    }

    /**
     * Changes only the id and leaves the invoiceIssuer object as it was.
     */
    public void setIssuerEntityId(long issuerEntityId) {
        this.issuerEntityId = issuerEntityId;
    }

    @JsonProperty("lastUpdateDate")
    public void setLastUpdateDate(String lastUpdateDate) {
        this.lastUpdateDate = lastUpdateDate;
    }

    @JsonProperty("lines")
    public void setLines(List<Line> lines) {
        // Stores the caller's list itself, so later changes to that list show up here. Passing
        // null breaks the methods that iterate lines.
        this.lines = lines;
    }

    @JsonProperty("notes")
    public void setNotes(String notes) {
        this.notes = notes;
    }

    @JsonProperty("number")
    public void setNumber(String number) {
        this.number = number;
    }

    public void setNumberingFormatId(Long numberingFormatId) {
        this.numberingFormatId = numberingFormatId;
    }

    public void setOperationDate(Date operationDate) {
        this.operationDate = operationDate;
    }

    @JsonProperty("operationType")
    public void setOperationType(String operationType) {
        this.operationType = operationType;
    }

    @JsonProperty("originalIssuerEntityID")
    public void setOriginalIssuerEntityId(long originalIssuerEntityId) {
        this.originalIssuerEntityId = originalIssuerEntityId;
    }

    @JsonProperty("originalTargetEntityID")
    public void setOriginalTargetEntityId(long originalTargetEntityId) {
        this.originalTargetEntityId = originalTargetEntityId;
    }

    @JsonProperty("payments")
    public void setPayments(List<Payment> payments) {
        this.payments = payments;
    }

    @JsonProperty("period")
    public void setPeriod(String period) {
        this.period = period;
    }

    /**
     * Setting null is the only way isRectified turns false.
     */
    public void setRectifiesInvoiceId(Long rectifiesInvoiceId)
    {
        this.rectifiesInvoiceId = rectifiesInvoiceId;
    }

    public void setRelatedDeliveryNotesId(List<Long> relatedDeliveryNotesId) {
        this.relatedDeliveryNotesId = relatedDeliveryNotesId;
    }

    public void setRelatedEstimatesId(Long relatedEstimatesId) {
        this.relatedEstimatesId = relatedEstimatesId;
    }

    @JsonProperty("retentionAmount")
    public void setRetentionAmount(double retentionAmount) {
        this.retentionAmount = retentionAmount;
    }

    @JsonProperty("retentionPercentage")
    public void setRetentionPercentage(double retentionPercentage) {
        this.retentionPercentage = retentionPercentage;
    }

    @JsonProperty("status")
    public void setStatus(String status) {
        this.status = status;

        //Default es pending

        if ("Pending".equalsIgnoreCase(status)) {
            this.statusType = STATUS.Pending;
        } else if ("Payed".equalsIgnoreCase(status)) {
            this.statusType = STATUS.Payed;
        } else if ("Incomplete".equalsIgnoreCase(status)) {
            this.statusType = STATUS.Incomplete;
        } else {
            // Unlike setInvoiceType, any unmatched value, null included, overwrites the enum with
            // Pending while status keeps the raw text. For example, "paid" leaves status "paid"
            // and statusType Pending.
            this.statusType = STATUS.Pending;
        }

    }

    @JsonProperty("target")
    public void setTarget(Entity target) {
        this.target = target;
        // A null target resets targetEntityId to 0.
        this.targetEntityId = (target != null)?target.getId():0;
    }

    /**
     * Changes only the id and leaves the target entity unchanged.
     */
    public void setTargetEntityId(long targetEntityId) {
        this.targetEntityId = targetEntityId;
    }


    @JsonProperty("totalAmount")
    public void setTotalAmount(double totalAmount) {
        this.totalAmount = totalAmount;
    }

    @JsonProperty("totalAmountPerPay")
    public void setTotalAmountPerPay(double totalAmountPerPay) {
        this.totalAmountPerPay = totalAmountPerPay;
    }

    @JsonProperty("totalAmountWithoutRetention")
    public void setTotalAmountWithoutRetention(double totalAmountWithoutRetention) {
        this.totalAmountWithoutRetention = totalAmountWithoutRetention;
    }

    @JsonProperty("totalComputableAmount")
    public void setTotalComputableAmount(double totalComputableAmount) {
        this.totalComputableAmount = totalComputableAmount;
    }

    @JsonProperty("totalComputableAmountForVAT")
    public void setTotalComputableAmountForVAT(double totalComputableAmountForVAT) {
        this.totalComputableAmountForVAT = totalComputableAmountForVAT;
    }

    @JsonProperty("totalPayedAmount")
    public void setTotalPayedAmount(double totalPayedAmount) {
        this.totalPayedAmount = totalPayedAmount;
    }

    @JsonProperty("totalReAmount")
    public void setTotalReAmount(double totalReAmount) {
        this.totalReAmount = totalReAmount;
    }

    @JsonProperty("totalTaxableAmount")
    public void setTotalTaxableAmount(double totalTaxableAmount) {
        this.totalTaxableAmount = totalTaxableAmount;
    }

    @JsonProperty("totalVatAmount")
    public void setTotalVatAmount(double totalVatAmount) {
        this.totalVatAmount = totalVatAmount;
    }

    /**
     * The argument must be non-null. this.type is assigned first, and switching on a null enum
     * then throws NullPointerException, leaving invoiceType untouched.
     */
    public void setType(TYPES type) {
        this.type = type;

        switch (type) {
            case Issued:
                this.invoiceType = "Issued";
                break;
            case Received:
                this.invoiceType = "Received";
                break;
            case Amortized:
                this.invoiceType = "Amortized";
                break;
            // The three enum constants all match a case above, so this branch only matters if
            // TYPES gains a constant, which would leave invoiceType unchanged.
            default:
                break;
        }
    }

    /**
     * Jackson builds instances through this no-argument constructor and then applies the annotated
     * setters and fields.
     */
    public Invoice() {

    }

    /**
     * Runs the checks in a fixed order and throws at the first failure. The order decides which
     * localized message from cntx the user sees, and the totals check only runs once every field
     * check passes.
     */
    public void Validate(Context cntx) throws ValidationException {

        if (this.number == null || this.number.isEmpty()) {
            throw new ValidationException(cntx.getString(R.string.error_debes_introducir_un_numero));
        }
        if (this.invoiceDate == null) {
            throw new ValidationException(cntx.getString(R.string.error_debes_introducir_una_fecha));
        }
        // A party fails when it is missing, has an id of zero or less, or has an empty NIF. The
        // resource chosen flips with type: error_debes_rellenar_tus_datos_de_facturacion goes to
        // the target unless the type is Issued, and to the issuer only when it is Issued. A null
        // type counts as not Issued.
        if (this.target == null || this.target.getId() <= 0 || TextUtils.isEmpty(this.target.getNif())) {
            if (TYPES.Issued == this.type)
                throw new ValidationException(cntx.getString(R.string.error_debes_seleccionar_un_cliente));
            else
                throw new ValidationException(cntx.getString(R.string.error_debes_rellenar_tus_datos_de_facturacion));
        }
        if (this.invoiceIssuer == null || this.invoiceIssuer.getId() <= 0 || TextUtils.isEmpty(this.invoiceIssuer.getNif())) {
            if (TYPES.Issued == this.type)
                throw new ValidationException(cntx.getString(R.string.error_debes_rellenar_tus_datos_de_facturacion));
            else
                throw new ValidationException(cntx.getString(R.string.error_debes_seleccionar_un_proveedor));
        }
        // An empty list fails here. The list must not be null.
        if (this.lines.size() == 0) {
            throw new ValidationException(cntx.getString(R.string.error_debes_introducir_un_concepto_como_minimo));
        }

        // Each double is first rounded to 16 significant digits by DECIMAL64 and then to cents
        // with HALF_UP. A double just below 10.005, such as 10.00499999999999900…, becomes
        // 10.00500000000000 and then 10.01, where rounding the raw binary value alone would give
        // 10.00.
        BigDecimal totalDecimal = new BigDecimal(this.totalAmount, MathContext.DECIMAL64);
        BigDecimal taxableDecimal = new BigDecimal(this.totalTaxableAmount, MathContext.DECIMAL64);
        BigDecimal vatDecimal = new BigDecimal(this.totalVatAmount, MathContext.DECIMAL64);
        BigDecimal retentionDecimal = new BigDecimal(this.getRetentionAmount(), MathContext.DECIMAL64);
        BigDecimal reDecimal = new BigDecimal(this.getTotalReAmount(), MathContext.DECIMAL64);

        totalDecimal = totalDecimal.setScale(2, RoundingMode.HALF_UP);
        taxableDecimal = taxableDecimal.setScale(2, RoundingMode.HALF_UP);
        vatDecimal = vatDecimal.setScale(2, RoundingMode.HALF_UP);
        retentionDecimal = retentionDecimal.setScale(2, RoundingMode.HALF_UP);
        reDecimal = reDecimal.setScale(2, RoundingMode.HALF_UP);

        // Rebuilds the expected total from the four rounded parts. For example, taxable 100.00,
        // VAT 21.00, RE 0.00 and retention 15.00 give 106.00, so totalAmount must round to 106.00.
        BigDecimal totalComputedDecimal = taxableDecimal.add(vatDecimal);
        totalComputedDecimal = totalComputedDecimal.add(reDecimal);
        totalComputedDecimal = totalComputedDecimal.subtract(retentionDecimal);

        // Comparing doubleValue() results ignores BigDecimal scale. Because each part was rounded
        // to cents before summing, the check demands an exact cent match, and a one-cent gap from
        // separate rounding fails.
        if (totalDecimal.doubleValue() != totalComputedDecimal.doubleValue()) {
            throw new ValidationException(cntx.getString(R.string.error_totales_no_suman));
        }
    }

    /**
     * Builds a new Invoice and copies fields directly, so setters do not re-derive anything. Lines
     * and payments are copied element by element through their clone methods. The issuer, target
     * and operationDate objects stay shared, so mutating them affects both invoices.
     */
    @Override
    public Invoice clone() {
        Invoice invoice = new Invoice();

        invoice.id = this.id;
        invoice.period = this.period;
        invoice.number = this.number;
        // These two setters only assign, so the result is the same as direct field copies.
        invoice.setRectifiesInvoiceId(this.getRectifiesInvoiceId());
        invoice.setNumberingFormatId(this.getNumberingFormatId());
        invoice.notes = this.notes;
        invoice.invoiceDate = this.invoiceDate;
        invoice.date = this.date;
        invoice.imputation = this.imputation;
        invoice.expirationDate = this.expirationDate;
        invoice.creationDate = this.creationDate;
        invoice.lastUpdateDate = this.lastUpdateDate;
        invoice.status = this.status;
        invoice.entityString = this.entityString;
        invoice.retentionAmount = this.retentionAmount;
        invoice.retentionPercentage = this.retentionPercentage;
        invoice.totalTaxableAmount = this.totalTaxableAmount;
        invoice.totalVatAmount = this.totalVatAmount;
        invoice.totalAmount = this.totalAmount;
        invoice.totalReAmount = this.totalReAmount;
        invoice.totalPayedAmount = this.totalPayedAmount;
        invoice.totalAmountPerPay = this.totalAmountPerPay;
        invoice.totalAmountWithoutRetention = this.totalAmountWithoutRetention;
        invoice.totalComputableAmount = this.totalComputableAmount;
        invoice.totalComputableAmountForVAT = this.totalComputableAmountForVAT;
        invoice.computablePercentage = this.computablePercentage;
        invoice.computablePercentageVAT = this.computablePercentageVAT;
        invoice.invoiceClass = this.invoiceClass;
        invoice.operationType = this.operationType;
        invoice.operationDate = this.operationDate;
        invoice.footer = this.footer;
        invoice.invoiceIssuer = this.invoiceIssuer;
        invoice.target = this.target;

        // Fresh lists mean adding or removing lines or payments on the copy leaves the original
        // alone. Both source lists must be non-null.
        invoice.lines = new ArrayList<>();
        for(Line line : this.lines)
        {
            Line copy = line.clone();
            invoice.lines.add(copy);
        }

        invoice.payments = new ArrayList<>();
        for(Payment payment : this.payments)
        {
            Payment copy = payment.clone();
            invoice.payments.add(copy);
        }

        invoice.targetEntityId = this.targetEntityId;
        invoice.issuerEntityId = this.issuerEntityId;
        invoice.originalIssuerEntityId = this.originalIssuerEntityId;
        invoice.originalTargetEntityId = this.originalTargetEntityId;
        invoice.cashCriteria = this.cashCriteria;
        invoice.invoiceType = this.invoiceType;
        invoice.aeatAprovedFileId = this.aeatAprovedFileId;
        invoice.hasAeatAprovedFile = this.hasAeatAprovedFile;
        invoice.relatedEstimatesId = this.relatedEstimatesId;

        // A null list stays null in the copy, so equals still matches on this field.
        if (this.relatedDeliveryNotesId != null) {
            invoice.relatedDeliveryNotesId = new ArrayList<>();
            invoice.relatedDeliveryNotesId.addAll(this.relatedDeliveryNotesId);
        }

        invoice.editableDescription = this.editableDescription;
        invoice.statusType = this.statusType;
        invoice.type = this.type;
        invoice.duaOrH7Number = this.duaOrH7Number;

        return invoice;
    }

    @Override
    @JsonIgnore
    public String getAttachUrl() {
        // Any type other than Issued, including Received, Amortized and null, picks the "received"
        // segment. The pattern receives the period, that segment and the id, in that order.
        String path = String.format(AppConstants.EndpointPaths.invoiceAttachPath,
                this.period,
                this.type == TYPES.Issued ? "issued" : "received",
                this.id);

        return path;
    }

    @JsonIgnore
    public String getDownloadUrl() {
        // The enum is passed as is, not as a lower-case segment. With a %s placeholder it renders
        // as the constant name, such as "Issued", or as "null" when type is unset.
        String path = String.format(AppConstants.EndpointPaths.invoicePdfPath,
                this.period,
                this.type,
                this.id);

        return path;
    }

    /**
     * Recomputes the taxable, VAT, RE, retention and total fields from the lines and from
     * retentionPercentage. The payment totals, the computable amounts and every other total field
     * are left untouched.
     */
    public void computeTotalValues (boolean isFreelance) {
        // All four sums start at zero, so an empty line list yields zero totals.
        BigDecimal bdTotalTaxableAmount = new BigDecimal("0.0", MathContext.DECIMAL64);
        BigDecimal bdTotalVatAmount = new BigDecimal("0.0", MathContext.DECIMAL64);
        BigDecimal bdTotalAmount = new BigDecimal("0.0", MathContext.DECIMAL64);
        BigDecimal bdTotalReAmount = new BigDecimal("0.0", MathContext.DECIMAL64);

        for (Line line : this.getLines()) {
            // compute runs on each line before its amounts are read, so the sums use fresh
            // per-line values rather than whatever the line held before.
            line.compute(isFreelance);

            double totalLine = line.getTotal();
            bdTotalTaxableAmount  = bdTotalTaxableAmount.add(new BigDecimal(line.getTotalTaxableAmount(), MathContext.DECIMAL64));
            bdTotalVatAmount = bdTotalVatAmount.add(new BigDecimal(line.getVatAmount(), MathContext.DECIMAL64));
            bdTotalAmount = bdTotalAmount.add(new BigDecimal(totalLine, MathContext.DECIMAL64));
            bdTotalReAmount = bdTotalReAmount.add(new BigDecimal(line.getReAmount(), MathContext.DECIMAL64));
        }

        // Rounding happens once on each sum, not per line. Three lines of 0.333 taxable give
        // 0.999, stored as 1.00, where per-line rounding would give 0.99.
        BigDecimal totalTaxableAmountScale = bdTotalTaxableAmount.setScale(2, RoundingMode.HALF_UP);
        BigDecimal totalVataAmountScale = bdTotalVatAmount.setScale(2, RoundingMode.HALF_UP);
        BigDecimal totalAmountScale = bdTotalAmount.setScale(2, RoundingMode.HALF_UP);
        BigDecimal totalReAmountScale = bdTotalReAmount.setScale(2, RoundingMode.HALF_UP);

        this.totalTaxableAmount = totalTaxableAmountScale.doubleValue();
        this.totalVatAmount = totalVataAmountScale.doubleValue();
        this.totalReAmount = totalReAmountScale.doubleValue();

        // Reads the field already set to the rounded taxable total, so this step must follow the
        // assignments above. A percentage is expected, so 15 becomes 0.15 here.
        this.retentionAmount = DialogUtils.multiplyAndRoundTwo(this.totalTaxableAmount, this.retentionPercentage / 100, 2);

        // Subtracts the retention from the rounded sum of the line totals. For example, a line
        // total of 121.00 with retention 15.00 gives 106.00, which matches Validate's check when
        // each line total equals its taxable, VAT and RE amounts.
        this.totalAmount = totalAmountScale.subtract(new BigDecimal(this.retentionAmount, MathContext.DECIMAL64)).doubleValue();
    }

    /**
     * Compares nearly every field, including both the raw strings and their enum mirrors, the
     * entities, and the lines and payments lists in order. originalIssuerEntityId,
     * originalTargetEntityId, operationDate, aeatAprovedFileId and hasAeatAprovedFile are not
     * compared.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Invoice that = (Invoice) o;

        if (id != that.id) return false;
        // Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0, which matches
        // the doubleToLongBits hashing below.
        if (Double.compare(that.imputation, imputation) != 0) return false;
        if (Double.compare(that.retentionAmount, retentionAmount) != 0) return false;
        if (Double.compare(that.retentionPercentage, retentionPercentage) != 0) return false;
        if (Double.compare(that.totalTaxableAmount, totalTaxableAmount) != 0) return false;
        if (Double.compare(that.totalVatAmount, totalVatAmount) != 0) return false;
        if (Double.compare(that.totalAmount, totalAmount) != 0) return false;
        if (Double.compare(that.totalReAmount, totalReAmount) != 0) return false;
        if (Double.compare(that.totalPayedAmount, totalPayedAmount) != 0) return false;
        if (Double.compare(that.totalAmountPerPay, totalAmountPerPay) != 0) return false;
        if (Double.compare(that.totalAmountWithoutRetention, totalAmountWithoutRetention) != 0)
            return false;
        if (Double.compare(that.totalComputableAmount, totalComputableAmount) != 0) return false;
        if (Double.compare(that.totalComputableAmountForVAT, totalComputableAmountForVAT) != 0)
            return false;
        if (Double.compare(that.computablePercentage, computablePercentage) != 0) return false;
        if (invoiceClass != that.invoiceClass) return false;
        if (targetEntityId != that.targetEntityId) return false;
        if (issuerEntityId != that.issuerEntityId) return false;
        if (cashCriteria != that.cashCriteria) return false;
        if (period != null ? !period.equals(that.period) : that.period != null) return false;
        if (number != null ? !number.equals(that.number) : that.number != null) return false;
        if (getRectifiesInvoiceId() != null ? !getRectifiesInvoiceId().equals(that.getRectifiesInvoiceId()) : that.getRectifiesInvoiceId() != null)
            return false;
        if (getNumberingFormatId() != null ? !getNumberingFormatId().equals(that.getNumberingFormatId()) : that.getNumberingFormatId() != null)
            return false;
        if (notes != null ? !notes.equals(that.notes) : that.notes != null) return false;
        if (invoiceDate != null ? !invoiceDate.equals(that.invoiceDate) : that.invoiceDate != null)
            return false;
        if (date != null ? !date.equals(that.date) : that.date != null) return false;
        if (expirationDate != null ? !expirationDate.equals(that.expirationDate) : that.expirationDate != null)
            return false;
        if (creationDate != null ? !creationDate.equals(that.creationDate) : that.creationDate != null)
            return false;
        if (lastUpdateDate != null ? !lastUpdateDate.equals(that.lastUpdateDate) : that.lastUpdateDate != null)
            return false;
        if (status != null ? !status.equals(that.status) : that.status != null) return false;
        if (entityString != null ? !entityString.equals(that.entityString) : that.entityString != null)
            return false;
        if (computablePercentageVAT != null ? !computablePercentageVAT.equals(that.computablePercentageVAT) : that.computablePercentageVAT != null)
            return false;
        if (operationType != null ? !operationType.equals(that.operationType) : that.operationType != null)
            return false;
        if (footer != null ? !footer.equals(that.footer) : that.footer != null) return false;
        if (invoiceIssuer != null ? !invoiceIssuer.equals(that.invoiceIssuer) : that.invoiceIssuer != null)
            return false;
        if (target != null ? !target.equals(that.target) : that.target != null) return false;
        if (lines != null ? !lines.equals(that.lines) : that.lines != null) return false;
        if (payments != null ? !payments.equals(that.payments) : that.payments != null)
            return false;
        if (invoiceType != null ? !invoiceType.equals(that.invoiceType) : that.invoiceType != null)
            return false;
        if (editableDescription != null ? !editableDescription.equals(that.editableDescription) : that.editableDescription != null)
            return false;
        if (statusType != that.statusType) return false;
        if (relatedEstimatesId != null ? !relatedEstimatesId.equals(that.relatedEstimatesId) : that.relatedEstimatesId != null)
            return false;
        if (relatedDeliveryNotesId != null ? !relatedDeliveryNotesId.equals(that.relatedDeliveryNotesId) : that.relatedDeliveryNotesId != null)
            return false;
        if (duaOrH7Number != null ? !duaOrH7Number.equals(that.duaOrH7Number) : that.duaOrH7Number != null)
            return false;
        return type == that.type;

    }

    /**
     * Every field mixed in here is also compared by equals, so equal invoices hash alike.
     * rectifiesInvoiceId and numberingFormatId are compared but not hashed. The lists are
     * included, so changing lines or payments changes the hash of an invoice already stored as a
     * map key.
     */
    @Override
    public int hashCode() {
        int result;
        long temp;
        // Folds the 64-bit id into an int by XORing its high and low halves. An id of 5 gives 5,
        // and the same fold is applied to the other long and double bit patterns below.
        result = (int) (id ^ (id >>> 32));
        result = 31 * result + (period != null ? period.hashCode() : 0);
        result = 31 * result + (number != null ? number.hashCode() : 0);
        result = 31 * result + (notes != null ? notes.hashCode() : 0);
        result = 31 * result + (invoiceDate != null ? invoiceDate.hashCode() : 0);
        result = 31 * result + (date != null ? date.hashCode() : 0);
        temp = Double.doubleToLongBits(imputation);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        result = 31 * result + (expirationDate != null ? expirationDate.hashCode() : 0);
        result = 31 * result + (creationDate != null ? creationDate.hashCode() : 0);
        result = 31 * result + (lastUpdateDate != null ? lastUpdateDate.hashCode() : 0);
        result = 31 * result + (status != null ? status.hashCode() : 0);
        result = 31 * result + (entityString != null ? entityString.hashCode() : 0);
        temp = Double.doubleToLongBits(retentionAmount);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(retentionPercentage);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(totalTaxableAmount);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(totalVatAmount);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(totalAmount);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(totalReAmount);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(totalPayedAmount);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(totalAmountPerPay);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(totalAmountWithoutRetention);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(totalComputableAmount);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(totalComputableAmountForVAT);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(computablePercentage);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        result = 31 * result + (computablePercentageVAT != null ? computablePercentageVAT.hashCode() : 0);
        result = 31 * result + (int) (invoiceClass ^ (invoiceClass >>> 32));
        result = 31 * result + (operationType != null ? operationType.hashCode() : 0);
        result = 31 * result + (footer != null ? footer.hashCode() : 0);
        result = 31 * result + (invoiceIssuer != null ? invoiceIssuer.hashCode() : 0);
        result = 31 * result + (target != null ? target.hashCode() : 0);
        result = 31 * result + (lines != null ? lines.hashCode() : 0);
        result = 31 * result + (payments != null ? payments.hashCode() : 0);
        result = 31 * result + (int) (targetEntityId ^ (targetEntityId >>> 32));
        result = 31 * result + (int) (issuerEntityId ^ (issuerEntityId >>> 32));
        result = 31 * result + (cashCriteria ? 1 : 0);
        result = 31 * result + (invoiceType != null ? invoiceType.hashCode() : 0);
        result = 31 * result + (editableDescription != null ? editableDescription.hashCode() : 0);
        // Enum hashCode is identity-based, so these two terms, and thus the result, can differ
        // between separate processes.
        result = 31 * result + (statusType != null ? statusType.hashCode() : 0);
        result = 31 * result + (type != null ? type.hashCode() : 0);
        result = 31 * result + (relatedEstimatesId != null ? relatedEstimatesId.hashCode() : 0);
        result = 31 * result + (relatedDeliveryNotesId != null ? relatedDeliveryNotesId.hashCode() : 0);
        result = 31 * result + (duaOrH7Number != null ? duaOrH7Number.hashCode() : 0);
        return result;
    }
}
