/*
 * Fetches chat messages from the chat API and reshapes them for display, and also wraps the unread
 * count, mark-as-read and send calls. A successful fetch goes through processMessages, which
 * parses each sent time, drops messages found in the recently sent list and records in the static
 * dateSeparatorIndex where each new day starts. removeMessages and then insertDateSeparators apply
 * those results to the chat's list. Each non-empty fetch clears and refills the map just before
 * its separators are inserted. fetchUnreadChat reuses the same fetch and then narrows the
 * processed list to unread messages.
 */
package com.jalnonix.core.service;

import android.text.TextUtils;

import com.jalnonix.core.api.models.ApiError;
import com.jalnonix.core.api.models.chat.Chat;
import com.jalnonix.core.api.models.chat.ChatMarkAsReadRequest;
import com.jalnonix.core.api.models.chat.ChatSendRequest;
import com.jalnonix.core.api.models.chat.Message;
import com.jalnonix.core.callbacks.BaseResponseCallback;
import com.jalnonix.core.dates.ApiErrorParser;
import com.jalnonix.core.imaging.ChatApiHolder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeMap;

public class ChatService extends ApiCallbacks {

    /**
     * Shared by every chat fetch. Each key is a day truncated to midnight, and each value is the
     * index, in the list left once the recently sent messages are removed, of that day's first
     * kept message. The latest day comes first, so each separator goes in before the indices of
     * the earlier days move.
     */
    static TreeMap<Date, Integer> dateSeparatorIndex = new TreeMap<>(Collections.reverseOrder());

    /**
     * Walks the map latest day first, builds a bare Message carrying only that midnight date for
     * each day, and inserts it at the recorded index. Example: kept list [A(day 1), B(day 2)] with
     * day 2 at 1 and day 1 at 0 gives [A, sep2, B] and then [sep1, A, sep2, B]; inserting day 1
     * first would give [sep1, A, B] and then [sep1, sep2, A, B], putting day 2's separator before
     * A.
     */
    private static void insertDateSeparators(Chat chat) {
        Set<Map.Entry<Date, Integer>> entrySet = dateSeparatorIndex.entrySet();
        Iterator<Map.Entry<Date, Integer>> it = entrySet.iterator();
        while (it.hasNext()) {
            Map.Entry<Date, Integer> entry = it.next();
            Date date = entry.getKey();
            Integer index = entry.getValue();
            Message message = new Message();
            message.setSentTimeDate(date);
            int indexOf = chat.getMessages().size();
            // List.add accepts an index from zero up to the current size, so an entry whose index
            // is larger is skipped rather than throwing IndexOutOfBoundsException.
            if (indexOf >= index) {
                chat.getMessages().add(index, message);
            }
        }
    }

    /* Removes the recently sent messages from the fetched ones */
    private static void removeMessages(List<Message> messagesToRemove, Chat chat) {
        // List.remove(Object) matches by equals and takes out only the first match per call; a
        // message with no match is ignored.
        for (Message message : messagesToRemove) {
            chat.getMessages().remove(message);
        }
    }

    /**
     * Plain fetch with no recently sent messages, so nothing is removed before the separators are
     * placed.
     */
    public static void fetchChat(final Callback<Chat> callback, String before) {
        fetchChatMessages(callback, before, null);
    }

    /**
     * On success the fetched chat is changed in place by processMessages before the caller's
     * callback sees it, and this happens even when callback is null; failures pass straight
     * through. before is handed to getChats unchanged.
     */
    public static void fetchChatMessages(final Callback<Chat> callback, String before, final List<Message> recentlySentMessages) {
        ChatApiHolder.getChatApi().getChats(before).enqueue(new BaseResponseCallback<>(new Callback<Chat>() {

            @Override
            public void onSuccess(Chat chat) {
                processMessages(chat, recentlySentMessages);
                if (callback != null) {
                    callback.onSuccess(chat);
                }
            }

            @Override
            public void onFailure(Throwable t, ApiError apiError) {
                if (callback != null) {
                    callback.onFailure(t, apiError);
                }
            }
        }));
    }

    /**
     * Passes the server's unread count or the failure straight to the callback, and does nothing
     * when callback is null.
     */
    public static void fetchUnreadCount(final Callback<Long> callback) {

        ChatApiHolder.getChatApi().getUnreadChatCount().enqueue(new BaseResponseCallback<>(new Callback<Long>() {
            @Override
            public void onSuccess(Long result) {
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onFailure(Throwable t, ApiError apiError) {
                if (callback != null) {
                    callback.onFailure(t, apiError);
                }
            }
        }));

    }

    /**
     * Takes the last element as the latest send, so the list is expected in send order. For a null
     * or empty list it uses the current time in UTC, with 'Z' written as a
     * literal letter, not an offset.
     */
    private static String getLastSentTime(List<Message> recentlySentMessages) {
        if (recentlySentMessages != null && recentlySentMessages.size() > 0) {
            return recentlySentMessages.get(recentlySentMessages.size() - 1).getSentTime();
        }
        SimpleDateFormat utcFormat = new SimpleDateFormat("yyyy'-'MM'-'dd'T'HH':'mm':'ss'Z'");
        utcFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        return utcFormat.format(Calendar.getInstance().getTime());
    }

    /**
     * Fetches with a null before value and then narrows the processed chat to unread messages.
     * keepUnreadMessages runs only when a callback exists, and it runs after the separators are
     * inserted, so the separator messages go through the same unread test.
     */
    public static void fetchUnreadChat(final Callback<Chat> callback, List<Message> recentlySentMessages) {
        ChatService.fetchChatMessages(new Callback<Chat>() {

            @Override
            public void onSuccess(Chat chat) {
                if (callback != null) {
                    keepUnreadMessages(chat);
                    callback.onSuccess(chat);
                }
            }

            @Override
            public void onFailure(Throwable t, ApiError apiError) {
                if (callback != null) {
                    callback.onFailure(t, apiError);
                }
            }
        }, null, recentlySentMessages);

    }

    public static void markChatAsRead(final Callback<Boolean> callback, Long chatId, List<Message> recentlySentMessages) {
        // The mark-as-read time is the sent time of the last recently sent message, or the current
        // UTC time when that list is null or empty.
        ChatMarkAsReadRequest chatMarkAsReadRequest = new ChatMarkAsReadRequest(getLastSentTime(recentlySentMessages));

        ChatApiHolder.getChatApi().markChatAsRead(chatId, chatMarkAsReadRequest).enqueue(new BaseResponseCallback<>(new Callback<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onFailure(Throwable t, ApiError apiError) {
                if (callback != null) {
                    callback.onFailure(t, apiError);
                }
            }
        }));
    }

