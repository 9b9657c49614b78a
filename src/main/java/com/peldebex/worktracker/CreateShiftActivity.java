/*
 * Lets the user build one day's list of timed work and break entries and hands the list back to
 * the screen that opened it. onCreate restores rotated state, wires up the work/break switch, the
 * date and time fields and a swipeable list, then either loads an existing list through
 * setShiftList or starts an empty one through initNewShift, chosen by the requestCode extra. The
 * pickers write the shared startDate, endDate, startTime and endTime fields. The add button turns
 * those fields into an entry with createShiftModel and places it in time order with
 * findInsertIndex, which rejects overlaps. saveShift wraps the list with buildResultBundle and
 * returns it.
 */
package com.peldebex.worktracker;

import android.app.DatePickerDialog;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.app.NavUtils;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.peldebex.shiftly.free.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.joda.time.DateTime;
import org.joda.time.DateTimeComparator;
import org.joda.time.DateTimeFieldType;
import org.joda.time.Days;
import org.joda.time.Interval;
import org.joda.time.LocalDate;
import org.joda.time.Period;
import org.joda.time.base.BaseDateTime;

public class CreateShiftActivity extends AppCompatActivity {

    //**********************//
    //CLASS LEVEL VARIABLES //
    //**********************//



    CoordinatorLayout coordinatorLayout;
    /**
     * The four date and time text views are the visible copies of startDate, endDate, startTime
     * and endTime. Each setter below writes a value and its text together, and updateTimeColors
     * and updateStateColors recolour these views to flag invalid values.
     */
    TextView startDateText;
    TextView endDateText;
    private TextView startTimeText;
    private TextView endTimeText;
    TextView subtitleText;
    private RecyclerView shiftRecycler;
    /**
     * Rebuilt each time setShiftList or initNewShift runs, around the list that then becomes
     * shifts. Its itemClickListener is replaced at the same time.
     */
    TrackingListAdapter shiftAdapter;
    /**
     * Checked means the editor holds a break entry and unchecked means a work entry. The add
     * button, onSaveInstanceState, setPickedTimes and setInitialTimes all read or set it that way.
     */
    SwitchCompat workStateSwitch;
    ImageView stateIcon;
    FloatingActionButton addShiftFab;
    /**
     * Row view whose icon was swapped to the edit drawable. The next row click sets it back to the
     * work or break icon of the entry at selectedIndex.
     */
    View selectedView;

    /**
     * Both formats are built with Locale.ENGLISH in onCreate, so day and month names come out in
     * English whatever the device language is.
     */
    private SimpleDateFormat dateFormat;
    private SimpleDateFormat timeFormat;
    /**
     * startDate and endDate supply only the day of a new entry, and startTime and endTime supply
     * only its time of day. The add button and onSaveInstanceState combine them. Several setters
     * assign one Date object to both a date field and a time field.
     */
    private Date startDate;
    private Date endDate;
    private Date startTime;
    private Date endTime;
    /**
     * Taken from the "startDate" and "endDate" extras. The start is day zero for the weeklyShifts
     * keys and for the day offset in buildResultBundle, and it also seeds the notification id.
     * Together the two bound the date picker.
     */
    private DateTime shiftStartDateTime;
    private DateTime shiftEndDateTime;

    /**
     * The entries shown in the list, kept in time order by findInsertIndex. setShiftList and
     * initNewShift set it to the same list object that they pass to the new adapter.
     */
    ArrayList<ShiftTimerDataModel> shifts;

    /**
     * Stored days keyed by their day offset from shiftStartDateTime, read from the "weeklyShifts"
     * extra only on the new-shift path. initNewShift reads it directly, and findWeeklyShift reads
     * it only while requestCode is 1.
     */
    private HashMap<Integer, ShiftStats> weeklyShifts;


    private ShiftTrackingHelper shiftStore;
    private String datePattern;
    private String timePattern;


    /**
     * Unsaved editor values from before a rotation, read from "headerContent". When present, they
     * are applied over the list selection so that values still being typed win.
     */
    private ShiftTimerDataModel headerShift;
    private DatePicker datePicker;
    /**
     * Read from the intent extras and used to pick the set-up branch in onCreate. It can change
     * while the screen is open: the date conflict dialog sets it to 19 and the EDIT snackbar
     * action sets it to 2. saveShift branches on the current value.
     */
    int requestCode;
    private String callingDayName;
    /**
     * Millisecond time of the day the screen was opened for. setShiftList replaces it with the
     * first entry's start when fromDailyInput is false.
     */
    long callingDate;
    /**
     * Both flags tell the shared date and time listeners which field to write, because each pair
     * of fields shares one picker listener.
     */
    private boolean pickingStartDate = true;
    private boolean pickingStartTime = true;
    /**
     * Set by updateTimeColors when the start does not come before the end. The add button refuses
     * to add or save while it is true.
     */
    private boolean startAfterEnd = false;
    /**
     * Raised while a dialog opened by saveShift or checkFirstEntry waits for an answer. It stops
     * saveShift from returning the list at the same time, and the dialog buttons lower it again.
     */
    private boolean dialogShown = false;
    private boolean suppressSave = false;
    boolean isWorking = true;

    /**
     * The list passed with the "shiftDataList" extra on the new-shift path, or else the stored
     * timers for today. The date conflict dialog loads it into the editor, and onPause uses it for
     * the timing notification while requestCode is 1.
     */
    private ArrayList<ShiftTimerDataModel> savedShifts;
    /**
     * Set when the first row is clicked and cleared by most other clicks. While set, onDateClick
     * does not limit the date picker to the first entry's day.
     */
    private boolean autoSelectDisabled = false;
    /**
     * True while a row is selected for editing. The add button then replaces the entry at
     * selectedIndex instead of inserting a new one, and the button shows the save icon.
     */
    boolean editingExisting = false;
    /**
     * Reset to zero on each swipe, so only the first UNDO tap on that swipe's snackbar restores
     * the entry.
     */
    int undoCount = 0;
    private String jobId;

    String dayTitle;
    private String projectTitle;
    boolean fromDailyInput = false;

    /**
     * Set by updateStateColors when the start or end time of day lies later than the current time,
     * checked to the minute. Any of the four flags blocks the add button for a daily entry that
     * has not started.
     */
    private boolean startInPast = false;
    private boolean endInPast = false;

    /**
     * The same check as the time flags, but on the calendar day: true while the start or end day
     * is after today.
     */
    private boolean startDateInPast = false;
    private boolean endDateInPast = false;

    /**
     * True when the first entry's day, or the calling day for an empty list, is before today. When
     * true, the future checks in updateStateColors are skipped and the date fields can be
     * re-enabled.
     */
    private boolean shiftStarted = false;
    /**
     * True while the toolbar shows an edit or update title for a daily list. saveShift on an empty
     * list then asks whether to delete instead of simply finishing.
     */
    private boolean editingTitle = false;
    /**
     * From the "isTiming" extra. initNewShift treats today as taken, the date conflict check
     * counts it, and onPause uses it to decide whether to post the timing notification.
     */
    private boolean isTiming = false;
    private boolean finishPending = false;
    /**
     * Set before leaving by back, up or finish. onPause then skips posting the timing
     * notification.
     */
    private boolean leavingScreen = false;
    /**
     * True once a snackbar has reported that the first entry's day already exists in weeklyShifts.
     * saveShift then asks the user to confirm an overwrite before returning the list.
     */
    boolean overlapWarned = false;
    boolean fromDaily = false;
    /**
     * The list restored after a rotation. setShiftList uses it in place of its argument, and
     * initNewShift takes it and clears it.
     */
    private ArrayList<ShiftTimerDataModel> restoredShifts;
    /**
     * Shared by the date listener, the time listener, setPickedTimes and setDateFromTimer, so a
     * picked date keeps the last time of day and a picked time keeps the last date. onDateClick
     * replaces it with a new instance set to now.
     */
    private Calendar calendar = Calendar.getInstance();
    Context appContext;
    Resources resources;

    private DatePickerDialog.OnDateSetListener dateSetListener;
    private TimePickerDialog.OnTimeSetListener timeSetListener;
    String logTag = "CreateShiftActivity";
    /**
     * Index in shifts of the entry being edited, or -1 when none is selected. Swipe, undo and add
     * keep it in step as rows move.
     */
    int selectedIndex = -1;
    /**
     * Reused for every swipe background and icon drawn in onChildDraw, and recoloured on each
     * draw.
     */
    Paint paint = new Paint();
    /**
     * Index of the entry that was being edited before a rotation or before the screen was opened.
     * That entry is marked autoReset, and the first row click clears the mark and sets this back
     * to -1.
     */
    private int previousSelectedIndex = -1;

    //***************//
    //INITIALISATION //
    //***************//

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        //get intent for defaults
        Intent startIntent = getIntent();

        // The bundle written by onSaveInstanceState. The list and its selection index are present
        // only if the list was non-empty; the header values are always present.
        if (savedInstanceState != null) {
            //variables use to hold state of screen
            //has been rotated
            String restoredJson = savedInstanceState.getString("dailyTrackingList");
            Gson gson = new Gson();

            if (restoredJson != null) {
                // A TypeToken is needed because Gson cannot learn the element type of a generic
                // List from the class alone.
                restoredShifts = gson.fromJson(restoredJson, new TypeToken<List<ShiftTimerDataModel>>() {
                }.getType());
                previousSelectedIndex = savedInstanceState.getInt("prevSelIndex");
            }

            String headerJson = savedInstanceState.getString("headerContent");
            headerShift = gson.fromJson(headerJson, ShiftTimerDataModel.class);
        } else {
            //not rotated,
            previousSelectedIndex = startIntent.getIntExtra("prevSelIndex", -1);
        }

        setContentView(R.layout.activity_create_shift);
        appContext = getApplicationContext();
        resources = getResources();

        // "EEE, dd LLL yyyy" gives a short day name, a two-digit day, a short month name and a
        // year, and "h:mm aa" gives a 12-hour time such as 9:05 PM.
        datePattern = "EEE, dd LLL yyyy";
        timePattern = "h:mm aa";
        dateFormat = new SimpleDateFormat(datePattern, Locale.ENGLISH);
        timeFormat = new SimpleDateFormat(timePattern, Locale.ENGLISH);

