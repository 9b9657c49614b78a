/*
 * Shows at most the first three WeekSummary entries as history rows with hours, dollar earnings, a
 * date range and a per-row highlight color. The stored weekStart and weekEnd strings are parsed
 * with one pattern, then with a second that expects a period after the month, and reformatted as
 * day month year. Tapping a row whose week has positive hours serializes that week to JSON with
 * Gson and opens WeeklyHistoryActivity with it and the project title.
 */
package com.peldebex.worktracker;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.peldebex.shiftly.free.R;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public final class WeeklyHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    /**
     * The caller's list itself; rows and clicks index into it directly.
     */
    ArrayList<WeekSummary> shifts;
    Context context;
    String projectTitle;
    @Override
    public final int getItemCount() {
        // Caps the row count at three; e.g. 5 weeks show 3 rows and 2 weeks show 2.
        int count = (int) this.shifts.size();
        if(count <= 3){ return count;}else {
            return 3;
        }
    }

    public WeeklyHistoryAdapter(ArrayList<WeekSummary> shifts, String projectTitle, Context cont)
    {
        this.shifts = shifts;
        this.projectTitle = projectTitle;
        this.context = cont;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.history_list_item,parent, false);
        return new HistoryViewHolder(view);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        HistoryViewHolder holder1  = (HistoryViewHolder) holder;

        WeekSummary singleShift = shifts.get(position);
        // Locale.ENGLISH makes month names parse the same on every device locale.
        SimpleDateFormat adapterDate = new SimpleDateFormat("MMM dd, yyyy HH:mm:ss a", java.util.Locale.ENGLISH);
        SimpleDateFormat adapterFormat = new SimpleDateFormat("d MMM yyyy", java.util.Locale.ENGLISH);
        // Prints at most two decimals and drops trailing zeros; e.g. 7.5 prints as "7.5" and 8.0
        // as "8".
        DecimalFormat formatter = new DecimalFormat("##.##");

        holder1.hoursView.setText(formatter.format(singleShift.totalHours) + " hours");
        holder1.earningsView.setText("$" + formatter.format(singleShift.totalEarnings));

        // Hides the divider under the last visible row: the list's final entry, or position 2 when
        // more than three weeks are capped.
        if( position == shifts.size() - 1 || position == 2){
            holder1.dividerView.setVisibility(View.GONE);
        }

        // One color per row index; positions above 2 are not bound because getItemCount never
        // exceeds three.
        switch (position){
            case 0:
                holder1.highlightView.setBackgroundColor(ContextCompat.getColor(context, R.color.line_graph_1));
                break;
            case 1:
                holder1.highlightView.setBackgroundColor(ContextCompat.getColor(context, R.color.line_graph_2));
                break;
            case 2:
                holder1.highlightView.setBackgroundColor(ContextCompat.getColor(context, R.color.line_graph_3));
                break;
        }

        Date weekStart;
        Date weekEnd;
        try {
            weekStart = adapterDate.parse(singleShift.weekStart);
            weekEnd = adapterDate.parse(singleShift.weekEnd);
            holder1.dateView.setText(adapterFormat.format(weekStart) + " - " + adapterFormat.format(weekEnd) );
        }catch (Exception e){
            Log.e("CARD ADAPTER", "Caught " + e + " trying again...");

            adapterDate = new SimpleDateFormat("MMM. dd, yyyy HH:mm:ss a", java.util.Locale.ENGLISH);

            try {
                weekStart = adapterDate.parse(singleShift.weekStart);
                weekEnd = adapterDate.parse(singleShift.weekEnd);
                holder1.dateView.setText(adapterFormat.format(weekStart)  + " - " +adapterFormat.format(weekEnd) );
            }catch (Exception ex){
                Log.e("CARD ADAPTER", "Caught " + ex );
            }
        }

    }

    final class HistoryViewHolder extends RecyclerView.ViewHolder
    {
        TextView dateView, earningsView, hoursView;
        View highlightView, dividerView;

        public HistoryViewHolder(final View view){
            super(view);

            highlightView = view.findViewById(R.id.list_hist_highlight);
            dividerView = view.findViewById(R.id.list_hist_divider);

            dateView = view.findViewById(R.id.list_hist_rost_date);
            earningsView = view.findViewById(R.id.list_hist_earnings);
            hoursView = view.findViewById(R.id.list_hist_hours);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    // getAdapterPosition gives the row's position at click time rather than one
                    // captured at bind.
                    WeekSummary thisWeek = WeeklyHistoryAdapter.this.shifts.get(getAdapterPosition());
                    Gson gson = new Gson();

                    String weeklyData = gson.toJson(thisWeek);

                    // A week with zero hours does nothing on tap, although its JSON has already
                    // been built.
                    if(thisWeek.totalHours > 0) {
                        Intent intent = new Intent(WeeklyHistoryAdapter.this.context, WeeklyHistoryActivity.class);

                        intent.putExtra("weeklyHistory", weeklyData);
                        intent.putExtra("projectTitle", projectTitle);

                        WeeklyHistoryAdapter.this.context.startActivity(intent);
                    }
                }
            });

        }

    }

}
