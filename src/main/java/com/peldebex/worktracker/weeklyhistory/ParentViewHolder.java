/*
 * Holds a day row of the weekly history list: day name, hours, a bottom divider and an expand
 * icon. After a click, GroupViewHolder calls onExpanded or onCollapsed, which hide the divider
 * while the group is open and switch the icon. The adapter applies the same rules on bind, so both
 * places must change together.
 */
package com.peldebex.worktracker.weeklyhistory;

import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldebex.shiftly.free.R;
import com.thoughtbot.expandablerecyclerview.viewholders.GroupViewHolder;

public final class ParentViewHolder extends GroupViewHolder {

    final TextView dayText;
    final TextView hoursText;
    final View dividerBottom;
    final ImageView expandIcon;

    public ParentViewHolder(View itemView) {
        super(itemView);

        dayText = (TextView) itemView.findViewById(R.id.day_of_week);
        hoursText = (TextView) itemView.findViewById(R.id.daily_hours_worked);
        dividerBottom = itemView.findViewById(R.id.divider_bottom);

        expandIcon = (ImageView) itemView.findViewById(R.id.expand_collapse);
    }

    @Override
    public final void onExpanded() {
        dividerBottom.setVisibility(View.GONE);
        setExpanded(true);
    }

    @Override
    public final void onCollapsed() {
        dividerBottom.setVisibility(View.VISIBLE);
        setExpanded(false);
    }

    private void setExpanded(final boolean expanded) {
        if (Build.VERSION.SDK_INT >= 21) {
            // A negative attribute in the state set means not checked, so the drawable shows its
            // collapsed look; before API 21 separate drawables are used.
            final int[] stateSet = {android.R.attr.state_checked * (expanded ? 1 : -1)};
            expandIcon.setImageState(stateSet, true);
        } else {
            expandIcon.setImageResource(expanded ? R.drawable.vd_checkable_expandcollapse_expanded
                    : R.drawable.vd_checkable_expandcollapse_collapsed);
        }
    }
}
