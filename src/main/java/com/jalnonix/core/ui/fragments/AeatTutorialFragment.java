/*
 * Inflates a tutorial page from a layout id chosen by the caller and wires an optional bottom
 * button to a listener given at creation. The two factory methods set the fields directly instead
 * of using fragment arguments, and onSaveInstanceState keeps only the layout id, which
 * onCreateView reads back before inflating. With no listener the button is made invisible and the
 * text view is pinned to the bottom of its parent.
 */
package com.jalnonix.core.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.v2msoft.jalnonix.R;

public class AeatTutorialFragment extends Fragment {

    @BindView(R.id.bottom_button)
    Button button;

    @BindView(R.id.text1)
    TextView textView;

    private int layoutResId;
    /**
     * Zero means the button keeps the text from its layout. Any other value is passed to setText
     * in onCreateView.
     */
    private int buttonTextResId = 0;
    private OnClickListener clickListener;

    /**
     * Leaves buttonTextResId at 0, so the button shows the text its layout gives it.
     */
    public static AeatTutorialFragment newInstance(int layoutResId, OnClickListener clickListener) {

        AeatTutorialFragment f = new AeatTutorialFragment();
        f.layoutResId = layoutResId;
        f.clickListener = clickListener;

        return f;
    }

    public static AeatTutorialFragment newInstanceWithButtonText(int layoutResId, OnClickListener clickListener,
                                                                 int buttonTextResId) {
        AeatTutorialFragment f = new AeatTutorialFragment();
        f.layoutResId = layoutResId;
        f.clickListener = clickListener;
        f.buttonTextResId = buttonTextResId;

        return f;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Only the layout id is written here. A fragment recreated from this state starts with a
        // null listener and a 0 text id, so its button ends up hidden.
        outState.putInt("state:layout_drawable", layoutResId);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        if (savedInstanceState != null) {
            // Restored before inflate, because a recreated fragment is built without the factory
            // methods and layoutResId would otherwise hold its default of 0.
            layoutResId = savedInstanceState.getInt("state:layout_drawable");
        }

        View view = inflater.inflate(layoutResId, container, false);


        ButterKnife.bind(this, view);

        // Setup event listener for the button
        if (clickListener != null) {
            button.setOnClickListener(clickListener);
        }

        // Without a listener the button is hidden and the text moves to the bottom
        if (button != null && clickListener == null) {
            button.setVisibility(View.INVISIBLE);

            // The cast works only if text1 sits inside a RelativeLayout. ALIGN_PARENT_BOTTOM then
            // moves the text down to the bottom of its parent.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) textView.getLayoutParams();
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

            textView.setLayoutParams(params);
        }

        if (button != null && buttonTextResId != 0) {
            button.setText(buttonTextResId);
        }

        if (textView != null) {
            // The string resource is a format string that takes the app name as its argument.
            textView.setText(getString(R.string.Con_Jalnonix_las_fotos_de_tus_tickets, getString(R.string.app_name)));
        }

        return view;
    }
}
