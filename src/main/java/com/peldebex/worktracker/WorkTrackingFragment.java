/*
 * Runs a per-day work timer for one job inside JobDetailsActivity, moving a speed-dial button
 * between away, working and break. Every switch closes the running entry in
 * jobActivity.workStatus.shiftTimers, opens a new one, and writes the whole workStatus as JSON to
 * SharedPreferences under the job id, alongside ShiftTrackingHelper.saveDayTotalAt for the weekly
 * figures. recalcTotals sums the working entries into base hour, minute and second counts that
 * feed ElapsedTimer, and each row edit, undoable deletion or delete-all recomputes them and saves
 * again. On view creation and on resume, entries that began on another day trigger
 * rolloverWorkWeek. If the timer is still running, needsReset delays the clearing until the next
 * switch to away. onCreateView builds the stopwatch and speed dial that onViewCreated and every
 * later handler depend on.
 */
package com.peldebex.worktracker;

import android.animation.Animator;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peldebex.shiftly.free.R;

import java.util.ArrayList;
import java.util.Date;

import org.joda.time.DateTime;
import org.joda.time.DateTimeComparator;
import org.joda.time.Days;

import uk.co.markormesher.android_fab.FloatingActionButton;
import uk.co.markormesher.android_fab.SpeedDialMenuAdapter;

/**
 * Tracks the current day's shifts. While the state is not away, the last entry of shiftTimers is
 * the shift still running. Changes are saved both through ShiftTrackingHelper.saveDayTotalAt and
 * as JSON under prefKey. The host context must implement OnDayFinishedListener.
 */
public final class WorkTrackingFragment extends Fragment {

    /**
     * These three fields and totalWorkText are handed to ElapsedTimer when it is built in
     * onCreateView.
     */
    private TextView hoursText;
    private TextView minutesText;
    private TextView secondsText;
    public TextView totalWorkText;
    public TextView todayTitle;
    protected TextView stateLabel;
    /**
     * Looked up from the activity rather than the inflated layout. Their background colours show
     * the current state and change either at once or through revealBackground.
     */
    protected FrameLayout timerFrame = null;
    protected LinearLayout timerContent = null;

    /**
     * Built over the same list object as workStatus.shiftTimers, so entries added or removed on
     * one side appear on the other once the adapter is notified.
     */
    public TrackingListAdapter shiftAdapter;
    public RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    /**
     * Kept in a field so onPause can dismiss a pending undo and trigger its save.
     */
    private Snackbar undoSnackbar;
    private Resources resources;
    private long lastTapTime = 0;
    /**
     * Set when the stored dates belong to an earlier day or week while a shift is still running.
     * switchState reads it only when moving to away, then runs rolloverWorkWeek and clears it.
     */
    private boolean needsReset = false;
    /**
     * Reset to 0 for each deletion. The undo action restores the item only while the count is
     * below 2, so repeated taps on one snackbar restore it once.
     */
    int undoCount;
    private View rootView;
    private CoordinatorLayout coordinatorLayout;

    private OnDayFinishedListener dayFinishedListener;

    protected ElapsedTimer stopwatch;
    protected FloatingActionButton speedDial;
    protected TimerMenuAdapter timerMenu;
    protected AwayMenuAdapter awayMenu;

    ShiftTrackingHelper shiftStorage;
    /**
     * recalcTotals adds each field separately and never carries over. Two working entries of 0h40m
     * give workMinutes 80, and ElapsedTimer receives that value as it is.
     */
    protected int workMinutes;
    protected int workHours;
    protected int workSeconds;
    /**
     * Set to the job id, so each job's workStatus JSON sits under its own key in the shared
     * preferences file.
     */
    String prefKey;
    SharedPreferences prefs;
    com.google.gson.Gson gson;
    private NotificationManager notificationManager;
    JobDetailsActivity jobActivity;
    /**
     * Both menu adapters return this from isEnabled and rotateFab. onCreateView sets it to false
     * once the speed dial is found, and the state handlers set it again on each switch.
     */
    protected boolean timerActive = true;
    /**
     * While a working or break state runs, this same object is the last element of shiftTimers.
     * switchState fills in its end data and then replaces it with a fresh instance.
     */
    protected ShiftTimerDataModel currentShift = new ShiftTimerDataModel();

    /**
     * Wires the fragment to its JobDetailsActivity, inflates the layout and builds the list,
     * stopwatch, speed-dial listener and delete-all callback. All of them act on the activity's
     * workStatus object.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The host must be a JobDetailsActivity. The fragment stores itself on the activity's
        // trackingFragment field, and the activity's jobId becomes the preference key.
        jobActivity = (JobDetailsActivity)getActivity();
        jobActivity.trackingFragment = this;
        resources = getResources();

        shiftStorage = new ShiftTrackingHelper(getContext());
        prefKey = jobActivity.jobId;
        prefs = getActivity().getSharedPreferences(getString(R.string.preference_project_data_key), Context.MODE_PRIVATE);
        gson = new com.google.gson.Gson();

        notificationManager = (NotificationManager) jobActivity.getSystemService(Context.NOTIFICATION_SERVICE);
        awayMenu = new AwayMenuAdapter();
        timerMenu = new TimerMenuAdapter();

        /* Inflate the layout for this fragment */
        View rv = inflater.inflate(R.layout.content_shift_tracking, container, false);
        hoursText = (TextView)rv.findViewById(R.id.tv_stopwatch_hr);
        minutesText = (TextView)rv.findViewById(R.id.tv_stopwatch_min);
        secondsText = (TextView)rv.findViewById(R.id.tv_stopwatch_sec);
        totalWorkText = (TextView)rv.findViewById(R.id.tv_total_work);
        stateLabel = (TextView)rv.findViewById(R.id.txt_wrk_state);
        todayTitle = (TextView) rv.findViewById(R.id.text_today_title);

