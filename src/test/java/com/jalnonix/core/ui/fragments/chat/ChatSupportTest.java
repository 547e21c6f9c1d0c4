/*
 * Robolectric tests of the support chat, with a StubServer that seeds users and support messages
 * and records every request. setUp turns chat support on. tearDown pauses every activity created
 * through start and then turns chat support off again, so every activity a test opens has to go
 * through start. Each test signs in, then checks one of four things: the drawer entry and its
 * counter, the chat screen, the unread-message notification, or ChatService called directly with
 * collecting callbacks. To see only the requests an action sent, a test saves
 * server.calls().size() first and looks at the sublist after it.
 */
package com.jalnonix.core.ui.fragments.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.jalnonix.core.api.models.ApiError;
import com.jalnonix.core.api.models.chat.Chat;
import com.jalnonix.core.api.models.chat.Message;
import com.jalnonix.core.host.Host;
import com.jalnonix.core.service.ApiCallbacks;
import com.jalnonix.core.service.ChatService;
import com.jalnonix.core.ui.activities.ChatSupportActivity;
import com.jalnonix.core.ui.activities.MainActivity;
import com.jalnonix.core.ui.fragments.chat.adapter.MessageAdapter;
import com.v2msoft.jalnonix.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import stubs.server.StubServer;

/** The support chat, from the drawer, the unread-message notification and its own screen. */
@RunWith(RobolectricTestRunner.class)
public class ChatSupportTest {

