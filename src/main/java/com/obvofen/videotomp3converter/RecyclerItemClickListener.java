/*
 * Passes each touch on the RecyclerView through a GestureDetector and reports gestures to one
 * OnItemClickListener with the row under the finger and its adapter position. Completed single
 * taps are caught in onInterceptTouchEvent, and long presses arrive through the detector's
 * onLongPress. Returning true from the intercept claims the tap, so the list's own handling does
 * not see it.
 */
package com.obvofen.videotomp3converter;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Turns taps and long presses on the list's rows into calls with the row's adapter position. A
 * tap on the row's options button hands on the button, any other tap the row.
 */
public class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }

    private final OnItemClickListener mListener;
    private final GestureDetector mGestureDetector;

    public RecyclerItemClickListener(Context context, final RecyclerView recyclerView, OnItemClickListener listener) {
        mListener = listener;
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Returning true makes the detector's onTouchEvent report true on a tap's up
                // event, which is the signal onInterceptTouchEvent waits for.
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                if (child != null) {
                    mListener.onItemLongClick(child, recyclerView.getChildAdapterPosition(child));
                }
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent e) {
        View child = view.findChildViewUnder(e.getX(), e.getY());
        if (child != null && mGestureDetector.onTouchEvent(e)) {
            View button = child.findViewById(R.id.optionsButton);
            // With no options button the Rect stays empty and contains is false, so the tap goes
            // to the row.
            Rect bounds = new Rect();
            if (button != null) {
                button.getHitRect(bounds);
            }
            // The hit rect is in the row's coordinates, so the touch point is shifted by the row's
            // left and top. A touch at list x 300, on a row whose left is 0 and whose button spans
            // x 250 to 350, counts as on the button.
            boolean onButton = bounds.contains((int) (e.getX() - child.getLeft()), (int) (e.getY() - child.getTop()));
            mListener.onItemClick(onButton ? button : child, view.getChildAdapterPosition(child));
            return true;
        }
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView view, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
