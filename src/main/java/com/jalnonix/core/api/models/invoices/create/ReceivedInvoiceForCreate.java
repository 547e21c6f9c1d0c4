/*
 * Builds the JSON body for creating a received invoice from an Invoice model. fromInvoice sends
 * the issuer only by its id and maps the computable percentages to the imputation and
 * vatImputation keys. It also defaults a null operation type to "Nacional", adds the duaOrH7Number
 * field, and converts every line with APIInvoiceLine.fromLine into a new list.
 */
package com.jalnonix.core.api.models.invoices.create;

import com.fasterxml.jackson.annotation.JsonProperty;

import com.jalnonix.core.api.models.invoices.APIInvoiceLine;
import com.jalnonix.core.api.models.invoices.Invoice;
import com.jalnonix.core.api.models.invoices.Line;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ReceivedInvoiceForCreate {

    @JsonProperty("number")
    private String number;

    @JsonProperty("date")
    private String date;

    @JsonProperty("issuerEntityId")
    private long issuerEntityId;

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
     * Boxed Integer, so a missing VAT imputation can be sent as null, whereas imputation is a
     * primitive that defaults to 0.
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

    /**
     * Needs a non-null invoice with a non-null issuer and a non-null line list. If any of them is
     * null, a NullPointerException is thrown.
     */
    public static ReceivedInvoiceForCreate fromInvoice(Invoice receivedInvoice) {
        ReceivedInvoiceForCreate receivedInvoiceForCreate = new ReceivedInvoiceForCreate();
        receivedInvoiceForCreate.number = receivedInvoice.getNumber();
        receivedInvoiceForCreate.date = receivedInvoice.getInvoiceDate();
        receivedInvoiceForCreate.notes = receivedInvoice.getNotes();
        receivedInvoiceForCreate.invoiceClass = receivedInvoice.getInvoiceClass();
        // Only the issuer's id is sent here, while the edit body embeds the whole issuer Entity.
        receivedInvoiceForCreate.issuerEntityId = receivedInvoice.getIssuer().getId();
        receivedInvoiceForCreate.operationType = receivedInvoice.getOperationType();
        receivedInvoiceForCreate.operationDate = receivedInvoice.getOperationDate();
        receivedInvoiceForCreate.isCashCriteria = receivedInvoice.isCashCriteria();
        // The int cast narrows the computable percentage, so a fractional value such as 33.5 is
        // sent as 33.
        receivedInvoiceForCreate.imputation = (int)receivedInvoice.getComputablePercentage();
        receivedInvoiceForCreate.vatImputation = receivedInvoice.getComputablePercentageVAT();
        receivedInvoiceForCreate.expirationDate = receivedInvoice.getExpirationDate();
        receivedInvoiceForCreate.footer = receivedInvoice.getFooter();
        receivedInvoiceForCreate.retentionPercentage = receivedInvoice.getRetentionPercentage();
        receivedInvoiceForCreate.totalReAmount = receivedInvoice.getTotalReAmount();
        // A null operation type becomes "Nacional", and any non-null value, including an empty
        // string, passes through unchanged.
        if(receivedInvoiceForCreate.operationType == null) {
            receivedInvoiceForCreate.operationType = "Nacional";
        }
        receivedInvoiceForCreate.duaOrH7Number = receivedInvoice.getDuaOrH7Number();

        // Lines keep their source order. An invoice with no lines gives an empty list, not null.
        List<APIInvoiceLine> lineList = new ArrayList<>();
        for(Line line: receivedInvoice.getLines()) {
            lineList.add(APIInvoiceLine.fromLine(line));
        }
        receivedInvoiceForCreate.lines = lineList;

        return receivedInvoiceForCreate;
    }
}
