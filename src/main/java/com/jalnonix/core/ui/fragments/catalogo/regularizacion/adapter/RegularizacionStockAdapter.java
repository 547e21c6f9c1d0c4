/*
 * Shows StockOperation records as rows in a list, one RegularizacionStockViewHolder per row. The
 * adapter hands ClickableListAdapter a DiffUtil callback that matches rows by operation id and
 * compares contents with equals. It inflates stock_operation_row for each holder and passes
 * binding to the holder's bindOperation. That method fills each text, tints the quantity box by
 * the sign of the amount and asks the StockOperationPresenter for the type labels. It then
 * rearranges the type label's layout rules from the combined length of the three quantity texts.
 * Holders are reused, so every binder writes both its filled and its empty state.
 */
package com.jalnonix.core.ui.fragments.catalogo.regularizacion.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DiffUtil;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalnonix.core.JalnonixApplication;
import com.jalnonix.core.adapters.ClickableListAdapter;
import com.jalnonix.core.api.models.product.StockOperation;
import com.jalnonix.core.controls.CantidadStockLinearLayout;
import com.jalnonix.core.presenters.StockOperationPresenter;
import com.v2msoft.jalnonix.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class RegularizacionStockAdapter extends ClickableListAdapter<StockOperation, RegularizacionStockAdapter.RegularizacionStockViewHolder> {
    /**
     * Presenter used only to turn operation and value type codes into display names in
     * bindOperationType.
     */
    private StockOperationPresenter catalog;
    private Context context;

    /**
     * Shared by all adapter instances; the list diff treats two operations as the same row by id
     * and redraws it when equals reports a change.
     */
    private static DiffUtil.ItemCallback<StockOperation> diffCallback = new DiffUtil.ItemCallback<StockOperation>() {
        @Override
        public boolean areItemsTheSame(StockOperation oldItem, StockOperation newItem) {
            return oldItem.getId()==newItem.getId();
        }

        @Override
        public boolean areContentsTheSame(StockOperation oldItem, StockOperation newItem) {
            return oldItem.equals(newItem);
        }


    };

    /**
     * The presenter argument, despite its parameter name, is stored as catalog for label lookups.
     */
    public RegularizacionStockAdapter(StockOperationPresenter productsRecyclerView,Context context){
        super(diffCallback);
        this.catalog =productsRecyclerView;
        this.context=context;
    }

    @Override
    public void onBindItem(RegularizacionStockViewHolder holder, StockOperation mItem, OnItemClickListener<StockOperation> listener) {
        holder.bindOperation(mItem, listener );
    }

    @Override
    public RegularizacionStockViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false gives the row the parent's layout params without
        // adding it; the list attaches it itself.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.stock_operation_row, parent, false);
        // Holders get the adapter's context, which is used for drawable lookups in
        // tintAmountBackground.
        return new RegularizacionStockViewHolder(v,context);
    }

    class RegularizacionStockViewHolder extends BaseViewHolder<StockOperation> {
        @BindView(R.id.textViewFamilia)
        TextView textViewFamilia;
        @BindView(R.id.textViewName)
        TextView textViewName;
        @BindView(R.id.textViewSku)
        TextView textViewSku;
        @BindView(R.id.textViewTipoRazon)
        TextView textViewTipoRazon;
        @BindView(R.id.textViewPreCantidad)
        TextView textViewPreCantidad;
        @BindView(R.id.textViewAmmount)
        TextView textViewAmmount;
        @BindView(R.id.textViewPostCantidad)
        TextView textViewPostCantidad;
        @BindView(R.id.textViewFecha)
        TextView textViewFecha;
        @BindView(R.id.textViewComentarios)
        TextView textViewComentarios;
        @BindView(R.id.linearLayoutCantidad)
        CantidadStockLinearLayout linearLayoutCantidad;

        private Context context;

        RegularizacionStockViewHolder(View itemView,Context context) {
            super(itemView);
            this.context=context;
            // Fills every @BindView field from itemView, so the fields are usable only after the
            // constructor returns.
            ButterKnife.bind(this, itemView);
        }


        /**
         * Parses the timestamp with the device's default time zone and reads hour and minute back
         * through a Calendar in that same zone. The clock part therefore matches the text, e.g.
         * 09:05 is appended as "-09:05" after the application's display date. DateFormat.parse
         * ignores text after the matched pattern, such as fractional seconds. Unparseable text
         * yields "-----".
         */
        private String formatDate(String createdTime) {
            Date operationDate;
            try {
                operationDate = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(createdTime);
                Calendar cal = Calendar.getInstance();
                cal.setTime(operationDate);

                return JalnonixApplication.getInstance().formatDisplayDate(operationDate)+"-"+String.format("%02d:%02d",cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE));
            } catch (ParseException e) {
                return "-----";
            }

        }

        /**
         * Edits the type label's params in place. It puts the label right of the quantity box,
         * aligns its top and bottom with the box and places it below the comments. Removing BELOW
         * and ALIGN_PARENT_LEFT first undoes the stacked placement that adjustLayout may have set
         * on a reused row.
         */
        private void positionAmountRules(RelativeLayout.LayoutParams paramsRules)
        {

            paramsRules.removeRule(RelativeLayout.BELOW);
            paramsRules.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
            paramsRules.addRule(RelativeLayout.RIGHT_OF,R.id.linearLayoutCantidad);
            paramsRules.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            paramsRules.addRule(RelativeLayout.BELOW,R.id.textViewComentarios);
            paramsRules.addRule(RelativeLayout.ALIGN_TOP,R.id.linearLayoutCantidad);
            paramsRules.addRule(RelativeLayout.ALIGN_BOTTOM,R.id.linearLayoutCantidad);


        }

        /**
         * Gray for null or zero, green for positive, red for negative. The arrow moves between the
         * right, bottom and top drawable slots respectively, the argument order being left, top,
         * right, bottom. The null check must come first so the zero comparison never unboxes null.
         */
        private void tintAmountBackground(StockOperation stockOperation)
        {
            if(stockOperation.getAmount()==null||stockOperation.getAmount()==0D) {
                linearLayoutCantidad.setBackground(context.getDrawable(R.drawable.circle_gray_background));
                textViewAmmount.setCompoundDrawablesWithIntrinsicBounds(null, null, context.getDrawable(R.drawable.ic_arrow_right_24), null);
            }else
            {
                if(stockOperation.getAmount()>0) {
                    linearLayoutCantidad.setBackground(context.getDrawable(R.drawable.circle_green_background));

                    textViewAmmount.setCompoundDrawablesWithIntrinsicBounds(null, null, null, context.getDrawable(R.drawable.ic_arrow_right_24));

                }else  if(stockOperation.getAmount()<0) {
                    linearLayoutCantidad.setBackground(context.getDrawable(R.drawable.circle_red_background));
                    textViewAmmount.setCompoundDrawablesWithIntrinsicBounds(null, context.getDrawable(R.drawable.ic_arrow_right_24), null, null);

                }
            }

        }

        /**
         * Whole values drop the decimal part and positive ones get a plus sign. For example 3.0
         * gives "+3", 2.5 gives "+2.5", -4.0 gives "-4", -1.5 gives "-1.5" and 0.0 gives "0". A
         * null amount clears the text.
         */
        private void bindAmount(StockOperation stockOperation) {

            String amountString = "";
            if (stockOperation.getAmount() != null) {

                Double valorAmount=stockOperation.getAmount();
                double mod = stockOperation.getAmount() % 1;

                if (valorAmount > 0) {

                    if (mod == 0) {
                        amountString = "+" + stockOperation.getAmount().intValue();
                    } else {
                        amountString = "+" + stockOperation.getAmount();
                    }
                } else {
                    // Zero falls through to this branch, so it is shown without a sign.
                    amountString = String.valueOf(mod == 0 ? (Object) stockOperation.getAmount().intValue() : stockOperation.getAmount());
                }

            }

            textViewAmmount.setText(amountString);
        }

        /**
         * Both branches set text and visibility so a recycled row never keeps a previous
         * operation's comment; null and empty are both treated as absent.
         */
        private void bindComments(StockOperation stockOperation) {
            if (!TextUtils.isEmpty(stockOperation.getComments())) {
                this.textViewComentarios.setText(stockOperation.getComments());
                textViewComentarios.setVisibility(View.VISIBLE);
            } else {
                this.textViewComentarios.setText("");
                textViewComentarios.setVisibility(View.GONE);
            }
        }

        private void bindFamily(StockOperation stockOperation) {
            if (!TextUtils.isEmpty(stockOperation.getProductFamily())) {
                this.textViewFamilia.setText(stockOperation.getProductFamily());
                textViewFamilia.setVisibility(View.VISIBLE);
            } else {
                this.textViewFamilia.setText("");
                textViewFamilia.setVisibility(View.GONE);
            }
        }

        // Long quantity texts shrink the amount box; very long ones move the type label below it
        private void adjustLayout()
        {
            int preQuantityLength=textViewPreCantidad.getText().length();
            int ammoutLength=textViewAmmount.getText().length();
            int postQuantityLength=textViewPostCantidad.getText().length();
            RelativeLayout.LayoutParams paramsRules = (RelativeLayout.LayoutParams) textViewTipoRazon.getLayoutParams();
            // Totals of 10 to 15 characters only shrink the box and keep the side-by-side
            // placement.
            if(preQuantityLength+ammoutLength+postQuantityLength>9)
            {
                linearLayoutCantidad.setDoResize(true);

                if(preQuantityLength+ammoutLength+postQuantityLength>15)
                {
                    paramsRules.addRule(RelativeLayout.BELOW,R.id.linearLayoutCantidad);
                    paramsRules.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    paramsRules.removeRule(RelativeLayout.ALIGN_TOP);
                    paramsRules.removeRule(RelativeLayout.ALIGN_BOTTOM);
                    // Only this branch reapplies the params explicitly; the other path edits the
                    // same params object in place.
                    textViewTipoRazon.setLayoutParams(paramsRules);
                    return;
                }

            }
            else
            {
                // Resets resizing so a reused row that was long before returns to normal size.
                linearLayoutCantidad.setDoResize(false);
            }

            positionAmountRules(paramsRules);

        }

        private void bindProductName(StockOperation stockOperation) {
            if (!TextUtils.isEmpty(stockOperation.getProductName())) {
                this.textViewName.setText(stockOperation.getProductName());
                textViewName.setVisibility(View.VISIBLE);
            } else {
                this.textViewName.setText("");
                textViewName.setVisibility(View.GONE);
            }
        }

        private void bindStockAfter(StockOperation stockOperation) {

            setQuantityText(stockOperation.getProductStockAfterOperation(), textViewPostCantidad);

        }

        private void bindStockBefore(StockOperation stockOperation) {

            setQuantityText(stockOperation.getPreviewAmmount(), textViewPreCantidad);
        }

        private void bindSku(StockOperation stockOperation) {
            if (!TextUtils.isEmpty(stockOperation.getProductInternalCode())) {
                this.textViewSku.setText(stockOperation.getProductInternalCode());
                textViewSku.setVisibility(View.VISIBLE);
            } else {
                this.textViewSku.setText("");
                textViewSku.setVisibility(View.GONE);
            }
        }

        /**
         * Null shows "-". A whole value shows as an integer, e.g. 12.0 gives "12", and anything
         * else uses Double's own text, e.g. 12.5 gives "12.5".
         */
        private void setQuantityText(Double quantity, TextView target) {
            if (quantity != null) {
                double mod = quantity % 1;
                target.setText(mod == 0 ? String.valueOf(quantity.intValue()) : String.valueOf(quantity));
            } else {
                target.setText("-");
            }
        }

        /**
         * Joins the two presenter names as "action/sub" when the sub name is non-empty, otherwise
         * shows the action name alone.
         */
        private void bindOperationType(StockOperation stockOperation) {
            String action=catalog.actionTypeName(stockOperation.getOperationType());
            String subValue=catalog.valueTypeName(stockOperation.getType());
            String typeTitle=!TextUtils.isEmpty(subValue)?action+"/"+subValue:action;
            this.textViewTipoRazon.setText(typeTitle);
        }

        /**
         * Order matters only for adjustLayout, which must follow the three quantity binders
         * because it measures their text.
         */
        public void bindOperation(StockOperation stockOperation, OnItemClickListener<StockOperation> listener) {

            bindClickListener(stockOperation, listener);
            tintAmountBackground(stockOperation);
            bindFamily(stockOperation);
            bindProductName(stockOperation);
            bindSku(stockOperation);
            bindOperationType(stockOperation);
            bindComments(stockOperation);
            bindStockBefore(stockOperation);
            bindAmount(stockOperation);
            bindStockAfter(stockOperation);
            adjustLayout();
            this.textViewFecha.setText(formatDate(stockOperation.getCreatedTime()));
        }


    }
}
