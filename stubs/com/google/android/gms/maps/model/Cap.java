// Stand-in for Google Maps' Cap (play-services-maps needs the Google Play services app).
package com.google.android.gms.maps.model;

public class Cap {
}
