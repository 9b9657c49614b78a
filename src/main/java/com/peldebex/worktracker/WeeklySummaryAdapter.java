/*
 * Backs a RecyclerView of weekly summary cards: a bar chart of shifts, a row of summary figures
 * and, when showRosters is set, a previous-rosters card with a line chart and a nested week list.
 * The position picks the card type; the summary card reads items.get(0) and the roster card reads
 * position - 1. Tapping a bar loads the project saved under jobId from shared preferences and
 * starts CreateShiftActivity for that day. The selection state sits in static fields shared by all
 * instances.
 */
package com.peldebex.worktracker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.peldebex.shiftly.free.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;

public final class WeeklySummaryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    final Context context;
    ArrayList<GraphData> items;
    /**
     * Unboxed in getItemViewType, so a null value throws there.
     */
    Boolean showRosters;
    String jobId;
    /**
     * Set by a bar tap; the static entry and highlight outlive this adapter and are replayed by
     * onNothingSelected.
     */
    public boolean valueSelected = false;
    protected static Highlight selectedHighlight;
    protected static Entry selectedEntry;
    private LayoutInflater inflater;
    /**
     * Labels indexed by entry x value, used on the x axis of both charts through
     * IndexAxisValueFormatter.
     */
    private String[] dayLabels;
    /**
     * Passed unchanged to the nested WeeklyHistoryAdapter.
     */
    private final String dataKey;
    /**
     * Formats the values drawn on the bars rather than an axis, always with two decimals, so 7.5
     * shows as "7.50".
     */
    private com.github.mikephil.charting.formatter.IValueFormatter xAxisFormatter;
    /**
     * Formats left-axis labels with at most two decimals plus " hrs", so 7.5 shows "7.5 hrs" and 8
     * shows "8 hrs".
     */
    private com.github.mikephil.charting.formatter.IAxisValueFormatter yAxisFormatter;

    public WeeklySummaryAdapter(Context context, ArrayList<GraphData> items, String id, Boolean showRosters, String[] dayLabels,
                                String dataKey) {
        this.items = items;
        this.context = context;
        this.jobId = id;
        this.showRosters = showRosters;
        inflater = LayoutInflater.from(context);
        this.dayLabels = dayLabels;
        this.dataKey = dataKey;

        //create value and axis formatters
        xAxisFormatter = new com.github.mikephil.charting.formatter.IValueFormatter() {
            final DecimalFormat mFormat = new DecimalFormat("0.00");
            @Override
            public String getFormattedValue(float value) {
                return mFormat.format(value);
            }
        };
        yAxisFormatter = new com.github.mikephil.charting.formatter.IAxisValueFormatter() {
            final DecimalFormat mFormat = new DecimalFormat("#.##");
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                return mFormat.format(value) + " hrs";
            }
        };
    }

    /**
     * With rosters, positions 0, 1 and 2 map to types 0 (bar chart), 1 (summary) and 2 (rosters);
     * without rosters, only 0 and 1 are mapped. Any other position gets -1. Since getItemCount is
     * items.size() + 1, every position gets a type only when items holds two entries with rosters,
     * or one entry without.
     */
    @Override
    public int getItemViewType(int position) {
        int type = -1;
        if (showRosters) {
            switch (position) {
                case 0:
                    type = 0;
                    break;
                case 1:
                    type = 1;
                    break;
                case 2:
                    type = 2;
                    break;
            }
        } else {
            switch (position) {
                case 0:
                    type = 0;
                    break;
                case 1:
                    type = 1;
            }
        }

        return type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;

        switch (viewType) {
            case 0:
                View view = inflater.inflate(R.layout.card_shifts, parent, false);
                viewHolder = new ShiftViewHolder(view);
                break;
            case 1:
                View view2 = inflater.inflate(R.layout.mini_cards_summary, parent, false);
                viewHolder = new SummaryViewHolder(view2);
                break;
            case 2:
                View view3 = inflater.inflate(R.layout.card_previous_rosters, parent, false);
                viewHolder = new RosterViewHolder(view3);
                break;
            // Type -1 lands here and yields a null holder.
            default:
                viewHolder = null;
                break;
        }

        return viewHolder;
    }

    @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ShiftViewHolder) {
            final ShiftViewHolder ShiftHolder = (ShiftViewHolder) holder;
            // This holder only appears at position 0, so this is items.get(0).
            GraphData data = items.get(position);

            //tell charting lib how to format bar values
            data.chartData.setValueFormatter(xAxisFormatter);

            ShiftHolder.titleText.setText(data.title);
            ShiftHolder.dateText.setText(data.unit);
            ShiftHolder.chart.setNoDataText(context.getString(R.string.card_weekly_no_data));
            ShiftHolder.chart.setNoDataTextColor(ContextCompat.getColor(context, R.color.colorAccent));

            ShiftHolder.chart.setData(data.chartData);
            // Clears any highlight left over from the data a recycled view showed before.
            if (ShiftHolder.chart.valuesToHighlight()) {
                ShiftHolder.chart.highlightValue(null);
            }

            //data model is set, implement remaining methods for ui and functionality
            ShiftHolder.chart.setDrawBarShadow(false);
            ShiftHolder.chart.setDrawValueAboveBar(true);
            ShiftHolder.chart.setHighlightPerTapEnabled(true);
            ShiftHolder.chart.setHighlightPerDragEnabled(false);
            ShiftHolder.chart.setPinchZoom(false);
            ShiftHolder.chart.setDrawGridBackground(false);
            ShiftHolder.chart.getDescription().setEnabled(false);
            ShiftHolder.chart.setScaleEnabled(false);

            // Resets the touch listener's memory of the last highlight, so the first tap after
            // binding counts as a new selection.
            ShiftHolder.chart.getOnTouchListener().setLastHighlighted(null);

            ShiftHolder.chart.highlightValues(null);

            //configure x axis
            XAxis xAxis = ShiftHolder.chart.getXAxis();
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
            xAxis.setDrawGridLines(false);
            xAxis.h();
            // Leaves half a bar's width of space before the first bar at x 0.
            xAxis.setAxisMinimum(-0.5f);
            xAxis.q();
            xAxis.l();
            xAxis.setValueFormatter(new com.github.mikephil.charting.formatter.IndexAxisValueFormatter(dayLabels));

            //configure left y axis
            YAxis leftAxis = ShiftHolder.chart.getAxisLeft();
            // Hours start at zero rather than at the smallest bar.
            leftAxis.setAxisMinimum(0f);
            leftAxis.setDrawGridLines(false);
            leftAxis.setValueFormatter(yAxisFormatter);
            leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
            leftAxis.setDrawZeroLine(false);

            //configure right y axis
            YAxis rightAxis = ShiftHolder.chart.getAxisRight();
            rightAxis.setDrawAxisLine(false);
            rightAxis.setDrawGridLines(false);
            rightAxis.setDrawLabels(false);

            //hide legend
            ShiftHolder.chart.getLegend().setEnabled(false);

            //add listener to handle tap
            ShiftHolder.chart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
                @Override
                public void onValueSelected(Entry e, Highlight h) {
                    // Also covers the replay from onNothingSelected before any bar has been
                    // tapped.
                    if(e == null) { return; }
                    valueSelected = true;
                    selectedEntry = e;
                    selectedHighlight = h;

                    SharedPreferences sharedPref = context.getSharedPreferences(
                            context.getResources().getString(R.string.preference_project_data_key), Context.MODE_PRIVATE);
                    // A project must already be saved under jobId: for an empty string Gson
                    // returns null, and project.weeklyStats would then throw.
                    String projectString = sharedPref.getString(jobId, "");
                    Gson gson = new Gson();
                    WorkStatus project = gson.fromJson(projectString, WorkStatus.class);

                    // The bar's x is rounded to an int for the lookup, so x 2.0 reads entry 2; a
                    // null result makes the tap do nothing.
                    ShiftStats shiftStats = project.weeklyStats.get(Math.round(e.getX()));
                    ShiftHolder.chart.highlightValues(null);

                    //start create shift activity with this information so it can be edited
                    if (shiftStats != null) {
                        Intent shiftIntent;

                        // A finished day, when the project has timers, opens the editor with the
                        // project's full timer list and the weekday of its first timer. Otherwise
                        // only this day's ShiftStats is sent as JSON.
                        if (shiftStats.finished && project.shiftTimers.size() > 0) {
                            DateTime dt = new DateTime(project.shiftTimers.get(0).startDate);
                            // Takes only the weekday from the first timer and names it through the
                            // current week; getAsText(null) uses the default locale.
                            String day = new LocalDate().withDayOfWeek(dt.getDayOfWeek()).dayOfWeek().getAsText(null);
                            shiftIntent = new Intent(context, CreateShiftActivity.class);
                            // Code 19 travels only as an extra, because this branch uses
                            // startActivity and no result comes back, unlike the code-2 branch
                            // below.
                            shiftIntent.putExtra("requestCode", 19);
                            shiftIntent.putExtra("startDate", project.startDate.getTime());
                            shiftIntent.putExtra("endDate", project.endDate.getTime());
                            shiftIntent.putExtra("jobId", jobId);
                            shiftIntent.putExtra("fromInputDailyShift", true);
                            shiftIntent.putExtra("fromDailyTab", true);
                            shiftIntent.putExtra("callingDay", day);
                            shiftIntent.putExtra("callingDate", new Date().getTime());
                            shiftIntent.putExtra("projectTitle", project.location.name);

                            // The TypeToken keeps the List<ShiftTimerDataModel> element type for
                            // serialisation.
                            String shiftTimers = gson.toJson(project.shiftTimers, new TypeToken<List<ShiftTimerDataModel>>() {}.getType());
                            shiftIntent.putExtra("shiftDataList", shiftTimers);
                            ((Activity) context).startActivity(shiftIntent);

                        } else {
                            // Both branches cast context to Activity, so the adapter must be built
                            // with an Activity context.
                            String shiftData = gson.toJson(shiftStats);
                            shiftIntent = new Intent(context, CreateShiftActivity.class);
                            shiftIntent.putExtra("requestCode", 2);
                            shiftIntent.putExtra("jobId", jobId);
                            shiftIntent.putExtra("shiftData", shiftData);
                            shiftIntent.putExtra("startDate", project.startDate.getTime());
                            shiftIntent.putExtra("endDate", project.endDate.getTime());
                            shiftIntent.putExtra("projectTitle", project.location.name);
                            ((Activity) context).startActivityForResult(shiftIntent, 2);
                        }
                    }
                }

                // The highlight is cleared after every tap, so the chart may report a tap on the
                // same bar as deselection. Replaying the stored entry makes that tap open the day
                // again.
                @Override public void onNothingSelected() {
                    onValueSelected(selectedEntry, selectedHighlight);
                }
            });

        } else if (holder instanceof RosterViewHolder) {
            final RosterViewHolder rosterHolder = (RosterViewHolder) holder;
            // The roster card sits at position 2, so this reads items.get(1).
            GraphData data = items.get(position - 1);
            if (data != null) {
                //data for this card exists, show it
                if (data.lineData != null) {
                    //line chart data exists, show it
                    data.lineData.setDrawValues(false);
                    rosterHolder.chart.setData(data.lineData);

                    //style graph
                    rosterHolder.chart.setDrawGridBackground(false);
                    rosterHolder.chart.getDescription().setEnabled(false);
                    rosterHolder.chart.setPinchZoom(false);
                    // Read-only chart: taps and drags do not highlight, and no selection listener
                    // is set.
                    rosterHolder.chart.setClickable(false);
                    rosterHolder.chart.setHighlightPerTapEnabled(false);
                    rosterHolder.chart.setHighlightPerDragEnabled(false);
                    rosterHolder.chart.setScaleEnabled(false);

                    //configure x axis
                    XAxis xAxis = rosterHolder.chart.getXAxis();
                    xAxis.setValueFormatter(new com.github.mikephil.charting.formatter.IndexAxisValueFormatter(dayLabels));
                    xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
                    xAxis.setDrawGridLines(false);
                    xAxis.h();
                    xAxis.l();

                    //configure left axis
                    YAxis leftAxis = rosterHolder.chart.getAxisLeft();
                    leftAxis.setAxisMinimum(0f);
                    leftAxis.setDrawGridLines(false);
                    leftAxis.setValueFormatter(yAxisFormatter);
                    leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
                    leftAxis.setDrawZeroLine(false);
                    rosterHolder.chart.getAxisRight().setEnabled(false);

                    //hide legend
                    rosterHolder.chart.getLegend().setEnabled(false);
                }

                //set up weeks recycler view
                rosterHolder.rosterList.setHasFixedSize(true);
                LinearLayoutManager llManager = new LinearLayoutManager(context);
                rosterHolder.rosterList.setLayoutManager(llManager);

                // A new nested adapter is built on every bind of this card.
                WeeklyHistoryAdapter adapter = new WeeklyHistoryAdapter(data.weeks, dataKey, context);
                rosterHolder.rosterList.setAdapter(adapter);

                rosterHolder.title.setText(data.title);
            }

        } else if (holder instanceof SummaryViewHolder) {
            // Always reads items.get(0), the same GraphData the bar chart uses, and shows its
            // label, subtitle and color fields as the earnings, hours-worked and break texts.
            GraphData data = items.get(0);
            final SummaryViewHolder sumHolder = (SummaryViewHolder) holder;

            sumHolder.earningsText.setText("$" + data.label);
            sumHolder.workedText.setText(data.subtitle);
            sumHolder.breakText.setText(data.color);
        }
    }

    @Override
    public int getItemCount() {
        // One more than items, because the summary card at position 1 reuses items.get(0) instead
        // of having its own entry.
        return items.size() + 1;
    }

    final class SummaryViewHolder extends RecyclerView.ViewHolder {
        TextView earningsText, workedText, breakText;
        public SummaryViewHolder(View view) {
            super(view);

            workedText = (TextView) view.findViewById(R.id.worked_mini_card_tv);
            earningsText = (TextView) view.findViewById(R.id.earnings_mini_card_tv);
            breakText = (TextView) view.findViewById(R.id.break_mini_card_tv);
        }
    }

    /**
     * The chart view in card_shifts must be a BarChart, or the cast throws.
     */
    final class ShiftViewHolder extends RecyclerView.ViewHolder {
        TextView titleText;
        BarChart chart;
        TextView dateText;

        public ShiftViewHolder(View view) {
            super(view);

            titleText = (TextView) view.findViewById(R.id.card_title);
            chart = (BarChart) view.findViewById(R.id.chart);
            dateText = (TextView) view.findViewById(R.id.shifts_card_date);
        }
    }

    /**
     * The chart view in card_previous_rosters must be a LineChart, and the list view a
     * RecyclerView, or the casts throw.
     */
    final class RosterViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        LineChart chart;
        RecyclerView rosterList;

        public RosterViewHolder(View view) {
            super(view);

            title = (TextView) view.findViewById(R.id.previous_roster_card_title);
            chart = (LineChart) view.findViewById(R.id.recent_weeks_chart);
            rosterList = (RecyclerView) view.findViewById(R.id.roster_hist_recycler);
        }
    }
}
