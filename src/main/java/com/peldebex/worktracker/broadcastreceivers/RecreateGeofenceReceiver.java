/*
 * Re-registers geofences after boot for saved jobs whose location is marked open. onReceive
 * ignores every action except BOOT_COMPLETED and keeps the context and job preferences in fields.
 * It then starts an asynchronous GoogleApiClient connection with itself as the callback.
 * onConnected builds a GeofenceManager on that client and parses each stored value as a WorkStatus
 * with Gson. It adds a fence for each open location, keyed by the preference key.
 */
package com.peldebex.worktracker.broadcastreceivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.peldebex.shiftly.free.R;
import com.peldebex.worktracker.GeofenceManager;
import com.peldebex.worktracker.WorkStatus;

import java.util.Map;

public class RecreateGeofenceReceiver extends BroadcastReceiver implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
    private GoogleApiClient apiClient;
    private SharedPreferences prefs;
    private GeofenceManager geofenceStore;
    private Context context;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction()))
            return;

        // The fences are re-added in onConnected, from every job in the job prefs file.
        this.context = context;
        // onConnected reads every entry of this file as WorkStatus JSON and uses the entry's key
        // as the place id.
        prefs = context.getSharedPreferences(context.getString(R.string.preference_project_data_key), Context.MODE_PRIVATE);
        apiClient = new GoogleApiClient.Builder(context)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();
        apiClient.connect();
    }

    @Override
    public final void onConnected(Bundle bundle) {
        // Built only after the connection succeeds, because the manager needs the connected
        // client.
        geofenceStore = new GeofenceManager(context, apiClient);
        Map<String,?> keys = prefs.getAll();
        com.google.gson.Gson gson = new com.google.gson.Gson();
        for(Map.Entry<String,?> entry : keys.entrySet()){
            String jsonString = entry.getValue().toString();
            String placeId = entry.getKey();
            WorkStatus workStatus = gson.fromJson(jsonString, WorkStatus.class);

            // Only locations with openNow set get a fence, and the viewport is passed along with
            // the centre point.
            if (workStatus.location.openNow) {
                geofenceStore.addGeofence(placeId, workStatus.location.latLng, workStatus.location.viewport, -1);
            }
        }
    }

    @Override
    public final void onConnectionSuspended(int i) {

    }

    @Override
    public final void onConnectionFailed(ConnectionResult result) {
        // A failed connection only shows a toast, and no fences are added.
        Toast.makeText(context, "On Connection Failed", Toast.LENGTH_SHORT).show();
    }
}
