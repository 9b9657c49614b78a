/*
 * Handles the prompt's positive button according to the current phase. The first question leads to
 * the review question, the review phase opens a store page, and the feedback phase opens an email
 * draft. Both final steps store the positive-feedback flag, after which shouldShowPrompt always
 * returns false. Each then hides the prompt.
 */
package com.peldebex.worktracker.customviews.reviewprompt;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.peldebex.shiftly.free.R;

final class PositiveClickListener implements View.OnClickListener {
    private final ReviewPromptView promptView;
    private final Context context;

    @Override
    public final void onClick(View view) {
        ReviewPromptView promptView = this.promptView;
        Context context = this.context;

        SharedPreferences.Editor editor = promptView.prefs.edit();

        switch (promptView.reviewPhase) {
            case REVIEW_PHASE:
                try {
                    // The flag is saved before the launch, so it stays set even if no store page
                    // opens.
                    editor.putBoolean(context.getString(R.string.preference_provided_positive_feedback), true);
                    editor.apply();

                    if (promptView.primaryStoreUrl != null && !promptView.primaryStoreUrl.isEmpty()) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(promptView.primaryStoreUrl));
                        context.startActivity(intent);
                    }
                } catch (ActivityNotFoundException e) {
                    // Reached only when the primary URL could not be opened, so the secondary URL
                    // is tried instead.
                    if (promptView.secondaryStoreUrl != null && !promptView.secondaryStoreUrl.isEmpty()) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(promptView.secondaryStoreUrl));
                        context.startActivity(intent);
                    }
                }
                promptView.setReviewPromptVisible(false);
                return;
            case FEEDBACK_PHASE:
                // If the email address or the subject is missing, nothing happens and the prompt
                // stays in the feedback phase.
                if (promptView.feedbackEmail != null && !promptView.feedbackEmail.isEmpty() && promptView.feedbackSubject != null && !promptView.feedbackSubject.isEmpty()) {
                    // The subject is URI-encoded, so a subject of "App feedback" is sent as
                    // App%20feedback.
                    final String feedbackUriString = "mailto:" + promptView.feedbackEmail + "?subject=" + Uri.encode(promptView.feedbackSubject);
                    Intent intent = new Intent(Intent.ACTION_SENDTO);
                    intent.setData(Uri.parse(feedbackUriString));
                    editor.putBoolean(context.getString(R.string.preference_provided_positive_feedback), true);
                    editor.apply();

                    try {
                        context.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(context, "Could not find an email app.", Toast.LENGTH_SHORT).show();
                    }

                    // The prompt is hidden even when no email app was found.
                    promptView.setReviewPromptVisible(false);
                }
                break;
            case INITIAL_PHASE:
                promptView.headerText.setText(R.string.leave_review_prompt);
                promptView.positiveButton.setText(R.string.button_ok_sure);
                promptView.negativeButton.setText(R.string.button_no_thanks);
                promptView.reviewPhase = ReviewPromptView.ReviewPhase.REVIEW_PHASE;
                break;
        }
    }

    PositiveClickListener(ReviewPromptView reviewPromptView, Context context) {
        this.promptView = reviewPromptView;
        this.context = context;
    }
}
