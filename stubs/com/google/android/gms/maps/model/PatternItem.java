// Stand-in for Google Maps' PatternItem (play-services-maps needs the Google Play services app).
package com.google.android.gms.maps.model;

public class PatternItem {
    PatternItem() {
    }
}
