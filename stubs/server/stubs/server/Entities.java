/*
 * The stand-in's customers and suppliers ("entities"), in memory and per company: it keeps what the
 * client sends (ids are its own), lists them by type a page at a time in name order, searches them
 * by name, tax id or e-mail, looks them up by tax id, updates and deletes them. The files attached to
 * one (entities/{id}/attachments) are kept on the virtual disk (Files).
 */
package stubs.server;

import static stubs.server.StubServer.data;
import static stubs.server.StubServer.error;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class Entities {

    /** The fields of an entity that the client sends and reads back, besides id and entityType. */
    private static final List<String> FIELDS = Arrays.asList("organization", "nif", "address", "postalCode", "city",
            "province", "country", "countryId", "email", "phone", "fax", "url", "notes", "customField1",
            "customField2", "discountPercentage");
    /** The path's entity types and the entityType each stands for. */
    private static final Map<String, String> TYPES = Map.of("customers", "Customer", "providers", "Provider");

    /** One customer or supplier: its fields as the client reads them. */
    static final class Entity {
        final Map<String, Object> fields = new LinkedHashMap<>();

        long id() {
            return ((Number) fields.get("id")).longValue();
        }

        String text(String field) {
            Object value = fields.get(field);
            return value == null ? "" : value.toString();
        }
    }

    private final StubServer server;
    private final ObjectMapper json = new ObjectMapper();
    private final Map<Long, Map<Long, Entity>> byCompany = new LinkedHashMap<>();
    private long lastId;

    Entities(StubServer server) {
        this.server = server;
        server.route("GET", "entities/(customers|providers)", this::list);
        server.route("GET", "entities/(customers|providers)/search", this::search);
        server.route("GET", "entities/(customers|providers)/search/nif", this::searchByNif);
        server.route("GET", "entities/search/nif", this::searchByNif);
        server.route("GET", "entities/(\\d+)", this::get);
        server.route("POST", "entities", this::create);
        server.route("PUT", "entities/(\\d+)", this::update);
        server.route("DELETE", "entities/(\\d+)", this::delete);
        server.route("GET", "entities/(\\d+)/attachments", this::attachments);
        server.route("POST", "entities/(\\d+)/attachments", this::attach);
    }

    private static StubServer.Reply unauthorized() {
        return error(401, "Api_Unauthorized", "La sesión no es válida o ha caducado.");
    }

    private static StubServer.Reply notFound() {
        return error(404, "Entities_not_found", "No se ha encontrado el cliente o proveedor.");
    }

    private Map<Long, Entity> of(long companyId) {
        return byCompany.computeIfAbsent(companyId, id -> new LinkedHashMap<>());
    }

    /** The company's entities of the path's type (all, without one), in name order. */
    private List<Entity> ofType(long companyId, StubServer.Request request) {
        String type = request.path.groupCount() > 0 ? TYPES.get(request.path.group(1)) : null;
        List<Entity> list = new ArrayList<>();
        for (Entity entity : of(companyId).values()) {
            if (type == null || type.equals(entity.fields.get("entityType"))) {
                list.add(entity);
            }
        }
        list.sort(Comparator.comparing((Entity e) -> e.text("organization").toLowerCase(Locale.ROOT)).thenComparing(Entity::id));
        return list;
    }

    private static List<Map<String, Object>> json(List<Entity> entities) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Entity entity : entities) {
            list.add(entity.fields);
        }
        return list;
    }

    /** Lower case, accents and spaces aside, so that "García" finds "garcia" and "B 1234" finds "b1234". */
    private static String plain(String text) {
        String bare = Normalizer.normalize(text == null ? "" : text, Normalizer.Form.NFD).replaceAll("\\p{M}", "");
        return bare.toLowerCase(Locale.ROOT).replaceAll("[\\s.-]", "");
    }

    // ---- entities/{type}?startIndex&numRows

    synchronized StubServer.Reply list(StubServer.Request request) {
        Long companyId = server.companyId(request);
        if (companyId == null) {
            return unauthorized();
        }
        List<Entity> all = ofType(companyId, request);
        return StubServer.page(request, json(all));
    }

    // ---- entities/{type}/search?query: name, tax id or e-mail containing the query

    synchronized StubServer.Reply search(StubServer.Request request) {
        Long companyId = server.companyId(request);
        if (companyId == null) {
            return unauthorized();
        }
        String text = plain(request.query().get("query"));
        List<Entity> found = new ArrayList<>();
        for (Entity entity : ofType(companyId, request)) {
            if (plain(entity.text("organization")).contains(text) || plain(entity.text("nif")).contains(text)
                    || plain(entity.text("email")).contains(text)) {
                found.add(entity);
            }
        }
        return Accounts.list(json(found));
    }

    // ---- entities/{type}/search/nif?query and entities/search/nif?query: the same tax id

    synchronized StubServer.Reply searchByNif(StubServer.Request request) {
        Long companyId = server.companyId(request);
        if (companyId == null) {
            return unauthorized();
        }
        String nif = plain(request.query().get("query"));
        List<Entity> found = new ArrayList<>();
        for (Entity entity : ofType(companyId, request)) {
            if (!nif.isEmpty() && plain(entity.text("nif")).equals(nif)) {
                found.add(entity);
            }
        }
        return Accounts.list(json(found));
    }

    // ---- entities/{id}: get, update, delete; entities: create

    synchronized StubServer.Reply get(StubServer.Request request) {
        Long companyId = server.companyId(request);
        if (companyId == null) {
            return unauthorized();
        }
        Entity entity = of(companyId).get(Long.parseLong(request.path.group(1)));
        return entity == null ? notFound() : data(entity.fields);
    }

    synchronized StubServer.Reply create(StubServer.Request request) throws IOException {
        Long companyId = server.companyId(request);
        if (companyId == null) {
            return unauthorized();
        }
        Map<String, Object> fields = fields(read(request.body), null);
        StubServer.Reply refused = refusal(fields);
        return refused != null ? refused : data(store(companyId, fields).fields);
    }

    private Entity store(long companyId, Map<String, Object> fields) {
        Entity entity = new Entity();
        entity.fields.put("id", ++lastId);
        entity.fields.putAll(fields);
        of(companyId).put(entity.id(), entity);
        return entity;
    }

    /** Replaces the sent fields; the entity keeps its id and type. */
    synchronized StubServer.Reply update(StubServer.Request request) throws IOException {
        Long companyId = server.companyId(request);
        if (companyId == null) {
            return unauthorized();
        }
        Entity entity = of(companyId).get(Long.parseLong(request.path.group(1)));
        if (entity == null) {
            return notFound();
        }
        Map<String, Object> fields = fields(read(request.body), entity.fields.get("entityType"));
        StubServer.Reply refused = refusal(fields);
        if (refused != null) {
            return refused;
        }
        entity.fields.putAll(fields);
        return data(entity.fields);
    }

    synchronized StubServer.Reply delete(StubServer.Request request) {
        Long companyId = server.companyId(request);
        if (companyId == null) {
            return unauthorized();
        }
        Entity entity = of(companyId).remove(Long.parseLong(request.path.group(1)));
        return entity == null ? notFound() : data(entity.id());
    }

    private Map<String, Object> read(String body) throws IOException {
        return json.readValue(body, new TypeReference<Map<String, Object>>() { });
    }

    /** The sent entity's fields, of the given type (the sent one when null). */
    private static Map<String, Object> fields(Map<String, Object> sent, Object type) {
        Map<String, Object> fields = new LinkedHashMap<>();
        fields.put("entityType", type != null ? type : sent.get("entityType"));
        for (String field : FIELDS) {
            fields.put(field, sent.get(field));
        }
        return fields;
    }

    /** Why an entity with these fields is refused (no customer or supplier type, no name), or null. */
    private static StubServer.Reply refusal(Map<String, Object> fields) {
        Object type = fields.get("entityType");
        if (type == null || !TYPES.containsValue(type)) {
            return error(400, "Entities_invalid_type", "El tipo de contacto no es válido.");
        }
        Object name = fields.get("organization");
        if (name == null || name.toString().trim().isEmpty()) {
            return error(400, "Entities_organization_required", "Debes rellenar el nombre o razón social.");
        }
        return null;
    }

    // ---- entities/{id}/attachments?startIndex

    synchronized StubServer.Reply attachments(StubServer.Request request) {
        Long companyId = server.companyId(request);
        if (companyId == null) {
            return unauthorized();
        }
        Entity entity = of(companyId).get(Long.parseLong(request.path.group(1)));
        if (entity == null) {
            return notFound();
        }
        return server.files.attachments(request, companyId, "Entity", entity.id());
    }

    // ---- POST entities/{id}/attachments: multipart, one file part named "filename"

    synchronized StubServer.Reply attach(StubServer.Request request) {
        Long companyId = server.companyId(request);
        if (companyId == null) {
            return unauthorized();
        }
        Entity entity = of(companyId).get(Long.parseLong(request.path.group(1)));
        if (entity == null) {
            return notFound();
        }
        String side = "Provider".equals(entity.fields.get("entityType")) ? "Issuer" : "Target";
        return server.files.uploadAttachment(request, companyId, "Entity", side, entity.id(), entity.text("organization"));
    }

    /** The fields of the company's entity with that id, or null: for the documents that name it. */
    synchronized Map<String, Object> get(long companyId, long id) {
        Entity entity = of(companyId).get(id);
        return entity == null ? null : entity.fields;
    }

    /** Test seeding: a customer or supplier of the company with these fields (entityType among them). Returns its id. */
    synchronized long add(long companyId, Map<String, Object> sent) {
        return store(companyId, fields(sent, null)).id();
    }

    /**
     * The fields of the company's supplier with the tax id that a document names it by
     * ({"organization","nif"}), made a new supplier when it has none.
     */
    synchronized Map<String, Object> provider(long companyId, Map<?, ?> named) {
        String nif = plain(named.get("nif") == null ? null : named.get("nif").toString());
        for (Entity entity : of(companyId).values()) {
            if (!nif.isEmpty() && "Provider".equals(entity.fields.get("entityType")) && plain(entity.text("nif")).equals(nif)) {
                return entity.fields;
            }
        }
        Map<String, Object> fields = new LinkedHashMap<>();
        fields.put("entityType", "Provider");
        fields.put("organization", named.get("organization"));
        fields.put("nif", named.get("nif"));
        return store(companyId, fields(fields, null)).fields;
    }
}
