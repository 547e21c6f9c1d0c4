/*
 * Binds the editor screen's views and click handlers. The constructor looks up each required view
 * in the inflated source, casts it into the target's field and attaches a debouncing listener that
 * forwards clicks to the matching target method. The raw views are also kept here so unbind can
 * detach those listeners after clearing the target's fields. The constructor must run after the
 * layout is inflated, and unbind may run only once.
 */
package com.jalnonix.core.ui.activities;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.v2msoft.jalnonix.R;

import jp.wasabeef.richeditor.RichEditor;

public class WysiwygEditorActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; null marks the bindings as cleared.
   */
  private WysiwygEditorActivity target;

  /**
   * Each clickable view is also held separately so its listener can be removed in unbind after the
   * target fields have been nulled.
   */
  private View viewActionUndo;

  private View viewActionRedo;

  private View viewActionBold;

  private View viewActionItalic;

  private View viewActionUnderline;

  private View viewActionOrdered;

  private View viewActionUnordered;

  private View viewActionTextColor;

  private View viewBtnAccept;

  public WysiwygEditorActivity_ViewBinding(final WysiwygEditorActivity target, View source) {
    this.target = target;

    View view;
    // If the id is missing from source, Butterknife throws IllegalStateException and includes this
    // description in the message.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.editor = Utils.findRequiredViewAsType(source, R.id.editor, "field 'editor'", RichEditor.class);
    // Lookup and cast are separate because the same view feeds both a field and a click method;
    // the description names both.
    view = Utils.findRequiredView(source, R.id.action_undo, "field 'actionUndo' and method 'onEditorUndoClick'");
    target.actionUndo = Utils.castView(view, R.id.action_undo, "field 'actionUndo'", ImageButton.class);
    viewActionUndo = view;
    // Butterknife's debouncing ignores further clicks until the current one has been processed on
    // the main thread, so a double tap runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEditorUndoClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.action_redo, "field 'actionRedo' and method 'onEditorRedoClick'");
    target.actionRedo = Utils.castView(view, R.id.action_redo, "field 'actionRedo'", ImageButton.class);
    viewActionRedo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEditorRedoClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.action_bold, "field 'actionBold' and method 'onEditorBoldClick'");
    target.actionBold = Utils.castView(view, R.id.action_bold, "field 'actionBold'", ImageButton.class);
    viewActionBold = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEditorBoldClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.action_italic, "field 'actionItalic' and method 'onEditorItalicClick'");
    target.actionItalic = Utils.castView(view, R.id.action_italic, "field 'actionItalic'", ImageButton.class);
    viewActionItalic = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEditorItalicClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.action_underline, "field 'actionUnderline' and method 'onEditorUnderlineClick'");
    target.actionUnderline = Utils.castView(view, R.id.action_underline, "field 'actionUnderline'", ImageButton.class);
    viewActionUnderline = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEditorUnderlineClick();
      }
    });
    // The handler name is used exactly as the target spells it.
    view = Utils.findRequiredView(source, R.id.action_ordered, "field 'actionOrdered' and method 'onEditorOrederedClick'");
    target.actionOrdered = Utils.castView(view, R.id.action_ordered, "field 'actionOrdered'", ImageButton.class);
    viewActionOrdered = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEditorOrederedClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.action_unordered, "field 'actionUnordered' and method 'onEditorUnorderedClick'");
    target.actionUnordered = Utils.castView(view, R.id.action_unordered, "field 'actionUnordered'", ImageButton.class);
    viewActionUnordered = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEditorUnorderedClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.action_text_color, "field 'actionTextColor' and method 'onEditorTextColorClick'");
    target.actionTextColor = Utils.castView(view, R.id.action_text_color, "field 'actionTextColor'", ImageButton.class);
    viewActionTextColor = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEditorTextColorClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_accept, "field 'btnAccept' and method 'onAcceptClick'");
    // The accept control is cast to Button, unlike the ImageButton toolbar actions above.
    target.btnAccept = Utils.castView(view, R.id.btn_accept, "field 'btnAccept'", Button.class);
    viewBtnAccept = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAcceptClick();
      }
    });
  }

  @Override
  public void unbind() {
    WysiwygEditorActivity target = this.target;
    // A second unbind throws, because target was already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared first, so any later unbind sees the cleared state.
    this.target = null;

    target.toolbar = null;
    target.editor = null;
    target.actionUndo = null;
    target.actionRedo = null;
    target.actionBold = null;
    target.actionItalic = null;
    target.actionUnderline = null;
    target.actionOrdered = null;
    target.actionUnordered = null;
    target.actionTextColor = null;
    target.btnAccept = null;

    // Removing the listeners drops the anonymous classes that still capture the target, so the
    // views no longer keep the activity reachable.
    viewActionUndo.setOnClickListener(null);
    viewActionUndo = null;
    viewActionRedo.setOnClickListener(null);
    viewActionRedo = null;
    viewActionBold.setOnClickListener(null);
    viewActionBold = null;
    viewActionItalic.setOnClickListener(null);
    viewActionItalic = null;
    viewActionUnderline.setOnClickListener(null);
    viewActionUnderline = null;
    viewActionOrdered.setOnClickListener(null);
    viewActionOrdered = null;
    viewActionUnordered.setOnClickListener(null);
    viewActionUnordered = null;
    viewActionTextColor.setOnClickListener(null);
    viewActionTextColor = null;
    viewBtnAccept.setOnClickListener(null);
    viewBtnAccept = null;
  }
}
