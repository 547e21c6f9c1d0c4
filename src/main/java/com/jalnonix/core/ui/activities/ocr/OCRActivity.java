/*
 * Hosts the OCR screen: onCreate inflates the layout, binds the toolbar through ButterKnife, makes
 * it the action bar with an up arrow, and on first creation puts a fresh OCRFragment into the
 * fragmentOCR container. After recreation the fragment manager restores the fragment it already
 * held, so no second one is added. The up arrow closes the activity, and every other menu item
 * goes to the superclass.
 */
package com.jalnonix.core.ui.activities.ocr;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalnonix.core.ui.activities.BaseActivity;
import com.jalnonix.core.ui.fragments.ocr.OCRFragment;
import com.v2msoft.jalnonix.R;

public class OCRActivity extends BaseActivity {
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    /**
     * A new OCRFragment is built on every call, and onCreate calls this only when the activity is
     * first created, not after recreation.
     */
    private void showOCRFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (fragmentManager != null) {
            OCRFragment ocrFragment = OCRFragment.newInstance();
            fragmentManager.beginTransaction()
                    .replace(R.id.fragmentOCR, ocrFragment)
                    .commit();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ocr);
        // Binding must follow setContentView, because the toolbar is looked up in the layout that
        // call inflates.
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        if (savedInstanceState == null) {
            showOCRFragment();
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case android.R.id.home:
                finish();
                return true;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
