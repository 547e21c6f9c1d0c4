/*
 * Fills the seven view fields of an ExpensesAdapter.ViewHolder from an expense row and nulls them
 * again on unbind. Text and image fields are checked against their expected class. The two divider
 * fields are plain Views, so only their presence is checked. A missing view throws during
 * construction, naming the field. unbind throws if called twice, because the first call drops the
 * target reference.
 */
package com.jalnonix.core.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.v2msoft.jalnonix.R;

public class ExpensesAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ExpensesAdapter.ViewHolder target;

  public ExpensesAdapter$ViewHolder_ViewBinding(ExpensesAdapter.ViewHolder target, View source) {
    this.target = target;

    target.expenseTitle = Utils.findRequiredViewAsType(source, R.id.expense_title, "field 'expenseTitle'", TextView.class);
    target.expenseAmount = Utils.findRequiredViewAsType(source, R.id.expense_amount, "field 'expenseAmount'", TextView.class);
    target.expenseDateTextView = Utils.findRequiredViewAsType(source, R.id.expense_date, "field 'expenseDateTextView'", TextView.class);
    target.expenseClient = Utils.findRequiredViewAsType(source, R.id.expense_client, "field 'expenseClient'", TextView.class);
    // findRequiredView has no type argument here because the holder declares divider and
    // dividerAeat as plain View.
    target.divider = Utils.findRequiredView(source, R.id.divider, "field 'divider'");
    target.dividerAeat = Utils.findRequiredView(source, R.id.divider_aeat, "field 'dividerAeat'");
    target.aeatBadge = Utils.findRequiredViewAsType(source, R.id.aeat_badge, "field 'aeatBadge'", ImageView.class);
  }

  @Override
  public void unbind() {
    ExpensesAdapter.ViewHolder target = this.target;
    // The target is copied to a local before this.target is cleared, so the fields can still be
    // nulled once the guard is armed.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.expenseTitle = null;
    target.expenseAmount = null;
    target.expenseDateTextView = null;
    target.expenseClient = null;
    target.divider = null;
    target.dividerAeat = null;
    target.aeatBadge = null;
  }
}
