/*
 * Creates one ChatApi proxy on the authenticated Retrofit on first use and hands back that cached
 * proxy afterwards.
 */
package com.jalnonix.core.imaging;

import com.jalnonix.core.network.api.ChatApi;

public class ChatApiHolder {

    private static ChatApi chatApi = null;

    private static ChatApi createChatApi() {
        return RetrofitHolder.getRetrofit().create(ChatApi.class);
    }

    public static ChatApi getChatApi() {
        if (chatApi == null) {
            chatApi = createChatApi();
        }
        return chatApi;
    }
}
