/*
 * Shows a paged list of delivery notes and lets the user open one, create a new one, or switch
 * into a multiple-selection mode that turns the chosen notes into an invoice. The selectionMode
 * flag drives most of the behaviour: the options menu toggles it, and the extended button's icon
 * and action, row taps and pull-to-refresh all follow it. In selection mode the selected notes are
 * cloned and sent to the invoice editor under request code 3995. When that screen returns
 * RESULT_OK, onActivityResult marks each selected note as Facturado on the server and leaves
 * selection mode. Opening a note always fetches the full record first and launches the viewer from
 * the fetch callback.
 */
package com.jalnonix.core.ui.fragments.deliverynotes;

import android.app.Activity;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.util.Pair;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.FragmentActivity;

import com.jalnonix.core.JalnonixApplication;
import com.jalnonix.core.adapters.ClickableListAdapter;
import com.jalnonix.core.adapters.DeliveryNotesAdapter;
import com.jalnonix.core.api.models.ApiError;
import com.jalnonix.core.api.models.deliverynote.DeliveryNote;
import com.jalnonix.core.api.models.user.MeUser;
import com.jalnonix.core.presenters.DeliveryNoteListPresenter;
import com.jalnonix.core.presenters.PagedListPresenter;
import com.jalnonix.core.service.ApiCallbacks;
import com.jalnonix.core.service.DeliveryNoteService;
import com.jalnonix.core.util.HintPreferences;
import com.jalnonix.core.util.SdkVersionChecker;
import com.jalnonix.core.dialogs.TooltipHelper;
import com.jalnonix.core.ui.activities.CreateEditDeliveryNoteActivity;
import com.jalnonix.core.ui.activities.EditInvoiceActivity;
import com.jalnonix.core.ui.activities.ViewDeliveryNoteActivity;
import com.jalnonix.core.ui.fragments.BaseListFragment;
import com.jalnonix.core.ui.views.DeliveryNoteStatusView;
import com.v2msoft.jalnonix.R;

import java.util.ArrayList;
import java.util.List;
import timber.log.Timber;

/**
 * List screen for DeliveryNote items; presenter, adapter, extendedFAB, swipeRefreshLayout and
 * clickedViewRef used below are inherited from the base list fragment.
 */
public class DeliveryNotesFragment extends BaseListFragment<DeliveryNote> {

    //region - members -
    private boolean selectionMode = false;
    //endregion - members -

    //region - private -
    private void updateItemSelection() {
        // The branches read selectionMode before it is flipped, so this is still the old mode:
        // when leaving selection mode the rows lose their multiple-selection flag, and when
        // entering it they all get it. In both cases every item starts unselected.
        if(selectionMode) {
            for(DeliveryNote item : presenter.getItems()) {
                item.setSelected(false);
                item.setMultipleSelection(false);
            }
        } else {
            for(DeliveryNote item : presenter.getItems()) {
                item.setSelected(false);
                item.setMultipleSelection(true);
            }
        }
        // A full refresh is needed because the flags of every row changed.
        adapter.notifyDataSetChanged();
    }

    /**
     * Pairs a shared view with the transition name it carries, in the form
     * makeSceneTransitionAnimation takes.
     */
    private Pair<View, String> createTransitionPair(View sharedView, String transitionName) {
        return new Pair<>(sharedView, transitionName);
    }

    private void toggleMultipleSelection() {
        // Order matters: the item flags are reset before the flip because updateItemSelection
        // decides by the current value of selectionMode.
        updateItemSelection();
        selectionMode = !selectionMode;
        // Pull-to-refresh is turned off while notes are being picked, which matches onResume,
        // where the query is not resubmitted in this mode.
        swipeRefreshLayout.setEnabled(!selectionMode);
        // Re-applies the button's icon and label for the new mode.
        onExtendedFabShown();
    }
    //endregion - private -

    //region - protected -
    @Override
    protected int getTitleResId() {
        return R.string.Albaranes_title;
    }

    @Override
    protected ClickableListAdapter<DeliveryNote, ?> createAdapter() {
        // The VAT label comes from the signed-in user; when no user is loaded, the adapter
        // receives null.
        MeUser me = JalnonixApplication.getInstance().getMeUser();
        String vatName = me != null ? me.getVatName() : null;
        return new DeliveryNotesAdapter(vatName);
    }

    @Override
    protected PagedListPresenter<DeliveryNote> createPresenter() {
        return new DeliveryNoteListPresenter();
    }

    @Override
    protected String getRequestKey() {
        return "";
    }

    @Override
    protected boolean isExtendedFabVisible() {
        return true;
    }

    @Override
    protected boolean isFabShown() {
        return false;
    }

    @Override
    protected int getNoItemsImageResId() {
        return R.drawable.ic_no_deliverynote;
    }

