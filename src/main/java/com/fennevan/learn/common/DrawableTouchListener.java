/*
 * Detects taps on one of a TextView's compound drawables: the constructor picks the drawable by
 * index, onTouch tests each ACTION_DOWN with the subclass's isTouchInsideDrawable, and a hit goes
 * to onDrawableClicked. RightTouchListener supplies the hit test for the right-hand drawable.
 */
package com.fennevan.learn.common;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

public abstract class DrawableTouchListener implements View.OnTouchListener {

    private final int touchSlop;
    private Drawable compoundDrawable = null;

    public abstract boolean onDrawableClicked();
    public abstract boolean isTouchInsideDrawable(int x, int y, final View view, Rect bounds, int slop);

    /**
     * The drawable is captured once, so ones set on the view later are not seen; whichDrawable
     * indexes left, top, right, bottom.
     */
    public DrawableTouchListener(final TextView view, final int whichDrawable, final int touchSlop) {
        this.touchSlop = touchSlop;
        final Drawable[] drawables = view.getCompoundDrawables();
        if (drawables != null && drawables.length == 4) {
            compoundDrawable = drawables[whichDrawable];
        }
    }

    public DrawableTouchListener(final TextView view, final int whichDrawable) {
        // The default slop of 10 is in pixels, the unit of the touch coordinates.
        this(view, whichDrawable, 10);
    }

    @Override
    public boolean onTouch(final View view, final MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (compoundDrawable != null) {
                final Rect bounds = compoundDrawable.getBounds();
                final int x = (int) event.getX();
                final int y = (int) event.getY();

                if (isTouchInsideDrawable(x, y, view, bounds, touchSlop)) {
                    return onDrawableClicked();
                }
            }
        }
        // Non-down events and misses return false, leaving the view's normal touch handling in
        // place.
        return false;
    }


    public static abstract class RightTouchListener extends DrawableTouchListener {
        public RightTouchListener(TextView view) {
            // index 2 is the right-hand compound drawable
            super(view, 2);
        }

        @Override
        public boolean isTouchInsideDrawable(final int x, final int y, final View view, final Rect bounds, final int touchSlop) {
            // Example: width 400, paddingRight 20, drawable width 48, slop 10 gives a hit range
            // for x of 322 to 390.
            return x >= (view.getWidth() - view.getPaddingRight() - bounds.width() - touchSlop) &&
                    x <= (view.getWidth() - view.getPaddingRight() + touchSlop) &&
                    y >= (view.getPaddingTop() - touchSlop) && y <= (view.getHeight() - view.getPaddingBottom() + touchSlop);
        }
    }
}
