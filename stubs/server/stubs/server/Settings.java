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
import java.security.SecureRandom;
import java.time.Instant;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

final class Settings {

    /** The time zones of the world's regions, as "Area/City". */
    private static final Pattern REGION_ZONE = Pattern.compile("(Africa|America|Antarctica|Asia|Atlantic|Australia|Europe|Indian|Pacific)/.+");
    /** The id the client sends for a user who keeps to the company's time zone. */
    private static final String USE_COMPANY_TIME_ZONE = "default-company-timezone";

    private final ObjectMapper json = new ObjectMapper();
    private final SecureRandom random = new SecureRandom();
    private final Accounts accounts;

    Settings(StubServer server) {
        accounts = server.accounts;
        server.route("GET", "configuration/irpf", this::irpfModes);
        server.route("PUT", "me/company/configure", this::configure);
        server.route("POST", "me/companies", this::createCompany);
        server.route("POST", "me/token", this::autologinToken);
        server.route("PATCH", "me/password", this::changePassword);
        server.route("GET", "timezone", this::timeZones);
        server.route("PUT", "configuration/users/timeZone", this::userTimeZone);
        server.route("PUT", "me/company/timeZone", this::companyTimeZone);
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

    /** A one-time token with which the web's plans page signs the user in. */
    private StubServer.Reply autologinToken(StubServer.Request request) {
        if (accounts.user(request) == null) {
            return unauthorized();
        }
        byte[] bytes = new byte[24];
        random.nextBytes(bytes);
        return data(Collections.singletonMap("token", Base64.getUrlEncoder().withoutPadding().encodeToString(bytes)));
    }

    /** The old password must be the user's; a wrong one is answered as the client expects, "Not Found". */
    private StubServer.Reply changePassword(StubServer.Request request) throws IOException {
        synchronized (accounts) {
            Accounts.User user = accounts.user(request);
            if (user == null) {
                return unauthorized();
            }
            JsonNode body = json.readTree(request.body);
            if (user.password == null || !user.password.equals(body.path("oldPassword").asText(null))) {
                return error(404, "Users_WrongPassword", "Not Found");
            }
            String password = body.path("newPassword").asText("");
            if (password.isEmpty()) {
                return error(400, "Users_EmptyPassword", "La contraseña nueva no puede estar vacía.");
            }
            user.password = password;
            return data(accounts.userJson(user, accounts.company(request)));
        }
    }

    /** The regions' time zones, by their offset now, then by name. */
    private StubServer.Reply timeZones(StubServer.Request request) {
        if (accounts.user(request) == null) {
            return unauthorized();
        }
        Instant now = Instant.now();
        List<ZoneId> zones = new ArrayList<>();
        for (String id : ZoneId.getAvailableZoneIds()) {
            if (REGION_ZONE.matcher(id).matches()) {
                zones.add(ZoneId.of(id));
            }
        }
        zones.sort(Comparator.comparing((ZoneId zone) -> zone.getRules().getOffset(now).getTotalSeconds()).thenComparing(ZoneId::getId));
        List<Map<String, Object>> list = new ArrayList<>();
        for (ZoneId zone : zones) {
            String offset = zone.getRules().getOffset(now).getId();
            Map<String, Object> entry = new LinkedHashMap<>();
            entry.put("id", zone.getId());
            entry.put("displayName", "(UTC" + ("Z".equals(offset) ? "+00:00" : offset) + ") " + zone.getId().replace('_', ' '));
            list.add(entry);
        }
        return Accounts.list(list);
    }

    /** Whether the id is one of the list's time zones. */
    private static boolean known(String id) {
        return REGION_ZONE.matcher(id).matches() && ZoneId.getAvailableZoneIds().contains(id);
    }

    /** The user's time zone, or none for the company's. */
    private StubServer.Reply userTimeZone(StubServer.Request request) throws IOException {
        synchronized (accounts) {
            Accounts.User user = accounts.user(request);
            if (user == null) {
                return unauthorized();
            }
            String zone = json.readTree(request.body).path("timeZoneId").asText("");
            if (!known(zone) && !USE_COMPANY_TIME_ZONE.equals(zone)) {
                return error(400, "TimeZone_NotFound", "Zona horaria no válida.");
            }
            user.timeZone = known(zone) ? zone : null;
            return data(accounts.userJson(user, accounts.company(request)));
        }
    }

    private StubServer.Reply companyTimeZone(StubServer.Request request) throws IOException {
        synchronized (accounts) {
            Accounts.Company company = accounts.company(request);
            if (company == null) {
                return unauthorized();
            }
            String zone = json.readTree(request.body).path("timeZoneId").asText("");
            if (!known(zone)) {
                return error(400, "TimeZone_NotFound", "Zona horaria no válida.");
            }
            company.timeZone = zone;
            return data(accounts.companyJson(company, accounts.user(request)));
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
