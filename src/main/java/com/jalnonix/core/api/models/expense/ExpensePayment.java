/*
 * Holds the payment attached to an expense: an amount, a date, the payment method object and
 * descriptive method fields, bound to JSON names with unknown properties ignored and nulls
 * omitted. Expense.clone copies it through clone, and Expense.setExpensePaymentMethodId builds a
 * fresh one.
 */
package com.jalnonix.core.api.models.expense;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import com.jalnonix.core.api.models.payment.PaymentMethod;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ExpensePayment implements Serializable, Cloneable {

	@JsonProperty("id")
	private long id;

	@JsonProperty("amount")
	private Double amount;

	@JsonProperty("date")
	private String date;

	@JsonProperty("paymentMethod")
	private PaymentMethod paymentMethod;

	@JsonProperty("paymentMethodType")
	private String paymentMethodType;

	@JsonProperty("paymentMethodNumber")
	private String paymentMethodNumber;

	@JsonProperty("paymentMethodName")
	private String paymentMethodName;

	/**
	 * Uses Object.clone, a shallow copy: the copy shares the same PaymentMethod instance with the
	 * original, so changing that method object through either payment affects both. Because the
	 * class implements Cloneable, the exception branch and the empty fallback are not reached.
	 */
	@Override
	public ExpensePayment clone() {
		try {
			return (ExpensePayment) super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}

		return new ExpensePayment();
	}

	@JsonProperty("id")
	public long getId() {
		return id;
	}

	@JsonProperty("id")
	public void setId(long id) {
		this.id = id;
	}

	/**
	 * Null when no amount was given, so a payment without one is written without the field.
	 */
	@JsonProperty("amount")
	public Double getAmount() {
		return amount;
	}

	/**
	 * Takes a primitive and autoboxes it, so once set the amount can no longer be reset to null
	 * through this setter.
	 */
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

	@JsonProperty("paymentMethod")
	public PaymentMethod getPaymentMethod() {
		return paymentMethod;
	}

	@JsonProperty("paymentMethod")
	public void setPaymentMethod(PaymentMethod paymentMethod) {
		this.paymentMethod = paymentMethod;
	}

	@JsonProperty("paymentMethodType")
	public String getPaymentMethodType() {
		return paymentMethodType;
	}

	@JsonProperty("paymentMethodType")
	public void setPaymentMethodType(String paymentMethodType) {
		this.paymentMethodType = paymentMethodType;
	}

	@JsonProperty("paymentMethodNumber")
	public String getPaymentMethodNumber() {
		return paymentMethodNumber;
	}

	@JsonProperty("paymentMethodNumber")
	public void setPaymentMethodNumber(String paymentMethodNumber) {
		this.paymentMethodNumber = paymentMethodNumber;
	}

	@JsonProperty("paymentMethodName")
	public String getPaymentMethodName() {
		return paymentMethodName;
	}

	@JsonProperty("paymentMethodName")
	public void setPaymentMethodName(String paymentMethodName) {
		this.paymentMethodName = paymentMethodName;
	}

}
