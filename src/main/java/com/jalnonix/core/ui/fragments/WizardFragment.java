/*
 * A single wizard page with a required first message and an optional icon and second message, all
 * given as resource ids. The factory methods store the ids in fields, and onSaveInstanceState
 * writes them to the bundle. onCreateView binds the views, reads the ids back when saved state
 * exists, and applies them in updateViews. An id of 0 means absent: it hides the icon or the
 * second message, and it is rejected for the first message.
 */
package com.jalnonix.core.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.v2msoft.jalnonix.R;

public class WizardFragment extends Fragment {

    @BindView(R.id.iv_icon)
    ImageView iconImageView;

    @BindView(R.id.tv_first_message)
    TextView firstMessageTextView;

    @BindView(R.id.tv_second_message)
    TextView secondMessageTextView;

    /**
     * A value of 0 hides the matching view; the ids live only in these fields and the saved-state
     * bundle, not in fragment arguments.
     */
    private int iconResId;
    private int firstMessageResId;
    private int secondMessageResId;

    /**
     * Text-only page: the icon and second message are set to 0, so both views are hidden.
     */
    public static WizardFragment newTextInstance(int firstMessage) {
        WizardFragment f = new WizardFragment();
        f.firstMessageResId = firstMessage;
        f.iconResId = 0;
        f.secondMessageResId = 0;
        return f;
    }

    /**
     * Reuses newTextInstance so the first-message rule lives in one place; passing 0 for icon or
     * second message hides that view.
     */
    public static WizardFragment newImageInstance(int icon, int firstMessage, int secondMessage) {
        WizardFragment f = newTextInstance(firstMessage);
        f.iconResId = icon;
        f.secondMessageResId = secondMessage;
        return f;
    }

    private void updateViews() {
        if (firstMessageResId == 0) {
            // Reached when the fragment was built with the plain constructor, or when a saved
            // bundle lacked the key, since getInt then returns 0.
            throw new IllegalStateException("FirstMessage cannot be null! Be sure to use one of the newInstance methods");
        }

        // First message
        firstMessageTextView.setText(firstMessageResId);

        // Icon
        if (iconResId == 0) {
            // INVISIBLE rather than GONE keeps the view's space in the layout.
            iconImageView.setVisibility(View.INVISIBLE);
        } else {
            iconImageView.setVisibility(View.VISIBLE);
            iconImageView.setImageResource(iconResId);
        }

        // Second message
        if (secondMessageResId == 0) {
            secondMessageTextView.setVisibility(View.INVISIBLE);
        } else {
            secondMessageTextView.setVisibility(View.VISIBLE);
            secondMessageTextView.setText(secondMessageResId);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match the ones read back in onCreateView.
        outState.putInt("state:first_message", firstMessageResId);
        outState.putInt("state:second_message", secondMessageResId);
        outState.putInt("state:image_drawable", iconResId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_wizard, container, false);
        ButterKnife.bind(this, root);
        // Bundle values override the fields; a recreated fragment starts with all ids at 0, and
        // this is where they come back.
        if (savedInstanceState != null) {
            iconResId = savedInstanceState.getInt("state:image_drawable");
            firstMessageResId = savedInstanceState.getInt("state:first_message");
            secondMessageResId = savedInstanceState.getInt("state:second_message");
        }

        // Runs after ButterKnife.bind, so the three view fields are already set.
        updateViews();

        return root;
    }
}