        Calendar cal = Calendar.getInstance();
        fromDailyInput = startIntent.getBooleanExtra("fromInputDailyShift", false);
        shiftStore = new ShiftTrackingHelper(appContext);

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.create_shift_coord);
        workStateSwitch = (SwitchCompat) findViewById(R.id.work_state_switch);
        stateIcon = (ImageView) findViewById(R.id.add_shift_state_icon);
        TextView workText = (TextView) findViewById(R.id.work_switch_txt);
        TextView breakText = (TextView) findViewById(R.id.break_switch_txt);

        addShiftFab = (FloatingActionButton) findViewById(R.id.add_shift_item_fab);
        // Local final copies of the two fields so that the anonymous listeners below can capture
        // them. The Handler posts to the main thread for the delayed icon update.
        final SwitchCompat workStateSwitch = this.workStateSwitch;
        final ImageView stateIcon = this.stateIcon;
        final Handler handler = new Handler();

        if (stateIcon != null && workText != null && breakText != null && workStateSwitch != null) {

            workStateSwitch.setOnTouchListener(new View.OnTouchListener() {

                // While the thumb is dragged or released, its horizontal centre is compared with
                // the track's centre so the labels recolour before the checked state actually
                // changes. Returning false leaves the switch to handle the touch itself.
                public boolean onTouch(View v, MotionEvent event) {

                    Rect bounds = workStateSwitch.getThumbDrawable().getBounds();
                    Rect switchBounds = workStateSwitch.getTrackDrawable().getBounds();
                    float switchCentre = switchBounds.exactCenterX();


                    float top = bounds.exactCenterX();
                    if ((event.getAction() == MotionEvent.ACTION_MOVE || event.getAction() == MotionEvent.ACTION_UP) && top > switchCentre) {
                        workText.setTextColor(ContextCompat.getColor(appContext, R.color.text_disabled));
                        breakText.setTextColor(ContextCompat.getColor(appContext, R.color.colorPrimary));
                    } else if ((event.getAction() == MotionEvent.ACTION_MOVE || event.getAction() == MotionEvent.ACTION_UP) && top < switchCentre) {
                        breakText.setTextColor(ContextCompat.getColor(appContext, R.color.text_disabled));
                        workText.setTextColor(ContextCompat.getColor(appContext, R.color.colorPrimary));
                    }

                    return false;
                }
            });

            workStateSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton compoundButton, final boolean clicked) {
                    // Checked means break, so isWorking is the inverse of the checked state.
                    if (clicked) {
                        isWorking = false;
                    } else {
                        isWorking = true;
                    }
                    // The icon and label colours are applied 100 ms later on the main thread,
                    // using the captured checked value rather than reading the switch again.
                    handler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            if (clicked) {
                                stateIcon.setBackgroundResource(R.drawable.ic_coffee_white_24dp);
                                workText.setTextColor(ContextCompat.getColor(appContext, R.color.text_disabled));
                                breakText.setTextColor(ContextCompat.getColor(appContext, R.color.colorPrimary));

                            } else {
                                stateIcon.setBackgroundResource(R.drawable.ic_work_white_24dp);
                                breakText.setTextColor(ContextCompat.getColor(appContext, R.color.text_disabled));
                                workText.setTextColor(ContextCompat.getColor(appContext, R.color.colorPrimary));

                            }
                        }
                    }, 100);
                }
            });
        }

        //get start and end dates
        shiftStartDateTime = new DateTime(startIntent.getLongExtra("startDate", -1));
        // Both extras default to -1, which gives a DateTime one millisecond before the epoch when
        // the extra is absent.
        shiftEndDateTime = new DateTime(startIntent.getLongExtra("endDate", -1));

        //set the date fields
        startDateText = (TextView) findViewById(R.id.start_date_text);
        endDateText = (TextView) findViewById(R.id.end_date_text);
        // Today's date is only a placeholder here. setShiftList or initNewShift later overwrites
        // both fields through setDateFromTimer, setInitialTimes or setPickedTimes.
        startDateText.setText(dateFormat.format(cal.getTime()));
        endDateText.setText(dateFormat.format(cal.getTime()));

        //set the time fields
        startTimeText = (TextView) findViewById(R.id.start_time_text);
        endTimeText = (TextView) findViewById(R.id.end_time_text);
        subtitleText = (TextView) findViewById(R.id.text_create_shift_subt);


        //set up recyclerview
        shiftRecycler = (RecyclerView) findViewById(R.id.create_shift_recycler);
        shiftRecycler.setHasFixedSize(true);

        LinearLayoutManager manager = new LinearLayoutManager(this);
        shiftRecycler.setLayoutManager(manager);

        // getExtras() is expected to be non-null. A missing "requestCode" reads as 0, which takes
        // the final new-shift branch below.
        requestCode = startIntent.getExtras().getInt("requestCode");
        Gson gson = new Gson();

        //get defaults for start dates and pass tracked shift data
        projectTitle = startIntent.getStringExtra("projectTitle");
        // For requestCode 2, the list comes from the timers of the ShiftStats in "shiftData".
        if (requestCode == 2) {
            Bundle extras = getIntent().getExtras();
            String jsonShiftData = extras.getString("shiftData");
            ShiftStats stats = gson.fromJson(jsonShiftData, ShiftStats.class);
            ArrayList<ShiftTimerDataModel> timers = stats.timers;
            setShiftList(timers);

        } else if (requestCode == 19) {
            jobId = startIntent.getStringExtra("jobId");
            callingDayName = startIntent.getExtras().getString("callingDay");
            callingDate = startIntent.getExtras().getLong("callingDate");
            fromDaily = startIntent.getExtras().getBoolean("fromDailyTab");
            ArrayList<ShiftTimerDataModel> dailyShifts =
                    gson.fromJson(getIntent().getExtras().getString("shiftDataList"),
                            new TypeToken<List<ShiftTimerDataModel>>() {
                            }.getType());
            if (previousSelectedIndex >= 0) {
                // Marks the previously selected entry only if its index is inside the list. With 3
                // entries, index 2 is marked and index 3 is ignored.
                if (dailyShifts.size() - 1 >= previousSelectedIndex) {
                    dailyShifts.get(previousSelectedIndex).autoReset = true;
                }
            }
            setShiftList(dailyShifts);

        } else {
            jobId = startIntent.getStringExtra("jobId");
            isTiming = startIntent.getBooleanExtra("isTiming", false);
            savedShifts =
                    gson.fromJson(startIntent.getStringExtra("shiftDataList"),
                            new TypeToken<List<ShiftTimerDataModel>>() {
                            }.getType());

            //get the calling date and init
            callingDate = startIntent.getExtras().getLong("callingDate");
            // Map keys are the Integer day offsets used by initNewShift when it looks up free
            // days.
            weeklyShifts = gson.fromJson(getIntent().getExtras().getString("weeklyShifts"), new TypeToken<Map<Integer, ShiftStats>>() {
            }.getType());

            // Falls back to the stored timers for today. findWeeklyShift returns non-null only
            // while requestCode is 1, so on any other code savedShifts stays null.
            if (savedShifts == null) {
                ShiftStats stats = findWeeklyShift(new Date());
                if (stats != null) {
                    savedShifts = stats.timers;
                }
            }
            // Must run after weeklyShifts is read, because on a fresh start initNewShift looks up
            // today's slot in that map.
            initNewShift();
        }

        if (fromDailyInput) {
            // An empty daily list starts with both date fields disabled, so the first entry stays
            // on the calling day. They are re-enabled after the first add once shiftStarted is
            // true, or by an undo that refills the list.
            if (shifts.size() == 0) {
                startDateText.setClickable(false);
                startDateText.setTextColor(ContextCompat.getColor(appContext, R.color.text_disabled));
                endDateText.setClickable(false);
                endDateText.setTextColor(ContextCompat.getColor(appContext, R.color.text_disabled));

            }
        }
