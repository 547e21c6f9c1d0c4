/*
 * The stand-in's estimates and delivery notes, in memory and per company: stored as they are sent,
 * with the lines' amounts, the totals and the numbers worked out as for invoices (by Invoices),
 * listed newest first a page at a time, their status changed, sent by e-mail (recorded, not
 * delivered) and drawn as a PDF. It also turns delivery notes' lines into invoice lines.
 */
package stubs.server;

import static stubs.server.StubServer.data;
import static stubs.server.StubServer.error;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Quotes {

    /** What tells the two kinds apart: path, type, date field, attachment type, PDF title, series, statuses. */
    private static final class Kind {
        final String path;
        final String type;
        final String dateField;
        final String dependencyType;
        final String title;
        final Map<String, Object> serie;
        final List<String> statuses;

        Kind(String path, String type, String dateField, String dependencyType, String title, Map<String, Object> serie,
             String... statuses) {
            this.path = path;
            this.type = type;
            this.dateField = dateField;
            this.dependencyType = dependencyType;
            this.title = title;
            this.serie = serie;
            this.statuses = Arrays.asList(statuses);
        }
    }

    /** The fields of a sent document that are kept as they come. */
    private static final List<String> KEPT = Arrays.asList("number", "notes", "expirationDate", "footer",
            "retentionPercentage", "operationType", "relatedEstimateId");

    private static final Kind ESTIMATES = new Kind("estimates", "Estimate", "presupuestoDate", "Presupuesto", "Presupuesto",
            serie(11, "Presupuestos", "P{YYYY}/{N4}"),
            "Creado", "Enviado", "Aceptado", "Rechazado", "Parcial", "Facturado", "ParcialAlbaranado", "Albaranado", "Cerrado");
    private static final Kind DELIVERY_NOTES = new Kind("deliveryNotes", "DeliveryNote", "deliveryNoteDate", "DeliveryNote", "Albarán",
            serie(21, "Albaranes", "A{YYYY}/{N4}"),
            "Creado", "Enviado", "Aceptado", "Rechazado", "Parcial", "Facturado", "Cerrado");

    private final StubServer server;
    private final ObjectMapper json = new ObjectMapper();
    /** company -> kind's path -> id -> document */
    private final Map<Long, Map<String, Map<Long, Map<String, Object>>>> byCompany = new LinkedHashMap<>();
    private final List<Map<String, Object>> sent = new ArrayList<>();
    private long lastId;

    Quotes(StubServer server) {
        this.server = server;
        for (Kind kind : new Kind[]{ESTIMATES, DELIVERY_NOTES}) {
            String base = "accounting/" + kind.path;
            String next = kind == ESTIMATES ? "nextEstimateNumber" : "nextDeliveryNoteNumber";
            server.route("GET", base, request -> signedIn(request, kind, this::list));
            server.route("GET", base + "/" + next, request -> signedIn(request, kind, this::nextNumber));
            server.route("GET", base + "/(\\d+)", request -> found(request, kind, (companyId, document) -> data(document)));
            server.route("POST", base, request -> signedIn(request, kind, this::create));
            server.route("PUT", base + "/(\\d+)", request -> found(request, kind, this::update));
            server.route("DELETE", base + "/(\\d+)", request -> found(request, kind, (companyId, document) -> {
                of(companyId, kind).remove(id(document));
                return data(document.get("id"));
            }));
            server.route("PUT", base + "/(\\d+)/status", request -> found(request, kind, this::status));
            server.route("POST", base + "/(\\d+)/send", request -> found(request, kind, this::send));
            server.route("GET", base + "/(\\d+)/pdf", request -> found(request, kind, (companyId, document) ->
                    StubServer.bytes(Invoices.pdf(Invoices.page(kind.title, document)), "application/pdf")));
            server.route("GET", base + "/(\\d+)/attachments", request -> found(request, kind, (companyId, document) ->
                    server.files.attachments(request, companyId, kind.dependencyType, id(document))));
            server.route("POST", base + "/(\\d+)/attachments", request -> found(request, kind, (companyId, document) ->
                    server.files.uploadAttachment(request, companyId, kind.dependencyType, null, id(document), (String) document.get("number"))));
            server.route("GET", "configuration/numberingFormats/" + kind.path, request ->
                    server.companyId(request) == null ? unauthorized() : Accounts.list(Arrays.asList(kind.serie)));
        }
        server.route("GET", "accounting/invoices/deliveryNoteLinesToInvoiceLines", this::invoiceLines);
        server.route("GET", "products/stockOperations/stockAlreadyControlledFromEstimateTo(DeliveryNote|Invoice)/(\\d+)", this::estimateStockControlled);
        server.route("GET", "products/stockOperations/productsWithStockControlledAtDeliveryNoteOperations", this::notesStockControlled);
    }

    private interface Handler {
        StubServer.Reply handle(StubServer.Request request, long companyId, Kind kind) throws IOException;
    }

    private interface DocumentHandler {
        StubServer.Reply handle(long companyId, Map<String, Object> document) throws IOException;
    }

    private interface BodyHandler {
        StubServer.Reply handle(StubServer.Request request, long companyId, Kind kind, Map<String, Object> document) throws IOException;
    }

    private static StubServer.Reply unauthorized() {
        return error(401, "Api_Unauthorized", "La sesión no es válida o ha caducado.");
    }

    private synchronized StubServer.Reply signedIn(StubServer.Request request, Kind kind, Handler handler) throws IOException {
        Long companyId = server.companyId(request);
        return companyId == null ? unauthorized() : handler.handle(request, companyId, kind);
    }

    private StubServer.Reply found(StubServer.Request request, Kind kind, DocumentHandler handler) throws IOException {
        return found(request, kind, (r, companyId, k, document) -> handler.handle(companyId, document));
    }

    /** Runs the handler on the document that the path names, of the signed-in user's company. */
    private StubServer.Reply found(StubServer.Request request, Kind kind, BodyHandler handler) throws IOException {
        return signedIn(request, kind, (r, companyId, k) -> {
            Map<String, Object> document = of(companyId, kind).get(Long.parseLong(request.path.group(1)));
            return document == null ? error(404, "Document_not_found", "No se ha encontrado el documento.")
                    : handler.handle(request, companyId, kind, document);
        });
    }

    private Map<Long, Map<String, Object>> of(long companyId, Kind kind) {
        return byCompany.computeIfAbsent(companyId, id -> new LinkedHashMap<>()).computeIfAbsent(kind.path, path -> new LinkedHashMap<>());
    }

    private static long id(Map<String, Object> document) {
        return ((Number) document.get("id")).longValue();
    }

    private Map<String, Object> read(String body) throws IOException {
        return json.readValue(body, new TypeReference<Map<String, Object>>() { });
    }

    private static Map<String, Object> serie(long id, String name, String mask) {
        Map<String, Object> serie = new LinkedHashMap<>();
        serie.put("id", id);
        serie.put("name", name);
        serie.put("mask", mask);
        serie.put("type", "Any");
        serie.put("isActive", true);
        serie.put("isDefault", true);
        return serie;
    }

    // ---- accounting/{estimates|deliveryNotes}?sort=-date,-number&startIndex&numRows: newest first

    private StubServer.Reply list(StubServer.Request request, long companyId, Kind kind) {
        List<Map<String, Object>> all = new ArrayList<>(of(companyId, kind).values());
        all.sort(Comparator.comparing((Map<String, Object> d) -> String.valueOf(d.get("date")))
                .thenComparing(d -> String.valueOf(d.get("number"))).reversed());
        return StubServer.page(request, all);
    }

    /** The next number of the series whose mask is sent ({N}, a bare counter, when none is), this year. */
    private StubServer.Reply nextNumber(StubServer.Request request, long companyId, Kind kind) {
        String format = request.query().get("format");
        return data(Invoices.next(of(companyId, kind).values(), format == null ? "{N}" : format, java.time.LocalDate.now().getYear()));
    }

    private StubServer.Reply create(StubServer.Request request, long companyId, Kind kind) throws IOException {
        return store(companyId, kind, read(request.body));
    }

    /** Stores a new document from the sent one: the reply is the stored document, or why it is refused. */
    private StubServer.Reply store(long companyId, Kind kind, Map<String, Object> sent) {
        Map<String, Object> document = new LinkedHashMap<>();
        document.put("id", lastId + 1);
        document.put("type", kind.type);
        document.put("creationDate", Invoices.now());
        StubServer.Reply refused = fill(companyId, kind, document, sent);
        if (refused != null) {
            return refused;
        }
        of(companyId, kind).put(++lastId, document);
        return data(document);
    }

    private StubServer.Reply update(StubServer.Request request, long companyId, Kind kind, Map<String, Object> stored) throws IOException {
        Map<String, Object> document = new LinkedHashMap<>(stored);
        StubServer.Reply refused = fill(companyId, kind, document, read(request.body));
        if (refused != null) {
            return refused;
        }
        stored.putAll(document);
        return data(stored);
    }

    /**
     * Takes the sent document into the stored one: its fields, its customer (it may have none), its
     * lines with their amounts, its totals and its number. Returns why it is refused, or null.
     */
    private StubServer.Reply fill(long companyId, Kind kind, Map<String, Object> document, Map<String, Object> sent) {
        Object target = sent.get("targetEntity") instanceof Map ? ((Map<?, ?>) sent.get("targetEntity")).get("id") : sent.get("targetEntityId");
        Map<String, Object> customer = target == null || Invoices.number(target) == 0 ? null
                : server.entities.get(companyId, (long) Invoices.number(target));
        if (target != null && Invoices.number(target) != 0 && customer == null) {
            return error(400, "Entity_not_found", "No se ha encontrado el cliente.");
        }
        // An estimate may have no customer yet; a delivery note goes to one.
        if (customer == null && kind == DELIVERY_NOTES) {
            return error(400, "Document_target_required", "Debes seleccionar un cliente.");
        }
        List<Map<String, Object>> lines = (List<Map<String, Object>>) sent.get("lines");
        if (lines == null || lines.isEmpty()) {
            return error(400, "Document_lines_required", "Debes introducir un concepto como mínimo.");
        }
        String date = (String) sent.get("date");
        if (date == null || !date.matches("\\d{4}-\\d{2}-\\d{2}.*")) {
            return error(400, "Document_date_required", "Debes introducir una fecha.");
        }
        String status = sent.get("status") == null ? String.valueOf(document.getOrDefault("status", "Creado")) : sent.get("status").toString();
        if (!kind.statuses.contains(status)) {
            return error(400, "Document_invalid_status", "Estado no válido: " + status);
        }
        for (String field : KEPT) {
            document.put(field, sent.get(field));
        }
        Object serie = sent.get("numberingFormatId");
        document.put("numberingFormatId", serie == null || Invoices.number(serie) != id(kind.serie) ? null : id(kind.serie));
        document.put("status", status);
        document.put("date", date);
        document.put(kind.dateField, date);
        document.put("issueDate", date);
        document.put("lastUpdateDate", Invoices.now());
        Map<String, Object> issuer = server.accounts.companyEntity(companyId);
        document.put("issuer", issuer);
        document.put("originalIssuerEntityID", issuer.get("id"));
        document.put("target", customer);
        document.put("originalTargetEntityID", customer == null ? 0 : customer.get("id"));
        document.put("entityString", customer == null ? null : customer.get("organization"));
        document.put("payments", new ArrayList<>());
        Invoices.computeLines(document, lines);
        // What computeLines works out for invoices alone.
        for (String field : new String[]{"payments", "totalComputableAmount", "totalComputableAmountForVAT", "totalPayedAmount", "totalAmountPerPay"}) {
            document.remove(field);
        }

        String number = (String) document.get("number");
        if (number == null || number.trim().isEmpty()) {
            number = Invoices.next(of(companyId, kind).values(), document.get("numberingFormatId") == null ? "{N}"
                    : (String) kind.serie.get("mask"), Integer.parseInt(date.substring(0, 4)));
            document.put("number", number);
        }
        for (Map<String, Object> other : of(companyId, kind).values()) {
            if (!other.get("id").equals(document.get("id")) && number.equals(other.get("number"))) {
                return error(400, "Document_RepeatedNumber", "Ya existe un documento con el número " + number + ".");
            }
        }
        return null;
    }

    private StubServer.Reply status(StubServer.Request request, long companyId, Kind kind, Map<String, Object> document) throws IOException {
        Object status = read(request.body).get("status");
        if (status == null || !kind.statuses.contains(status.toString())) {
            return error(400, "Document_invalid_status", "Estado no válido: " + status);
        }
        document.put("status", status.toString());
        document.put("lastUpdateDate", Invoices.now());
        return data(document);
    }

    private StubServer.Reply send(StubServer.Request request, long companyId, Kind kind, Map<String, Object> document) throws IOException {
        Map<String, Object> message = read(request.body);
        if (!Invoices.addressed(message.get("to"))) {
            return error(400, "Mail_invalid_recipient", "La dirección de correo no es válida.");
        }
        message.put("type", kind.type);
        message.put("documentId", document.get("id"));
        message.put("number", document.get("number"));
        sent.add(message);
        return data(true);
    }

    // ---- accounting/invoices/deliveryNoteLinesToInvoiceLines?deliveryNoteId=..: the notes' lines, in order

    private synchronized StubServer.Reply invoiceLines(StubServer.Request request) {
        Long companyId = server.companyId(request);
        if (companyId == null) {
            return unauthorized();
        }
        List<Map<String, Object>> lines = new ArrayList<>();
        for (String pair : request.query == null ? new String[0] : request.query.split("&")) {
            if (!pair.startsWith("deliveryNoteId=")) {
                continue;
            }
            Map<String, Object> note = of(companyId, DELIVERY_NOTES).get(Long.parseLong(pair.substring(15)));
            if (note == null) {
                return error(404, "Document_not_found", "No se ha encontrado el albarán " + pair.substring(15) + ".");
            }
            for (Object item : (List<?>) note.get("lines")) {
                Map<String, Object> line = new LinkedHashMap<>((Map<String, Object>) item);
                line.put("id", lines.size() + 1);
                lines.add(line);
            }
        }
        return data(lines);
    }

    // ---- products/stockOperations/...: the stock that earlier documents already controlled

    /** Whether the estimate was already turned into a document of that kind, as its status records. */
    private synchronized StubServer.Reply estimateStockControlled(StubServer.Request request) {
        Long companyId = server.companyId(request);
        if (companyId == null) {
            return unauthorized();
        }
        Map<String, Object> estimate = of(companyId, ESTIMATES).get(Long.parseLong(request.path.group(2)));
        if (estimate == null) {
            return error(404, "Document_not_found", "No se ha encontrado el presupuesto.");
        }
        List<String> done = request.path.group(1).equals("Invoice") ? Arrays.asList("Parcial", "Facturado")
                : Arrays.asList("ParcialAlbaranado", "Albaranado");
        return data(done.contains(estimate.get("status")));
    }

    /** The stock-controlled products of the notes' lines, whose stock the notes moved, each with those notes' numbers. */
    private synchronized StubServer.Reply notesStockControlled(StubServer.Request request) {
        Long companyId = server.companyId(request);
        if (companyId == null) {
            return unauthorized();
        }
        Map<Object, Map<String, Object>> products = new LinkedHashMap<>();
        for (String pair : request.query == null ? new String[0] : request.query.split("&")) {
            Map<String, Object> note = pair.startsWith("deliveryNotesList.deliveryNoteId=")
                    ? of(companyId, DELIVERY_NOTES).get(Long.parseLong(pair.substring(pair.indexOf('=') + 1))) : null;
            for (Object item : note == null ? new ArrayList<>() : (List<?>) note.get("lines")) {
                Object productId = ((Map<?, ?>) item).get("productId");
                if (productId != null && server.products.stockControlled(companyId, (long) Invoices.number(productId))) {
                    Map<String, Object> product = products.computeIfAbsent(productId, id -> new LinkedHashMap<>());
                    product.put("productName", ((Map<?, ?>) item).get("productName"));
                    List<Map<String, Object>> documents = (List<Map<String, Object>>) product.computeIfAbsent("documents", d -> new ArrayList<>());
                    if (documents.stream().noneMatch(d -> d.get("documentNumber").equals(note.get("number")))) {
                        documents.add(new LinkedHashMap<>(Map.of("documentNumber", note.get("number"))));
                    }
                }
            }
        }
        return data(new ArrayList<>(products.values()));
    }

    /** Test seeding: a document of that kind ("estimates" or "deliveryNotes") as the client sends one. Returns its id. */
    synchronized long add(long companyId, String path, Map<String, Object> fields) {
        StubServer.Reply reply = store(companyId, path.equals(ESTIMATES.path) ? ESTIMATES : DELIVERY_NOTES, fields);
        if (reply.status != 200) {
            throw new IllegalArgumentException(String.valueOf(((Map<?, ?>) reply.body).get("errorMessage")));
        }
        return lastId;
    }

    /** A stored document of that kind, or null. */
    synchronized Map<String, Object> get(long companyId, String path, long id) {
        Map<String, Object> document = of(companyId, path.equals(ESTIMATES.path) ? ESTIMATES : DELIVERY_NOTES).get(id);
        return document == null ? null : new LinkedHashMap<>(document);
    }

    /** The estimates and delivery notes sent by e-mail so far: each message's fields, with the document's type, id and number. */
    synchronized List<Map<String, Object>> sentMail() {
        return new ArrayList<>(sent);
    }
}
