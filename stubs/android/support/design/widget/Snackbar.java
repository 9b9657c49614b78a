// Stand-in for the design library's Snackbar. make(View, CharSequence, int) finds the
// CoordinatorLayout, or else the content FrameLayout, from the view up; show() adds a bar with the
// message and an optional action button at its bottom. One shows at a time in a window: showing
// another dismisses the current one with event 4 (consecutive). Each dismissal is reported once,
// through the callback's onDismissed(event): 0 swipe (a sideways drag past half the bar), 1 action,
// 2 timeout, 3 manual (dismiss()), 4 consecutive.
package android.support.design.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class Snackbar {
    public static final int LENGTH_LONG = 0;
    private static final int LENGTH_SHORT = -1;
    private static final int LENGTH_INDEFINITE = -2;

    private static Snackbar current;

    private final ViewGroup parent;
    private final LinearLayout bar;
    private final Button action;
    private final int duration;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable timeout = new Runnable() {
        @Override
        public void run() {
            dispatchDismiss(2);
        }
    };
    private Callback callback;
    private boolean shown;
    private float downX;

    private Snackbar(ViewGroup parent, CharSequence text, int duration) {
        this.parent = parent;
        this.duration = duration;
        Context context = parent.getContext();
        bar = new LinearLayout(context);
        bar.setBackgroundColor(0xFF323232);
        TextView message = new TextView(context);
        message.setText(text);
        message.setTextColor(Color.WHITE);
        bar.addView(message, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        action = new Button(context);
        action.setVisibility(View.GONE);
        bar.addView(action);
        // Any sideways drag past half the bar's width dismisses it here, whatever the parent. In
        // the design library, swiping a Snackbar away works only inside a CoordinatorLayout.
        bar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    downX = event.getX();
                } else if (event.getActionMasked() == MotionEvent.ACTION_UP
                        && Math.abs(event.getX() - downX) > view.getWidth() / 2f) {
                    dispatchDismiss(0);
                }
                return true;
            }
        });
    }

    public static Snackbar make(View view, CharSequence text, int duration) {
        ViewGroup fallback = null;
        for (View v = view; v != null; ) {
            if (v instanceof CoordinatorLayout) {
                return new Snackbar((ViewGroup) v, text, duration);
            }
            if (v instanceof FrameLayout) {
                if (v.getId() == android.R.id.content) {
                    return new Snackbar((ViewGroup) v, text, duration);
                }
                fallback = (ViewGroup) v;
            }
            ViewParent up = v.getParent();
            v = up instanceof View ? (View) up : null;
        }
        if (fallback == null) {
            throw new IllegalArgumentException("No suitable parent found from the given view.");
        }
        return new Snackbar(fallback, text, duration);
    }

    public Snackbar setCallback(Callback callback) {
        this.callback = callback;
        return this;
    }

    /** The button runs the listener, then dismisses with event 1. */
    public Snackbar setAction(CharSequence text, final View.OnClickListener listener) {
        // The button is shown even with empty text or a null listener, unlike the design library,
        // which hides the action in either case.
        action.setText(text);
        action.setVisibility(View.VISIBLE);
        action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onClick(view);
                dispatchDismiss(1);
            }
        });
        return this;
    }

    public void show() {
        // Only a Snackbar under the same root view is replaced here. The design library's manager
        // keeps a single Snackbar at a time across the whole app.
        if (current != null && current != this && current.parent.getRootView() == parent.getRootView()) {
            current.dispatchDismiss(4);
        }
        current = this;
        if (!shown) {
            parent.addView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
            shown = true;
        }
        handler.removeCallbacks(timeout);
        if (duration != LENGTH_INDEFINITE) {
            handler.postDelayed(timeout,
                    duration == LENGTH_SHORT ? 1500 : duration == LENGTH_LONG ? 2750 : duration);
        }
    }

    public boolean isShown() {
        return shown;
    }

    /** Dismisses with event 3 (manual). */
    public void dismiss() {
        dispatchDismiss(3);
    }

    /** Hides the bar and reports the event, once. */
    void dispatchDismiss(int event) {
        if (!shown) {
            return;
        }
        shown = false;
        handler.removeCallbacks(timeout);
        // The bar is removed at once and the callback runs right away, with no slide-out animation
        // as in the design library.
        parent.removeView(bar);
        if (current == this) {
            current = null;
        }
        if (callback != null) {
            callback.onDismissed(event);
        }
    }

    /**
     * onDismissed(event) takes the dismiss event without the Snackbar. a(event) has no counterpart
     * in the real Callback: this stand-in never calls it.
     */
    public abstract static class Callback {
        public void a(int event) {
        }

        public void onDismissed(int event) {
        }
    }
}
