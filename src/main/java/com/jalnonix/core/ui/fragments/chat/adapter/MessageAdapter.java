/*
 * Backs the chat list with one mutable message list and picks a row layout per message: a date row
 * for user id 0, a support bubble when the id matches the support participant, and a user bubble
 * otherwise. The fragment changes the list through replaceMessages and insertMessages and then
 * calls the notify methods itself. getMessages hands out the live list, which the fragment passes
 * to ChatService.
 */
package com.jalnonix.core.ui.fragments.chat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.jalnonix.core.api.models.chat.Message;
import com.jalnonix.core.api.models.chat.Participant;
import com.v2msoft.jalnonix.R;

import java.util.ArrayList;
import java.util.List;

public class MessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<Message> messages= new ArrayList<>();
    /**
     * Null until the fragment sets it; while null no message gets the support layout.
     */
    private Participant supportUser;

    /**
     * View type codes returned by getItemViewType and read by onCreateViewHolder.
     */
    private final int TYPE_USER = 0, TYPE_SUPPORT = 1, TYPE_DATE = 2;

    public List<Message> getMessages() {
        return messages;
    }

    public Participant getSupportUser() {
        return supportUser;
    }

    public void replaceMessages(List<Message> messages) {
        this.insertMessages(messages, -1);
    }

    /**
     * An index above -1 inserts there, e.g. 0 puts older messages first; -1 appends, and into an
     * empty list it keeps the caller's list itself as the backing list, so later appends change
     * that list.
     */
    public void insertMessages(List<Message> messages, int index) {
        if (index > -1 ) {
            this.messages.addAll(index, messages);
        } else if (this.messages.size() == 0) {
            this.messages = messages;
        } else {
            this.messages.addAll(messages);
        }
    }

    public void setSupportUser(Participant supportUser) {
        this.supportUser = supportUser;
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    @Override
    public int getItemViewType(int position) {
        // User id 0 marks a date separator and is checked before the support match.
        if (messages.get(position).getUserId() == 0) {
            return TYPE_DATE;
        } else if (supportUser != null && supportUser.getUserId() == messages.get(position).getUserId()) {
            return TYPE_SUPPORT;
        } else {
            return TYPE_USER;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Both bubble types share ChatSupportViewHolder, so one instanceof check covers them.
        if (holder instanceof ChatSupportViewHolder) {
            ((ChatSupportViewHolder) holder).bind(messages.get(position));
        } else if (holder instanceof ChatSupportDateViewHolder) {
            ((ChatSupportDateViewHolder) holder).bind(messages.get(position));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        View view;

        if (viewType == TYPE_USER) {
            view = LayoutInflater.from(context)
                    .inflate(R.layout.layout_bubble_message_user, parent, false);

            return new ChatSupportViewHolder(view);
        } else if (viewType == TYPE_SUPPORT) {
            view = LayoutInflater.from(context)
                    .inflate(R.layout.layout_bubble_message_support, parent, false);

            return new ChatSupportViewHolder(view);
        } else {
            view = LayoutInflater.from(context)
                    .inflate(R.layout.layout_row_date, parent, false);

            return new ChatSupportDateViewHolder(view);
        }
    }
}
