/*
 * Builds the JSON body for editing a received invoice from an Invoice model. It embeds the whole
 * issuer Entity rather than its id, and it sends the computable percentages under the imputation
 * and vatImputation keys. fromInvoice copies the header fields and the duaOrH7Number, defaults a
 * null operation type to "Nacional", and converts each line through APIInvoiceLine.fromLine into a
 * new list.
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

public class ReceivedInvoiceForEdit {

    @JsonProperty("number")
    private String number;

    @JsonProperty("date")
    private String date;

    /**
     * Holds the Entity object returned by getIssuer, so Jackson nests the issuer's properties here
     * instead of sending a bare id.
     */
    @JsonProperty("issuerEntity")
    private Entity issuerEntity;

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

    @JsonProperty("imputation")
    private int imputation;

    /**
     * Boxed Integer, so the VAT imputation can be absent, unlike the primitive imputation, which
     * defaults to 0.
     */
    @JsonProperty("vatImputation")
    private Integer vatImputation;

    @JsonProperty("expirationDate")
    private String expirationDate;

    @JsonProperty("footer")
    private String footer;

    @JsonProperty("retentionPercentage")
    private double retentionPercentage;

    @JsonProperty("totalReAmount")
    private double totalReAmount;

    @JsonProperty("duaOrH7Number")
    private String duaOrH7Number;

    @JsonProperty("lines")
    private List<APIInvoiceLine> lines;

    @JsonProperty("rePercentage")
    double rePercentage;

    @JsonProperty("discountPercentage")
    double discountPercentage;

    /**
     * A null invoice or a null line list throws NullPointerException. A null issuer is simply
     * stored as null, because getId is not called here.
     */
    public static ReceivedInvoiceForEdit fromInvoice(Invoice receivedInvoice) {
        ReceivedInvoiceForEdit receivedInvoiceForEdit = new ReceivedInvoiceForEdit();
        receivedInvoiceForEdit.number = receivedInvoice.getNumber();
        receivedInvoiceForEdit.date = receivedInvoice.getInvoiceDate();
        receivedInvoiceForEdit.notes = receivedInvoice.getNotes();
        receivedInvoiceForEdit.invoiceClass = receivedInvoice.getInvoiceClass();
        receivedInvoiceForEdit.issuerEntity = receivedInvoice.getIssuer();
        receivedInvoiceForEdit.operationType = receivedInvoice.getOperationType();
        receivedInvoiceForEdit.operationDate = receivedInvoice.getOperationDate();
        receivedInvoiceForEdit.isCashCriteria = receivedInvoice.isCashCriteria();
        // The int cast narrows the value, so a fractional value such as 75.5 becomes 75.
        receivedInvoiceForEdit.imputation = (int)receivedInvoice.getComputablePercentage();
        receivedInvoiceForEdit.vatImputation = receivedInvoice.getComputablePercentageVAT();
        receivedInvoiceForEdit.expirationDate = receivedInvoice.getExpirationDate();
        receivedInvoiceForEdit.footer = receivedInvoice.getFooter();
        receivedInvoiceForEdit.retentionPercentage = receivedInvoice.getRetentionPercentage();
        receivedInvoiceForEdit.totalReAmount = receivedInvoice.getTotalReAmount();
        receivedInvoiceForEdit.duaOrH7Number = receivedInvoice.getDuaOrH7Number();
        // The default is applied after duaOrH7Number is copied, which has no effect on the result,
        // since the two fields are independent. Only null is replaced by "Nacional".
        if(receivedInvoiceForEdit.operationType == null) {
            receivedInvoiceForEdit.operationType = "Nacional";
        }
        // Lines keep their source order, and an invoice with no lines yields an empty list rather
        // than null.
        List<APIInvoiceLine> lineList = new ArrayList<>();
        for(Line line: receivedInvoice.getLines()) {
            lineList.add(APIInvoiceLine.fromLine(line));
        }
        receivedInvoiceForEdit.lines = lineList;
        return receivedInvoiceForEdit;
    }

}
