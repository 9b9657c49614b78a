/*
 * A review prompt that first asks whether the user enjoys the app, then moves to a store-review or
 * an email-feedback question depending on the answer. initView inflates the layout and reads the
 * store URLs, feedback email, subject and app name from XML attributes. It also sets the first
 * question's texts and attaches PositiveClickListener and NegativeClickListener. Those listeners
 * change the phase and texts through this class's package-level fields. The view shows only if
 * shouldShowPrompt allows it, and that check also advances the counters stored in preferences.
 */
package com.peldebex.worktracker.customviews.reviewprompt;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peldebex.shiftly.free.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.joda.time.Weeks;
import org.joda.time.DateTime;
import org.joda.time.Days;
import org.joda.time.Months;

public class ReviewPromptView extends ConstraintLayout {
    /**
     * Package-level so the click listeners can save the feedback flags.
     */
    SharedPreferences prefs;
    private ConstraintLayout childContainer;
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("d MMM yyyy", Locale.ENGLISH);
    private LinearLayout parentContainer;
    private Context context;
    /**
     * These four values are read at click time, so the setters below replace the XML attribute
     * values even after construction.
     */
    String primaryStoreUrl;
    String secondaryStoreUrl;
    String feedbackEmail;
    String feedbackSubject;
    private String appName = "this app";
    /**
     * Both listeners read this on every click to choose their action. Only the listeners move it
     * on from INITIAL_PHASE.
     */
    ReviewPhase reviewPhase = ReviewPhase.INITIAL_PHASE;
    TextView headerText;
    Button positiveButton;
    Button negativeButton;
    private ButtonListener positiveListener;
    private ButtonListener negativeListener;

    public ReviewPromptView(Context context) {
        super(context);
        initView(context, null);
    }

    public ReviewPromptView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public ReviewPromptView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        this.context = context;
        inflate(context, R.layout.review_prompt_view, this);

        Resources.Theme theme = context.getTheme();
        // Indexes 0 to 4 depend on the attribute order of the ReviewPromptView styleable.
        // getString returns null for an attribute that is not set; appName then keeps its default.
        TypedArray typedArray = theme.obtainStyledAttributes(attrs, com.peldebex.worktracker.R.styleable.ReviewPromptView,0,0);

        this.primaryStoreUrl = typedArray.getString(3);
        this.secondaryStoreUrl = typedArray.getString(4);
        this.feedbackEmail = typedArray.getString(1);
        this.feedbackSubject = typedArray.getString(2);
        if (typedArray.hasValue(0)) {
            this.appName = typedArray.getString(0);
        }
        typedArray.recycle();

        parentContainer = (LinearLayout) findViewById(R.id.review_prompt_parent_container);
        childContainer = (ConstraintLayout) findViewById(R.id.review_prompt_child_container);
        positiveButton = (Button) findViewById(R.id.review_positive_button);
        negativeButton = (Button) findViewById(R.id.review_negative_button);
        headerText = (TextView) findViewById(R.id.review_prompt_header_tv);
        // getLayoutTransition returns null unless the container has a LayoutTransition, for
        // example one set through animateLayoutChanges in the layout.
        parentContainer.getLayoutTransition().enableTransitionType(1);

        // Mode 0 is Context.MODE_PRIVATE. This file holds the feedback flags, counters and last
        // prompt date that shouldShowPrompt reads.
        prefs = context.getSharedPreferences(context.getString(R.string.preference_app_review_prompt_key), 0);
        headerText.setText(this.context.getString(R.string.enjoying_prompt, this.appName));
        positiveButton.setText(R.string.button_review_yes);
        negativeButton.setText(R.string.button_not_really);
        reviewPhase = ReviewPhase.INITIAL_PHASE;

        positiveButton.setOnClickListener(new PositiveClickListener(this, context));
        negativeButton.setOnClickListener(new NegativeClickListener(this, context));

