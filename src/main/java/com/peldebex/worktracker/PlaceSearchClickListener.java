/*
 * Click handler for the workplace address row of CreateJobActivity. The screen it opens reports
 * back with request code 500, which onActivityResult uses to fill the workplace fields.
 */
package com.peldebex.worktracker;

import android.content.Intent;
import android.view.View;

final class PlaceSearchClickListener implements View.OnClickListener {
	final CreateJobActivity this$0;

	PlaceSearchClickListener(CreateJobActivity createJobActivity) {
		super();
		this.this$0 = createJobActivity;
	}

	// Opens the place search, passing the bounds around the last known location when available
	@Override
	final public void onClick(View view) {
		try {
			Intent autocompleteIntent;
			if (this.this$0.locationBounds != null) {
				autocompleteIntent = new com.google.android.gms.location.places.ui.PlaceAutocomplete.IntentBuilder().setBoundsBias(this.this$0.locationBounds)
						.build(this.this$0.activity);
			} else {
				autocompleteIntent = new com.google.android.gms.location.places.ui.PlaceAutocomplete.IntentBuilder().build(this.this$0.activity);
			}
			String currentPlace = this.this$0.placeNameText.getText().toString();
			// An empty name means no place is set yet, so the search starts blank; otherwise the
			// current name becomes the initial query.
			if (!currentPlace.equals("")) {
				autocompleteIntent.putExtra("initial_query", currentPlace);
			}
			this.this$0.startActivityForResult(autocompleteIntent, 500);
		} catch (com.google.android.gms.common.GooglePlayServicesRepairableException exception) {
			return;
		} catch (com.google.android.gms.common.GooglePlayServicesNotAvailableException exception2) {
		}
	}
}
