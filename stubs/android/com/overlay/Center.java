// Plain stand-in for the unidentified overlay library the app's InfoViewProvider is written for
// (its obfuscated package was c.f.*): the point of the screen the overlay is centred on.
package com.overlay;

public class Center {

    public final float x;
    public final float y;

    public Center(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
