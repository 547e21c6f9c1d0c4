/*
 * Specializes the AEAT image preview for an OCR item, which is either an expense or a received
 * invoice. validateExtras takes the item from the "extra:ocr" extra. Continue opens the
 * mandatory-fields screen for a result, and an OK result copies the edited fields back into the
 * item before validation starts. uploadAttachment wraps the item and its image files into one
 * attachment and hands it to the upload service. Attaching asks for confirmation at one photo and
 * is refused at five.
 */
package com.jalnonix.core.ui.activities;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;

import androidx.appcompat.app.ActionBar;

import butterknife.OnClick;

import com.jalnonix.core.api.models.aeat.AeatAttachment;
import com.jalnonix.core.api.models.aeat.AeatFile;
import com.jalnonix.core.api.models.ocr.OCRItem;
import com.jalnonix.core.api.models.ocr.TypeOCR;
import com.jalnonix.core.dialogs.DialogUtils;
import com.jalnonix.core.services.NewUploadFileService;
import com.jalnonix.core.util.IntentFactory;
import com.v2msoft.jalnonix.R;

import java.io.File;
import java.util.List;

public class ImagePreviewOcrActivity extends ImagePreviewAeatActivity {
    /**
     * Identifies the mandatory-fields screen's result when it comes back to onActivityResult.
     */
    private final int requestCode = 2996;
    /**
     * Set only by validateExtras, so it stays null when the extras carry no item; the title is
     * then left unchanged and uploadAttachment throws.
     */
    private OCRItem ocrItem;


    @Override
    protected void setToolbarTitle(ActionBar actionBar) {
        if (actionBar != null && ocrItem != null) {
            // An Expense item picks the expense label, and any other type picks the
            // received-invoice label.
            final String typeOcr = getString(ocrItem.getTypeOCR().equals(TypeOCR.Expense) ?
                    R.string.gasto_ocr_preview_photo :
                    R.string.factura_recibida_ocr_preview_photo);

            actionBar.setTitle(getString(R.string.title_preview_photo_ocr) + " " + typeOcr);
        }
    }


    @Override
    protected void markTutorialShown() {
        final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        sp.edit()
                .putBoolean("hints:ocr_tutorial_shown", true)
                .apply();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // A result for this code other than RESULT_OK is ignored, so the item stays unchanged and
        // validation does not start.
        if (requestCode == this.requestCode) {
            if (resultCode == Activity.RESULT_OK) {
                loadOcrExtras(intent);
                startValidation();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }


    @OnClick()
    @Override
    void onAttachAnotherPictureClicked() {
        // Exactly one thumbnail needs the user's confirmation before the base attach flow runs,
        // and Cancel has no listener, so it only closes the dialog. Exactly five shows a message
        // and attaches nothing. Other counts, for example 3, go straight to the base flow.
        if (getThumbnails().size() == 1) {
            DialogUtils.showAlertDialog(ImagePreviewOcrActivity.this,
                    getString(R.string.Atencion),
                    getString(R.string.message_attach_more_photo_ocr),
                    getString(R.string.Aceptar),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // The qualified super is required because a plain super inside the
                            // anonymous listener would refer to the listener's own superclass.
                            ImagePreviewOcrActivity.super.onAttachAnotherPictureClicked();
                        }
                    },
                    getString(R.string.Cancelar),
                    null
            );
        } else if (getThumbnails().size() == 5) {
            DialogUtils.showMessageRes(R.string.Atencion, R.string.message_more_5_photo, this);
        } else {
            super.onAttachAnotherPictureClicked();
        }
    }

    @OnClick()
    @Override
    void onContinueClicked() {
        // The current item is passed to the screen, and its result returns under requestCode.
        startActivityForResult(IntentFactory.createOcrMandatoryFieldsIntent(this, ocrItem), requestCode);
        overridePendingTransition(R.anim.left_in, R.anim.left_out);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Reports the menu as shown without inflating any items and without calling the base
        // implementation.
        return true;
    }

    @Override
    protected void uploadAttachment(List<AeatFile> aeatFiles) {
        final AeatAttachment aeatAttachment;
        // Without an OCR item there is nothing to attach the files to, so the upload is refused
        // with an exception.
        if (ocrItem != null) {
            aeatAttachment = new AeatAttachment(ocrItem, aeatFiles);
        } else {
            throw new IllegalStateException("CAN'T KNOW WHAT TYPE OF ITEM TO VALIDATE");
        }

        final Intent intent = new Intent(this, NewUploadFileService.class);
        intent.putExtra("aeat_attachment", aeatAttachment);
        intent.putExtra("mode", 4);
        startService(intent);
    }

    @Override
    protected boolean isMissingDocumentExtras(Bundle extras) {
        // extras must be non-null here, since containsKey is called on it directly.
        return !extras.containsKey("extra:ocr");
    }

    @Override
    protected AeatFile createAeatFile(final File file, final int which) {
        // The index becomes the file id, so which 2 gives "file-2", and every file is typed as
        // JPEG.
        return new AeatFile("file-" + which, file.getName(), "image/jpeg", file, -1);
    }

    /**
     * Copies the choices returned in the result intent into the current OCR item.
     *
     * @param intent the result intent
     */
    private void loadOcrExtras(final Intent intent) {
        if (intent != null && intent.hasExtra("EXTRA_OCR_SAVE")) {
            final OCRItem otherOCR = (OCRItem) intent.getSerializableExtra("EXTRA_OCR_SAVE");
            // Only comments, payment method, expense type and period are copied, and the rest of
            // the item, including its type, is kept. ocrItem must already be set here.
            ocrItem.setComments(otherOCR.getComments());
            ocrItem.setMetodoPagoSelected(otherOCR.getMetodoPagoSelected());
            ocrItem.setTipoGastoSelected(otherOCR.getTipoGastoSelected());
            ocrItem.setPeriod(otherOCR.getPeriod());
        }
    }

    @Override
    protected void validateExtras(final Bundle bundle) {
        // The base checks run first, and a missing item keeps any value set earlier.
        super.validateExtras(bundle);
        final OCRItem ocrItem = (OCRItem) bundle.getSerializable("extra:ocr");

        if (ocrItem != null) {
            this.ocrItem = ocrItem;
        }
    }
}
