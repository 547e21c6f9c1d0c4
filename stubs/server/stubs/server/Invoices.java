/*
 * The stand-in's accounting documents, in memory and per company: the invoices it is sent (issued
 * and received ones; amortized ones would join the same store by their "type"), with the lines'
 * amounts, the totals and the numbers worked out here, listed by period a page at a time, and the
 * period's summary computed from them and from the expenses (Expenses). A received invoice is
 * checked for duplicates and can have its photos certified for the tax agency. It also serves what
 * the invoice screens read beside them: numbering series, operation types, invoice classes,
 * footers, mail presets, it records the invoices sent by e-mail (nothing is delivered) and draws
 * an invoice as a PDF.
 */
package stubs.server;

import static stubs.server.StubServer.data;
import static stubs.server.StubServer.error;
import static java.nio.charset.StandardCharsets.US_ASCII;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.nio.charset.Charset;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Invoices {

    /** The fields of a sent invoice that are kept as they come. */
    private static final List<String> KEPT = Arrays.asList("number", "notes", "invoiceClass", "operationType",
            "operationDate", "isCashCriteria", "computablePercentage", "computablePercentageVAT", "expirationDate",
            "footer", "retentionPercentage", "numberingFormatId", "relatedEstimatesId", "relatedDeliveryNotesId");
    /** The fields of a sent line that are kept as they come. */
    private static final List<String> LINE_KEPT = Arrays.asList("concept", "quantity", "vatPercentage", "rePercentage",
            "discountPercentage", "detailedDescription", "productId", "productName", "productSku", "ifrsFromDate", "ifrsToDate");
    /** A period: a year ("2024", "2024-T", "2024-%T") or one of its quarters ("2024-2T"). */
    private static final Pattern PERIOD = Pattern.compile("(\\d{4})(?:-%?([1-4])?T)?");

    private final StubServer server;
    private final ObjectMapper json = new ObjectMapper();
    private final Map<Long, Map<Long, Map<String, Object>>> byCompany = new LinkedHashMap<>();
    private final Map<Long, List<Map<String, Object>>> footers = new LinkedHashMap<>();
    private final List<Map<String, Object>> sent = new ArrayList<>();
    private long lastId;

    Invoices(StubServer server) {
        this.server = server;
        server.route("GET", "accounting/([^/]+)/summary", this::summary);
        server.route("GET", "accounting/([^/]+)/invoices/(issued|received)", this::list);
        server.route("GET", "accounting/([^/]+)/invoices/issued/nextInvoiceNumber", this::nextNumber);
        server.route("GET", "accounting/([^/]+)/invoices/(issued|received)/operationTypes", this::operationTypes);
        server.route("GET", "accounting/([^/]+)/invoices/(issued|received)/(\\d+)", this::get);
        server.route("GET", "accounting/invoices/(\\d+)", this::get);
        server.route("POST", "accounting/([^/]+)/invoices/(issued|received)", this::create);
        server.route("PUT", "accounting/([^/]+)/invoices/(issued|received)/(\\d+)", this::update);
        server.route("DELETE", "accounting/([^/]+)/invoices/(issued|received)/(\\d+)", this::delete);
        server.route("POST", "accounting/([^/]+)/invoices/issued/(\\d+)/send", this::send);
        server.route("GET", "accounting/([^/]+)/invoices/issued/(\\d+)/attachments", this::attachments);
        server.route("POST", "accounting/([^/]+)/invoices/(issued|received)/(\\d+)/attachments", this::attach);
        server.route("POST", "accounting/([^/]+)/invoices/received/(\\d+)/certify", this::certify);
        server.route("DELETE", "accounting/([^/]+)/invoices/received/(\\d+)/certify", request -> uncertify(request, false));
        server.route("DELETE", "accounting/([^/]+)/invoices/received/(\\d+)/certifiedAttachments", request -> uncertify(request, true));
        server.route("GET", "accounting/([^/]+)/invoices/Issued/(\\d+)/pdf", this::pdf);
        server.route("GET", "configuration/numberingFormats/invoices", this::series);
        server.route("GET", "configuration/invoiceClasses/issued", this::invoiceClasses);
        server.route("GET", "configuration/invoiceFooters", this::footers);
        server.route("POST", "configuration/invoiceFooters", this::createFooter);
        server.route("GET", "configuration/mail", this::mailConfiguration);
        server.route("GET", "configuration/mailPresets/", this::mailPresets);
    }

    private static StubServer.Reply unauthorized() {
        return error(401, "Api_Unauthorized", "La sesión no es válida o ha caducado.");
    }

    private static StubServer.Reply notFound() {
        return error(404, "Invoices_not_found", "No se ha encontrado la factura.");
    }

    Map<Long, Map<String, Object>> of(long companyId) {
        return byCompany.computeIfAbsent(companyId, id -> new LinkedHashMap<>());
    }

    private Map<String, Object> read(String body) throws IOException {
        return json.readValue(body, new TypeReference<Map<String, Object>>() { });
    }

    static double number(Object value) {
        return value instanceof Number ? ((Number) value).doubleValue()
                : value == null || value.toString().isEmpty() ? 0 : Double.parseDouble(value.toString());
    }

    /** Rounded to cents, half up, as the client rounds. */
    private static double cents(double value) {
        return new BigDecimal(value).round(MathContext.DECIMAL64).setScale(2, RoundingMode.HALF_UP).doubleValue();
    }

    /** The product of the factors, each taken to 16 digits, rounded to cents: as the client works out a line. */
    private static double times(double... factors) {
        BigDecimal product = BigDecimal.ONE;
        for (double factor : factors) {
            product = product.multiply(new BigDecimal(factor, MathContext.DECIMAL64));
        }
        return product.setScale(2, RoundingMode.HALF_UP).doubleValue();
    }

    static String now() {
        return LocalDateTime.now().withNano(0).format(DateTimeFormatter.ISO_LOCAL_DATE_TIME);
    }

    // ---- periods: the months that a period covers, and the period of a date

    /** {year, first month, last month} of the period, or null when it is not one. */
    static int[] months(String period) {
        Matcher m = PERIOD.matcher(period);
        if (!m.matches()) {
            return null;
        }
        int first = m.group(2) == null ? 1 : (Integer.parseInt(m.group(2)) - 1) * 3 + 1;
        return new int[]{Integer.parseInt(m.group(1)), first, m.group(2) == null ? 12 : first + 2};
    }

    /** The document's date as {year, month}, from its "yyyy-MM-dd..." text. */
    private static int[] yearMonth(Map<String, Object> document) {
        String date = String.valueOf(document.get("date"));
        return new int[]{Integer.parseInt(date.substring(0, 4)), Integer.parseInt(date.substring(5, 7))};
    }

    static boolean inPeriod(Map<String, Object> document, int[] period) {
        int[] date = yearMonth(document);
        return date[0] == period[0] && date[1] >= period[1] && date[1] <= period[2];
    }

    // ---- accounting/{period}/summary: one entry a month of the period for each kind of document

    synchronized StubServer.Reply summary(StubServer.Request request) {
        Long companyId = server.companyId(request);
        if (companyId == null) {
            return unauthorized();
        }
        int[] period = months(request.path.group(1));
        if (period == null) {
            return error(400, "InvalidPeriod", "Periodo no válido: " + request.path.group(1));
        }
        Map<String, List<Map<String, Object>>> kinds = new LinkedHashMap<>();
        for (String kind : new String[]{"Issued", "Received", "Amortized", "Expense"}) {
            List<Map<String, Object>> entries = new ArrayList<>();
            for (int month = period[1]; month <= period[2]; month++) {
                entries.add(summaryEntry(companyId, kind, period[0], month));
            }
            kinds.put(kind, entries);
        }
        Map<String, Object> amortization = new LinkedHashMap<>();
        amortization.put("numberOfInvoices", 0);
        amortization.put("totalAmount", 0.0);
        amortization.put("totalComputableAmount", 0.0);
        for (Map<String, Object> entry : kinds.get("Amortized")) {
            amortization.put("numberOfInvoices", (int) amortization.get("numberOfInvoices") + (int) entry.get("numberOfInvoices"));
            amortization.put("totalAmount", cents(number(amortization.get("totalAmount")) + number(entry.get("totalAmount"))));
            amortization.put("totalComputableAmount", cents(number(amortization.get("totalComputableAmount")) + number(entry.get("totalComputableAmount"))));
        }
        Map<String, Object> summary = new LinkedHashMap<>();
        summary.put("issuedInvoicesSummary", kinds.get("Issued"));
        summary.put("receivedInvoicesSummary", kinds.get("Received"));
        summary.put("amortizedInvoicesSummary", kinds.get("Amortized"));
        summary.put("expensesSummary", kinds.get("Expense"));
        summary.put("amortizationSummary", amortization);
        return data(summary);
    }

    /** The month's count and totals of the company's documents of that type. */
    private Map<String, Object> summaryEntry(long companyId, String type, int year, int month) {
        String[] totals = {"totalBaseAmount", "totalBaseAmountComputable", "totalVatAmount", "totalVatAmountComputable",
                "totalRetentionAmount", "totalAmount", "totalComputableAmount"};
        String[] fields = {"totalTaxableAmount", "totalComputableAmount", "totalVatAmount", "totalComputableAmountForVAT",
                "retentionAmount", "totalAmount", "totalComputableAmount"};
        double[] sums = new double[totals.length];
        int count = 0;
        List<Map<String, Object>> documents = new ArrayList<>(of(companyId).values());
        documents.addAll(server.expenses.of(companyId).values());
        for (Map<String, Object> document : documents) {
            if (type.equals(document.get("type")) && inPeriod(document, new int[]{year, month, month})) {
                count++;
                for (int i = 0; i < fields.length; i++) {
                    sums[i] += number(document.get(fields[i]));
                }
            }
        }
        Map<String, Object> entry = new LinkedHashMap<>();
        entry.put("month", month);
        if ("Expense".equals(type)) {
            entry.put("numberOfExpenses", count);
            entry.put("totalAmount", cents(sums[5]));
            entry.put("totalComputableAmount", cents(sums[6]));
            return entry;
        }
        entry.put("numberOfInvoices", count);
        for (int i = 0; i < totals.length; i++) {
            entry.put(totals[i], cents(sums[i]));
        }
        return entry;
    }

    // ---- accounting/{period}/invoices/{issued|received}?startIndex&numRows: newest first

    /** The type of invoice that the path's second group names: "Issued" or "Received". */
    private static String type(StubServer.Request request) {
        return "received".equals(request.path.group(2)) ? "Received" : "Issued";
    }

    private List<Map<String, Object>> ofType(long companyId, String type, int[] period) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> document : of(companyId).values()) {
            if (type.equals(document.get("type")) && (period == null || inPeriod(document, period))) {
                list.add(document);
            }
        }
        return list;
    }

    synchronized StubServer.Reply list(StubServer.Request request) {
        Long companyId = server.companyId(request);
        if (companyId == null) {
            return unauthorized();
        }
        int[] period = months(request.path.group(1));
        if (period == null) {
            return error(400, "InvalidPeriod", "Periodo no válido: " + request.path.group(1));
        }
        List<Map<String, Object>> all = ofType(companyId, type(request), period);
        all.sort(Comparator.comparing((Map<String, Object> d) -> String.valueOf(d.get("date")))
                .thenComparing(d -> String.valueOf(d.get("number"))).reversed());
        return StubServer.page(request, all);
    }

    // ---- accounting/{period}/invoices/issued/{id} and accounting/invoices/{id}

    private Map<String, Object> find(StubServer.Request request, long companyId) {
        return of(companyId).get(Long.parseLong(request.path.group(request.path.groupCount())));
    }

    synchronized StubServer.Reply get(StubServer.Request request) {
        Long companyId = server.companyId(request);
        if (companyId == null) {
            return unauthorized();
        }
        Map<String, Object> invoice = find(request, companyId);
        return invoice == null ? notFound() : data(invoice);
    }

    synchronized StubServer.Reply create(StubServer.Request request) throws IOException {
        Long companyId = server.companyId(request);
        if (companyId == null) {
            return unauthorized();
        }
        return store(companyId, type(request), read(request.body), bypass(request));
    }

    /** Whether the request asks to save a received invoice that the duplicate check would refuse. */
    private static boolean bypass(StubServer.Request request) {
        return "true".equals(request.query().get("bypassInvoiceDuplicateValidation"));
    }

    /** Stores a new invoice of that type from the sent one: the reply is the stored invoice, or why it is refused. */
    private StubServer.Reply store(long companyId, String type, Map<String, Object> sent, boolean bypass) {
        Map<String, Object> invoice = new LinkedHashMap<>();
        invoice.put("id", lastId + 1);
        invoice.put("type", type);
        invoice.put("status", "Pending");
        invoice.put("creationDate", now());
        invoice.put("aeatAprovedFileId", null);
        invoice.put("hasAeatAprovedFile", false);
        StubServer.Reply refused = fill(companyId, invoice, sent, bypass);
        if (refused != null) {
            return refused;
        }
        of(companyId).put(++lastId, invoice);
        return data(invoice);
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
        Map<String, Object> invoice = new LinkedHashMap<>(stored);
        StubServer.Reply refused = fill(companyId, invoice, read(request.body), bypass(request));
        if (refused != null) {
            return refused;
        }
        stored.putAll(invoice);
        return data(stored);
    }

    synchronized StubServer.Reply delete(StubServer.Request request) {
        Long companyId = server.companyId(request);
        if (companyId == null) {
            return unauthorized();
        }
        Map<String, Object> invoice = find(request, companyId);
        String type = request.path.group(2).equals("issued") ? "Issued" : "Received";
        if (invoice == null || !type.equals(invoice.get("type"))) {
            return notFound();
        }
        of(companyId).remove(((Number) invoice.get("id")).longValue());
        return data(invoice.get("id"));
    }

    /**
     * Takes the sent invoice into the stored one: its fields, its customer (or, for a received
     * one, its supplier: by id, or by tax id and name), its lines with their amounts, its totals and
     * its number. A received invoice with the number of another from the same supplier is refused
     * unless the duplicate check is bypassed. Returns why it is refused, or null.
     */
    private StubServer.Reply fill(long companyId, Map<String, Object> invoice, Map<String, Object> sent, boolean bypass) {
        boolean received = "Received".equals(invoice.get("type"));
        String party = received ? "issuer" : "target";
        Object target = sent.get(party + "Entity") instanceof Map ? ((Map<?, ?>) sent.get(party + "Entity")).get("id") : sent.get(party + "EntityId");
        Map<String, Object> customer = target == null ? null : server.entities.get(companyId, (long) number(target));
        if (customer == null && received && sent.get("issuerEntity") instanceof Map) {
            customer = server.entities.provider(companyId, (Map<?, ?>) sent.get("issuerEntity"));
        }
        if (customer == null) {
            return received ? error(400, "Invoice_issuer_required", "Debes seleccionar un proveedor.")
                    : error(400, "Invoice_target_required", "Debes seleccionar un cliente.");
        }
        List<Map<String, Object>> sentLines = (List<Map<String, Object>>) sent.get("lines");
        if (sentLines == null || sentLines.isEmpty()) {
            return error(400, "Invoice_lines_required", "Debes introducir un concepto como mínimo.");
        }
        if (sent.get("date") == null) {
            return error(400, "Invoice_date_required", "Debes introducir una fecha.");
        }
        for (String field : KEPT) {
            invoice.put(field, sent.get(field));
        }
        if (received) {
            invoice.put("computablePercentage", sent.get("imputation"));
            invoice.put("computablePercentageVAT", sent.get("vatImputation"));
            invoice.put("duaOrH7Number", sent.get("duaOrH7Number"));
        }
        Object rectifies = sent.get("rectifiesInvoiceId");
        invoice.put("rectifiesInvoiceId", rectifies == null || number(rectifies) == 0 ? null : rectifies);
        invoice.put("invoiceDate", sent.get("date"));
        invoice.put("date", sent.get("date"));
        int[] date = yearMonth(invoice);
        invoice.put("period", date[0] + "-" + ((date[1] - 1) / 3 + 1) + "T");
        invoice.put("lastUpdateDate", now());
        Map<String, Object> company = server.accounts.companyEntity(companyId);
        Map<String, Object> issuer = received ? customer : company;
        invoice.put("issuer", issuer);
        invoice.put("issuerEntityId", issuer.get("id"));
        invoice.put("originalIssuerEntityID", issuer.get("id"));
        invoice.put("originalTargetEntityID", received ? company.get("id") : customer.get("id"));
        invoice.put("target", received ? company : customer);
        invoice.put("targetEntityId", received ? company.get("id") : customer.get("id"));
        invoice.put("entityString", customer.get("organization"));
        invoice.putIfAbsent("payments", new ArrayList<>());
        computeLines(invoice, sentLines);
        paid(invoice);
        if (received) {
            String number = invoice.get("number") == null ? "" : invoice.get("number").toString().trim();
            for (Map<String, Object> other : ofType(companyId, "Received", null)) {
                if (!bypass && !number.isEmpty() && !other.get("id").equals(invoice.get("id")) && number.equalsIgnoreCase(String.valueOf(other.get("number")))
                        && String.valueOf(customer.get("nif")).equalsIgnoreCase(String.valueOf(((Map<?, ?>) other.get("issuer")).get("nif")))) {
                    return error(400, "Invoice_RepeatedNumber", "Ya existe una factura de este proveedor con el número " + number + ".");
                }
            }
            return null;
        }

        String number = (String) invoice.get("number");
        Map<String, Object> serie = serie((long) number(invoice.get("numberingFormatId")));
        if (number == null || number.trim().isEmpty()) {
            number = next(companyId, serie, date[0]);
            invoice.put("number", number);
        }
        for (Map<String, Object> other : ofType(companyId, "Issued", null)) {
            if (!other.get("id").equals(invoice.get("id")) && number.equals(other.get("number"))) {
                return error(400, "Invoice_RepeatedNumber", "Ya existe una factura con el número " + number + ".");
            }
        }
        return null;
    }

    /** The lines' taxable, VAT and surcharge amounts, and the invoice's totals from them. */
    static void computeLines(Map<String, Object> invoice, List<Map<String, Object>> sentLines) {
        List<Map<String, Object>> lines = new ArrayList<>();
        BigDecimal taxable = BigDecimal.ZERO;
        BigDecimal vat = BigDecimal.ZERO;
        BigDecimal re = BigDecimal.ZERO;
        long lineId = 0;
        for (Map<String, Object> sentLine : sentLines) {
            Map<String, Object> line = new LinkedHashMap<>();
            line.put("id", ++lineId);
            for (String field : LINE_KEPT) {
                line.put(field, sentLine.get(field));
            }
            double unit = cents(number(sentLine.get("unitAmount")));
            double lineTaxable = times(unit, number(sentLine.get("quantity")), 1 - number(sentLine.get("discountPercentage")) / 100);
            double lineVat = times(lineTaxable, number(sentLine.get("vatPercentage")) / 100);
            double lineRe = times(lineTaxable, number(sentLine.get("rePercentage")) / 100);
            line.put("unitTaxableAmount", unit);
            line.put("totalTaxableAmount", lineTaxable);
            line.put("vatAmount", lineVat);
            line.put("reAmount", lineRe);
            taxable = taxable.add(BigDecimal.valueOf(lineTaxable));
            vat = vat.add(BigDecimal.valueOf(lineVat));
            re = re.add(BigDecimal.valueOf(lineRe));
            lines.add(line);
        }
        double retention = times(cents(taxable.doubleValue()), number(invoice.get("retentionPercentage")) / 100);
        double withoutRetention = cents(taxable.add(vat).add(re).doubleValue());
        double total = cents(withoutRetention - retention);
        // Issued invoices count whole; received ones by their computable percentages.
        double share = "Issued".equals(invoice.get("type")) ? 1 : number(invoice.get("computablePercentage")) / 100;
        double vatShare = invoice.get("computablePercentageVAT") == null ? share : number(invoice.get("computablePercentageVAT")) / 100;
        invoice.put("lines", lines);
        invoice.put("totalTaxableAmount", cents(taxable.doubleValue()));
        invoice.put("totalVatAmount", cents(vat.doubleValue()));
        invoice.put("totalReAmount", cents(re.doubleValue()));
        invoice.put("retentionAmount", retention);
        invoice.put("totalAmountWithoutRetention", withoutRetention);
        invoice.put("totalAmount", total);
        invoice.put("totalComputableAmount", cents(taxable.doubleValue() * share));
        invoice.put("totalComputableAmountForVAT", cents(vat.doubleValue() * vatShare));
    }

    /**
     * The invoice's paid amount, what is left to pay and its status from its payments: paid once
     * nothing is left (a rectifying invoice's total and payments are negative), incomplete while
     * partly paid, else pending.
     */
    static void paid(Map<String, Object> invoice) {
        double payed = 0;
        for (Object payment : (List<?>) invoice.get("payments")) {
            payed += number(((Map<?, ?>) payment).get("amount"));
        }
        double left = cents(number(invoice.get("totalAmount")) - payed);
        invoice.put("totalPayedAmount", cents(payed));
        invoice.put("totalAmountPerPay", left);
        invoice.put("status", left * Math.signum(number(invoice.get("totalAmount"))) <= 0 ? "Payed" : payed != 0 ? "Incomplete" : "Pending");
    }

    // ---- numbering: series whose masks hold {YYYY} (the year) and {N4} (the counter, 4 digits)

    private static Map<String, Object> serie(long id, String name, String mask, String type) {
        Map<String, Object> serie = new LinkedHashMap<>();
        serie.put("id", id);
        serie.put("name", name);
        serie.put("mask", mask);
        serie.put("type", type);
        serie.put("isActive", true);
        serie.put("isDefault", true);
        return serie;
    }

    private static final List<Map<String, Object>> SERIES = Arrays.asList(
            serie(1, "General", "{YYYY}/{N4}", "Normal"), serie(2, "Rectificativas", "R{YYYY}/{N4}", "Rectifying"));

    /** The series of that id, or none ({N}: a bare counter). */
    private static Map<String, Object> serie(long id) {
        for (Map<String, Object> serie : SERIES) {
            if (((Number) serie.get("id")).longValue() == id) {
                return serie;
            }
        }
        return serie(-1, "", "{N}", "Any");
    }

    synchronized StubServer.Reply series(StubServer.Request request) {
        return server.companyId(request) == null ? unauthorized() : Accounts.list(SERIES);
    }

    private static String render(String mask, int year, long counter) {
        Matcher n = Pattern.compile("\\{N(\\d*)\\}").matcher(mask.replace("{YYYY}", String.valueOf(year)));
        StringBuffer out = new StringBuffer();
        while (n.find()) {
            String digits = n.group(1).isEmpty() ? "1" : n.group(1);
            n.appendReplacement(out, String.format("%0" + digits + "d", counter));
        }
        return n.appendTail(out).toString();
    }

    private String next(long companyId, Map<String, Object> serie, int year) {
        return next(ofType(companyId, "Issued", null), (String) serie.get("mask"), year);
    }

    /** The mask's next number in the year: one past the highest that these documents of the year hold. */
    static String next(Iterable<Map<String, Object>> documents, String mask, int year) {
        String[] parts = mask.replace("{YYYY}", String.valueOf(year)).split("\\{N\\d*\\}", -1);
        StringBuilder regex = new StringBuilder();
        for (int i = 0; i < parts.length; i++) {
            regex.append(i == 0 ? "" : "(\\d+)").append(Pattern.quote(parts[i]));
        }
        Pattern pattern = Pattern.compile(regex.toString());
        long highest = 0;
        for (Map<String, Object> document : documents) {
            Matcher m = pattern.matcher(String.valueOf(document.get("number")));
            if (m.matches() && m.groupCount() > 0) {
                highest = Math.max(highest, Long.parseLong(m.group(1)));
            }
        }
        return render(mask, year, highest + 1);
    }

    synchronized StubServer.Reply nextNumber(StubServer.Request request) {
        Long companyId = server.companyId(request);
        if (companyId == null) {
            return unauthorized();
        }
        int[] period = months(request.path.group(1));
        if (period == null) {
            return error(400, "InvalidPeriod", "Periodo no válido: " + request.path.group(1));
        }
        String format = request.query().get("format");
        return data(next(companyId, format == null ? serie(-1) : serie(0, "", format, "Any"), period[0]));
    }

    // ---- what the editor reads beside the invoice

    private static Map<String, Object> operationType(String operation, String description, String transaction) {
        Map<String, Object> type = new LinkedHashMap<>();
        type.put("operation", operation);
        type.put("description", description);
        type.put("transaction", transaction);
        return type;
    }

    synchronized StubServer.Reply operationTypes(StubServer.Request request) {
        if (server.companyId(request) == null) {
            return unauthorized();
        }
        if ("Received".equals(type(request))) {
            return Accounts.list(Arrays.asList(operationType("Nacional", "Operación nacional", "Nacional"),
                    operationType("Intracomunitaria", "Adquisición intracomunitaria", "Intracomunitaria"),
                    operationType("Importación", "Importación", "Importación")));
        }
        return Accounts.list(Arrays.asList(operationType("Nacional", "Operación nacional", "Nacional"),
                operationType("Intracomunitaria", "Entrega intracomunitaria", "Intracomunitaria"),
                operationType("Exportación", "Exportación", "Exportacion")));
    }

    private static Map<String, Object> accountGroup(long group, String number, String name) {
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("accountGroup", group);
        item.put("accountNumber", number);
        item.put("classItemType", 1);
        item.put("description", name);
        item.put("descriptionPrefix", number);
        item.put("enabled", true);
        item.put("name", name);
        item.put("subItems", new ArrayList<>());
        return item;
    }

    synchronized StubServer.Reply invoiceClasses(StubServer.Request request) {
        if (server.companyId(request) == null) {
            return unauthorized();
        }
        Map<String, Object> sales = accountGroup(70, "700", "Ventas de mercaderías");
        ((List<Object>) sales.get("subItems")).add(accountGroup(70, "705", "Prestaciones de servicios"));
        return Accounts.list(Arrays.asList(sales));
    }

    synchronized StubServer.Reply footers(StubServer.Request request) {
        Long companyId = server.companyId(request);
        return companyId == null ? unauthorized() : Accounts.list(footers.computeIfAbsent(companyId, id -> new ArrayList<>()));
    }

    synchronized StubServer.Reply createFooter(StubServer.Request request) throws IOException {
        Long companyId = server.companyId(request);
        if (companyId == null) {
            return unauthorized();
        }
        Map<String, Object> sentFooter = read(request.body);
        List<Map<String, Object>> list = footers.computeIfAbsent(companyId, id -> new ArrayList<>());
        Map<String, Object> footer = new LinkedHashMap<>();
        footer.put("id", list.size() + 1);
        footer.put("title", sentFooter.get("title"));
        footer.put("description", sentFooter.get("description"));
        list.add(footer);
        return data(footer);
    }

    synchronized StubServer.Reply mailConfiguration(StubServer.Request request) {
        if (server.companyId(request) == null) {
            return unauthorized();
        }
        Map<String, Object> mail = new LinkedHashMap<>();
        mail.put("fromEmail", "facturas@jalnonix.example.com");
        mail.put("fromName", "Jalnonix");
        mail.put("mailProvider", "Jalnonix");
        mail.put("defaultValueReplyTo", null);
        mail.put("shouldHideReplyToAndCopyField", false);
        return data(mail);
    }

    private static Map<String, Object> preset(long id, String type, String title, String subject, String body) {
        Map<String, Object> preset = new LinkedHashMap<>();
        preset.put("id", id);
        preset.put("title", title);
        preset.put("subject", subject);
        preset.put("body", body);
        preset.put("recipients", null);
        preset.put("isDefault", true);
        preset.put("dependencyType", type);
        return preset;
    }

    private static final List<Map<String, Object>> PRESETS = Arrays.asList(
            preset(1, "Invoice", "Envío de factura", "Factura", "<p>Le adjuntamos la factura. Un saludo.</p>"),
            preset(2, "Estimate", "Envío de presupuesto", "Presupuesto", "<p>Le adjuntamos el presupuesto. Un saludo.</p>"),
            preset(3, "DeliveryNote", "Envío de albarán", "Albarán", "<p>Le adjuntamos el albarán. Un saludo.</p>"));

    synchronized StubServer.Reply mailPresets(StubServer.Request request) {
        if (server.companyId(request) == null) {
            return unauthorized();
        }
        String type = request.query().get("dependencyType");
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> preset : PRESETS) {
            if (type == null || type.equals(preset.get("dependencyType"))) {
                found.add(preset);
            }
        }
        return Accounts.list(found);
    }

    // ---- accounting/{period}/invoices/issued/{id}/send: the message is recorded, not delivered

    synchronized StubServer.Reply send(StubServer.Request request) throws IOException {
        Long companyId = server.companyId(request);
        if (companyId == null) {
            return unauthorized();
        }
        Map<String, Object> invoice = find(request, companyId);
        if (invoice == null) {
            return notFound();
        }
        Map<String, Object> message = read(request.body);
        if (!addressed(message.get("to"))) {
            return error(400, "Mail_invalid_recipient", "La dirección de correo no es válida.");
        }
        message.put("invoiceId", invoice.get("id"));
        message.put("number", invoice.get("number"));
        sent.add(message);
        return data(true);
    }

    /** Whether the message's "to" holds one or more addresses, separated by commas or semicolons. */
    static boolean addressed(Object to) {
        return to != null && to.toString().matches("\\s*[^@\\s]+@[^@\\s]+\\.[^@\\s]+(\\s*[,;]\\s*[^@\\s]+@[^@\\s]+\\.[^@\\s]+)*\\s*");
    }

    synchronized StubServer.Reply attachments(StubServer.Request request) {
        Long companyId = server.companyId(request);
        if (companyId == null) {
            return unauthorized();
        }
        Map<String, Object> invoice = find(request, companyId);
        return invoice == null ? notFound()
                : server.files.attachments(request, companyId, "Invoice", ((Number) invoice.get("id")).longValue());
    }

    // ---- POST accounting/{period}/invoices/{issued|received}/{id}/attachments: multipart, a part named "filename"

    synchronized StubServer.Reply attach(StubServer.Request request) {
        Long companyId = server.companyId(request);
        if (companyId == null) {
            return unauthorized();
        }
        Map<String, Object> invoice = find(request, companyId);
        return invoice == null || !type(request).equals(invoice.get("type")) ? notFound()
                : server.files.uploadAttachment(request, companyId, "Invoice", type(request), ((Number) invoice.get("id")).longValue(), (String) invoice.get("number"));
    }

    // ---- accounting/{period}/invoices/received/{id}/certify: the tax agency's certification of its photos

    /** The company's received invoice that the path's last group names, or null. */
    private Map<String, Object> received(StubServer.Request request, long companyId) {
        Map<String, Object> invoice = find(request, companyId);
        return invoice != null && "Received".equals(invoice.get("type")) ? invoice : null;
    }

    /**
     * Multipart: the photos ("file-1"...) and the CRC-32 of each ("crc-1"...). They are kept with
     * the invoice as certified, the first one as its certified file; an invoice is certified once.
     */
    synchronized StubServer.Reply certify(StubServer.Request request) {
        Long companyId = server.companyId(request);
        if (companyId == null) {
            return unauthorized();
        }
        Map<String, Object> invoice = received(request, companyId);
        if (invoice == null) {
            return notFound();
        }
        if (Boolean.TRUE.equals(invoice.get("hasAeatAprovedFile"))) {
            return error(400, "Aeat_AlreadyCertified", "Esta factura ya tiene fotos homologadas.");
        }
        List<StubServer.Part> photos = Files.certifiedPhotos(request);
        if (photos == null) {
            return error(400, "Aeat_InvalidDocument", "Las fotos no han llegado completas. Vuelve a enviarlas.");
        }
        Long first = null;
        for (StubServer.Part photo : photos) {
            long fileId = server.files.certified(companyId, "Invoice", "Received", ((Number) invoice.get("id")).longValue(),
                    (String) invoice.get("number"), photo.filename, photo.content);
            first = first == null ? fileId : first;
        }
        invoice.put("aeatAprovedFileId", first);
        invoice.put("hasAeatAprovedFile", true);
        return data(true);
    }

    /**
     * Removes the invoice's certification: its certified photos are deleted, or, when the invoice
     * itself is to go (certifiedAttachments), kept on the disk. False when it had none.
     */
    synchronized StubServer.Reply uncertify(StubServer.Request request, boolean keepPhotos) {
        Long companyId = server.companyId(request);
        if (companyId == null) {
            return unauthorized();
        }
        Map<String, Object> invoice = received(request, companyId);
        if (invoice == null) {
            return notFound();
        }
        if (!Boolean.TRUE.equals(invoice.get("hasAeatAprovedFile"))) {
            return data(false);
        }
        server.files.detach(companyId, "Invoice", ((Number) invoice.get("id")).longValue(), true, keepPhotos);
        invoice.put("aeatAprovedFileId", null);
        invoice.put("hasAeatAprovedFile", false);
        return data(true);
    }

    /** The company's invoice with that id, or null: for the payments recorded on it. */
    synchronized Map<String, Object> invoice(long companyId, long id) {
        return of(companyId).get(id);
    }

    // ---- accounting/{period}/invoices/Issued/{id}/pdf: the invoice drawn on one page

    synchronized StubServer.Reply pdf(StubServer.Request request) {
        Long companyId = server.companyId(request);
        if (companyId == null) {
            return unauthorized();
        }
        Map<String, Object> invoice = find(request, companyId);
        if (invoice == null) {
            return notFound();
        }
        return StubServer.bytes(pdf(page("Factura", invoice)), "application/pdf");
    }

    /** The lines of text that show a document of that kind: its parties, lines and totals. */
    static List<String> page(String kind, Map<String, Object> invoice) {
        Map<?, ?> issuer = (Map<?, ?>) invoice.get("issuer");
        Map<?, ?> target = (Map<?, ?>) invoice.get("target");
        List<String> text = new ArrayList<>();
        text.add(issuer.get("organization") + " - NIF " + issuer.get("nif"));
        text.add(kind + " " + invoice.get("number") + " - " + String.valueOf(invoice.get("date")).substring(0, 10));
        text.add(target == null ? "Sin cliente" : "Cliente: " + target.get("organization") + " - NIF " + target.get("nif"));
        text.add("");
        for (Object item : (List<?>) invoice.get("lines")) {
            Map<?, ?> line = (Map<?, ?>) item;
            text.add(String.format(Locale.ROOT, "%s: %.2f x %.2f EUR, dto. %.2f %%, IVA %.2f %% = %.2f EUR", line.get("concept"),
                    number(line.get("quantity")), number(line.get("unitTaxableAmount")), number(line.get("discountPercentage")),
                    number(line.get("vatPercentage")), number(line.get("totalTaxableAmount"))));
        }
        text.add("");
        for (String[] total : new String[][]{{"Base imponible", "totalTaxableAmount"}, {"IVA", "totalVatAmount"},
                {"Recargo de equivalencia", "totalReAmount"}, {"Retención", "retentionAmount"}, {"Total", "totalAmount"}}) {
            text.add(String.format(Locale.ROOT, "%s: %.2f EUR", total[0], number(invoice.get(total[1]))));
        }
        return text;
    }

    /** A one-page PDF (A4, Helvetica) with these lines of text from the top down. */
    static byte[] pdf(List<String> lines) {
        StringBuilder text = new StringBuilder("BT /F1 11 Tf 50 790 Td 16 TL\n");
        for (String line : lines) {
            text.append('(').append(line.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")).append(") Tj T*\n");
        }
        byte[] content = text.append("ET").toString().getBytes(Charset.forName("windows-1252"));
        String[] objects = {"<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica /Encoding /WinAnsiEncoding >>",
                "<< /Length " + content.length + " >>\nstream\n"};
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        StringBuilder xref = new StringBuilder("xref\n0 6\n0000000000 65535 f \n");
        out.writeBytes("%PDF-1.4\n".getBytes(US_ASCII));
        for (int i = 0; i < objects.length; i++) {
            xref.append(String.format("%010d 00000 n \n", out.size()));
            out.writeBytes(((i + 1) + " 0 obj\n" + objects[i]).getBytes(US_ASCII));
            if (i == 4) {
                out.writeBytes(content);
                out.writeBytes("\nendstream".getBytes(US_ASCII));
            }
            out.writeBytes("\nendobj\n".getBytes(US_ASCII));
        }
        int start = out.size();
        out.writeBytes((xref + "trailer\n<< /Size 6 /Root 1 0 R >>\nstartxref\n" + start + "\n%%EOF\n")
                .getBytes(US_ASCII));
        return out.toByteArray();
    }

    /** Test seeding: an invoice of the company, "Issued" or "Received", as the client sends one. Returns its id. */
    synchronized long add(long companyId, String type, Map<String, Object> fields) {
        StubServer.Reply reply = store(companyId, type, fields, false);
        if (reply.status != 200) {
            throw new IllegalArgumentException(String.valueOf(((Map<?, ?>) reply.body).get("errorMessage")));
        }
        return lastId;
    }

    /** The messages sent so far: each one's fields as the client sent them, with the invoice's id and number. */
    synchronized List<Map<String, Object>> sentMail() {
        return new ArrayList<>(sent);
    }
}
