/*
 * Declares read calls for configuration data under configuration/ plus one call that creates an
 * invoice footer; every result comes wrapped in BaseResponse.
 */
package com.jalnonix.core.network.api;

import com.jalnonix.core.api.models.BaseResponse;
import com.jalnonix.core.api.models.configuration.Mail;
import com.jalnonix.core.api.models.configuration.StockControlConfiguration;
import com.jalnonix.core.api.models.invoices.classes.AccountGroup;
import com.jalnonix.core.api.models.invoices.footer.InvoiceFooter;
import com.jalnonix.core.api.models.user.Country;
import com.jalnonix.core.api.models.user.configuration.Configuration;
import com.jalnonix.core.api.models.user.configuration.IrpfEstimationMode;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface ConfigurationApi {

    /**
     * Issued and received invoice classes come from two paths but share the AccountGroup list
     * type, so callers tell them apart only by which method they call.
     */
    @GET("configuration/invoiceClasses/issued")
    Call<BaseResponse<List<AccountGroup>>> getIssuedInvoiceClasses();

    /**
     * countryId is a primitive long, so a value is always sent and there is no null case.
     */
    @GET("configuration/countries/{countryId}")
    Call<BaseResponse<Country>> getCountry(@Path("countryId") long countryId);

    @GET("configuration/mail")
    Call<BaseResponse<Mail>> getMailConfiguration();

    @GET("configuration/invoiceClasses/received")
    Call<BaseResponse<List<AccountGroup>>> getReceivedInvoiceClasses();

    @GET("configuration")
    Call<BaseResponse<Configuration>> getConfiguration();

    @GET("configuration/irpf")
    Call<BaseResponse<List<IrpfEstimationMode>>> getIrpfEstimationModes();

    /**
     * Sends an InvoiceFooter as JSON and reads one back, the same type getInvoiceFooters lists.
     */
    @POST("configuration/invoiceFooters")
    Call<BaseResponse<InvoiceFooter>> createInvoiceFooter(
            @Body InvoiceFooter invoiceFooterRequest
    );

    /**
     * The boolean is always sent, as all=true or all=false.
     */
    @GET("configuration/countries")
    Call<BaseResponse<List<Country>>> getCountries(@Query("all") boolean shouldShowAllCountries);

    @GET("configuration/invoiceFooters")
    Call<BaseResponse<List<InvoiceFooter>>> getInvoiceFooters();

    @GET("configuration/stockControl")
    Call<BaseResponse<StockControlConfiguration>> getStockControlConfiguration();
}
