/*
 * Builds the JSON body for creating an issued invoice from an Invoice model. The static
 * fromInvoice factory copies the invoice's header fields into private Jackson-annotated fields,
 * converts each Line through APIInvoiceLine.fromLine, and fills in a default operation type. The
 * target entity is sent only by its id, and the linked estimate and delivery-note ids are carried
 * along. Jackson reads the private fields directly through @JsonProperty, so the class needs no
 * getters to be serialized.
 */
package com.jalnonix.core.api.models.invoices.create;

import com.fasterxml.jackson.annotation.JsonProperty;

import com.jalnonix.core.api.models.invoices.APIInvoiceLine;
import com.jalnonix.core.api.models.invoices.Invoice;
import com.jalnonix.core.api.models.invoices.Line;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class IssuedInvoiceForCreate {

    @JsonProperty("number")
    private String number;

    @JsonProperty("date")
    private String date;

    @JsonProperty("targetEntityId")
    private long targetEntityId;

    @JsonProperty("invoiceClass")
    private long invoiceClass;

    @JsonProperty("notes")
    private String notes;

    @JsonProperty("operationType")
    private String operationType;

    @JsonProperty("operationDate")
    private Date operationDate;

    @JsonProperty("isCashCriteria")
    private boolean isCashCriteria;

    @JsonProperty("computablePercentage")
    private int computablePercentage;

    /**
     * Boxed Integer, so a missing VAT percentage can stay null, while the primitive
     * computablePercentage above defaults to 0.
     */
    @JsonProperty("computablePercentageVAT")
    private Integer computablePercentageVAT;

    @JsonProperty("expirationDate")
    private String expirationDate;

    @JsonProperty("footer")
    private String footer;

    @JsonProperty("rectifiesInvoiceId")
    private Long rectifiesInvoiceId;

    @JsonProperty("retentionPercentage")
    private double retentionPercentage;

    @JsonProperty("totalReAmount")
    private double totalReAmount;

    @JsonProperty("numberingFormatId")
    private Long numberingFormatId;

    @JsonProperty("lines")
    private List<APIInvoiceLine> lines;

    @JsonProperty("relatedEstimatesId")
    private Long relatedEstimatesId;

    @JsonProperty("relatedDeliveryNotesId")
    private List<Long> relatedDeliveryNotesId;

    /**
     * Copies the fields one by one from the given invoice. A null invoice or a null line list
     * throws NullPointerException.
     */
    public static IssuedInvoiceForCreate fromInvoice(Invoice issuedInvoice) {
        IssuedInvoiceForCreate issuedInvoiceForCreate = new IssuedInvoiceForCreate();
        issuedInvoiceForCreate.number = issuedInvoice.getNumber();
        issuedInvoiceForCreate.rectifiesInvoiceId = issuedInvoice.getRectifiesInvoiceId();
        issuedInvoiceForCreate.numberingFormatId = issuedInvoice.getNumberingFormatId();
        issuedInvoiceForCreate.date = issuedInvoice.getInvoiceDate();
        issuedInvoiceForCreate.notes = issuedInvoice.getNotes();
        issuedInvoiceForCreate.invoiceClass = issuedInvoice.getInvoiceClass();
        issuedInvoiceForCreate.targetEntityId = issuedInvoice.getTargetEntityId();
        issuedInvoiceForCreate.operationType = issuedInvoice.getOperationType();
        issuedInvoiceForCreate.operationDate = issuedInvoice.getOperationDate();
        issuedInvoiceForCreate.isCashCriteria = issuedInvoice.isCashCriteria();
        // The int cast narrows the source value, so a fractional value such as 62.9 is sent as 62.
        issuedInvoiceForCreate.computablePercentage = (int)issuedInvoice.getComputablePercentage();
        issuedInvoiceForCreate.computablePercentageVAT = issuedInvoice.getComputablePercentageVAT();
        issuedInvoiceForCreate.expirationDate = issuedInvoice.getExpirationDate();
        issuedInvoiceForCreate.footer = issuedInvoice.getFooter();
        issuedInvoiceForCreate.retentionPercentage = issuedInvoice.getRetentionPercentage();
        issuedInvoiceForCreate.totalReAmount = issuedInvoice.getTotalReAmount();
        // A null operation type is replaced by the fixed default "Nacional", so the result never
        // holds null here. A non-null value, even an empty one, is kept as it is.
        if(issuedInvoiceForCreate.operationType == null) {
            issuedInvoiceForCreate.operationType = "Nacional";
        }
        // Lines are converted in source order into a new list, so an invoice with no lines yields
        // an empty list, not null.
        List<APIInvoiceLine> lineList = new ArrayList<>();
        for(Line line: issuedInvoice.getLines()) {
            lineList.add(APIInvoiceLine.fromLine(line));
        }
        issuedInvoiceForCreate.lines = lineList;

        issuedInvoiceForCreate.relatedEstimatesId = issuedInvoice.getRelatedEstimatesId();

        // Delivery-note ids are copied into a new list only when present, so later changes to the
        // invoice's list do not reach this object. Otherwise the field stays null.
        if(issuedInvoice.getRelatedDeliveryNotesId() != null) {
            issuedInvoiceForCreate.relatedDeliveryNotesId = new ArrayList<>();
            issuedInvoiceForCreate.relatedDeliveryNotesId.addAll(issuedInvoice.getRelatedDeliveryNotesId());
        }

        return issuedInvoiceForCreate;
    }

}
