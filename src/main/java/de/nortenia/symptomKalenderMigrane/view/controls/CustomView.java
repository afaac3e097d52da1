package de.nortenia.symptomKalenderMigrane.view.controls;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A FrameLayout placed by a frame (x, y, width, height in its parent). The frame is kept in the
 * layout params, so it holds right after setFrame, before any layout pass.
 */
public class CustomView extends FrameLayout {
    public static class Point {
        public int x;
        public int y;

        public Point(int x, int y) {
            this.x = x;
            this.y = y;
        }
    }

    public static class Size {
        public int width;
        public int height;

        public Size(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    public static class Rect {
        public final Point origin;
        public final Size size;

        public Rect(int x, int y, int width, int height) {
            origin = new Point(x, y);
            size = new Size(width, height);
        }

        public int width() { return size.width; }
        public int height() { return size.height; }
        public int right() { return origin.x + size.width; }
        public int bottom() { return origin.y + size.height; }

        /**
         * Returns a copy moved by dx and dy.
         */
        public Rect offset(int dx, int dy) {
            return new Rect(origin.x + dx, origin.y + dy, size.width, size.height);
        }

        /**
         * Width and height of the params, at their margins; no params give an empty rect.
         */
        public static Rect fromLayoutParams(ViewGroup.LayoutParams params) {
            if (params == null) {
                return new Rect(0, 0, 0, 0);
            }
            Rect rect = new Rect(0, 0, params.width, params.height);
            if (params instanceof ViewGroup.MarginLayoutParams) {
                rect.origin.x = ((ViewGroup.MarginLayoutParams) params).leftMargin;
                rect.origin.y = ((ViewGroup.MarginLayoutParams) params).topMargin;
            }
            return rect;
        }

        public FrameLayout.LayoutParams toLayoutParams() {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size.width, size.height);
            params.leftMargin = origin.x;
            params.topMargin = origin.y;
            return params;
        }
    }

    public CustomView(Context context) {
        super(context);
    }

    public void setFrame(Rect frame) {
        setLayoutParams(frame.toLayoutParams());
    }

    /**
     * A copy: changing it does not move the view.
     */
    public Rect getFrame() {
        return Rect.fromLayoutParams(getLayoutParams());
    }

    public Rect getBounds() {
        Rect frame = getFrame();
        return new Rect(0, 0, frame.width(), frame.height());
    }
}
