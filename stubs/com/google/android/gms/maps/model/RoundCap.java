// Stand-in for Google Maps' RoundCap (play-services-maps needs the Google Play services app).
package com.google.android.gms.maps.model;

public final class RoundCap extends Cap {
}
