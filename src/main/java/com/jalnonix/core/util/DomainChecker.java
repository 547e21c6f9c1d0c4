package com.jalnonix.core.util;

import com.jalnonix.core.JalnonixApplication;
import com.jalnonix.core.api.models.configuration.DomainConfiguration;

/**
 * Whether the domain the user belongs to may still sign in through this app.
 */
public class DomainChecker {

    /**
     * True when the stored domain configuration says the domain has moved to the Jalnonix domain,
     * so its users must sign in there. Without a stored configuration nothing is blocked.
     */
    public static boolean isDomainBlocked() {
        JalnonixApplication app = JalnonixApplication.getInstance();
        DomainConfiguration configuration = app != null ? app.getDomainConfiguration() : null;
        return configuration != null && configuration.isMigrateToJalnonixDomain();
    }
}