    /**
     * The text is wrapped in a ChatSendRequest and posted to the recipient user id.
     */
    public static void sendMessage(final Callback<Message> callback, String message, Long recipientUserId) {
        ChatSendRequest sendMessageRequest = new ChatSendRequest(message);

        ChatApiHolder.getChatApi().sendChatMessage(recipientUserId, sendMessageRequest).enqueue(new BaseResponseCallback<>(new Callback<Message>() {
            @Override
            public void onSuccess(Message result) {
                // With a null result or a null callback the success is dropped silently. Otherwise
                // the returned sent time string is parsed into sentTimeDate, the same way
                // processMessages does for fetched messages.
                if (result != null && callback != null) {
                    result.setSentTimeDate(ApiErrorParser.parseDate(result.getSentTime()));
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onFailure(Throwable t, ApiError apiError) {
                if (callback != null) {
                    callback.onFailure(t, apiError);
                }
            }
        }));
    }

    /**
     * Collects messages that are not read and whose user id is nonzero into a new list and sets it
     * on the chat; the old list is only iterated, never modified.
     */
    private static void keepUnreadMessages(Chat chat) {
        List<Message> temp = new ArrayList<>();
        for (Message message : chat.getMessages()) {
            if (!message.isRead() && message.getUserId() != 0) {
                temp.add(message);
            }
        }
        chat.setMessages(temp);
    }

    /* Parses the sent times, drops the recently sent messages and records where day separators go */
    private static void processMessages(Chat chat, List<Message> recentlySentMessages) {
        // An empty message list skips the whole pass, so the map is not cleared and no separator
        // is inserted.
        if (chat.getMessages().size() > 0) {
            dateSeparatorIndex.clear();
            Calendar calendar = Calendar.getInstance();
            List<Message> messagesToRemove = new ArrayList<>();
            // Holds the midnight of the latest day that has a separator so far; null means no kept
            // message has been seen yet.
            Calendar lastMessageCalendar = null;
            for (int i = 0; i < chat.getMessages().size(); i++) {
                Message message = chat.getMessages().get(i);
                // A message with an empty sent time string keeps whatever sentTimeDate it already
                // carries.
                if (!TextUtils.isEmpty(message.getSentTime())) {
                    message.setSentTimeDate(ApiErrorParser.parseDate(message.getSentTime()));
                }
                // contains compares by Message.equals, so a fetched message is dropped only when
                // it equals one of the recently sent messages.
                if (recentlySentMessages != null && recentlySentMessages.contains(message)) {
                    messagesToRemove.add(message);
                } else {
                    calendar.setTime(message.getSentTimeDate());
                    // Truncates to midnight in the device's default time zone, which
                    // Calendar.getInstance uses, so two messages from the same local day compare
                    // equal.
                    calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
                    calendar.set(Calendar.MILLISECOND, 0);
                    if (lastMessageCalendar == null) {
                        lastMessageCalendar = Calendar.getInstance();
                        lastMessageCalendar.setTime(message.getSentTimeDate());
                        lastMessageCalendar.set(lastMessageCalendar.get(Calendar.YEAR), lastMessageCalendar.get(Calendar.MONTH), lastMessageCalendar.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
                        lastMessageCalendar.set(Calendar.MILLISECOND, 0);
                        // i minus the number removed so far is the message's position after
                        // removal. For the first kept message this is always 0, because every
                        // earlier message was removed; for example [R, A] with R removed gives A
                        // at 1 - 1 = 0.
                        dateSeparatorIndex.put(lastMessageCalendar.getTime(), i - messagesToRemove.size());
                    } else if (calendar.after(lastMessageCalendar)) {
                        dateSeparatorIndex.put(calendar.getTime(), i - messagesToRemove.size());
                        lastMessageCalendar = calendar;
                        // The loop needs a fresh Calendar here, because calendar is now
                        // lastMessageCalendar and a later setTime on it would also move the
                        // recorded day.
                        calendar = Calendar.getInstance();
                    }
                }
            }
            // Removal runs before insertion. Separator indices were recorded against the list
            // as it will be after removal.
            removeMessages(messagesToRemove, chat);
            insertDateSeparators(chat);
        }
    }


}
