/*
 * The stand-in's expenses (tickets), in memory and per company: it keeps what the client sends, with
 * the supplier it names, the payment by the chosen method and the computable amount worked out here;
 * it lists them by the period of their date a page at a time, newest first, refuses a second expense
 * with the same number from the same supplier unless told to save it anyway, and serves the received
 * invoice classes that an expense is booked under. An expense also carries the type, date and total
 * that the period's summary (Invoices) reads documents by.
 */
package stubs.server;

import static stubs.server.StubServer.data;
import static stubs.server.StubServer.error;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

final class Expenses {

    private final StubServer server;
    private final ObjectMapper json = new ObjectMapper();
    private final Map<Long, Map<Long, Map<String, Object>>> byCompany = new LinkedHashMap<>();
    private long lastId;

    Expenses(StubServer server) {
        this.server = server;
        server.route("GET", "accounting/([^/]+)/expenses", this::list);
        server.route("GET", "accounting/([^/]+)/expenses/(\\d+)", this::get);
        server.route("GET", "accounting/expenses/(\\d+)", this::get);
        server.route("POST", "accounting/([^/]+)/expenses", this::create);
        server.route("PUT", "accounting/([^/]+)/expenses/(\\d+)", this::update);
        server.route("DELETE", "accounting/([^/]+)/expenses/(\\d+)", this::delete);
        server.route("GET", "accounting/([^/]+)/expenses/(\\d+)/attachments", this::attachments);
        server.route("POST", "accounting/([^/]+)/expenses/(\\d+)/attachments", this::attach);
        server.route("POST", "accounting/([^/]+)/expenses/(\\d+)/certify", this::certify);
        server.route("DELETE", "accounting/([^/]+)/expenses/(\\d+)/certify", request -> uncertify(request, false));
        server.route("DELETE", "accounting/([^/]+)/expenses/(\\d+)/certifiedAttachments", request -> uncertify(request, true));
        server.route("GET", "configuration/invoiceClasses/received", this::classes);
    }

    private static StubServer.Reply unauthorized() {
        return error(401, "Api_Unauthorized", "La sesión no es válida o ha caducado.");
    }

    private static StubServer.Reply notFound() {
        return error(404, "Expenses_not_found", "No se ha encontrado el gasto.");
    }

    /** The company's expenses by id: the store that other areas (OCR) look expenses up in. */
    synchronized Map<Long, Map<String, Object>> of(long companyId) {
        return byCompany.computeIfAbsent(companyId, id -> new LinkedHashMap<>());
    }

    private static String now() {
        return LocalDateTime.now().withNano(0).format(DateTimeFormatter.ISO_LOCAL_DATE_TIME);
    }

    private static double number(Object value) {
        return value instanceof Number ? ((Number) value).doubleValue()
                : value == null || value.toString().isEmpty() ? 0 : Double.parseDouble(value.toString());
    }

    // ---- accounting/{period}/expenses?startIndex&numRows: newest first

    synchronized StubServer.Reply list(StubServer.Request request) {
        Long companyId = server.companyId(request);
        if (companyId == null) {
            return unauthorized();
        }
        int[] period = Invoices.months(request.path.group(1));
        if (period == null) {
            return error(400, "InvalidPeriod", "Periodo no válido: " + request.path.group(1));
        }
        List<Map<String, Object>> all = new ArrayList<>();
        for (Map<String, Object> expense : of(companyId).values()) {
            if (Invoices.inPeriod(expense, period)) {
                all.add(expense);
            }
        }
        all.sort(Comparator.comparing((Map<String, Object> e) -> String.valueOf(e.get("expenseDate")))
                .thenComparing(e -> ((Number) e.get("id")).longValue()).reversed());
        return StubServer.page(request, all);
    }

    // ---- accounting/{period}/expenses/{id} and accounting/expenses/{id}

    /** The company's expense that the path's last group names, or null. */
    synchronized Map<String, Object> find(StubServer.Request request, long companyId) {
        return of(companyId).get(Long.parseLong(request.path.group(request.path.groupCount())));
    }

    synchronized StubServer.Reply get(StubServer.Request request) {
        Long companyId = server.companyId(request);
        if (companyId == null) {
            return unauthorized();
        }
        Map<String, Object> expense = find(request, companyId);
        return expense == null ? notFound() : data(expense);
    }

    synchronized StubServer.Reply create(StubServer.Request request) throws IOException {
        Long companyId = server.companyId(request);
        if (companyId == null) {
            return unauthorized();
        }
        return store(companyId, read(request.body), bypass(request));
    }

