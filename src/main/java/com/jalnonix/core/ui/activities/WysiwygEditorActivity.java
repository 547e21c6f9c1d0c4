/*
 * A rich-text HTML editor that returns the edited content to the screen that started it.
 * createIntent packs a title and content; onCreate reads them, attaches a WysiwygEditorPresenter,
 * sets the default result to canceled and calls start. The TimeEntryView methods setupEditor,
 * setupToolbarTitle and showContent apply the stored title and content. Accepting sends the
 * editor's HTML to the presenter, and onContentAccepted returns it with RESULT_OK; callers read it
 * with getContentFromIntent. Each toolbar button maps to a single RichEditor command.
 */
package com.jalnonix.core.ui.activities;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.ImageButton;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;

import com.jalnonix.core.data.base.TimeEntryView;
import com.jalnonix.core.presenters.WysiwygEditorPresenter;
import com.v2msoft.jalnonix.R;

import jp.wasabeef.richeditor.RichEditor;

public class WysiwygEditorActivity extends BaseActivity implements TimeEntryView {
    private WysiwygEditorPresenter presenter;

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.btn_accept)
    Button btnAccept;

    @BindView(R.id.editor)
    RichEditor editor;

    @BindView(R.id.action_undo)
    ImageButton actionUndo;

    @BindView(R.id.action_redo)
    ImageButton actionRedo;

    @BindView(R.id.action_bold)
    ImageButton actionBold;

    @BindView(R.id.action_italic)
    ImageButton actionItalic;

    @BindView(R.id.action_underline)
    ImageButton actionUnderline;

    @BindView(R.id.action_text_color)
    ImageButton actionTextColor;

    @BindView(R.id.action_unordered)
    ImageButton actionUnordered;

    @BindView(R.id.action_ordered)
    ImageButton actionOrdered;

    /**
     * Set by restoreState, and replaced by the editor's HTML on accept.
     */
    private String content;
    private String title;

    public static Intent createIntent(Context context, String title, String content) {
        Intent intent = new Intent(context, WysiwygEditorActivity.class);
        intent.putExtra("extra:content", content);
        intent.putExtra("extra:title", title);
        return intent;
    }

    /**
     * Calls super.finish and then the right-slide transition. The home button uses it.
     */
    private void finishWithAnimation() {
        super.finish();
        overridePendingTransition(R.anim.right_in, R.anim.right_out);
    }

    /**
     * Throws IllegalStateException when there are no extras or the key is absent. If the key maps
     * to null, getString returns "".
     */
    public static String getContentFromIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras == null || !extras.containsKey("extra:content")) {
            throw new IllegalStateException("Malformed bundle. It should not be null and contain EXTRA_SELECTED_ITEM key");
        }

        return extras.getString("extra:content", "");
    }

    /**
     * The bundle must be non-null. A missing key leaves its field null.
     */
    private void restoreState(Bundle savedInstanceState) {
        content = savedInstanceState.getString("extra:content");
        title = savedInstanceState.getString("extra:title");
    }

    @Override
    public void onContentAccepted(String content) {
        this.content = content;
        Intent data = new Intent();
        data.putExtra("extra:content", content);
        // RESULT_OK with the content replaces the RESULT_CANCELED set in onCreate.
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    @Override
    public void showContent() {
        editor.setHtml(content);
    }

    @Override
    public void setupEditor() {
        // Adds 5 padding on every side, then puts the focus in the editor.
        editor.setPadding(5, 5, 5, 5);
        editor.focusEditor();
        editor.requestFocus();
    }

    @Override
    public void setupToolbarTitle() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // Skipped when there is no action bar, so the title may be null without harm here.
            actionBar.setTitle(title);
        }
    }

    @OnClick
    void onAcceptClick() {
        // Reads the current HTML from the editor and keeps it before handing it to the presenter.
        content = editor.getHtml();
        presenter.acceptContent(content);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wysiwyg_editor);
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);

        // Launch extras win whenever present. Saved state is used only when the intent carried no
        // extras.
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            bundle = savedInstanceState;
        }

        restoreState(bundle);

        presenter = new WysiwygEditorPresenter();
        presenter.attachView(this);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The default result is canceled, so leaving by back or home without accepting returns
        // RESULT_CANCELED.
        setResult(Activity.RESULT_CANCELED);

        presenter.start();
    }

    @OnClick
    void onEditorBoldClick() {
        editor.setBold();
    }


    @OnClick
    void onEditorItalicClick() {
        editor.setItalic();
    }

    @OnClick
    void onEditorOrederedClick() {
        editor.setNumbers();
    }

    @OnClick
    void onEditorRedoClick() {
        editor.redo();
    }

    @OnClick
    void onEditorTextColorClick() {
        // The picker uses a flower wheel with density 10 and no alpha slider. Only the positive
        // button applies a color; changes while picking and cancel do nothing.
        ColorPickerDialogBuilder.with(this)
                .setTitle(getString(R.string.Selecciona_color))
                .showAlphaSlider(false)
                .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                .density(10)
                .setOnColorSelectedListener(new OnColorSelectedListener() {
                    @Override
                    public void onColorSelected(int selectedColor) {
                    }
                })
                .setPositiveButton("ok", new ColorPickerClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                        editor.setTextColor(selectedColor);
                    }
                })
                .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .build()
                .show();
    }

    @OnClick
    void onEditorUnderlineClick() {
        editor.setUnderline();
    }

    @OnClick
    void onEditorUndoClick() {
        editor.undo();
    }

    @OnClick
    void onEditorUnorderedClick() {
        editor.setBullets();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Sets RESULT_CANCELED explicitly and finishes with the slide. super is still called
            // afterwards.
            setResult(Activity.RESULT_CANCELED);
            finishWithAnimation();
        }


        return super.onOptionsItemSelected(item);
    }
}
