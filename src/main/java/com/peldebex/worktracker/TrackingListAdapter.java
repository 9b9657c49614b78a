/*
 * Binds a list of timer records to rows that show a time range, a state label, an icon and a
 * total. onBindViewHolder formats each start and end on a 12-hour clock and writes "Now" for a
 * record with no end date. It adds a short day name when a record's day differs from the first
 * record's. getItemCount hides the last record while it is still running unless showActive is set.
 * Clicks go with the adapter position to itemClickListener, but only while editable.
 */
package com.peldebex.worktracker;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peldebex.shiftly.free.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.DateTimeComparator;
import org.joda.time.LocalDate;

public final class TrackingListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The caller's list itself is kept here. removeItem changes it, and binding uses position 0 as
     * the reference day.
     */
    ArrayList<ShiftTimerDataModel> items;
    OnItemClickListener itemClickListener;
    private Context context;
    boolean editable = false;
    private boolean showActive;

    public TrackingListAdapter(ArrayList<ShiftTimerDataModel> timerItems, Context c, boolean showActiveTimers) {
        this.items = timerItems;
        this.context = c;
        editable = true;
        showActive = showActiveTimers;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.tracking_list_item, parent, false);
        // Rows of a non-editable adapter never take clicks or focus.
        if (!this.editable) {
            LinearLayout itemLayout = (LinearLayout) view.findViewById(R.id.tracking_list_item_ll);
            itemLayout.setClickable(false);
            itemLayout.setFocusable(false);
        }
        return new TrackingViewHolder(view);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TrackingViewHolder viewHolder = (TrackingViewHolder) holder;
        ShiftTimerDataModel timerItem = items.get(position);
        // Reset on every bind because holders are recycled. A running record below turns both off
        // again.
        viewHolder.rowLayout.setFocusable(editable);
        viewHolder.rowLayout.setClickable(editable);
        // The hh:mm aa pattern gives a 12-hour time such as 09:15 PM.
        SimpleDateFormat timeFormat = new SimpleDateFormat ("hh:mm aa", Locale.ENGLISH);
        String timeText;
        String startTime = timeFormat.format(timerItem.startDate);

        boolean timerActive = false;
        String endTime = null;
        // A missing end date marks the record as still running, so it shows "Now" and cannot be
        // clicked.
        if (timerItem.endDate != null) {
            endTime = timeFormat.format(timerItem.endDate);
        } else if (timerItem.endDate == null) {
            timerActive = true;
            viewHolder.rowLayout.setFocusable(false);
            viewHolder.rowLayout.setClickable(false);
            viewHolder.isCompleted = false;
        }
        // Only items after the first get a day prefix, and only when the DateTimeComparator.getDateOnlyInstance() comparison of
        // their start date with the first item's is nonzero.
        if (position > 0 && items.size() > 0) {
            ShiftTimerDataModel firstTimer = items.get(0);
            if (DateTimeComparator.getDateOnlyInstance().compare(firstTimer.startDate, timerItem.startDate) != 0) {
                DateTime timerItemDate = new DateTime(timerItem.startDate);
                LocalDate formatter = new LocalDate();
                // withDayOfWeek moves today's date to the record's weekday only to get that day's
                // name. The null argument means the default locale. The first three letters then
                // give, for example, "Tue, 09:15 AM - Now".
                String dayName = formatter.withDayOfWeek(timerItemDate.getDayOfWeek()).dayOfWeek().getAsText(null);
                timeText = new StringBuilder().append(dayName.substring(0, 3)).append(", ").append(startTime).append(" - ").append(timerActive ? "Now" : endTime).toString();
            } else {
                timeText = new StringBuilder().append(startTime).append(" - ").append(timerActive ? "Now" : endTime).toString();
            }
        } else {
            timeText = new StringBuilder().append(startTime).append(" - ").append(timerActive ? "Now" : endTime).toString();
        }
        viewHolder.rangeText.setText(timeText);

        String stateText = null;
        // Any state other than the working state string is labelled as a break.
        if (timerItem.state.equals(context.getString(R.string.working_state))) {
            stateText = timerActive ? "Currently timing work" : context.getString(R.string.worked_text);
        } else {
            stateText = timerActive ? "Currently timing break" : context.getString(R.string.break_text);
        }
        viewHolder.stateText.setText(stateText);

        // autoReset records get the edit icon whatever their state. Other records get one of four
        // icons, chosen by state and by whether they are still running.
        if (timerItem.autoReset) {
            viewHolder.iconView.setImageResource(R.drawable.edit_layerlist);
        } else {
            if (timerItem.state.equals(context.getString(R.string.working_state))) {
                viewHolder.iconView.setImageResource(timerActive ? R.drawable.timing_work_layerlist : R.drawable.work_layerlist);
            } else {
                viewHolder.iconView.setImageResource(timerActive ? R.drawable.timing_break_layerlist : R.drawable.break_layerlist);
            }
        }

        // dailyCount is shown as hours, position as minutes and notificationId as seconds.
        // Examples: 2/0 gives "2 hr", 0/15 gives "15 min", 0/0/40 gives "40 sec". Seconds appear
        // only when hours and minutes are both zero; if all three are zero, the text is cleared,
        // as a recycled holder may still show another item's total.
        if (timerItem.dailyCount > 0) {
            if (timerItem.position > 0) {
                viewHolder.totalText.setText(timerItem.dailyCount + " hr " + timerItem.position + " min");
            } else {
                viewHolder.totalText.setText(timerItem.dailyCount + " hr");
            }
        } else {
            if (timerItem.position > 0) {
                viewHolder.totalText.setText(timerItem.position + " min");
            } else {
                if (timerItem.notificationId > 0) {
                    viewHolder.totalText.setText(timerItem.notificationId + " sec");
                } else {
                    viewHolder.totalText.setText("");
                }
            }
        }
    }

    @Override
    public final int getItemCount() {
        // Example: five records whose last has no end date give 4 rows when showActive is false
        // and 5 when it is true. An empty list gives 0 without reading any record.
        int itemCount = items.size();
        // The last, still running timer is left out unless active timers are shown
        return showActive || itemCount <= 0 || items.get(itemCount -1).endDate != null ? itemCount : itemCount - 1;
    }

    /**
     * Removes the record from the shared list and rebinds every row from position on. Removing
     * record 0 changes the reference day, which decides the day prefix of every other row.
     */
    public final void removeItem(int position) {
        items.remove(position);
        notifyItemRemoved(position);
        int count = items.size();
        notifyItemRangeChanged(position, count);
    }

    /**
     * Holds one row's views, looked up once per inflated row. The whole item view is its own click
     * listener.
     */
    final class TrackingViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView rangeText;
        TextView totalText;
        TextView stateText;
        ImageView iconView;
        LinearLayout rowLayout;
        /**
         * Starts true and is set false when the holder is bound to a running record.
         */
        boolean isCompleted = true;

        public TrackingViewHolder(View itemView) {
            super(itemView);
            rangeText = (TextView) itemView.findViewById(R.id.list_work_range_tv);
            totalText = (TextView) itemView.findViewById(R.id.list_total_time);
            stateText = (TextView) itemView.findViewById(R.id.list_work_state);
            iconView = (ImageView) itemView.findViewById(R.id.list_tracking_iv);
            rowLayout = (LinearLayout) itemView.findViewById(R.id.tracking_list_item_ll);
            itemView.setOnClickListener(this);
        }

        @Override
        public final void onClick(View v) {
            // itemClickListener is read without a null check, so it must be assigned before an
            // editable row is clicked. getAdapterPosition can be NO_POSITION (-1) while the row is
            // being removed.
            if (editable) {
                itemClickListener.onItemClick(v, getAdapterPosition());
            }
        }
    }

    /**
     * Receives the clicked item view and its adapter position.
     */
    public interface OnItemClickListener {
        void onItemClick(View itemView, int position);
    }
}
