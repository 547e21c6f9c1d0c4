/*
 * Connects a ChildViewHolder to its row layout. It stores the family name text view on the holder,
 * finds the add, edit and delete images by id, and routes each image's click to the matching
 * holder handler through a debouncing listener. The constructor fails if any of these views is
 * missing from the source view. unbind reverses this and may run only once per binding.
 */
package com.jalnonix.core.ui.fragments.catalogo.products.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.v2msoft.jalnonix.R;

public class NewCategoryFamiliyExpandableAdapter$ChildViewHolder_ViewBinding implements Unbinder {
  private NewCategoryFamiliyExpandableAdapter.ChildViewHolder target;

  /**
   * These three views are kept only so unbind can detach their click listeners; the holder has no
   * field for them.
   */
  private View imageViewAddView;

  private View imageViewEditView;

  private View imageViewDeleteView;

  public NewCategoryFamiliyExpandableAdapter$ChildViewHolder_ViewBinding(
      final NewCategoryFamiliyExpandableAdapter.ChildViewHolder target, View source) {
    this.target = target;

    View view;
    target.textViewFamilia = Utils.findRequiredViewAsType(source, R.id.textViewFamilia, "field 'textViewFamilia'", TextView.class);
    view = Utils.findRequiredView(source, R.id.imageViewAdd, "method 'onClickAddNewFamily'");
    imageViewAddView = view;
    // Each listener captures the final target parameter, so clicks keep reaching the holder until
    // unbind removes the listener.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickAddNewFamily(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.imageViewEdit, "method 'onClickEditFamily'");
    imageViewEditView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickEditFamily(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.imageViewDelete, "method 'onClickDeleteFamily'");
    imageViewDeleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickDeleteFamily(v);
      }
    });
  }

  @Override
  public void unbind() {
    NewCategoryFamiliyExpandableAdapter.ChildViewHolder target = this.target;
    // A null target marks bindings that were already cleared, so a second unbind throws instead of
    // silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textViewFamilia = null;

    // Removing the listeners stops later clicks from calling handlers on a holder whose bound
    // field is now null.
    imageViewAddView.setOnClickListener(null);
    imageViewAddView = null;
    imageViewEditView.setOnClickListener(null);
    imageViewEditView = null;
    imageViewDeleteView.setOnClickListener(null);
    imageViewDeleteView = null;
  }
}
