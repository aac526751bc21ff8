// Stand-in for Google Maps' Dot (play-services-maps needs the Google Play services app).
package com.google.android.gms.maps.model;

public final class Dot extends PatternItem {
}
