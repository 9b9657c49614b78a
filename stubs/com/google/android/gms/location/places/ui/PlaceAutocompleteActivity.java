// Stand-in for Play services' place autocomplete screen: the target of PlaceAutocomplete.IntentBuilder's intent. This
// host has no place search, so the result is whatever a test delivers to the caller's onActivityResult.
package com.google.android.gms.location.places.ui;

import android.app.Activity;

public class PlaceAutocompleteActivity extends Activity {
}
