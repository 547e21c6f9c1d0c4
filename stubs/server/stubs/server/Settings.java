/*
 * The stand-in's company and account settings: the company's fiscal configuration and billing data,
 * new companies, the IRPF estimation modes, the password, the plan's autologin token and the time
 * zones of the user and the company. It keeps them on the users and companies of Accounts.
 */
package stubs.server;

import static stubs.server.StubServer.data;
import static stubs.server.StubServer.error;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.List;
import java.util.Map;

final class Settings {

    private final ObjectMapper json = new ObjectMapper();
    private final Accounts accounts;

    Settings(StubServer server) {
        accounts = server.accounts;
        server.route("GET", "configuration/irpf", this::irpfModes);
        server.route("PUT", "me/company/configure", this::configure);
        server.route("POST", "me/companies", this::createCompany);
    }

    private static StubServer.Reply unauthorized() {
        return error(401, "Api_Unauthorized", "La sesión no es válida o ha caducado.");
    }

    private StubServer.Reply irpfModes(StubServer.Request request) {
        return accounts.user(request) == null ? unauthorized() : Accounts.list(Accounts.irpfModes());
    }

    /** A new company of the user's, under the e-mail given, that needs its configuration before use. */
    private StubServer.Reply createCompany(StubServer.Request request) throws IOException {
        synchronized (accounts) {
            Accounts.User user = accounts.user(request);
            if (user == null) {
                return unauthorized();
            }
            String email = json.readTree(request.body).path("email").asText("").trim();
            if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
                return error(400, "Company_InvalidEmail", "El correo electrónico de la empresa no es válido.");
            }
            Accounts.Company company = accounts.newCompany(user, null);
            company.email = email;
            return data(accounts.companyJson(company, user));
        }
    }

    /** The catalogue entry with that id, or null when the list has none. */
    private static Map<String, Object> byId(List<Map<String, Object>> entries, long id) {
        for (Map<String, Object> entry : entries) {
            if (((Number) entry.get("id")).longValue() == id) {
                return entry;
            }
        }
        return null;
    }

    /**
     * Configures the session's company: country, fiscal region, company type, VAT mode, the IRPF
     * mode of a sole trader, and the billing data, of which the tax id and the name are mandatory.
     */
    @SuppressWarnings("unchecked")
    private StubServer.Reply configure(StubServer.Request request) throws IOException {
        synchronized (accounts) {
            Accounts.User user = accounts.user(request);
            Accounts.Company company = accounts.company(request);
            if (company == null) {
                return unauthorized();
            }
            JsonNode body = json.readTree(request.body);
            Map<String, Object> country = Accounts.spain();
            if (body.path("countryId").asLong() != ((Number) country.get("id")).longValue()) {
                return error(400, "Configuration_country_not_found", "País no encontrado.");
            }
            Map<String, Object> region = byId((List<Map<String, Object>>) country.get("fiscalRegions"), body.path("fiscalRegionId").asLong());
            if (region == null) {
                return error(400, "Configuration_fiscalRegion_not_found", "Región fiscal no encontrada.");
            }
            long type = body.path("companyTypeId").asLong();
            if (type != 1 && type != 2) {
                return error(400, "Configuration_companyType_not_found", "Tipo de empresa no válido.");
            }
            if (byId((List<Map<String, Object>>) region.get("vatModes"), body.path("vatModeId").asLong()) == null) {
                return error(400, "Configuration_vatMode_not_found", "Régimen de IVA no válido.");
            }
            long irpf = type == 1 ? body.path("irpfModeId").asLong() : 0;
            if (type == 1 && byId(Accounts.irpfModes(), irpf) == null) {
                return error(400, "Configuration_irpfMode_not_found", "Método de estimación no válido.");
            }
            Map<String, Object> entity = json.convertValue(body.path("entity"), Map.class);
            String nif = entity == null ? "" : String.valueOf(entity.getOrDefault("nif", "")).trim();
            String organization = entity == null ? "" : String.valueOf(entity.getOrDefault("organization", "")).trim();
            if (nif.isEmpty() || organization.isEmpty() || "null".equals(nif) || "null".equals(organization)) {
                return error(400, "Company_InvoicingData_Required", "Faltan el NIF o el nombre de la empresa.");
            }
            company.countryId = body.path("countryId").asLong();
            company.fiscalRegionId = body.path("fiscalRegionId").asLong();
            company.companyTypeId = type;
            company.vatTypeId = body.path("vatModeId").asLong();
            company.irpfModeId = irpf;
            company.nif = nif;
            company.name = organization;
            company.entity.putAll(entity);
            company.requiresConfiguration = false;
            return data(accounts.companyJson(company, user));
        }
    }
}
