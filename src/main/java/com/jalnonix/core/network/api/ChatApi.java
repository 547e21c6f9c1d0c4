/*
 * Declares the chat calls: listing chats, counting unread ones, marking a chat read and posting a
 * message, each returning a BaseResponse-wrapped result.
 */
package com.jalnonix.core.network.api;

import com.jalnonix.core.api.models.BaseResponse;
import com.jalnonix.core.api.models.chat.Chat;
import com.jalnonix.core.api.models.chat.ChatMarkAsReadRequest;
import com.jalnonix.core.api.models.chat.ChatSendRequest;
import com.jalnonix.core.api.models.chat.Message;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface ChatApi {

    /**
     * Retrofit leaves out a null before value, so passing null requests the list without that
     * parameter.
     */
    @GET("chat")
    Call<BaseResponse<Chat>> getChats(@Query("before") String before);

    @GET("chat/unread")
    Call<BaseResponse<Long>> getUnreadChatCount();

    /**
     * chatId is boxed; Retrofit throws for a null path value before any request is sent.
     */
    @POST("chat/{chat_id}/markAsRead")
    Call<BaseResponse<Boolean>> markChatAsRead(
            @Path("chat_id") Long chatId,
            @Body ChatMarkAsReadRequest chatMarkAsReadRequest
    );

    @POST("chat/{chat_id}")
    Call<BaseResponse<Message>> sendChatMessage(
            @Path("chat_id") Long chatId,
            @Body ChatSendRequest chatSendRequest
    );
}
