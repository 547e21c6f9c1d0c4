/*
 * Builds a CompanyApi proxy on the authenticated Retrofit when getCompanyApi is first called and
 * reuses it for later calls.
 */
package com.jalnonix.core.imaging;

import com.jalnonix.core.network.api.CompanyApi;

public class CompanyApiHolder {

    private static CompanyApi companyApi = null;

    private static CompanyApi createCompanyApi() {
        return RetrofitHolder.getRetrofit().create(CompanyApi.class);
    }

    public static CompanyApi getCompanyApi() {
        if (companyApi == null) {
            companyApi = createCompanyApi();
        }
        return companyApi;
    }
}
