package com.jalnonix.core.util;

import com.jalnonix.core.api.models.user.FiscalRegion;

/**
 * Tells whether a fiscal region belongs to Spain (its code starts with "es_").
 */
public class SpanishRegionUtils {

    public static boolean isSpanish(FiscalRegion fiscalRegion) {
        return fiscalRegion != null && fiscalRegion.getCode() != null && fiscalRegion.isFiscalRegionEspaña();
    }
}
