/*
 * Holds one expense as exchanged with the API as JSON and as a Serializable, attachable object.
 * defaultExpense gives a new form its starting values, Validate checks the two required inputs
 * before saving, and clone, equals and hashCode let callers copy an expense and compare an edited
 * copy with the stored one. Nested payment and issuer objects are copied through their own clone
 * methods. Unknown JSON properties are ignored and null fields are left out when writing.
 */
package com.jalnonix.core.api.models.expense;

import android.content.Context;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import com.jalnonix.core.AppConstants;
import com.jalnonix.core.api.models.Attachable;
import com.jalnonix.core.api.models.entity.Entity;
import com.jalnonix.core.api.models.payment.PaymentMethod;
import com.jalnonix.core.dates.ApiErrorParser;
import com.jalnonix.core.data.ValidationException;
import com.jalnonix.core.util.DateUtils;
import com.v2msoft.jalnonix.R;

import java.io.Serializable;
import java.util.Date;

@SuppressWarnings("unused")
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({"id", "number", "expenseDate", "period", "concept", "amount", "computablePercentage", "notes", "expenseClass",
	"creationTime", "modificationTime", "issuer", "expensePayment"})
public class Expense implements Serializable, Attachable {

	@JsonProperty("id")
	private long id;

	@JsonProperty("number")
	private String number;

	@JsonProperty("expenseDate")
	private String expenseDate;

	@JsonProperty("period")
	private String period;

	@JsonProperty("concept")
	private String concept;

	// Boxed so a missing amount stays null; Validate rejects null, while zero passes.
	@JsonProperty("amount")
	private Double amount;

	// Whole-number percentage; defaultExpense sets it to 100.
	@JsonProperty("computablePercentage")
	private long computablePercentage;

	@JsonProperty("notes")
	private String notes;

	@JsonProperty("expenseClass")
	private long expenseClass;

	@JsonProperty("creationTime")
	private String creationTime;

	@JsonProperty("modificationTime")
	private String modificationTime;

	@JsonProperty("issuer")
	private Entity issuer;

	@JsonProperty("expensePayment")
	private ExpensePayment expensePayment;

	// Unlike most fields these are boxed, so when unset they stay null and are omitted from
	// written JSON.
	@JsonProperty("aeatAprovedFileId")
	private Long aeatAprovedFileId;

	@JsonProperty("hasAeatAprovedFile")
	private Boolean hasAeatAprovedFile;

    public static Expense defaultExpense() {
        Expense expense = new Expense();
        // Today's date truncated to the start of the day, formatted to a string through
        // ApiErrorParser.formatDate.
        expense.setExpenseDate(ApiErrorParser.formatDate(DateUtils.startOfDay(new Date())));
        // Amount starts at 0 rather than null, so a default expense passes the amount check in
        // Validate unchanged; only the concept still has to be entered.
        expense.setAmount(0d);
        expense.setComputablePercentage(100);
        return expense;
    }

	public void Validate(Context mContext) throws ValidationException{
		// Checks run in order and stop at the first failure: a concept that is null or empty
		// throws before amount is looked at. A concept of only spaces is not empty and passes.
		if(concept==null||concept.isEmpty()){
			throw new ValidationException(mContext.getString(R.string.error_debes_introducir_un_concepto));
		}
		// Only null is rejected; zero and negative amounts pass.
		if(amount==null){
			throw new ValidationException(mContext.getString(R.string.error_debes_introducir_un_importe));
		}
	}

	public Expense() {
		super();
	}

