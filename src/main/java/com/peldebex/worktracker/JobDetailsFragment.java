/*
 * Builds the job details screen as a vertical list of chart cards, fed from the host
 * JobDetailsActivity's workStatus. It adds a button that opens CreateShiftActivity and a dialog
 * that clears the current week. onCreateView registers the fragment and a delete callback with the
 * activity, builds the current-week bar card, and then builds the recent-weeks line card if there
 * are stored weeks. Both cards go to WeeklySummaryAdapter. Both builders must run before the
 * adapter is made: buildWeekCard fills weekDays and buildRecentCard sets hasRecentShifts, and both
 * values go into the adapter's constructor. After a shift result or a week delete, the workStatus
 * is saved through the activity and also as JSON under jobId in the preferences, and only card 0
 * is rebuilt.
 */
package com.peldebex.worktracker;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.peldebex.shiftly.free.R;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.joda.time.DateTime;
import org.joda.time.DateTimeComparator;

public final class JobDetailsFragment extends Fragment
{
    /**
     * The host must be a JobDetailsActivity, as the cast in onCreateView requires. Every card
     * value is read from its workStatus.
     */
    private JobDetailsActivity activity;
    View rootView;
    /**
     * Set to true when the button launches CreateShiftActivity. It is cleared in onActivityResult
     * for request codes 1 and 2, whether or not the result is OK.
     */
    public boolean addingShift = false;
    /**
     * Index 0 always holds the week card, since onCreateView adds it first. Index 1 holds the
     * recent card when one exists. Later updates replace index 0 only.
     */
    ArrayList<GraphData> cards;
    WeeklySummaryAdapter cardAdapter;
    String jobId;
    /**
     * Starts false and is set only by buildRecentCard. It reaches the adapter once, at
     * construction.
     */
    private boolean hasRecentShifts = false;
    /**
     * Day names rotated so the configured week start comes first. The field is filled by
     * buildWeekCard.
     */
    private String[] weekDays;
    private Context context;
    private SharedPreferences preferences;

