/*
 * Stand-in for the app's backend, which can't be had here: a small in-memory HTTP server (the JDK's
 * HttpServer and Jackson) written from what the client calls. It keeps what it is sent and works out
 * what the client expects back. It listens on 127.0.0.1 only; the start program and the tests point
 * the app at baseUrl() through AppConstants' base-URL setting.
 */
package stubs.server;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubServer {

    /** What a route sends back: an HTTP status and a body that Jackson writes as JSON. */
    public static final class Reply {
        final int status;
        final Object body;
        /** Null for a JSON body; else the type of the raw bytes that body holds. */
        final String contentType;

        Reply(int status, Object body) {
            this(status, body, null);
        }

        Reply(int status, Object body, String contentType) {
            this.status = status;
            this.body = body;
            this.contentType = contentType;
        }
    }

    /** One part of a multipart body: its form name, file name (or null), type (or null) and bytes. */
    public static final class Part {
        public final String name;
        public final String filename;
        public final String contentType;
        public final byte[] content;

        Part(String name, String filename, String contentType, byte[] content) {
            this.name = name;
            this.filename = filename;
            this.contentType = contentType;
            this.content = content;
        }
    }

    /** A request as a route sees it: the path's groups, the query, the headers and the body. */
    public static final class Request {
        public final Matcher path;
        public final String query;
        public final Headers headers;
        public final String body;
        /** The body's bytes as sent, for multipart bodies and files. */
        public final byte[] raw;

        Request(Matcher path, String query, Headers headers, byte[] raw) {
            this.path = path;
            this.query = query;
            this.headers = headers;
            this.body = new String(raw, StandardCharsets.UTF_8);
            this.raw = raw;
        }

        /** The fields of a form-encoded body (or of the query, for query()), decoded. */
        public Map<String, String> form() {
            return decode(body);
        }

        public Map<String, String> query() {
            return decode(query);
        }

        /** The access token of an "Authorization: Bearer" header, or null. */
        public String bearer() {
            String value = headers.getFirst("Authorization");
            return value != null && value.startsWith("Bearer ") ? value.substring(7).trim() : null;
        }

        /**
         * The parts of a multipart body of any subtype (the client's uploads are multipart/mixed),
         * split at the boundary that the Content-Type header names; a part's own type is kept but
         * not relied on. Empty when the body is not multipart.
         */
        public List<Part> parts() {
            List<Part> parts = new ArrayList<>();
            String type = headers.getFirst("Content-Type");
            Matcher boundary = type == null ? null : Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type);
            if (boundary == null || !type.startsWith("multipart/") || !boundary.find()) {
                return parts;
            }
            byte[] delimiter = ("--" + boundary.group(1)).getBytes(StandardCharsets.ISO_8859_1);
            int at = indexOf(raw, delimiter, 0);
            while (at >= 0) {
                int start = at + delimiter.length;
                if (start + 1 < raw.length && raw[start] == '-' && raw[start + 1] == '-') {
                    break;
                }
                int headersEnd = indexOf(raw, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
                int next = indexOf(raw, ("\r\n" + new String(delimiter, StandardCharsets.ISO_8859_1)).getBytes(StandardCharsets.ISO_8859_1), headersEnd);
                if (headersEnd < 0 || next < 0) {
                    break;
                }
                String head = new String(raw, start, headersEnd - start, StandardCharsets.UTF_8);
                Matcher name = Pattern.compile("(?i)[; ]name=\"([^\"]*)\"").matcher(head);
                Matcher filename = Pattern.compile("(?i)filename=\"([^\"]*)\"").matcher(head);
                Matcher partType = Pattern.compile("(?im)^Content-Type:\\s*(.+?)\\s*$").matcher(head);
                parts.add(new Part(name.find() ? name.group(1) : null, filename.find() ? filename.group(1) : null,
                        partType.find() ? partType.group(1) : null,
                        Arrays.copyOfRange(raw, headersEnd + 4, next)));
                at = next + 2;
            }
            return parts;
        }

        private static int indexOf(byte[] data, byte[] pattern, int from) {
            for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
                int j = 0;
                while (j < pattern.length && data[i + j] == pattern[j]) {
                    j++;
                }
                if (j == pattern.length) {
                    return i;
                }
            }
            return -1;
        }

        private static Map<String, String> decode(String text) {
            Map<String, String> fields = new LinkedHashMap<>();
            if (text == null || text.isEmpty()) {
                return fields;
            }
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                String name = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                fields.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
            return fields;
        }
    }

    interface Handler {
        Reply handle(Request request) throws IOException;
    }

    private static final class Route {
        final String method;
        final Pattern path;
        final Handler handler;

        Route(String method, String path, Handler handler) {
            this.method = method;
            this.path = Pattern.compile(path);
            this.handler = handler;
        }
    }

    private static final String PREFIX = "/api/";

    private final ObjectMapper json = new ObjectMapper();
    private final List<Route> routes = new ArrayList<>();
    private final List<String> calls = Collections.synchronizedList(new ArrayList<>());
    private final HttpServer http;
    final Accounts accounts = new Accounts();
    final Entities entities;
    final Invoices invoices;
    private final Chats chats;
    final Products products;
    final Files files;
    final Expenses expenses;
    final Ocr ocr;
    private final Quotes quotes;

    private volatile int latestVersionCode;
    private volatile String latestVersionName;

    private StubServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this::serve);
        route("GET", "apps/Android/([^/]+)/check/(\\d+)", this::checkVersion);
        route("POST", "oauth/token", accounts::token);
        route("POST", "users/rememberPassword", accounts::rememberPassword);
        route("GET", "me", accounts::me);
        route("GET", "me/permissions", accounts::permissions);
        route("GET", "me/companies/lightweight", accounts::lightweightCompanies);
        route("GET", "me/company/domain/configuration", accounts::domainConfiguration);
        route("GET", "configuration", accounts::configuration);
        route("GET", "configuration/paymentMethods", accounts::paymentMethods);
        route("GET", "configuration/countries", accounts::countries);
        route("GET", "configuration/countries/(\\d+)", accounts::country);
        entities = new Entities(this);
        chats = new Chats(this);
        new WorkingHours(this);
        products = new Products(this);
        new Settings(this);
        files = new Files(this);
        invoices = new Invoices(this);
        expenses = new Expenses(this);
        new Payments(this);
        ocr = new Ocr(this);
        quotes = new Quotes(this);
    }

    /** Starts a server on a free port of 127.0.0.1. */
    public static StubServer start() throws IOException {
        StubServer server = new StubServer();
        server.http.start();
        return server;
    }

    public void stop() {
        http.stop(0);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + PREFIX;
    }

    /** The requests served so far, as "METHOD path". */
    public List<String> calls() {
        synchronized (calls) {
            return new ArrayList<>(calls);
        }
    }

    /** Publishes a new build of the app in the store: clients with an older code are told of it. */
    public void publishVersion(int versionCode, String versionName) {
        latestVersionName = versionName;
        latestVersionCode = versionCode;
    }

    /**
     * Seeds an account: a user who signs in with the password, with a configured company of the
     * given name (Spain, basic plan), or with no company when companyName is null. Returns the
     * user's id.
     */
    public long addUser(String email, String password, String companyName) {
        return accounts.addUser(email, password, companyName);
    }

    /** Adds another configured company to the user with that e-mail. Returns its id. */
    public long addCompany(String email, String companyName) {
        return accounts.addCompany(email, companyName);
    }

    /** The OAuth client the token calls must name (both empty unless set). */
    public void setClient(String clientId, String clientSecret) {
        accounts.setClient(clientId, clientSecret);
    }

    /** The e-mails that password-reset instructions were sent to, in order. */
    public List<String> passwordResets() {
        return accounts.passwordResets();
    }

    /** Test switch: the domain's configuration says it is disabled by a pending payment (or not). */
    public void setDomainDisabledByPendingPayment(boolean disabled) {
        accounts.setDomainDisabledByPendingPayment(disabled);
    }

    /** Test switch: the company is disabled by a pending payment (or not). */
    public void setCompanyDisabledByPendingPayment(long companyId, boolean disabled) {
        accounts.setCompanyDisabledByPendingPayment(companyId, disabled);
    }

    /** Test switch: the next call made with a live token is answered with this API error. */
    public void refuseNextCall(int status, String errorCode, String message) {
        accounts.refuseNextCall(status, errorCode, message);
    }

    /** Test switch: every call of the user is refused as of a deactivated user. */
    public void deactivateUser(String email) {
        accounts.refuseUser(email, "Api_User_Deactivated");
    }

    /** Test switch: every call of the user is refused as of a deleted user. */
    public void deleteUser(String email) {
        accounts.refuseUser(email, "Api_User_Deleted");
    }

    /** Test switch: the user no longer belongs to the company; its tokens are refused. */
    public void removeAccess(String email, long companyId) {
        accounts.removeAccess(email, companyId);
    }

    /**
     * Seeds a customer or supplier of the company: its fields as the client reads them, with
     * "entityType" "Customer" or "Provider". Returns its id.
     */
    public long addEntity(long companyId, Map<String, Object> fields) {
        return entities.add(companyId, fields);
    }

    /**
     * Seeds an issued invoice of the company: its fields as the client sends them ("date",
     * "targetEntityId", "lines" with "concept", "quantity", "unitAmount", "vatPercentage"...).
     * The server works out its amounts, totals and number as for one the app creates. Returns its id.
     */
    public long addIssuedInvoice(long companyId, Map<String, Object> fields) {
        return invoices.add(companyId, "Issued", fields);
    }

    /**
     * Seeds a received invoice of the company, as the client sends one: "number", "date",
     * "issuerEntityId" (a supplier), "imputation", "lines"... Returns its id.
     */
    public long addReceivedInvoice(long companyId, Map<String, Object> fields) {
        return invoices.add(companyId, "Received", fields);
    }

    /** The invoices sent by e-mail so far: each message's fields, with the invoice's id and number. */
    public List<Map<String, Object>> sentInvoiceMail() {
        return invoices.sentMail();
    }

    /**
     * Seeds an estimate ("estimates") or a delivery note ("deliveryNotes") of the company: its fields
     * as the client sends them ("date", "targetEntityId", "numberingFormatId", "lines"...). The server
     * works out its amounts, totals and number as for one the app creates. Returns its id.
     */
    public long addDocument(long companyId, String kind, Map<String, Object> fields) {
        return quotes.add(companyId, kind, fields);
    }

    /** The stored estimate ("estimates") or delivery note ("deliveryNotes") of that id, or null. */
    public Map<String, Object> document(long companyId, String kind, long id) {
        return quotes.get(companyId, kind, id);
    }

    /** The estimates and delivery notes sent by e-mail so far: each message's fields, with the document's type, id and number. */
    public List<Map<String, Object>> sentDocumentMail() {
        return quotes.sentMail();
    }

    /** Test switch: the domain's configuration enables the support chat (or not). */
    public void setChatSupportEnabled(boolean enabled) {
        accounts.setChatSupportEnabled(enabled);
    }

    /** Test switch: support writes a message to the user with that id, now or that many days ago. */
    public void supportWrites(long userId, int daysAgo, String text) {
        chats.supportWrites(userId, daysAgo, text);
    }

    /** Test switch: the domain's configuration enables the tax agency's photo certification (or not). */
    public void setAeatCertificationEnabled(boolean enabled) {
        accounts.setAeatCertificationEnabled(enabled);
    }

    /** Seeds an employee of the company whose only module is the working-hours register. Returns the user's id. */
    public long addWorkingHoursUser(String email, String password, long companyId) {
        return accounts.addWorkingHoursUser(email, password, companyId);
    }

    /** Test switch: the companies of the user with that e-mail contract the paid module (or drop it). */
    public void setModule(String email, String featureName, boolean contracted) {
        accounts.setModule(email, featureName, contracted);
    }

    /** Test switch: the company's disk holds this many bytes at most (the basic plan's by default). */
    public void setDiskQuota(long companyId, long bytes) {
        files.setQuota(companyId, bytes);
    }

    /**
     * Seeds a file attached to a document of the company, as the document's own uploads store it
     * (dependencyType Invoice, Expense, Presupuesto, DeliveryNote or Entity). Returns the file's id.
     */
    public long attachFile(long companyId, String dependencyType, String dependencySubType, long documentId,
                           String documentNumber, String filename, byte[] content) {
        return (Long) files.attach(companyId, dependencyType, dependencySubType, documentId, documentNumber, filename, content).get("id");
    }

    /**
     * Seeds an expense of the company: its fields as the client sends them ("number", "date",
     * "concept", "amount", "imputation", "issuerEntityId", "paymentMethodId"...). Returns its id.
     */
    public long addExpense(long companyId, Map<String, Object> fields) {
        return expenses.add(companyId, fields);
    }

    /** The company's OCR requests, oldest first, as the client reads them, with the text fields sent under "fields". */
    public List<Map<String, Object>> ocrRequests(long companyId) {
        return ocr.requests(companyId);
    }

    /**
     * Test switch: the company's OCR request is done, as if its photos had been recognised into the
     * expense or received invoice with that id, which the test made.
     */
    public void finishOcrRequest(long companyId, int requestId, long documentId) {
        ocr.done(companyId, requestId, documentId);
    }

    void route(String method, String path, Handler handler) {
        routes.add(new Route(method, path, handler));
    }

    private Reply checkVersion(Request request) {
        int installed = Integer.parseInt(request.path.group(2));
        if (latestVersionCode <= installed) {
            return data(null);
        }
        Map<String, Object> version = new LinkedHashMap<>();
        version.put("identifier", request.path.group(1));
        version.put("versionCode", latestVersionCode);
        version.put("versionName", latestVersionName);
        return data(version);
    }

    /** The company of the request's session; areas keep their documents per company. */
    Long companyId(Request request) {
        return accounts.companyId(request);
    }

    static Reply data(Object data) {
        Map<String, Object> envelope = new LinkedHashMap<>();
        envelope.put("data", data);
        return new Reply(200, envelope);
    }

    /** The page of the list that the query's startIndex and numRows (50 unless sent) ask for, with the counts. */
    static Reply page(Request request, List<?> all) {
        Map<String, String> query = request.query();
        int start = (int) Math.min(Long.parseLong(query.getOrDefault("startIndex", "0")), all.size());
        int end = (int) Math.min(start + Long.parseLong(query.getOrDefault("numRows", "50")), all.size());
        Map<String, Object> envelope = new LinkedHashMap<>();
        envelope.put("data", all.subList(start, end));
        envelope.put("count", end - start);
        envelope.put("totalCount", all.size());
        return new Reply(200, envelope);
    }

    /** A reply of raw bytes, such as a stored file. */
    static Reply bytes(byte[] content, String contentType) {
        return new Reply(200, content, contentType);
    }

    static Reply error(int status, String errorCode, String message) {
        Map<String, Object> error = new LinkedHashMap<>();
        error.put("errorCode", errorCode);
        error.put("errorMessage", message);
        return new Reply(status, error);
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String method = exchange.getRequestMethod();
        calls.add(method + " " + path);
        Reply reply = error(404, "NotFound", "No route for " + method + " " + path);
        try {
            byte[] body = exchange.getRequestBody().readAllBytes();
            String relative = path.startsWith(PREFIX) ? path.substring(PREFIX.length()) : path;
            // A refused session is refused on any path, served or not.
            Reply refusal = accounts.refusal(new Request(null, exchange.getRequestURI().getRawQuery(), exchange.getRequestHeaders(), body));
            if (refusal != null) {
                reply = refusal;
            }
            for (Route route : routes) {
                Matcher matcher = route.path.matcher(relative);
                if (refusal == null && route.method.equals(method) && matcher.matches()) {
                    reply = route.handler.handle(new Request(matcher, exchange.getRequestURI().getRawQuery(), exchange.getRequestHeaders(), body));
                    break;
                }
            }
        } catch (RuntimeException e) {
            reply = error(500, "Unknown", String.valueOf(e));
        }
        byte[] out = reply.contentType != null ? (byte[]) reply.body : json.writeValueAsBytes(reply.body);
        // The client's AuthInterceptor inspects JSON bodies, whatever their charset.
        exchange.getResponseHeaders().set("Content-Type", reply.contentType != null ? reply.contentType : "application/json; charset=utf-8");
        exchange.sendResponseHeaders(reply.status, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }
}