	@Override
	public Expense clone() {
		// Builds the copy field by field rather than through Object.clone; strings and the boxed
		// values are immutable, so sharing them leaves the copy unaffected by later setter calls
		// on the original, and only the payment and issuer get their own clone calls.
		Expense res = new Expense();
		res.id = this.id;
		res.number = this.number;
		res.expenseDate = this.expenseDate;
		res.period = this.period;
		res.concept = this.concept;
		res.amount = this.amount;
		res.computablePercentage = this.computablePercentage;
		res.notes = this.notes;
		res.expenseClass = this.expenseClass;
		res.creationTime = this.creationTime;
		res.modificationTime = this.modificationTime;
		// A null payment or issuer stays null in the copy instead of raising a
		// NullPointerException.
		if( this.expensePayment != null ){
			res.expensePayment = this.expensePayment.clone();
		}
		if( this.issuer != null ){
			res.issuer = this.issuer.clone();
		}
		res.aeatAprovedFileId = this.aeatAprovedFileId;
		res.hasAeatAprovedFile = this.hasAeatAprovedFile;
		return res;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		// Uses getClass rather than instanceof, so an instance of a subclass never equals a plain
		// Expense.
		if (o == null || getClass() != o.getClass()) return false;

		Expense expense = (Expense) o;

		if (id != expense.id) return false;
		if (number != null ? !number.equals(expense.number) : expense.number != null) return false;
		if (expenseDate != null ? !expenseDate.equals(expense.expenseDate) : expense.expenseDate != null) return false;
		if (period != null ? !period.equals(expense.period) : expense.period != null) return false;
		if (concept != null ? !concept.equals(expense.concept) : expense.concept != null) return false;
		if (amount != null ? !amount.equals(expense.amount) : expense.amount != null) return false;
		// computablePercentage and expenseClass are longs widened to double for Double.compare,
		// which matches plain long equality for any value up to 2^53 in size.
		if (Double.compare(expense.computablePercentage,computablePercentage) != 0) return false;
		if (notes != null ? !notes.equals(expense.notes) : expense.notes != null) return false;
		if (Double.compare(expense.expenseClass,expenseClass) != 0) return false;
		if (creationTime != null ? !creationTime.equals(expense.creationTime) : expense.creationTime != null) return false;
		if (modificationTime != null ? !modificationTime.equals(expense.modificationTime) : expense.modificationTime != null) return false;
		// ExpensePayment defines no equals of its own, so this check passes only when both
		// expenses hold the same payment object or both hold null.
		if (expensePayment != null ? !expensePayment.equals(expense.expensePayment) : expense.expensePayment != null) return false;
		if (issuer != null ? !issuer.equals(expense.issuer) : expense.issuer != null) return false;
		if (aeatAprovedFileId != null ? !aeatAprovedFileId.equals(expense.aeatAprovedFileId) : expense.aeatAprovedFileId != null) return false;
		if (hasAeatAprovedFile != null ? !hasAeatAprovedFile.equals(expense.hasAeatAprovedFile) : expense.hasAeatAprovedFile != null) return false;

		return true;
	}

	// Uses only this class's own fields, so it stays consistent with equals whatever the nested
	// payment and issuer do.
	@Override
	public int hashCode() {
		// Folds the 64-bit id into 32 bits by XOR of its high and low halves, then mixes in each
		// listed field with the usual multiply-by-31 step, with null counting as 0.
		int result = (int) (id ^ (id >>> 32));
		result = 31 * result + (number != null ? number.hashCode() : 0);
		result = 31 * result + (expenseDate != null ? expenseDate.hashCode() : 0);
		result = 31 * result + (period != null ? period.hashCode() : 0);
		result = 31 * result + (concept != null ? concept.hashCode() : 0);
		result = 31 * result + (amount != null ? amount.hashCode() : 0);
		result = 31 * result + (notes != null ? notes.hashCode() : 0);
		result = 31 * result + (creationTime != null ? creationTime.hashCode() : 0);
		result = 31 * result + (modificationTime != null ? modificationTime.hashCode() : 0);
		result = 31 * result + (aeatAprovedFileId != null ? aeatAprovedFileId.hashCode() : 0);
		result = 31 * result + (hasAeatAprovedFile != null ? hasAeatAprovedFile.hashCode() : 0);
		return result;
	}

	@JsonProperty("id")
	public long getId() {
		return id;
	}

	@JsonProperty("id")
	public void setId(long id) {
		this.id = id;
	}

	@JsonProperty("number")
	public String getNumber() {
		return number;
	}

	@JsonProperty("number")
	public void setNumber(String number) {
		this.number = number;
	}

