/*
 * Handles the prompt's negative button according to the current phase. In the first question, it
 * switches the prompt to the feedback question and phase. In the feedback phase, it stores the
 * negative-feedback flag and hides the prompt; in the review phase it only hides it. It writes
 * ReviewPromptView's fields directly, so it must stay in that class's package.
 */
package com.peldebex.worktracker.customviews.reviewprompt;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.peldebex.shiftly.free.R;

final class NegativeClickListener implements View.OnClickListener {
    private final ReviewPromptView promptView;
    private final Context context;

    @Override
    public final void onClick(View view) {
        ReviewPromptView promptView = this.promptView;
        Context context = this.context;

        SharedPreferences.Editor editor = promptView.prefs.edit();
        switch (promptView.reviewPhase) {
            case REVIEW_PHASE:
                promptView.setReviewPromptVisible(false);
                return;
            case FEEDBACK_PHASE:
                // This flag doubles every threshold in ReviewPromptView.shouldShowPrompt.
                editor.putBoolean(context.getString(R.string.preference_provided_negative_feedback), true);
                editor.apply();
                promptView.setReviewPromptVisible(false);
                return;
            case INITIAL_PHASE:
                promptView.headerText.setText(R.string.feedback_prompt);
                promptView.positiveButton.setText(R.string.button_ok_sure);
                promptView.negativeButton.setText(R.string.button_no_thanks);
                promptView.reviewPhase = ReviewPromptView.ReviewPhase.FEEDBACK_PHASE;
                break;
        }
    }

    NegativeClickListener(ReviewPromptView reviewPromptView, Context context) {
        this.promptView = reviewPromptView;
        this.context = context;
    }
}
