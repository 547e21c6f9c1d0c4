/*
 * Maps a company's user type to its plan icon, using the launcher icon for any other value
 * including null, and returns the user's avatar URL from AvatarUrls.
 */
package com.jalnonix.core.presenters;

import com.jalnonix.core.api.models.user.Company;
import com.jalnonix.core.service.AvatarUrls;
import com.v2msoft.jalnonix.R;

public class PlanUtils {

    public static int planIconResource(Company.UserType userType) {

        if (userType == Company.UserType.Basico) {
            return R.drawable.plan_basic;
        } else if (userType == Company.UserType.Profesional) {
            return R.drawable.plan_pro;

        } else if (userType == Company.UserType.Ultimate) {
            return R.drawable.plan_ultimate;

        } else {
            return R.drawable.ic_launcher;
        }
    }

    public static String getUserAvatarUrl() {
        return AvatarUrls.getAvatarUrl();
    }

}
