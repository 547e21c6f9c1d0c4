package com.jalnonix.core.service;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.jalnonix.core.JalnonixApplication;
import com.jalnonix.core.api.models.BaseResponse;
import com.jalnonix.core.api.models.application.ApplicationVersion;
import com.jalnonix.core.network.api.AppVersionApi;
import com.jalnonix.core.imaging.AppVersionApiHolder;

import java.net.SocketTimeoutException;
import timber.log.Timber;

/**
 * Asks the API for the latest application version for the installed package and version code,
 * and stores in the application whether version data was returned.
 */
public class AppVersionChecker {

    /**
     * Once the application's update-available value is set, later calls make no request and report success with null.
     */
    public static void checkLatestVersion(Activity activity, final ApiCallbacks.Callback<ApplicationVersion> callback){
        //Check if the update-available value exists
        if(JalnonixApplication.getInstance().getUpdateAvailable()!=null) {
            // Callers get null both when the check was already done and when the server returned
            // no data.
            if(callback!=null){
                callback.onSuccess(null);
            }
        }else{
            AppVersionApi api = AppVersionApiHolder.getAppVersionApi();
            try {
                PackageInfo pInfo;
                // activity must be non-null. Its package name and version code identify the build
                // to the API.
                String packageName = activity.getPackageName();
                pInfo = activity.getPackageManager().getPackageInfo(packageName, 0);
                int versionCode = pInfo.versionCode;

                api.checkAppVersion(packageName, versionCode)
                .enqueue(new retrofit2.Callback<BaseResponse<ApplicationVersion>>() {
                        @Override
                        public void onResponse(retrofit2.Call<BaseResponse<ApplicationVersion>> call, retrofit2.Response<BaseResponse<ApplicationVersion>> response) {
                            ApplicationVersion data = null;
                            Timber.d("----- last version response");
                            if(response.isSuccessful()){
                                BaseResponse<ApplicationVersion> resp = response.body();
                                if(resp!=null && resp.getData()!=null){
                                    data = resp.getData();
                                }
                            }
                            // setUpdateAvailable is called with false as well as true, so any completed
                            // response, even an unsuccessful one, marks the check as done.
                            JalnonixApplication.getInstance().setUpdateAvailable((data != null));
                            if(callback!=null){
                                callback.onSuccess(data);
                            }
                        }

                        @Override
                        public void onFailure(retrofit2.Call<BaseResponse<ApplicationVersion>> call, Throwable t) {
                            // Network failures leave the update-available value unset, so the next call tries again.
                            if (t instanceof SocketTimeoutException) {
                                Timber.e(t, "TimeoutException while getting latest version information");
                            } else {
                                Timber.e(t, "Received error while getting the latest version information");
                            }
                            if(callback!=null){
                                callback.onFailure(t, null);
                            }
                        }
                });

            } catch (PackageManager.NameNotFoundException e) {
                // A package lookup failure is also reported through onFailure and leaves the update-available value
                // unset.
                Timber.e(e, "Error retrieving package name and version");
                if(callback!=null){
                    callback.onFailure(e, null);
                }
            }
        }
    }
}
