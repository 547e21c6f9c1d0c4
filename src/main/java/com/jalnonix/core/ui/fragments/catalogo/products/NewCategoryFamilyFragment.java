/*
 * Edits a tree of category families under a parent id. The fragment shows the tree in an
 * expandable list and forwards each list event and button press to a CategoryFamilyPresenter. The
 * presenter is attached to the fragment and drives it through its ProductFamilyView methods:
 * progress, name and delete dialogs, list refreshes and going back. The presenter is built in
 * newInstance or, after recreation, in onCreateView from the saved parentId, and it must exist
 * before setupRecyclerView. Results leave through the CategoryFamilyView listener, which only
 * newInstance sets.
 */
package com.jalnonix.core.ui.fragments.catalogo.products;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jalnonix.core.api.models.product.CategoryFamilyProduct;
import com.jalnonix.core.dialogs.DialogUtils;
import com.jalnonix.core.presenters.CategoryFamilyPresenter;
import com.jalnonix.core.data.base.ProductFamilyView;
import com.jalnonix.core.ui.activities.MainActivity;
import com.jalnonix.core.ui.fragments.BaseProgressFragment;
import com.jalnonix.core.ui.fragments.catalogo.products.adapter.FamilyItem;
import com.jalnonix.core.ui.fragments.catalogo.products.adapter.NewCategoryFamiliyExpandableAdapter;
import com.jalnonix.core.ui.fragments.catalogo.products.callbacks.CategoryFamilyView;
import com.jalnonix.core.ui.fragments.catalogo.products.callbacks.ProductFamilyListener;
import com.google.android.material.textfield.TextInputLayout;
import com.v2msoft.jalnonix.R;

import java.util.ArrayList;
import java.util.List;