    /** Stores a new expense from the sent one: the reply is the stored expense, or why it is refused. */
    private StubServer.Reply store(long companyId, Map<String, Object> sent, boolean bypass) {
        Map<String, Object> expense = new LinkedHashMap<>();
        expense.put("id", lastId + 1);
        expense.put("creationTime", now());
        expense.put("aeatAprovedFileId", null);
        expense.put("hasAeatAprovedFile", false);
        StubServer.Reply refused = fill(companyId, expense, sent, bypass);
        if (refused != null) {
            return refused;
        }
        of(companyId).put(++lastId, expense);
        return data(expense);
    }

    /** Test seeding: an expense of the company as the client sends one. Returns its id. */
    synchronized long add(long companyId, Map<String, Object> sent) {
        StubServer.Reply reply = store(companyId, sent, true);
        return ((Number) ((Map<?, ?>) ((Map<?, ?>) reply.body).get("data")).get("id")).longValue();
    }

    private static boolean bypass(StubServer.Request request) {
        return "true".equals(request.query().get("bypassInvoiceDuplicateValidation"));
    }

    synchronized StubServer.Reply update(StubServer.Request request) throws IOException {
        Long companyId = server.companyId(request);
        if (companyId == null) {
            return unauthorized();
        }
        Map<String, Object> stored = find(request, companyId);
        if (stored == null) {
            return notFound();
        }
        Map<String, Object> expense = new LinkedHashMap<>(stored);
        StubServer.Reply refused = fill(companyId, expense, read(request.body), bypass(request));
        if (refused != null) {
            return refused;
        }
        stored.putAll(expense);
        return data(stored);
    }

    synchronized StubServer.Reply delete(StubServer.Request request) {
        Long companyId = server.companyId(request);
        if (companyId == null) {
            return unauthorized();
        }
        Map<String, Object> expense = find(request, companyId);
        if (expense == null) {
            return notFound();
        }
        of(companyId).remove(((Number) expense.get("id")).longValue());
        server.files.detach(companyId, "Expense", ((Number) expense.get("id")).longValue(), false, false);
        return data(expense.get("id"));
    }

    // ---- accounting/{period}/expenses/{id}/attachments: list, and upload (multipart, a part named "filename")

    synchronized StubServer.Reply attachments(StubServer.Request request) {
        Long companyId = server.companyId(request);
        if (companyId == null) {
            return unauthorized();
        }
        Map<String, Object> expense = find(request, companyId);
        return expense == null ? notFound() : server.files.attachments(request, companyId, "Expense", ((Number) expense.get("id")).longValue());
    }

    synchronized StubServer.Reply attach(StubServer.Request request) {
        Long companyId = server.companyId(request);
        if (companyId == null) {
            return unauthorized();
        }
        Map<String, Object> expense = find(request, companyId);
        return expense == null ? notFound()
                : server.files.uploadAttachment(request, companyId, "Expense", null, ((Number) expense.get("id")).longValue(), (String) expense.get("number"));
    }

    // ---- accounting/{period}/expenses/{id}/certify: the tax agency's certification of its photos

    /**
     * Multipart: the photos (parts "file-1", "file-2"... with their file names) and the CRC-32 of
     * each one in hexadecimal ("crc-1", "crc-2"...). The photos are kept with the expense as
     * certified, the first one as its certified file. An expense is certified once: its
     * certification is removed before another.
     */
    synchronized StubServer.Reply certify(StubServer.Request request) {
        Long companyId = server.companyId(request);
        if (companyId == null) {
            return unauthorized();
        }
        Map<String, Object> expense = find(request, companyId);
        if (expense == null) {
            return notFound();
        }
        if (Boolean.TRUE.equals(expense.get("hasAeatAprovedFile"))) {
            return error(400, "Aeat_AlreadyCertified", "Este gasto ya tiene fotos homologadas.");
        }
        List<StubServer.Part> photos = Files.certifiedPhotos(request);
        if (photos == null) {
            return error(400, "Aeat_InvalidDocument", "Las fotos no han llegado completas. Vuelve a enviarlas.");
        }
        long id = ((Number) expense.get("id")).longValue();
        Long first = null;
        for (StubServer.Part photo : photos) {
            long fileId = server.files.certified(companyId, "Expense", null, id, (String) expense.get("number"), photo.filename, photo.content);
            first = first == null ? fileId : first;
        }
        expense.put("aeatAprovedFileId", first);
        expense.put("hasAeatAprovedFile", true);
        return data(true);
    }

    /**
     * Removes the expense's certification: its certified photos are deleted, or, when the
     * expense itself is to go (certifiedAttachments), kept on the disk. False when it had none.
     */
    synchronized StubServer.Reply uncertify(StubServer.Request request, boolean keepPhotos) {
        Long companyId = server.companyId(request);
        if (companyId == null) {
            return unauthorized();
        }
        Map<String, Object> expense = find(request, companyId);
        if (expense == null) {
            return notFound();
        }
        if (!Boolean.TRUE.equals(expense.get("hasAeatAprovedFile"))) {
            return data(false);
        }
        server.files.detach(companyId, "Expense", ((Number) expense.get("id")).longValue(), true, keepPhotos);
        expense.put("aeatAprovedFileId", null);
        expense.put("hasAeatAprovedFile", false);
        return data(true);
    }

