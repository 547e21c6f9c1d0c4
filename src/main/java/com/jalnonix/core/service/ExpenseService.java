package com.jalnonix.core.service;

import com.jalnonix.core.api.models.expense.Expense;
import com.jalnonix.core.api.models.expense.ExpenseForCreate;
import com.jalnonix.core.api.models.expense.ExpenseForEdit;
import com.jalnonix.core.callbacks.BaseResponseCallback;
import com.jalnonix.core.network.api.InvoiceExpenseService;
import com.jalnonix.core.imaging.InvoiceApiHolder;

import java.util.List;

public class ExpenseService extends ApiCallbacks {

	/**
	 * period is passed as the first argument of every expense call and selects the accounting
	 * period the expense belongs to.
	 */
	public static void createExpense(String period, Expense expense, Callback<Expense> callback) {
		final InvoiceExpenseService invoiceApi = InvoiceApiHolder.getInvoiceApi();
		ExpenseForCreate expenseForCreate = ExpenseForCreate.fromExpense(expense);
		invoiceApi.createExpense(period, expenseForCreate).enqueue(new BaseResponseCallback<>(callback));
	}

	/**
	 * Same create model as createExpense, sent to the endpoint that skips the duplicate check.
	 */
	public static void createExpenseWithoutDuplicateCheck(String period, Expense expense, Callback<Expense> callback) {
		final InvoiceExpenseService invoiceApi = InvoiceApiHolder.getInvoiceApi();
		ExpenseForCreate expenseForCreate = ExpenseForCreate.fromExpense(expense);
		invoiceApi.createExpenseWithoutDuplicateCheck(period, expenseForCreate).enqueue(new BaseResponseCallback<>(callback));
	}

	/**
	 * Only the period and id are sent. The callback gets a Boolean result.
	 */
	public static void uncertifyExpense(String period, long expenseId, Callback<Boolean> callback) {
		final InvoiceExpenseService invoiceApi = InvoiceApiHolder.getInvoiceApi();
		invoiceApi.uncertifyExpense(period, expenseId).enqueue(new BaseResponseCallback<>(callback));
	}

	public static void deleteExpense(String period, Expense expense, Callback<Long> callback) {
		final InvoiceExpenseService invoiceApi = InvoiceApiHolder.getInvoiceApi();
		invoiceApi.deleteExpense(period, expense.getId()).enqueue(new BaseResponseCallback<>(callback));
	}

	/**
	 * Removes only the certified attachments of the expense, addressed by period and id.
	 */
	public static void removeExpenseAttachments(String period, long expenseId, Callback<Boolean> callback) {
		final InvoiceExpenseService invoiceApi = InvoiceApiHolder.getInvoiceApi();
		invoiceApi.removeExpenseAttachments(period, expenseId).enqueue(new BaseResponseCallback<>(callback));
	}

	public static void updateExpense(final String period, final Expense expense, Callback<Expense> callback) {
		final InvoiceExpenseService invoiceApi = InvoiceApiHolder.getInvoiceApi();
		ExpenseForEdit expenseForEdit = ExpenseForEdit.fromExpense(expense);
		invoiceApi.editExpense(period, expense.getId(), expenseForEdit).enqueue(new BaseResponseCallback<>(callback));
	}

	/**
	 * Same edit model as updateExpense, sent to the endpoint that skips the duplicate check.
	 */
	public static void updateExpenseWithoutDuplicateCheck(final String period, Expense expense, Callback<Expense> callback) {
		final InvoiceExpenseService invoiceApi = InvoiceApiHolder.getInvoiceApi();
		ExpenseForEdit expenseForEdit = ExpenseForEdit.fromExpense(expense);
		invoiceApi.editExpenseWithoutDuplicateCheck(period, expense.getId(), expenseForEdit).enqueue(new BaseResponseCallback<>(callback));
	}

	/**
	 * Looks the expense up by id alone, with no period.
	 */
	public static void fetchExpenseById(long expenseId, Callback<Expense> callback) {
		final InvoiceExpenseService invoiceApi = InvoiceApiHolder.getInvoiceApi();
		invoiceApi.getExpenseWithoutPeriod(expenseId).enqueue(new BaseResponseCallback<>(callback));
	}

	public static void fetchExpense(String period, long expenseId, Callback<Expense> callback) {
		final InvoiceExpenseService invoiceApi = InvoiceApiHolder.getInvoiceApi();
		invoiceApi.getExpense(period, expenseId).enqueue(new BaseResponseCallback<>(callback));
	}

	/**
	 * Page and size are passed through unchanged for the given period.
	 */
	public static void fetchExpenses(String period, long page, long size, Callback<List<Expense>> callback) {
		final InvoiceExpenseService invoiceApi = InvoiceApiHolder.getInvoiceApi();
		invoiceApi.listExpenses(period, page, size).enqueue(new BaseResponseCallback<>(callback));
	}

}
