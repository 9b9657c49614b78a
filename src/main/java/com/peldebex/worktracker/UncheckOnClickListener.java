/*
 * Dialog button handler that clears the workplaceCheck checkbox on the activity reached through
 * owner.this$0, whichever button was pressed.
 */
package com.peldebex.worktracker;

import android.content.DialogInterface;

final class UncheckOnClickListener implements DialogInterface.OnClickListener {
    private final WorkplaceCheckListener owner;

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        owner.this$0.workplaceCheck.setChecked(false);
    }

    UncheckOnClickListener(final WorkplaceCheckListener owner) {
        super();
        this.owner = owner;
    }
}
