/*
 * Feeds the expandable weekly history list, with one group row per WeeklyHistory and one child row
 * per timer in it. The base adapter asks for holders through the two create methods and then binds
 * them. A child bind fills in the time range, a worked or break label and icon, a duration text
 * and the dividers. A group bind fills in the day name, formatted hours and the expanded look. The
 * context is kept so that labels and the working-state string come from resources.
 */
package com.peldebex.worktracker.weeklyhistory;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.peldebex.shiftly.free.R;
import com.peldebex.worktracker.ShiftTimerDataModel;
import com.thoughtbot.expandablerecyclerview.ExpandableRecyclerViewAdapter;
import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;
import com.thoughtbot.expandablerecyclerview.viewholders.GroupViewHolder;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public final class WeeklyHistoryAdapter extends ExpandableRecyclerViewAdapter {
    private final SimpleDateFormat timeFormat;
    private final DecimalFormat hoursFormat;
    private Context context;

    public WeeklyHistoryAdapter(final List<? extends ExpandableGroup> groups, final Context context) {
        super(groups);

        this.context = context;
        // The pattern zero-pads the hour, so a start at 9:05 AM reads "09:05 AM".
        timeFormat = new SimpleDateFormat("hh:mm aa", Locale.ENGLISH);
        hoursFormat = new DecimalFormat("#.##");
    }

    @Override
    public final com.thoughtbot.expandablerecyclerview.viewholders.ChildViewHolder onCreateChildViewHolder(final ViewGroup parent, final int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.weekly_child_item, parent, false);
        return new ChildViewHolder(view);
    }

    @Override
    public final GroupViewHolder onCreateGroupViewHolder(final ViewGroup parent, final int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.weekly_parent_item, parent, false);
        return new ParentViewHolder(view);
    }

    @Override
    public final void onBindChildViewHolder(final com.thoughtbot.expandablerecyclerview.viewholders.ChildViewHolder holder, final ExpandableGroup group, final int flatPosition) {
        final ChildViewHolder childViewHolder = (ChildViewHolder) holder;
        final int totalChildren = group.getItemCount();
        // flatPosition is used directly as the index into this group's list. It is also compared
        // with group.getItemCount() - 1 to find the last row.
        final ShiftTimerDataModel timesheet = ((WeeklyHistory) group).getItems().get(flatPosition);

        final String startTime = timeFormat.format(timesheet.startDate);
        // An entry still running has no end; it reads "Now", as in the tracking list.
        final String endTime = timesheet.endDate == null ? "Now" : timeFormat.format(timesheet.endDate);
        final String time = startTime + " - " + endTime;
        childViewHolder.rangeText.setText(time);

        // The state is compared with the localized working-state string, and any other state is
        // shown as a break.
        if (timesheet.state.equals(context.getString(R.string.working_state))) {
            childViewHolder.setStateText(context.getString(R.string.worked_text));

            childViewHolder.setTrackingIconRes(R.drawable.work_layerlist);
        } else {
            childViewHolder.setStateText(context.getString(R.string.break_text));

            childViewHolder.setTrackingIconRes(R.drawable.break_layerlist);
        }

        final String totalTime;
        // dailyCount is shown as hours, position as minutes and notificationId as seconds. For
        // example, 2 and 15 give "2 hr 15 min", and 2 and 0 give "2 hr". With no hours or minutes,
        // 40 gives "40 sec". When all three are zero the text is empty.
        if (timesheet.dailyCount > 0) { //if we have hours
            if (timesheet.position > 0) { //and if we have min
                totalTime = timesheet.dailyCount + " hr " + timesheet.position + " min"; //hr min
            } else { //if we don't have minutes
                totalTime = timesheet.dailyCount + " hr";
            }
        }
        //if we have minutes but no hours
        else if (timesheet.position > 0) {
            totalTime = timesheet.position + " min";
        }else if (timesheet.notificationId > 0) {
            totalTime = timesheet.notificationId + " sec";
        }else {
            totalTime = "";
        }

        childViewHolder.totalText.setText(totalTime);

        // The last child hides the inset divider and shows the outer one to close off the group;
        // every other child shows only the inset divider.
        if (flatPosition == totalChildren - 1) {
            childViewHolder.setInsetDividerVisible(false);
            childViewHolder.setOuterDividerVisible(true);
        } else {
            childViewHolder.setInsetDividerVisible(true);
            childViewHolder.setOuterDividerVisible(false);
        }
    }

    @Override
    public final void onBindGroupViewHolder(final GroupViewHolder holder, final int flatPosition, final ExpandableGroup group) {
        final ParentViewHolder parentViewHolder = (ParentViewHolder) holder;
        final WeeklyHistory weeklyHistory = (WeeklyHistory) group;
        String itemString = weeklyHistory.title;

        parentViewHolder.dayText.setText(itemString);

        // "#.##" keeps at most two decimals and drops trailing zeros, so 7.5 becomes "7.5 hrs" and
        // 8.0 becomes "8 hrs".
        itemString = hoursFormat.format(weeklyHistory.hoursWorked) + " hrs";

        parentViewHolder.hoursText.setText(itemString);

        // The divider is hidden exactly when isGroupExpanded(flatPosition) is true, the same value that picks
        // the expanded icon.
        final boolean showDivider = !isGroupExpanded(flatPosition);
        parentViewHolder.dividerBottom.setVisibility(showDivider ? View.VISIBLE : View.GONE);

        final boolean isExpanded = isGroupExpanded(flatPosition);

        if (Build.VERSION.SDK_INT >= 21) {
            // A negative state_checked entry means unchecked, so the icon shows collapsed; this
            // matches ParentViewHolder.setExpanded.
            final int[] stateSet = {android.R.attr.state_checked * (isExpanded ? 1 : -1)};
            parentViewHolder.expandIcon.setImageState(stateSet, true);
        }
        else {
            parentViewHolder.expandIcon.setImageResource(isExpanded ? R.drawable.vd_checkable_expandcollapse_expanded
                    : R.drawable.vd_checkable_expandcollapse_collapsed);
        }
    }
}
