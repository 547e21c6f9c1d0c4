/*
 * The stand-in's support chat: one chat a user with the domain's support, kept in memory. It stores
 * the messages the user sends, pages them by sent time, keeps the user's read mark and counts what
 * support wrote after it. Support's side has no one behind it: tests write its messages.
 */
package stubs.server;

import static stubs.server.StubServer.data;
import static stubs.server.StubServer.error;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Chats {

    /** The support agent's user id; 0 would be a date separator to the client. */
    static final long SUPPORT_USER_ID = 999_999;
    /** Messages a page: the latest ones, or those before a sent time. */
    private static final int PAGE = 50;
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS");

    private static final class Chat {
        long id;
        long userId;
        LocalDateTime readTo;
        final List<Map<String, Object>> messages = new ArrayList<>();
    }

    private final StubServer server;
    private final ObjectMapper json = new ObjectMapper();
    private final Map<Long, Chat> chats = new LinkedHashMap<>();
    private long lastId;

    Chats(StubServer server) {
        this.server = server;
        server.route("GET", "chat", this::chat);
        server.route("GET", "chat/unread", this::unread);
        server.route("POST", "chat/(\\d+)", this::send);
        server.route("POST", "chat/(\\d+)/markAsRead", this::markAsRead);
    }

    /** Test switch: support writes to the user, now or that many days ago (in the order written). */
    synchronized void supportWrites(long userId, int daysAgo, String text) {
        add(chatOf(userId), SUPPORT_USER_ID, text, LocalDateTime.now().minusDays(daysAgo));
    }

    private Chat chatOf(long userId) {
        return chats.computeIfAbsent(userId, id -> {
            Chat chat = new Chat();
            chat.id = ++lastId;
            chat.userId = id;
            return chat;
        });
    }

    /** Sent times rise strictly within a chat, so that paging and read marks by time see every message once. */
    private Map<String, Object> add(Chat chat, long userId, String text, LocalDateTime at) {
        LocalDateTime last = chat.messages.isEmpty() ? LocalDateTime.MIN : time(chat.messages.get(chat.messages.size() - 1).get("sentTime"));
        LocalDateTime sent = at.truncatedTo(ChronoUnit.MILLIS).isAfter(last) ? at.truncatedTo(ChronoUnit.MILLIS) : last.plusNanos(1_000_000);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", ++lastId);
        m.put("userId", userId);
        m.put("message", text);
        m.put("sentTime", sent.format(TIME));
        m.put("isRead", false);
        m.put("readTime", null);
        chat.messages.add(m);
        return m;
    }

    private static LocalDateTime time(Object text) {
        String value = String.valueOf(text);
        return value.endsWith("Z") ? LocalDateTime.ofInstant(Instant.parse(value), ZoneId.systemDefault()) : LocalDateTime.parse(value);
    }

    private Chat session(StubServer.Request request) {
        Long userId = server.companyId(request) == null ? null : server.accounts.userId(request);
        return userId == null ? null : chatOf(userId);
    }

    private static long unreadCount(Chat chat) {
        return chat.messages.stream().filter(m -> !Boolean.TRUE.equals(m.get("isRead")) && (long) m.get("userId") != chat.userId).count();
    }

    /** The latest page of messages, or the page before the "before" sent time, oldest first. */
    synchronized StubServer.Reply chat(StubServer.Request request) {
        Chat chat = session(request);
        if (chat == null) {
            return error(401, "Api_Unauthorized", "La sesión no es válida o ha caducado.");
        }
        String before = request.query().get("before");
        List<Map<String, Object>> page = new ArrayList<>();
        for (Map<String, Object> m : chat.messages) {
            if (before == null || time(m.get("sentTime")).isBefore(time(before))) {
                page.add(m);
            }
        }
        page = new ArrayList<>(page.subList(Math.max(0, page.size() - PAGE), page.size()));
        Map<String, Object> me = participant(chat.userId, null, true, false);
        Map<String, Object> support = participant(SUPPORT_USER_ID, "Soporte", false, true);
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("id", chat.id);
        c.put("from", page.isEmpty() ? null : page.get(0).get("sentTime"));
        c.put("to", page.isEmpty() ? null : page.get(page.size() - 1).get("sentTime"));
        c.put("readTo", chat.readTo == null ? null : chat.readTo.format(TIME));
        c.put("unreadCount", unreadCount(chat));
        c.put("participants", Arrays.asList(me, support));
        c.put("messages", page);
        return data(c);
    }

    private static Map<String, Object> participant(long userId, String name, boolean isMe, boolean isSupport) {
        Map<String, Object> p = new LinkedHashMap<>();
        p.put("userId", userId);
        p.put("userDisplayName", name);
        p.put("isMe", isMe);
        p.put("isSupportUser", isSupport);
        return p;
    }

    synchronized StubServer.Reply unread(StubServer.Request request) {
        Chat chat = session(request);
        return chat == null ? error(401, "Api_Unauthorized", "La sesión no es válida o ha caducado.") : data(unreadCount(chat));
    }

    synchronized StubServer.Reply send(StubServer.Request request) throws IOException {
        Chat chat = session(request);
        if (chat == null) {
            return error(401, "Api_Unauthorized", "La sesión no es válida o ha caducado.");
        }
        if (chat.id != Long.parseLong(request.path.group(1))) {
            return error(404, "Chat_NotFound", "Conversación no encontrada.");
        }
        String text = json.readTree(request.body).path("message").asText("").trim();
        if (text.isEmpty()) {
            return error(400, "Chat_EmptyMessage", "El mensaje está vacío.");
        }
        return data(add(chat, chat.userId, text, LocalDateTime.now()));
    }

    /** Marks what support wrote up to "to" (now, when missing) as read, and keeps the mark. */
    synchronized StubServer.Reply markAsRead(StubServer.Request request) throws IOException {
        Chat chat = session(request);
        if (chat == null) {
            return error(401, "Api_Unauthorized", "La sesión no es válida o ha caducado.");
        }
        if (chat.id != Long.parseLong(request.path.group(1))) {
            return error(404, "Chat_NotFound", "Conversación no encontrada.");
        }
        JsonNode to = json.readTree(request.body).path("to");
        LocalDateTime mark = to.isTextual() ? time(to.asText()) : LocalDateTime.now();
        for (Map<String, Object> m : chat.messages) {
            if ((long) m.get("userId") != chat.userId && !time(m.get("sentTime")).isAfter(mark) && !Boolean.TRUE.equals(m.get("isRead"))) {
                m.put("isRead", true);
                m.put("readTime", LocalDateTime.now().format(TIME));
            }
        }
        if (chat.readTo == null || mark.isAfter(chat.readTo)) {
            chat.readTo = mark;
        }
        return data(true);
    }
}
