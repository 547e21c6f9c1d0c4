/*
 * Fetches the unit types from the project API and hands the caller a list ready for a grouped
 * picker. The list starts with a "not defined" placeholder, followed by the types with a divider
 * entry inserted wherever the category changes. Grouping follows the server's order, so types of
 * one category must arrive next to each other to share one divider.
 */
package com.jalnonix.core.service;

import android.content.Context;
import android.text.TextUtils;

import com.jalnonix.core.api.models.ApiError;
import com.jalnonix.core.api.models.product.UnitType;
import com.jalnonix.core.callbacks.BaseResponseCallback;
import com.jalnonix.core.imaging.ProjectApiHolder;
import com.v2msoft.jalnonix.R;

import java.util.ArrayList;
import java.util.List;

public class UnitTypeLoader extends ApiCallbacks {

    public static void loadUnitTypes(final Context context, final Callback<List<UnitType>> callback) {
        final BaseResponseCallback<List<UnitType>> proxy = new BaseResponseCallback<>(new Callback<List<UnitType>>() {
            // Example: categories A, A, B give placeholder, divider A, A1, A2, divider B, B1; each
            // divider carries id -1 and the category as its text.
            private List<UnitType> groupUnitTypes(Context context, List<UnitType> response) {
                List<UnitType> result = new ArrayList<>();
                String currentCategory = "";

                // Add default value
                UnitType defaultUnitType = new UnitType();
                defaultUnitType.setCategory(context.getString(R.string.prompt_tipo_unidad_not_defined));
                result.add(0, defaultUnitType);

                for (int i = 0; i < response.size(); i++) {
                    UnitType current = response.get(i);
                    // An empty currentCategory means no divider yet; if the first types have an
                    // empty category it stays empty, so each of them gets its own divider.
                    if (TextUtils.isEmpty(currentCategory)) {
                        currentCategory = current.getCategory();

                        UnitType divider = new UnitType();
                        divider.setCategory(current.getCategory());
                        divider.setId(-1L);

                        result.add(divider);
                    } else {
                        if (!TextUtils.equals(currentCategory, current.getCategory())) {
                            currentCategory = current.getCategory();

                            UnitType divider = new UnitType();
                            divider.setCategory(current.getCategory());
                            divider.setId(-1L);

                            result.add(divider);
                        }
                    }

                    result.add(current);
                }

                return result;
            }

            @Override
            public void onSuccess(List<UnitType> value) {
                List<UnitType> groupedUnitTypes = groupUnitTypes(context, value);
                // The callback is used without a null check, so callers must pass one.
                callback.onSuccess(groupedUnitTypes);
            }

            @Override
            public void onFailure(Throwable e, ApiError apiError) {
                callback.onFailure(e, apiError);
            }
        });

        ProjectApiHolder.getProjectApi().listUnitTypes().enqueue(proxy);
    }
}
