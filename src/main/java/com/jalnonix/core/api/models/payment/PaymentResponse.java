/*
 * Read-only Jackson model: fields are filled from the response JSON by reflection, and unknown
 * fields are ignored.
 */
package com.jalnonix.core.api.models.payment;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * Answer to a new invoice payment: the payment as stored by the server.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PaymentResponse implements Serializable {

    @JsonProperty("id")
    private long id;

    /**
     * Holds only the method id, unlike Payment, which can also carry the method object.
     */
    @JsonProperty("paymentMethodId")
    private long paymentMethodId;

    @JsonProperty("amount")
    private double amount;

    @JsonProperty("date")
    private String date;

    public long getId() {
        return id;
    }

    public long getPaymentMethodId() {
        return paymentMethodId;
    }

    public double getAmount() {
        return amount;
    }

    public String getDate() {
        return date;
    }
}
