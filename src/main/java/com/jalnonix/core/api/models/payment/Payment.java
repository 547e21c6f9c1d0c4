/*
 * Jackson model of an invoice payment, written with NON_NULL so that an unset date, method id or
 * method is left out of the JSON. The primitive id and amount are always written, as 0 when unset.
 * The method can arrive as an object or only as paymentMethodId. setPaymentMethod copies the id
 * from the object, and validate throws on the first missing field with a localized message.
 */
package com.jalnonix.core.api.models.payment;

import android.content.Context;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.jalnonix.core.data.ValidationException;
import com.jalnonix.core.dates.ApiErrorParser;
import com.v2msoft.jalnonix.R;

import java.io.Serializable;
import java.util.Date;

/**
 * A payment registered on an invoice. The date travels as the API date string. clone() is
 * shallow, so copies share the same PaymentMethod instance.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class Payment implements Serializable, Cloneable {

    @JsonProperty("id")
    private long id;

    @JsonProperty("amount")
    private double amount;

    /**
     * Kept as the API date string rather than a Date; the Date overload of setDate converts into
     * this form.
     */
    @JsonProperty("date")
    private String date;

    @JsonProperty("paymentMethodId")
    private Long paymentMethodId;

    @JsonProperty("paymentMethod")
    private PaymentMethod paymentMethod;

    @Override
    public Payment clone() {
        try {
            // The class implements Cloneable, so super.clone() succeeds here; the fallback below
            // returns an empty Payment, never null.
            return (Payment) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }

        return new Payment();
    }

    /**
     * A payment needs a date and a payment method before it is sent.
     */
    public void validate(Context context) throws ValidationException {
        // Only the method object is checked, so a payment holding just paymentMethodId still fails
        // validation.
        if (date == null || date.isEmpty()) {
            throw new ValidationException(context.getString(R.string.error_debes_introducir_una_fecha));
        }
        if (paymentMethod == null) {
            throw new ValidationException(context.getString(R.string.error_debes_rellenar_todos_los_campos));
        }
    }

    @JsonProperty("id")
    public long getId() {
        return id;
    }

    @JsonProperty("id")
    public void setId(long id) {
        this.id = id;
    }

    @JsonProperty("amount")
    public double getAmount() {
        return amount;
    }

    @JsonProperty("amount")
    public void setAmount(double amount) {
        this.amount = amount;
    }

    @JsonProperty("date")
    public String getDate() {
        return date;
    }

    @JsonProperty("date")
    public void setDate(String date) {
        this.date = date;
    }

    /**
     * Stores the date in the API format; a null date clears it.
     */
    @JsonIgnore
    public void setDate(Date date) {
        // Formats through ApiErrorParser.formatDate, so both setters leave the same string form in
        // date.
        this.date = date == null ? null : ApiErrorParser.formatDate(date);
    }

    @JsonProperty("paymentMethodId")
    public Long getPaymentMethodId() {
        return paymentMethodId;
    }

    @JsonProperty("paymentMethodId")
    public void setPaymentMethodId(Long paymentMethodId) {
        this.paymentMethodId = paymentMethodId;
    }

    @JsonProperty("paymentMethod")
    public PaymentMethod getPaymentMethod() {
        return paymentMethod;
    }

    /**
     * Keeps paymentMethodId in step with the method.
     */
    @JsonProperty("paymentMethod")
    public void setPaymentMethod(PaymentMethod paymentMethod) {
        this.paymentMethod = paymentMethod;
        // A null method leaves paymentMethodId as it was, so clearing the method does not clear
        // the id.
        if (paymentMethod != null) {
            this.paymentMethodId = paymentMethod.getId();
        }
    }
}
