// Stand-in for Play services' Place under its ProGuard name com.google.android.gms.location.places.c: one type with
// Place; PlaceEntity implements it.
package com.google.android.gms.location.places;

public interface c extends Place {
}
