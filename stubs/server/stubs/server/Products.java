/*
 * The stand-in's product catalogue, in memory and per company: products, their families (a tree by
 * parentID), the unit types, the stock-control configuration and the stock movements. Stock control
 * is the paid module "StockControl": a company without it can't turn a product's stock control on or
 * move stock by hand, and only a test switch (StubServer.setModule) contracts it.
 */
package stubs.server;

import static stubs.server.StubServer.data;
import static stubs.server.StubServer.error;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class Products {

    static final String STOCK_CONTROL = "StockControl";

    /** Movement kinds: operationType 0 is automatic, 1 manual; type is the code the client labels. */
    private static final int AUTOMATIC = 0, MANUAL = 1, INITIAL_STOCK = 2, CONFIGURATION = 9, PRODUCT_REMOVED = 10;
    /** The manual movements the client creates, by name: their type code and the sign of their amount (0: as given). */
    private static final Map<String, int[]> MANUAL_TYPES = Map.of("Other", new int[]{8, 0}, "Lost", new int[]{4, -1},
            "Found", new int[]{5, 1}, "Buy", new int[]{6, 1}, "Sell", new int[]{7, -1}, "ProviderReturn", new int[]{11, -1});
    /** The movement filters (typeAndReason): the operationType and type each keeps, -1 for any. */
    private static final Map<String, int[]> FILTERS = new HashMap<>();

    static {
        String[] keys = {"all", "allautomatictypes", "automaticinvoice", "automaticdeliverynote", "automaticinitialstock",
                "automaticimport", "automaticconfiguration", "automaticproductremoved", "allmanualtypes", "manuallost",
                "manualfound", "manualbuy", "manualsell", "manualproviderreturn", "manualconfiguration", "manualother"};
        int[][] kinds = {{-1, -1}, {0, -1}, {0, 0}, {0, 1}, {0, 2}, {0, 3}, {0, 9}, {0, 10}, {1, -1}, {1, 4}, {1, 5},
                {1, 6}, {1, 7}, {1, 11}, {1, 9}, {1, 8}};
        for (int i = 0; i < keys.length; i++) {
            FILTERS.put(keys[i], kinds[i]);
        }
    }

    private static final String[] TEXTS = {"name", "description", "notes", "internalCode", "externalReference",
            "customField1", "customField2", "customField3", "customField4"};
    private static final String[] NUMBERS = {"price", "vat", "re", "acquisitionCost", "vatAcquisitionCost",
            "reAcquisitionCost", "discountPercentage", "currentStock"};
    private static final String[] FLAGS = {"isStockControlEnabled", "isStockNotificationEnabled",
            "isStockNotificationDisplayOnDashboardEnabled", "isStockEmailNotificationEnabled",
            "allowProductSellWhenNoStock", "isStockCompanyNotificationEnabled"};
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");

    /** One company's products, families and stock movements, each by id in creation order. */
    private static final class Catalogue {
        final Map<Long, Map<String, Object>> products = new LinkedHashMap<>();
        final Map<Long, Map<String, Object>> families = new LinkedHashMap<>();
        final List<Map<String, Object>> movements = new ArrayList<>();
    }

    private interface Work {
        StubServer.Reply on(long companyId, Catalogue catalogue, StubServer.Request request) throws IOException;
    }

    private final StubServer server;
    private final ObjectMapper json = new ObjectMapper();
    private final Map<Long, Catalogue> catalogues = new HashMap<>();
    private final List<Map<String, Object>> unitTypes = new ArrayList<>();
    private long lastId;

    Products(StubServer server) {
        this.server = server;
        String[][] units = {{"Cantidad", "Unidad", "ud"}, {"Cantidad", "Caja", "caja"}, {"Longitud", "Metro", "m"},
                {"Longitud", "Centímetro", "cm"}, {"Peso", "Kilogramo", "kg"}, {"Peso", "Gramo", "g"},
                {"Tiempo", "Hora", "h"}, {"Tiempo", "Día", "d"}, {"Volumen", "Litro", "l"}};
        for (String[] unit : units) {
            Map<String, Object> u = new LinkedHashMap<>();
            u.put("id", (long) unitTypes.size() + 1);
            u.put("category", unit[0]);
            u.put("longName", unit[1]);
            u.put("shortName", unit[2]);
            unitTypes.add(u);
        }
        server.route("GET", "products", signedIn(this::list));
        server.route("GET", "products/search", signedIn(this::search));
        server.route("GET", "products/(\\d+)", signedIn(this::get));
        server.route("POST", "products", signedIn(this::create));
        server.route("PUT", "products/(\\d+)", signedIn(this::update));
        server.route("DELETE", "products/(\\d+)", signedIn(this::delete));
        server.route("GET", "products/categories", signedIn((companyId, c, r) -> data(new ArrayList<>(c.families.values()))));
        server.route("POST", "products/categories", signedIn(this::createFamily));
        server.route("PUT", "products/categories/(\\d+)", signedIn(this::renameFamily));
        server.route("DELETE", "products/categories/(\\d+)", signedIn(this::deleteFamily));
        server.route("GET", "products/stockOperations", signedIn(this::movements));
        server.route("POST", "products/stockOperations", signedIn(this::move));
        server.route("GET", "unitTypes", signedIn((companyId, c, r) -> data(unitTypes)));
        server.route("GET", "configuration/stockControl", signedIn((companyId, c, r) -> data(stockControlConfiguration())));
    }

    /** A route that works on the catalogue of the request's company, refused without a session. */
    private StubServer.Handler signedIn(Work work) {
        return request -> {
            Long companyId = server.companyId(request);
            if (companyId == null) {
                return error(401, "Api_Unauthorized", "La sesión no es válida o ha caducado.");
            }
            synchronized (this) {
                return work.on(companyId, catalogues.computeIfAbsent(companyId, id -> new Catalogue()), request);
            }
        };
    }

    // ---- products

    /** A page of the products (inactive ones too when asked), sorted by name; totalCount counts them all. */
    private StubServer.Reply list(long companyId, Catalogue c, StubServer.Request request) {
        Map<String, String> query = request.query();
        List<Map<String, Object>> found = sorted(c, "", query);
        int start = (int) Math.min(Math.max(number(query.get("startIndex"), 0), 0), found.size());
        int end = (int) Math.min(found.size(), start + Math.max(number(query.get("numRows"), found.size()), 0));
        Map<String, Object> envelope = new LinkedHashMap<>();
        envelope.put("data", new ArrayList<>(found.subList(start, end)));
        envelope.put("count", end - start);
        envelope.put("totalCount", found.size());
        return new StubServer.Reply(200, envelope);
    }

    /** The products whose name, code, reference or description holds the query. */
    private StubServer.Reply search(long companyId, Catalogue c, StubServer.Request request) {
        Map<String, String> query = request.query();
        return Accounts.list(sorted(c, query.getOrDefault("query", ""), query));
    }

    private static List<Map<String, Object>> sorted(Catalogue c, String text, Map<String, String> query) {
        boolean includeInactive = "true".equals(query.get("includeInactive"));
        String needle = text.trim().toLowerCase(Locale.ROOT);
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> product : c.products.values()) {
            boolean matches = needle.isEmpty();
            for (String field : new String[]{"name", "internalCode", "externalReference", "description"}) {
                Object value = product.get(field);
                matches |= value != null && value.toString().toLowerCase(Locale.ROOT).contains(needle);
            }
            if (matches && (includeInactive || Boolean.TRUE.equals(product.get("active")))) {
                found.add(product);
            }
        }
        Comparator<Map<String, Object>> byName = Comparator.comparing(p -> String.valueOf(p.get("name")).toLowerCase(Locale.ROOT));
        found.sort(String.valueOf(query.get("sort")).startsWith("-") ? byName.reversed() : byName);
        return found;
    }

    private StubServer.Reply get(long companyId, Catalogue c, StubServer.Request request) {
        Map<String, Object> product = c.products.get(Long.parseLong(request.path.group(1)));
        return product == null ? notFound() : data(withFamilyAndUnit(c, product));
    }

    private StubServer.Reply create(long companyId, Catalogue c, StubServer.Request request) throws IOException {
        Map<String, Object> product = new LinkedHashMap<>();
        product.put("id", null);
        product.put("companyId", companyId);
        StubServer.Reply refusal = fill(companyId, c, product, json.readTree(request.body));
        if (refusal != null) {
            return refusal;
        }
        product.put("id", ++lastId);
        c.products.put((Long) product.get("id"), product);
        if (stockControlled(product) && stock(product) != 0) {
            record(c, product, AUTOMATIC, INITIAL_STOCK, stock(product), null);
        }
        return data(product);
    }

    /**
     * Saves the sent fields over the product's. Stock that changes while stock control is (or
     * turns) on is recorded as an automatic configuration movement.
     */
    private StubServer.Reply update(long companyId, Catalogue c, StubServer.Request request) throws IOException {
        Map<String, Object> stored = c.products.get(Long.parseLong(request.path.group(1)));
        if (stored == null) {
            return notFound();
        }
        Map<String, Object> product = new LinkedHashMap<>(stored);
        StubServer.Reply refusal = fill(companyId, c, product, json.readTree(request.body));
        if (refusal != null) {
            return refusal;
        }
        double before = stockControlled(stored) ? stock(stored) : 0;
        c.products.put((Long) product.get("id"), product);
        if (stockControlled(product) && stock(product) != before) {
            record(c, product, AUTOMATIC, CONFIGURATION, stock(product) - before, null);
        }
        return data(product);
    }

    /** Removes the product; stock it still held leaves with an automatic "product removed" movement. */
    private StubServer.Reply delete(long companyId, Catalogue c, StubServer.Request request) {
        Map<String, Object> product = c.products.remove(Long.parseLong(request.path.group(1)));
        if (product == null) {
            return notFound();
        }
        if (stockControlled(product) && stock(product) != 0) {
            double stock = stock(product);
            product.put("currentStock", 0.0);
            record(c, product, AUTOMATIC, PRODUCT_REMOVED, -stock, null);
        }
        return data(product.get("id"));
    }

    /** Copies the client's fields into the product and checks them; returns the refusal, or null. */
    private StubServer.Reply fill(long companyId, Catalogue c, Map<String, Object> product, JsonNode body) {
        for (String field : TEXTS) {
            product.put(field, body.hasNonNull(field) ? body.get(field).asText() : null);
        }
        for (String field : NUMBERS) {
            product.put(field, body.path(field).asDouble(0));
        }
        for (String field : FLAGS) {
            product.put(field, body.path(field).asBoolean(false));
        }
        product.put("active", body.path("active").asBoolean(true));
        product.put("minUnitsTriggerAlarm", body.hasNonNull("minUnitsTriggerAlarm") ? body.get("minUnitsTriggerAlarm").asDouble() : null);
        long categoryId = body.path("categoryId").asLong(0);
        long unitTypeId = body.path("unitTypeId").asLong(0);
        product.put("categoryId", categoryId == 0 ? null : categoryId);
        product.put("unitTypeId", unitTypeId == 0 ? null : unitTypeId);
        if (product.get("name") == null || product.get("name").toString().trim().isEmpty()) {
            return error(400, "Product_Name_Empty", "El nombre del producto es obligatorio.");
        }
        if (categoryId != 0 && !c.families.containsKey(categoryId)) {
            return error(400, "Product_Category_Not_Found", "La familia del producto no existe.");
        }
        if (unitTypeId != 0 && unitTypeId > unitTypes.size()) {
            return error(400, "Product_UnitType_Not_Found", "El tipo de unidad no existe.");
        }
        if (stockControlled(product) && !server.accounts.hasModule(companyId, STOCK_CONTROL)) {
            return error(403, "Product_StockControl_Not_Contracted", "El control de stock es un módulo de pago que la empresa no tiene contratado.");
        }
        withFamilyAndUnit(c, product);
        return null;
    }

    /** Fills the names the client shows but never sends: the family's full path and the unit's names. */
    private Map<String, Object> withFamilyAndUnit(Catalogue c, Map<String, Object> product) {
        product.put("fullCategoriesPath", product.get("categoryId") == null ? null : familyPath(c, (Long) product.get("categoryId")));
        Map<String, Object> unit = product.get("unitTypeId") == null ? null : unitTypes.get((int) (long) (Long) product.get("unitTypeId") - 1);
        product.put("unitTypeLongName", unit == null ? null : unit.get("longName"));
        product.put("unitTypeShortName", unit == null ? null : unit.get("shortName"));
        return product;
    }

    private static boolean stockControlled(Map<String, Object> product) {
        return Boolean.TRUE.equals(product.get("isStockControlEnabled"));
    }

    /** Whether the company's product of that id has its stock controlled. */
    synchronized boolean stockControlled(long companyId, long productId) {
        Catalogue c = catalogues.get(companyId);
        return c != null && c.products.containsKey(productId) && stockControlled(c.products.get(productId));
    }

    private static double stock(Map<String, Object> product) {
        return (Double) product.get("currentStock");
    }

    private static StubServer.Reply notFound() {
        return error(404, "Product_Not_Found", "El producto no existe.");
    }

    // ---- families

    private StubServer.Reply createFamily(long companyId, Catalogue c, StubServer.Request request) throws IOException {
        JsonNode body = json.readTree(request.body);
        long parentId = body.path("parentID").asLong(0);
        String name = body.path("name").asText("").trim();
        if (name.isEmpty()) {
            return error(400, "Category_Name_Empty", "El nombre de la familia es obligatorio.");
        }
        if (parentId != 0 && !c.families.containsKey(parentId)) {
            return error(400, "Category_Parent_Not_Found", "La familia padre no existe.");
        }
        Map<String, Object> family = new LinkedHashMap<>();
        family.put("id", ++lastId);
        family.put("name", name);
        family.put("parentID", parentId);
        family.put("companyId", companyId);
        c.families.put(lastId, family);
        return data(family);
    }

    /** Renames the family; it stays under its parent. */
    private StubServer.Reply renameFamily(long companyId, Catalogue c, StubServer.Request request) throws IOException {
        Map<String, Object> family = c.families.get(Long.parseLong(request.path.group(1)));
        String name = json.readTree(request.body).path("name").asText("").trim();
        if (family == null) {
            return error(404, "Category_Not_Found", "La familia no existe.");
        }
        if (name.isEmpty()) {
            return error(400, "Category_Name_Empty", "El nombre de la familia es obligatorio.");
        }
        family.put("name", name);
        return data(family);
    }

    /** Deletes the family with its subfamilies; their products are left without a family. */
    private StubServer.Reply deleteFamily(long companyId, Catalogue c, StubServer.Request request) {
        long id = Long.parseLong(request.path.group(1));
        Map<String, Object> family = c.families.get(id);
        if (family == null) {
            return error(404, "Category_Not_Found", "La familia no existe.");
        }
        List<Long> removed = new ArrayList<>(List.of(id));
        for (int i = 0; i < removed.size(); i++) {
            long parent = removed.get(i);
            c.families.values().stream().filter(f -> (Long) f.get("parentID") == parent).forEach(f -> removed.add((Long) f.get("id")));
        }
        removed.forEach(c.families::remove);
        for (Map<String, Object> product : c.products.values()) {
            if (removed.contains(product.get("categoryId"))) {
                product.put("categoryId", null);
                product.put("fullCategoriesPath", null);
            }
        }
        return data(family.get("name"));
    }

    /** "Parent > Child": the names from the top of the tree down to the family. */
    private static String familyPath(Catalogue c, long id) {
        Map<String, Object> family = c.families.get(id);
        if (family == null) {
            return null;
        }
        long parentId = (Long) family.get("parentID");
        return parentId == 0 ? (String) family.get("name") : familyPath(c, parentId) + " > " + family.get("name");
    }

    // ---- stock movements

    /**
     * The movements, newest first, narrowed by each filter the client sends: product name, family
     * and code (contained), amount range, date range (whole days) and kind. Unreadable values (the
     * client sends "null" as text) filter nothing.
     */
    private StubServer.Reply movements(long companyId, Catalogue c, StubServer.Request request) {
        Map<String, String> q = request.query();
        double amountFrom = number(q.get("amountFrom"), Double.NEGATIVE_INFINITY);
        double amountTo = number(q.get("amountTo"), Double.POSITIVE_INFINITY);
        String dateFrom = day(q.get("dateFrom"), 0);
        String dateTo = day(q.get("dateTo"), 1);
        int[] kind = FILTERS.getOrDefault(q.getOrDefault("typeAndReason", "all"), FILTERS.get("all"));
        List<Map<String, Object>> found = new ArrayList<>();
        for (int i = c.movements.size() - 1; i >= 0; i--) {
            Map<String, Object> m = c.movements.get(i);
            double amount = (Double) m.get("amount");
            String time = (String) m.get("createdTime");
            if (contains(m, "productName", q) && contains(m, "productFamily", q) && contains(m, "productInternalCode", q)
                    && amount >= amountFrom && amount <= amountTo
                    && (dateFrom == null || time.compareTo(dateFrom) >= 0) && (dateTo == null || time.compareTo(dateTo) < 0)
                    && (kind[0] < 0 || kind[0] == (Integer) m.get("operationType")) && (kind[1] < 0 || kind[1] == (Integer) m.get("type"))) {
                found.add(m);
            }
        }
        int start = (int) Math.min(Math.max(number(q.get("startIndex"), 0), 0), found.size());
        int end = (int) Math.min(found.size(), start + Math.max(number(q.get("numRows"), found.size()), 0));
        return Accounts.list(new ArrayList<>(found.subList(start, end)));
    }

    /** A manual movement: the product's stock changes by the amount, signed by the kind of movement. */
    private StubServer.Reply move(long companyId, Catalogue c, StubServer.Request request) throws IOException {
        JsonNode body = json.readTree(request.body);
        if (!server.accounts.hasModule(companyId, STOCK_CONTROL)) {
            return error(403, "Product_StockControl_Not_Contracted", "El control de stock es un módulo de pago que la empresa no tiene contratado.");
        }
        Map<String, Object> product = c.products.get(body.path("productId").asLong());
        int[] kind = MANUAL_TYPES.get(body.path("type").asText(""));
        if (product == null) {
            return notFound();
        }
        if (!stockControlled(product)) {
            return error(400, "StockOperation_Product_Without_StockControl", "El producto no tiene activado el control de stock.");
        }
        if (kind == null) {
            return error(400, "StockOperation_Type_Not_Valid", "El tipo de regularización no es válido.");
        }
        double amount = body.path("amount").asDouble(0);
        amount = kind[1] == 0 ? amount : kind[1] * Math.abs(amount);
        product.put("currentStock", stock(product) + amount);
        return data(record(c, product, MANUAL, kind[0], amount, body.hasNonNull("comments") ? body.get("comments").asText() : null));
    }

    /** Records a movement of the product's stock, which already stands at its value after it. */
    private Map<String, Object> record(Catalogue c, Map<String, Object> product, int operationType, int type, double amount, String comments) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", ++lastId);
        m.put("productId", product.get("id"));
        m.put("productName", product.get("name"));
        m.put("productFamily", product.get("fullCategoriesPath"));
        m.put("productInternalCode", product.get("internalCode"));
        m.put("productStockAfterOperation", stock(product));
        m.put("amount", amount);
        m.put("comments", comments);
        m.put("createdTime", LocalDateTime.now().format(TIME));
        m.put("deliveryNoteId", null);
        m.put("invoiceId", null);
        m.put("operationType", operationType);
        m.put("operationAction", amount < 0 ? 1 : 0);
        m.put("subtype", 0);
        m.put("type", type);
        c.movements.add(m);
        return m;
    }

    private static boolean contains(Map<String, Object> movement, String field, Map<String, String> query) {
        String wanted = query.get(field);
        Object value = movement.get(field);
        return wanted == null || wanted.trim().isEmpty()
                || value != null && value.toString().toLowerCase(Locale.ROOT).contains(wanted.trim().toLowerCase(Locale.ROOT));
    }

    /** The start of the date's day, plus days, as the movements' time text; null when unreadable. */
    private static String day(String text, int plusDays) {
        try {
            return LocalDate.parse(text.substring(0, 10)).plusDays(plusDays).atStartOfDay().format(TIME);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static double number(String text, double otherwise) {
        try {
            return Double.parseDouble(text.replace(',', '.'));
        } catch (RuntimeException e) {
            return otherwise;
        }
    }

    /** The company's defaults for new stock-controlled products and its documents' stock rules. */
    private static Map<String, Object> stockControlConfiguration() {
        Map<String, Object> configuration = new LinkedHashMap<>();
        for (String flag : Arrays.asList("defaultAllowProductSellWhenNoStock", "defaultIsStockCompanyNotificationEnabled",
                "defaultIsStockControlEnabled", "defaultIsStockEmailNotificationEnabled",
                "defaultIsStockNotificationDisplayOnDashboardEnabled", "defaultIsStockNotificationEnabled")) {
            configuration.put(flag, false);
        }
        configuration.put("defaultMinUnitsTriggerAlarm", null);
        configuration.put("deliveryNoteRecoverStockOnDelete", true);
        configuration.put("invoiceRecoverStockOnDelete", true);
        configuration.put("estimateStockControlType", "Never");
        configuration.put("invoiceStockControlType", "Create_edit");
        configuration.put("deliveryNoteStockControlType", "Create_edit");
        configuration.put("notificationEmail", null);
        return configuration;
    }
}
