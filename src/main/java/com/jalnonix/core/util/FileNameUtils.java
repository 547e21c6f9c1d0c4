package com.jalnonix.core.util;

import java.text.Normalizer;

/**
 * File name clean-up for uploads.
 */
public class FileNameUtils {

    /**
     * Drops accents and other combining marks, e.g. "Facturación ñ.pdf" gives "Facturacion n.pdf".
     */
    public static String normalizeName(String fileName) {
        if (fileName == null) {
            return null;
        }
        String decomposed = Normalizer.normalize(fileName, Normalizer.Form.NFD);
        return decomposed.replaceAll("\\p{M}", "");
    }
}