        // The title appears only when the first entry already has an endDate, that is, once at
        // least one shift has been closed by switchState.
        if (jobActivity.workStatus.shiftTimers.size() > 0 && (jobActivity.workStatus.shiftTimers.get(0).endDate != null)) {
            todayTitle.setVisibility(View.VISIBLE);
        } else {
            todayTitle.setVisibility(View.GONE);
        }

        recyclerView = (RecyclerView) rv.findViewById(R.id.tracking_recycler);
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(jobActivity);
        recyclerView.setLayoutManager(layoutManager);

        // The adapter receives workStatus.shiftTimers itself rather than a copy made here, and the
        // final false is passed unchanged to its constructor.
        shiftAdapter = new TrackingListAdapter(jobActivity.workStatus.shiftTimers, getContext(), false);
        recyclerView.setAdapter(shiftAdapter);

        shiftAdapter.itemClickListener = createItemClickListener();

        // On first creation stopwatch is still null. recalcTotals therefore only fills these three
        // fields, which are then passed straight into the ElapsedTimer constructor as its starting
        // base.
        workHours = 0;
        workMinutes = 0;
        workSeconds = 0;
        recalcTotals();
        stopwatch = new ElapsedTimer(hoursText, minutesText, secondsText, totalWorkText,
                workHours, workMinutes, workSeconds, jobActivity.workStatus.currentState, getContext());

