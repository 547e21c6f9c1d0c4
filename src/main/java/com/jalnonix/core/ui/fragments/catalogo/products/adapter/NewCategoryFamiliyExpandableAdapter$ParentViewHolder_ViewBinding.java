/*
 * Connects a ParentViewHolder to its row layout. It stores six views on the holder: the family
 * name text, the expand indicator image, the checkbox, and the edit, delete and add images. The
 * last three are also wired to the holder's click handlers through debouncing listeners. Any
 * missing view, or a view of the wrong type, makes the constructor fail with a message naming the
 * field. unbind clears the holder's fields, then detaches the listeners, and throws if called a
 * second time.
 */
package com.jalnonix.core.ui.fragments.catalogo.products.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.v2msoft.jalnonix.R;

public class NewCategoryFamiliyExpandableAdapter$ParentViewHolder_ViewBinding implements Unbinder {
  private NewCategoryFamiliyExpandableAdapter.ParentViewHolder target;

  private View imageViewEditView;

  private View imageViewDeleteView;

  /**
   * These three views are kept only so unbind can detach their click listeners after the holder's
   * own fields are cleared.
   */
  private View imageViewAddView;

  public NewCategoryFamiliyExpandableAdapter$ParentViewHolder_ViewBinding(
      final NewCategoryFamiliyExpandableAdapter.ParentViewHolder target, View source) {
    this.target = target;

    View view;
    target.textViewFamilia = Utils.findRequiredViewAsType(source, R.id.textViewFamilia, "field 'textViewFamilia'", TextView.class);
    target.imageViewParentIndicator = Utils.findRequiredViewAsType(source, R.id.imageViewParentIndicator, "field 'imageViewParentIndicator'", ImageView.class);
    target.checkBoxParentIcon = Utils.findRequiredViewAsType(source, R.id.checkBoxParentIcon, "field 'checkBoxParentIcon'", CheckBox.class);
    // Each clickable image is looked up once and used both as the holder field and as the click
    // source, so both refer to the same view.
    view = Utils.findRequiredView(source, R.id.imageViewEdit, "field 'imageViewEdit' and method 'onClickEditFamily'");
    // castView checks that the view is an ImageView and fails with this field's name otherwise.
    target.imageViewEdit = Utils.castView(view, R.id.imageViewEdit, "field 'imageViewEdit'", ImageView.class);
    imageViewEditView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickEditFamily(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.imageViewDelete, "field 'imageViewDelete' and method 'onClickDeleteFamily'");
    target.imageViewDelete = Utils.castView(view, R.id.imageViewDelete, "field 'imageViewDelete'", ImageView.class);
    imageViewDeleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickDeleteFamily(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.imageViewAdd, "field 'imageViewAdd' and method 'onClickAddNewFamily'");
    target.imageViewAdd = Utils.castView(view, R.id.imageViewAdd, "field 'imageViewAdd'", ImageView.class);
    imageViewAddView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickAddNewFamily(v);
      }
    });
  }

  @Override
  public void unbind() {
    NewCategoryFamiliyExpandableAdapter.ParentViewHolder target = this.target;
    // A null target means unbind already ran, so bindings can be cleared only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, holder methods that touch these fields, such as setEditable or setExpanded,
    // would meet null views.
    target.textViewFamilia = null;
    target.imageViewParentIndicator = null;
    target.checkBoxParentIcon = null;
    target.imageViewEdit = null;
    target.imageViewDelete = null;
    target.imageViewAdd = null;

    imageViewEditView.setOnClickListener(null);
    imageViewEditView = null;
    imageViewDeleteView.setOnClickListener(null);
    imageViewDeleteView = null;
    imageViewAddView.setOnClickListener(null);
    imageViewAddView = null;
  }
}
