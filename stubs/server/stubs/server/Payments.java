/*
 * The stand-in's payments: the kinds of payment method it offers, the methods a company creates
 * (kept with the cash one that every company starts with, in Accounts), and the payments recorded
 * on an invoice (kept on the invoice, whose paid amount and status follow from them).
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
        server.route("POST", "accounting/([^/]+)/invoices/(issued|received)/(\\d+)/payments", this::pay);
        server.route("DELETE", "accounting/([^/]+)/invoices/(issued|received)/(\\d+)/payments/(\\d+)", this::deletePayment);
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

    // ---- accounting/{period}/invoices/{type}/{id}/payments {"paymentMethodId","amount","date"}

    /** The company's invoice of the path's type and id, or null. */
    private Map<String, Object> invoice(StubServer.Request request, long companyId) {
        Map<String, Object> invoice = server.invoices.invoice(companyId, Long.parseLong(request.path.group(3)));
        String type = "issued".equals(request.path.group(2)) ? "Issued" : "Received";
        return invoice != null && type.equals(invoice.get("type")) ? invoice : null;
    }

    StubServer.Reply pay(StubServer.Request request) throws IOException {
        Long companyId = server.companyId(request);
        if (companyId == null) {
            return unauthorized();
        }
        Map<String, Object> sent = json.readValue(request.body, new TypeReference<Map<String, Object>>() { });
        Map<String, Object> method = sent.get("paymentMethodId") == null ? null
                : server.accounts.paymentMethod(companyId, ((Number) sent.get("paymentMethodId")).longValue());
        if (method == null) {
            return error(400, "Payment_method_not_found", "El método de pago no existe.");
        }
        if (!(sent.get("amount") instanceof Number) || sent.get("date") == null) {
            return error(400, "Payment_invalid", "Debes introducir el importe y la fecha del pago.");
        }
        synchronized (server.invoices) {
            Map<String, Object> invoice = invoice(request, companyId);
            if (invoice == null) {
                return error(404, "Invoices_not_found", "No se ha encontrado la factura.");
            }
            List<Map<String, Object>> payments = (List<Map<String, Object>>) invoice.get("payments");
            long id = 1;
            for (Map<String, Object> payment : payments) {
                id = Math.max(id, ((Number) payment.get("id")).longValue() + 1);
            }
            Map<String, Object> payment = new LinkedHashMap<>();
            payment.put("id", id);
            payment.put("amount", ((Number) sent.get("amount")).doubleValue());
            payment.put("date", sent.get("date"));
            payment.put("paymentMethodId", method.get("id"));
            payment.put("paymentMethod", method);
            payments.add(payment);
            Invoices.paid(invoice);
            return data(payment);
        }
    }

    StubServer.Reply deletePayment(StubServer.Request request) {
        Long companyId = server.companyId(request);
        if (companyId == null) {
            return unauthorized();
        }
        synchronized (server.invoices) {
            Map<String, Object> invoice = invoice(request, companyId);
            long id = Long.parseLong(request.path.group(4));
            if (invoice == null || !((List<Map<String, Object>>) invoice.get("payments")).removeIf(p -> ((Number) p.get("id")).longValue() == id)) {
                return error(404, "Payment_not_found", "No se ha encontrado el pago.");
            }
            Invoices.paid(invoice);
            return data(id);
        }
    }
}
