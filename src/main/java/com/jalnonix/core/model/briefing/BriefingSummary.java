/*
 * A plain mutable holder: every count and total is a public field that starts at zero until the
 * presenter sets it.
 */
package com.jalnonix.core.model.briefing;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Figures of the account summary screen for one period, filled in by AccountSummaryPresenter.
 */
public class BriefingSummary implements Serializable {

    public int issuedInvoiceCount;
    public double issuedTaxableTotal;
    public double totalIncome;

    public int receivedInvoiceCount;
    public double receivedTaxableTotal;
    public double totalExpenses;

    public int amortizedInvoiceCount;
    public double amortizedTaxableTotal;
    public double netBalance;

    public int expenseCount;
    public double expensesTaxableTotal;

    /**
     * Starts empty rather than null, so readers can iterate it before any chart entry has been
     * added.
     */
    public List<BriefingEntry> briefingEntries = new ArrayList<>();
}
