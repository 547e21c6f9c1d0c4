/*
 * Shows the OCR tutorial screen with a start button. Pressing it opens the OCR list set to start
 * capture at once, either a receipt or a received invoice depending on ticket mode. The mode is
 * kept both in a field and in a fragment argument; the argument wins once the activity is created,
 * so the mode survives re-creation.
 */
package com.jalnonix.core.ui.fragments.ocr;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jalnonix.core.data.base.BaseView;
import com.jalnonix.core.ui.fragments.BaseProgressFragment;
import com.v2msoft.jalnonix.R;

/**
 * A simple fragment to show and ask to start ocr tutorial
 */
public class OCRTutorialFragment extends BaseProgressFragment implements BaseView {

    private boolean ticketMode;

    private static final String ARG_TICKET_MODE = "ticketMode";

    public static OCRTutorialFragment newInstance(boolean ticket) {
        OCRTutorialFragment fragment = new OCRTutorialFragment();
        fragment.ticketMode = ticket;
        Bundle args = new Bundle();
        args.putBoolean(ARG_TICKET_MODE, ticket);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getArguments() != null) {
            // The field value is used only as the default when the argument is missing.
            ticketMode = getArguments().getBoolean(ARG_TICKET_MODE, ticketMode);
        }
        setActionBarTitleRes(R.string.title_fragment_tutorial_ocr);
    }

    @OnClick
    void onClickButtonEmpezar() {
        // Wired to the start button by the view binding; passing true makes the new list fragment
        // start capture as soon as its view is created.
        showFragmentInMain(OCRFragment.newInstance(ticketMode, true));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tutorial_ocr, container, false);
        ButterKnife.bind(this, view);
        return view;
    }
}
