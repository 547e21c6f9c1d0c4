/*
 * The stand-in's OCR queue, kept in memory per company. Recognising a photo's text can't be had
 * here: an upload stores the request with its photos and the fields the user chose, waiting to be
 * processed, and it stays so until the user cancels it or a test marks it done with a document that
 * the test made. The usage figures count the stored requests that were not cancelled.
 */
package stubs.server;

import static stubs.server.StubServer.data;
import static stubs.server.StubServer.error;

import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Ocr {

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");

    static final class Request {
        int id;
        long companyId;
        String type;
        LocalDateTime queueTime;
        String status = "Waiting";
        final Map<String, String> fields = new LinkedHashMap<>();
        final List<StubServer.Part> pages = new ArrayList<>();
        Long createdDocumentId;
        String createdDocumentNumber;
        String createdDocumentAmount;
    }

    private final StubServer server;
    private final List<Request> requests = new ArrayList<>();
    private int lastId;

    Ocr(StubServer server) {
        this.server = server;
        server.route("GET", "ocr", this::list);
        server.route("GET", "ocr/stats", this::stats);
        server.route("POST", "ocr/(expense|receivedInvoice)", this::upload);
        server.route("DELETE", "ocr/(\\d+)", this::cancel);
        server.route("GET", "ocr/(\\d+)/(\\d+)/download", this::download);
    }

    private static StubServer.Reply unauthorized() {
        return error(401, "Api_Unauthorized", "La sesión no es válida o ha caducado.");
    }

    private static StubServer.Reply notFound() {
        return error(404, "Ocr_NotFound", "La petición no existe.");
    }

    private Request find(long companyId, long id) {
        for (Request r : requests) {
            if (r.companyId == companyId && r.id == id) {
                return r;
            }
        }
        return null;
    }

    private static Map<String, Object> json(Request r) {
        List<Map<String, Object>> documents = new ArrayList<>();
        for (int i = 0; i < r.pages.size(); i++) {
            Map<String, Object> document = new LinkedHashMap<>();
            document.put("id", i + 1);
            document.put("originalFilename", r.pages.get(i).filename);
            document.put("size", r.pages.get(i).content.length);
            documents.add(document);
        }
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("id", r.id);
        item.put("documentTypeNumber", "Expense".equals(r.type) ? 1 : 0);
        item.put("documents", documents);
        item.put("type", r.type);
        item.put("numberOfFiles", r.pages.size());
        item.put("period", r.fields.get("period"));
        item.put("queueTime", r.queueTime.format(TIME));
        item.put("status", r.status);
        item.put("errorMessage", null);
        item.put("createdDocumentNumber", r.createdDocumentNumber);
        item.put("createdDocumentAmount", r.createdDocumentAmount);
        item.put("createdDocumentId", r.createdDocumentId == null ? null : String.valueOf(r.createdDocumentId));
        item.put("comments", r.fields.get("comments"));
        item.put("canBeCancelled", "Waiting".equals(r.status));
        return item;
    }

    // ---- ocr?startIndex&numRows: the company's requests, newest first

    synchronized StubServer.Reply list(StubServer.Request request) {
        Long companyId = server.companyId(request);
        if (companyId == null) {
            return unauthorized();
        }
        List<Map<String, Object>> items = new ArrayList<>();
        for (int i = requests.size() - 1; i >= 0; i--) {
            if (requests.get(i).companyId == companyId) {
                items.add(json(requests.get(i)));
            }
        }
        int start = (int) Math.min(Long.parseLong(request.query().getOrDefault("startIndex", "0")), items.size());
        int rows = Integer.parseInt(request.query().getOrDefault("numRows", String.valueOf(items.size())));
        return Accounts.list(items.subList(start, Math.min(start + rows, items.size())));
    }

    // ---- ocr/stats: the requests sent and not cancelled, in all, this month, last month and this year

    synchronized StubServer.Reply stats(StubServer.Request request) {
        Long companyId = server.companyId(request);
        if (companyId == null) {
            return unauthorized();
        }
        LocalDateTime now = LocalDateTime.now();
        LocalDateTime lastMonth = now.minusMonths(1);
        int count = 0, currentMonth = 0, previousMonth = 0, currentYear = 0;
        for (Request r : requests) {
            if (r.companyId != companyId || "Cancelled".equals(r.status)) {
                continue;
            }
            count++;
            if (r.queueTime.getYear() == now.getYear()) {
                currentYear++;
                if (r.queueTime.getMonth() == now.getMonth()) {
                    currentMonth++;
                }
            }
            if (r.queueTime.getYear() == lastMonth.getYear() && r.queueTime.getMonth() == lastMonth.getMonth()) {
                previousMonth++;
            }
        }
        Map<String, Object> stats = new LinkedHashMap<>();
        stats.put("count", count);
        stats.put("countCurrentMonth", currentMonth);
        stats.put("countPreviousMonth", previousMonth);
        stats.put("countCurrentYear", currentYear);
        return data(stats);
    }

    // ---- ocr/expense, ocr/receivedInvoice: multipart, one file part a photo, and the text fields
    // comments, paymentMethodId, class and period

    synchronized StubServer.Reply upload(StubServer.Request request) {
        Long companyId = server.companyId(request);
        if (companyId == null) {
            return unauthorized();
        }
        Request r = new Request();
        for (StubServer.Part part : request.parts()) {
            if (part.filename != null) {
                r.pages.add(part);
            } else if (part.name != null) {
                r.fields.put(part.name, new String(part.content, StandardCharsets.UTF_8));
            }
        }
        if (r.pages.isEmpty()) {
            return error(400, "Ocr_NoFile", "No se ha recibido ninguna foto.");
        }
        r.id = ++lastId;
        r.companyId = companyId;
        r.type = "expense".equals(request.path.group(1)) ? "Expense" : "ReceivedInvoice";
        r.queueTime = LocalDateTime.now().withNano(0);
        requests.add(r);
        return data(json(r));
    }

    // ---- DELETE ocr/{id}: cancels a request still waiting; the reply is the cancelled request

    synchronized StubServer.Reply cancel(StubServer.Request request) {
        Long companyId = server.companyId(request);
        if (companyId == null) {
            return unauthorized();
        }
        Request r = find(companyId, Long.parseLong(request.path.group(1)));
        if (r == null) {
            return notFound();
        }
        if (!"Waiting".equals(r.status)) {
            return error(400, "Ocr_CannotBeCancelled", "La petición ya no se puede cancelar.");
        }
        r.status = "Cancelled";
        return data(json(r));
    }

    // ---- ocr/{id}/{page}/download: the photo as it was sent

    synchronized StubServer.Reply download(StubServer.Request request) {
        Long companyId = server.companyId(request);
        if (companyId == null) {
            return unauthorized();
        }
        Request r = find(companyId, Long.parseLong(request.path.group(1)));
        int page = Integer.parseInt(request.path.group(2));
        if (r == null || page < 1 || page > r.pages.size()) {
            return notFound();
        }
        return StubServer.bytes(r.pages.get(page - 1).content, "image/jpeg");
    }

    /**
     * Marks the company's request done, as recognising its photos would: linked to the expense or
     * received invoice with that id (made by the test), whose number and total it shows.
     */
    synchronized void done(long companyId, int requestId, long documentId) {
        Request r = find(companyId, requestId);
        Map<String, Object> document;
        if ("Expense".equals(r.type)) {
            document = server.expenses.of(companyId).get(documentId);
        } else {
            synchronized (server.invoices) {
                document = server.invoices.of(companyId).get(documentId);
            }
        }
        if (document == null || !"Expense".equals(r.type) && !"Received".equals(document.get("type"))) {
            throw new IllegalArgumentException("No " + r.type + " " + documentId);
        }
        r.status = "Done";
        r.createdDocumentId = documentId;
        r.createdDocumentNumber = String.valueOf(document.get("number"));
        r.createdDocumentAmount = String.valueOf(document.get("totalAmount"));
    }

    /** The company's requests, oldest first, as the client reads them, with the text fields sent. */
    synchronized List<Map<String, Object>> requests(long companyId) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Request r : requests) {
            if (r.companyId == companyId) {
                Map<String, Object> item = json(r);
                item.put("fields", new LinkedHashMap<>(r.fields));
                list.add(item);
            }
        }
        return list;
    }
}
