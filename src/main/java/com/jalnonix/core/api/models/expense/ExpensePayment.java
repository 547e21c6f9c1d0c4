package com.jalnonix.core.api.models.expense;

import c.c.a.a.p;
import c.c.a.a.r;
import c.c.a.a.w;

import com.jalnonix.core.api.models.payment.PaymentMethod;

import java.io.Serializable;

/**
 * Payment details of an expense. clone() is shallow, so copies share the same PaymentMethod
 * instance.
 */
@p(ignoreUnknown = true)
@r(r.a_2.NON_NULL)
public class ExpensePayment implements Serializable, Cloneable {

	@w("id")
	private long id;

	@w("amount")
	private Double amount;

	@w("date")
	private String date;

	@w("paymentMethod")
	private PaymentMethod paymentMethod;

	@w("paymentMethodType")
	private String paymentMethodType;

	@w("paymentMethodNumber")
	private String paymentMethodNumber;

	@w("paymentMethodName")
	private String paymentMethodName;

	/**
	 * The class implements Cloneable, so super.clone() does not throw here and the blank
	 * ExpensePayment fallback is never returned.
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

	@w("id")
	public long getId() {
		return id;
	}

	@w("id")
	public void setId(long id) {
		this.id = id;
	}

	/**
	 * The Double field is unboxed on return, so the amount must be set before this is called. A
	 * null amount throws NullPointerException.
	 */
	@w("amount")
	public double getAmount() {
		return amount;
	}

	@w("amount")
	public void setAmount(double amount) {
		this.amount = amount;
	}

	@w("date")
	public String getDate() {
		return date;
	}

	@w("date")
	public void setDate(String date) {
		this.date = date;
	}

	@w("paymentMethod")
	public PaymentMethod getPaymentMethod() {
		return paymentMethod;
	}

	@w("paymentMethod")
	public void setPaymentMethod(PaymentMethod paymentMethod) {
		this.paymentMethod = paymentMethod;
	}

	@w("paymentMethodType")
	public String getPaymentMethodType() {
		return paymentMethodType;
	}

	@w("paymentMethodType")
	public void setPaymentMethodType(String paymentMethodType) {
		this.paymentMethodType = paymentMethodType;
	}

	@w("paymentMethodNumber")
	public String getPaymentMethodNumber() {
		return paymentMethodNumber;
	}

	@w("paymentMethodNumber")
	public void setPaymentMethodNumber(String paymentMethodNumber) {
		this.paymentMethodNumber = paymentMethodNumber;
	}

	@w("PaymentMethodName")
	public String getPaymentMethodName() {
		return paymentMethodName;
	}

	@w("paymentMethodName")
	public void setPaymentMethodName(String paymentMethodName) {
		this.paymentMethodName = paymentMethodName;
	}

}