    private Map<String, Object> read(String body) throws IOException {
        return json.readValue(body, new TypeReference<Map<String, Object>>() { });
    }

    /**
     * Takes the sent expense (ExpenseForCreate or ExpenseForEdit) into the stored one: its fields,
     * its supplier (by id, or by tax id and name, made a supplier when there is none), its payment
     * and its computable amount. Returns why it is refused, or null.
     */
    private StubServer.Reply fill(long companyId, Map<String, Object> expense, Map<String, Object> sent, boolean bypass) {
        if (sent.get("amount") == null) {
            return error(400, "Expense_amount_required", "Debes introducir un importe.");
        }
        if (sent.get("date") == null) {
            return error(400, "Expense_date_required", "Debes introducir una fecha.");
        }
        Map<String, Object> issuer = null;
        if (sent.get("issuerEntityId") != null) {
            issuer = server.entities.get(companyId, (long) number(sent.get("issuerEntityId")));
            if (issuer == null) {
                return error(400, "Expense_issuer_not_found", "No se ha encontrado el proveedor.");
            }
        } else if (sent.get("issuerEntity") instanceof Map) {
            issuer = server.entities.provider(companyId, (Map<?, ?>) sent.get("issuerEntity"));
        }
        long methodId = sent.get("paymentMethodId") == null ? -1 : (long) number(sent.get("paymentMethodId"));
        Map<String, Object> method = methodId == -1 ? null : server.accounts.paymentMethod(companyId, methodId);
        if (methodId != -1 && method == null) {
            return error(400, "Expense_payment_method_not_found", "El método de pago no existe.");
        }
        String number = sent.get("number") == null ? "" : sent.get("number").toString().trim();
        if (!bypass && !number.isEmpty()) {
            for (Map<String, Object> other : of(companyId).values()) {
                if (!other.get("id").equals(expense.get("id")) && number.equalsIgnoreCase(String.valueOf(other.get("number")))
                        && Objects.equals(nif(issuer), nif((Map<?, ?>) other.get("issuer")))) {
                    return error(400, "Invoice_RepeatedNumber", "Ya existe un gasto de este proveedor con el número " + number + ".");
                }
            }
        }
        double amount = number(sent.get("amount"));
        long imputation = (long) number(sent.get("imputation"));
        String date = sent.get("date").toString();
        int month = Integer.parseInt(date.substring(5, 7));
        expense.put("type", "Expense");
        expense.put("number", number);
        expense.put("date", date);
        expense.put("expenseDate", date);
        expense.put("period", date.substring(0, 4) + "-" + ((month - 1) / 3 + 1) + "T");
        expense.put("concept", sent.get("concept"));
        expense.put("amount", amount);
        expense.put("totalAmount", amount);
        expense.put("computablePercentage", imputation);
        expense.put("totalComputableAmount", Math.round(amount * imputation) / 100.0);
        expense.put("notes", sent.get("notes"));
        expense.put("expenseClass", sent.get("expenseClass"));
        expense.put("modificationTime", now());
        expense.put("issuer", issuer);
        Map<String, Object> payment = null;
        if (method != null) {
            payment = new LinkedHashMap<>();
            payment.put("id", expense.get("id"));
            payment.put("amount", amount);
            payment.put("date", date);
            payment.put("paymentMethod", method);
            payment.put("paymentMethodType", method.get("type"));
            payment.put("paymentMethodNumber", method.get("number"));
            payment.put("paymentMethodName", method.get("name"));
        }
        expense.put("expensePayment", payment);
        return null;
    }

    private static String nif(Map<?, ?> entity) {
        return entity == null || entity.get("nif") == null ? null : entity.get("nif").toString().replaceAll("[\\s.-]", "").toUpperCase();
    }

    // ---- configuration/invoiceClasses/received: the purchase and expense accounts (group 6)

    private static Map<String, Object> accountGroup(String number, String name, Map<?, ?>... subItems) {
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("accountGroup", 6);
        item.put("accountNumber", number);
        item.put("classItemType", 1);
        item.put("description", name);
        item.put("descriptionPrefix", number);
        item.put("enabled", true);
        item.put("name", name);
        item.put("subItems", Arrays.asList(subItems));
        return item;
    }

    synchronized StubServer.Reply classes(StubServer.Request request) {
        if (server.companyId(request) == null) {
            return unauthorized();
        }
        return Accounts.list(Arrays.asList(
                accountGroup("600", "Compras de mercaderías"),
                accountGroup("62", "Servicios exteriores",
                        accountGroup("621", "Arrendamientos y cánones"),
                        accountGroup("628", "Suministros"),
                        accountGroup("629", "Otros servicios"))));
    }
}
