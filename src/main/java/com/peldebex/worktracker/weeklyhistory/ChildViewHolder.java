/*
 * Holds the views of one timer row in the weekly history list and offers setters for its state
 * label, icon and two dividers. rangeText and totalText are package-visible, so the adapter writes
 * them directly. The adapter calls the setters on every bind, which resets the icon and dividers
 * when a holder is reused for another row.
 */
package com.peldebex.worktracker.weeklyhistory;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldebex.shiftly.free.R;

public final class ChildViewHolder extends com.thoughtbot.expandablerecyclerview.viewholders.ChildViewHolder {
    private TextView stateText;
    TextView rangeText;
    TextView totalText;
    private ImageView trackingIcon;
    private View insetDivider;
    private View outerDivider;

    public ChildViewHolder(final View inflatedView) {
        super(inflatedView);

        stateText = (TextView) inflatedView.findViewById(R.id.list_work_state);
        rangeText = (TextView) inflatedView.findViewById(R.id.list_work_range_tv);
        totalText = (TextView) inflatedView.findViewById(R.id.list_total_time);

        trackingIcon = (ImageView) inflatedView.findViewById(R.id.list_tracking_iv);

        insetDivider = inflatedView.findViewById(R.id.inset_divider);
        outerDivider = inflatedView.findViewById(R.id.outer_divider);
    }

    public final void setStateText(final String state) {
        stateText.setText(state);
    }

    public final void setInsetDividerVisible(final boolean visible) {
        insetDivider.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public final void setOuterDividerVisible(final boolean visible) {
        outerDivider.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public final void setTrackingIconRes(final int res) {
        trackingIcon.setImageResource(res);
    }
}
