/*
 * The stand-in's payment methods beside the cash one that every company starts with: the kinds of
 * method it offers, and the methods a company creates (kept with the company's own in Accounts).
 */
package stubs.server;

import static stubs.server.StubServer.data;
import static stubs.server.StubServer.error;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Payments {

    /** The kinds of payment method, cash first. */
    static final List<String> TYPES = Arrays.asList("Efectivo", "Transferencia", "Tarjeta", "Domiciliación", "Cheque", "Pagaré");

    private final StubServer server;
    private final ObjectMapper json = new ObjectMapper();

    Payments(StubServer server) {
        this.server = server;
        server.route("GET", "configuration/paymentMethods/types", this::types);
        server.route("POST", "configuration/paymentMethods", this::createMethod);
    }

    private static StubServer.Reply unauthorized() {
        return error(401, "Api_Unauthorized", "La sesión no es válida o ha caducado.");
    }

    // ---- configuration/paymentMethods/types

    StubServer.Reply types(StubServer.Request request) {
        if (server.companyId(request) == null) {
            return unauthorized();
        }
        List<Map<String, Object>> types = new ArrayList<>();
        for (String type : TYPES) {
            types.add(Map.of("value", type));
        }
        return Accounts.list(types);
    }

    // ---- configuration/paymentMethods {"name","type","number","active"}

    StubServer.Reply createMethod(StubServer.Request request) throws IOException {
        Long companyId = server.companyId(request);
        if (companyId == null) {
            return unauthorized();
        }
        Map<String, Object> sent = json.readValue(request.body, new TypeReference<Map<String, Object>>() { });
        Object name = sent.get("name");
        if (name == null || name.toString().trim().isEmpty()) {
            return error(400, "PaymentMethod_name_required", "Debes introducir un nombre.");
        }
        if (!TYPES.contains(sent.get("type"))) {
            return error(400, "PaymentMethod_invalid_type", "El tipo de método de pago no es válido.");
        }
        Map<String, Object> method = new LinkedHashMap<>();
        method.put("name", name.toString().trim());
        method.put("type", sent.get("type"));
        method.put("number", sent.get("number"));
        method.put("active", !Boolean.FALSE.equals(sent.get("active")));
        return data(server.accounts.addPaymentMethod(companyId, method));
    }
}