    @Override
    protected int getNoItemsTextResId() {
        return R.string.Albaranes_no_items;
    }
    //endregion - protected -

    //region - public -
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The inflated menu holds the multiple-selection action handled in onOptionsItemSelected.
        inflater.inflate(R.menu.multiple_selection_delivery_note, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int itemId = item.getItemId();
        // Only this item toggles selection mode, and every item, this one included, still reaches
        // the base handler.
        if(itemId == R.id.multiple_selection_action) {
            toggleMultipleSelection();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();

        final FragmentActivity activity = getActivity();
        if(activity != null) {
            // The creation hint is anchored on the extended button, and the flag is stored right
            // after showing it, so the hint appears only until that flag is set.
            if (!HintPreferences.isDeliveryNotesHintShown(activity)) {
                TooltipHelper.showHint(activity, extendedFAB,
                        R.string.Hint_Sabias_que_title, R.string.Hint_Delivery_Notes_create);
                HintPreferences.setDeliveryNotesHintShown(activity);
            }
        }

        // Outside selection mode each resume resubmits an empty query. In selection mode the list
        // is left as it is, so the picked notes keep their state.
        if(!selectionMode) {
            presenter.submitQuery("");
        }
    }

    @Override
    public void onExtendedFabShown() {
        super.onExtendedFabShown();
        // The label is always set but is visible only in selection mode, where the button issues
        // an invoice; otherwise the button shows just the add icon.
        extendedFAB.setFabText(getText(R.string.Accion_facturar).toString());
        if(selectionMode) {
            extendedFAB.setFabIcon(R.drawable.ic_shortcut_issue_invoice);
            extendedFAB.setFabTextVisibility(View.VISIBLE);
        } else {
            extendedFAB.setFabTextVisibility(View.GONE);
            extendedFAB.setFabIcon(R.drawable.ic_add);
        }
    }

    @Override
    public void onExtendedFabClicked() {
        super.onExtendedFabClicked();
        if(selectionMode) {
            // The invoice screen receives clones of the selected notes, not the row objects shown
            // here.
            List<DeliveryNote> selectedItems = new ArrayList<>();
            for(DeliveryNote deliveryNote: presenter.getItems()) {
                if(deliveryNote.isSelected()) {
                    selectedItems.add(deliveryNote.clone());
                }
            }

            // With nothing selected the tap does nothing and selection mode stays on.
            if(selectedItems.size() > 0) {
                Intent createEditInvoiceActivity = EditInvoiceActivity
                        .createIntentFromDeliveryNotes(getContext(), selectedItems);
                // Request code 3995 is matched in onActivityResult, which marks these notes as
                // invoiced when the screen succeeds.
                startActivityForResult(createEditInvoiceActivity, 3995);
            }
        } else {
            startActivity(CreateEditDeliveryNoteActivity.createNewIntent(
                    getContext(),
                    true
            ));
        }
    }

    @Override
    public void onFabClicked() {
        super.onFabClicked();
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK return from the invoice screen started above gets here; any other
        // result leaves the notes selected and selection mode on.
        if(resultCode == Activity.RESULT_OK && requestCode == 3995) {
            for(DeliveryNote item : presenter.getItems()) {
                if(item.isSelected()) {
                    // The status changes locally before the request. On failure the callback
                    // restores the previous status, logs and alerts.
                    final DeliveryNote.DeliveryNoteStatus previousStatus = item.getStatus();
                    item.setStatus(DeliveryNote.DeliveryNoteStatus.Facturado);
                    DeliveryNoteService.changeDeliveryNoteStatus(
                            item,
                            DeliveryNote.DeliveryNoteStatus.Facturado,
                            new ApiCallbacks.Callback<DeliveryNote>() {
                        @Override
                        public void onSuccess(DeliveryNote result) { }
                        @Override
                        public void onFailure(Throwable error, ApiError apiError) {
                            item.setStatus(previousStatus);
                            adapter.notifyDataSetChanged();
                            Timber.e(error);
                            final String title = getString(R.string.Atencion);
                            final String message = getString(R.string.error_Se_ha_producido_un_error_inesperado);
                            showError(title, message);
                        }
                    }
                    );
                    // The row is deselected at once, without waiting for the status request to
                    // finish.
                    item.setSelected(false);
                }

                // Every row, selected or not, leaves the multiple-selection display.
                item.setMultipleSelection(false);
            }
            // Selection mode ends here without toggleMultipleSelection, because the loop above has
            // already reset each item's flags; the lines below restore the list, the button and
            // pull-to-refresh.
            selectionMode = false;
            adapter.notifyDataSetChanged();
            onExtendedFabShown();
            swipeRefreshLayout.setEnabled(true);
        }
    }

    @Override
    public void onItemSelected(final DeliveryNote item) {
        if (selectionMode) {
            // In selection mode, a tap on an AppCompatImageView inside the row opens the note
            // instead of toggling it, and any other tap toggles its selection.
            if(!(clickedViewRef.get() instanceof AppCompatImageView)) {
                item.setSelected(!item.isSelected());
                // Only the changed row is redrawn: its position is found by scanning the items
                // with equals. For example, a match on the third item gives index 2 and
                // notifyItemChanged(2).
                int index = 0;
                for (DeliveryNote other : presenter.getItems()) {
                    if (item.equals(other)) {
                        adapter.notifyItemChanged(index);
                        break;
                    }

                    index++;
                }
            } else {
                // This path opens the viewer without shared-element transitions and keeps
                // selection mode as it is.
                showProgressDialog();
                // fetch the full delivery note
                DeliveryNoteService.fetchDeliveryNote(item.getId(), new ApiCallbacks.Callback<DeliveryNote>() {
                    @Override
                    public void onSuccess(final DeliveryNote result) {
                        dismissProgressDialog();
                        // The dialog is dismissed first, then nothing is started if the fragment
                        // was detached while the fetch ran.
                        if (!isAdded()) {
                            return;
                        }
                        Intent intent = ViewDeliveryNoteActivity
                                .buildIntent(getContext(), result);
                        startActivity(intent);
                    }

                    @Override
                    public void onFailure(final Throwable error, final ApiError apiError) {
                        dismissProgressDialog();
                        String title = getString(R.string.Atencion);
                        showError(title, error.getMessage());
                    }
                });
            }
        } else {
            // Outside selection mode the base class handles the click first, and then the full
            // note is fetched before the viewer opens.
            super.onItemSelected(item);
            showProgressDialog();
            // fetch the full delivery note
            DeliveryNoteService.fetchDeliveryNote(item.getId(), new ApiCallbacks.Callback<DeliveryNote>() {
                @Override
                public void onSuccess(final DeliveryNote result) {
                    dismissProgressDialog();
                    // The same detach check as above stops startActivity from running on a
                    // fragment that is no longer added.
                    if (!isAdded()) {
                        return;
                    }
                    View clickedView = null;
                    if (clickedViewRef != null) {
                        clickedView = clickedViewRef.get();
                    }
                    Intent intent = ViewDeliveryNoteActivity
                            .buildIntent(getContext(), result);

                    final FragmentActivity activity = getActivity();
                    // Shared-element transitions are used only on Lollipop or newer, with a
                    // clicked row and all four child views found. Any other case falls through to
                    // the plain start at the end.
                    if(SdkVersionChecker.isAtLeastLollipop()) {
                        if (clickedView != null && activity != null) {
                            TextView title = (TextView) clickedView.findViewById(R.id.delivery_note_title);
                            TextView client = (TextView) clickedView.findViewById(R.id.delivery_note_client);
                            TextView date = (TextView) clickedView.findViewById(R.id.delivery_note_date);
                            DeliveryNoteStatusView status = (DeliveryNoteStatusView) clickedView.findViewById(R.id.delivery_note_status);

                            if(title != null && client != null
                                    && date != null && status != null) {
                                // Each view gets the same name as its pair below, because the
                                // scene transition matches the shared views by these names.
                                ViewCompat.setTransitionName(clickedView, "TRANSITION_PARAM_CONTAINER");
                                ViewCompat.setTransitionName(title, "TRANSITION_PARAM_TITLE");
                                ViewCompat.setTransitionName(client, "TRANSITION_PARAM_CLIENT");
                                ViewCompat.setTransitionName(date, "TRANSITION_PARAM_DATE");
                                ViewCompat.setTransitionName(status, "TRANSITION_PARAM_STATUS");

                                ActivityOptionsCompat options = ActivityOptionsCompat
                                        .makeSceneTransitionAnimation(
                                                activity,
                                                createTransitionPair(clickedView, "TRANSITION_PARAM_CONTAINER"),
                                                createTransitionPair(title, "TRANSITION_PARAM_TITLE"),
                                                createTransitionPair(client, "TRANSITION_PARAM_CLIENT"),
                                                createTransitionPair(date, "TRANSITION_PARAM_DATE"),
                                                createTransitionPair(status, "TRANSITION_PARAM_STATUS")
                                        );
                                startActivity(intent, options.toBundle());
                                // Returning here skips the plain startActivity at the end of the
                                // callback.
                                return;
                            }
                        }
                    }
                    startActivity(intent);
                }

                @Override
                public void onFailure(final Throwable error, final ApiError apiError) {
                    dismissProgressDialog();
                    String title = getString(R.string.Atencion);
                    showError(title, error.getMessage());
                }
            });
        }
    }
    //endregion - public -
}
