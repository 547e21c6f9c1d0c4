/*
 * Request body holding the payment method id, amount and API date string, with fields set only
 * through the constructor.
 */
package com.jalnonix.core.api.models.payment;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * Body of the call that adds a payment to an invoice.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PaymentRequest implements Serializable {

    @JsonProperty("paymentMethodId")
    private long paymentMethodId;

    @JsonProperty("amount")
    private double amount;

    @JsonProperty("date")
    private String date;

    /**
     * No-argument constructor for Jackson, which needs it to build the object; all fields then
     * keep their defaults of 0 and null.
     */
    public PaymentRequest() {
    }

    public PaymentRequest(long paymentMethodId, double amount, String date) {
        this.paymentMethodId = paymentMethodId;
        this.amount = amount;
        this.date = date;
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
