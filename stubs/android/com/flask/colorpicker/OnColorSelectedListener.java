// Part of the small working replacement for the QuadFlask colorpicker (served only by JitPack):
// told about each colour the user touches.
package com.flask.colorpicker;

public interface OnColorSelectedListener {
    void onColorSelected(int selectedColor);
}
