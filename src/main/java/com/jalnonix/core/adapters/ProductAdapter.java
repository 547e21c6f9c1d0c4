/*
 * Shows products as clickable rows with a letter icon, a price, an optional discount and, when
 * stock control is on, stock details. Rows are inflated in onCreateViewHolder and filled by
 * ProductViewHolder.bind through onBindItem. The list diff matches rows by id and redraws a row
 * when equals or the current stock changes. Two flags fixed at construction shape every row: one
 * shows the acquisition cost in place of the sale price and drops the discount, the other grays
 * the icon of products that are out of stock and may not be sold without stock.
 */
package com.jalnonix.core.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DiffUtil;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalnonix.core.JalnonixApplication;
import com.jalnonix.core.api.models.product.Product;
import com.jalnonix.core.presenters.ProductStockUtils;
import com.v2msoft.jalnonix.R;

public class ProductAdapter extends ClickableListAdapter<Product, ProductAdapter.ProductViewHolder> {

    /**
     * When true, a product with stock control on, stock at or below zero and selling without stock
     * not allowed gets a gray icon background instead of blue.
     */
    private boolean grayOutOfStock;
    /**
     * When true, rows show the acquisition cost and never a discount, because the discount value
     * then stays at 0.
     */
    private boolean useAcquisitionCost;

    private static DiffUtil.ItemCallback<Product> diffCallback = new DiffUtil.ItemCallback<Product>() {
        @Override
        public boolean areContentsTheSame(Product oldItem, Product newItem) {
            // equals leaves the stock out, but the row shows it
            return oldItem.equals(newItem) && oldItem.getCurrentStock() == newItem.getCurrentStock();
        }

        @Override
        public boolean areItemsTheSame(Product oldItem, Product newItem) {
            // Identity is the id alone, so a product whose other fields change keeps its row and
            // is only rebound.
            return (oldItem.getId() == newItem.getId());
        }
    };


    public ProductAdapter(boolean grayOutOfStock) {
        // Defaults to showing the sale price and discount.
        this(grayOutOfStock, false);
    }
    public ProductAdapter(boolean grayOutOfStock, boolean useAcquisitionCost) {
        super(diffCallback);
        this.grayOutOfStock = grayOutOfStock;
        this.useAcquisitionCost = useAcquisitionCost;
    }

    @Override
    public void onBindItem(ProductViewHolder holder, Product item, OnItemClickListener<Product> listener) {
        holder.bind(item, listener);
    }

    @Override
    public ProductViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.view_product, parent, false);
        return new ProductViewHolder(view);
    }

    class ProductViewHolder extends BaseViewHolder<Product> {
        @BindView(R.id.tv_product_name) TextView productNameTextView;
        @BindView(R.id.tv_product_icon) TextView productIconTextView;
        @BindView(R.id.tv_product_price) TextView productPriceTextView;
        @BindView(R.id.tv_product_discount) TextView productDiscountTextView;
        @BindView(R.id.separator) View separator;
        @BindView(R.id.stockLayout) LinearLayout stockLayout;
        @BindView(R.id.stockUnits) TextView stockUnits;
        @BindView(R.id.stockImage) ImageView stockImage;
        /**
         * Taken from the row view at construction and passed to ProductStockUtils for the stock
         * label.
         */
        Context context = null;


        ProductViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            context = itemView.getContext();
        }

        public void bind(Product product,  OnItemClickListener<Product> listener) {
            // The click listener is attached through the base holder before the views are filled.
            super.bindClickListener(product, listener);

            String productName = product.getName();
            // Both start at 0 so that in acquisition-cost mode the discount check below fails and
            // the discount stays hidden.
            double productPriceValue = 0d;
            double productDiscountValue = 0d;
            productNameTextView.setText(productName);
            // The icon is the name's first character in upper case, e.g. "apple" gives "A". A null
            // or empty name clears the icon.
            if (productName != null && productName.length() > 0) {
                char productIcon = Character.toUpperCase(productName.charAt(0));
                productIconTextView.setText(String.valueOf(productIcon));
            } else {
                productIconTextView.setText("");
            }

            if (useAcquisitionCost) {
                productPriceValue = product.getAcquisitionCost();
            } else {
                productPriceValue = product.getPrice();
                productDiscountValue = product.getDiscountPercentage();
            }


            // The price is formatted by the application singleton, so it must exist before any row
            // is bound.
            String productPrice = JalnonixApplication.getInstance().formatCurrency(productPriceValue);
            productPriceTextView.setText(productPrice);

            // Only a positive discount shows the discount text and its separator, and the value
            // goes to the string resource as a Double. Zero or a negative value hides both with
            // GONE so they take no space.
            if (productDiscountValue > 0) {
                productDiscountTextView.setVisibility(View.VISIBLE);
                String discountString = itemView.getResources().getString(R.string.Descuento_porcentaje,  Double.valueOf(productDiscountValue));
                productDiscountTextView.setText(discountString);
                separator.setVisibility(View.VISIBLE);
            } else {
                productDiscountTextView.setVisibility(View.GONE);
                separator.setVisibility(View.GONE);
            }


            //Set the stock information
            if (Boolean.TRUE.equals(product.getStockControlEnabled())){
                // Reached only when the stock-control flag is exactly TRUE; a null flag counts as
                // off and takes the else branch.
                stockLayout.setVisibility(View.VISIBLE);
                stockUnits.setText(ProductStockUtils.stockLabel(context, product));
                int imageResourceId = ProductStockUtils.stockIconResource(product);
                stockImage.setImageResource(imageResourceId);
                // Example: with grayOutOfStock on, stock 0 and the sell-without-stock flag null or
                // false, the icon turns gray. Stock 1, or that flag set to TRUE, keeps it blue.
                if (grayOutOfStock && !Boolean.TRUE.equals(product.getAllowProductSellWhenNoStock()) && product.getCurrentStock()<=0){
                    productIconTextView.setBackgroundResource(R.drawable.circle_gray_background);
                } else {
                    // Blue is set explicitly because a recycled holder may still carry the gray
                    // background of an earlier product.
                    productIconTextView.setBackgroundResource(R.drawable.circle_blue_background);
                }
            } else {
                // Without stock control the stock details are removed from the layout and the icon
                // is always blue.
                stockLayout.setVisibility(View.GONE);
                productIconTextView.setBackgroundResource(R.drawable.circle_blue_background);
            }

        }

    }
}
