// Plain stand-in for the unidentified overlay library the app's InfoViewProvider is written for
// (its obfuscated package was c.f.*): supplies the content view shown on the overlay, with a
// helper for its frame layout parameters.
package com.overlay;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public abstract class ViewProvider {

    public abstract View getView(Context context, Center center, ViewGroup parent);

    protected FrameLayout.LayoutParams createLayoutParams(int width, int height, int gravity,
                                                          int left, int top, int right, int bottom) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height, gravity);
        params.setMargins(left, top, right, bottom);
        return params;
    }
}
