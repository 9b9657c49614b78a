// Stand-in for android-fab's speed-dial FloatingActionButton: a vertical LinearLayout whose last
// child is the round button. A click on it opens the menu when the adapter (f) is enabled, adding
// one clickable row (label and icon) per adapter item above the button, or else calls the app's
// OnClickListener. A tap on a row goes to the adapter's a(int) and closes the menu when that
// returns true. The cover view set by setCoverView is shown behind the open menu and closes it
// when tapped.
package uk.co.markormesher.android_fab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class FloatingActionButton extends LinearLayout {
    private final ImageView button;
    private f menuAdapter;
    private View.OnClickListener onClickListener;
    private View coverView;
    private boolean open;

    public FloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.END);
        button = new ImageView(context);
        button.setScaleType(ImageView.ScaleType.CENTER);
        int size = Math.round(56 * getResources().getDisplayMetrics().density);
        addView(button, new LayoutParams(size, size));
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

    public void setMenuAdapter(f adapter) {
        menuAdapter = adapter;
    }

    public f getMenuAdapter() {
        return menuAdapter;
    }

    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        onClickListener = listener;
    }

    public void setCoverView(View cover) {
        coverView = cover;
    }

    /** closeSpeedDialMenu(). */
    public void a() {
        if (!open) {
            return;
        }
        open = false;
        removeViews(0, getChildCount() - 1);
        button.setRotation(0);
        if (coverView != null) {
            coverView.setAlpha(0);
            coverView.setOnClickListener(null);
            coverView.setClickable(false);
        }
    }

    private void onButtonClick() {
        if (open) {
            a();
        } else if (menuAdapter != null && menuAdapter.a()) {
            openMenu();
        } else if (onClickListener != null) {
            onClickListener.onClick(this);
        }
    }

    private void openMenu() {
        open = true;
        final f adapter = menuAdapter;
        for (int i = 0; i < adapter.getCount(); i++) {
            // A row takes its own width, and keeps clear of the corners of the turned button.
            LayoutParams rowParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            rowParams.bottomMargin = button.getWidth() / 4;
            addView(itemView(adapter, i), i, rowParams);
        }
        if (adapter.b()) {
            button.setRotation(45);
        }
        if (coverView != null) {
            coverView.setAlpha(1);
            coverView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    a();
                }
            });
        }
    }

    private View itemView(final f adapter, final int position) {
        Context context = getContext();
        f.a_2 item = adapter.a(context, position);
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        TextView label = new TextView(context);
        label.setText(item.e);
        row.addView(label);
        ImageView icon = new ImageView(context);
        icon.setImageDrawable(item.b);
        icon.setBackgroundColor(adapter.b(position));
        row.addView(icon);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (adapter.a(position)) {
                    a();
                }
            }
        });
        return row;
    }
}
