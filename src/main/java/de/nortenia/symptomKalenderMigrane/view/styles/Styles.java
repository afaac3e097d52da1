/*
 * Static accessors for the app's fixed colours, its German locale, a font, and sizes converted
 * from dp or sp into pixels with the system display metrics. Each call recomputes its value;
 * nothing is cached.
 */
package de.nortenia.symptomKalenderMigrane.view.styles;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;

import java.util.Locale;

/**
 * The app's colours, sizes (in pixels of this screen), font and locale.
 */
public class Styles {
    private static int dp(float value) {
        // Rounds to whole pixels: 16 dp at a density of 2.625 gives 42 px.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, Resources.getSystem().getDisplayMetrics()));
    }

    public static int colorRed() { return Color.rgb(211, 47, 47); }
    public static int colorGreen() { return Color.rgb(56, 142, 60); }
    public static int colorYellow() { return Color.rgb(251, 192, 45); }
    public static int colorGray() { return Color.rgb(158, 158, 158); }
    public static int colorLightGray() { return Color.rgb(224, 224, 224); }
    public static int colorDarkGray() { return Color.rgb(66, 66, 66); }
    public static int colorTextDefault() { return Color.rgb(33, 33, 33); }

    public static Locale locale() { return Locale.GERMANY; }

    public static int getScreenWidth() { return Resources.getSystem().getDisplayMetrics().widthPixels; }
    public static int getScreenHeight() { return Resources.getSystem().getDisplayMetrics().heightPixels; }

    public static int marginMinimal() { return dp(2); }
    public static int marginSmall() { return dp(4); }
    public static int marginDefault() { return dp(16); }
    public static int marginGroup() { return dp(8); }
    public static int marginSeparator() { return dp(2); }
    public static int heightDefault() { return dp(48); }
    public static int heightButtonDefault() { return dp(44); }

    public static Typeface fontDefault() { return Typeface.SANS_SERIF; }
    /**
     * Returns pixels, not sp, so callers pass it to setTextSize with COMPLEX_UNIT_PX; passing it
     * as sp would scale it twice.
     */
    public static float fontSizeMedium() { return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, Resources.getSystem().getDisplayMetrics()); }
    public static float disabledButtonAlpha() { return 0.4f; }
}
