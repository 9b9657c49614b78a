/*
 * Shows the saved jobs as a card list that can be dragged to reorder and swiped to delete, and
 * keeps that list in step with the job store in SharedPreferences. loadJobs turns each stored JSON
 * WorkStatus into a JobCard sorted by its pauseCount. onCreate, onResume, onActivityResult and the
 * update broadcast receiver each rebuild the list with it and hand it to the adapter. A drag
 * rewrites pauseCount for the cards it moves. A swipe removes the card at once, but the stored
 * job, its geofence and its order slot are only cleared when the undo snackbar closes without
 * UNDO. One GoogleApiClient, connected in onStart and disconnected in onStop, serves both geofence
 * removal and the adapter's photo loading.
 */
package com.peldebex.worktracker;

import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.peldebex.shiftly.free.R;
import com.peldebex.worktracker.utils.EmptyRecyclerView;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Map;

import org.joda.time.DateTime;
import org.joda.time.DateTimeComparator;

/**
 * The activity is its own connection listener, so onConnected can finish a geofence removal that
 * was queued while the client was disconnected.
 */
public class MainActivity extends android.support.v7.app.AppCompatActivity implements
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    private JobCardAdapter projectAdapter;
    EmptyRecyclerView projectList;
    /**
     * Cards in display order; every reload path replaces both this field and adapter.jobs
     * together.
     */
    private ArrayList<JobCard> jobs;
    /**
     * The job store: each key is a job id and each value is a WorkStatus serialized as JSON with
     * gson.
     */
    private SharedPreferences jobPrefs;
    private com.google.gson.Gson gson;
    private ShiftTrackingHelper jobTimerManager;
    private GoogleApiClient apiClient;
    /**
     * Set together with pendingRemoveJobId when a delete commits while apiClient is disconnected;
     * onConnected reads both, and removeGeofence clears both.
     */
    private boolean removingFence;
    private String pendingRemoveJobId;
    /**
     * Kept so that onPause can dismiss it, and that dismissal commits a pending delete.
     */
    private Snackbar deleteSnackbar;
    private Context appContext;
    /*A freemium implementation prevents more than this amount of jobs from being created*/
    private final int freeJobLimit = 2;
    /**
     * Request code for CreateJobActivity; onActivityResult reloads only for this code together
     * with RESULT_OK.
     */
    final int jobRequestCode = 3;
    /**
     * Stays false until the first onResume after onCreate, or after a reload in onActivityResult,
     * so that onResume skips a reload the list already has.
     */
    private boolean resumed = false;

    /**
     * Asks the geofencing API to drop the fence registered under the job id. The result arrives
     * later and a failure is only logged. The pending flags are cleared right away, before the
     * result, so a later onConnected won't send the request again.
     */
    private void removeGeofence(String jobId) {
        ArrayList<String> fencesToRemove = new ArrayList<>();
        fencesToRemove.add(jobId);

        com.google.android.gms.location.LocationServices.GeofencingApi.removeGeofences(apiClient, fencesToRemove).setResultCallback(new ResultCallback() {
            @Override
            public void onResult(Result status) {
                if (!((Status) status).isSuccess()) {
                    Log.e("geo", "failed to remove fence");
                }
            }
        });

        removingFence = false;
        pendingRemoveJobId = null;
    }


    /**
     * Builds a fresh card list from every entry in jobPrefs, in the map's own iteration order,
     * then sorts it by sortOrder. With toTriggerUpdate false it also applies the week rollover to
     * away jobs and writes them back. The broadcast receiver passes true to skip that and show the
     * stored data as it is.
     */
    private ArrayList<JobCard> loadJobs(boolean toTriggerUpdate) {
        ArrayList<JobCard> finalList = new ArrayList<>();


        Map<String, ?> prefsMap = jobPrefs.getAll();

        //get each project name/state and add the info to our model
        for (Map.Entry<String, ?> entry : prefsMap.entrySet()) {
            JobCard jobCard = new JobCard();

            com.google.gson.Gson gson = new com.google.gson.Gson();
            String serializedWorkStatus = entry.getValue().toString();
            String jobId = entry.getKey();

            WorkStatus workStatus = gson.fromJson(serializedWorkStatus, WorkStatus.class);

            if (!toTriggerUpdate) {
                DateTime originalDateTime = new DateTime(workStatus.endDate);
                DateTime newDateTime = new DateTime();
                int compare = DateTimeComparator.getDateOnlyInstance().compare(newDateTime, originalDateTime);

                // A date-only compare ignores the time of day: it is positive only when today's
                // calendar date is after endDate's date, e.g. endDate late Sunday and now early
                // Monday gives a value above 0.
                int compare2 = DateTimeComparator.getDateOnlyInstance().compare(newDateTime, originalDateTime);

                //if the end date is before now
                if (compare2 > 0 && workStatus.currentState.equals(getString(R.string.away_state))) {
                    // Only an away job is rolled over here. resetWeek changes workStatus in place,
                    // and it is saved back under the same key so the next load sees the new week;
                    // the card built below also uses the reset values.
                    jobTimerManager.resetWeek(workStatus);
                    String json = gson.toJson(workStatus);
                    SharedPreferences.Editor editor = jobPrefs.edit();
                    editor.putString(jobId, json);
                    editor.apply();
                }
            }

            //pick out details from our workStatus object
            //add that info to our job card model
            String title = workStatus.location.name;
            String state = workStatus.currentState;


            jobCard.title = title;
            jobCard.jobId = jobId;
            // pauseCount holds the card's list position, and the sort below orders by it.
            jobCard.sortOrder = workStatus.pauseCount;

            // Hours are shown with at most one decimal and no forced trailing zero, e.g. 8.0 shows
            // as "8" and 7.46 as "7.5".
            NumberFormat formatter = NumberFormat.getNumberInstance();
            formatter.setMinimumFractionDigits(0);
            formatter.setMaximumFractionDigits(1);
            jobCard.hours = formatter.format(workStatus.hoursWorked);

            jobCard.state = state;

            // website holds the picked place's id, which the photo lookup takes.
            String photoReference = workStatus.location.website;
            // openNow (a place was picked) decides whether the adapter tries to load its photo.
            boolean retryLoad = workStatus.location.openNow;

            jobCard.photoRef = photoReference;
            jobCard.hasPhoto = retryLoad;
            finalList.add(jobCard);
        }


        // Ascending by sortOrder through subtraction: sortOrders 2 and 0 give 2 − 0 = 2 > 0, so
        // the card with 0 comes first. Equal values keep the map's order, because Collections.sort
        // is stable.
        java.util.Collections.sort(finalList, new Comparator<JobCard>() {
            @Override
            public int compare(JobCard jobCard, JobCard t1) {
                return jobCard.sortOrder - t1.sortOrder;
            }
        });
        return finalList;
    }

    /**
     * Order matters here. jobPrefs and jobTimerManager must exist before loadJobs(false), which
     * reads the first and may call resetWeek on the second. The adapter is built on that list
     * before the touch helper and the add button use it.
     */
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // appContext is this activity, so dialogs built from it get an activity window.
        appContext = this;
        android.support.v7.app.ActionBar ab = getDelegate().getSupportActionBar();
        if (ab != null) {
            ab.setTitle(getString(R.string.home_activity_name));
        }

        jobTimerManager = new ShiftTrackingHelper(this);

        // Connected in onStart; onConnected then hands it to the adapter for the workplace photos.
        apiClient = new GoogleApiClient.Builder(this)
                .addApi(com.google.android.gms.location.places.Places.GEO_DATA_API)
                .addApi(com.google.android.gms.location.LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();

        //receiver for updating main screen on job state changes from notifications

        registerReceiver(jobUpdateReceiver,
                new IntentFilter("PELDEBEX_UPDATE_JOB_DETAILS_UI"));

        // Shared by the drag and swipe handlers to read and rewrite stored jobs.
        gson = new com.google.gson.Gson();

        //a shared preferences object that contains all job data/preferences
        jobPrefs = getSharedPreferences(
                getString(R.string.preference_project_data_key),
                Context.MODE_PRIVATE);

        projectList = (EmptyRecyclerView) findViewById(R.id.project_cardList);
        projectList.setEmptyView(findViewById(R.id.empty_view));
        jobs = loadJobs(false);
        projectAdapter = new JobCardAdapter(this, jobs);
        projectList.setAdapter(projectAdapter);

        //performance improvement
        projectList.setHasFixedSize(true);

        LinearLayoutManager lm = new LinearLayoutManager(this);
        lm.setOrientation(LinearLayoutManager.VERTICAL);
        projectList.setLayoutManager(lm);

        // Kept false so the onResume that follows creation doesn't reload the list that was just
        // loaded.
        resumed = false;

        // Set the method to change the values of the swipeable cards on drag
        ItemTouchHelper.SimpleCallback simpleItemTouchCallback = new ItemTouchHelper.SimpleCallback(
                ItemTouchHelper.DOWN | ItemTouchHelper.UP, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) {
            // Moves the card in the adapter, then saves the positions of the cards at fromPos and
            // toPos as their pauseCount so that loadJobs restores this order. Other cards' stored
            // values are left alone, and a job missing from the store is skipped.
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                final int fromPos = viewHolder.getAdapterPosition();

                final int toPos = target.getAdapterPosition();

                // move item in `fromPos` to `toPos` in adapter.
                projectAdapter.jobs.add(toPos, projectAdapter.jobs.remove(fromPos));
                projectAdapter.notifyItemMoved(fromPos, toPos);

                //store the new order of both jobs
                SharedPreferences.Editor editor = jobPrefs.edit();

                // The jobs list is read after the move, so the card found at toPos is given toPos
                // and the card found at fromPos is given fromPos.
                String jobId = jobs.get(toPos).jobId;
                String json1 = jobPrefs.getString(jobId, null);
                WorkStatus workStatus1 = null;

                if (json1 != null) {
                    workStatus1 = gson.fromJson(json1, WorkStatus.class);
                    workStatus1.pauseCount = toPos;
                    String jObject = gson.toJson(workStatus1);
                    editor.putString(jobId, jObject);
                }

                String jobId2 = jobs.get(fromPos).jobId;
                String json2 = jobPrefs.getString(jobId2, null);
                WorkStatus workStatus2 = null;

                if (json2 != null) {
                    workStatus2 = gson.fromJson(json2, WorkStatus.class);
                    workStatus2.pauseCount = fromPos;
                    String jObject = gson.toJson(workStatus2);
                    editor.putString(jobId2, jObject);
                }

                // Both position writes go out in a single apply.
                editor.apply();

                return true;// true if moved, false otherwise
            }

            // Called when a user swipes left or right on a ViewHolder
            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int swipeDir) {

                // The card disappears at once, but the stored job is only removed in onDismissed.
                // Until then UNDO can put removedJob back at the same position.
                final int position = viewHolder.getAdapterPosition();
                final ShiftTrackingHelper timerService = new ShiftTrackingHelper(appContext);

                //make sure there is a job to delete
                if (jobs.size() > 0) {
                    // sizeBefore lets UNDO tell whether the card is still missing from jobs.
                    final int sizeBefore = jobs.size();
                    final JobCard removedJob = jobs.remove(position);

                    CoordinatorLayout coordinatorLayout = (CoordinatorLayout) findViewById(R.id.main_coord);
                    projectAdapter.removeJobAt(position);

                    //set the delete message
                    String msg = "Job was deleted";

                    final String jobId = removedJob.jobId;
                    final SharedPreferences sp = getSharedPreferences(getString(R.string.preference_project_data_key),
                            Context.MODE_PRIVATE);
                    final SharedPreferences.Editor editor = sp.edit();
                    // Read before anything is removed, so the job's notifications can be cancelled
                    // and UNDO can restore them.
                    String lastWorkStatus = sp.getString(jobId, null);

                    WorkStatus workStatus = null;

                    if (lastWorkStatus != null) {
                        workStatus = gson.fromJson(lastWorkStatus, WorkStatus.class);
                    }

                    if (workStatus != null) {
                        if (workStatus.startDate != null) {
                            NotificationManager mNotificationManager =
                                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

                            // Uses the same id formula as NotificationReceiver's notifId, the
                            // start time in seconds cast to int: getTime() of 5,000 ms gives 5.
                            // Both the untagged and the tagged notification with that id are
                            // cancelled.
                            int notificationTag = (int) (workStatus.startDate.getTime() / 1000L) % Integer.MAX_VALUE;

                            mNotificationManager.cancel(notificationTag);
                            mNotificationManager.cancel("com.peldebex.shiftly.free_timing_notif", notificationTag);

                        }
                    }

                    // The summary notification is cancelled on every swipe, even when the job has
                    // no start date.
                    timerService.cancelSummaryNotification();

                    // A final copy, so the anonymous callbacks below can read the status as it was
                    // at swipe time.
                    final WorkStatus savedStatus = workStatus;

                    //make the undo a timed snackbar
                    deleteSnackbar = Snackbar
                            .make(coordinatorLayout, msg, Snackbar.LENGTH_LONG)
                            .setCallback(new Snackbar.Callback() {
                                @Override
                                public void a(int event) {
                                    // Every event is forwarded to onDismissed, so the same final check
                                    // decides whether the delete goes ahead.
                                    onDismissed(event);
                                }

                                // Snackbar dismiss events 0 (swipe), 2 (timeout), 3 (manual) and 4
                                // (consecutive) commit the delete. Event 1, the UNDO action,
                                // leaves the stored job in place. The dismiss() in onPause counts
                                // as manual.
                                @Override
                                public void onDismissed(int dismissEvent) {
                                    //if the snackbar was swiped away, timed out, was dismissed or was replaced by another one
                                    if (dismissEvent == 0 || dismissEvent == 2 || dismissEvent == 4 || dismissEvent == 3) {

                                        if (savedStatus != null) {
                                            // Only jobs with a picked place (openNow) have a
                                            // cached photo and a geofence to drop.
                                            if (savedStatus.location.openNow) {
                                                projectAdapter.clearPhotoIfCached(savedStatus.location.website);

                                                // When the client is not connected, the job id is
                                                // kept and onConnected finishes the removal once the
                                                // connection is up.
                                                if (apiClient != null && !apiClient.isConnected()) {
                                                    //set state so can finish remove after connected
                                                    removingFence = true;
                                                    pendingRemoveJobId = jobId;
                                                    // connect() leads to onConnected, which runs
                                                    // removeGeofence with the saved id.
                                                    apiClient.connect();
                                                } else if (apiClient != null)
                                                    removeGeofence(jobId);
                                            }

                                        }

                                        // The stored job is removed whether or not the geofence
                                        // request has finished.
                                        editor.remove(jobId);
                                        editor.apply();

                                        final SharedPreferences.Editor orderEditor = sp.edit();
                                        // Jobs after the deleted slot each move up one place, so
                                        // each one's sortOrder and stored pauseCount drop by one.
                                        // Deleting at index 1 of three cards shifts the job stored
                                        // with 2 down to 1, which matches its new index.
                                        for (int i = position; i < jobs.size(); i++) {
                                            JobCard j = jobs.get(i);
                                            j.sortOrder--;
                                            String json1 = sp.getString(j.jobId, null);
                                            WorkStatus workStatus1 = null;

                                            if (json1 != null) {
                                                workStatus1 = gson.fromJson(json1, WorkStatus.class);
                                                workStatus1.pauseCount--;
                                                String jObject = gson.toJson(workStatus1);
                                                orderEditor.putString(j.jobId, jObject);
                                            }
                                        }

                                        orderEditor.apply();

                                    }

                                }
                            })
                            .setAction("UNDO", new View.OnClickListener() {
                                // The size check keeps a second UNDO tap from putting the same
                                // card back twice.
                                @Override
                                public void onClick(View view) {
                                    //put the job back
                                    if (jobs.size() < sizeBefore) {

                                        // Only a notification that the delete cancelled is shown again.
                                        if (savedStatus != null && savedStatus.startDate != null) {
                                            long startTime = savedStatus.startDate.getTime();
                                            // The notification is rebuilt from the captured timers
                                            // and state, so it shows the job as it was when it was
                                            // swiped.
                                            timerService.showTimingNotification(startTime, savedStatus.location.name, savedStatus.shiftTimers, jobId, savedStatus.currentState, -1);
                                        }

                                        // The card goes back at its old index. Storage was never
                                        // touched, because UNDO dismisses the snackbar with event
                                        // 1.
                                        jobs.add(position, removedJob);
                                        projectAdapter.notifyItemRangeInserted(position, 1);
                                    }

                                }
                            });

                    deleteSnackbar.show();
                }
            }

            @Override
            public boolean isLongPressDragEnabled() {
                // A long press starts the drag, so cards need no separate drag handle.
                return true;
            }
        };

        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(simpleItemTouchCallback);
        itemTouchHelper.attachToRecyclerView(projectList);

        //floating action button
        FloatingActionButton addButton = (FloatingActionButton) findViewById(R.id.fab);
        if (addButton != null)
            addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // With 0 or 1 jobs the create screen opens; at 2 jobs the upgrade dialog is
                    // shown instead.
                    if (jobs.size() < freeJobLimit) {
                        //insert job
                        Intent myIntent = new Intent(getApplicationContext(), CreateJobActivity.class);
                        myIntent.putExtra("requestCode", jobRequestCode); // Optional parameters
                        // The create screen is told the current count, e.g. 1 when one job exists.
                        myIntent.putExtra("jobListSize", jobs.size());

                        // The answer comes back in onActivityResult under jobRequestCode.
                        startActivityForResult(myIntent, jobRequestCode);
                    } else {
                        //a dialog asking the user to upgrade to the premium version
                        android.support.v7.app.AlertDialog.Builder builder
                                = new android.support.v7.app.AlertDialog.Builder(appContext);
                        //set dialog message
                        builder
                                .setTitle(R.string.dialog_premium_title)
                                .setMessage(R.string.dialog_max_jobs)
                                .setPositiveButton(R.string.dialog_play_store, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        try {
                                            // Tries the first upgrade link. If no app handles it,
                                            // the ActivityNotFoundException falls through to the
                                            // second link.
                                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.play_store_upgrade_url_one))));
                                        } catch (android.content.ActivityNotFoundException anfe) {
                                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.play_store_upgrade_url_two))));
                                        }
                                    }
                                })
                                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        // do nothing
                                    }
                                });


                        android.support.v7.app.AlertDialog alertDialog = builder.create();
                        alertDialog.show();
                    }
                }
            });

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_jobs, menu);
        return true;
    }

    /**
     * Shows the premium upgrade prompt. The positive button is handled by UpgradeClickListener and
     * cancel by NoOpClickListener.NO_OP.
     */
    public void onUpdradeClick(MenuItem item) {
        //a dialog asking the user to upgrade to the premium version
        android.support.v7.app.AlertDialog.Builder builder
                = new android.support.v7.app.AlertDialog.Builder(this);
        //set dialog message
        builder
                .setTitle(R.string.dialog_premium_upgrade_title)
                .setMessage(R.string.dialog_premium_upgrade_message)
                .setPositiveButton(R.string.dialog_play_store, new UpgradeClickListener(this) )
                .setNegativeButton(getString(R.string.cancel), NoOpClickListener.NO_OP);

        android.support.v7.app.AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    public void onFeedbackClick(MenuItem item) {
                // Builds a mailto URI with the address and an encoded subject, so spaces in the
                // subject survive. ACTION_SENDTO with mailto offers only apps that handle email,
                // and a toast is shown when none exists.
                String uriText =
                        "mailto:" + getString(R.string.shiftly_email_address) +
                                "?subject=" + Uri.encode(getString(R.string.shiftly_feedback_subject));

                Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
                sendIntent.setData(Uri.parse(uriText));

                try
                {
                    appContext.startActivity(sendIntent);
                }
                catch (ActivityNotFoundException e)
                {
                    Toast.makeText(appContext, "Could not find an email app.", Toast.LENGTH_SHORT).show();
                }
    }

    public void onPrivacyClick(MenuItem item) {

        Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
        intent.setData(Uri.parse(getString(R.string.privacy_policy_url)));
        startActivity(intent);
    }

    /**
     * Reloads only after CreateJobActivity returns RESULT_OK. Setting resumed to false stops the
     * onResume that follows from loading a second time.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        if(requestCode == jobRequestCode && resultCode == RESULT_OK)
        {

                jobs = loadJobs(false);

                if(projectAdapter != null)
                {
                    projectAdapter.jobs = jobs;
                    projectAdapter.notifyDataSetChanged();
                }
                else
                {
                    projectAdapter = new JobCardAdapter(this, jobs);
                    projectList.setAdapter(projectAdapter);
                }

            resumed = false;
        }
    }

    /**
     * Dismissing the snackbar sends the manual event, so a pending delete commits when the screen
     * is left.
     */
    protected void onPause() {
        super.onPause();
        //if there is a snackbar showing and the activity is at onPause we need to dismiss

        if(deleteSnackbar != null) {
            if (deleteSnackbar.isShown()) {
                deleteSnackbar.dismiss();
            }
        }

    }

    protected void onStart() {
        super.onStart();

        // Connecting when the screen becomes visible and disconnecting in onStop keeps the client
        // tied to visibility; each successful connect calls onConnected.
        if (apiClient != null)
            apiClient.connect();

    }

    protected void onStop() {
        super.onStop();

        if (apiClient != null)
            apiClient.disconnect();

    }

    /**
     * On later returns to the front the list is rebuilt from storage, so changes saved while the
     * activity was not in front show up.
     */
    protected void onResume() {
        super.onResume();

        if(resumed)
        {
            jobs = loadJobs(false);

            if(projectAdapter != null)
            {
                projectAdapter.jobs = jobs;
                projectAdapter.notifyDataSetChanged();
            }
            else
            {
                projectAdapter = new JobCardAdapter(this, jobs);
                projectList.setAdapter(projectAdapter);
            }
        }

        resumed = true;

    }

    @Override
    protected void onDestroy(){
        super.onDestroy();

        // Pairs with the registerReceiver in onCreate; both must stay in onCreate and onDestroy.
        unregisterReceiver(jobUpdateReceiver);

    }

    /**
     * NotificationReceiver sends this action after it saves a state change and applies any
     * rollover, so the reload passes true and skips the rollover step.
     */
    BroadcastReceiver jobUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equals("PELDEBEX_UPDATE_JOB_DETAILS_UI")) {
                jobs = loadJobs(true);              // read from prefs
            }

            if(projectAdapter != null)
            {
                projectAdapter.jobs = jobs;
                projectAdapter.notifyDataSetChanged();
            }
            else
            {
                // The fallback adapter is built with the application context instead of the
                // activity.
                projectAdapter = new JobCardAdapter(getApplicationContext(), jobs);
                projectList.setAdapter(projectAdapter);
            }
        }
    };

    @Override
    public final void onConnectionSuspended(int i) {

    }

    @Override
    public final void onConnected(Bundle bundle) {
        // Finishes a delete that committed while the client was disconnected.
        if (removingFence)
            removeGeofence(pendingRemoveJobId);

        //hand the connected client to the adapter so it can load pending photos
        if (apiClient != null && apiClient.isConnected()) {
            // The client is attached after every connect, because onStop disconnects it.
            projectAdapter.attachApiClient(apiClient);
        }
    }

    @Override
    public final void onConnectionFailed(ConnectionResult connectionResult) {

    }
}
