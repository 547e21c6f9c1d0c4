package com.jalnonix.core.ui.activities;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.ImageButton;

import androidx.appcompat.app.a_2;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import c.d.a.k.b_2;

import com.jalnonix.core.data.base.TimeEntryView;
import com.jalnonix.core.presenters.WysiwygEditorPresenter;
import com.v2msoft.jalnonix.R;

import jp.wasabeef.richeditor.RichEditor;

/**
 * Edits HTML in a RichEditor and returns it as the "extra:content" result. Any exit without
 * accepting reports RESULT_CANCELED.
 */
public class WysiwygEditorActivity extends BaseActivity implements TimeEntryView {
    private WysiwygEditorPresenter presenter;

    @BindView
    Toolbar toolbar;

    @BindView
    Button btnAccept;

    @BindView
    RichEditor editor;

    @BindView
    ImageButton actionUndo;

    @BindView
    ImageButton actionRedo;

    @BindView
    ImageButton actionBold;

    @BindView
    ImageButton actionItalic;

    @BindView
    ImageButton actionUnderline;

    @BindView
    ImageButton actionTextColor;

    @BindView
    ImageButton actionUnordered;

    @BindView
    ImageButton actionOrdered;

    private String content;
    private String title;

    public static Intent createIntent(Context context, String title, String content) {
        Intent intent = new Intent(context, WysiwygEditorActivity.class);
        intent.putExtra("extra:content", content);
        intent.putExtra("extra:title", title);
        return intent;
    }

    private void finishWithAnimation() {
        super.finish();
        // The transition is applied right after finish, so the screen leaves with the right-side
        // animation.
        overridePendingTransition(R.anim.right_in, R.anim.right_out);
    }

    /**
     * Reads the result written by onContentAccepted. Throws if the extras are missing or lack the
     * key; a key mapped to null yields "".
     */
    public static String getContentFromIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras == null || !extras.containsKey("extra:content")) {
            throw new IllegalStateException("Malformed bundle. It should not be null and contain EXTRA_SELECTED_ITEM key");
        }

        return extras.getString("extra:content", "");
    }

    private void restoreState(Bundle savedInstanceState) {
        content = savedInstanceState.getString("extra:content");
        title = savedInstanceState.getString("extra:title");
    }

    /**
     * RESULT_OK with the accepted HTML replaces the RESULT_CANCELED set in onCreate.
     */
    @Override
    public void onContentAccepted(String content) {
        this.content = content;
        Intent data = new Intent();
        data.putExtra("extra:content", content);
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    @Override
    public void showContent() {
        editor.setHtml(content);
    }

    @Override
    public void setupEditor() {
        editor.setPadding(5, 5, 5, 5);
        editor.k();
        editor.requestFocus();
    }

    @Override
    public void setupToolbarTitle() {
        a_2 actionBar = K7();
        // No title is set when no action bar is returned.
        if (actionBar != null) {
            actionBar.F(title);
        }
    }

    @OnClick
    void onAcceptClick() {
        // Reads the editor's HTML as it is at the moment of the click.
        content = editor.getHtml();
        presenter.acceptContent(content);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wysiwyg_editor);
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);

        // Launch extras take precedence over saved state, which is read only when the activity was
        // started without extras.
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            bundle = savedInstanceState;
        }

        restoreState(bundle);

        presenter = new WysiwygEditorPresenter();
        presenter.attachView(this);

        K7().t(true);

        // Default result, so leaving by back or any other way before accepting counts as a cancel.
        setResult(Activity.RESULT_CANCELED);

        presenter.start();
    }

    @OnClick
    void onEditorBoldClick() {
        editor.n();
    }


    @OnClick
    void onEditorItalicClick() {
        editor.p();
    }

    @OnClick
    void onEditorOrederedClick() {
        editor.q();
    }

    @OnClick
    void onEditorRedoClick() {
        editor.m();
    }

    @OnClick
    void onEditorTextColorClick() {
        b_2.n(this)
                .k(getString(R.string.Selecciona_color))
                .l(false)
                .m(c.d.a.c_2.c_3.FLOWER)
                .c(10)
                .i(new c.d.a.e_2() {
                    @Override
                    public void a(int selectedColor) {
                    }
                })
                .j("ok", new c.d.a.k.a_2() {
                    // Only the "ok" handler changes the editor, applying the picked colour to its
                    // text.
                    @Override
                    public void a(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                        editor.setTextColor(selectedColor);
                    }
                })
                .h("cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .b()
                .show();
    }

    @OnClick
    void onEditorUnderlineClick() {
        editor.r();
    }

    @OnClick
    void onEditorUndoClick() {
        editor.t();
    }

    @OnClick
    void onEditorUnorderedClick() {
        editor.o();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Sets RESULT_CANCELED again before leaving through the up arrow.
            setResult(Activity.RESULT_CANCELED);
            finishWithAnimation();
        }


        return super.onOptionsItemSelected(item);
    }
}
