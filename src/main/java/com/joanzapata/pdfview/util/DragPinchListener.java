/*
 * Turns raw touch events on a view into drag, pinch and tap callbacks through a small state
 * machine: NONE, DRAG and ZOOM. A first finger down starts a drag. A second finger switches to
 * ZOOM and records the spacing between the fingers. While dragging or zooming, each move reports
 * the position change, and in ZOOM it also reports the ratio of new spacing to old. Lifting the
 * last finger ends the drag. If the touch was short and still, it is treated as a tap and may
 * become a double tap or a delayed single tap.
 */
package com.joanzapata.pdfview.util;

import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_MOVE;
import static android.view.MotionEvent.ACTION_POINTER_DOWN;
import static android.view.MotionEvent.ACTION_POINTER_UP;
import static android.view.MotionEvent.ACTION_UP;

import android.graphics.PointF;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

public class DragPinchListener implements View.OnTouchListener {

    // last position of the first pointer
    private float e;
    private float f_3;
    // saved position of the other pointer
    private float g;
    private float h;
    // position of the touch down
    private float n;
    private float m;
    // last distance between two pointers
    private float i;
    private final Handler a = new Handler();
    View b;
    private final Runnable c = new SingleTapRunnable(this);
    private OnPinchListener k;
    private OnDoubleTapListener l;
    private OnDragListener j_3;
    private State d = State.NONE;
    // time of the last tap
    private long o;

    private void a() {
        j_3.endDrag(e, f_3);
    }

    private void a(MotionEvent event) {
        i = e(event);
    }

    // a tap is a short touch that barely moved
    private boolean a(MotionEvent e, float downX, float downY, float x2, float y2) {
        if (e == null) return false;
        // A touch that lasts 500 ms or more is never a tap.
        long timeSpan = e.getEventTime() - e.getDownTime();
        if (timeSpan >= 500) return false;
        // Finger travel must be under 5 px. For example, down at (100,100) and up at (103,104) is
        // exactly 5 px apart, so it is not a tap.
        return PointF.length(downX - x2, downY - y2) < 5;
    }

    private void b(MotionEvent event) {
        float span = e(event);
        if (k != null) {
            // The pinch scale is the new spacing divided by the previous one. For example, 100 px
            // spreading to 120 px gives 1.2. The first pointer is the pivot.
            k.onPinch(span / i, new PointF(event.getX(0), event.getY(0)));
        }
        // Storing the span makes each callback relative to the previous move and not to the start
        // of the pinch.
        i = span;
    }

    private void c(MotionEvent event) {
        e = event.getX(0);
        f_3 = event.getY(0);
        j_3.startDrag(e, f_3);
    }

    private void d(MotionEvent event) {
        float x = event.getX(0);
        float y = event.getY(0);
        // The change is measured from the last reported position, and that position then moves
        // forward, so each callback carries only the step since the previous move.
        if (j_3 != null) j_3.onDrag(x - e, y - f_3);
        e = x;
        f_3 = y;
    }

    private float e(MotionEvent e2) {
        // With fewer than two pointers the spacing is reported as 0.
        if (e2.getPointerCount() < 2) return 0;
        return PointF.length(e2.getX(0) - e2.getX(1), e2.getY(0) - e2.getY(1));
    }

    public void setOnDoubleTapListener(OnDoubleTapListener tapListener) {
        this.l = tapListener;
    }

    public void setOnDragListener(OnDragListener dragListener) {
        this.j_3 = dragListener;
    }

    public void setOnPinchListener(OnPinchListener zoomListener) {
        this.k = zoomListener;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Records the view of the latest event in a package-visible field.
        b = v;

        // getAction() is not masked, so the pointer index stays in the value. The
        // ACTION_POINTER_DOWN and ACTION_POINTER_UP cases match a pointer at index 0, and the _2_
        // cases match a pointer at index 1.
        switch (event.getAction()) {
            case ACTION_DOWN:
                c(event);
                d = State.DRAG;
                m = event.getX();
                n = event.getY();
                break;

            case ACTION_POINTER_DOWN:
                // Saves the first pointer's position before the drag restarts from it.
                g = event.getX(0);
                h = event.getY(0);
                // Restarting the drag calls startDrag again, which resets the listener's start
                // time and position.
                c(event);
                a(event);
                d = State.ZOOM;
                break;

            case MotionEvent.ACTION_POINTER_2_DOWN:
                c(event);
                a(event);
                d = State.ZOOM;
                break;

            case ACTION_MOVE:
                switch (d) {
                    case DRAG:
                        // only the move below
                        break;
                    case ZOOM:
                        g = event.getX(1);
                        h = event.getY(1);
                        b(event);
                        break;
                    default:
                        // In NONE, moves are consumed and nothing is reported.
                        return true;
                }
                // Reached in both DRAG and ZOOM, so the view can pan during a pinch.
                d(event);
                break;

            case ACTION_POINTER_UP:
                // When index 0 lifts, the remaining finger takes index 0. Its last known position
                // is copied in so the next delta does not jump across the gap between the fingers.
                e = g;
                f_3 = h;
                d = State.DRAG;
                break;

            case MotionEvent.ACTION_POINTER_2_UP:
                // When index 1 lifts, index 0 is unchanged, and its tracked position is still
                // correct.
                d = State.DRAG;
                break;

            case ACTION_UP:
                d = State.NONE;

                // endDrag is called before the tap test, so every release reports the end of the
                // drag.
                a();

                // a second tap within 280 ms is a double tap, else the single tap runs after 500 ms
                if (a(event, m, n, event.getX(), event.getY())) {
                    long now = System.currentTimeMillis();
                    // Cancels any pending single tap, so a double tap does not also fire the first
                    // tap's single action.
                    a.removeCallbacks(c);
                    if (l != null) {
                        if (now - o < 280.0F) {
                            l.onDoubleTap(event.getX(), event.getY());
                            // Resetting to 0 keeps a third quick tap from counting as another
                            // double tap.
                            o = 0;
                        } else {
                            o = System.currentTimeMillis();
                            a.postDelayed(c, 500);
                        }
                    } else a.postDelayed(c, 0);
                }

                break;
        }

        return true;
    }
}
