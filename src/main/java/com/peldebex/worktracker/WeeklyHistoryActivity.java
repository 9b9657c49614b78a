/*
 * Shows one week of shift history from JSON passed in the launching intent and lets the user share
 * it as text. onCreate parses the weeklyHistory extra into a WeekSummary, titles the toolbar from
 * its weekStart, and turns each day's ShiftStats into a WeeklyHistory row for the adapter. The
 * parsed summary and projectTitle are kept so the share button can rebuild the text later, and the
 * adapter's state is saved and restored along with the activity's.
 */
package com.peldebex.worktracker;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.peldebex.shiftly.free.R;
import com.peldebex.worktracker.utils.ShareableHistory;
import com.peldebex.worktracker.weeklyhistory.WeeklyHistory;
import com.peldebex.worktracker.weeklyhistory.WeeklyHistoryAdapter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class WeeklyHistoryActivity extends AppCompatActivity {
    //region Views
    @BindView(R.id.weekly_history_recycler) protected RecyclerView historyRecycler;
    @BindView(R.id.toolbar) protected Toolbar toolbar;
    //endregion

    private WeeklyHistoryAdapter historyAdapter;

    private String projectTitle;
    private WeekSummary history;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weekly_history);
        // Must come after setContentView so that the bound views exist.
        ButterKnife.bind(this);

        Gson gson = new Gson();
        Intent i = getIntent();
        final String historyString = i.getStringExtra("weeklyHistory");
        // The extra is required: for a null string Gson returns null, and history.weekStart below
        // would then throw.
        history = gson.fromJson(historyString, WeekSummary.class);
        projectTitle = i.getStringExtra("projectTitle");

        //set up toolbar
        setSupportActionBar(toolbar);
        final ActionBar ab = getDelegate().getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setTitle(formatWeekLabel(history.weekStart));
        }

        //convert each day's shift stats into a weekly history entry
        historyAdapter = new WeeklyHistoryAdapter(collectWeeks(history), this);
        //set up recyclerview
        LinearLayoutManager llManager = new LinearLayoutManager(this);
        historyRecycler.setLayoutManager(llManager);
        historyRecycler.setAdapter(historyAdapter);
    }

    /**
     * Tries the app's date-key format first and then the longer "MMM. dd, yyyy HH:mm:ss a" form.
     * If both fail, it returns the raw input after "Week of ". The output pattern "d MMM yyyy"
     * gives the day without a leading zero.
     */
    private String formatWeekLabel(final String inputDate) {
        SimpleDateFormat formatter = new SimpleDateFormat("d MMM yyyy", Locale.ENGLISH);
        SimpleDateFormat parser = new SimpleDateFormat(getString(R.string.date_key_str_format), Locale.ENGLISH);
        try {
            return "Week of " + formatter.format(parser.parse(inputDate));

        } catch (ParseException e) {
            SimpleDateFormat sdf = new SimpleDateFormat("MMM. dd, yyyy HH:mm:ss a", Locale.ENGLISH);
            try {
                return "Week of " + formatter.format(sdf.parse(inputDate));
            } catch (Exception ex) {
                // Reached only when both parses fail; the first ParseException is not logged.
                Log.e("Weekly history", "Caught " + ex);
            }
        }
        return "Week of " + inputDate;
    }

    /**
     * Rows follow the map's iteration order and the integer key is not used. A day with no timers,
     * or whose first timer has a null start date, gets an empty day name. The weekday comes from
     * the first timer's start date in the default locale, because no Locale is given.
     */
    private static List<WeeklyHistory> collectWeeks(final WeekSummary summary) {
        List<WeeklyHistory> weeklyList = new ArrayList<>();
        SimpleDateFormat formatter = new SimpleDateFormat("EEEE");

        for (Map.Entry<Integer, ShiftStats> day : summary.shiftStats.entrySet()) {
            day.getKey();
            ShiftStats ss = day.getValue();
            final String dayOfWeek;

            if (ss.timers.size() > 0) {
                ShiftTimerDataModel model = ss.timers.get(0);
                dayOfWeek = model.startDate != null ? formatter.format(model.startDate) : "";
            } else {
                dayOfWeek = "";
            }

            weeklyList.add(new WeeklyHistory(dayOfWeek, ss.timers, ss.hours));
        }

        return weeklyList;
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        // historyAdapter is created in onCreate, so both state hooks depend on onCreate having run
        // first.
        historyAdapter.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(final Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        historyAdapter.onRestoreInstanceState(savedInstanceState);
    }

    @OnClick(R.id.fab_share) public void shareClicked(View view) {
        // Works from the summary parsed in onCreate rather than from the adapter's rows.
        final String text = new ShareableHistory(history.shiftStats, projectTitle, history.weekStart, history.totalEarnings, history.totalHours).buildShareText();
        //start share intent
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_TEXT, text);
        shareIntent.setType("text/plain");
        startActivity(Intent.createChooser(shareIntent, getString(R.string.action_share)));
    }
}
