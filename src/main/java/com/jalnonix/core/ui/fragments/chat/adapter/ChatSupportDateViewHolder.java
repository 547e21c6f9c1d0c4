/*
 * Holds a date separator row and shows a message's sent date formatted by DateParser.formatDate;
 * MessageAdapter uses it for messages whose user id is 0.
 */
package com.jalnonix.core.ui.fragments.chat.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalnonix.core.api.models.chat.Message;
import com.jalnonix.core.dates.DateParser;
import com.v2msoft.jalnonix.R;

public class ChatSupportDateViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.textViewDate)
    TextView textViewDate;

    public ChatSupportDateViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    private void bindDate(Message message) {
        textViewDate.setText(DateParser.formatDate(message.getSentTimeDate()));
    }

    /**
     * Called from MessageAdapter.onBindViewHolder for each date row position.
     */
    protected void bind(Message message) {
        // Date
        bindDate(message);
    }
}
