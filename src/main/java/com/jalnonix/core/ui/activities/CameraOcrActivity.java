/*
 * Adapts the inherited camera capture flow for text recognition. It saves each capture as a JPEG,
 * rotating the pixels first when needed, and picks the offered size with the largest area. It also
 * turns off the minimum-size and too-small checks and shows no options menu. When done, it returns
 * the saved file's path and capture size to the caller in a result intent.
 */
package com.jalnonix.core.ui.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.Size;
import android.view.Menu;

import com.jalnonix.core.data.LabeledRange;

import java.io.OutputStream;

public class CameraOcrActivity extends CameraAeatActivity {

    @Override
    protected void saveBitmapAsJpeg(Bitmap bitmap, OutputStream outputStream, int rotation) {
        // A rotation of 0 skips the extra bitmap copy. Otherwise the pixels are rotated, so a 90°
        // turn of a 4000x3000 capture is saved as 3000x4000.
        if (rotation != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(rotation);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }

        // Quality 80 is on the 0-100 JPEG scale. The stream is left open for the caller.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, outputStream);
    }

    // Picks the size with the largest area
    @Override
    protected Size chooseLargeEnoughSize(Size[] choices) {
        // The result stays null for a null or empty array. The strict > keeps the first of equal
        // areas, so 1920x1080 (2073600) beats 1600x1200 (1920000).
        Size chosenSize = null;
        if (choices != null && choices.length > 0) {
            for (Size size : choices) {
                if (chosenSize == null || size.getHeight() * size.getWidth() > chosenSize.getWidth() * chosenSize.getHeight())
                    chosenSize = size;
            }
        }
        return chosenSize;
    }

    @Override
    protected boolean checkMinimumSize(int width, int height) {
        // Accepts every width and height.
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true without inflating anything shows an empty menu.
        return true;
    }

    @Override
    protected void finishWithResult() {
        Intent intent = new Intent(getApplicationContext(), ImagePreviewOcrActivity.class);
        // The extra holds the path, then the height, then the width.
        intent.putExtra("extra:imagepath", new LabeledRange(imageFile.getPath(), getCaptureSize().getHeight(), getCaptureSize().getWidth()));
        // The result must be set before finish() so the caller receives it.
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected boolean isBitmapTooSmall(Bitmap mBitmap) {
        return false;
    }
}
