/*
 * Checks when the prompt on the jobs list appears and where each of its buttons leads. Each test
 * seeds the open counter and other keys in the prompt's SharedPreferences, then launches
 * MainActivity, which reads them at start. A test therefore changes the prefs with commit before
 * launching again. Buttons are clicked by id and the main looper idled, and results are read from
 * the header's text and visibility, started intents and toasts.
 */
package com.peldebex.worktracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import com.peldebex.shiftly.free.R;
import com.peldebex.worktracker.customviews.reviewprompt.ReviewPromptView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/** The review prompt on the jobs list, after enough opens of the app. */
@RunWith(RobolectricTestRunner.class)
public class ReviewPromptTest {
    private final Context app = RuntimeEnvironment.getApplication();

    private SharedPreferences prefs() {
        return app.getSharedPreferences(app.getString(R.string.preference_app_review_prompt_key), Context.MODE_PRIVATE);
    }

    private void seedOpens(int opens) {
        // commit writes synchronously, so the next launch reads the new count.
        prefs().edit().putInt(app.getString(R.string.preference_open_count_since_last_showing), opens).commit();
    }

    private static Activity launch() {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    private static TextView header(Activity main) {
        return main.findViewById(R.id.review_prompt_header_tv);
    }

    private static void click(Activity main, int buttonId) {
        main.findViewById(buttonId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void afterEnoughOpensYesAsksForAReviewWhoseOkOpensTheStoreAndNeverShowsAgain() {
        // Three seeded opens keep the prompt hidden and four show it, so the first showing falls
        // between them.
        seedOpens(3);
        assertFalse(header(launch()).isShown());

        seedOpens(4);
        Activity main = launch();
        assertTrue(header(main).isShown());
        assertEquals("Enjoying Work Tracker?", header(main).getText().toString());
        assertEquals(main.getString(R.string.button_not_really), ((Button) main.findViewById(R.id.review_negative_button)).getText().toString());

        // The first positive click switches the header to the store prompt; the second opens the
        // first store link and hides the prompt.
        click(main, R.id.review_positive_button);
        assertEquals(main.getString(R.string.leave_review_prompt), header(main).getText().toString());
        click(main, R.id.review_positive_button);
        assertEquals(main.getString(R.string.review_store_url_one), shadowOf(main).getNextStartedActivity().getDataString());
        assertFalse(header(main).isShown());

        // Once the store link has been opened, even 100 opens do not bring the prompt back.
        seedOpens(100);
        assertFalse(header(launch()).isShown());
    }

    @Test
    public void notReallyAsksForFeedbackWhoseOkOpensAnEmailOrTheToastWithoutAnEmailApp() {
        seedOpens(4);
        Activity main = launch();
        // Not really switches to the feedback prompt, whose positive button starts a mailto intent
        // with a subject.
        click(main, R.id.review_negative_button);
        assertEquals(main.getString(R.string.feedback_prompt), header(main).getText().toString());
        click(main, R.id.review_positive_button);
        Intent email = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertEquals("mailto:feedback@worktracker.example?subject=Work%20Tracker%20feedback", email.getDataString());
        assertFalse(header(main).isShown());

        // Clearing the prefs undoes the first part's state, so the prompt shows again at four
        // opens.
        prefs().edit().clear().commit();
        seedOpens(4);
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        main = launch();
        click(main, R.id.review_negative_button);
        click(main, R.id.review_positive_button);
        assertEquals("Could not find an email app.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutAnAppNameAttributeTheHeaderSaysThisApp() {
        // Built in code with no attributes, the view falls back to the generic header.
        assertEquals("Enjoying this app?", ((TextView) new ReviewPromptView(app).findViewById(R.id.review_prompt_header_tv)).getText().toString());
    }

    @Test
    public void noThanksToFeedbackDoublesTheLaterThresholds() {
        seedOpens(4);
        Activity main = launch();
        click(main, R.id.review_negative_button);
        // The second negative click turns down feedback, hides the prompt and stores the
        // negative-feedback flag.
        click(main, R.id.review_negative_button);
        assertFalse(header(main).isShown());
        assertTrue(prefs().getBoolean(app.getString(R.string.preference_provided_negative_feedback), false));

        // Second showing: one week and five opens, doubled to two weeks and ten opens.
        String fifteenDaysAgo = new SimpleDateFormat("d MMM yyyy", Locale.ENGLISH)
                .format(new Date(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(15)));
        // The date is stored as "d MMM yyyy" in English; fifteen days back is past the doubled two
        // weeks, so only the open count decides: 9 stays hidden and 10 shows.
        prefs().edit().putString(app.getString(R.string.preference_last_review_prompt_date), fifteenDaysAgo).commit();
        seedOpens(9);
        assertFalse(header(launch()).isShown());
        seedOpens(10);
        assertTrue(header(launch()).isShown());
    }
}
