// Stand-in for recyclerview-v7's ItemTouchHelper with its SimpleCallback. Attached to a
// RecyclerView it watches the touches on the rows: a horizontal drag past half the row's width, in a
// direction the callback allows (getSwipeDirs, the swipe directions given to the callback by
// default), ends in onSwiped(holder, LEFT or RIGHT); a long press followed by a vertical drag, when
// isLongPressDragEnabled() and the drag directions allow it, calls onMove for each row the dragged
// one passes. While a row is swiped or dragged, onChildDraw is called when the list draws, and by
// default moves the row.
package android.support.v7.widget.helper;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

public class ItemTouchHelper {
    public static final int UP = 1;
    public static final int DOWN = 2;
    public static final int LEFT = 4;
    public static final int RIGHT = 8;
    private static final int ACTION_STATE_SWIPE = 1;
    private static final int ACTION_STATE_DRAG = 2;

    private final SimpleCallback callback;
    private RecyclerView recyclerView;
    private int touchSlop;
    private RecyclerView.ViewHolder selected;
    private int actionState;
    private float startX;
    private float startY;
    private float dX;
    private float dY;
    private int rowHeight;

    public ItemTouchHelper(SimpleCallback callback) {
        this.callback = callback;
    }

    public void attachToRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        touchSlop = ViewConfiguration.get(recyclerView.getContext()).getScaledTouchSlop();
        recyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView list, MotionEvent event) {
                return onTouch(event);
            }
        });
        recyclerView.getOverlay().add(new Drawable() {
            @Override
            public void draw(Canvas canvas) {
                if (actionState != 0) {
                    callback.onChildDraw(canvas, ItemTouchHelper.this.recyclerView, selected, dX, dY, actionState, true);
                }
            }

            @Override
            public void setAlpha(int alpha) {
            }

            @Override
            public void setColorFilter(ColorFilter colorFilter) {
            }

            @Override
            public int getOpacity() {
                return PixelFormat.TRANSLUCENT;
            }
        });
    }

    /** True while a swipe or drag holds the gesture. */
    private boolean onTouch(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                View row = rowUnder(event.getX(), event.getY());
                selected = row == null ? null : recyclerView.getChildViewHolder(row);
                actionState = 0;
                startX = event.getX();
                startY = event.getY();
                return false;
            case MotionEvent.ACTION_MOVE:
                if (selected == null) {
                    return false;
                }
                float moveX = event.getX() - startX;
                float moveY = event.getY() - startY;
                if (actionState == 0 && !start(event, moveX, moveY)) {
                    return false;
                }
                if (actionState == ACTION_STATE_SWIPE) {
                    dX = moveX;
                } else {
                    drag(event.getY());
                }
                recyclerView.invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean active = actionState != 0;
                RecyclerView.ViewHolder holder = selected;
                // A swipe needs the row moved past half its width; a quick fling that ends shorter
                // never counts here. ItemTouchHelper also accepts a fling that reaches its escape
                // velocity.
                boolean swiped = actionState == ACTION_STATE_SWIPE
                        && event.getActionMasked() == MotionEvent.ACTION_UP
                        && Math.abs(dX) > holder.itemView.getWidth() / 2f;
                int direction = dX < 0 ? LEFT : RIGHT;
                if (active) {
                    // The row snaps back at once, with no animation. ItemTouchHelper animates it
                    // back, or off the screen after a swipe.
                    holder.itemView.setTranslationX(0);
                    holder.itemView.setTranslationY(0);
                }
                selected = null;
                actionState = 0;
                dX = 0;
                dY = 0;
                if (swiped) {
                    callback.onSwiped(holder, direction);
                }
                return active;
            default:
                return actionState != 0;
        }
    }

    /** Decides, once the finger leaves the touch slop, whether the gesture drags or swipes the row. */
    private boolean start(MotionEvent event, float moveX, float moveY) {
        if (Math.abs(moveX) <= touchSlop && Math.abs(moveY) <= touchSlop) {
            return false;
        }
        // A drag starts only when the finger moves past the slop after the long-press timeout.
        // ItemTouchHelper picks the row up on the long press itself, before any movement.
        boolean longPress =
                event.getEventTime() - event.getDownTime() >= ViewConfiguration.getLongPressTimeout();
        if (longPress && callback.isLongPressDragEnabled() && (callback.dragDirs & (UP | DOWN)) != 0) {
            actionState = ACTION_STATE_DRAG;
            rowHeight = selected.itemView.getHeight();
        } else if (Math.abs(moveX) > Math.abs(moveY)
                && (callback.getSwipeDirs(recyclerView, selected) & (moveX < 0 ? LEFT : RIGHT)) != 0) {
            actionState = ACTION_STATE_SWIPE;
        } else {
            // Not a gesture for this helper (for example a scroll): let the list and its rows have it.
            selected = null;
        }
        return actionState != 0;
    }

    /**
     * Follows the finger; once the row has been dragged half a row height or more past a
     * neighbour, asks to move it there.
     */
    private void drag(float y) {
        dY = y - startY;
        if (rowHeight == 0) {
            return;
        }
        int from = selected.getAdapterPosition();
        int to = Math.max(0,
                Math.min(recyclerView.getChildCount() - 1, from + Math.round(dY / rowHeight)));
        if (to != from) {
            RecyclerView.ViewHolder target = recyclerView.getChildViewHolder(recyclerView.getChildAt(to));
            if (callback.onMove(recyclerView, selected, target)) {
                // The adapter has moved the item and the list has rebuilt its rows (not laid out yet).
                startY += (to - from) * rowHeight;
                dY = y - startY;
                selected = recyclerView.getChildViewHolder(recyclerView.getChildAt(to));
            }
        }
    }

    private View rowUnder(float x, float y) {
        y += recyclerView.getScrollY();
        for (int index = recyclerView.getChildCount() - 1; index >= 0; index--) {
            View child = recyclerView.getChildAt(index);
            float left = child.getLeft() + child.getTranslationX();
            float top = child.getTop() + child.getTranslationY();
            if (x >= left && x <= left + child.getWidth() && y >= top && y <= top + child.getHeight()) {
                return child;
            }
        }
        return null;
    }

    /** SimpleCallback(dragDirs, swipeDirs). */
    public abstract static class SimpleCallback {
        private final int dragDirs;
        private final int swipeDirs;

        public SimpleCallback(int dragDirs, int swipeDirs) {
            this.dragDirs = dragDirs;
            this.swipeDirs = swipeDirs;
        }

        public int getSwipeDirs(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            return swipeDirs;
        }

        public abstract boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                RecyclerView.ViewHolder target);

        public abstract void onSwiped(RecyclerView.ViewHolder viewHolder, int direction);

        /** Moves the row by the drag. */
        public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                float dX, float dY, int actionState, boolean isCurrentlyActive) {
            // Only the translation is set. ItemTouchHelper's default also raises the row's
            // elevation while it is active on Lollipop and later.
            viewHolder.itemView.setTranslationX(dX);
            viewHolder.itemView.setTranslationY(dY);
        }

        public boolean isLongPressDragEnabled() {
            return true;
        }
    }
}
