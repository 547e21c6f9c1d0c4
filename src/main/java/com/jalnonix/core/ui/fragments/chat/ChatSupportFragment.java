/*
 * Shows a support chat as a scrolling list of messages that are fetched through ChatService and
 * drawn by MessageAdapter. onCreateView binds the views, sets up the list, starts the 20-second
 * refresh timer and then creates the adapter. onResume restarts the timer and calls
 * refreshMessages, which loads the whole chat when the adapter is empty and otherwise polls unread
 * messages to append. Reaching the top with at least 50 items loaded fetches older messages into
 * the front of the list, and the loadingMore flag pauses polling during that fetch. onPause
 * cancels the timer, and the send button posts the typed text and appends the returned message.
 */
package com.jalnonix.core.ui.fragments.chat;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jalnonix.core.api.models.ApiError;
import com.jalnonix.core.api.models.chat.Chat;
import com.jalnonix.core.api.models.chat.Message;
import com.jalnonix.core.api.models.chat.Participant;
import com.jalnonix.core.service.ApiCallbacks;
import com.jalnonix.core.service.ChatService;
import com.jalnonix.core.util.NotificationHelper;
import com.jalnonix.core.dialogs.DialogUtils;
import com.jalnonix.core.ui.fragments.BaseFragment;
import com.jalnonix.core.ui.fragments.chat.adapter.MessageAdapter;
import com.v2msoft.jalnonix.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ChatSupportFragment extends BaseFragment {

    @BindView(R.id.recyclerViewMessages)
    RecyclerView recyclerViewMessages;
    @BindView(R.id.editTextMessage)
    EditText editTextMessage;
    @BindView(R.id.imageButtonSendMessage)
    ImageButton imageButtonSendMessage;
    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Created in initAdapter; the methods below check it for null before touching it.
     */
    private MessageAdapter adapter;
    /**
     * Set only by a successful loadChat; loadOlderMessages, markChatAsRead and the send handler
     * read its messages or id.
     */
    private Chat chat;

    /**
     * Non-null while polling is scheduled: startRefreshTimer creates it only when null, and
     * onPause cancels and clears it, so a repeated start does not add a second timer.
     */
    Timer refreshTimer = null;
    /**
     * True while an older-messages fetch is in flight; it blocks a second fetch from the scroll
     * listener and skips timer refreshes, and both callbacks of loadOlderMessages reset it.
     */
    private boolean loadingMore;

    /**
     * Append messages in the bottom of the list
     * @param messages to append
     */
    private void appendMessages(List<Message> messages) {
        if (this.adapter != null) {
            // Taken before adding, so it is the index of the first new item; e.g. 10 loaded and 3
            // new messages give notifyItemRangeInserted(10, 3) and a scroll to position 10.
            int itemCount = adapter.getItemCount();
            // With index -1 insertMessages appends to a non-empty list and takes the given list
            // itself when empty, so here it adds rather than replaces.
            adapter.replaceMessages(messages);

            // The notify and scroll calls touch views, so they are posted with runOnUiThread.
            getActivity().runOnUiThread(() -> {
                // Notify change
                adapter.notifyItemRangeInserted(itemCount, messages.size());
                // Scroll to the first appended element
                recyclerViewMessages.scrollToPosition(itemCount);

            });
        }
    }

    /**
     * Returns the support user for this chat
     * @param chat chat to search
     */
    private Participant findSupportParticipant(Chat chat) {
        // Returns the first participant flagged as support user, or null; with null the adapter
        // shows every non-date message in the user bubble.
        for (Participant participant : chat.getParticipants()) {
            if (participant.isSupportUser()) {
                return participant;
            }
        }

        return null;
    }

    private void setupViews() {
        // Used only as a spinner: the pull gesture is off and the scroll listener shows it while
        // older messages load.
        swipeRefreshLayout.setEnabled(false);
    	// Setup recycler view
        recyclerViewMessages.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerViewMessages.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Position 0 fully visible means the oldest loaded message is on screen; no fetch
                // starts when fewer than 50 messages are loaded.
                if (((LinearLayoutManager) recyclerView.getLayoutManager())
                        .findFirstCompletelyVisibleItemPosition() == 0) {
                    //scrolled to TOP
                    if (!loadingMore && adapter.getItemCount() >= 50) {
                        // Set before the request so scroll events arriving while it runs do not
                        // start a second fetch.
                        loadingMore = true;
                        swipeRefreshLayout.setRefreshing(true);
                        loadOlderMessages();
                    }
                }
            }
        });

        // Setup Timer to refresh messages
        startRefreshTimer();
    }

    private void initAdapter() {
        // Only the first call creates the adapter and attaches it to the list.
        if (adapter == null) {
            adapter = new MessageAdapter();
            recyclerViewMessages.setAdapter(adapter);
        }
    }

    /**
     * Fill chat messages and scroll to bottom
     */
    private void showChat(Chat chat) {
        if (adapter != null) {
            List<Message> messages = chat.getMessages();

            // refreshMessages calls loadChat only when the adapter is empty, so here
            // insertMessages normally takes the chat's own list as the backing list instead of
            // copying it.
            adapter.replaceMessages(messages);
            adapter.setSupportUser(findSupportParticipant(chat));
            adapter.notifyDataSetChanged();
            // Scrolls to the newest message at the last index, e.g. 25 messages scroll to position
            // 24.
            recyclerViewMessages.scrollToPosition(messages.size()-1);
        }
    }

    /**
     * Refresh chat messages
     */
    private void refreshMessages() {
        // Called from onResume and from each timer tick; an empty adapter means no chat has been
        // shown yet, so the whole chat is fetched instead of only unread messages.
        if (adapter != null && adapter.getItemCount() == 0) {
            // First load
            loadChat();
        } else {
            // Poll only new messages to api
            pollNewMessages();
        }

    }

    /**
     * Fetch older messages
     */
    private void loadOlderMessages() {
        // Stays null when the loaded chat has no messages; it is passed to fetchChatMessages with
        // the adapter's current messages.
        String sentTime = null;
        if (chat.getMessages().size() >= 1) {
            sentTime = this.adapter.getMessages().get(1).getSentTime();
        }
        ChatService.fetchChatMessages(new ApiCallbacks.Callback<Chat>() {
            @Override
            public void onSuccess(Chat result) {
                swipeRefreshLayout.setRefreshing(false);

                // Older messages go in at index 0, and notifyDataSetChanged redraws everything
                // because every existing position shifted.
                adapter.insertMessages(result.getMessages(), 0);
                adapter.notifyDataSetChanged();

                loadingMore = false;
            }

            @Override
            public void onFailure(Throwable t, ApiError apiError) {
                swipeRefreshLayout.setRefreshing(false);

                // Also cleared on failure; otherwise both loading from the top and timer polling
                // would stay blocked.
                loadingMore = false;
            }
        }, sentTime, this.adapter.getMessages());
    }

    /**
     * Load chat history from api
     */
    private void loadChat() {
        ChatService.fetchChat(new ApiCallbacks.Callback<Chat>() {
            @Override
            public void onSuccess(Chat result) {
                // Stored first because markChatAsRead reads its id.
                chat = result;
                // Show chat
                showChat(result);
                // Mark chat as read
                markChatAsRead();
                // Delete Chat notification
                NotificationHelper.getInstance().dismissChatNotification();
                // Hide loading progress
                showLoading(false);
            }

            @Override
            public void onFailure(Throwable t, ApiError apiError) {
                // Hide loading progress
                showLoading(false);
                // Uses the API's error text and falls back to the exception message when no
                // ApiError came back.
                String errorMessage = apiError != null ? apiError.getErrorMessage() : t.getMessage();
                // Closing the alert finishes the fragment: without a loaded chat, sending and
                // marking read have no chat id.
                DialogUtils.showAlert(getString(R.string.Atencion),
                        errorMessage, getString(R.string.Aceptar), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Finish fragment
                                finish();
                            }
                        }, getContext());
            }
        }, null);
    }

    /**
     * Poll new chat messages from api
     */
    private void pollNewMessages() {
        ChatService.fetchUnreadChat(new ApiCallbacks.Callback<Chat>() {
                @Override
                public void onSuccess(Chat result) {
                    // Hide loading progress
                    showLoading(false);

                    // Only fills in a missing support user, so one already set is kept.
                    if (adapter.getSupportUser() == null) {
                        adapter.setSupportUser(findSupportParticipant(result));
                    }

                    // An empty poll changes nothing and sends no read mark.
                    if (result.getMessages().size() > 0) {
                        appendMessages(result.getMessages());
                        // Send message as read to server
                        markChatAsRead();
                    }
                }

                @Override
                public void onFailure(Throwable t, ApiError apiError) {
                    // Failures only hide the spinner; the next timer tick polls again.
                    showLoading(false);
                }
            }, adapter.getMessages());
    }

    /**
     * Mark chat messages as read
     */
    private void markChatAsRead() {
        // Both results are ignored, so a failed mark is not retried here.
        ChatService.markChatAsRead(new ApiCallbacks.Callback<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                // do nothing
            }

            @Override
            public void onFailure(Throwable t, ApiError apiError) {
                // do nothing
            }
        }, chat.getId(), adapter.getMessages());
    }

    /**
     * Actualizar título del fragment
     */
    private void updateTitle() {
        // actionBar is inherited from BaseFragment; isAdded keeps a detached fragment from setting
        // the title.
        if (actionBar != null && isAdded()) {
            actionBar.setTitle(R.string.title_fragment_chat_soporte);
        }
    }

    public static ChatSupportFragment newInstance() {
        return new ChatSupportFragment();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops polling while hidden; clearing the field lets onResume schedule a new Timer, since
        // a cancelled java.util.Timer cannot take new tasks.
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }
    }

    private void startRefreshTimer() {
        if (refreshTimer == null) {
            refreshTimer = new Timer();
            // First run after 20 000 ms and then every 20 000 ms; run executes on the Timer's own
            // background thread.
            refreshTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Skips the tick while older messages are loading.
                    if (!loadingMore) {
                        refreshMessages();
                    }
                }
            }, 20*1000, 20*1000);
        }
    }

    @Override
    public void onResume() {
        // Right after onCreateView the timer already exists, so startRefreshTimer does nothing;
        // refreshMessages runs at once instead of waiting for the first tick.
        super.onResume();
        // Restart polling if it was stopped in onPause
        startRefreshTimer();
        // Show progress
        showLoading(true);
        // Load messages
        refreshMessages();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Update title
        updateTitle();
    }

    @OnClick
    public void onClickImageButtonSendMessage() {
        String message = editTextMessage.getText().toString();
        // The trimmed check rejects whitespace-only input, and the first check rejects the empty
        // string.
        if (!TextUtils.isEmpty(message) && (!TextUtils.isEmpty(message.trim()))) {
            ChatService.sendMessage(new ApiCallbacks.Callback<Message>() {
                @Override
                public void onSuccess(Message result) {
                    // The input is cleared only on success, so text that failed to send stays for
                    // a retry.
                    editTextMessage.setText("");
                    // Append new message
                    List<Message> messages = new ArrayList<>();
                    // The single returned message is wrapped in a list so appendMessages can add
                    // it.
                    messages.add(result);
                    appendMessages(messages);
                    // Scroll to last element
                    recyclerViewMessages.scrollToPosition(adapter.getItemCount()-1);
                }

                @Override
                public void onFailure(Throwable t, ApiError apiError) {
                    String errorMessage = apiError != null ? apiError.getErrorMessage() : t.getMessage();
                    // The alert's button only closes it; the typed text is kept.
                    DialogUtils.showAlert(getString(R.string.Atencion),
                            getString(R.string.message_error_sending_message, errorMessage), getString(R.string.Aceptar), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            }, getContext());
                }
            }, message, chat.getId());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_chat_support, container, false);

        // Fills the @BindView fields through ChatSupportFragment_ViewBinding; setupViews needs
        // them set.
        ButterKnife.bind(this, v);

        setHasOptionsMenu(true);

        // setupViews starts the timer before initAdapter runs; its first tick comes 20 seconds
        // later, after the adapter exists.
        setupViews();

        initAdapter();

        return v;
    }

}
