package com.jalnonix.core.presenters;

import android.content.Context;

import com.jalnonix.core.JalnonixApplication;
import com.jalnonix.core.api.models.product.Product;
import com.v2msoft.jalnonix.R;

public class ProductStockUtils {

    /**
     * With stock control off, the high icon is always returned. Zero or negative stock gives the
     * low icon whether or not selling without stock is allowed.
     */
    public static int stockIconResource(Product product) {

        if (!Boolean.TRUE.equals(product.getStockControlEnabled())) {
            return R.drawable.stock_high;
        }

        // If there is no stock and negative stock is not allowed, show the low stock icon
        if ((product.getCurrentStock() <= 0) && !Boolean.TRUE.equals(product.getAllowProductSellWhenNoStock())) {
            return R.drawable.stock_low;
        }

        // If there is no stock at all and negative stock is allowed, show the low stock icon too
        if ((product.getCurrentStock() <= 0) && Boolean.TRUE.equals(product.getAllowProductSellWhenNoStock())) {
            return R.drawable.stock_low;

            // If the stock is less than the minimum to trigger the alarm, show the medium stock icon
        } else if ((product.getMinUnitsTriggerAlarm() != null) &&
                (product.getMinUnitsTriggerAlarm() > 0) &&
                (product.getCurrentStock() < product.getMinUnitsTriggerAlarm()) &&
                (product.getCurrentStock() > 0)) {
            // Medium only when a positive alarm threshold is set and 0 < stock < threshold. With
            // threshold 5, stock 3 gives medium and stock 5 gives high.
            return R.drawable.stock_medium;

        } else {
            return R.drawable.stock_high;
        }
    }

    /**
     * Unlike stockIconResource, this ignores stock control. The unit name falls back to the
     * generic units text when the product has none.
     */
    public static String stockLabel(Context context, Product product) {

        // Show special messages when there is no stock
        if ((product.getCurrentStock() <= 0) && !Boolean.TRUE.equals(product.getAllowProductSellWhenNoStock())) {
            return context.getString(R.string.Catalogo_sin_stock_no_venta);

        } else if ((product.getCurrentStock() <= 0) && Boolean.TRUE.equals(product.getAllowProductSellWhenNoStock())) {
            return context.getString(R.string.Catalogo_sin_stock);

        } else {
            String current = JalnonixApplication.formatDecimal(product.getCurrentStock());

            String units = product.getUnitTypeLongName();
            if (units == null || units.isEmpty()) {
                units = context.getString(R.string.Catalogo_unidades);
            }

            return String.format(context.getString(R.string.Catalogo_num_units), current, units);
        }
    }
}
