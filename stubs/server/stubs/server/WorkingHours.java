/*
 * The stand-in's working-hours register, kept in memory per company: an entry opens a record at the
 * time given (the server's local time when none is), an exit closes it, and the day's collection
 * totals the minutes the user's records span within today. It also tells the server's local time.
 */
package stubs.server;

import static stubs.server.StubServer.data;
import static stubs.server.StubServer.error;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class WorkingHours {

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");

    private final StubServer server;
    private final ObjectMapper json = new ObjectMapper();
    private final List<Map<String, Object>> records = new ArrayList<>();
    private long lastId;

    WorkingHours(StubServer server) {
        this.server = server;
        server.route("GET", "timezone/localTimeNow", this::localTimeNow);
        server.route("POST", "WorkHoursRegister", this::entry);
        server.route("PUT", "WorkHoursRegister/(\\d+)", this::exit);
        server.route("GET", "WorkHoursRegister/getWorkHoursForCurrentDay", this::currentDay);
    }

    private static String now() {
        return LocalDateTime.now().format(TIME);
    }

    private static LocalDateTime time(Object text) {
        return LocalDateTime.parse(String.valueOf(text).replaceFirst("(Z|[+-]\\d{2}:?\\d{2})$", ""));
    }

    private static StubServer.Reply unauthorized() {
        return error(401, "Api_Unauthorized", "La sesión no es válida o ha caducado.");
    }

    synchronized StubServer.Reply localTimeNow(StubServer.Request request) {
        return server.accounts.signedIn(request) ? data(now()) : unauthorized();
    }

    /** Opens a record for the user the entry names (the session's user when none), unless one is open. */
    synchronized StubServer.Reply entry(StubServer.Request request) throws IOException {
        Long companyId = server.companyId(request);
        if (companyId == null) {
            return unauthorized();
        }
        JsonNode body = json.readTree(request.body);
        long userId = body.path("userId").isNumber() ? body.path("userId").asLong() : server.accounts.userId(request);
        for (Map<String, Object> r : records) {
            if (companyId.equals(r.get("companyId")) && userId == (long) r.get("userId") && r.get("endTime") == null) {
                return error(400, "WorkHoursRegister_AlreadyOpen", "Ya hay una jornada abierta sin salida.");
            }
        }
        String start = body.path("startTime").isTextual() ? time(body.path("startTime").asText()).format(TIME) : now();
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("id", ++lastId);
        r.put("companyId", companyId);
        r.put("userId", userId);
        r.put("description", body.path("description").isTextual() ? body.path("description").asText() : null);
        r.put("startTime", start);
        r.put("utcStartTime", start);
        r.put("startTimeLogTime", now());
        r.put("startTimeLoggedByUserId", server.accounts.userId(request));
        r.put("endTime", null);
        r.put("minutesWorkedPerDay", 0);
        records.add(r);
        return data(r);
    }

    /** Closes the record at the time given (now when none), after its start. */
    synchronized StubServer.Reply exit(StubServer.Request request) throws IOException {
        Long companyId = server.companyId(request);
        if (companyId == null) {
            return unauthorized();
        }
        long id = Long.parseLong(request.path.group(1));
        Map<String, Object> r = records.stream()
                .filter(x -> (long) x.get("id") == id && companyId.equals(x.get("companyId"))).findFirst().orElse(null);
        if (r == null) {
            return error(404, "WorkHoursRegister_NotFound", "Registro de jornada no encontrado.");
        }
        if (r.get("endTime") != null) {
            return error(400, "WorkHoursRegister_AlreadyClosed", "Esta jornada ya tiene salida.");
        }
        JsonNode body = json.readTree(request.body);
        LocalDateTime end = body.path("endTime").isTextual() ? time(body.path("endTime").asText()) : LocalDateTime.now().withNano(0);
        LocalDateTime start = time(r.get("startTime"));
        if (end.isBefore(start)) {
            return error(400, "WorkHoursRegister_EndBeforeStart", "La salida no puede ser anterior a la entrada.");
        }
        if (body.path("description").isTextual()) {
            r.put("description", body.path("description").asText());
        }
        r.put("endTime", end.format(TIME));
        r.put("utcEndTime", end.format(TIME));
        r.put("endTimeLogTime", now());
        r.put("endTimeLoggedByUserId", server.accounts.userId(request));
        r.put("minutesWorkedPerDay", Duration.between(start, end).toMinutes());
        return data(r);
    }

    /** The user's records that span part of today, and the minutes they span within it (an open one until now). */
    synchronized StubServer.Reply currentDay(StubServer.Request request) {
        Long companyId = server.companyId(request);
        if (companyId == null) {
            return unauthorized();
        }
        long userId = server.accounts.userId(request);
        LocalDateTime now = LocalDateTime.now();
        LocalDateTime midnight = LocalDate.now().atStartOfDay();
        List<Map<String, Object>> today = new ArrayList<>();
        long minutes = 0;
        for (Map<String, Object> r : records) {
            LocalDateTime start = time(r.get("startTime"));
            LocalDateTime end = r.get("endTime") == null ? now : time(r.get("endTime"));
            if (companyId.equals(r.get("companyId")) && userId == (long) r.get("userId") && !end.isBefore(midnight) && start.isBefore(midnight.plusDays(1))) {
                today.add(r);
                LocalDateTime until = end.isAfter(midnight.plusDays(1)) ? midnight.plusDays(1) : end;
                minutes += Math.max(0, Duration.between(start.isBefore(midnight) ? midnight : start, until).toMinutes());
            }
        }
        Map<String, Object> collection = new LinkedHashMap<>();
        collection.put("workingHoursEntries", today);
        collection.put("totalWorkedHours", minutes / 60);
        collection.put("totalWorkedMinutes", minutes % 60);
        return data(collection);
    }
}
