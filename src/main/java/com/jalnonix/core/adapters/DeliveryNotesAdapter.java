/*
 * Shows a list of delivery notes as rows with number, formatted total, status, date and client,
 * plus an optional multiple-selection mode. onCreateViewHolder inflates a row and the nested
 * holder binds its views once. onBindItem, overridden from the list base class, then hands each
 * note to the holder's bind. Selection colour, checkbox and arrow behaviour are read from the note
 * itself on every bind, so toggling selection means changing the note and rebinding its row.
 */
package com.jalnonix.core.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DiffUtil;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalnonix.core.JalnonixApplication;
import com.jalnonix.core.api.models.deliverynote.DeliveryNote;
import com.jalnonix.core.ui.views.DeliveryNoteStatusView;
import com.v2msoft.jalnonix.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DeliveryNotesAdapter extends ClickableListAdapter<DeliveryNote, DeliveryNotesAdapter.ViewHolder> {

    private String label;
    /**
     * Rows count as the same item when their getId values match, and need no redraw when equals
     * reports the notes equal. The callback is static, so every adapter instance shares it.
     */
    private static DiffUtil.ItemCallback<DeliveryNote> diffCallback = new DiffUtil.ItemCallback<DeliveryNote>() {
        @Override
        public boolean areContentsTheSame(DeliveryNote oldItem, DeliveryNote newItem) {
            return oldItem.equals(newItem);
        }

        @Override
        public boolean areItemsTheSame(DeliveryNote oldItem, DeliveryNote newItem) {
            return oldItem.getId() == newItem.getId();
        }
    };

    public DeliveryNotesAdapter(String label) {
        super(diffCallback);
        this.label = label;
    }

    @Override
    public void onBindItem(DeliveryNotesAdapter.ViewHolder holder, DeliveryNote item, OnItemClickListener<DeliveryNote> listener) {
        holder.bind(item, listener);
    }

    /**
     * Inflates with attachToRoot false so the RecyclerView, not the inflater, adds the row, while
     * the parent's layout params still apply.
     */
    @Override
    public DeliveryNotesAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.delivery_note_row, parent, false);
        return new DeliveryNotesAdapter.ViewHolder(v);
    }

    static class ViewHolder extends ClickableListAdapter.BaseViewHolder<DeliveryNote> {
        @BindView(R.id.delivery_note_title) TextView deliveryNoteTitle;
        @BindView(R.id.delivery_note_status) DeliveryNoteStatusView deliveryNoteStatus;
        @BindView(R.id.delivery_note_amount) TextView deliveryNoteAmount;
        @BindView(R.id.delivery_note_date) TextView deliveryNoteDateTextView;
        @BindView(R.id.delivery_note_client) TextView deliveryNoteClient;

        @BindView(R.id.delivery_note_checkbox) CheckBox deliveryNoteCheckBox;
        @BindView(R.id.multiple_selection_preview_divider) View multipleSelectionPreviewDivider;
        @BindView(R.id.iv_arrow_right) ImageView deliveryNoteArrowImage;

        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bind(final DeliveryNote deliveryNote, final OnItemClickListener<DeliveryNote> listener) {
            // Row-wide click handling comes from the base holder; this method only adds the
            // arrow's own listener below.
            super.bindClickListener(deliveryNote, listener);
            JalnonixApplication app = JalnonixApplication.getInstance();
            String amount =  app.formatCurrency(deliveryNote.getTotalAmount());
            deliveryNoteTitle.setText(deliveryNote.getNumber());
            deliveryNoteAmount.setText(amount);

            deliveryNoteStatus.setDeliveryNote(deliveryNote);

            // A new formatter is built on each bind and uses the default locale and time zone. It
            // expects year-month-day, a literal T, then hours:minutes:seconds, and parse ignores
            // any characters after the seconds.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            Date deliveryNoteDate;
            try {
                deliveryNoteDate = format.parse(deliveryNote.getDeliveryNoteDate());
            } catch (ParseException e) {
                e.printStackTrace();
                // Text that cannot be parsed falls back to the current time, so the row shows
                // today's date instead of failing the bind.
                deliveryNoteDate = Calendar.getInstance().getTime();
            }
            deliveryNoteDateTextView.setText(app.formatDisplayDate(deliveryNoteDate));

            String clientName = deliveryNote.getEntityString();
            deliveryNoteClient.setText(clientName);

            // Tapping the arrow reports the same note, with the arrow as the clicked view.
            // setOnClickListener makes the arrow clickable, which is why the setClickable calls
            // below must come after it.
            deliveryNoteArrowImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onItemClick(deliveryNote, view);
                }
            });

            // Both branches set a colour, because a recycled row would otherwise keep the previous
            // note's background.
            if (deliveryNote.isSelected()) {
                itemView.setBackgroundColor(ContextCompat.getColor(itemView.getContext(), R.color.albaranes_seleccion_multiple));
            } else {
                itemView.setBackgroundColor(ContextCompat.getColor(itemView.getContext(), R.color.white));
            }
            // In multiple-selection mode the checkbox mirrors isSelected and the arrow takes taps.
            // Otherwise the arrow is not clickable, so it does not consume taps and they reach the
            // row.
            if (deliveryNote.isMultipleSelection()) {
                deliveryNoteCheckBox.setVisibility(View.VISIBLE);
                deliveryNoteCheckBox.setChecked(deliveryNote.isSelected());
                multipleSelectionPreviewDivider.setVisibility(View.VISIBLE);
                deliveryNoteArrowImage.setClickable(true);
            } else {
                deliveryNoteCheckBox.setVisibility(View.GONE);
                // Unchecking the hidden box keeps a recycled row from carrying a stale tick into a
                // later selection mode.
                deliveryNoteCheckBox.setChecked(false);
                multipleSelectionPreviewDivider.setVisibility(View.GONE);
                deliveryNoteArrowImage.setClickable(false);

            }
        }
    }
}