    public JobDetailsFragment()
    {

    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        this.rootView = inflater.inflate(R.layout.content_job_details, container, false);

        this.activity = (JobDetailsActivity) this.getActivity();
        // Gives the activity a reference back to this fragment.
        this.activity.detailsFragment = this;

        this.jobId = activity.jobId;

        this.context = getContext();

        // The private preferences file where each job's workStatus JSON is stored under its jobId.
        this.preferences = activity.getSharedPreferences(this.getString(R.string.preference_project_data_key), Context.MODE_PRIVATE);

        // Lets try and do the list
        RecyclerView weeklyCardList = (RecyclerView) this.rootView.findViewById(R.id.cardList);

        this.cards = new ArrayList<GraphData>();
        // The week card is built first so that it always sits at index 0, where later updates
        // replace it.
        GraphData cardData = buildWeekCard();
        this.cards.add(cardData);

        GraphData recentCard = buildRecentCard();

        // buildRecentCard returns null when there are no archived weeks, so the list then shows
        // only the week card.
        if(recentCard != null)
        {
            this.cards.add(recentCard);
        }

        ArrayList<GraphData> mDataset = this.cards;
        String jobTitle = "";

        if (activity.workStatus != null)
        {
            jobTitle = activity.workStatus.location.name;
        }

        // mDataset is the same list object as cards. Later edits to cards, followed by
        // notifyDataSetChanged, act on the list that was passed here.
        this.cardAdapter = new WeeklySummaryAdapter(getContext(), mDataset, jobId, this.hasRecentShifts, this.weekDays, jobTitle);
        weeklyCardList.setAdapter(this.cardAdapter);
        weeklyCardList.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(getContext());
        // Vertical orientation
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        weeklyCardList.setLayoutManager(llm);

        android.support.v7.app.ActionBar supportActionBar = this.activity.getDelegate().getSupportActionBar();

        if (supportActionBar != null)
        {
            if (this.activity.workStatus != null)
            {
                supportActionBar.setTitle(this.activity.workStatus.location.name);
            }

            supportActionBar.setDisplayHomeAsUpEnabled(true);
        }

        // Lets the anonymous listeners below reach this fragment's fields and getString.
        final JobDetailsFragment that = this;

        FloatingActionButton fab = (FloatingActionButton) rootView.findViewById(R.id.fab_add_shift);

        if (fab != null)
        {
            fab.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public final void onClick(View view)
                {
                    // Marks that a shift entry is in progress until onActivityResult clears it.
                    that.addingShift = true;

                    com.google.gson.Gson gson = new com.google.gson.Gson();
                    Intent myIntent = new Intent(activity, CreateShiftActivity.class);
                    // The same request code 1 is sent as an extra and passed to
                    // startActivityForResult below.
                    myIntent.putExtra("requestCode", 1);
                    myIntent.putExtra("jobId", that.jobId);
                    myIntent.putExtra("projectTitle", activity.workStatus.location.name);
                    // The week bounds are sent as epoch milliseconds.
                    myIntent.putExtra("startDate", activity.workStatus.startDate.getTime());
                    myIntent.putExtra("endDate", activity.workStatus.endDate.getTime());

                    boolean recommendedAdded = false;

                    // Any state other than away counts as timing, so working and break both send
                    // isTiming true.
                    if (!activity.workStatus.currentState.equals(that.getString(R.string.away_state)))
                    {
                        myIntent.putExtra("isTiming", true);
                        recommendedAdded = true;
                    } else
                    {
                        myIntent.putExtra("isTiming", false);
                    }

                    // Open timers are sent as a JSON list, but only when there is at least one.
                    if (activity.workStatus.shiftTimers.size() > 0)
                    {
                        String list = gson.toJson(activity.workStatus.shiftTimers, new com.google.gson.reflect.TypeToken<List<ShiftTimerDataModel>>()
                        {

                        }.getType());
                        myIntent.putExtra("shiftDataList", list);
                        recommendedAdded = true;
                    }

                    // callingDate is sent only when timing is active or timers exist. For example,
                    // an away state with no timers sends no callingDate.
                    if (recommendedAdded)
                    {
                        myIntent.putExtra("callingDate", new Date().getTime());
                    }

                    // The day map is always sent, even when it is empty, keyed by day index within
                    // the week.
                    myIntent.putExtra("weeklyShifts", gson.toJson(activity.workStatus.weeklyStats, new com.google.gson.reflect.TypeToken<HashMap<Integer, ShiftStats>>()
                    {
                    }.getType()));

                    // Started from the fragment, so the result comes back to this fragment's
                    // onActivityResult.
                    that.startActivityForResult(myIntent, 1);
                }
            });
        }

        // The activity holds this callback and calls onDelete on it. The dialog it shows only
        // clears data after the user confirms.
        activity.deleteCallback = new SimpleCallback()
        {
            @Override
            public final void onDelete()
            {
                // Lets just display a delete dialog
                // Setup an AlertDialog builder to build the dialog
                android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(activity);

                // Set the confirm button
                builder.setPositiveButton(R.string.delete_ok, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int id)
                    {
                        // User clicked OK button
                        com.google.gson.Gson gson = new com.google.gson.Gson();

                        // Clears every day and every week total. The week's start and end dates
                        // are kept.
                        activity.workStatus.weeklyStats.clear();
                        activity.workStatus.hoursWorked = 0;
                        activity.workStatus.earnings = 0;
                        activity.workStatus.shiftCount = 0;
                        activity.workStatus.rate = 0;

                        // weeklyStats is empty now, so nothing is subtracted. If shiftTimers is
                        // empty, today's entry is removed. Otherwise today's open timers come back
                        // as a finished entry and are added to the totals again.
                        ShiftTrackingHelper stHelper = new ShiftTrackingHelper(context);
                        stHelper.saveDayTotalAt(activity.workStatus, new Date());

                        // Written to the preferences under jobId in addition to the activity's own
                        // save below.
                        String currentWeek = gson.toJson(activity.workStatus);
                        SharedPreferences.Editor prefsEditor = preferences.edit();
                        prefsEditor.putString(jobId, currentWeek);
                        prefsEditor.apply();

                        activity.saveWorkStatus();

                        // Only the week card depends on the cleared data, since the archived weeks
                        // are untouched.
                        if (cards.size() > 0)
                        {
                            cards.remove(0);
                            cards.add(0, buildWeekCard());
                            cardAdapter.notifyDataSetChanged();
                        }
                    }
                });

                builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int id)
                    {
                        // User cancelled the dialog
                    }
                });

                // Set the message to display
                builder.setMessage(that.getString(R.string.dialog_delete_all_weekly));

                // Create the dialog and show it to the user
                builder.create().show();
            }
        };

        return this.rootView;
    }

    @Override
    public final void onResume()
    {
        super.onResume();
    }

    /**
     * Turns up to three archived weeks into one line chart, with one line of daily hours per week.
     * Returns null when there are no weeks. Otherwise it sets hasRecentShifts before building.
     */
    public final GraphData buildRecentCard()
    {
        if(this.activity.workStatus.weeks.size() > 0)
        {
            this.hasRecentShifts = true;
        }
        else
        {
            return null;
        }

        GraphData cardData = new GraphData();
        cardData.title = this.getString(R.string.card_title_recent);

        cardData.weeks = this.activity.workStatus.weeks;
        int cardCount = 0;
        List<com.github.mikephil.charting.interfaces.datasets.ILineDataSet> weekDataSets = new ArrayList<>();

        // Every week is visited, but only the first three (cardCount 0 to 2) make a line.
        // resetWeek inserts each new archive at index 0, so these are the newest.
        for (WeekSummary recentWeek : this.activity.workStatus.weeks)
        {
            if(cardCount < 3)
            {
                List<Entry> entries = new ArrayList<Entry>();

                // Always seven points per line. A day with no entry is plotted as 0 hours.
                for (int index = 0; index < 7; index++)
                {
                    ShiftStats statsValue = recentWeek.shiftStats.get(index);

                    if (statsValue == null)
                    {
                        entries.add(new BarEntry(index, 0));
                    } else
                    {
                        // Rounds to two decimals. For example, 7.456 hours becomes 745.6, rounds
                        // to 746, and is plotted as 7.46.
                        entries.add(new BarEntry(index, Math.round(statsValue.hours * 100) / 100.0F));
                    }
                }

                if (entries.size() > 0)
                {

                    // The week's weekStart string, in the date_key_str_format layout, is the
                    // legend label.
                    LineDataSet weekDataSet = new LineDataSet(entries, recentWeek.weekStart);

                    weekDataSet.setAxisDependency(com.github.mikephil.charting.components.YAxis.AxisDependency.LEFT);
                    weekDataSet.setDrawFilled(true);
                    weekDataSet.setDrawCircles(true);
                    weekDataSet.setDrawCircleHole(false);
                    weekDataSet.setCircleRadius(3.0F);
                    weekDataSet.setLineWidth(1.5f);
                    weekDataSet.setDrawHighlightIndicators(false);
                    weekDataSet.setMode(LineDataSet.Mode.CUBIC_BEZIER);
                    weekDataSet.setFillAlpha(140);

                    // The colour follows the number of lines already made: the first week gets
                    // line_graph_1, the second line_graph_2 and the third line_graph_3. Because at
                    // most three lines are made, every case is covered.
                    switch (weekDataSets.size())
                    {
                        case 0:
                            weekDataSet.setColor(android.support.v4.content.ContextCompat.getColor(this.context, R.color.line_graph_1));
                            weekDataSet.setCircleColor(android.support.v4.content.ContextCompat.getColor(this.context, R.color.line_graph_1));
                            weekDataSet.setFillColor(android.support.v4.content.ContextCompat.getColor(this.context, R.color.line_graph_1));
                            break;
                        case 1:
                            weekDataSet.setColor(android.support.v4.content.ContextCompat.getColor(this.context, R.color.line_graph_2));
                            weekDataSet.setCircleColor(android.support.v4.content.ContextCompat.getColor(this.context, R.color.line_graph_2));
                            weekDataSet.setFillColor(android.support.v4.content.ContextCompat.getColor(this.context, R.color.line_graph_2));
                            break;
                        case 2:
                            weekDataSet.setColor(android.support.v4.content.ContextCompat.getColor(this.context, R.color.line_graph_3));
                            weekDataSet.setCircleColor(android.support.v4.content.ContextCompat.getColor(this.context, R.color.line_graph_3));
                            weekDataSet.setFillColor(android.support.v4.content.ContextCompat.getColor(this.context, R.color.line_graph_3));
                            break;
                    }

                    weekDataSets.add(weekDataSet);
                }
            }

            // lineData is rebuilt from the growing list after each week, so its last value holds
            // all of the lines.
            if(weekDataSets.size() > 0)
            {
                cardData.lineData = new LineData(weekDataSets);
            }

            cardCount++;
        }

        return cardData;
    }

    /**
     * Builds the current-week bar card: one bar per day whose first timer has an end date. It also
     * builds text for the total hours, the average break length and the rate total.
     */
    public final GraphData buildWeekCard()
    {
        // Lets load the total values for the week
        GraphData cardData = new GraphData();
        List<BarEntry> entries = new ArrayList<>();

        if (this.activity.workStatus != null)
        {
            DateTime dateTime = new DateTime(this.activity.workStatus.endDate);
            DateTime currentDateTime = new DateTime();
            DateTimeComparator dateTimeComparator = DateTimeComparator.getDateOnlyInstance();
            int compare = dateTimeComparator.compare(currentDateTime, dateTime);

            // Keys are day offsets from the week start, as set by saveDayTotal and saveDayTotalAt.
            for (Map.Entry<Integer, ShiftStats> entry : this.activity.workStatus.weeklyStats.entrySet())
            {
                int day = Integer.parseInt(entry.getKey().toString());
                ShiftStats value = entry.getValue();

                // A day gets no bar if it has no timers or its first timer is still open.
                if (value.timers.size() > 0)
                {
                    ShiftTimerDataModel timerData = value.timers.get(0);

                    if (timerData.endDate != null)
                    {
                        // Bar height is the day's hours rounded to two decimals, as in
                        // buildRecentCard.
                        entries.add(new BarEntry(day, Math.round(value.hours * 100) / 100.0F));
                    }
                }
            }

            // The map's iteration order is not day order, so bars are sorted by their x value (the
            // day index).
            Collections.sort(entries, new Comparator()
            {
                @Override
                public int compare(Object o1, Object o2)
                {
                    BarEntry one = (BarEntry) o1;
                    BarEntry two = (BarEntry) o2;

                    if (one.getX() < two.getX())
                    {
                        return -1;
                    } else if (one.getX() > two.getX())
                    {
                        return 1;
                    } else
                    {
                        return 0;
                    }
                }
            });
        }

        // The week start day is 1-based and must lie between 1 and the array length. With 3 and
        // seven names, the result is names 2–6 followed by names 0–1. The copies are taken before
        // either arraycopy overwrites weekDays.
        int weekStartsDate = this.activity.workStatus.location.priceLevel;

        // Reloaded from resources on each call before the rotation below.
        this.weekDays = this.getResources().getStringArray(R.array.week_days);

        if (weekStartsDate != 1)
        {
            String[] startWeekArray1 = Arrays.copyOfRange(this.weekDays, 0, weekStartsDate - 1);
            String[] startWeekArray2 = Arrays.copyOfRange(this.weekDays, weekStartsDate - 1, this.weekDays.length);

            System.arraycopy(startWeekArray2, 0, this.weekDays, 0, startWeekArray2.length);
            System.arraycopy(startWeekArray1, 0, this.weekDays, startWeekArray2.length, startWeekArray1.length);
        }

        BarDataSet weekDataSet = new BarDataSet(entries, "Hours");

        weekDataSet.setColors(com.github.mikephil.charting.utils.ColorTemplate.VORDIPLOM_COLORS);

        ArrayList<com.github.mikephil.charting.interfaces.datasets.IBarDataSet> weekDataSets = new ArrayList<>();
        weekDataSets.add(weekDataSet);

        BarData data = new BarData(weekDataSets);
        // Each bar is 0.9 of a day's width, which leaves a gap between neighbouring days.
        data.setBarWidth(0.9f);

        // The unit text is the week's start date, written as a two-digit day, the full English
        // month name and the year.
        SimpleDateFormat sdf = new SimpleDateFormat("dd LLLL, yyyy", Locale.ENGLISH);
        cardData.unit = sdf.format(this.activity.workStatus.startDate);
        cardData.title = this.getString(R.string.card_title_this_week);
        // Despite its name, this format allows at most one fraction digit. In an English locale,
        // 7.46 is formatted as "7.5".
        NumberFormat numberFormat2Dec = NumberFormat.getNumberInstance();
        numberFormat2Dec.setMinimumFractionDigits(0);
        numberFormat2Dec.setMaximumFractionDigits(1);

        NumberFormat numberFormatInt = NumberFormat.getNumberInstance();
        numberFormatInt.setMinimumFractionDigits(0);
        numberFormatInt.setMaximumFractionDigits(0);

        // Totals above one hour are shown in hours. Otherwise they are shown in minutes: 0.75
        // becomes 45, shown as "45 mins". Exactly 1 shows as "60 mins".
        if (this.activity.workStatus.hoursWorked > 1)
        {
            cardData.subtitle = numberFormat2Dec.format(this.activity.workStatus.hoursWorked) + " hrs";
        } else
        {
            float mins = this.activity.workStatus.hoursWorked * 60;
            cardData.subtitle = numberFormatInt.format(mins) + " mins";
        }

        if (this.activity.workStatus.shiftCount > 0)
        {
            // earnings accumulates break hours and shiftCount accumulates break timers (see
            // saveDayTotal), so this is the mean break length in hours. For example, 1.5 divided
            // by 3 gives 0.5, shown as "30 mins".
            float averageSeconds = this.activity.workStatus.earnings / this.activity.workStatus.shiftCount;

            if (averageSeconds < 1)
            {
                float mins = averageSeconds * 60;
                cardData.color = numberFormatInt.format(mins) + " mins";
            } else
            {
                cardData.color = numberFormat2Dec.format(averageSeconds) + "hrs";
            }
        } else
        {
            cardData.color = "0 mins";
        }

        // rate holds the week's sum of rating times hours for each day.
        float total = this.activity.workStatus.rate;

        // From 100,000 up, the fraction is rounded away. For example, 123456.7 becomes 123457.
        if (total >= 100000 && total % 1 != 0)
        {
            total = Math.round(total);
        }

        // From one million up, the value is shown in millions. For example, 2,345,678 becomes
        // 2.345678, shown as "2.3M".
        if (total >= 1000000)
        {
            float millions = total / 1000000;
            cardData.label = numberFormat2Dec.format(millions) + "M";
        } else
        {
            cardData.label = numberFormat2Dec.format(total);
        }

        cardData.chartData = data;

        return cardData;
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        // Both request codes are accepted, although the button here only starts code 1.
        if (requestCode == 1 || requestCode == 2)
        {
            this.addingShift = false;

            if (resultCode == Activity.RESULT_OK)
            {
                // On RESULT_OK the intent must be non-null and carry extras.
                Bundle bundle = intent.getExtras();

                com.google.gson.Gson gson = new com.google.gson.Gson();

                String dailyTrackingListJSON = bundle.getString("dailyTrackingList");
                boolean isDelete = bundle.getBoolean("isDelete");
                gson.fromJson(dailyTrackingListJSON, new com.google.gson.reflect.TypeToken<ArrayList<ShiftTimerDataModel>>()
                {
                }.getType());
                String shiftDataJSON = bundle.getString("shiftData");

                // Without shiftData the totals stay as they are, but the week card below is still
                // rebuilt.
                if (shiftDataJSON != null)
                {
                    ShiftStats existingStats;
                    ShiftStats shiftData = gson.fromJson(shiftDataJSON, ShiftStats.class);

                    // The rate is the location rating times the hours. For example, a rating of 12
                    // and 7.5 hours give 90.
                    shiftData.rate = this.activity.workStatus.location.rating * shiftData.hours;

                    // Does an existing week exist?
                    boolean existing = false;
                    // shiftData.shiftCount is used as the day index key into weeklyStats.
                    existingStats = this.activity.workStatus.weeklyStats.get(shiftData.shiftCount);

                    if (existingStats != null)
                    {
                        existing = true;
                    }

                    ShiftTrackingHelper stHelper = new ShiftTrackingHelper(getContext());

                    if (existing)
                    {
                        // The old entry for the day is handed to the activity before the entry is
                        // deleted or replaced.
                        activity.removeExistingStats(existingStats);
                    }

                    if (isDelete)
                    {
                        activity.workStatus.weeklyStats.remove(shiftData.shiftCount);
                    } else
                    {
                        activity.workStatus.hoursWorked += shiftData.hours;
                        activity.workStatus.earnings += shiftData.earnings;
                        activity.workStatus.rate += shiftData.rate;
                        // Like saveDayTotal, shiftCount grows by the number of break timers in the
                        // day.
                        activity.workStatus.shiftCount += stHelper.getBreakCount(shiftData.timers);
                        // Keyed by day, so this replaces any earlier entry for the same day.
                        activity.workStatus.weeklyStats.put(shiftData.shiftCount, shiftData);
                        activity.workStatus.weeklyStats.put(shiftData.shiftCount, shiftData);
                    }

                    int weeklyStatsSize = this.activity.workStatus.weeklyStats.size();

                    // Saved through the activity and also as JSON under jobId in the preferences.
                    this.activity.saveWorkStatus();

                    SharedPreferences.Editor prefsEditor = this.preferences.edit();
                    String currentWeek = gson.toJson(this.activity.workStatus);
                    prefsEditor.putString(this.jobId, currentWeek);
                    prefsEditor.apply();
                }

                // cards is never empty here, because onCreateView always adds the week card first.
                this.cards.remove(0);
                this.cards.add(0, this.buildWeekCard());
                this.cardAdapter.notifyDataSetChanged();
            }
        }
    }
}
