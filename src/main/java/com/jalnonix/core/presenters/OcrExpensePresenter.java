/*
 * Starts capture of an expense or a received invoice. newExpense or newReceivedInvoice creates a
 * typed OCRItem and opens the camera from a Fragment view. onActivityResult then passes the
 * captured image to a preview activity. saveState and restoreState carry the item across
 * recreation.
 */
package com.jalnonix.core.presenters;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.jalnonix.core.JalnonixApplication;
import com.jalnonix.core.api.models.ocr.OCRItem;
import com.jalnonix.core.api.models.ocr.TypeOCR;
import com.jalnonix.core.data.LabeledRange;
import com.jalnonix.core.data.base.BaseView;
import com.jalnonix.core.ui.activities.CameraAeatActivity;
import com.jalnonix.core.ui.activities.CameraOcrActivity;
import com.jalnonix.core.util.IntentFactory;
import com.v2msoft.jalnonix.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class OcrExpensePresenter extends BasePresenter<BaseView> {

	/**
	 * requestAeat tags the preview launch and requestOcr the camera launch; onActivityResult only
	 * reacts to requestOcr.
	 */
	private final int requestAeat = 1992;
	private final int requestOcr = 1993;
	private final String keyOcrBundle = "KEY_OCR_BUNDLE";

	private OCRItem ocrItem;

	/**
	 * Turns a server timestamp into the display date plus HH:mm. For example, a time part of
	 * 09:05:30 yields the app's date text, a dash, then 09:05. Unparseable text gives five dashes.
	 */
	private String formatQueueTime(String queueTime) {
		String label;
		try {
			Date date = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(queueTime);
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(date);
			String stringDate = JalnonixApplication.getInstance().formatDisplayDate(date);
			String stringTime = String.format("%02d:%02d", calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
			label = stringDate + "-" + stringTime;
		} catch (ParseException e) {
			label = "-----";
		}
		return label;
	}

	private void openOcrCamera() {
		// With a view that is not a Fragment, nothing is launched and no result will arrive.
		if (view instanceof Fragment) {
			Intent cameraIntent = new Intent(getContext(), CameraOcrActivity.class);
			((Fragment) view).startActivityForResult(cameraIntent, requestOcr);
		}
	}

	public String getPaymentMethodError(int item) {
		// -1 means no payment method was chosen; an empty string means no error.
		if (item == -1) {
			return getContext().getString(R.string.error_metodo_pago_ocr_empty);
		}else return "";
	}

	public String getExpenseTypeError(String item) {
		// Null, empty and whitespace-only values all count as missing.
		if (TextUtils.isEmpty(item) || TextUtils.isEmpty(item.trim())) {
			return getContext().getString( R.string.error_tipo_gasto_ocr_empty);
		}
		else return "";
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK && requestCode == requestOcr) {
			// When no image comes back, the item keeps its previous path, yet the preview is still
			// opened.
			LabeledRange labeledRange = CameraAeatActivity.getDocumentImage(data);
			if (labeledRange != null) {
				ocrItem.setPathFile(labeledRange.getLabel());
			}
			Intent intentPreview = IntentFactory.createOcrImagePreviewIntent(getContext(), labeledRange, ocrItem);
			Bundle data2 = intentPreview.getExtras();

			intentPreview.putExtras(data2);


			if (view != null && view instanceof Fragment) {
				Fragment fragment = (Fragment) view;
				fragment.startActivityForResult(intentPreview, requestAeat);
			}
		}
	}

	public void saveState(Bundle outState) {
		if (ocrItem != null)
			outState.putParcelable(keyOcrBundle, ocrItem);
	}

	public void restoreState(Bundle savedInstanceState) {
		// Fills only an empty slot, so an item already held in memory wins over the saved copy;
		// the display time is then rebuilt from queueTime.
		if (ocrItem == null && savedInstanceState != null && savedInstanceState.containsKey(keyOcrBundle)) {
			ocrItem = savedInstanceState.getParcelable(keyOcrBundle);

			if (ocrItem != null && ocrItem.getQueueTime() != null) {
				ocrItem.setFechaHoraFormatted(formatQueueTime(ocrItem.getQueueTime()));
			}
		}
	}

	public void newExpense() {
		// Replaces any item in progress; newReceivedInvoice repeats these steps with the other
		// type.
		ocrItem = new OCRItem();
		ocrItem.setType(String.valueOf(TypeOCR.Expense));
		ocrItem.setTypeOCR(TypeOCR.Expense);

		openOcrCamera();
	}

	public void newReceivedInvoice() {
		ocrItem = new OCRItem();
		ocrItem.setType(String.valueOf(TypeOCR.ReceivedInvoice));
		ocrItem.setTypeOCR(TypeOCR.ReceivedInvoice);

		openOcrCamera();
	}

}
