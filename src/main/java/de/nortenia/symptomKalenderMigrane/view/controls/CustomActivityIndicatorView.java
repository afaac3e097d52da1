/*
 * An indeterminate progress bar whose visibility stands for whether it runs, and whose square size
 * comes from a style level. setStyle must run before setCenter, because setCenter reads the stored
 * size.
 */
package de.nortenia.symptomKalenderMigrane.view.controls;

import android.content.Context;
import android.widget.ProgressBar;

import de.nortenia.symptomKalenderMigrane.view.styles.Styles;

/**
 * A spinner: it turns while it is animating and is hidden otherwise.
 */
public class CustomActivityIndicatorView extends ProgressBar {
    private int _size;

    public CustomActivityIndicatorView(Context context) {
        super(context);
        setIndeterminate(true);
        setStyle(1);
        setIsAnimating(false);
    }

    public void setIsAnimating(boolean animating) {
        // INVISIBLE rather than GONE, so the view keeps its place in the layout while hidden.
        setVisibility(animating ? VISIBLE : INVISIBLE);
    }

    /**
     * 0 small, 1 medium, 2 large.
     */
    public void setStyle(int style) {
        // The size grows by half a default height per level: with heightDefault at 48 px, style 0
        // gives 24, 1 gives 48 and 2 gives 72.
        _size = Styles.heightDefault() * (style + 1) / 2;
    }

    public void setCenter(CustomView.Point center) {
        setLayoutParams(new CustomView.Rect(center.x - _size / 2, center.y - _size / 2, _size, _size).toLayoutParams());
    }
}
