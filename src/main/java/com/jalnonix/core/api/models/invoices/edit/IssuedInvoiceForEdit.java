/*
 * Builds the JSON body for editing an issued invoice from an Invoice model. Unlike the create
 * body, it embeds the whole target Entity rather than its id and carries no related estimate or
 * delivery-note ids. fromInvoice copies the header fields, narrows the computable percentage to
 * int, substitutes "Nacional" for a null operation type, and converts each line through
 * APIInvoiceLine.fromLine.
 */
package com.jalnonix.core.api.models.invoices.edit;

import com.fasterxml.jackson.annotation.JsonProperty;

import com.jalnonix.core.api.models.entity.Entity;
import com.jalnonix.core.api.models.invoices.APIInvoiceLine;
import com.jalnonix.core.api.models.invoices.Invoice;
import com.jalnonix.core.api.models.invoices.Line;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class IssuedInvoiceForEdit {

    @JsonProperty("number")
    private String number;

    @JsonProperty("date")
    private String date;

    /**
     * Holds the Entity object returned by getTarget, so Jackson nests its properties under this
     * key instead of sending a bare id.
     */
    @JsonProperty("targetEntity")
    private Entity targetEntity;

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

    @JsonProperty("computablePercentageVAT")
    private Integer computablePercentageVAT;

    @JsonProperty("expirationDate")
    private String expirationDate;

    @JsonProperty("footer")
    private String footer;

    /**
     * Boxed Long, so an invoice that rectifies no other invoice can carry null here.
     */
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

    /**
     * Requires a non-null invoice and a non-null line list. Either one being null throws
     * NullPointerException.
     */
    public static IssuedInvoiceForEdit fromInvoice(Invoice issuedInvoice) {
        IssuedInvoiceForEdit issuedInvoiceForEdit = new IssuedInvoiceForEdit();
        issuedInvoiceForEdit.number = issuedInvoice.getNumber();
        issuedInvoiceForEdit.rectifiesInvoiceId = issuedInvoice.getRectifiesInvoiceId();
        issuedInvoiceForEdit.numberingFormatId = issuedInvoice.getNumberingFormatId();
        issuedInvoiceForEdit.date = issuedInvoice.getInvoiceDate();
        issuedInvoiceForEdit.notes = issuedInvoice.getNotes();
        issuedInvoiceForEdit.invoiceClass = issuedInvoice.getInvoiceClass();
        issuedInvoiceForEdit.targetEntity = issuedInvoice.getTarget();
        issuedInvoiceForEdit.operationType = issuedInvoice.getOperationType();
        issuedInvoiceForEdit.operationDate = issuedInvoice.getOperationDate();
        issuedInvoiceForEdit.isCashCriteria = issuedInvoice.isCashCriteria();
        // The cast drops any fractional part, so a source value of 21.8 is sent as 21.
        issuedInvoiceForEdit.computablePercentage = (int)issuedInvoice.getComputablePercentage();
        issuedInvoiceForEdit.computablePercentageVAT = issuedInvoice.getComputablePercentageVAT();
        issuedInvoiceForEdit.expirationDate = issuedInvoice.getExpirationDate();
        issuedInvoiceForEdit.footer = issuedInvoice.getFooter();
        issuedInvoiceForEdit.retentionPercentage = issuedInvoice.getRetentionPercentage();
        issuedInvoiceForEdit.totalReAmount = issuedInvoice.getTotalReAmount();
        // Only a null operation type is defaulted to "Nacional". An empty string is kept.
        if(issuedInvoiceForEdit.operationType == null) {
            issuedInvoiceForEdit.operationType = "Nacional";
        }
        // Lines are converted in order into a new list, which is empty rather than null when the
        // invoice has no lines.
        List<APIInvoiceLine> lineList = new ArrayList<>();
        for(Line line: issuedInvoice.getLines()) {
            lineList.add(APIInvoiceLine.fromLine(line));
        }
        issuedInvoiceForEdit.lines = lineList;
        return issuedInvoiceForEdit;
    }

}