    private StubServer server;
    /**
     * Controllers of every activity built by start, kept so that tearDown can pause them.
     */
    private final List<ActivityController<?>> started = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = Host.pastFirstRun();
        server.setChatSupportEnabled(true);
    }

    /** Leaves the chat screens, which stops their polling timers. */
    @After
    public void tearDown() {
        // Pausing stops the chat screens' polling timers. Without this they would keep running
        // into the next test.
        started.forEach(ActivityController::pause);
        server.setChatSupportEnabled(false);
    }

    private <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start and resume. The settle after it lets
        // the requests made at startup finish before the activity is returned.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        started.add(controller);
        Host.settle();
        return controller.get();
    }

    private MainActivity signIn(String email) {
        // The password matches the one every test gives to addUser. Host.next turns the sign-in
        // result into the intent MainActivity is started with.
        return start(MainActivity.class, Host.next(Host.signIn(email, "Secreta1")));
    }

    private static View menu(MainActivity main, int id) {
        // The drawer menu is found by its fragment tag, and its views are looked up inside that
        // fragment's view.
        Fragment menu = main.getSupportFragmentManager().findFragmentByTag("FRAGMENT_SLIDING_MENU");
        return menu.getView().findViewById(id);
    }

    @Test
    public void drawerChatShowsSupportMessagesMarksThemReadAndSendsOne() throws Exception {
        long user = server.addUser("chat1@example.com", "Secreta1", "Chat SL");
        server.supportWrites(user, 0, "Hola, ¿en qué podemos ayudarte?");
        MainActivity main = signIn("chat1@example.com");
        assertEquals(View.VISIBLE, menu(main, R.id.layout_chat_soporte).getVisibility());
        // The single support message is unread, so the drawer's counter shows "1".
        assertEquals("1", ((TextView) menu(main, R.id.textViewNumberChats)).getText().toString());

        int before = server.calls().size();
        menu(main, R.id.chat_soporte).performClick();
        Host.settle();
        assertTrue(Host.texts(main).contains("Hola, ¿en qué podemos ayudarte?"));
        // The pattern \d+ accepts any chat id. Opening the chat must mark its messages as read.
        assertTrue(server.calls().subList(before, server.calls().size()).stream().anyMatch(c -> c.matches("POST /api/chat/\\d+/markAsRead")));

        EditText text = main.findViewById(R.id.editTextMessage);
        // A message of blanks only is not sent. matches() needs the whole call to fit "POST
        // /api/chat/<id>", so the markAsRead call above does not count as a send.
        text.setText("   ");
        main.findViewById(R.id.imageButtonSendMessage).performClick();
        Host.settle();
        assertFalse(server.calls().subList(before, server.calls().size()).stream().anyMatch(c -> c.matches("POST /api/chat/\\d+")));
        text.setText("Necesito una factura rectificativa");
        main.findViewById(R.id.imageButtonSendMessage).performClick();
        Host.settle();
        assertTrue(Host.texts(main).contains("Necesito una factura rectificativa"));
        // After a real send, the message appears in the conversation and the input field is
        // emptied.
        assertEquals("", text.getText().toString());

        // A fresh ChatSupportActivity loads the conversation again. The support message comes
        // before the user's reply, so the list is oldest first.
        ChatSupportActivity chat = start(ChatSupportActivity.class, new Intent());
        List<String> texts = Host.texts(chat);
        assertTrue(texts.indexOf("Hola, ¿en qué podemos ayudarte?") < texts.indexOf("Necesito una factura rectificativa"));
    }

    @Test
    public void unreadMessagesRaiseANotificationThatOpensTheChat() throws Exception {
        long user = server.addUser("chat2@example.com", "Secreta1", "Chat SL");
        server.supportWrites(user, 0, "Tu consulta está resuelta");
        MainActivity main = signIn("chat2@example.com");
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // The unread-message notification is posted with id 2. Its text counts the one unread
        // message.
        Notification notification = shadowOf(manager).getNotification(2);
        assertEquals("Tienes 1 mensaje sin leer", shadowOf(notification).getContentText());

        // The saved intent is the one inside the notification's PendingIntent. Starting
        // MainActivity with it shows the chat, and the notification is then cancelled.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        MainActivity fromNotification = start(MainActivity.class, open);
        assertTrue(Host.texts(fromNotification).contains("Tu consulta está resuelta"));
        assertNull(shadowOf(manager).getNotification(2));
    }

    @Test
    public void scrollingToTheTopLoadsTheOlderMessages() throws Exception {
        long user = server.addUser("chat5@example.com", "Secreta1", "Chat SL");
        // 55 messages are written. At first the list holds Mensaje 6 to Mensaje 55 (50 messages),
        // with Mensaje 6 at index 1.
        for (int i = 1; i <= 55; i++) {
            server.supportWrites(user, 0, "Mensaje " + i);
        }
        MainActivity main = signIn("chat5@example.com");
        menu(main, R.id.chat_soporte).performClick();
        Host.settle();
        RecyclerView list = main.findViewById(R.id.recyclerViewMessages);
        MessageAdapter adapter = (MessageAdapter) list.getAdapter();
        assertEquals("Mensaje 6", adapter.getMessages().get(1).getMessage());

        // The list first jumps to the top, then scrolls up past it, which makes it load the older
        // page.
        list.scrollToPosition(0);
        Host.settle();
        list.scrollBy(0, -10);
        Host.settle();
        // The five older messages now fill indexes 1 to 5, and Mensaje 6 has moved from index 1 to
        // index 7.
        assertEquals("Mensaje 1", adapter.getMessages().get(1).getMessage());
        assertEquals("Mensaje 6", adapter.getMessages().get(7).getMessage());
    }

    @Test
    public void pollingKeepsOnlyTheUnreadMessagesNotShownYet() throws Exception {
        long user = server.addUser("chat3@example.com", "Secreta1", "Chat SL");
        server.supportWrites(user, 0, "Primero");
        signIn("chat3@example.com");
        List<Message> shown = new ArrayList<>();
        List<Chat> polled = new ArrayList<>();
        ApiCallbacks.Callback<Chat> collect = new ApiCallbacks.Callback<Chat>() {
            @Override
            public void onSuccess(Chat chat) {
                polled.add(chat);
            }

            @Override
            public void onFailure(Throwable t, ApiError apiError) {
            }
        };
        // A null second argument fetches the whole conversation. The callback only collects the
        // results.
        ChatService.fetchChat(collect, null);
        Host.settle();
        shown.addAll(polled.get(0).getMessages());
        server.supportWrites(user, 0, "Segundo");
        // Given the messages already shown, the unread poll returns only the new "Segundo", not
        // "Primero" again.
        ChatService.fetchUnreadChat(collect, shown);
        Host.settle();
        assertEquals(1, polled.get(1).getMessages().size());
        assertEquals("Segundo", polled.get(1).getMessages().get(0).getMessage());
    }

    @Test
    public void eachDayOfMessagesOpensWithOneDateRow() throws Exception {
        long user = server.addUser("chat4@example.com", "Secreta1", "Chat SL");
        server.supportWrites(user, 2, "Anteayer");
        server.supportWrites(user, 1, "Ayer");
        server.supportWrites(user, 0, "Hoy");
        server.supportWrites(user, 0, "Hoy otra vez");
        signIn("chat4@example.com");
        List<Chat> loaded = new ArrayList<>();
        ChatService.fetchChat(new ApiCallbacks.Callback<Chat>() {
            @Override
            public void onSuccess(Chat chat) {
                loaded.add(chat);
            }

            @Override
            public void onFailure(Throwable t, ApiError apiError) {
            }
        }, null);
        Host.settle();
        StringBuilder rows = new StringBuilder();
        for (Message message : loaded.get(0).getMessages()) {
            // In the loaded list, a row with user id 0 is a date row; any other row prints its
            // text.
            rows.append(message.getUserId() == 0 ? "[fecha] " : message.getMessage() + " ");
        }
        // Messages from three different days give three date rows. The two messages from the same
        // day share one date row.
        assertEquals("[fecha] Anteayer [fecha] Ayer [fecha] Hoy Hoy otra vez ", rows.toString());
    }
}
