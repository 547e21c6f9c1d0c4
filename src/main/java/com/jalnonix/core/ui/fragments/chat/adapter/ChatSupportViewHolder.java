/*
 * Holds one chat bubble, used for both the user and the support layouts, and fills it with the
 * message body parsed as HTML and the sent time from DateParser.formatTime.
 */
package com.jalnonix.core.ui.fragments.chat.adapter;

import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalnonix.core.api.models.chat.Message;
import com.jalnonix.core.dates.DateParser;
import com.v2msoft.jalnonix.R;

public class ChatSupportViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.textViewMessage)
    TextView textViewMessage;
    @BindView(R.id.textViewTime)
    TextView textViewTime;

    public ChatSupportViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    @SuppressWarnings("deprecation")
    private Spanned toSpanned(String message) {
        // From API 24 the flagged fromHtml overload is used, and FROM_HTML_MODE_LEGACY keeps the
        // older parsing; earlier releases only have the one-argument form, deprecated later, hence
        // the suppression.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(message, Html.FROM_HTML_MODE_LEGACY);
        } else {
            return Html.fromHtml(message);
        }
    }

    private void bindMessage(Message message) {
        // Text
        // Mensaje
        textViewMessage.setText(toSpanned(message.getMessage()));
        textViewTime.setText(DateParser.formatTime(message.getSentTimeDate()));
    }

    protected void bind(Message message) {
        bindMessage(message);
    }
}
