/*
 * Lists entities as rows with an initials badge, display name, NIF, an optional discount and an
 * optional email. The right arrow appears only when the adapter was built with showArrow.
 * onCreateViewHolder inflates the row and records the parent's Context, which bind later needs to
 * load the discount format string, so a row must be created before it is bound, as RecyclerView
 * does. Row clicks are wired directly on itemView rather than through bindClickListener.
 */
package com.jalnonix.core.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DiffUtil;

import androidx.core.view.ViewCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalnonix.core.api.models.entity.Entity;
import com.jalnonix.core.util.SdkVersionChecker;
import com.v2msoft.jalnonix.R;

public class EntityAdapter extends ClickableListAdapter<Entity, EntityAdapter.ViewHolder> {

    private boolean showArrow;
    /**
     * Matches rows by their getId values and skips redraws when equals holds. The callback is
     * static, so all instances share it.
     */
    private static DiffUtil.ItemCallback<Entity> diffCallback = new DiffUtil.ItemCallback<Entity>() {
        @Override
        public boolean areContentsTheSame(Entity oldItem, Entity newItem) {
            return oldItem.equals(newItem);
        }

        @Override
        public boolean areItemsTheSame(Entity oldItem, Entity newItem) {
            return oldItem.getId() == newItem.getId();
        }
    };

    /**
     * Holds the Context of the last parent seen in onCreateViewHolder, and stays null until the
     * first row is created.
     */
    Context context;

    public EntityAdapter(boolean showArrow) {
        super(diffCallback);
        this.showArrow = showArrow;
    }

    @Override
    public void onBindItem(ViewHolder holder, Entity entity, OnItemClickListener<Entity> listener) {
        holder.bind(entity, listener, showArrow);
    }

    @Override
    public EntityAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_entity_complex_row, parent, false);
        return new EntityAdapter.ViewHolder(v);
    }

    /**
     * Unlike the other holders here it is not static, so bind can read the adapter's context
     * field.
     */
    class ViewHolder extends BaseViewHolder<Entity> {
        @BindView(R.id.layout_entity_information) ViewGroup entityInformationLayout;
        @BindView(R.id.tv_entity_icon) TextView entityIconTextView;
        @BindView(R.id.tv_entity_title) TextView entityTitleTextView;
        @BindView(R.id.tv_entity_subtitle) TextView entitySubtitleTextView;
        @BindView(R.id.tv_entity_discount_percentage) TextView entityDiscountPercentageTextView;
        @BindView(R.id.tv_entity_email) TextView entityEmailTextView;
        @BindView(R.id.iv_arrow_right) ImageView arrowImageView;

        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        void bind(final Entity entity, final OnItemClickListener<Entity> listener, boolean showArrow) {
            // With a null listener, taps do nothing. On Lollipop and later the information block
            // gets a transition name built from the entity id before the listener receives it as
            // the view. For example, id 42 gives item_42, so a screen transition can match it to a
            // view with that name.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        if (SdkVersionChecker.isAtLeastLollipop()) {
                            ViewCompat.setTransitionName(entityInformationLayout, "item_" + entity.getId());
                        }
                        listener.onItemClick(entity, entityInformationLayout);
                    }
                }
            });
            if (showArrow) {
                arrowImageView.setVisibility(View.VISIBLE);
            } else {
                arrowImageView.setVisibility(View.GONE);
            }

            // The display name falls back from organization to name to NIF, moving on whenever a
            // value is null or empty. The NIF it ends on may itself be null or empty.
            String entityName = entity.getOrganization();
            if (entityName == null || entityName.isEmpty()) {
                entityName = entity.getName();
                if (entityName == null || entityName.isEmpty()) {
                    entityName = entity.getNif();
                }
            }

            // Builds the badge text. For example, "acme" gives "Ac", while "A Corp" gives only "A"
            // because the second character is a space. "x" gives "X", and a missing or empty name
            // leaves a single space.
            String iconLetter = " ";
            if (entityName != null && entityName.length() > 0) {
                if (entityName.length() > 1 && entityName.charAt(1) != ' ') {
                    iconLetter = entityName.substring(0, 1).toUpperCase() + entityName.substring(1, 2).toLowerCase();
                } else {
                    iconLetter = entityName.substring(0, 1).toUpperCase();
                }
            }
            entityIconTextView.setText(iconLetter);
            entityTitleTextView.setText(entityName);
            String entityNIF = entity.getNif();
            entitySubtitleTextView.setText(entityNIF);
            // The discount line appears only for a strictly positive percentage. It is formatted
            // in the default locale with the resource string, loaded through the context captured
            // at row creation.
            if (entity.getDiscountPercentage() > 0.0) {
                entityDiscountPercentageTextView.setText(
                        String.format(context.getString(R.string.Descuento_porcentaje), entity.getDiscountPercentage())
                );
                entityDiscountPercentageTextView.setVisibility(View.VISIBLE);
            } else {
                entityDiscountPercentageTextView.setVisibility(View.GONE);
            }

            // Every optional line is either set or hidden on each bind, so a recycled row never
            // keeps the previous entity's email or discount.
            String entityEmail = entity.getEmail();
            if (entityEmail != null && !entityEmail.isEmpty()) {
                entityEmailTextView.setVisibility(View.VISIBLE);
                entityEmailTextView.setText(entityEmail);
            } else {
                entityEmailTextView.setVisibility(View.GONE);
            }
        }
    }
}
