/*
 * The stand-in's accounts: users, the companies they belong to and the OAuth tokens it issues, all in
 * memory. Tokens are company-scoped, as the client expects: change_company issues new ones for the
 * chosen company, and a sign-in lands on the company the user last changed to (none at first, so the
 * client picks one). Every company is on the basic plan, unpaid, with no paid modules.
 */
package stubs.server;

import static stubs.server.StubServer.data;
import static stubs.server.StubServer.error;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.security.SecureRandom;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class Accounts {

    static final long TOKEN_LIFETIME_SECONDS = 3600;
    private static final long DOMAIN_ID = 1;
    private static final String NIF_LETTERS = "TRWAGMYFPDXBNJZSQVHLCKE";
    /** The features a company's modules are of: the plans, then the paid modules. */
    private static final List<String> FEATURES = Arrays.asList("Basico", "Profesional", "Ultimate", "StockControl");

    static final class User {
        long id;
        String email;
        String password;
        String name;
        final List<Long> companyIds = new ArrayList<>();
        Long lastCompanyId;
        String timeZone;
        /** The language of the app, as its requests last named it (Accept-Language). */
        String uiCulture = "es-ES";
        /** The error code every call of a deactivated or deleted user is refused with, or null. */
        String refusedWith;
        /** The role in the companies the user doesn't own (a plain user when null). */
        String role;
    }

    static final class Company {
        long id;
        long ownerId;
        long entityId;
        String name;
        String email;
        String nif;
        String timeZone;
        /** The billing data (address, postcode, city...) that the company was last configured with. */
        final Map<String, Object> entity = new LinkedHashMap<>();
        String type = "Basico";
        String paymentType = "None";
        boolean requiresConfiguration;
        boolean disabledByPendingPayment;
        long countryId;
        long fiscalRegionId;
        long companyTypeId;
        long vatTypeId;
        long irpfModeId;
        String creationTime;
        final List<Map<String, Object>> paymentMethods = new ArrayList<>();
        /** The paid modules contracted besides the plan; only a test switch adds one. */
        final Set<String> modules = new LinkedHashSet<>();
    }

    static final class Token {
        String access;
        String refresh;
        long userId;
        Long companyId;
        long expiresAt;
    }

    private final ObjectMapper json = new ObjectMapper();
    private static final Map<String, String> SIGN_IN_TOKENS = Map.of(
            "google", "google-id-token:", "facebook", "facebook-access-token:", "apple", "apple-token:");

    private final SecureRandom random = new SecureRandom();
    private long lastId;
    private final Map<Long, User> users = new LinkedHashMap<>();
    private final Map<Long, Company> companies = new LinkedHashMap<>();
    private final Map<String, Token> accessTokens = new LinkedHashMap<>();
    private final Map<String, Token> refreshTokens = new LinkedHashMap<>();
    private final List<String> passwordResets = new ArrayList<>();
    private String clientId = "";
    private String clientSecret = "";
    private boolean domainDisabledByPendingPayment;
    private boolean chatSupportEnabled;
    private boolean aeatCertificationEnabled;
    private StubServer.Reply nextRefusal;

    private long nextId() {
        return ++lastId;
    }

    private static String now() {
        return ZonedDateTime.now(ZoneOffset.UTC).format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss"));
    }

    // ---- seeding, for the start program and the tests

    synchronized void setClient(String id, String secret) {
        clientId = id;
        clientSecret = secret;
    }

    synchronized long addUser(String email, String password, String companyName) {
        User user = newUser(email, password);
        if (companyName != null) {
            configure(newCompany(user, companyName));
        }
        return user.id;
    }

    synchronized long addCompany(String email, String companyName) {
        Company company = newCompany(userByEmail(email), companyName);
        configure(company);
        return company.id;
    }

    synchronized long addWorkingHoursUser(String email, String password, long companyId) {
        User user = newUser(email, password);
        user.companyIds.add(companyId);
        user.role = "CompanyUserWorkHoursRegister";
        return user.id;
    }

    synchronized void setChatSupportEnabled(boolean enabled) {
        chatSupportEnabled = enabled;
    }

    synchronized void setAeatCertificationEnabled(boolean enabled) {
        aeatCertificationEnabled = enabled;
    }

    synchronized void setDomainDisabledByPendingPayment(boolean disabled) {
        domainDisabledByPendingPayment = disabled;
    }

    synchronized void setCompanyDisabledByPendingPayment(long companyId, boolean disabled) {
        companies.get(companyId).disabledByPendingPayment = disabled;
    }

    synchronized void refuseNextCall(int status, String errorCode, String message) {
        nextRefusal = error(status, errorCode, message);
    }

    synchronized void refuseUser(String email, String errorCode) {
        userByEmail(email).refusedWith = errorCode;
    }

    synchronized void removeAccess(String email, long companyId) {
        userByEmail(email).companyIds.remove(companyId);
    }

    /**
     * The error a call with a live token is refused with, or null to serve it: the user's own
     * refusal (deactivated, deleted), then a company the user no longer belongs to, then the one
     * refusal set for the next call.
     */
    synchronized StubServer.Reply refusal(StubServer.Request request) {
        Token token = accessTokens.get(request.bearer());
        if (token == null || !users.containsKey(token.userId)) {
            return null;
        }
        User user = users.get(token.userId);
        if (user.refusedWith != null) {
            return error(403, user.refusedWith, "Tu usuario ya no tiene acceso.");
        }
        if (token.companyId != null && !memberOf(user, token.companyId)) {
            return error(403, "Api_Session_Company_Access_Removed", "No tienes acceso a esta empresa.");
        }
        StubServer.Reply refusal = nextRefusal;
        nextRefusal = null;
        return refusal;
    }

    synchronized void setModule(String email, String featureName, boolean contracted) {
        for (long id : userByEmail(email).companyIds) {
            if (contracted) {
                companies.get(id).modules.add(featureName);
            } else {
                companies.get(id).modules.remove(featureName);
            }
        }
    }

    synchronized boolean hasModule(long companyId, String featureName) {
        return companies.containsKey(companyId) && companies.get(companyId).modules.contains(featureName);
    }

    synchronized List<String> passwordResets() {
        return new ArrayList<>(passwordResets);
    }

    private User newUser(String email, String password) {
        User user = new User();
        user.id = nextId();
        user.email = email;
        user.password = password;
        user.name = email.substring(0, Math.max(email.indexOf('@'), 0));
        users.put(user.id, user);
        return user;
    }

    /**
     * A new company of the user's, in the domain's country (Spain) and its first fiscal region,
     * which needs its fiscal configuration before use.
     */
    Company newCompany(User user, String name) {
        Company company = new Company();
        company.id = nextId();
        company.ownerId = user.id;
        company.entityId = nextId();
        company.name = name;
        company.email = user.email;
        company.requiresConfiguration = true;
        company.countryId = 1;
        company.fiscalRegionId = 1;
        company.creationTime = now();
        Map<String, Object> cash = new LinkedHashMap<>();
        cash.put("id", nextId());
        cash.put("name", "Efectivo");
        cash.put("type", "Efectivo");
        cash.put("number", null);
        cash.put("active", true);
        company.paymentMethods.add(cash);
        companies.put(company.id, company);
        user.companyIds.add(company.id);
        return company;
    }

    /** Spain, peninsular region, self-employed, general VAT mode, IRPF by direct estimation. */
    private void configure(Company company) {
        long number = 10_000_000L + company.id;
        company.nif = number + String.valueOf(NIF_LETTERS.charAt((int) (number % 23)));
        company.countryId = 1;
        company.fiscalRegionId = 1;
        company.companyTypeId = 1;
        company.vatTypeId = 1;
        company.irpfModeId = 1;
        company.requiresConfiguration = false;
    }

    private User userByEmail(String email) {
        for (User user : users.values()) {
            if (user.email.equalsIgnoreCase(email)) {
                return user;
            }
        }
        return null;
    }

    // ---- oauth/token

    private static StubServer.Reply oauthError(String code, String message) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("error", code);
        body.put("error_description", message);
        body.put("errorCode", code);
        body.put("errorMessage", message);
        return new StubServer.Reply(400, body);
    }

    synchronized StubServer.Reply token(StubServer.Request request) {
        Map<String, String> form = request.form();
        if (!clientId.equals(form.getOrDefault("client_id", "")) || !clientSecret.equals(form.getOrDefault("client_secret", ""))) {
            return oauthError("invalid_client", "Cliente no autorizado.");
        }
        String grant = form.getOrDefault("grant_type", "");
        switch (grant) {
            case "password": {
                User user = userByEmail(form.getOrDefault("username", ""));
                if (user == null || user.password == null || !user.password.equals(form.get("password"))) {
                    return oauthError("invalid_grant", "El usuario o la contraseña no son correctos.");
                }
                return issue(user, user.lastCompanyId, null);
            }
            case "signup": {
                String email = form.getOrDefault("username", "").trim();
                String password = form.getOrDefault("password", "");
                if (email.isEmpty() || password.isEmpty()) {
                    return oauthError("invalid_request", "Faltan el correo electrónico o la contraseña.");
                }
                if (userByEmail(email) != null) {
                    return error(400, "Registration_EmailAlreadyExists", "Ya existe una cuenta con este correo electrónico.");
                }
                return issue(signUp(email, password), null, null);
            }
            case "google":
            case "facebook":
            case "apple": {
                // The sign-in stand-ins hand back "<kind>:<e-mail>" tokens for the account chosen.
                String token = form.getOrDefault("token", "");
                String prefix = SIGN_IN_TOKENS.get(grant);
                if (!token.startsWith(prefix) || token.length() == prefix.length()) {
                    return oauthError("invalid_grant", "El token de acceso no es válido.");
                }
                return providerSignIn(token.substring(prefix.length()));
            }
            case "refresh_token": {
                Token old = refreshTokens.get(form.getOrDefault("refresh_token", ""));
                if (old == null || !users.containsKey(old.userId)) {
                    return oauthError("invalid_grant", "La sesión ha caducado.");
                }
                Long companyId = old.companyId != null && memberOf(users.get(old.userId), old.companyId) ? old.companyId : null;
                return issue(users.get(old.userId), companyId, old.refresh);
            }
            case "change_company": {
                Token old = refreshTokens.get(form.getOrDefault("refresh_token", ""));
                if (old == null || !users.containsKey(old.userId)) {
                    return oauthError("invalid_grant", "La sesión ha caducado.");
                }
                User user = users.get(old.userId);
                long companyId = Long.parseLong(form.getOrDefault("company", "0"));
                if (companyId != 0 && !memberOf(user, companyId)) {
                    return error(400, "Api_Session_Company_Access_Removed", "No tienes acceso a esta empresa.");
                }
                user.lastCompanyId = companyId == 0 ? null : companyId;
                return issue(user, user.lastCompanyId, null);
            }
            default:
                return oauthError("unsupported_grant_type", "Tipo de acceso no admitido: " + grant);
        }
    }

    private User signUp(String email, String password) {
        User user = newUser(email, password);
        newCompany(user, null);
        return user;
    }

    private StubServer.Reply providerSignIn(String email) {
        User user = userByEmail(email);
        if (user == null) {
            user = signUp(email, null);
        }
        return issue(user, user.lastCompanyId, null);
    }

    private boolean memberOf(User user, long companyId) {
        return user.companyIds.contains(companyId) && companies.containsKey(companyId);
    }

    private String newToken() {
        byte[] bytes = new byte[24];
        random.nextBytes(bytes);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
    }

    /** New access token (and refresh token, unless one is kept) for the user in the company. */
    private StubServer.Reply issue(User user, Long companyId, String keptRefresh) {
        Token token = new Token();
        token.access = newToken();
        token.refresh = keptRefresh != null ? keptRefresh : newToken();
        token.userId = user.id;
        token.companyId = companyId != null && memberOf(user, companyId) ? companyId : null;
        token.expiresAt = System.currentTimeMillis() + TOKEN_LIFETIME_SECONDS * 1000;
        accessTokens.put(token.access, token);
        refreshTokens.put(token.refresh, token);

        ZonedDateTime issued = ZonedDateTime.now(ZoneOffset.UTC);
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("access_token", token.access);
        body.put("token_type", "bearer");
        body.put("expires_in", TOKEN_LIFETIME_SECONDS);
        body.put("refresh_token", token.refresh);
        body.put("username", user.email);
        body.put("issued", issued.format(DateTimeFormatter.RFC_1123_DATE_TIME));
        body.put("expires", issued.plusSeconds(TOKEN_LIFETIME_SECONDS).format(DateTimeFormatter.RFC_1123_DATE_TIME));
        return new StubServer.Reply(200, body);
    }

    /** The live token a request carries, or null. */
    private Token session(StubServer.Request request) {
        Token token = accessTokens.get(request.bearer());
        if (token == null || token.expiresAt < System.currentTimeMillis() || !users.containsKey(token.userId)) {
            return null;
        }
        return token;
    }

    private static StubServer.Reply unauthorized() {
        return error(401, "Api_Unauthorized", "La sesión no es válida o ha caducado.");
    }

    /** The company the token is for, while the user still belongs to it. */
    private Company company(Token token) {
        return token.companyId != null && memberOf(users.get(token.userId), token.companyId) ? companies.get(token.companyId) : null;
    }

    // ---- users/rememberPassword

    synchronized StubServer.Reply rememberPassword(StubServer.Request request) throws IOException {
        String email = json.readTree(request.body).path("email").asText("");
        if (userByEmail(email) == null) {
            return error(404, "Users_NotFound", "No hay ninguna cuenta con este correo electrónico.");
        }
        passwordResets.add(email);
        return data(true);
    }

    // ---- me, permissions, companies, domain configuration, payment methods

    synchronized StubServer.Reply me(StubServer.Request request) {
        Token token = session(request);
        if (token == null) {
            return unauthorized();
        }
        User user = users.get(token.userId);
        Company company = company(token);
        String language = request.headers.getFirst("Accept-Language");
        user.uiCulture = language != null ? language.replace('_', '-') : user.uiCulture;
        Map<String, Object> me = new LinkedHashMap<>();
        me.put("user", userJson(user, company));
        me.put("company", company == null ? null : companyJson(company, user));
        return data(me);
    }

    synchronized StubServer.Reply permissions(StubServer.Request request) {
        Token token = session(request);
        if (token == null) {
            return unauthorized();
        }
        Company company = company(token);
        Map<String, Object> permissions = new LinkedHashMap<>();
        permissions.put("companyRole", role(users.get(token.userId), company));
        permissions.put("modules", Collections.emptyList());
        return data(permissions);
    }

    /** The owner administers the company; others have their own role, or the plain user role. */
    private static String role(User user, Company company) {
        return company != null && company.ownerId == user.id ? "CompanyAdmin" : user.role != null ? user.role : "CompanyUser";
    }

    synchronized StubServer.Reply lightweightCompanies(StubServer.Request request) {
        Token token = session(request);
        if (token == null) {
            return unauthorized();
        }
        User user = users.get(token.userId);
        List<Map<String, Object>> list = new ArrayList<>();
        for (long id : user.companyIds) {
            Company company = companies.get(id);
            if (company == null) {
                continue;
            }
            Map<String, Object> c = new LinkedHashMap<>();
            c.put("id", company.id);
            c.put("domainId", DOMAIN_ID);
            c.put("displayName", displayName(company));
            c.put("email", company.email);
            c.put("expirationDate", null);
            c.put("isDefault", isDefault(user, company));
            c.put("default", isDefault(user, company));
            c.put("nif", company.nif);
            c.put("organizationName", company.name);
            c.put("type", company.type);
            c.put("activated", 1);
            c.put("requiresConfiguration", company.requiresConfiguration);
            list.add(c);
        }
        return list(list);
    }

    synchronized StubServer.Reply domainConfiguration(StubServer.Request request) {
        if (session(request) == null) {
            return unauthorized();
        }
        Map<String, Object> configuration = new LinkedHashMap<>();
        configuration.put("code", "jalnonix");
        configuration.put("domainId", DOMAIN_ID);
        configuration.put("name", "Jalnonix");
        configuration.put("fromName", "Jalnonix");
        configuration.put("isDisabledByPendingPayment", domainDisabledByPendingPayment);
        configuration.put("isAeatCertificationEnabled", aeatCertificationEnabled);
        configuration.put("isOcrEnabled", true);
        configuration.put("isChatSupportEnabled", chatSupportEnabled);
        configuration.put("migrateToJalnonixDomain", false);
        configuration.put("migrateToJalnonixDomainDescription", null);
        return data(configuration);
    }

    synchronized StubServer.Reply paymentMethods(StubServer.Request request) {
        Token token = session(request);
        if (token == null) {
            return unauthorized();
        }
        Company company = company(token);
        boolean includeInactive = "true".equals(request.query().get("includeInactive"));
        List<Map<String, Object>> list = new ArrayList<>();
        if (company != null) {
            for (Map<String, Object> method : company.paymentMethods) {
                if (includeInactive || Boolean.TRUE.equals(method.get("active"))) {
                    list.add(method);
                }
            }
        }
        return list(list);
    }

    /** The company's payment method with that id, or null. */
    synchronized Map<String, Object> paymentMethod(long companyId, long id) {
        for (Map<String, Object> method : companies.get(companyId).paymentMethods) {
            if (((Number) method.get("id")).longValue() == id) {
                return method;
            }
        }
        return null;
    }

    /** Gives the method an id of its own and adds it to the company's payment methods. */
    synchronized Map<String, Object> addPaymentMethod(long companyId, Map<String, Object> method) {
        method.put("id", nextId());
        companies.get(companyId).paymentMethods.add(method);
        return method;
    }

    /** The catalogues a company's fiscal set-up picks from. */
    synchronized StubServer.Reply configuration(StubServer.Request request) {
        if (session(request) == null) {
            return unauthorized();
        }
        Map<String, Object> configuration = new LinkedHashMap<>();
        configuration.put("countries", Collections.singletonList(spain()));
        configuration.put("companyTypes", Arrays.asList(vatMode(1, "Autonomo", "Autónomo"), vatMode(2, "Sociedad", "Sociedad")));
        configuration.put("irpfEstimationModes", irpfModes());
        configuration.put("vatModes", Arrays.asList(vatMode(1, "General", "Régimen general"), vatMode(2, "CriterioCaja", "Criterio de caja")));
        return data(configuration);
    }

    static List<Map<String, Object>> irpfModes() {
        return Arrays.asList(vatMode(1, "EstimacionDirecta", "Estimación directa"), vatMode(2, "EstimacionObjetiva", "Estimación objetiva (módulos)"));
    }

    /** The countries (configuration/countries) and one of them by id (configuration/countries/{id}). */
    synchronized StubServer.Reply countries(StubServer.Request request) {
        return session(request) == null ? unauthorized() : data(Collections.singletonList(spain()));
    }

    synchronized StubServer.Reply country(StubServer.Request request) {
        if (session(request) == null) {
            return unauthorized();
        }
        Map<String, Object> spain = spain();
        return spain.get("id").toString().equals(request.path.group(1)) ? data(spain)
                : error(404, "Configuration_country_not_found", "País no encontrado.");
    }

    /** Whether the request carries a live token (for routes that keep no per-user data yet). */
    synchronized boolean signedIn(StubServer.Request request) {
        return session(request) != null;
    }

    /** The id of the company that the request's live token is for, or null. */
    synchronized Long companyId(StubServer.Request request) {
        Token token = session(request);
        Company company = token == null ? null : company(token);
        return company == null ? null : company.id;
    }

    /** The user and the company of the request's live token, or null. */
    synchronized User user(StubServer.Request request) {
        Token token = session(request);
        return token == null ? null : users.get(token.userId);
    }

    synchronized Company company(StubServer.Request request) {
        Token token = session(request);
        return token == null ? null : company(token);
    }

    /** The id of the user that the request's live token is for, or null. */
    synchronized Long userId(StubServer.Request request) {
        Token token = session(request);
        return token == null ? null : token.userId;
    }

    /** The company's own entity (its billing data), as the documents it issues name it. */
    @SuppressWarnings("unchecked")
    synchronized Map<String, Object> companyEntity(long companyId) {
        return (Map<String, Object>) extraInformation(companies.get(companyId)).get("entity");
    }

    static StubServer.Reply list(List<?> items) {
        Map<String, Object> envelope = new LinkedHashMap<>();
        envelope.put("data", items);
        envelope.put("count", items.size());
        envelope.put("totalCount", items.size());
        return new StubServer.Reply(200, envelope);
    }

    private static boolean isDefault(User user, Company company) {
        return !user.companyIds.isEmpty() && user.companyIds.get(0) == company.id;
    }

    private static String displayName(Company company) {
        return company.name != null ? company.name : company.email;
    }

    // ---- JSON of users and companies

    Map<String, Object> userJson(User user, Company company) {
        String role = role(user, company);
        Map<String, Object> u = new LinkedHashMap<>();
        u.put("id", user.id);
        u.put("email", user.email);
        u.put("name", user.name);
        u.put("surname", null);
        u.put("displayName", user.name);
        u.put("birthDate", null);
        u.put("gender", null);
        u.put("phone", null);
        u.put("timeZone", user.timeZone);
        u.put("uiCulture", user.uiCulture);
        u.put("canCreateCompanies", true);
        u.put("hasAdminRights", "CompanyAdmin".equals(role));
        u.put("hasManagerRights", "CompanyAdmin".equals(role));
        return u;
    }

    Map<String, Object> companyJson(Company company, User user) {
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("id", company.id);
        c.put("domainId", DOMAIN_ID);
        c.put("type", company.type);
        c.put("activated", 1);
        c.put("disabledByPendingPayment", company.disabledByPendingPayment);
        c.put("disabledByPendingPaymentTime", null);
        c.put("comments", null);
        c.put("organizationName", company.name);
        c.put("name", company.name);
        c.put("firstname", null);
        c.put("lastname", null);
        c.put("nif", company.nif);
        c.put("email", company.email);
        c.put("creationTime", company.creationTime);
        c.put("lastUpdateTime", company.creationTime);
        c.put("lastAccessTime", now());
        c.put("expirationDate", null);
        c.put("paymentType", company.paymentType);
        c.put("countryId", company.countryId);
        c.put("country", company.countryId == 1 ? spain() : null);
        c.put("fiscalRegionId", company.fiscalRegionId);
        c.put("fiscalRegion", fiscalRegion(company));
        c.put("uiCulture", "es-ES");
        c.put("companyTypeId", company.companyTypeId == 0 ? null : company.companyTypeId);
        c.put("vatTypeId", company.vatTypeId);
        c.put("vatTypeCode", company.vatTypeId == 2 ? "CriterioCaja" : company.vatTypeId == 1 ? "General" : null);
        c.put("irpfModeId", company.irpfModeId);
        c.put("irpfModeCode", company.irpfModeId == 0 ? null : irpfModes().get((int) company.irpfModeId - 1).get("code"));
        c.put("disablePromotionalMail", false);
        c.put("disableApplicationEmail", false);
        c.put("isDefault", isDefault(user, company));
        c.put("showRecargoEquivalencia", false);
        c.put("requiresConfiguration", company.requiresConfiguration);
        c.put("displayName", displayName(company));
        c.put("personName", null);
        c.put("timeZone", company.timeZone);
        c.put("extraInformation", extraInformation(company));
        c.put("features", modules(company));
        return c;
    }

    /** The company's contracted modules (its "features"): its plan, then each paid module. */
    private static List<Map<String, Object>> modules(Company company) {
        List<String> names = new ArrayList<>(Collections.singletonList(company.type));
        names.addAll(company.modules);
        List<Map<String, Object>> modules = new ArrayList<>();
        for (String name : names) {
            int featureId = FEATURES.indexOf(name) + 1;
            Map<String, Object> feature = new LinkedHashMap<>();
            feature.put("id", featureId);
            feature.put("featureName", name);
            feature.put("featureType", name.equals(company.type) ? "Plan" : "Module");
            feature.put("featureNameToDisplay", name);
            Map<String, Object> module = new LinkedHashMap<>();
            module.put("id", (int) company.id * 100 + featureId);
            module.put("featureId", featureId);
            module.put("quantity", 1);
            module.put("expirationDate", null);
            module.put("isExpired", false);
            module.put("feature", feature);
            modules.add(module);
        }
        return modules;
    }

    @SuppressWarnings("unchecked")
    private static Object fiscalRegion(Company company) {
        if (company.countryId != 1) {
            return null;
        }
        for (Map<String, Object> region : (List<Map<String, Object>>) spain().get("fiscalRegions")) {
            if (((Number) region.get("id")).longValue() == company.fiscalRegionId) {
                return region;
            }
        }
        return null;
    }

    private Map<String, Object> extraInformation(Company company) {
        Map<String, Object> entity = new LinkedHashMap<>();
        entity.put("id", company.entityId);
        entity.put("companyId", company.id);
        entity.put("nif", company.nif);
        entity.put("organization", company.name);
        entity.put("email", company.email);
        entity.put("countryId", company.countryId == 0 ? null : company.countryId);
        entity.put("country", company.countryId == 0 ? null : spain().get("name"));
        entity.putAll(company.entity);
        entity.put("id", company.entityId);
        entity.put("companyId", company.id);

        Map<String, Object> extra = new LinkedHashMap<>();
        extra.put("id", company.id);
        extra.put("entity", entity);
        extra.put("invoiceDataFilled", !company.requiresConfiguration);
        extra.put("customAutoNumberFormat", null);
        extra.put("customEstimateAutoNumberFormat", null);
        extra.put("customDeliveryNoteAutoNumberFormat", null);
        extra.put("vatName", "IVA");
        extra.put("reName", "RE");
        extra.put("retentionName", "IRPF");
        extra.put("currencySymbol", "€");
        extra.put("currencySymbolIsSuffix", true);
        extra.put("invoiceCulture", "es-ES");
        extra.put("estimateCulture", "es-ES");
        extra.put("deliveryNoteCulture", "es-ES");
        extra.put("importDeliveryNoteLineByLine", false);
        extra.put("enablePaginationInLists", true);
        extra.put("copyProductDescriptionIntoDetailedDescription", false);
        extra.put("vatTypes", Arrays.asList(
                tax(1, "General", 21.0, true, 1), tax(2, "Reducido", 10.0, false, 2),
                tax(3, "Superreducido", 4.0, false, 3), tax(4, "Exento", 0.0, false, 4)));
        List<Map<String, Object>> re = new ArrayList<>();
        double[][] rePairs = {{5.2, 1}, {1.4, 2}, {0.5, 3}, {0.0, 4}};
        for (int i = 0; i < rePairs.length; i++) {
            Map<String, Object> r = tax(i + 1, "RE " + rePairs[i][0] + "%", rePairs[i][0], rePairs[i][0] == 0, i + 1);
            r.put("relatedVatTypeId", (long) rePairs[i][1]);
            re.add(r);
        }
        extra.put("reTypes", re);
        List<Map<String, Object>> retentions = new ArrayList<>();
        retentions.add(tax(1, "IRPF 15%", 15.0, true, 1));
        retentions.add(tax(2, "IRPF 7%", 7.0, false, 2));
        for (Map<String, Object> r : retentions) {
            r.put("category", "Actual");
        }
        extra.put("retentionTypes", retentions);
        return extra;
    }

    private static Map<String, Object> tax(int id, String name, double percent, boolean isDefault, int order) {
        Map<String, Object> t = new LinkedHashMap<>();
        t.put("id", id);
        t.put("name", name);
        t.put("percent", percent);
        t.put("type", "RegionFiscal");
        t.put("isDefault", isDefault);
        t.put("order", order);
        return t;
    }

    static Map<String, Object> spain() {
        Map<String, Object> currency = new LinkedHashMap<>();
        currency.put("id", 1);
        currency.put("name", "Euro");
        currency.put("shortName", "EUR");
        currency.put("symbol", "€");
        Map<String, Object> language = new LinkedHashMap<>();
        language.put("id", 1);
        language.put("name", "Español");
        Map<String, Object> country = new LinkedHashMap<>();
        country.put("id", 1);
        country.put("name", "España");
        country.put("isoCodeAlpha2", "ES");
        country.put("isoCodeAlpha3", "ESP");
        country.put("language", language);
        country.put("currency", currency);
        country.put("defaultTimeZone", "Europe/Madrid");
        country.put("displayOnAccountConfiguration", true);
        country.put("nifValidationRegex", null);
        country.put("fiscalRegions", Arrays.asList(
                region(1, "Península y Baleares", "es_PEN", "IVA", true, "Europe/Madrid"),
                region(2, "Canarias", "es_CAN", "IGIC", false, "Atlantic/Canary"),
                region(3, "Ceuta y Melilla", "es_CYM", "IPSI", false, "Europe/Madrid")));
        return country;
    }

    private static Map<String, Object> region(long id, String name, String code, String vatName, boolean enableRe, String timeZone) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("id", id);
        r.put("name", name);
        r.put("taxesEnabled", true);
        r.put("allowCustomization", false);
        r.put("vatName", vatName);
        r.put("reName", "RE");
        r.put("retentionName", "IRPF");
        r.put("companyIdentifierName", "NIF");
        r.put("culture", "es-ES");
        r.put("code", code);
        r.put("enableRe", enableRe);
        r.put("vatModes", Arrays.asList(vatMode(1, "General", "Régimen general"), vatMode(2, "CriterioCaja", "Criterio de caja")));
        r.put("defaultTimeZone", timeZone);
        return r;
    }

    /** An {id, code, name} catalogue entry (VAT modes, company types, IRPF modes). */
    private static Map<String, Object> vatMode(long id, String code, String name) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", id);
        m.put("code", code);
        m.put("name", name);
        return m;
    }
}
