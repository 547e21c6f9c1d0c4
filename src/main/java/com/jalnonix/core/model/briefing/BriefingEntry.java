package com.jalnonix.core.model.briefing;

import java.io.Serializable;

/**
 * Income and expenses of one slot (month) of the account summary chart.
 */
public class BriefingEntry implements Serializable {

    public final double income;
    public final double expenses;

    public BriefingEntry(double income, double expenses) {
        this.income = income;
        this.expenses = expenses;
    }
}
