/*
 * Reads and writes WorkStatus jobs as Gson JSON strings in the job preferences file, keyed by job
 * id. Tests use it to seed jobs before launching screens and to check what the app wrote back
 * afterwards. newJob builds an away job for the current week, and put and get are plain round
 * trips.
 */
package com.peldebex.worktracker;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.peldebex.shiftly.free.R;

import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

/** Stored jobs for the tests, written and read as the app keeps them: WorkStatus JSON in the job prefs. */
final class TestJobs {
    private TestJobs() {
    }

    static SharedPreferences prefs() {
        Context context = RuntimeEnvironment.getApplication();
        return context.getSharedPreferences(context.getString(R.string.preference_project_data_key), Context.MODE_PRIVATE);
    }

    /** An away job whose week starts at the start of today and ends six days later. */
    static WorkStatus newJob(String name, double rate) {
        WorkStatus job = new WorkStatus();
        job.location.name = name;
        job.location.rating = rate;
        Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        // 1 is Monday through 7 Sunday, as CreateJobActivity stores the week start day.
        job.location.priceLevel = (day.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1;
        job.startDate = day.getTime();
        day.add(Calendar.DAY_OF_MONTH, 6);
        day.set(Calendar.HOUR_OF_DAY, 23);
        day.set(Calendar.MINUTE, 59);
        // The end is 23:59 six days after today, so the week spans seven calendar days.
        job.endDate = day.getTime();
        return job;
    }

    static void put(String jobId, WorkStatus job) {
        // commit rather than apply, so the JSON is written before a following launch reads it.
        prefs().edit().putString(jobId, new Gson().toJson(job)).commit();
    }

    static WorkStatus get(String jobId) {
        String json = prefs().getString(jobId, null);
        // Returns null when no job is stored under the id, which is how the tests confirm a
        // delete.
        return json == null ? null : new Gson().fromJson(json, WorkStatus.class);
    }
}
