package com.jalnonix.core;

/**
 * Server addresses, OAuth client credentials and fixed labels shared across the app.
 *
 * The API base URL is a setting, not a constant: it is read from the system property
 * {@code jalnonix.api.base.url}, or set with {@link #setApiBaseUrl(String)} by whoever starts the
 * app (e.g. a test host pointing it at a local server). The client credentials come from the system
 * properties {@code jalnonix.client.id} and {@code jalnonix.client.secret}, and the OAuth client id
 * of the server, for Google sign-in, from {@code jalnonix.google.server.client.id}.
 */
public final class AppConstants {

    public static final String PROPERTY_API_BASE_URL = "jalnonix.api.base.url";
    public static final String PROPERTY_CLIENT_ID = "jalnonix.client.id";
    public static final String PROPERTY_CLIENT_SECRET = "jalnonix.client.secret";
    public static final String PROPERTY_GOOGLE_SERVER_CLIENT_ID = "jalnonix.google.server.client.id";

    private static volatile String apiBaseUrl;

    /** Units for file sizes, each 1024 times the previous one. */
    public static final String[] sizeUnits = {"B", "KB", "MB", "GB", "TB"};

    /** The server's default retention name; screens show their localized name in its place. */
    public static final String retentionLabel = "Retención";

    public enum LoginProvider {
        Jalnonix,
        Google,
        Facebook,
        Apple
    }

    /** Values of an invoice's operationType. */
    public static final class ImportOrigin {
        public static final String nationalLabel = "Nacional";
        public static final String importLabel = "Importación";

        private ImportOrigin() {
        }
    }

    /** Values of PaymentMethodType.value. */
    public static final class PaymentLabels {
        public static final String cashLabel = "Efectivo";

        private PaymentLabels() {
        }
    }

    /**
     * Formats of the hand-built paths for document PDFs, attachments and disk files, relative to
     * the API base URL.
     */
    public static final class EndpointPaths {
        /** period, "Issued"/"Received", id */
        public static final String invoicePdfPath = "accounting/%s/invoices/%s/%d/pdf";
        /** period, "issued"/"received", id */
        public static final String invoiceAttachPath = "accounting/%s/invoices/%s/%d/attachments";
        public static final String estimatePdfPath = "accounting/estimates/%d/pdf";
        public static final String estimateAttachPath = "accounting/estimates/%d/attachments";
        public static final String deliveryNotePdfPath = "accounting/deliveryNotes/%d/pdf";
        public static final String deliveryNoteAttachPath = "accounting/deliveryNotes/%d/attachments";
        public static final String entityAttachPath = "entities/%d/attachments";
        /** period, id */
        public static final String expenseAttachPath = "accounting/%s/expenses/%d/attachments";
        public static final String filePath = "files/%d/download";

        private EndpointPaths() {
        }
    }

    private AppConstants() {
    }

    /**
     * The API base URL, always ending in '/', since every path is appended to it as it is.
     *
     * @throws IllegalStateException when no base URL has been configured
     */
    public static String getApiBaseUrl() {
        String url = apiBaseUrl;
        if (url == null) {
            url = System.getProperty(PROPERTY_API_BASE_URL);
        }
        if (url == null || url.isEmpty()) {
            throw new IllegalStateException("No API base URL: set the system property "
                    + PROPERTY_API_BASE_URL + " or call AppConstants.setApiBaseUrl()");
        }
        return url.endsWith("/") ? url : url + "/";
    }

    public static void setApiBaseUrl(String url) {
        apiBaseUrl = url;
    }

    public static String getTokenUrl() {
        return getApiBaseUrl() + "oauth/token";
    }

    public static String getClientId() {
        return System.getProperty(PROPERTY_CLIENT_ID, "");
    }

    public static String getClientSecret() {
        return System.getProperty(PROPERTY_CLIENT_SECRET, "");
    }

    /** The server's OAuth client id, which Google puts in the ID tokens it issues for the server. */
    public static String getGoogleServerClientId() {
        return System.getProperty(PROPERTY_GOOGLE_SERVER_CLIENT_ID, "");
    }
}
