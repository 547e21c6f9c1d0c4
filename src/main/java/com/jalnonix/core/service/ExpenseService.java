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
	 * expenseType is passed as the first argument of every expense call and selects which kind of
	 * expense is addressed.
	 */
	public static void createExpense(String expenseType, Expense expense, Callback<Expense> callback) {
		final InvoiceExpenseService invoiceApi = InvoiceApiHolder.getInvoiceApi();
		ExpenseForCreate expenseForCreate = ExpenseForCreate.fromExpense(expense);
		invoiceApi.createExpense(expenseType, expenseForCreate).enqueue(new BaseResponseCallback<>(callback));
	}

	/**
	 * Same create model as createExpense, sent to the draft endpoint.
	 */
	public static void createExpenseDraft(String expenseType, Expense expense, Callback<Expense> callback) {
		final InvoiceExpenseService invoiceApi = InvoiceApiHolder.getInvoiceApi();
		ExpenseForCreate expenseForCreate = ExpenseForCreate.fromExpense(expense);
		invoiceApi.createExpenseWithoutDuplicateCheck(expenseType, expenseForCreate).enqueue(new BaseResponseCallback<>(callback));
	}

	/**
	 * Only the type and id are sent. The callback gets a Boolean result.
	 */
	public static void markExpenseAsPaid(String expenseType, long expenseId, Callback<Boolean> callback) {
		final InvoiceExpenseService invoiceApi = InvoiceApiHolder.getInvoiceApi();
		invoiceApi.uncertifyExpense(expenseType, expenseId).enqueue(new BaseResponseCallback<>(callback));
	}

	public static void deleteExpense(String expenseType, Expense expense, Callback<Long> callback) {
		final InvoiceExpenseService invoiceApi = InvoiceApiHolder.getInvoiceApi();
		invoiceApi.deleteExpense(expenseType, expense.getId()).enqueue(new BaseResponseCallback<>(callback));
	}

	/**
	 * Deletes only the attached file of the expense, addressed by type and id.
	 */
	public static void deleteExpenseFile(String expenseType, long expenseId, Callback<Boolean> callback) {
		final InvoiceExpenseService invoiceApi = InvoiceApiHolder.getInvoiceApi();
		invoiceApi.removeExpenseAttachments(expenseType, expenseId).enqueue(new BaseResponseCallback<>(callback));
	}

	public static void updateExpense(final String expenseType, final Expense expense, Callback<Expense> callback) {
		final InvoiceExpenseService invoiceApi = InvoiceApiHolder.getInvoiceApi();
		ExpenseForEdit expenseForEdit = ExpenseForEdit.fromExpense(expense);
		invoiceApi.editExpense(expenseType, expense.getId(), expenseForEdit).enqueue(new BaseResponseCallback<>(callback));
	}

	/**
	 * Same edit model as updateExpense, sent to the endpoint that also handles the file.
	 */
	public static void updateExpenseAndFile(final String expenseType, Expense expense, Callback<Expense> callback) {
		final InvoiceExpenseService invoiceApi = InvoiceApiHolder.getInvoiceApi();
		ExpenseForEdit expenseForEdit = ExpenseForEdit.fromExpense(expense);
		invoiceApi.editExpenseWithoutDuplicateCheck(expenseType, expense.getId(), expenseForEdit).enqueue(new BaseResponseCallback<>(callback));
	}

	/**
	 * Looks the expense up by id alone, with no expenseType.
	 */
	public static void fetchExpenseById(long expenseId, Callback<Expense> callback) {
		final InvoiceExpenseService invoiceApi = InvoiceApiHolder.getInvoiceApi();
		invoiceApi.getExpenseWithoutPeriod(expenseId).enqueue(new BaseResponseCallback<>(callback));
	}

	public static void fetchExpense(String expenseType, long expenseId, Callback<Expense> callback) {
		final InvoiceExpenseService invoiceApi = InvoiceApiHolder.getInvoiceApi();
		invoiceApi.getExpense(expenseType, expenseId).enqueue(new BaseResponseCallback<>(callback));
	}

	/**
	 * Page and size are passed through unchanged for the given type.
	 */
	public static void fetchExpenses(String expenseType, long page, long size, Callback<List<Expense>> callback) {
		final InvoiceExpenseService invoiceApi = InvoiceApiHolder.getInvoiceApi();
		invoiceApi.listExpenses(expenseType, page, size).enqueue(new BaseResponseCallback<>(callback));
	}

}
