/*
 * Clears the workplaceCheck checkbox on the owner's activity whenever the dialog is dismissed,
 * whether by a button or any other way.
 */
package com.peldebex.worktracker;

import android.content.DialogInterface;

final class UncheckOnDismissListener implements DialogInterface.OnDismissListener {
    private final WorkplaceCheckListener owner;

    @Override
    public final void onDismiss(final DialogInterface dialog) {
        owner.this$0.workplaceCheck.setChecked(false);
    }

    UncheckOnDismissListener(final WorkplaceCheckListener owner) {
        super();
        this.owner = owner;
    }
}