public class NewCategoryFamilyFragment extends BaseProgressFragment
    implements ProductFamilyView, ProductFamilyListener {

  /**
   * Created only through ensurePresenter; the null checks below make calls before it exists do
   * nothing.
   */
  private CategoryFamilyPresenter presenter;

  @BindView(R.id.recyclerViewCategories)
  RecyclerView recyclerViewCategories;

  /**
   * Holds at most one name dialog at a time; dismissDialog closes it and sets this to null.
   */
  private Dialog dialog;

  private NewCategoryFamiliyExpandableAdapter categoryAdapter;

  /**
   * Stays null when the system recreates the fragment without newInstance, so notifyFamilies and
   * notifyFamilySelected then do nothing.
   */
  private CategoryFamilyView listener;

  private void setToolbarTitle() {
    if (actionBar != null) {
      actionBar.setTitle(getString(R.string.title_new_category_family));
    }
  }

  /**
   * Used in both create and edit mode. Any earlier dialog is closed first so two name dialogs
   * never stack.
   */
  private void showCategoryDialog(String familyName, boolean isEdit) {
    dismissDialog();

    // The root is null because the AlertDialog supplies the parent once setView is called.
    View view = getLayoutInflater().inflate(R.layout.view_dialog_textinputlayout, null, false);

    final TextInputLayout inputLayout = (TextInputLayout) view.findViewById(R.id.textInputLayout);
    // With select-all on focus, typing replaces a pre-filled name instead of appending to it.
    inputLayout.getEditText().setSelectAllOnFocus(true);

    // An empty name, as passed in create mode, leaves the field blank.
    if (!TextUtils.isEmpty(familyName)) {
      inputLayout.getEditText().setText(familyName);
    }

    inputLayout.getEditText().addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
      }

      @Override
      public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // Any edit clears the empty-field error, so the error disappears as soon as the user types
        // again.
        inputLayout.setError(null);
      }

      @Override
      public void afterTextChanged(Editable editable) {
      }
    });

    dialog = new AlertDialog.Builder(getActivity(), R.style.DialogWithCustomTitle).setTitle(
        isEdit ? R.string.title_dialog_edit_family : R.string.title_dialog_new_family)
        .setView(view)
        .setPositiveButton(isEdit ? R.string.dialog_edit_family : R.string.dialog_new_family_create,
            null)
        .setNegativeButton(R.string.Cancelar, new DialogInterface.OnClickListener() {
          // This listener does nothing; the dialog's default handling still closes it on Cancel.
          @Override
          public void onClick(DialogInterface dialogInterface, int i) {

          }
        })
        .setCancelable(false)
        .create();
    // show must come first, because AlertDialog creates its buttons only then and getButton would
    // return null before.
    dialog.show();

    // the positive button gets its own listener so the dialog stays open on a validation error
    Button button = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE);
    button.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // This local shadows the method parameter and reads the field's current text at click
        // time.
        String familyName = inputLayout.getEditText().getText().toString(), error = null;

        // A name of only spaces, such as "   ", trims to empty and is rejected. A name with spaces
        // around real text passes and is sent unchanged, without trimming.
        if (familyName.isEmpty() || familyName.trim().isEmpty()) {
          error = getString(R.string.error_campo_no_puede_estar_vacio);
        }

        if (error != null) {
          inputLayout.setError(error);
        } else {
          // A valid submit leaves the dialog open; closing it is up to later calls such as
          // selectFamily.
          if (presenter != null) {
            if (isEdit) {
              presenter.updateCategory(familyName);
            } else {
              presenter.createCategory(familyName);
            }
          }
        }
      }
    });
  }

  /**
   * Always returns true, so the activity treats back as handled and runs the Cancel action
   * instead.
   */
  private boolean handleBackPressed() {
    onClickCancelarButton();
    return true;
  }

  /**
   * Runs when the user accepts the delete confirmation; the dialog arguments are not used.
   */
  private void onErrorAccepted(DialogInterface dialogInterface, int i) {
    if (presenter != null) {
      presenter.deleteCategory();
    }
  }

  /**
   * The presenter is built at once so the parent id can be set on it. The id is also kept in the
   * arguments so onCreateView can restore it after the system recreates the fragment.
   */
  public static NewCategoryFamilyFragment newInstance(CategoryFamilyView listener, long parentId) {
    NewCategoryFamilyFragment fragment = new NewCategoryFamilyFragment();
    fragment.ensurePresenter();
    fragment.listener = listener;
    fragment.presenter.setParentId(parentId);
    Bundle args = new Bundle();
    args.putLong("parentId", parentId);
    fragment.setArguments(args);
    return fragment;
  }

  private void setupRecyclerView() {
    // The adapter, layout manager and load are set up whenever the current view has no adapter yet.
    if (categoryAdapter == null || recyclerViewCategories.getAdapter() == null) {

      // Passing this as the adapter's listener routes its select, deselect, child-select and
      // remove events into the methods below.
      categoryAdapter = new NewCategoryFamiliyExpandableAdapter(recyclerViewCategories, this,
          presenter.getParentId());
      recyclerViewCategories.setLayoutManager(new LinearLayoutManager(getContext()));
      recyclerViewCategories.setAdapter(categoryAdapter);

      // The load starts only after the adapter is attached, so showFamilies finds an adapter to
      // fill.
      presenter.loadCategories(getContext());
    }
  }

  private void setupBackHandler() {
    FragmentActivity activity = getActivity();
    // The back handler is installed only in MainActivity; the instanceof test already rules out
    // null.
    if (activity != null && activity instanceof MainActivity) {
      ((MainActivity) activity).setBackHandler(() -> {
        return handleBackPressed();
      });
    }
  }

  /**
   * Safe to call more than once: the presenter is created and attached to this view only the first
   * time.
   */
  private void ensurePresenter() {
    if (presenter == null) {
      presenter = new CategoryFamilyPresenter();
      presenter.attachView(this);
    }
  }

  @Override
  public void onFamilySelected(FamilyItem familyItem) {
    if (presenter != null) {
      presenter.onShowItem(familyItem);
    }
  }

  /**
   * Empties the list, records the chosen id, then reloads. The id is in place before the fresh
   * nodes arrive through showFamilies.
   */
  @Override
  public void selectFamily(long familyId) {
    dismissDialog();
    categoryAdapter.setNodes(new ArrayList<>());
    categoryAdapter.notifyDataSetChanged();
    categoryAdapter.setSelectedId(familyId);
    presenter.loadCategories(getContext());
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_new_category_family_product, container, false);
    ButterKnife.bind(this, view);
    // A null presenter here means newInstance was not used, for example after recreation. If the
    // parentId argument is missing, getLong gives 0.
    if (presenter == null) {
      ensurePresenter();
      if (getArguments() != null) {
        presenter.setParentId(getArguments().getLong("parentId"));
      }
    }
    setupRecyclerView();
    setupBackHandler();
    return view;
  }

  @Override
  public void onResume() {
    super.onResume();
    setToolbarTitle();
  }

  @Override
  public void onDestroyView() {
    // The dialog is dismissed before the view goes away so no open window outlives it.
    dismissDialog();
    super.onDestroyView();
  }

  @Override
  public void onFamilyDeselected(FamilyItem familyItem) {
    if (presenter != null) {
      presenter.onEditItem(familyItem);
    }
  }

  @Override
  public void showFamilies() {
    FragmentActivity activity = getActivity();
    if (activity == null) {
      return;
    }
    // A detached fragment has no activity and skips the refresh. Otherwise the work is posted to
    // the UI thread, so this may be called from a background thread.
    activity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        hideProgressIndicator();
        if (categoryAdapter != null) {
          categoryAdapter.setNodes(presenter.getRootItems());
        }
      }
    });
  }

  @Override
  public void onFamilyChildSelected(FamilyItem familyItem, int parentId) {
    if (presenter != null) {
      presenter.selectItem(familyItem, parentId);
    }
  }

  @Override
  public void notifyFamilies(List<CategoryFamilyProduct> families) {
    if (listener != null) {
      listener.showFamilies(families);
    }
  }

  /**
   * Also reached through the back handler, so pressing back and tapping Cancel do the same thing.
   */
  @OnClick(R.id.buttonCancelar)
  void onClickCancelarButton() {
    if (presenter != null) {
      presenter.showFamilies();
    }
  }

  @OnClick(R.id.buttonSeleccionar)
  void onSeleccionarButton() {
    if (presenter != null) {
      presenter.saveCategory();
    }
  }

  @Override
  public void hideProgressIndicator() {
    super.stopLoading();
  }

  @Override
  public void onFamilyRemoved(FamilyItem familyItem) {
    if (presenter != null) {
      presenter.onDeleteItem(familyItem);
    }
  }

  @Override
  public void notifyFamilySelected(CategoryFamilyProduct familyProductItem, List<CategoryFamilyProduct> items) {
    if (listener != null) {
      listener.showFamilyChildren(familyProductItem, items);
    }
  }

  /**
   * Sets the field to null even when the dialog was not showing, so a stale dialog is never
   * reused.
   */
  public void dismissDialog() {
    if (dialog != null && dialog.isShowing()) {
      dialog.dismiss();
    }
    dialog = null;
  }

  @Override
  public void showErrorDialog(String message) {
    DialogUtils.showMessage(getString(R.string.Atencion), message, getContext());
  }

  @Override
  public void showNewCategoryDialog() {
    // Opens the name dialog in create mode with an empty field, while showEditCategoryDialog opens
    // it in edit mode with the name filled in.
    showCategoryDialog("", false);
  }

  /**
   * Pops the back stack of the manager that holds this fragment, returning to the previous screen.
   */
  @Override
  public void goBack() {
    FragmentManager fragmentManager = getParentFragmentManager();
    if (fragmentManager != null) {
      fragmentManager.popBackStack();
    }
  }

  @Override
  public void showEditCategoryDialog(String categoryName) {
    showCategoryDialog(categoryName, true);
  }

  @Override
  public void showProgressIndicator() {
    super.startLoading();
  }

  @Override
  public void showDeleteConfirmation(String message) {
    // Only Aceptar has an action, reaching deleteCategory through onErrorAccepted; Cancel passes a
    // null listener.
    DialogUtils.showDialog(getString(R.string.Atencion), message,
        getContext(), getString(R.string.Aceptar),
        (dialogInterface, i) -> onErrorAccepted(dialogInterface, i),
        getString(R.string.Cancelar), null);
  }
}
