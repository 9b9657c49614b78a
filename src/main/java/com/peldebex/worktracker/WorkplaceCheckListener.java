/*
 * Reacts to the workplace checkbox of CreateJobActivity. Checking it opens a dialog whose dismiss,
 * positive and negative actions go to listeners built around this instance; unchecking does
 * nothing here.
 */
package com.peldebex.worktracker;

import android.widget.CompoundButton;

import com.peldebex.shiftly.free.R;

final class WorkplaceCheckListener implements CompoundButton.OnCheckedChangeListener {
	final CreateJobActivity this$0;

	WorkplaceCheckListener(CreateJobActivity createJobActivity) {
		super();
		this.this$0 = createJobActivity;
	}

	// Workplace detection needs the premium version, so offer the upgrade
	@Override
	final public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
		if (isChecked) {
			android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this.this$0.activity);
			android.support.v7.app.AlertDialog.Builder titledBuilder = builder.setTitle(R.string.dialog_premium_title);
			// The dismiss, positive and negative handlers each receive this listener, and through
			// it the activity held in this$0.
			UncheckOnDismissListener dismissListener = new UncheckOnDismissListener(this);
			titledBuilder.setOnDismissListener(dismissListener);
			titledBuilder.setMessage(R.string.dialog_workplace_detection_upgrade_message).setPositiveButton(R.string.dialog_play_store, new PlayStoreUpgradeListener(this))
					.setNegativeButton(this.this$0.getString(R.string.cancel), new UncheckOnClickListener(this));
			builder.create().show();
		}
	}
}
