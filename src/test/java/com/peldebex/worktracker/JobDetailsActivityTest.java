/*
 * Opens the job screen the way a user does, from the first card of MainActivity's job list, then
 * checks the toolbar title and the Today and Week tabs. The job is put in TestJobs before
 * MainActivity is set up, so the list can show its card, and the card's click supplies the intent
 * that the job screen is then built from.
 */
package com.peldebex.worktracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.peldebex.shiftly.free.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The job screen, opened from its card in the job list, with its two tabs. */
@RunWith(RobolectricTestRunner.class)
public class JobDetailsActivityTest {

    @Test
    public void tappingAStoredJobsCardShowsTheJobWithItsTwoTabs() {
        TestJobs.put("job-1", TestJobs.newJob("Cafe", 12));
        // The job must be stored before setup so that its card is the first child of the list.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView cards = (RecyclerView) main.findViewById(R.id.project_cardList);
        // Clicking the card starts the job screen, and its intent carries the extras the screen
        // needs.
        cards.getChildAt(0).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(JobDetailsActivity.class.getName(), open.getComponent().getClassName());

        JobDetailsActivity job = Robolectric.buildActivity(JobDetailsActivity.class, open).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Cafe", ((android.support.v7.widget.Toolbar) job.findViewById(R.id.toolbar)).getTitle().toString());
        TabLayout tabs = (TabLayout) job.findViewById(R.id.tabs);
        assertEquals(2, tabs.getChildCount());
        assertEquals("Today", ((TextView) tabs.getChildAt(0)).getText().toString());
        assertEquals("Week", ((TextView) tabs.getChildAt(1)).getText().toString());
        ViewPager pager = (ViewPager) job.findViewById(R.id.viewpager);
        // Today, the first tab, starts selected: the timer frame shows and the second page is
        // hidden.
        assertEquals(View.VISIBLE, job.findViewById(R.id.frame_timer).getVisibility());
        assertNotNull(job.findViewById(R.id.cardList));
        assertTrue(pager.getChildAt(1).getVisibility() != View.VISIBLE);

        // Tapping Week selects page 1 and swaps which page is visible.
        tabs.getChildAt(1).performClick();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(View.VISIBLE, pager.getChildAt(1).getVisibility());
        assertTrue(pager.getChildAt(0).getVisibility() != View.VISIBLE);
    }
}
