/*
 * Dialog button handler that opens an upgrade page with ACTION_VIEW from the activity reached
 * through owner.this$0, and tries a second link when no app can handle the first.
 */
package com.peldebex.worktracker;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.peldebex.shiftly.free.R;

final class PlayStoreUpgradeListener implements DialogInterface.OnClickListener {
    private final WorkplaceCheckListener owner;

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        //try the first upgrade link, fall back to the second if nothing can open it
        try {
            owner.this$0.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse(owner.this$0.getString(R.string.play_store_upgrade_url_one))));
        } catch (ActivityNotFoundException e) {
            owner.this$0.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse(owner.this$0.getString(R.string.play_store_upgrade_url_two))));
        }
    }

    PlayStoreUpgradeListener(final WorkplaceCheckListener owner) {
        super();
        this.owner = owner;
    }
}
