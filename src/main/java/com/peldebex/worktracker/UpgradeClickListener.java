/*
 * Dialog button listener that opens an upgrade link from string resources through the owning
 * MainActivity with an ACTION_VIEW intent. When no app can handle the first link, it retries with
 * a second link.
 */
package com.peldebex.worktracker;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.peldebex.shiftly.free.R;

final class UpgradeClickListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int i) {
        try{
            // startActivity throws ActivityNotFoundException when no installed app can handle the
            // intent, which triggers the second link.
            activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(activity.getString(R.string.play_store_upgrade_url_one))));
        }catch(ActivityNotFoundException notFound){
            activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(activity.getString(R.string.play_store_upgrade_url_two))));
        }
    }

    UpgradeClickListener(MainActivity activity){
        this.activity = activity;
    }
    private final MainActivity activity;
}
