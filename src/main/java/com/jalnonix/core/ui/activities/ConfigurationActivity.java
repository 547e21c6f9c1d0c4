/*
 * Hosts a configuration screen. On first creation it places a ConfigurationFragment in the content
 * container, replaceContentFragment pushes further fragments onto the back stack, and the up arrow
 * pops one level or finishes the activity when the stack is empty.
 */
package com.jalnonix.core.ui.activities;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.FrameLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalnonix.core.ui.fragments.ConfigurationFragment;
import com.v2msoft.jalnonix.R;

public class ConfigurationActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.activity_content)
    FrameLayout content;

    /**
     * Does nothing once the activity is finishing. commitAllowingStateLoss lets the swap go
     * through even after state was saved, at the risk of losing it on recreation. The back-stack
     * entry is named by the fragment's class string.
     */
    public void replaceContentFragment(Fragment newFragment, String tag) {
        if (!isFinishing()) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.activity_content, newFragment, tag)
                    .addToBackStack(newFragment.getClass().toString())
                    .commitAllowingStateLoss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_invoice);

        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // After recreation the FragmentManager restores the fragment itself, so adding it again
        // would stack a duplicate.
        if (savedInstanceState == null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(content.getId(), new ConfigurationFragment())
                    .commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up first undoes pushed fragments one at a time and closes the activity only when
                // none remain.
                if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                    getSupportFragmentManager().popBackStackImmediate();
                } else {
                    finish();
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