//implement swipe to delete
        ItemTouchHelper.SimpleCallback callback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) {
            // A field of the callback, so it survives between swipes. It records that deleting the
            // first entry moved the subtitle to another day, so that undo can put the old day
            // back.
            boolean startDateChanged = false;


            @Override
            public int getSwipeDirs(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                // Only rows whose tracking holder reports isCompleted can be swiped. Other holder
                // types get the directions given to the constructor.
                if (viewHolder instanceof TrackingListAdapter.TrackingViewHolder) {
                    if (((TrackingListAdapter.TrackingViewHolder) viewHolder).isCompleted) {
                        return super.getSwipeDirs(recyclerView, viewHolder);
                    } else {
                        return 0;
                    }
                } else {
                    return super.getSwipeDirs(recyclerView, viewHolder);
                }
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                // Returning false turns down any move, and the constructor already passes no drag
                // directions.
                return false;
            }

            @Override
            public void onSwiped(final RecyclerView.ViewHolder viewHolder, int swipeDir) {
                final int adapterPos = viewHolder.getAdapterPosition();
                DateTimeComparator compare = DateTimeComparator.getDateOnlyInstance();
                // A fresh count for this swipe's snackbar, so an UNDO left from an earlier
                // snackbar cannot be counted against it.
                undoCount = 0;
                //swiped left or right
                if (swipeDir == 4 || swipeDir == 8) {

                    final ShiftTimerDataModel timerData = shifts.get(adapterPos);
                    // An entry with no end date is left where it is and nothing else changes.
                    if (timerData.endDate == null) {
                        return;
                    }
                    shiftAdapter.removeItem(adapterPos);
                    // Read after removeItem and used as the number of entries that remain.
                    final int listSize = shifts.size();


                    // When the first entry is deleted and the new first entry is on another day,
                    // the subtitle follows the new first day.
                    if (adapterPos == 0 && listSize > 0) {
                        ShiftTimerDataModel firstItem = null;
                        firstItem = shifts.get(0);

                        if (compare.compare(timerData.startDate, firstItem.startDate) != 0) {
                            DateTime startDateTime = new DateTime(firstItem.startDate);
                            // Passing null to getAsText uses the default locale for the day name.
                            dayTitle = (startDateTime.dayOfWeek().getAsText(null));
                            if (fromDaily) {
                                subtitleText.setText(resources.getString(R.string.create_shift_subt, resources.getString(R.string.today_text_cap)));
                            } else {
                                subtitleText.setText(resources.getString(R.string.create_shift_subt, dayTitle));
                            }
                            startDateChanged = true;
                        }

                    }

                    // Deleting the row being edited ends editing and puts the add icon back on the
                    // button. If no edit was in progress, selectedIndex is left alone.
                    if (selectedIndex == adapterPos) {
                        if (editingExisting) {

                            addShiftFab.setImageDrawable(ContextCompat.getDrawable(appContext, R.drawable.ic_add_white_24dp));
                            addShiftFab.setContentDescription("Add");
                            editingExisting = false;
                            selectedView = null;
                            selectedIndex = -1;
                        }
                    } else if (selectedIndex > adapterPos) {
                        // The entry being edited moved up one place.
                        selectedIndex--;
                    }

                    if (listSize > 0) {

                        // Editor defaults move to just after the last remaining entry.
                        ShiftTimerDataModel latestItem = shifts.get(listSize - 1);
                        setInitialTimes(latestItem);

                    }

                    if (listSize == 0) {
                        if (fromDailyInput) {
                            // A local Date that shadows the callingDate field for the defaults
                            // below.
                            Date callingDate = new Date(CreateShiftActivity.this.callingDate);
                            final DateTime callingDateTime = new DateTime(callingDate);
                            // With the list now empty, a daily entry returns to its starting
                            // state: defaults on the calling day, date fields disabled and the
                            // switch back on work.
                            setDateFromTimer(callingDateTime);

                            startDateText.setClickable(false);
                            startDateText.setTextColor(ContextCompat.getColor(appContext, R.color.text_disabled));
                            endDateText.setClickable(false);
                            endDateText.setTextColor(ContextCompat.getColor(appContext, R.color.text_disabled));
                            workStateSwitch.setChecked(false);
                            stateIcon.setBackgroundResource(R.drawable.ic_work_white_24dp);
                        }

                        Handler handler = new Handler();
                        // The subtitle is cleared after a 150 ms delay on the main thread.
                        handler.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                subtitleText.setText("");

                            }
                        }, 150);
                    }

                    //DELETE ITEM
                    final boolean prevWarned = overlapWarned;
                    // prevWarned, taken above, lets undo restore the old warning state. The
                    // warning is then recomputed from the new first entry, and when the list is
                    // empty it is left as it was.
                    if (shifts.size() > 0) {
                        final ShiftStats stats = findWeeklyShift(shifts.get(0).startDate);
                        overlapWarned = stats != null;
                    }
                    // A duration of 0 is Snackbar.LENGTH_LONG. The message depends on whether the
                    // deleted entry was work or break.
                    Snackbar mySnackbar = Snackbar
                            .make(coordinatorLayout, timerData.state.equals(getString(R.string.working_state)) ? "Work item was deleted" : "Break item was deleted"
                                    , 0);
                    mySnackbar.setCallback(new Snackbar.Callback() {

                        @Override
                        public void a(int i) {
                            onDismissed(i);
                        }

                        @Override
                        public void onDismissed(int event) {

                            //dismissed by timeout or by another snackbar
                            if (event == 2 || event == 4) {
                                shifts.size();
                            }
                        }
                    }).setAction("UNDO", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            undoCount++;
                            // Only the first tap restores the entry, so a second tap on the same
                            // snackbar cannot insert it twice.
                            if (undoCount < 2) {
                                overlapWarned = prevWarned;
                                // The list was empty before this undo, so the subtitle and the
                                // daily date fields are set back to how they were with one entry.
                                if (shifts.size() == 0) {
                                    DateTime startDateTime = new DateTime(timerData.startDate);
                                    dayTitle = (startDateTime.dayOfWeek().getAsText(null));
                                    if (fromDaily) {
                                        subtitleText.setText(resources.getString(R.string.create_shift_subt, resources.getString(R.string.today_text_cap)));
                                    } else {
                                        subtitleText.setText(resources.getString(R.string.create_shift_subt, dayTitle));
                                    }
                                    if (fromDailyInput) {

                                        startDateText.setClickable(true);
                                        startDateText.setTextColor(ContextCompat.getColor(appContext, android.R.color.white));
                                        endDateText.setClickable(true);
                                        endDateText.setTextColor(ContextCompat.getColor(appContext, android.R.color.white));
                                    }
                                }

                                if (startDateChanged) {
                                    DateTime startDateTime = new DateTime(timerData.startDate);
                                    dayTitle = (startDateTime.dayOfWeek().getAsText(null));
                                    if (fromDaily) {
                                        subtitleText.setText(resources.getString(R.string.create_shift_subt, resources.getString(R.string.today_text_cap)));
                                    } else {
                                        subtitleText.setText(resources.getString(R.string.create_shift_subt, dayTitle));
                                    }
                                }

                                // The entry goes back at its original position, moving the one
                                // being edited back down, and the editor defaults follow the last
                                // entry again.
                                if (selectedIndex >= adapterPos) {
                                    selectedIndex++;
                                }
                                // Example: deleting index 1 from [A, B, C] leaves [A, C]. Undo
                                // adds B at 1, giving [A, B, C]. A selectedIndex of 1 or 2 has
                                // already moved up by one.
                                shifts.add(adapterPos, timerData);
                                shiftAdapter.notifyDataSetChanged();

                                ShiftTimerDataModel latestItem = shifts.get(shifts.size() - 1);
                                setInitialTimes(latestItem);
                            }


                        }
                    })
                            .show();
                }
            }

            @Override
            public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState,
                          boolean isCurrentlyActive) {


                //item is being swiped
                if (actionState == 1) {

                    View itemView = viewHolder.itemView;

                    float icpnWidth = (float) (itemView.getBottom() - itemView.getTop()) / 3;
                    if (dX > 0) {
                        paint.setColor(ContextCompat.getColor(appContext, R.color.delete_red));
                        RectF background = new RectF((float) itemView.getLeft(), (float) itemView.getTop(), dX, (float) itemView.getBottom());
                        c.drawRect(background, paint);
                        //draw delete icon
                        Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_delete_white_36dp);
                        RectF icon_dest = new RectF((float) itemView.getLeft() + icpnWidth, (float) itemView.getTop() + icpnWidth, (float) itemView.getLeft() + 2 * icpnWidth, (float) itemView.getBottom() - icpnWidth);
                        c.drawBitmap(icon, null, icon_dest, paint);
                    } else {
                        paint.setColor(ContextCompat.getColor(appContext, R.color.delete_red));
                        RectF background = new RectF((float) itemView.getRight() + dX, (float) itemView.getTop(), (float) itemView.getRight(), (float) itemView.getBottom());
                        c.drawRect(background, paint);
                        //draw delete icon
                        Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_delete_white_36dp);
                        RectF icon_dest = new RectF((float) itemView.getRight() - 2 * icpnWidth, (float) itemView.getTop() + icpnWidth, (float) itemView.getRight() - icpnWidth, (float) itemView.getBottom() - icpnWidth);
                        c.drawBitmap(icon, null, icon_dest, paint);
                    }

                }

                // The base call draws the row itself, moved by dX, on top of the background.
                super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            }
        };

        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(shiftRecycler);


        dateSetListener = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                // Only year, month and day are set, so the calendar keeps whatever time of day it
                // already held.
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, monthOfYear);
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                Date pickedDate = calendar.getTime();
                // Non-null only while requestCode is 1 and weeklyShifts already holds a day whose
                // first timer falls on the picked date.
                ShiftStats existingStats = findWeeklyShift(pickedDate);
                DateTime today = new DateTime();
                // Picking today while today is already stored or a timer is running asks the user
                // first. The positive button turns this screen into a daily edit: requestCode
                // becomes 19 and savedShifts is loaded.
                if (DateTimeComparator.getDateOnlyInstance().compare(pickedDate, today) == 0 && (existingStats != null || isTiming) && CreateShiftActivity.this.requestCode == 1) {
                    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(CreateShiftActivity.this);
                    dialogBuilder.setMessage(getString(R.string.dialog_new_shift_timer_conflict));
                    dialogBuilder.setPositiveButton(getString(R.string.dialog_action_edit), new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialogInterface, int i) {

                            CreateShiftActivity.this.fromDailyInput = true;
                            CreateShiftActivity.this.fromDaily = true;
                            CreateShiftActivity.this.requestCode = 19;
                            setShiftList(savedShifts);

                        }
                    });
                    dialogBuilder.setNegativeButton(getString(R.string.dialog_action_cancel), new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialogInterface, int i) {

                        }
                    });
                    dialogBuilder.create();
                    dialogBuilder.show();
                } else {

                    // Picking the start moves the end to the same day as well. Picking the end
                    // moves only the end.
                    if (pickingStartDate) {
                        startDate = calendar.getTime();
                        endDate = calendar.getTime();
                        startDateText.setText(dateFormat.format(calendar.getTime()));
                        endDateText.setText(dateFormat.format(calendar.getTime()));
                        updateTimeColors();
                    } else {
                        endDate = new Date();
                        endDate = calendar.getTime();
                        endDateText.setText(dateFormat.format(calendar.getTime()));
                        updateTimeColors();
                    }
                }

            }
        };

        // Hour and minute go into the shared calendar, so the Date keeps the calendar's current
        // day. The add button takes only the time of day from startTime and endTime, so that day
        // does not matter there.
        timeSetListener = new TimePickerDialog.OnTimeSetListener() {

            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {

                calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                calendar.set(Calendar.MINUTE, minute);

                if (pickingStartTime) {
                    startTime = calendar.getTime();
                    startTimeText.setText(timeFormat.format(calendar.getTime()));
                    updateTimeColors();
                } else {
                    endTime = calendar.getTime();
                    endTimeText.setText(timeFormat.format(calendar.getTime()));
                    updateTimeColors();
                }

            }
        };

        // One builder is reused for every message of the add button. Each use sets its message and
        // positive button again before create().show().
        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);


        //set onclick listener for FAB to save/add/edit shift tracker
        addShiftFab.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                //check date/time fields have valid input before continuing
                if (fromDailyInput) {
                    // A daily entry whose day has not started yet is refused if any time or day
                    // lies after now, as flagged by updateStateColors.
                    if (!shiftStarted) {
                        if (startInPast || endInPast || startDateInPast || endDateInPast) {
                            dialogBuilder.setMessage("Work or break periods cannot be in the future");
                            dialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int id) {

                                    dialog.dismiss();
                                }
                            });
                            dialogBuilder.create().show();

                            return;
                        }
                    }
                }

                if (startAfterEnd) {
                    dialogBuilder.setMessage("Change the start time to be before the end of the shift.");
                    dialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int id) {

                            dialog.dismiss();
                        }
                    });
                    dialogBuilder.create().show();
                    return;
                }


                // createShiftModel works out the duration. It also sets the seconds of the
                // startTime and endTime objects themselves to zero.
                final ShiftTimerDataModel dataModel = createShiftModel(startDate, endDate, startTime, endTime);
                final int currentSize = shifts.size();


                if (workStateSwitch.isChecked()) {
                    dataModel.state = resources.getString(R.string.break_state);
                } else {
                    dataModel.state = resources.getString(R.string.working_state);
                }

                // The time of day comes from endTime, and the day, month and year come from
                // endDate, all through the local-time setters of java.util.Date. Example: endTime
                // at 5:30 PM of any day with endDate on the next day gives an end at 5:30 PM on
                // the next day.
                Date listEndTime = new Date(new DateTime(endTime).getMillis());
                listEndTime.setDate(endDate.getDate());
                listEndTime.setMonth(endDate.getMonth());
                listEndTime.setYear(endDate.getYear());

                Date listStartTime = new Date(new DateTime(startTime).getMillis());
                listStartTime.setDate(startDate.getDate());
                listStartTime.setMonth(startDate.getMonth());
                listStartTime.setYear(startDate.getYear());

                dataModel.startDate = listStartTime;
                dataModel.endDate = listEndTime;


                // A copy is passed because, while editing, findInsertIndex removes the selected
                // entry from the list it is given.
                final int insertIndex = findInsertIndex(dataModel.startDate, dataModel.endDate, new ArrayList<>(shifts));
                // -1 means the entry overlaps a finished entry or found no place. -2 means it
                // overlaps the running last entry, and that case gets its own message only for a
                // daily entry.
                if (insertIndex == -1) {
                    String message = null;
                    if (dataModel.state.equals(resources.getString(R.string.break_state))) {
                        message = "Work/Break periods cannot overlap. Please adjust your break entry";
                    } else {
                        message = "Work/Break periods cannot overlap. Please adjust your work entry";
                    }
                    dialogBuilder.setMessage(message);
                    dialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int id) {

                            dialog.dismiss();
                        }
                    });
                    dialogBuilder.create().show();
                    return;
                } else if (fromDailyInput) {
                    if (insertIndex == -2) {

                        ShiftTimerDataModel lastItem = shifts.get(currentSize - 1);
                        Date lastStarTime = lastItem.startDate;
                        String startTime = timeFormat.format(lastStarTime.getTime());

                        String message = null;
                        if (dataModel.state.equals(resources.getString(R.string.break_state))) {
                            message = "Shift entries cannot overlap the timer that is running. Please adjust your break entry.";
                        } else {
                            message = "Shift entries cannot overlap the timer that is running. Please adjust your work entry.";
                        }
                        dialogBuilder.setMessage(message);
                        dialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int id) {

                                dialog.dismiss();
                            }
                        });
                        dialogBuilder.create().show();
                        return;
                    }
                }


                if (!editingExisting) {

                    // The first entry sets the subtitle's day. For a daily list whose day has
                    // already started, it also turns the date fields back on.
                    if (currentSize == 0) {
                        DateTime dateTime = new DateTime(dataModel.startDate);
                        dayTitle = (dateTime.dayOfWeek().getAsText(null));
                        if (fromDaily) {
                            subtitleText.setText(resources.getString(R.string.create_shift_subt, resources.getString(R.string.today_text_cap)));
                        } else {
                            subtitleText.setText(resources.getString(R.string.create_shift_subt, dayTitle));
                        }

                        if (fromDailyInput) {
                            //now timing can accept entries
                            if (shiftStarted) {
                                startDateText.setClickable(true);
                                startDateText.setTextColor(ContextCompat.getColor(appContext, android.R.color.white));
                                endDateText.setClickable(true);
                                endDateText.setTextColor(ContextCompat.getColor(appContext, android.R.color.white));


                            }
                        }
                    }
                    if (fromDaily) {
                        // The list holds only a running entry, so the subtitle names today.
                        if (currentSize == 1 && shifts.get(0).endDate == null) {
                            subtitleText.setText(resources.getString(R.string.create_shift_subt, resources.getString(R.string.today_text_cap)));
                        }

                    }


                    shifts.add(insertIndex, dataModel);
                    shiftAdapter.notifyDataSetChanged();
                    // The editor now offers the entry that follows the one just added: it starts
                    // at the new entry's end, with the opposite state.
                    setInitialTimes(dataModel);
                    // A new first entry sets the list's day. If weeklyShifts already holds that
                    // day, a single snackbar says so, and its EDIT action loads the stored timers
                    // and switches to requestCode 2.
                    if (insertIndex == 0) {
                        final ShiftStats stats = findWeeklyShift(dataModel.startDate);
                        if (stats != null && !overlapWarned) {
                            DateTime startDateTime = new DateTime(dataModel.startDate);
                            LocalDate dtf = new LocalDate();
                            // Takes the weekday of the entry's start and turns it into a day name
                            // by moving today's date onto that weekday.
                            String distanceString = dtf.withDayOfWeek(startDateTime.getDayOfWeek()).dayOfWeek().getAsText(null);
                            overlapWarned = true;

                            Snackbar.make(coordinatorLayout, getString(R.string.snack_existing_shift, distanceString), Snackbar.LENGTH_LONG)
                                    .setCallback(new Snackbar.Callback() {
                                        @Override
                                        public void a(int i) {

                                        }

                                        @Override
                                        public void onDismissed(int i) {

                                        }
                                    })
                                    .setAction("EDIT", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {

                                            // Replaces the list with the stored day's timers. From
                                            // then on saveShift follows the requestCode 2 path.
                                            setShiftList(stats.timers);
                                            requestCode = 2;
                                            overlapWarned = false;
                                        }
                                    })
                                    .show();
                        } else if (stats == null) {
                            overlapWarned = false;
                        }
                    }
                } else {

                    if (currentSize > 0) {


                        // insertIndex was worked out on a copy without the selected entry, so it
                        // is valid for the list after this removal. Example: editing B in [A, B,
                        // C] with times after C gives index 2, and the list becomes [A, C, B'].
                        ShiftTimerDataModel listItem = shifts.remove(selectedIndex);
                        shifts.add(insertIndex, dataModel);
                        shiftAdapter.notifyDataSetChanged();
                        // If the edited entry was first and has moved, or the first entry is now
                        // on another day, the warning may show again for the new first day.
                        if (insertIndex != selectedIndex) {
                            if (selectedIndex == 0) {
                                overlapWarned = false;
                            }
                        }
                        if (insertIndex == 0) {
                            if (DateTimeComparator.getDateOnlyInstance().compare(listItem.startDate, dataModel.startDate) != 0) {
                                overlapWarned = false;
                            }
                        }

                        // The first entry may have changed, so the subtitle and the existing-day
                        // warning are worked out again from shifts.get(0).
                        if (insertIndex == 0 || selectedIndex == 0) {
                            DateTime dateTime = new DateTime(shifts.get(0).startDate);
                            dayTitle = dateTime.dayOfWeek().getAsText(null);
                            if (fromDaily) {
                                subtitleText.setText(resources.getString(R.string.create_shift_subt, resources.getString(R.string.today_text_cap)));
                            } else {
                                subtitleText.setText(resources.getString(R.string.create_shift_subt, dayTitle));
                            }

                            final ShiftStats stats = findWeeklyShift(shifts.get(0).startDate);
                            if (stats != null && !overlapWarned) {
                                DateTime startDateTime = new DateTime(shifts.get(0).startDate);
                                LocalDate dtf = new LocalDate();
                                String distanceString = dtf.withDayOfWeek(startDateTime.getDayOfWeek()).dayOfWeek().getAsText(null);
                                overlapWarned = true;

                                Snackbar.make(coordinatorLayout, getString(R.string.snack_existing_shift, distanceString), Snackbar.LENGTH_LONG)
                                        .setCallback(new Snackbar.Callback() {
                                            @Override
                                            public void a(int i) {

                                            }

                                            @Override
                                            public void onDismissed(int i) {

                                            }
                                        })
                                        .setAction("EDIT", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {

                                                setShiftList(stats.timers);
                                                requestCode = 2;
                                                overlapWarned = false;
                                            }
                                        })
                                        .show();
                            } else if (stats == null) {
                                overlapWarned = false;
                            }

                        }

                        // Editing ends: the editor defaults follow the last entry, the button goes
                        // back to add and both selection indexes are cleared.
                        ShiftTimerDataModel latestItem = shifts.get(shifts.size() - 1);
                        setInitialTimes(latestItem);
                        editingExisting = false;
                        addShiftFab.setImageDrawable(ContextCompat.getDrawable(appContext, R.drawable.ic_add_white_24dp));
                        addShiftFab.setContentDescription("Add");
                        previousSelectedIndex = -1;
                        selectedIndex = -1;
                    } else {
                        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.create_shift_coord);
                        // A duration of -1 is Snackbar.LENGTH_SHORT.
                        Snackbar.make(coordinatorLayout, "Failed to update", -1).show();
                    }
                }
            }
        });
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Gson gson = new Gson();
        // The list is saved only when it is non-empty. The selected entry is marked autoReset and
        // its index saved, so the restored screen can select it again.
        if (shifts != null && shifts.size() > 0) {

            if (selectedIndex >= 0) {
                shifts.get(selectedIndex).autoReset = true;
            }
            String dailyTrackerList = gson.toJson(shifts, new TypeToken<List<ShiftTimerDataModel>>() {
            }.getType());
            outState.putString("dailyTrackingList", dailyTrackerList);
            outState.putInt("prevSelIndex", selectedIndex);
        }

        // Combines the editor fields the same way the add button does, so the unsaved start, end
        // and state can be restored into headerShift. It needs all four date and time fields to be
        // set.
        Date listEndTime = new Date(new DateTime(endTime).getMillis());
        listEndTime.setDate(endDate.getDate());
        listEndTime.setMonth(endDate.getMonth());
        listEndTime.setYear(endDate.getYear());

        Date listStartTime = new Date(new DateTime(startTime).getMillis());
        listStartTime.setDate(startDate.getDate());
        listStartTime.setMonth(startDate.getMonth());
        listStartTime.setYear(startDate.getYear());

        ShiftTimerDataModel currentChanges = new ShiftTimerDataModel();
        currentChanges.startDate = listStartTime;
        currentChanges.endDate = listEndTime;
        if (workStateSwitch.isChecked()) {
            currentChanges.state = getString(R.string.break_state);
        } else {
            currentChanges.state = getString(R.string.working_state);
        }
        String headerDetails = gson.toJson(currentChanges, ShiftTimerDataModel.class);
        outState.putString("headerContent", headerDetails);
    }

    @Override
    protected void onStart() {
        super.onStart();
        NotificationManager mNotifyMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);


        // The cast to int applies before the modulo, so the id is the start's epoch seconds
        // truncated to int. Example: 86,400,000 ms gives id 86,400. The -1 default gives 0.
        int NOTIFICATION_ID = (int) (shiftStartDateTime.getMillis() / 1000L) % Integer.MAX_VALUE;
        // Removes the notification with this id, whether it was posted without a tag or with this
        // tag.
        mNotifyMgr.cancel(NOTIFICATION_ID);
        mNotifyMgr.cancel("com.peldebex.shiftly.free_timing_notif", NOTIFICATION_ID);
        shiftStore.cancelSummaryNotification();

    }

    @Override
    protected void onResume() {
        super.onResume();

        // onResume also runs after a pause that had no stop, when onStart does not run, so the
        // summary notification is cancelled here as well.
        shiftStore.cancelSummaryNotification();
    }

    @Override
    public void onBackPressed() {
        // Marks a deliberate exit so onPause does not post the timing notification.
        leavingScreen = true;
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (!leavingScreen) {
            //post notification if user is timing
            if (requestCode == 1) {
                if (savedShifts != null) {
                    int shiftSize = savedShifts.size();
                    if (isTiming && shiftSize > 0) {
                        ShiftTimerDataModel latestTimer = savedShifts.get(shiftSize - 1);
                        shiftStore.showTimingNotification(shiftStartDateTime.getMillis(), projectTitle, savedShifts, jobId,
                                latestTimer.state, -1);
                    }
                }

            } else {
                if (shifts != null) {
                    int numShifts = shifts.size();
                    if (numShifts > 0 && shifts.get(numShifts - 1).endDate == null) {
                        shiftStore.showTimingNotification(shiftStartDateTime.getMillis(), projectTitle, shifts, jobId,
                                shifts.get(numShifts - 1).state, -1);
                    }
                }
            }

        }
    }

    /**
     * Scans the stored days for one whose first timer is on the same calendar day as pickedDate
     * and returns the first match found in map order. It returns null when requestCode is not 1,
     * when weeklyShifts is null, or when nothing matches. Days with no timers are skipped.
     */
    private ShiftStats findWeeklyShift(Date pickedDate) {

        ShiftStats existingStats = null;
        if (requestCode == 1) {
            if (weeklyShifts != null) {
                DateTimeComparator compare = DateTimeComparator.getDateOnlyInstance();
                for (Map.Entry<Integer, ShiftStats> entry : weeklyShifts.entrySet()) {
                    ShiftStats stats = entry.getValue();
                    if (stats.timers.size() > 0) {
                        if (compare.compare(stats.timers.get(0).startDate, pickedDate) == 0) {
                            existingStats = stats;
                            break;
                        }
                    }
                }

            }
        }
        return existingStats;
    }

    /**
     * Returns the index at which [start, end] belongs in the time-ordered list. It returns -1 if
     * the range overlaps a finished entry or no place is found, and -2 if it overlaps the running
     * last entry. Sharing a boundary minute is not an overlap.
     */
    public int findInsertIndex(Date start, Date end, ArrayList<ShiftTimerDataModel> existingShift) {
        // The selected entry is removed from the given list, which is why callers pass a copy. If
        // its start and end are unchanged, it keeps its old index.
        if (editingExisting) {
            ShiftTimerDataModel existingShiftElement = existingShift.get(selectedIndex);
            existingShift.remove(selectedIndex);
            if (start.equals(existingShiftElement.startDate) && end.equals(existingShiftElement.endDate)) {
                return selectedIndex;
            }
        }

        int size = existingShift.size();
        if (size == 0) {
            return 0;
        }
        // Seconds and milliseconds are dropped on both sides, so entries that meet within the same
        // minute compare as equal.
        Date newShiftStart = truncateSeconds(start);
        Date newShiftEnd = truncateSeconds(end);

        int index = 0;
        while (index < size) {

            ShiftTimerDataModel shift = existingShift.get(index);

            Date shiftStart = truncateSeconds(new Date(shift.startDate.getTime()));
            Date shiftEnd = null;
            if (shift.endDate != null) {
                shiftEnd = truncateSeconds(new Date(shift.endDate.getTime()));
            }

            boolean isPresentShift = false;
            if (index == size - 1 && shiftEnd == null) {
                //is present shift, get present date/time
                shiftEnd = truncateSeconds(new Date());
                isPresentShift = true;
            }
            // The six checks below cover partial overlaps from either side, ranges that share a
            // start or an end, an enclosing range and an exact match. Each one returns -2 when the
            // entry it hits is the running last one.
            if (newShiftStart.after(shiftStart) && newShiftStart.before(shiftEnd) &&
                    newShiftEnd.before(shiftEnd) && newShiftEnd.after(shiftStart)) {
                //new start is after existing start
                //new start is before existing end
                //new end is before existing end
                //new end is after existing start
                if (isPresentShift) {
                    return -2;
                } else {
                    return -1;
                }

            } else if ((newShiftStart.before(shiftStart) || newShiftStart.equals(shiftStart)) && newShiftEnd.before(shiftEnd) &&
                    newShiftEnd.after(shiftStart)) {
                //new start is before/equal to existing start
                //new end is before existing end
                //new end is after existing start
                if (isPresentShift) {
                    return -2;
                } else {
                    return -1;
                }
            } else if ((newShiftEnd.after(shiftEnd) || newShiftEnd.equals(shiftEnd)) && newShiftStart.before(shiftEnd) &&
                    newShiftStart.after(shiftStart)) {
                //new end is after/equal to existing end
                //new start is before existing end
                //new start is after existing start
                if (isPresentShift) {
                    return -2;
                } else {

                    return -1;
                }
            } else if ((newShiftStart.before(shiftStart) && newShiftEnd.equals(shiftEnd)) ||
                    (newShiftEnd.after(shiftEnd) && newShiftStart.equals(shiftStart))) {
                //new start is before existing start, end is same
                //or new end is after existing end, start is same
                if (isPresentShift) {
                    return -2;
                } else {
                    return -1;
                }
            } else if (newShiftStart.before(shiftStart) && newShiftEnd.after(shiftEnd)) {
                //new shift encloses existing shift
                if (isPresentShift) {
                    return -2;
                } else {
                    return -1;
                }

            } else if (newShiftStart.equals(shiftStart) && newShiftEnd.equals(shiftEnd)) {
                //exact dates and times as existing shift
                if (isPresentShift) {
                    return -2;
                } else {
                    return -1;
                }

            }
            // Entries are checked in order, so the first entry that the new range ends at or
            // before is the insert point. Example: with [9:00-12:00, 13:00-17:00], a 12:00-13:00
            // range passes index 0 and returns 1, while 11:00-12:30 hits the third check at index
            // 0 and returns -1.
            if (newShiftStart.before(shiftStart) && (newShiftEnd.before(shiftStart) || newShiftEnd.equals(shiftStart))) {
                //found correct place in list
                return index;
            } else if (index == size - 1 && (newShiftStart.after(shiftEnd) || newShiftStart.equals(shiftEnd))) {
                //new shift is the last in the list
                return ++index;
            }

            index++;
        }

        // Reached only when the loop ends without returning. The add button handles it like an
        // overlap.
        return -1;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        int dailyTrackRequestCode = getIntent().getExtras().getInt("requestCode");
        if (dailyTrackRequestCode == 2) {
            getMenuInflater().inflate(R.menu.menu_edit_shift, menu);
        } else {
            getMenuInflater().inflate(R.menu.menu_create_shift, menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        switch (item.getItemId()) {
            case android.R.id.home:
                leavingScreen = true;
                Intent upIntent = NavUtils.getParentActivityIntent(this);
                if (upIntent == null) {
                    // Up navigation needs a parent activity declared in the manifest. Without one,
                    // the exception stops the screen instead of leaving silently.
                    throw new IllegalArgumentException("Activity "
                            + getClass().getSimpleName()
                            + " does not have a parent activity name specified."
                            + " (Did you forget to add the android.support.PARENT_ACTIVITY <meta-data> "
                            + " element in your manifest?)");
                }
                NavUtils.navigateUpTo(this, upIntent);
                return true;
        }

        // Every menu item is reported as handled.
        return true;
    }


    /**
     * Fills the screen from an existing list: toolbar title, adapter, subtitle, editor defaults
     * and the row click handling. A list restored after rotation always takes the place of the
     * argument.
     */
    private void setShiftList(ArrayList<ShiftTimerDataModel> existingShift) {
        int listSize;
        boolean restoredList = false;
        boolean restoredItem = false;
        if (restoredShifts != null) {
            existingShift = restoredShifts;
            restoredList = true;
        }
        if (previousSelectedIndex >= 0) {
            restoredItem = true;
        }


        listSize = existingShift.size();
        Toolbar shiftToolbar = (Toolbar) findViewById(R.id.add_shift_toolbar);
        // Set again on each call, because the date conflict dialog and the EDIT snackbar call this
        // method after onCreate.
        setSupportActionBar(shiftToolbar);

        if (getDelegate().getSupportActionBar() != null) {
            // Daily lists get an edit or update title when they hold entries, and an enter title
            // naming the calling day when they are empty.
            if (fromDailyInput) {

                if (listSize > 0) {
                    if (fromDaily) {
                        editingTitle = true;
                        getDelegate().getSupportActionBar().setTitle(getString(R.string.title_edit_daily, getString(R.string.today_text)));
                    } else {
                        editingTitle = true;
                        getDelegate().getSupportActionBar().setTitle(getString(R.string.title_update_daily, callingDayName));
                    }
                } else {
                    editingTitle = false;
                    getDelegate().getSupportActionBar().setTitle(getString(R.string.title_enter_daily, callingDayName));
                }

            } else {
                if (listSize > 0) {

                    //get calendar day name
                    ShiftTimerDataModel listItem = existingShift.get(0);
                    DateTime startDateTime = new DateTime(listItem.startDate);
                    // Outside daily input, the calling day and its name are taken from the first
                    // entry, which later affects checkFirstEntry and buildResultBundle.
                    callingDate = startDateTime.getMillis();
                    LocalDate dtf = new LocalDate();
                    callingDayName = dtf.withDayOfWeek(startDateTime.getDayOfWeek()).dayOfWeek().getAsText(null);

                    getDelegate().getSupportActionBar().setTitle(getString(R.string.title_edit_daily, callingDayName));
                } else {
                    getDelegate().getSupportActionBar().setTitle("Edit shift");
                }
            }

            getDelegate().getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        DateTimeComparator compare = DateTimeComparator.getDateOnlyInstance();
        if (listSize > 0) {
            shiftAdapter = new TrackingListAdapter(existingShift, appContext, true);
            shiftRecycler.setAdapter(shiftAdapter);
            shifts = existingShift;

            ShiftTimerDataModel startItem = shifts.get(0);
            ShiftTimerDataModel latestItem = shifts.get(shifts.size() - 1);

            // A date-only comparison, so an entry from earlier today does not count as started.
            if (compare.compare(new Date(), startItem.startDate) > 0) {
                shiftStarted = true;

            }
            // A fresh load puts defaults after the last entry. A restored screen selects the entry
            // edited before rotation again, then applies any unsaved header values over it.
            if (!restoredList && !restoredItem) {
                setInitialTimes(latestItem);
            } else {
                if (previousSelectedIndex >= 0) {
                    editingExisting = true;
                    addShiftFab.setImageDrawable(ContextCompat.getDrawable(appContext, R.drawable.ic_save_white_24dp));
                    addShiftFab.setContentDescription("Save");
                    setPickedTimes(shifts.get(previousSelectedIndex));
                    selectedIndex = previousSelectedIndex;
                }
                if (headerShift != null) {
                    setPickedTimes(headerShift);
                }
            }

            DateTime dateTime = new DateTime(startItem.startDate);
            dayTitle = (dateTime.dayOfWeek().getAsText(null));
            if (fromDaily) {

                // With fromDaily set, the subtitle names today only when the first entry has
                // finished.
                if (shifts.size() > 0 && shifts.get(0).endDate != null) {
                    subtitleText.setText(resources.getString(R.string.create_shift_subt, resources.getString(R.string.today_text_cap)));
                } else {
                    subtitleText.setText("");
                }

            } else {
                subtitleText.setText(resources.getString(R.string.create_shift_subt, dayTitle));
            }
        } else {
            // An empty list gets a new list and editor defaults on the calling day.
            shifts = new ArrayList<>();

            shiftAdapter = new TrackingListAdapter(shifts, appContext, true);
            shiftRecycler.setAdapter(shiftAdapter);

            Date callingDate = new Date(this.callingDate);
            if (compare.compare(new Date(), callingDate) > 0) {
                shiftStarted = true;
            }

            DateTime callingDateTime = new DateTime(callingDate);
            setDateFromTimer(callingDateTime);

        }

        // A click selects the row for editing, and clicking the selected row again cancels the
        // edit.
        shiftAdapter.itemClickListener = new TrackingListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                autoSelectDisabled = false;
                // Clicking the first row lets the date picker range beyond that entry's day.
                if (position == 0) {
                    autoSelectDisabled = true;
                }

                // Drops a selection that no longer fits in the list after deletions.
                if (selectedIndex >= 0) {
                    if (shifts.size() <= selectedIndex) {
                        selectedIndex = -1;
                    }
                }


                // The first click clears the autoReset mark left by a restore and redraws that
                // row.
                if (previousSelectedIndex >= 0) {
                    shifts.get(previousSelectedIndex).autoReset = false;
                    shiftAdapter.notifyItemChanged(previousSelectedIndex);
                    previousSelectedIndex = -1;

                }

                // The previously selected row gets its work or break icon back before another row
                // takes the edit icon.
                if (selectedView != null && selectedIndex >= 0) {
                    ShiftTimerDataModel item = shifts.get(selectedIndex);
                    ImageView icon = (ImageView) selectedView.findViewById(R.id.list_tracking_iv);
                    if (item.state.equals(getString(R.string.working_state))) {
                        icon.setImageResource(R.drawable.work_layerlist);
                    } else {
                        icon.setImageResource(R.drawable.break_layerlist);
                    }
                }


                if (editingExisting && selectedIndex == position) {

                    addShiftFab.setImageDrawable(ContextCompat.getDrawable(appContext, R.drawable.ic_add_white_24dp));
                    addShiftFab.setContentDescription("Add");
                    editingExisting = false;
                    selectedView = null;
                    selectedIndex = -1;
                    setInitialTimes(shifts.get(shifts.size() - 1));
                    autoSelectDisabled = false;
                } else {
                    // Loads the clicked entry into the editor and changes the button to save.
                    editingExisting = true;
                    setPickedTimes(shifts.get(position));
                    if (view != null) {
                        ImageView icon = (ImageView) view.findViewById(R.id.list_tracking_iv);
                        icon.setImageResource(R.drawable.edit_layerlist);
                    }
                    addShiftFab.setImageDrawable(ContextCompat.getDrawable(appContext, R.drawable.ic_save_white_24dp));
                    addShiftFab.setContentDescription("Save");
                    selectedView = view;
                    selectedIndex = position;

                }

            }
        };
    }

    /**
     * Sets up the add-new-shift screen with an empty or restored list, and picks a default day
     * when nothing was restored.
     */
    private void initNewShift() {
        Toolbar shiftToolbar = (Toolbar) findViewById(R.id.add_shift_toolbar);
        setSupportActionBar(shiftToolbar);

        if (getDelegate().getSupportActionBar() != null) {

            getDelegate().getSupportActionBar().setTitle("Add new shift");
            getDelegate().getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        boolean restoredList = false;
        boolean restoredItem = false;

        // restoredShifts is taken and cleared, so a later setShiftList call from the dialog or the
        // snackbar uses its own list instead.
        if (restoredShifts != null && restoredShifts.size() > 0) {
            restoredList = true;
            shifts = restoredShifts;
            restoredShifts = null;
        } else {
            shifts = new ArrayList<>();
        }

        if (headerShift != null) {
            restoredItem = true;
        }

        shiftAdapter = new TrackingListAdapter(shifts, appContext, true);

        // The same selection handling as the listener installed in setShiftList.
        shiftAdapter.itemClickListener = new TrackingListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                autoSelectDisabled = false;
                if (position == 0) {
                    autoSelectDisabled = true;
                }

                if (selectedIndex >= 0) {
                    if (shifts.size() <= selectedIndex) {
                        selectedIndex = -1;
                    }
                }


                if (previousSelectedIndex >= 0) {
                    shifts.get(previousSelectedIndex).autoReset = false;
                    shiftAdapter.notifyItemChanged(previousSelectedIndex);
                    previousSelectedIndex = -1;

                }

                if (selectedView != null && selectedIndex >= 0) {
                    ShiftTimerDataModel item = shifts.get(selectedIndex);
                    ImageView icon = (ImageView) selectedView.findViewById(R.id.list_tracking_iv);
                    if (item.state.equals(getString(R.string.working_state))) {
                        icon.setImageResource(R.drawable.work_layerlist);
                    } else {
                        icon.setImageResource(R.drawable.break_layerlist);
                    }
                }


                if (editingExisting && selectedIndex == position) {
                    addShiftFab.setImageDrawable(ContextCompat.getDrawable(appContext, R.drawable.ic_add_white_24dp));
                    addShiftFab.setContentDescription("Add");
                    editingExisting = false;
                    selectedView = null;
                    selectedIndex = -1;
                    setInitialTimes(shifts.get(shifts.size() - 1));
                    autoSelectDisabled = false;
                } else {
                    editingExisting = true;
                    setPickedTimes(shifts.get(position));
                    if (view != null) {
                        ImageView icon = (ImageView) view.findViewById(R.id.list_tracking_iv);
                        icon.setImageResource(R.drawable.edit_layerlist);
                    }
                    addShiftFab.setImageDrawable(ContextCompat.getDrawable(appContext, R.drawable.ic_save_white_24dp));
                    addShiftFab.setContentDescription("Save");
                    selectedView = view;
                    selectedIndex = position;
                }

            }
        };
        shiftRecycler.setAdapter(shiftAdapter);


        if (!restoredList && !restoredItem) {
            // Today's slot is its day offset from shiftStartDateTime. Example: when the range
            // starts two days before today, todayNumber is 2.
            Days dateCalc = Days.daysBetween(shiftStartDateTime.toLocalDate(), new DateTime().toLocalDate());
            int todayNumber = dateCalc.getDays();
            // When today is taken or a timer is running, the seven slots are searched for the
            // nearest free one. A free slot before today is preferred over one after it, and 10
            // marks that no slot was found on that side.
            if (weeklyShifts.get(todayNumber) != null || isTiming) {
                int nextDateInt = 10;
                int closestPreviousDateInt = 10;
                int nextDayDifference = 10;
                int previousDayDifference = 10;
                for (int index = 0; index < 7; index++) {
                    if (isTiming) {
                        // While timing, today's slot counts as taken even if the map has no entry
                        // for it.
                        if (index == todayNumber) {
                            continue;
                        }
                    }

                    if (weeklyShifts.get(index) == null) {

                        int diff = todayNumber - index;
                        if (diff > 0) {
                            if (diff < nextDayDifference) {
                                nextDayDifference = diff;
                                nextDateInt = index;
                            }
                        } else {
                            int positiveDiff = Math.abs(diff);
                            if (positiveDiff < previousDayDifference) {
                                previousDayDifference = positiveDiff;
                                closestPreviousDateInt = index;
                            }
                        }

                    }
                }

                DateTime today = new DateTime();
                // Example: with today at slot 3, slots 2 and 3 taken and slots 0, 1 and 4 free,
                // slot 1 is chosen over slot 4, and the default day becomes today minus 2 days.
                if (nextDateInt != 10) {
                    int daysBetween = todayNumber - nextDateInt;
                    daysBetween = daysBetween * -1;
                    DateTime newDate = today.plusDays(daysBetween);
                    setDateFromTimer(newDate);
                } else if (closestPreviousDateInt != 10) {
                    int daysBetween = closestPreviousDateInt - todayNumber;
                    DateTime newDate = today.plusDays(daysBetween);
                    setDateFromTimer(newDate);
                } else {
                    if (!isTiming) {
                        setDateFromTimer(null);
                    } else {
                        setDateFromTimer(today.plusDays(1));
                    }
                }
            } else {
                // Today's slot is free, so the default starts from the calendar's current value.
                setDateFromTimer(null);
            }


        } else {
            // A restored list gets its subtitle and reselects its edited entry, but the header
            // values decide what the editor shows.
            if (restoredList) {
                DateTime startDateTime = new DateTime(shifts.get(0).startDate);
                dayTitle = startDateTime.dayOfWeek().getAsText(null);
                if (fromDaily) {
                    subtitleText.setText(resources.getString(R.string.create_shift_subt, resources.getString(R.string.today_text_cap)));
                } else {
                    subtitleText.setText(resources.getString(R.string.create_shift_subt, dayTitle));
                }

                if (previousSelectedIndex >= 0) {
                    editingExisting = true;
                    addShiftFab.setImageDrawable(ContextCompat.getDrawable(appContext, R.drawable.ic_save_white_24dp));
                    addShiftFab.setContentDescription("Save");
                    selectedIndex = previousSelectedIndex;

                }
            }

            if (restoredItem) {
                setPickedTimes(headerShift);
            } else {
                setDateFromTimer(null);
            }
        }

    }


    /**
     * Loads an entry into the editor. startTime and endTime refer to the entry's own Date objects,
     * so changes made to them later through createShiftModel reach that entry too.
     */
    private void setPickedTimes(ShiftTimerDataModel shift) {
        endTime = shift.endDate;
        endDate = shift.endDate;
        endTimeText.setText(timeFormat.format(endTime.getTime()));
        endDateText.setText(dateFormat.format(endTime.getTime()));

        startTime = shift.startDate;
        startDate = startTime;
        startTimeText.setText(timeFormat.format(startTime.getTime()));
        startDateText.setText(dateFormat.format(startTime.getTime()));
        // The shared calendar moves to the entry's end, so a following date or time pick starts
        // from that point.
        calendar.setTime(endTime);

        if (shift.state.equals(getString(R.string.working_state))) {
            workStateSwitch.setChecked(false);
            stateIcon.setBackgroundResource(R.drawable.ic_work_white_24dp);
        } else {
            workStateSwitch.setChecked(true);
            stateIcon.setBackgroundResource(R.drawable.ic_coffee_white_24dp);
        }

        updateTimeColors();
    }


    /**
     * Moves the shared calendar to the given day while keeping its time of day, or uses it
     * unchanged for null. It then sets a one-hour span on a quarter-hour boundary as the editor
     * defaults.
     */
    private void setDateFromTimer(DateTime picker) {

        if (picker != null) {
            calendar.set(Calendar.DAY_OF_MONTH, picker.getDayOfMonth());
            // Joda months run from 1 to 12 and Calendar months from 0 to 11.
            calendar.set(Calendar.MONTH, picker.getMonthOfYear() - 1);
            calendar.set(Calendar.YEAR, picker.getYear());
        }

        int minute = calendar.get(Calendar.MINUTE);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);

        // Outside daily input the start rounds up to the next quarter hour, so 10:07 gives 10:15
        // to 11:15, and 10:00 also gives 10:15. A daily entry at any hour after 0 rounds down to
        // the end instead, so 14:07 gives 13:00 to 14:00.
        int mod = minute % 15;
        // In the hour after midnight a daily entry rounds down to its start and runs forward, so
        // 0:07 gives 0:00 to 1:00; counting back an hour would put the start on the previous day.
        if (hour == 0 || !fromDailyInput) {
            if (fromDailyInput) {
                calendar.add(Calendar.MINUTE, -mod);
            } else {
                calendar.add(Calendar.MINUTE, 15 - mod);
            }

            startTime = calendar.getTime();
            startDate = startTime;
            startTimeText.setText(timeFormat.format(calendar.getTime()));
            startDateText.setText(dateFormat.format(calendar.getTime()));

            calendar.add(Calendar.HOUR, 1);

            endTime = calendar.getTime();
            endDate = endTime;
            endTimeText.setText(timeFormat.format(calendar.getTime()));
            endDateText.setText(dateFormat.format(calendar.getTime()));
        } else {
            calendar.add(Calendar.MINUTE, -mod);

            endTime = calendar.getTime();
            endDate = endTime;
            endTimeText.setText(timeFormat.format(calendar.getTime()));
            endDateText.setText(dateFormat.format(calendar.getTime()));

            calendar.add(Calendar.HOUR, -1);

            startTime = calendar.getTime();
            startDate = startTime;
            startTimeText.setText(timeFormat.format(calendar.getTime()));
            startDateText.setText(dateFormat.format(calendar.getTime()));
        }


        if (fromDailyInput) {
            if (!shiftStarted) {
                updateStateColors();
            }
        }


    }


    /**
     * Sets the editor to follow the given entry: it starts at that entry's end, lasts an hour and
     * takes the opposite state. Example: a work entry ending at 12:30 PM gives a 12:30 PM to 1:30
     * PM break. A null end date becomes the current time, because a Joda DateTime built from null
     * means now.
     */
    private void setInitialTimes(ShiftTimerDataModel shift) {


        startTime = new Date(new DateTime(shift.endDate).getMillis());
        startDate = startTime;
        startTimeText.setText(timeFormat.format(startTime.getTime()));
        startDateText.setText(dateFormat.format(startTime.getTime()));


        DateTime endTimeDT = new DateTime(shift.endDate);
        endTime = endTimeDT.plusHours(1).toDate();
        endDate = endTime;
        endTimeText.setText(timeFormat.format(endTime.getTime()));
        endDateText.setText(dateFormat.format(endTime.getTime()));

        if (shift.state.equals(getString(R.string.working_state))) {
            workStateSwitch.setChecked(true);
            stateIcon.setBackgroundResource(R.drawable.ic_coffee_white_24dp);
        } else {
            workStateSwitch.setChecked(false);
            stateIcon.setBackgroundResource(R.drawable.ic_work_white_24dp);
        }

        if (fromDailyInput) {
            if (!shiftStarted) {
                updateStateColors();
            }

        }
    }

    /**
     * The start counts as valid if the end is on a later day at any time, or on the same or a
     * later day at the same or a later time of day. Example: 10 PM to 2 AM the next day is valid,
     * while 10 PM to 2 AM on the same day flags the start and sets startAfterEnd.
     */
    public void updateTimeColors() {
        //compare start to end
        DateTimeComparator compareTime = DateTimeComparator.getTimeOnlyInstance();
        int comparision = compareTime.compare(endTime, startTime);

        DateTimeComparator compareDate = DateTimeComparator.getDateOnlyInstance();
        int comparisionDate = compareDate.compare(endDate, startDate);
        if ((comparisionDate > 0 && comparision < 0) ||
                (comparision >= 0 && comparisionDate >= 0)) {
            //start time is valid
            if (startAfterEnd) {
                if (fromDailyInput) {
                    startDateText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.text_disabled));
                } else {
                    startDateText.setTextColor(ContextCompat.getColor(getApplicationContext(), android.R.color.white));
                }

                startTimeText.setTextColor(ContextCompat.getColor(getApplicationContext(), android.R.color.white));
                startAfterEnd = false;
            }
        } else {
            startDateText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.text_highlight));
            startTimeText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.text_highlight));
            startAfterEnd = true;
        }

        if (fromDailyInput) {
            if (!shiftStarted) {
                updateStateColors();
            }

        }

    }


    /**
     * Returns a new Date in the default time zone with seconds and milliseconds set to zero, and
     * leaves the argument unchanged.
     */
    private static Date truncateSeconds(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.set(Calendar.MILLISECOND, 0);
        cal.set(Calendar.SECOND, 0);
        return cal.getTime();
    }

    private void updateStateColors() {
        // The lower limit is inclusive and the upper one exclusive, so only hours and minutes are
        // compared. The calendar day is checked separately further down.
        DateTimeComparator compareTime = DateTimeComparator.getInstance(DateTimeFieldType.minuteOfHour(), DateTimeFieldType.dayOfMonth());
        Date nowTime = new Date();

        int startTimeCompare = compareTime.compare(nowTime, startTime);
        int endTimeCompare = compareTime.compare(nowTime, endTime);


        // A time of day later than now is highlighted and flagged. A flag is cleared, and its
        // colour reset, only once the value is no longer ahead.
        if (startTimeCompare < 0) {
            startInPast = true;
            startTimeText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.text_highlight));
        } else if (startInPast) {
            startTimeText.setTextColor(ContextCompat.getColor(getApplicationContext(), android.R.color.white));
            startInPast = false;
        }

        if (endTimeCompare < 0) {
            endInPast = true;
            endTimeText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.text_highlight));
        } else if (endInPast) {
            endTimeText.setTextColor(ContextCompat.getColor(getApplicationContext(), android.R.color.white));
            endInPast = false;
        }


        DateTimeComparator compareDate = DateTimeComparator.getDateOnlyInstance();
        startTimeCompare = compareDate.compare(nowTime, startDate);
        endTimeCompare = compareDate.compare(nowTime, endDate);

        if (startTimeCompare < 0) {
            startDateInPast = true;
            startDateText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.text_highlight));
        } else if (startDateInPast) {
            startDateText.setTextColor(ContextCompat.getColor(getApplicationContext(), android.R.color.white));
            startDateInPast = false;

        }

        if (endTimeCompare < 0) {
            endDateInPast = true;
            endDateText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.text_highlight));
        } else if (endDateInPast) {
            endDateText.setTextColor(ContextCompat.getColor(getApplicationContext(), android.R.color.white));
            endDateInPast = false;

        }
    }

    /**
     * Works out an entry's length from a start and end day plus a start and end time of day. The
     * whole hours go into dailyCount, the leftover minutes into position and the period's seconds
     * into notificationId. The entry's dates are left unset for the caller.
     */
    public static ShiftTimerDataModel createShiftModel(Date startDate, Date endDate, Date startTime, Date endTime) {


        ShiftTimerDataModel data = new ShiftTimerDataModel();
        startTime.setSeconds(0);
        endTime.setSeconds(0);

        Calendar cal = Calendar.getInstance();
        cal.setTime(startTime);
        // Both times are moved onto one fixed day, so their difference reflects the time of day
        // only.
        cal.set(2000, 1, 1);
        startTime = cal.getTime();

        cal.setTime(endTime);
        cal.set(2000, 1, 1);
        endTime = cal.getTime();

        Period shiftDuration = new Period();

        // Interval needs its start no later than its end, so reversed times are measured the other
        // way round.
        if (startTime.getTime() > endTime.getTime()) {

            Interval interval = new Interval(endTime.getTime(), startTime.getTime());
            shiftDuration = interval.toPeriod();
        } else {

            Interval interval = new Interval(startTime.getTime(), endTime.getTime());
            shiftDuration = interval.toPeriod();
        }

        DateTime startDateTime = new DateTime(startDate);
        DateTime endDateTime = new DateTime(endDate);

        Days diff = Days.daysBetween(startDateTime.toLocalDate(), endDateTime.toLocalDate());
        int daysInBetween = diff.getDays();

        // For an entry that ends on a later day, the minutes are 24 hours per day in between
        // less the reversed interval, or plus the interval when it was not reversed. For a
        // same-day entry the interval itself is used.
        if (daysInBetween > 0) {
            // Example: 10 PM to 2 AM the next day measures the reversed interval 2 AM to 10 PM,
            // which is 1200 minutes, and 1440 - 1200 gives 240, so dailyCount is 4 and position is
            // 0. A same-day 9:00 to 5:30 PM gives 8 and 30.
            int intervalMinutes = shiftDuration.getHours() * 60 + shiftDuration.getMinutes();
            int minutes = 24 * 60 * daysInBetween + (startTime.getTime() > endTime.getTime() ? -intervalMinutes : intervalMinutes);
            data.position = minutes % 60;
            data.dailyCount = minutes / 60;
            data.notificationId = shiftDuration.getSeconds();
        } else {
            data.dailyCount = (shiftDuration.getHours());
            data.position = (shiftDuration.getMinutes());
            data.notificationId = shiftDuration.getSeconds();
        }

        return data;
    }

    public void onDateClick(View v) {
        // Both date fields share this handler, which tells them apart by view id.
        if (R.id.start_date_text == v.getId()) {
            pickingStartDate = true;
        } else {
            pickingStartDate = false;
        }


        // A new calendar at the current moment, so the date listener adds the picked day to
        // today's time of day.
        calendar = Calendar.getInstance();

        int size = shifts.size();
        DatePickerDialog datepicker = null;
        // The picker opens on startDate for either field when one exists, and on today otherwise.
        if (startDate != null) {
            DateTime dateTime = new DateTime(startDate);

            datepicker = new DatePickerDialog(this, dateSetListener, dateTime.getYear(), dateTime.getMonthOfYear() - 1,
                    dateTime.getDayOfMonth());
            datePicker = datepicker.getDatePicker();

        } else {
            datepicker = new DatePickerDialog(this, dateSetListener, calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
            datePicker = datepicker.getDatePicker();

        }

        // With entries and no first-row click, the earliest day is the first entry's day with
        // hour, minute and second set to zero. The latest is always shiftEndDateTime.
        if (size > 0 && !autoSelectDisabled) {

            ShiftTimerDataModel dataModel = shifts.get(0);
            DateTime shiftStart = new DateTime(dataModel.startDate);
            DateTime dayStart = shiftStart.withMillis(shiftStart.getChronology().hourOfDay().set(shiftStart.getMillis(), 0));
            dayStart = dayStart.withMillis(dayStart.getChronology().minuteOfHour().set(dayStart.getMillis(), 0));
            BaseDateTime thisDayStart = dayStart.withMillis(dayStart.getChronology().secondOfMinute().set(dayStart.getMillis(), 0));
            datePicker.setMinDate(thisDayStart.getMillis());
            datePicker.setMaxDate(shiftEndDateTime.getMillis());
        } else {
            if (fromDailyInput) {
                datePicker.setMinDate(callingDate);
                datePicker.setMaxDate(shiftEndDateTime.getMillis());
            } else {
                datePicker.setMinDate(shiftStartDateTime.getMillis());
                datePicker.setMaxDate(shiftEndDateTime.getMillis());
                // The flag set by a first-row click is cleared only here, after it has widened one
                // picker.
                autoSelectDisabled = false;
            }

        }

        datepicker.show();


    }

    public void onTimeClick(View v) {
        Calendar currentTime = GregorianCalendar.getInstance();

        if (R.id.start_time_text == v.getId()) {
            pickingStartTime = true;
            currentTime.setTime(startTime);
        } else {
            pickingStartTime = false;
            currentTime.setTime(endTime);
        }

        // The picker opens at the field's current hour and minute and uses the 12-hour display,
        // matching the time format.
        TimePickerDialog timepicker = new TimePickerDialog(this, timeSetListener,
                currentTime.get(Calendar.HOUR_OF_DAY), currentTime.get(Calendar.MINUTE), false);
        timepicker.show();

    }

    public void clickDeleteShift(MenuItem item) {


        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        // Confirming calls saveShift with isDelete true, and cancelling does nothing.
        dialogBuilder.setPositiveButton(R.string.delete_ok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int arg1) {

                saveShift(true);


            }
        });
        dialogBuilder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int arg1) {
            }
        });
        dialogBuilder.setMessage("Delete this shift?");

        AlertDialog dialog = dialogBuilder.create();
        dialog.show();
    }


    /**
     * Builds the result: a ShiftStats holding the day offset, hours from getWorkingHours, break
     * hours from getBreakHours and a copy of the list, plus the raw list as JSON and the delete
     * flag.
     */
    private Bundle buildResultBundle(boolean isDeleted) {
        Bundle returnBundle = new Bundle();

        DateTime defaultsDateTime = null;

        // The result's day is that of the first entry. For an empty list it is the editor's start
        // day on the new-shift path, or the calling day otherwise.
        if (shifts.size() > 0) {
            defaultsDateTime = new DateTime(shifts.get(0).startDate);

            if (previousSelectedIndex >= 0) {
                // If the entry restored as selected is still being edited, its autoReset mark is
                // cleared before it is returned.
                if (previousSelectedIndex == selectedIndex) {
                    if (editingExisting) {
                        shifts.get(previousSelectedIndex).autoReset = false;
                    }
                }
            }
        } else {

            if (requestCode != 2 && !fromDailyInput) {
                defaultsDateTime = new DateTime(startDate);
            } else {
                defaultsDateTime = new DateTime(callingDate);
            }
        }


        ShiftStats finalStats = new ShiftStats();
        ShiftTrackingHelper shiftStore = new ShiftTrackingHelper(appContext);

        // Example: a first entry two days after shiftStartDateTime gives shiftCount 2, the same
        // offset that keys weeklyShifts.
        Days dateCalc = Days.daysBetween(shiftStartDateTime.toLocalDate(), defaultsDateTime.toLocalDate());
        int weekNumber = dateCalc.getDays();

        finalStats.shiftCount = (weekNumber);
        finalStats.hours = (shiftStore.getWorkingHours(shifts));
        finalStats.earnings = (shiftStore.getBreakHours(shifts));
        finalStats.timers = new ArrayList<ShiftTimerDataModel>(shifts);


        Gson gson = new Gson();
        String shiftJson = gson.toJson(finalStats);

        String shiftList = gson.toJson(shifts);

        returnBundle.putString("shiftData", shiftJson);
        returnBundle.putString("dailyTrackingList", shiftList);
        returnBundle.putBoolean("isDelete", isDeleted);
        // Daily input results also carry the job id and a flag that marks their origin.
        if (fromDailyInput) {
            returnBundle.putBoolean("fromInputDailyShift", true);
            returnBundle.putString("jobId", jobId);
        }
        return returnBundle;
    }

    /**
     * Compares the first entry's day with callingDate and returns 0 for the same day. Any other
     * day shows a dialog and sets dialogShown. An empty list or a zero callingDate returns -1 with
     * no dialog.
     */
    private int checkFirstEntry(long callingDate) {
        if (shifts.size() > 0) {
            if (callingDate != 0) {
                ShiftTimerDataModel item = shifts.get(0);
                int comparisionDate = -1;
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
                DateTime callingDateTime = new DateTime(callingDate);
                DateTime itemDateTime = new DateTime(item.startDate);

                DateTimeComparator compareDate = DateTimeComparator.getDateOnlyInstance();
                comparisionDate = compareDate.compare(itemDateTime, callingDateTime);
                if (comparisionDate != 0) {
                    dialogBuilder.setMessage(getString(R.string.dialog_edit_shift_first_entry, callingDayName));
                    dialogBuilder.setPositiveButton(getString(R.string.dialog_action_ok), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int id) {

                            dialog.dismiss();
                            dialogShown = false;
                        }
                    });
                    AlertDialog dialog = dialogBuilder.create();
                    dialogShown = true;
                    dialog.show();

                }
                return comparisionDate;
            }
        }
        return -1;
    }

    /**
     * Leaves by starting JobDetailsActivity with CLEAR_TOP and the result as extras, instead of
     * setting a result. finish only schedules the teardown, so setting leavingScreen afterwards
     * still comes before onPause.
     */
    private void returnToJobDetails(boolean isDeleted) {

        Bundle defaultsBundle = buildResultBundle(isDeleted);
        Intent jobDetailsViewIntent = new Intent(CreateShiftActivity.this, JobDetailsActivity.class);
        jobDetailsViewIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        jobDetailsViewIntent.putExtras(defaultsBundle);
        startActivity(jobDetailsViewIntent, defaultsBundle);
        finish();
        leavingScreen = true;


    }

    /**
     * Chooses how to leave: requestCode 19 returns to JobDetailsActivity, and other codes set a
     * result for the caller. Any dialog that is shown holds the exit until it is answered.
     */
    private void saveShift(final boolean isDelete) {
        ShiftTrackingHelper shiftStore = new ShiftTrackingHelper(appContext);

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        if (requestCode == 19) {

            int size = shifts.size();

            // Called for its dialog as well as its result. A first entry that is not on the
            // calling day shows a dialog that blocks the return below.
            int compareResult = checkFirstEntry(callingDate);

            if (!fromDaily) {
                if (compareResult == 0) {
                    if (size > 0) {
                        //check if working entry exists

                        boolean workingItemfound = false;
                        for (ShiftTimerDataModel timer : shifts) {
                            // The label is read through the helper's context, so it matches how
                            // the entry states were stored.
                            if (timer.state.equals(shiftStore.context.getString(R.string.working_state))) {
                                workingItemfound = true;
                                break;
                            }
                        }

                        if (!workingItemfound) {
                            dialogShown = true;
                            dialogBuilder.setMessage(getString(R.string.dialog_one_shift_item_req));
                            dialogBuilder.setPositiveButton(getString(R.string.dialog_action_ok), new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int id) {

                                    dialog.dismiss();
                                    dialogShown = false;
                                }
                            });
                            AlertDialog dialog = dialogBuilder.create();
                            dialog.show();
                        }
                    }
                }
            }


            // An empty daily list with no edit title just closes without a result. A list shown as
            // an edit asks first and returns with isDeleted false.
            if (size == 0) {
                if (!editingTitle) {
                    finish();
                    leavingScreen = true;
                } else {

                    dialogShown = true;
                    dialogBuilder.setMessage(getString(R.string.dialog_delete_shift, getString(R.string.today_text)));
                    dialogBuilder.setPositiveButton(R.string.delete_ok, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int id) {

                            returnToJobDetails(false);


                        }
                    });
                    dialogBuilder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int id) {

                            dialogShown = false;

                        }
                    });
                    AlertDialog dialog = dialogBuilder.create();
                    dialog.show();
                }
            }

            // Returns unless a dialog from this method or checkFirstEntry is still open. Either
            // way the requestCode 19 path ends here.
            if (!dialogShown) {
                returnToJobDetails(isDelete);
            }
            return;

        } else if ((requestCode == 2)) {
            double workingHours = shiftStore.getWorkingHours(shifts);
            // A list with no working hours that is also empty is deleted at once from the delete
            // menu, and after confirmation from save.
            if (workingHours == 0.0) {
                //display dialog box to confirm that user wants to delete
                //as no working hours entered
                if (shifts.size() == 0) {
                    if (isDelete) {
                        finishWithDelete();
                        return;
                    }

                    dialogShown = true;
                    dialogBuilder.setPositiveButton(R.string.delete_ok, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int id) {

                            finishWithDelete();
                        }
                    });
                    dialogBuilder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int id) {

                            dialogShown = false;
                        }
                    });
                    dialogBuilder.setMessage(getString(R.string.dialog_delete_shift, callingDayName));
                    AlertDialog dialog = dialogBuilder.create();
                    dialog.show();

                }
            }

        }


        // Called only for its dialog, which sets dialogShown and so stops the return below.
        if (requestCode == 2) {
            if (shifts.size() > 0) {
                int compareResult = checkFirstEntry(callingDate);
            }
        }

        // A non-empty list is returned only if it has working hours. An earlier existing-day
        // warning needs the user to confirm an overwrite first. -1 is Activity.RESULT_OK.
        if (!dialogShown && shifts.size() > 0) {
            double workingHours = shiftStore.getWorkingHours(shifts);
            if (workingHours > 0) {
                //return data to calling activity
                if (overlapWarned) {
                    dialogBuilder.setMessage(getString(R.string.dialog_existing_shift, dayTitle));
                    dialogBuilder.setPositiveButton(getString(R.string.dialog_action_overwrite), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            //leave screen

                            Bundle defaultsBundle = buildResultBundle(isDelete);
                            Intent resultIntent = new Intent();
                            resultIntent.putExtras(defaultsBundle);
                            CreateShiftActivity.this.setResult(-1, resultIntent);
                            finish();
                            leavingScreen = true;

                        }
                    });
                    dialogBuilder.setNegativeButton(getString(R.string.dialog_action_cancel), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int id) {

                            dialog.dismiss();
                        }
                    });
                    AlertDialog dialog = dialogBuilder.create();
                    dialog.show();
                } else {
                    //leave screen

                    Bundle resultBundle = buildResultBundle(isDelete);
                    Intent resultIntent = new Intent();
                    resultIntent.putExtras(resultBundle);
                    CreateShiftActivity.this.setResult(-1, resultIntent);
                    finish();
                    leavingScreen = true;
                }


            } else {
                dialogBuilder.setMessage(getString(R.string.dialog_one_shift_item_req));
                dialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int id) {

                        dialog.dismiss();
                    }
                });
                AlertDialog dialog = dialogBuilder.create();
                dialog.show();
            }
            return;
        }

        // Reached when no return happened above. Outside requestCode 2, a list with zero working
        // hours closes with 0, which is Activity.RESULT_CANCELED.
        if (requestCode != 2) {
            double workingHours = shiftStore.getWorkingHours(shifts);
            if (workingHours == 0.0) {
                CreateShiftActivity.this.setResult(0);
                finish();
                leavingScreen = true;
            }

        }
    }


    /**
     * Returns the list as a deletion with RESULT_OK (-1) and closes, without checking working
     * hours.
     */
    private void finishWithDelete() {

        Bundle finalStatsBundle = buildResultBundle(true);

        Intent resultIntent = new Intent();
        resultIntent.putExtras(finalStatsBundle);

        setResult(-1, resultIntent);
        finish();
        leavingScreen = true;

    }

    public void clickSaveShift(MenuItem item) {
        // Saving never marks the result as a deletion.
        saveShift(false);
    }
}
