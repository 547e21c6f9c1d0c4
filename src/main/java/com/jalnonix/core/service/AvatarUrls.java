/*
 * Builds the avatar endpoint URL from the configured API base URL.
 */
package com.jalnonix.core.service;

import com.jalnonix.core.AppConstants;

public class AvatarUrls {

    public static String getAvatarUrl() {
        return AppConstants.getApiBaseUrl() + "me/avatar";
    }

}
