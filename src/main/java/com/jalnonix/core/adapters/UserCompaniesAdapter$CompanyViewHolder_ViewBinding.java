/*
 * Connects a company row's six views to a UserCompaniesAdapter.CompanyViewHolder. The constructor
 * looks up each view by id in the source view and assigns it, throwing when a view is absent or of
 * the wrong type, so a layout lacking one of these ids fails when the binding is made. Unbind
 * clears all six fields and drops the holder, and a second unbind throws because the target is
 * already null.
 */
package com.jalnonix.core.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.v2msoft.jalnonix.R;

public class UserCompaniesAdapter$CompanyViewHolder_ViewBinding implements Unbinder {
  private UserCompaniesAdapter.CompanyViewHolder target;

  public UserCompaniesAdapter$CompanyViewHolder_ViewBinding(UserCompaniesAdapter.CompanyViewHolder target,
      View source) {
    this.target = target;

    target.fullRowLayout = Utils.findRequiredViewAsType(source, R.id.fullRowLayout, "field 'fullRowLayout'", RelativeLayout.class);
    // The indicator is stored as a plain View, so only its presence is checked.
    target.currentCompanyIndicator = Utils.findRequiredView(source, R.id.view_current_company_indicator, "field 'currentCompanyIndicator'");
    target.avatarImageView = Utils.findRequiredViewAsType(source, R.id.iv_company_avatar, "field 'avatarImageView'", ImageView.class);
    target.accountType = Utils.findRequiredViewAsType(source, R.id.iv_account_type, "field 'accountType'", ImageView.class);
    target.companyNameTextView = Utils.findRequiredViewAsType(source, R.id.tv_company_name, "field 'companyNameTextView'", TextView.class);
    target.companyNif = Utils.findRequiredViewAsType(source, R.id.tv_company_nif, "field 'companyNif'", TextView.class);
  }

  @Override
  public void unbind() {
    UserCompaniesAdapter.CompanyViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.fullRowLayout = null;
    target.currentCompanyIndicator = null;
    target.avatarImageView = null;
    target.accountType = null;
    target.companyNameTextView = null;
    target.companyNif = null;
  }
}
