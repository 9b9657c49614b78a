// Stand-in for android-fab's speed-dial FloatingActionButton: a vertical LinearLayout whose last
// child is the round button. A click on it opens the menu when the adapter is enabled, adding one
// clickable row (label and icon) per adapter item above the button, or else calls the app's
// OnClickListener. A tap on a row goes to the adapter's onMenuItemClick and closes the menu when
// that returns true. The cover view set by setCoverView is shown behind the open menu and closes it
// when tapped. When the layout gives a content description, the button is made taller and writes
// it as a word under its image; opening the menu turns the image, not the word.
package uk.co.markormesher.android_fab;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class FloatingActionButton extends LinearLayout {
    private final ImageView button;
    private SpeedDialMenuAdapter menuAdapter;
    private View.OnClickListener onClickListener;
    private View coverView;
    private boolean open;
    private float turn;

    public FloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.END);
        final CharSequence word = getContentDescription();
        final Paint wordPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        wordPaint.setColor(Color.WHITE);
        wordPaint.setTextSize(12 * getResources().getDisplayMetrics().density);
        wordPaint.setTextAlign(Paint.Align.CENTER);
        button = new ImageView(context) {
            @Override
            protected void onDraw(Canvas canvas) {
                canvas.save();
                canvas.rotate(turn, getWidth() / 2f, (getHeight() - getPaddingBottom()) / 2f);
                super.onDraw(canvas);
                canvas.restore();
                if (word != null) {
                    canvas.drawText(word.toString(), getWidth() / 2f,
                            getHeight() - getPaddingBottom() + wordPaint.getTextSize(), wordPaint);
                }
            }
        };
        button.setScaleType(ImageView.ScaleType.CENTER);
        int size = Math.round(56 * getResources().getDisplayMetrics().density);
        int wordRoom = word != null ? (int) wordPaint.getTextSize() : 0;
        button.setPadding(0, 0, 0, wordRoom);
        addView(button, new LayoutParams(size, size + wordRoom));
        super.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onButtonClick();
            }
        });
    }

    public void setIcon(int iconRes) {
        button.setImageResource(iconRes);
    }

    public void setBackgroundColour(int colour) {
        button.setBackgroundColor(colour);
    }

    public void setMenuAdapter(SpeedDialMenuAdapter adapter) {
        menuAdapter = adapter;
    }

    public SpeedDialMenuAdapter getMenuAdapter() {
        return menuAdapter;
    }

    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        onClickListener = listener;
    }

    public void setCoverView(View cover) {
        coverView = cover;
    }

    public void closeSpeedDialMenu() {
        if (!open) {
            return;
        }
        open = false;
        removeViews(0, getChildCount() - 1);
        turn = 0;
        button.invalidate();
        if (coverView != null) {
            coverView.setAlpha(0);
            coverView.setOnClickListener(null);
            coverView.setClickable(false);
        }
    }

    private void onButtonClick() {
        if (open) {
            closeSpeedDialMenu();
        } else if (menuAdapter != null && menuAdapter.isEnabled()) {
            openMenu();
        } else if (onClickListener != null) {
            onClickListener.onClick(this);
        }
    }

    private void openMenu() {
        open = true;
        final SpeedDialMenuAdapter adapter = menuAdapter;
        for (int i = 0; i < adapter.getCount(); i++) {
            // A row takes its own width, and keeps a gap above the button.
            LayoutParams rowParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            rowParams.bottomMargin = button.getWidth() / 4;
            addView(itemView(adapter, i), i, rowParams);
        }
        if (adapter.rotateFab()) {
            // The image turns at once, where android-fab animates the turn.
            turn = 45;
            button.invalidate();
        }
        if (coverView != null) {
            // The cover appears at once, where android-fab fades it in.
            coverView.setAlpha(1);
            coverView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    closeSpeedDialMenu();
                }
            });
        }
    }

    private View itemView(final SpeedDialMenuAdapter adapter, final int position) {
        Context context = getContext();
        SpeedDialMenuAdapter.MenuItem item = adapter.getViews(context, position);
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        TextView label = new TextView(context);
        label.setText(item.getLabelString());
        row.addView(label);
        ImageView icon = new ImageView(context);
        icon.setImageDrawable(item.getIconDrawable());
        icon.setBackgroundColor(adapter.getBackgroundColour(position));
        row.addView(icon);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (adapter.onMenuItemClick(position)) {
                    closeSpeedDialMenu();
                }
            }
        });
        return row;
    }
}
