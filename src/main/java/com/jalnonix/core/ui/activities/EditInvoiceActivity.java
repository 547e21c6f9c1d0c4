/*
 * Hosts an invoice editing fragment in a content frame and reports the saved invoice back through
 * the activity result. The static builders put one source in the extras: a list of delivery notes,
 * an estimate, or an invoice with a copy or rectify flag. setupFragment chooses the fragment mode
 * in this order: estimate, delivery notes, invoice copy, rectify, plain edit. Every mode's
 * listener builds an intent holding the saved invoice under "extra:invoice" and sets RESULT_OK,
 * and getInvoiceFromIntent reads that value back from any intent.
 */
package com.jalnonix.core.ui.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalnonix.core.api.models.deliverynote.DeliveryNote;
import com.jalnonix.core.api.models.estimate.Estimate;
import com.jalnonix.core.api.models.invoices.Invoice;
import com.jalnonix.core.ui.fragments.contabilidad.EditInvoiceFragment;
import com.v2msoft.jalnonix.R;

import java.io.Serializable;
import java.util.List;

public class EditInvoiceActivity extends BaseActivity {
	@BindView(R.id.toolbar)
	Toolbar toolbar;

	@BindView(R.id.activity_content)
	FrameLayout content;

	/**
	 * The list is cast to Serializable, so an implementation that is not Serializable throws
	 * ClassCastException here.
	 */
	public static Intent createIntentFromDeliveryNotes(Context context, List<DeliveryNote> deliveryNotes) {
		Intent intent = new Intent(context, EditInvoiceActivity.class);
		intent.putExtra("extra:deliverynote", (Serializable)deliveryNotes);
		return intent;
	}

	public static Intent createIntentFromEstimate(Context context, Estimate estimate) {
		Intent intent = new Intent(context, EditInvoiceActivity.class);
		intent.putExtra("extra:estimate", estimate);
		return intent;
	}

	/**
	 * With createByCopy false and no rectify flag, the invoice is opened in plain edit mode.
	 */
	public static Intent createIntentFromInvoice(Context context, Invoice invoice, boolean createByCopy) {
		Intent intent = new Intent(context, EditInvoiceActivity.class);
		intent.putExtra("extra:invoice", invoice);
		intent.putExtra("extra:createbycopy", createByCopy);
		return intent;
	}

	/**
	 * Returns null for a null intent, no extras, empty extras, a missing key or a value that is
	 * not an Invoice, so callers can check one result instead of catching cast errors.
	 */
	public static Invoice getInvoiceFromIntent(Intent intent) {
		if(intent == null) {
			return null;
		}

		Bundle extras = intent.getExtras();
		if(extras == null || extras.isEmpty() || extras.containsKey("extra:invoice") == false) {
			return null;
		}

		Serializable invoice = extras.getSerializable("extra:invoice");
		if (invoice instanceof Invoice == false) {
			return null;
		}

		return (Invoice)invoice;
	}

	/**
	 * No copy flag is added, so it reads as false and the rectify branch in setupFragment is the
	 * one taken.
	 */
	public static Intent createRectifyIntent(Context context, Invoice invoice) {
		Intent intent = new Intent(context, EditInvoiceActivity.class);
		intent.putExtra("extra:invoice", invoice);
		intent.putExtra("extra:rectifyInvoice", true);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_edit_invoice);
		ButterKnife.bind(this);

		setupToolbar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// On a first launch the intent extras drive setup; after recreation the saved bundle is
		// used, and it carries the marker written in onSaveInstanceState.
		setupFragment(savedInstanceState == null ? getIntent().getExtras() : savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// This marker is what setupFragment checks to skip building a new fragment after
		// recreation.
		outState.putBoolean("extra:isSavedInstance", true);
	}