	@JsonProperty("expenseDate")
	public String getExpenseDate() {
		return expenseDate;
	}

	@JsonProperty("expenseDate")
	public void setExpenseDate(String expenseDate) {
		this.expenseDate = expenseDate;
	}

	@JsonProperty("period")
	public String getPeriod() {
		return period;
	}

	@JsonProperty("period")
	public void setPeriod(String period) {
		this.period = period;
	}

	@JsonProperty("concept")
	public String getConcept() {
		return concept;
	}

	@JsonProperty("concept")
	public void setConcept(String concept) {
		this.concept = concept;
	}

	@JsonProperty("amount")
	public Double getAmount() {
		return amount;
	}

	@JsonProperty("amount")
	public void setAmount(Double amount) {
		this.amount = amount;
	}

	@JsonProperty("computablePercentage")
	public long getComputablePercentage() {
		return computablePercentage;
	}

	@JsonProperty("computablePercentage")
	public void setComputablePercentage(long computablePercentage) {
		this.computablePercentage = computablePercentage;
	}

	@JsonProperty("notes")
	public String getNotes() {
		return notes;
	}

	@JsonProperty("notes")
	public void setNotes(String notes) {
		this.notes = notes;
	}

	@JsonProperty("expenseClass")
	public long getExpenseClass() {
		return expenseClass;
	}

	@JsonProperty("expenseClass")
	public void setExpenseClass(long expenseClass) {
		this.expenseClass = expenseClass;
	}

	@JsonProperty("creationTime")
	public String getCreationTime() {
		return creationTime;
	}

	@JsonProperty("creationTime")
	public void setCreationTime(String creationTime) {
		this.creationTime = creationTime;
	}

	@JsonProperty("modificationTime")
	public String getModificationTime() {
		return modificationTime;
	}

	@JsonProperty("modificationTime")
	public void setModificationTime(String modificationTime) {
		this.modificationTime = modificationTime;
	}

	@JsonProperty("issuer")
	public Entity getIssuer() {
		return issuer;
	}

	@JsonProperty("issuer")
	public void setIssuer(Entity issuer) {
		this.issuer = issuer;
	}

	// These two accessors carry no @JsonProperty; the annotated field still binds expensePayment
	// in JSON.
	public ExpensePayment getExpensePayment() {
		return expensePayment;
	}

	public void setExpensePayment(ExpensePayment expensePayment) {
		this.expensePayment = expensePayment;
	}

	// A null id leaves any existing payment as it is. Otherwise the whole payment is replaced by a
	// new one holding only an active PaymentMethod with this id narrowed by intValue, so a
	// previous payment id, amount and date are dropped. Example: id 7 gives a payment whose method
	// id is 7.
	public void setExpensePaymentMethodId(Long id) {
		if( id == null ) return;
	
		this.expensePayment = new ExpensePayment();
		PaymentMethod paymentMethod = new PaymentMethod();
		paymentMethod.setId(id.intValue());
		paymentMethod.setActive(true);
		this.expensePayment.setPaymentMethod(paymentMethod);
	}

	@JsonProperty("aeatAprovedFileId")
	public Long getAeatAprovedFileId() {
		return aeatAprovedFileId;
	}

	@JsonProperty("aeatAprovedFileId")
	public void setAeatAprovedFileId(Long aeatAprovedFileId) {
		this.aeatAprovedFileId = aeatAprovedFileId;
	}

	@JsonProperty("hasAeatAprovedFile")
	public Boolean getHasAeatAprovedFile() {
		return hasAeatAprovedFile;
	}

	@JsonProperty("hasAeatAprovedFile")
	public void setHasAeatAprovedFile(Boolean hasAeatAprovedFile) {
		this.hasAeatAprovedFile = hasAeatAprovedFile;
	}

	@Override
	@JsonIgnore
	public String getAttachUrl() {
		// Fills the expense attach path pattern with period first, then id; @JsonIgnore keeps this
		// computed URL out of serialized JSON.
		return String.format(AppConstants.EndpointPaths.expenseAttachPath, period, id);
	}
}
