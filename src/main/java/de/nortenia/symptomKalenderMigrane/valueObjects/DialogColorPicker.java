/*
 * Each setter stores one part and notifies "PropertyColor" with the combined colour and a null old
 * value. The parts start at 0, so the initial colour is opaque black.
 */
package de.nortenia.symptomKalenderMigrane.valueObjects;

import android.graphics.Color;

/**
 * Picks a colour from its red, green and blue parts (0 to 255 each).
 */
public class DialogColorPicker extends DialogBase {
    private int _red;
    private int _green;
    private int _blue;

    public int getRed() { return _red; }
    public void setRed(int red) {
        _red = red;
        notify("PropertyColor", null, getColor());
    }

    public int getGreen() { return _green; }
    public void setGreen(int green) {
        _green = green;
        notify("PropertyColor", null, getColor());
    }

    public int getBlue() { return _blue; }
    public void setBlue(int blue) {
        _blue = blue;
        notify("PropertyColor", null, getColor());
    }

    public int getColor() {
        // Color.rgb packs the parts into an opaque ARGB int: red 255, green 0, blue 0 gives
        // 0xFFFF0000.
        return Color.rgb(_red, _green, _blue);
    }
}