        // Runs on every construction. When it returns true, it has already reset the open count
        // and counted this showing.
        setVisibility(shouldShowPrompt() ? View.VISIBLE : View.GONE);
    }

    /**
     * Hides or shows only the children; the view itself keeps the visibility that initView gave
     * it.
     */
    public void setReviewPromptVisible(boolean visible) {
        int visibility = visible ? View.VISIBLE : View.GONE;
        headerText.setVisibility(visibility);
        positiveButton.setVisibility(visibility);
        negativeButton.setVisibility(visibility);
        childContainer.setVisibility(visibility);
    }

    public ReviewPhase getReviewPhase() {
        return reviewPhase;
    }

    public void setPositiveButtonListener(ButtonListener listener) {
        this.positiveListener = listener;
    }

    public void setNegativeButtonListener(ButtonListener listener) {
        this.negativeListener = listener;
    }

    public void setPrimaryPlayStoreURL(String url) {
        this.primaryStoreUrl = url;
    }

    public void setSecondaryPlayStoreURL(String url) {
        this.secondaryStoreUrl = url;
    }

    public void setFeedbackEmailAddress(String email) {
        this.feedbackEmail = email;
    }

    public void setFeedbackSubject(String subject) {
        this.feedbackSubject = subject;
    }

    /**
     * Decides from stored preferences whether to show the prompt, and records the showing when it
     * does. Positive feedback ends all prompting. Negative feedback doubles every week, month and
     * open-count threshold. Returns false when the package info or the stored date cannot be read.
     */
    private boolean shouldShowPrompt() {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getApplicationContext().getPackageName(), 0);
            long l = packageInfo.firstInstallTime;
            DateTime appInstallDate = new DateTime(l);

            // When no prompt has been shown yet, the default date lies far enough back that the
            // week and month checks pass at once.
            String lastReviewString = prefs.getString(context.getString(R.string.preference_last_review_prompt_date), "1 JAN 2000");
            DateTime lastReviewDate = new DateTime(dateFormat.parse(lastReviewString));
            DateTime now = new DateTime();

            boolean givenPositiveFeedback = prefs.getBoolean(context.getString(R.string.preference_provided_positive_feedback), false);
            if (givenPositiveFeedback) {
                return false;
            }

            boolean givenNegativeFeedback = prefs.getBoolean(context.getString(R.string.preference_provided_negative_feedback), false);
            int percentageIncrease = 1;
            if (givenNegativeFeedback) {
                percentageIncrease = 2;
            }

            // Read as the number of opens since the last showing; this method only resets it.
            int appOpenCountSinceLastReview = prefs.getInt(context.getString(R.string.preference_open_count_since_last_showing), 0);
            int displayCount = prefs.getInt(context.getString(R.string.preference_review_prompt_display_count), 0);

            // Joda counts whole units, so 13 days are 1 week and 0 months.
            Days daysSinceInstallation = Days.daysBetween(appInstallDate, now);
            Weeks weeksSinceLastPrompt = Weeks.weeksBetween(lastReviewDate, now);
            Months monthsSinceLastPrompt = Months.monthsBetween(lastReviewDate, now);

            boolean showRequest = false;
            // First showing: at least one whole day since install and at least 4 opens. These
            // thresholds are never doubled.
            if (displayCount == 0 && daysSinceInstallation.getDays() > 0 && appOpenCountSinceLastReview >= (4)) {
                showRequest = true;
            }

            // Example for the second showing after negative feedback: 15 days since the last
            // showing give 2 weeks, which is enough. But 9 opens are below the doubled 10, so the
            // prompt stays hidden.
            if (displayCount == 1 && weeksSinceLastPrompt.getWeeks() >= (1 * percentageIncrease) && appOpenCountSinceLastReview >= (5 * percentageIncrease)) {
                showRequest = true;
            }

            if (displayCount == 2 && monthsSinceLastPrompt.getMonths() >= (1 * percentageIncrease) && appOpenCountSinceLastReview >= (10 * percentageIncrease)) {
                showRequest = true;
            }

            // From the fourth showing on, the same rule of 4 months and 16 opens repeats, or 8
            // months and 32 opens when doubled.
            if (displayCount >= 3 && monthsSinceLastPrompt.getMonths() >= (4 * percentageIncrease) && appOpenCountSinceLastReview >= (16 * percentageIncrease)) {
                showRequest = true;
            }

            if (showRequest) {
                // The date is stored in the same format that the parse above expects.
                SharedPreferences.Editor editor = prefs.edit();
                editor.putInt(context.getString(R.string.preference_open_count_since_last_showing), 0);
                editor.putString(context.getString(R.string.preference_last_review_prompt_date), dateFormat.format(new Date()));
                editor.putInt(context.getString(R.string.preference_review_prompt_display_count), displayCount + 1);
                editor.apply();

            }

            return showRequest;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }

    public interface ButtonListener {

    }

    /**
     * INITIAL_PHASE moves to REVIEW_PHASE on the positive button and to FEEDBACK_PHASE on the
     * negative one. The next press in either later phase hides the prompt. The exception is a
     * positive press in FEEDBACK_PHASE when no email address or subject is set.
     */
    enum ReviewPhase {
        INITIAL_PHASE,
        REVIEW_PHASE,
        FEEDBACK_PHASE
    }

}
