package com.jalnonix.core.ui.views;

import android.content.Context;
import android.text.Spannable;
import android.text.style.ImageSpan;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Custom textview with integration images resources
 * parse text for the special pattern '[img src=resourceName/]' and replaces any matching
 * image in the resources folder.
 */

public class TextViewWithImages extends AppCompatTextView {

    private static final Spannable.Factory factory = Spannable.Factory.getInstance();

    /**
     * \Q...\E makes the brackets and "img src=" literal. Group 1 is the resource name of letters,
     * digits and underscore. For example, "[img src=ic_check/]" gives "ic_check".
     */
    private static final String IMG_TAG = "\\Q[img src=\\E([a-zA-Z0-9_]+?)\\Q/]\\E";

    public TextViewWithImages(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    /**
     * Replaces the content of the imageString with the drawable from the resources
     */
    private static void addImageSpans(Context context, Spannable s) {
        Pattern refImg = Pattern.compile(IMG_TAG);
        for (Matcher m = refImg.matcher(s); m.find();) {
            // These are image spans overlapping the current match.
            ImageSpan []imageSpans = s.getSpans(m.start(), m.end(), ImageSpan.class);

            // only add the image if no image is already present being displayed
            boolean replaceWithImage = true;
            for (ImageSpan imageSpan : imageSpans) {
                // If an image span reaches outside the match, the match gets no new span. Spans
                // lying wholly inside it are removed.
                if (s.getSpanStart(imageSpan) < m.start() || s.getSpanEnd(imageSpan) > m.end()) {
                    replaceWithImage = false;
                    break;
                }
                s.removeSpan(imageSpan);
            }

            CharSequence imgSrc = s.subSequence(m.start(1), m.end(1));
            String imageString = imgSrc.toString().trim();
            // getIdentifier returns 0 when no drawable has that name.
            int imageId = context.getResources().
                    getIdentifier(imageString, "drawable", context.getPackageName());
            if (replaceWithImage && imageId != 0)
                s.setSpan(new ImageSpan(context, imageId), m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    private static Spannable toSpannable(Context context, CharSequence cs) {
        Spannable spannable = factory.newSpannable(cs);
        addImageSpans(context, spannable);
        return spannable;
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // Every setText is parsed for image tags, and the buffer is always SPANNABLE whatever type
        // the caller passed.
        super.setText(toSpannable(getContext(), text), BufferType.SPANNABLE);
    }
}