	private void setupFragment(@Nullable Bundle extras) {
		if(extras == null) {
			// Reached when the activity is started with an intent that has no extras at all.
			throw new IllegalStateException("Extras cannot be null! Please start the EditInvoiceActivity using one of the buildIntent methods");
		}

		// Returns before the checks below, so a restored activity never re-reads the estimate,
		// notes or invoice. The restored fragment gets a listener that sets this activity's result.
		if(extras.containsKey("extra:isSavedInstance") && extras.getBoolean("extra:isSavedInstance", false)) {
			// Found by container id; if the restored fragment is missing or of another type, no
			// listener is set and a later save sets no result.
			Fragment restored = getSupportFragmentManager().findFragmentById(content.getId());
			if (restored instanceof EditInvoiceFragment) {
				((EditInvoiceFragment) restored).listener = new EditInvoiceFragment.InvoiceSavedListener() {
					@Override
					public void onInvoiceSaved(Invoice invoice) {
						Intent intent = new Intent(EditInvoiceActivity.this, EditInvoiceActivity.class);
						intent.putExtra("extra:invoice", invoice);
						setResult(Activity.RESULT_OK, intent);
					}
				};
			}
			return;
		}

		// Only key presence counts here, so a key stored with a null value still selects its
		// branch.
		final boolean hasEstimate = extras.containsKey("extra:estimate");
		final boolean hasDeliveryNotes = extras.containsKey("extra:deliverynote");
		final boolean hasInvoice = extras.containsKey("extra:invoice");

		if(hasEstimate == false && hasDeliveryNotes == false && hasInvoice == false) {
			throw new IllegalStateException("EditInvoiceActivity needs an estimate or a delivery note or an invoice to be edited! Please start the EditInvoiceActivity using one of the buildIntent methods");
		}

		final EditInvoiceFragment fragment;

		// The estimate wins when several keys are present, for example an intent with both an
		// estimate and an invoice opens from the estimate.
		if(hasEstimate) {
			fragment = EditInvoiceFragment.newFromEstimateInstance((Estimate) extras.getSerializable("extra:estimate"), new EditInvoiceFragment.InvoiceSavedListener() {
				@Override
				public void onInvoiceSaved(Invoice invoice) {
					Intent intent = new Intent(EditInvoiceActivity.this, EditInvoiceActivity.class);
					intent.putExtra("extra:invoice", invoice);
					setResult(Activity.RESULT_OK, intent);
				}
			});
		} else if(hasDeliveryNotes) {
			// The unchecked cast assumes the extra holds DeliveryNote items, as
			// createIntentFromDeliveryNotes stores it; the list is then turned into an array for
			// the fragment.
			@SuppressWarnings("unchecked") List<DeliveryNote> notes = (List<DeliveryNote>) extras.getSerializable("extra:deliverynote");
			fragment = EditInvoiceFragment.newFromDeliveryNotesInstance(notes.toArray(new DeliveryNote[0]), new EditInvoiceFragment.InvoiceSavedListener() {
				@Override
				public void onInvoiceSaved(Invoice invoice) {
					Intent intent = new Intent(EditInvoiceActivity.this, EditInvoiceActivity.class);
					intent.putExtra("extra:invoice", invoice);
					setResult(Activity.RESULT_OK, intent);
				}
			});
		} else {
			Invoice invoice = (Invoice) extras.getSerializable("extra:invoice");


			// The copy flag is checked before the rectify flag, so an intent with both set to true
			// opens a copy.
			if (extras.getBoolean("extra:createbycopy", false)) {
				fragment = EditInvoiceFragment.newCopyInstance(invoice, new EditInvoiceFragment.InvoiceSavedListener() {
					@Override
					public void onInvoiceSaved(Invoice invoice) {
						Intent intent = new Intent(EditInvoiceActivity.this, EditInvoiceActivity.class);
						intent.putExtra("extra:invoice", invoice);
						setResult(Activity.RESULT_OK, intent);
					}
				});
			} else if (extras.getBoolean("extra:rectifyInvoice", false)) {
				fragment = EditInvoiceFragment.newRectifyInstance(invoice, new EditInvoiceFragment.InvoiceSavedListener() {
					@Override
					public void onInvoiceSaved(Invoice invoice) {
						Intent intent = new Intent(EditInvoiceActivity.this, EditInvoiceActivity.class);
						intent.putExtra("extra:invoice", invoice);
						setResult(Activity.RESULT_OK, intent);
					}
				});
			} else {
				// Used when neither flag is true, as with createIntentFromInvoice(..., false).
				fragment = EditInvoiceFragment.newEditInstance(invoice, new EditInvoiceFragment.InvoiceSavedListener() {
					@Override
					public void onInvoiceSaved(Invoice invoice) {
						Intent intent = new Intent(EditInvoiceActivity.this, EditInvoiceActivity.class);
						intent.putExtra("extra:invoice", invoice);
						setResult(Activity.RESULT_OK, intent);
					}
				});
			}
		}

		// Replace clears whatever the content frame held, so only the fragment just built is
		// shown.
		getSupportFragmentManager()
				.beginTransaction()
				.replace(content.getId(), fragment)
				.commit()
		;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Home finishes the activity; unless a save already set RESULT_OK, the result stays at
		// Android's default of RESULT_CANCELED.
		if(item.getItemId() == android.R.id.home) {
			finish();
		}

		return super.onOptionsItemSelected(item);
	}
}