        //Speed dial button stuff
        speedDial = (FloatingActionButton) rv.findViewById(R.id.fab_speed_dial);
        // The button starts in the away look: play icon, accent colour and the away menu.
        // onViewCreated switches it to working or break when a running entry is found.
        if(speedDial != null) {
            timerActive = false;
            speedDial.setIcon(R.drawable.ic_play_white_24dp);
            speedDial.setBackgroundColour(android.support.v4.content.ContextCompat.getColor(getContext(), R.color.colorAccent));
            speedDial.setMenuAdapter(awayMenu);

            if (speedDial.getMenuAdapter() instanceof AwayMenuAdapter && !timerActive) {
                speedDial.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(final View view) {
                        // if no shifts are tracked yet but stats already exist for this day,
                        // prompt to delete them (or cancel)
                        Date endOfLastWeek = jobActivity.workStatus.startDate;
                        DateTime lastWeekEndDate = new DateTime(endOfLastWeek);
                        DateTime currentWeek = new DateTime();

                        // Counts whole local days from workStatus.startDate to today. For example,
                        // a startDate on Monday and a tap on Wednesday give 2, which is then used
                        // as the key into weeklyStats.
                        final int monISO8601DayNum = Days.daysBetween(lastWeekEndDate.toLocalDate(), currentWeek.toLocalDate()).getDays();

                        // The prompt appears only when nothing is tracked today but weeklyStats
                        // already holds an entry under the computed day number. Otherwise tracking
                        // starts at once.
                        if (jobActivity.workStatus.shiftTimers.size() == 0
                                && jobActivity.workStatus.weeklyStats.get(monISO8601DayNum) != null) {
                            android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(jobActivity);
                            builder.setPositiveButton(R.string.action_delete,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int id) {
                                            // The stat is removed under the same day number and
                                            // passed to removeExistingStats before the weekly data
                                            // and the summary are refreshed. Only then does
                                            // tracking start.
                                            ShiftStats deletableStat =
                                                    jobActivity.workStatus.weeklyStats.remove(Integer.valueOf(monISO8601DayNum));
                                            jobActivity.removeExistingStats(deletableStat);
                                            jobActivity.refreshWeeklyData();
                                            jobActivity.refreshSummary();
                                            resetToWorkingState();
                                        }
                                    });
                            builder.setNegativeButton(R.string.cancel,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int id) { }
                                    });
                            builder.setMessage(R.string.dialog_timer_existing_shift);
                            builder.create().show();
                        } else {
                            resetToWorkingState();
                        }
                    }
                });
            }
        }

        // Registered on the activity so it can ask for a delete-all. The work only happens after
        // the user confirms in the dialog.
        jobActivity.deleteAllCallback = new ActionCallback() {
            @Override
            public void onDeleteAllRequested() {
                android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(jobActivity);
                builder.setPositiveButton(R.string.delete_ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                // With no entries the confirmation does nothing at all, not even a
                                // save.
                                if(jobActivity.workStatus.shiftTimers.size() > 0) {
                                    // Read before the list is replaced or cleared, because in the
                                    // away branch the list ends up empty and saveDayTotalAt still
                                    // needs the first entry's date.
                                    Date weekStartDate = jobActivity.workStatus.shiftTimers.get(0).startDate;
                                    if (!jobActivity.workStatus.currentState.equals(getString(R.string.away_state))) {
                                        // keep only the shift that is still running
                                        int shiftsSize = jobActivity.workStatus.shiftTimers.size();
                                        ArrayList<ShiftTimerDataModel> newList = new ArrayList<>();
                                        // The last entry is the running shift. A one-element list
                                        // holding it becomes the new shiftTimers, and the adapter
                                        // is pointed at that same list so both stay shared.
                                        newList.add(jobActivity.workStatus.shiftTimers.get(shiftsSize - 1));
                                        jobActivity.workStatus.shiftTimers = newList;
                                        shiftAdapter.items = jobActivity.workStatus.shiftTimers;
                                        shiftAdapter.notifyDataSetChanged();
                                        // No finished working entries remain, so the stopwatch's
                                        // base totals drop to zero.
                                        stopwatch.baseHours = 0;
                                        stopwatch.baseMinutes = 0;
                                        stopwatch.baseSeconds = 0;
                                    } else {
                                        // Clears through the adapter's item list and reports the
                                        // removed range, so the rows animate out instead of the
                                        // whole list rebinding.
                                        int size = shiftAdapter.items.size();
                                        shiftAdapter.items.clear();
                                        shiftAdapter.notifyItemRangeRemoved(0, size);
                                        totalWorkText.setText(getString(R.string.default_worked_time));
                                    }
                                    shiftStorage.saveDayTotalAt(jobActivity.workStatus, weekStartDate);
                                    jobActivity.refreshSummary();
                                    String json = gson.toJson(jobActivity.workStatus);
                                    SharedPreferences.Editor editor = prefs.edit();
                                    editor.putString(prefKey, json);
                                    editor.apply();

                                    int currentShiftsSize = jobActivity.workStatus.shiftTimers.size();
                                    // No finished entries remain when the list is empty or holds
                                    // only the running shift. In that case the daily view is
                                    // refreshed and the title is hidden after a 150 ms delay
                                    // posted on a Handler.
                                    if (currentShiftsSize == 0 || (stopwatch != null && stopwatch.isRunning && currentShiftsSize == 1)) {
                                        jobActivity.refreshDailyView();
                                        Handler handler = new Handler();
                                        handler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                todayTitle.setVisibility(View.GONE);
                                            }
                                        }, 150);
                                    }
                                }
                            }
                        });
                builder.setNegativeButton(R.string.cancel,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) { }
                        });
                builder.setMessage(getString(R.string.dialog_delete_all_daily));
                builder.create().show();
            }
        };

        return rv;
    }

    /**
     * Builds the per-row listener. A tap opens a small dialog with three actions: delete the
     * entry, toggle it between working and break, or edit it.
     */
    public final TrackingListAdapter.OnItemClickListener createItemClickListener() {
        return new TrackingListAdapter.OnItemClickListener() {
            @Override
            public final void onItemClick(final View view, final int position) {
                final Dialog dialog = new Dialog(jobActivity);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

                // The entry and its position are captured when the row is tapped, and all three
                // dialog actions use these captured values.
                final ShiftTimerDataModel model = jobActivity.workStatus.shiftTimers.get(position);
                dialog.setContentView(R.layout.tracking_dialog);

                ImageView dlgStatIcon = (ImageView) dialog.findViewById(R.id.daily_track_diag_stat_icon);
                TextView dlgStatText = (TextView) dialog.findViewById(R.id.daily_track_diag_stat_text);

                // The dialog offers the opposite of the entry's state. Any state other than
                // working, including break, is offered a change to "work".
                if (model.state.equals(getString(R.string.working_state))) {
                    dlgStatIcon.setBackground(android.support.v4.content.ContextCompat.getDrawable(getContext(), R.drawable.ic_coffee_grey600_24dp));
                    dlgStatText.setText(resources.getString(R.string.change_work_state_diag, "break"));
                } else {
                    dlgStatIcon.setBackground(android.support.v4.content.ContextCompat.getDrawable(getContext(), R.drawable.ic_briefcase_grey600_24dp));
                    dlgStatText.setText(resources.getString(R.string.change_work_state_diag, "work"));
                }

                dialog.show();
                dialog.setCanceledOnTouchOutside(true);
                LinearLayout delList = (LinearLayout)dialog.findViewById(R.id.daily_track_diag_del);
                delList.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteDailyItem(position, model);
                        dialog.dismiss();
                    }
                });

                LinearLayout statList = (LinearLayout)dialog.findViewById(R.id.daily_track_diag_status);
                statList.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The toggle has two outcomes: working becomes break, and anything else
                        // becomes working.
                        if (model.state.equals(getString(R.string.working_state))) {
                            model.state = getString(R.string.break_state);
                        } else {
                            model.state = getString(R.string.working_state);
                        }

                        shiftAdapter.notifyItemChanged(position);
                        // Totals count only working entries, so they must be recomputed. For
                        // example, turning a 1h 0m break into working adds 1 to workHours before
                        // the summary updates.
                        recalcTotals();
                        stopwatch.updateSummary();

                        // The weekly total is saved against the first entry's start date, then the
                        // full workStatus JSON is saved under prefKey. The same pair of saves
                        // follows other edits.
                        Date weekStartDate = jobActivity.workStatus.shiftTimers.get(0).startDate;
                        shiftStorage.saveDayTotalAt(jobActivity.workStatus, weekStartDate);
                        jobActivity.refreshSummary();

                        String json = gson.toJson(jobActivity.workStatus);
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putString(prefKey, json);
                        editor.apply();

                        dialog.dismiss();
                    }
                });

                LinearLayout editList = (LinearLayout)dialog.findViewById(R.id.daily_track_diag_edit);
                editList.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent editDaily = new Intent(getContext(), CreateShiftActivity.class);
                        jobActivity.editShift(position);
                        dialog.dismiss();
                    }
                });
            }
        };
    }

    /**
     * Finds the activity-level timer views and then restores the display from workStatus. It does
     * this by resuming a running entry, or by checking whether stored away-state data belongs to
     * an earlier day.
     */
    @Override
    public final void onViewCreated(View tv, Bundle savedInstanceState) {
        rootView = tv;
        timerFrame = (FrameLayout)jobActivity.
                findViewById(R.id.frame_timer);
        timerContent = (LinearLayout)jobActivity.
                findViewById(R.id.timer_content);
        View mask = jobActivity.
                findViewById(R.id.timer_mask);
        coordinatorLayout = (CoordinatorLayout)jobActivity.
                findViewById(R.id.daily_tracking_coord);

        // The speed dial uses the mask as its cover view, and the mask starts fully transparent.
        speedDial.setCoverView(mask);
        mask.setAlpha(0);

        timerFrame = (FrameLayout)getActivity().
                findViewById(R.id.frame_timer);
        timerContent = (LinearLayout)getActivity().
                findViewById(R.id.timer_content);

        // what state this should show in depends on what state the last existing
        // daily tracking data shows in
        int currentShiftsSize = jobActivity.workStatus.shiftTimers.size();
        // A state other than away means the last entry is the running shift.
        if (!jobActivity.workStatus.currentState.equals(getString(R.string.away_state))) {
            if (currentShiftsSize > 0) {
                // currentShift must be the same object as the last entry, because switchState
                // later removes that entry and re-adds currentShift in its place.
                currentShift = jobActivity.workStatus.shiftTimers.get(currentShiftsSize - 1);
                // we resume timer from where it was
                stopwatch.startTimeMillis = currentShift.elapsedTime;
                stopwatch.resume();

                // During a break the speed dial holds timerMenu (start work, finish). A working
                // shift keeps the away menu set in onCreateView (finish, break).
                if (currentShift.state.equals(getString(R.string.break_state))) {
                    // change the relevant items to be break
                    speedDial.setIcon(R.drawable.ic_timer_white_24dp);
                    speedDial.setMenuAdapter(timerMenu);
                    speedDial.setIcon(R.drawable.ic_timer_white_24dp);
                    timerActive = true;
                    stateLabel.setText(getString(R.string.break_state));
                    timerFrame.setBackgroundResource(R.color.color_break_state);
                    timerContent.setBackgroundResource(R.color.color_break_state);
                } else {
                    // change the relevant items to be working
                    speedDial.setIcon(R.drawable.ic_timer_white_24dp);
                    timerActive = true;
                    stateLabel.setText(getString(R.string.working_state));
                    timerFrame.setBackgroundResource(R.color.color_working_state);
                    timerContent.setBackgroundResource(R.color.color_working_state);
                }
            }
        } else {
            // In away state the first entry's start date is compared with today by calendar date
            // only, ignoring the time of day.
            if (currentShiftsSize > 0) {
                Date weekStartDate = jobActivity.workStatus.shiftTimers.get(0).startDate;
                DateTime day = new DateTime(weekStartDate);
                DateTime today = new DateTime();
                int dayOfTheWeekInt = DateTimeComparator.getDateOnlyInstance().compare(day, today);
                // Any nonzero result means the entries come from another day. The order of day and
                // today decides only the sign, and both signs are handled alike.
                if (!stopwatch.isRunning && dayOfTheWeekInt != 0) {
                    // there is existing data from a prior day/week but no shift started for this
                    // new day/week and no last shift left on "still working"
                    rolloverWorkWeek();
                } else if (stopwatch.isRunning && dayOfTheWeekInt != 0) {
                    // there is existing data from a prior day/week and the timer is running,
                    // so reset once the shift is finished
                    needsReset = true;
                }
            }
        }
    }

    /**
     * Shows the job that JobDetailsActivity took again from the stored preferences: the totals and
     * title from its entries, then the stopwatch, label and speed dial as away, which the
     * view-created callback turns to working or break. In the background the ticks wait for
     * onResume.
     */
    final void showStoredState() {
        // The clock is stopped and its elapsed counters are zeroed so no time from the previous
        // display carries into the reloaded job.
        stopwatch.stop();
        stopwatch.hoursElapsed = 0;
        stopwatch.minutesElapsed = 0;
        stopwatch.secondsElapsed = 0;
        stopwatch.stateName = jobActivity.workStatus.currentState;
        stateLabel.setText(jobActivity.workStatus.currentState);
        currentShift = new ShiftTimerDataModel();
        timerActive = false;
        speedDial.setIcon(R.drawable.ic_play_white_24dp);
        speedDial.setMenuAdapter(awayMenu);
        timerFrame.setBackgroundResource(R.color.color_away_state);
        timerContent.setBackgroundResource(R.color.color_away_state);
        todayTitle.setVisibility(jobActivity.workStatus.shiftTimers.size() > 0
                && jobActivity.workStatus.shiftTimers.get(0).endDate != null ? View.VISIBLE : View.GONE);
        recalcTotals();
        stopwatch.updateSummary();
        // onViewCreated is reused to find a running entry and switch the display from away to
        // working or break.
        onViewCreated(rootView, null);
        // onViewCreated may have resumed the stopwatch. If the fragment is not in the foreground
        // it is paused again, and onResume will resume it later.
        if (!isResumed()) {
            stopwatch.pause();
        }
    }

    @Override
    public final void onPause() {
        super.onPause();

        // Dismissing with event 3 goes through the callback set in deleteDailyItem, which saves on
        // 0, 2, 3 or 4. This way a deletion still waiting for undo is written out before the
        // fragment stops.
        if (undoSnackbar != null && undoSnackbar.isShown()) {
            // dismiss manually
            undoSnackbar.dismiss();
        }
        // onResume resumes the stopwatch only when isRunning reports true.
        if (stopwatch != null && stopwatch.isRunning) {
            stopwatch.pause();
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (stopwatch != null) {
            stopwatch.pause();
        }
    }

    /**
     * Recomputes totals from the stored entries before resuming the stopwatch. It then repeats the
     * date check from onViewCreated, this time whatever the current state is.
     */
    @Override
    public final void onResume() {
        super.onResume();

        if (stopwatch != null) {
            recalcTotals();
            stopwatch.updateSummary();
            if (stopwatch.isRunning) {
                stopwatch.resume();
            }
        }

        DateTime today = new DateTime();
        if (jobActivity.workStatus != null && jobActivity.workStatus.shiftTimers != null) {
            if (jobActivity.workStatus.shiftTimers.size() > 0) {
                Date currentDataStart = jobActivity.workStatus.shiftTimers.get(0).startDate;
                DateTime day = new DateTime(currentDataStart);
                // A nonzero date-only comparison means the first entry started on a different
                // calendar day from today.
                int dayOfTheWeekInt = DateTimeComparator.getDateOnlyInstance().compare(day, today);

                if (!stopwatch.isRunning && dayOfTheWeekInt != 0) {
                    // there is existing data from a prior day/week but no shift started for the
                    // new day/week and no last shift left on "still working"
                    rolloverWorkWeek();
                } else if (stopwatch.isRunning && dayOfTheWeekInt != 0) {
                    // there is existing data from a prior day/week and the timer is running,
                    // so reset once the shift is finished
                    needsReset = true;
                }
            } else {
                // With no entries, only a new week counts. For example, with endDate on a Sunday
                // and today a Monday, the comparison is positive and the week rolls over.
                DateTime weekStartDayThisWeek = new DateTime(jobActivity.workStatus.endDate);
                if (DateTimeComparator.getDateOnlyInstance().compare(today, weekStartDayThisWeek) > 0) {
                    // nothing in day data, and this is a new week
                    rolloverWorkWeek();
                }
            }
        }
    }

    /**
     * Clears the day's shifts when any exist, and starts a new week through ShiftTrackingHelper
     * when now compares after endDate. The listener hears onShiftsCleared before onWeekStarted. A
     * new week always reports both.
     */
    private void rolloverWorkWeek() {
        boolean weeklyRollover = false;
        boolean dailyRollover = false;

        int currentShiftsSize = jobActivity.workStatus.shiftTimers.size();
        DateTime weekStart = new DateTime(jobActivity.workStatus.endDate);
        DateTime now = new DateTime();
        // A positive result means today's date is later than the date of workStatus.endDate.
        int dayOfTheWeekInt = DateTimeComparator.getDateOnlyInstance().compare(now, weekStart);

        if (currentShiftsSize > 0) {
            // The list is cleared in place, so the adapter, which shares this list, sees the
            // change after refreshDailyView.
            jobActivity.workStatus.shiftTimers.clear();
            jobActivity.refreshDailyView();
            todayTitle.setVisibility(View.GONE);
            recalcTotals();
            stopwatch.updateSummary();
            jobActivity.refreshWeeklyData();

            dailyRollover = true;
        }

        if (dayOfTheWeekInt > 0) {
            // The week is reset through a fresh ShiftTrackingHelper built on the current context,
            // not through shiftStorage.
            new ShiftTrackingHelper(getContext()).resetWeek(jobActivity.workStatus);
            jobActivity.refreshWeeklyData();
            jobActivity.refreshDailyView();

            // A duration of 0 is Snackbar.LENGTH_LONG.
            Snackbar snack = Snackbar.make((CoordinatorLayout)jobActivity
                    .findViewById(R.id.job_dtls_coord), "New work week started", 0);
            snack.show();

            dailyRollover = true;
            weeklyRollover = true;
        }

        // our data returned to default state, calling activity might be full of stuff from last session
        if (dailyRollover) {
            dayFinishedListener.onShiftsCleared();
        }
        if (weeklyRollover) {
            dayFinishedListener.onWeekStarted();
        }
    }

    /**
     * Cumulates data from daily shift tracking on start up or when a shift is finished and stored.
     */
    protected final void recalcTotals() {
        // Totals restart from zero, so repeated calls never add the same entries twice.
        workMinutes = 0;
        workHours = 0;
        workSeconds = 0;

        if (jobActivity.workStatus.shiftTimers != null) {
            // Only working entries count. dailyCount holds hours, position holds minutes and
            // notificationId holds seconds, as switchState writes them. For example, a working
            // entry of 1h20m10s and a 0h15m break give 1, 20 and 10.
            for(ShiftTimerDataModel x: jobActivity.workStatus.shiftTimers) {
                if (x.state.equals(getString(R.string.working_state))) {
                    workHours += x.dailyCount;
                    workMinutes += x.position;
                    workSeconds += x.notificationId;
                }
            }
        }

        // When the stopwatch exists, the sums become its base values, which it combines with the
        // running shift's time.
        if (stopwatch != null) {
            stopwatch.baseHours = workHours;
            stopwatch.baseMinutes = workMinutes;
            stopwatch.baseSeconds = workSeconds;
        }
    }

    /**
     * On Lollipop and later, timerBg gets the new colour at once and is revealed in a growing
     * circle, while timerL takes the colour when the animation ends. Below Lollipop nothing
     * happens, so each caller sets both colours itself in its else branch.
     */
    protected final void revealBackground(final LinearLayout timerBg, final FrameLayout timerL,
                                          final int colorId) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            // get position of view we want to start animation from
            int x = timerBg.getRight()-30;
            int y = timerBg.getBottom()-60;

            // use the larger dimension as the reveal radius
            int finalRadius = Math.max(timerBg.getWidth(), timerBg.getHeight());

            // Android native animator
            Animator animation = ViewAnimationUtils.createCircularReveal(timerBg, x, y, 0, finalRadius);

            // set background colour then make background visible
            timerBg.setBackgroundResource(colorId);
            timerBg.setVisibility(View.VISIBLE);

            animation.start();
            animation.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    timerL.setBackgroundResource(colorId);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        }
    }

    /**
     * Stores the shift that just ended and begins to track the passed in state.
     *
     * @param state name of the new state (working, break or away)
     */
    protected final void switchState(String state) {
        // a new week has begun since the stored week start, reset once away
        DateTime today = new DateTime();
        // workStatus.endDate is treated as the end of the current week. Passing it only marks
        // needsReset here, and the reset itself waits for a switch to away.
        DateTime weekStart = new DateTime(jobActivity.workStatus.endDate);
        if (DateTimeComparator.getDateOnlyInstance().compare(today, weekStart) > 0) {
            needsReset = true;
        }

        stopwatch.stateName = state;
        stateLabel.setText(state);

        // plug in elapsed timer data into current
        currentShift.endDate = stopwatch.endDate;
        int currentHours = stopwatch.hoursElapsed;
        int currentMinutes = stopwatch.minutesElapsed;
        int currentSeconds = stopwatch.secondsElapsed;
        currentShift.dailyCount = currentHours;
        currentShift.position = currentMinutes;
        currentShift.notificationId = currentSeconds;

        // first stop last shift & place in daily shift data unless it was an away state
        int currentShiftsSize = jobActivity.workStatus.shiftTimers.size();
        // Once any entry exists, the one being closed becomes a finished entry, so the title is
        // shown and the daily view is refreshed.
        if (currentShiftsSize > 0) {
            todayTitle.setVisibility(View.VISIBLE);
            // want title entry to display above shift summary data
            jobActivity.refreshDailyView();
        }


        // An entry is closed only when the previous state was working or break. Coming from away,
        // there is no running entry to replace.
        if (currentShiftsSize > 0 && !jobActivity.workStatus.currentState.equals(getString(R.string.away_state))) {
            // replace the last entry with the finished shift
            jobActivity.workStatus.currentState = state;
            // The running entry is normally currentShift itself, so removing and re-adding it
            // keeps the list order. For example, [A, B running] becomes [A, B finished].
            jobActivity.workStatus.shiftTimers.remove(currentShiftsSize - 1);
            jobActivity.workStatus.shiftTimers.add(currentShift);
            shiftAdapter.notifyDataSetChanged();
            shiftStorage.saveDayTotalAt(jobActivity.workStatus, jobActivity.workStatus.shiftTimers.get(0).startDate);

            String json = gson.toJson(jobActivity.workStatus);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(prefKey, json);
            editor.apply();

            jobActivity.refreshSummary();
            // A fresh instance keeps the next shift from changing the entry just closed.
            currentShift = new ShiftTimerDataModel();
        }
        // shift entered into daily data, now update active state.
        // set timer to now working or on break and record that state as new shift
        jobActivity.workStatus.currentState = state;
        // A new working or break shift is appended as the running entry and saved as JSON. The
        // weekly total is saved only when a shift closes.
        if (!state.equals(getString(R.string.away_state))) {
            // now into new shift with current timer state
            stopwatch.start();
            // Storing the start time here is what lets onViewCreated resume the clock after the
            // app restarts.
            currentShift.elapsedTime = stopwatch.startTimeMillis;
            currentShift.startDate = stopwatch.startDate;
            currentShift.state = state;

            jobActivity.workStatus.shiftTimers.add(currentShift);
            String json = gson.toJson(jobActivity.workStatus);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(prefKey, json);
            editor.apply();
        } else {
            if (state.equals(getString(R.string.away_state))) {
                // This is the deferred reset recorded on resume, on view creation or at the top of
                // this method. It runs only now, once the day is finished.
                if (needsReset) {
                    // a new day/week has started, clear the daily shift data
                    rolloverWorkWeek();
                    shiftAdapter.notifyDataSetChanged();
                    needsReset = false;
                    totalWorkText.setText(getString(R.string.default_worked_time));

                    Snackbar snack = Snackbar.make(rootView, "Next day started, daily tracking data reset",
                            0);
                    snack.show();
                }
            }
        }
        // The counters are zeroed after being copied, so the next shift starts counting at zero.
        stopwatch.hoursElapsed = 0;
        stopwatch.minutesElapsed = 0;
        stopwatch.secondsElapsed = 0;
    }

    /**
     * Must be implemented by the host context. rolloverWorkWeek calls onShiftsCleared and
     * onWeekStarted on it.
     */
    public interface OnDayFinishedListener {
        void onShiftsCleared();
        void onWeekStarted();
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A host that does not implement the listener causes a ClassCastException whose
            // message names the context.
            dayFinishedListener = (OnDayFinishedListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement OnDayFinishedListener");
        }
    }

    /**
     * Starts a working shift from away. It recomputes the base totals, starts the clock, opens the
     * working entry through switchState, then shows the timer icon and the working colour.
     */
    private void resetToWorkingState() {
        recalcTotals();
        stopwatch.start();
        switchState(getString(R.string.working_state));

        timerFrame = (FrameLayout)getActivity().
                findViewById(R.id.frame_timer);
        timerContent = (LinearLayout)getActivity().
                findViewById(R.id.timer_content);
        speedDial.setIcon(R.drawable.ic_timer_white_24dp);
        timerActive = true;

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            revealBackground(timerContent, timerFrame, R.color.color_working_state);
        } else {
            timerContent.setBackgroundResource(R.color.color_working_state);
            timerFrame.setBackgroundResource(R.color.color_working_state);
        }
    }

    private void deleteDailyItem(final int position, final ShiftTimerDataModel model) {
        // Read before removeItem, so the weekly save uses the first entry's date as it stood
        // before the deletion, even when the first entry is the one removed.
        final Date weekStartDate = jobActivity.workStatus.shiftTimers.get(0).startDate;

        shiftAdapter.removeItem(position);
        shiftStorage.saveDayTotalAt(jobActivity.workStatus, weekStartDate);
        jobActivity.refreshSummary();

        // The item and its index are captured for the undo action, which re-inserts the same
        // object at the same position.
        final int undoPosition = position;
        final ShiftTimerDataModel undoItem = model;
        final int undoSize = jobActivity.workStatus.shiftTimers.size();

        // Same title rule as delete-all: hide the title once no finished entry remains.
        if (undoSize == 0 || (stopwatch != null && stopwatch.isRunning && undoSize == 1)) {
            jobActivity.refreshDailyView();
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    todayTitle.setVisibility(View.GONE);
                }
            }, 150);
        }

        if (stopwatch != null) {
            recalcTotals();
            stopwatch.updateSummary();
        }

        undoCount = 0;
        String snackTitle;
        if (model.state.equals(getString(R.string.working_state))) {
            snackTitle = "Work item was deleted";
        } else {
            snackTitle = "Break item was deleted";
        }

        // The list change and the weekly save have already happened. The snackbar only decides
        // whether the JSON copy in preferences is written.
        undoSnackbar = Snackbar.make(coordinatorLayout, snackTitle, Snackbar.LENGTH_LONG);
        // The JSON copy in preferences is written only when the snackbar is dismissed with event
        // 0, 2, 3 or 4. Until then only the weekly save reflects the deletion. The undo action
        // (event 1) skips the write.
        undoSnackbar.setCallback(new Snackbar.Callback() {
            // Forwards to onDismissed, so both entry points apply the same save rule.
            @Override
            public void a(int event) {
               onDismissed(event);
            }

            @Override
            public void onDismissed(int event) {
                // save once dismissed by a swipe, timeout, another snackbar or manually
                if (event == 0
                        || event == 2
                        || event == 4
                        || event == 3) {
                    String json = gson.toJson(jobActivity.workStatus);
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString(prefKey, json);
                    editor.apply();
                }
            }
        }).setAction("UNDO", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                undoCount++;
                // Only the first tap restores. A second tap raises undoCount to 2 and is ignored.
                if (undoCount < 2) {
                    // The same test used when deleting tells whether the title was hidden, and if
                    // so it is shown again.
                    if (undoSize == 0 || (stopwatch != null && stopwatch.isRunning && undoSize == 1)) {
                        todayTitle.setVisibility(View.VISIBLE);
                    }
                    // The preferences JSON was never written with the deletion, so after the undo
                    // it already matches the restored list, unless another save ran in between.
                    // Only the weekly total is saved again here.
                    jobActivity.workStatus.shiftTimers.add(undoPosition, undoItem);
                    shiftAdapter.notifyItemRangeInserted(undoPosition, 1);
                    jobActivity.refreshDailyView();
                    recalcTotals();
                    stopwatch.updateSummary();

                    shiftStorage.saveDayTotalAt(jobActivity.workStatus, jobActivity.workStatus.shiftTimers.get(0).startDate);
                    jobActivity.refreshSummary();
                }
            }
        });

        undoSnackbar.show();
    }

    /**
     * Menu shown while working and in away state. Option 0 finishes the day and option 1 starts a
     * break, while isEnabled and rotateFab follow timerActive.
     */
    private final class AwayMenuAdapter extends SpeedDialMenuAdapter {
        @Override
        protected final boolean isEnabled() {
            return timerActive;
        }

        @Override
        protected final boolean rotateFab() {
            return timerActive;
        }

        @Override
        protected final SpeedDialMenuAdapter.MenuItem getViews(Context context, int optionIndex) {
            SpeedDialMenuAdapter.MenuItem itemDetails = new SpeedDialMenuAdapter.MenuItem();
            // Only indexes 0 and 1 are defined. Any other index logs a wtf message and returns an
            // empty item.
            switch (optionIndex) {
                case 0:
                    itemDetails.setIconDrawable(android.support.v4.content.ContextCompat.getDrawable(context, R.drawable.ic_check_white_24dp));
                    itemDetails.setLabelString(WorkTrackingFragment.this.getString(R.string.speed_dial_finish));
                    break;
                case 1:
                    itemDetails.setIconDrawable(android.support.v4.content.ContextCompat.getDrawable(context, R.drawable.ic_coffee_white_24dp));
                    itemDetails.setLabelString(WorkTrackingFragment.this.getString(R.string.speed_dial_break));
                    break;
                default:
                    Log.wtf("ANDROID_FAB", "Okay, something went *really* wrong.");
            }
            return itemDetails;
        }

        @Override
        protected final boolean onMenuItemClick(int optionIndex) {
            // If any of the three views is missing, nothing happens, but the click is still
            // reported as handled.
            if (speedDial != null && timerContent != null && timerFrame != null) {
                //set action to finish shift tracking or start a break
                if (optionIndex == 0) {
                    // timer will stop - away from job (for the day)
                    stopwatch.stop();
                    switchState(WorkTrackingFragment.this.getString(R.string.away_state));
                    recalcTotals();

                    // cancelSummaryNotification is called only on the paths that end in away. The break path
                    // skips it.
                    shiftStorage.cancelSummaryNotification();
                    speedDial.closeSpeedDialMenu();
                    speedDial.setIcon(R.drawable.ic_play_white_24dp);
                    timerActive = false;

                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                        revealBackground(timerContent, timerFrame, R.color.color_away_state);
                    } else {
                        timerFrame.setBackgroundResource(R.color.color_away_state);
                        timerContent.setBackgroundResource(R.color.color_away_state);
                    }
                } else {
                    // Break path: close the working entry, open a break entry, and swap to
                    // timerMenu so the next choices are resume work or finish.
                    stopwatch.stop();
                    switchState(WorkTrackingFragment.this.getString(R.string.break_state));
                    recalcTotals();

                    speedDial.closeSpeedDialMenu();
                    speedDial.setIcon(R.drawable.ic_timer_white_24dp);
                    speedDial.setMenuAdapter(timerMenu);
                    speedDial.setIcon(R.drawable.ic_timer_white_24dp);
                    timerActive = true;

                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                        revealBackground(timerContent, timerFrame, R.color.color_break_state);
                    } else {
                        timerFrame.setBackgroundResource(R.color.color_break_state);
                        timerContent.setBackgroundResource(R.color.color_break_state);
                    }
                }
            }
            return true;
        }

        @Override
        protected final int getBackgroundColour(int optionIndex) {
            // Only the break option gets the break colour. The finish option keeps the library's
            // default.
            if (optionIndex == 1) {
                return android.support.v4.content.ContextCompat.getColor(WorkTrackingFragment.this.getContext(), R.color.color_break_state);
            }
            return super.getBackgroundColour(optionIndex);
        }
    }

    /**
     * Menu shown during a break. Option 0 resumes work and option 1 finishes the day.
     */
    final class TimerMenuAdapter extends SpeedDialMenuAdapter {
        @Override
        protected final boolean isEnabled() {
            return timerActive;
        }

        @Override
        protected final boolean rotateFab() {
            return timerActive;
        }

        @Override
        protected final SpeedDialMenuAdapter.MenuItem getViews(Context context, int optionIndex) {
            SpeedDialMenuAdapter.MenuItem itemDetails = new SpeedDialMenuAdapter.MenuItem();
            switch (optionIndex) {
                case 0:
                    itemDetails.setIconDrawable(android.support.v4.content.ContextCompat.getDrawable(context, R.drawable.ic_play_white_24dp));
                    itemDetails.setLabelString(WorkTrackingFragment.this.getString(R.string.speed_dial_start));
                    break;
                case 1:
                    itemDetails.setIconDrawable(android.support.v4.content.ContextCompat.getDrawable(context, R.drawable.ic_check_white_24dp));
                    itemDetails.setLabelString(WorkTrackingFragment.this.getString(R.string.speed_dial_finish));
                    break;
                default:
                    Log.wtf("ANDROID_FAB", "Okay, something went *really* wrong.");
            }
            return itemDetails;
        }

        @Override
        protected final boolean onMenuItemClick(int optionIndex) {
            speedDial.closeSpeedDialMenu();
            // The away menu is restored before either branch runs, so both outcomes leave it in
            // place.
            speedDial.setMenuAdapter(awayMenu);
            if (optionIndex == 0) {
                stopwatch.stop();
                // Resume path: close the break entry and open a new working entry. Only the
                // working colour and the timer icon change.
                switchState(WorkTrackingFragment.this.getString(R.string.working_state));
                recalcTotals();

                speedDial.setIcon(R.drawable.ic_timer_white_24dp);
                timerActive = true;

                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                    revealBackground(timerContent, timerFrame, R.color.color_working_state);
                } else {
                    timerFrame.setBackgroundResource(R.color.color_working_state);
                    timerContent.setBackgroundResource(R.color.color_working_state);
                }
            } else {
                stopwatch.stop();
                // Finish path: close the break entry, switch to away, cancel the summary
                // notification and show the away look.
                switchState(WorkTrackingFragment.this.getString(R.string.away_state));
                recalcTotals();
                shiftStorage.cancelSummaryNotification();

                speedDial.setIcon(R.drawable.ic_play_white_24dp);
                timerActive = false;

                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                    revealBackground(timerContent, timerFrame, R.color.color_away_state);
                } else {
                    timerFrame.setBackgroundResource(R.color.color_away_state);
                    timerContent.setBackgroundResource(R.color.color_away_state);
                }
            }
            // Returns the base class's result, whereas AwayMenuAdapter returns true.
            return super.onMenuItemClick(optionIndex);
        }

        @Override
        protected final int getBackgroundColour(int optionIndex) {
            // Only the resume option gets the working colour. The finish option keeps the default.
            if (optionIndex == 0) {
                return android.support.v4.content.ContextCompat.getColor(WorkTrackingFragment.this.getContext(), R.color.color_working_state);
            }
            return super.getBackgroundColour(optionIndex);
        }
    }
}
