/*
 * Picks the UTM zone from longitude, with the Norway and Svalbard exceptions, and a band letter
 * from latitude, then runs the transverse Mercator series for easting and northing on the WGS84
 * ellipsoid. Each call overwrites the three public fields and returns them joined, with the metres
 * rounded.
 */
package com.brivora.area_measure_help_function;

/**
 * Converts WGS84 latitude/longitude to UTM: zone number with latitude band letter, easting and
 * northing in metres (northing has the 10,000 km false northing south of the equator).
 */
public class LatLng2UTM {
    public String locationZone;
    public double eastingVal;
    public double northingVal;

    private static final double A = 6378137.0;
    private static final double F = 1 / 298.257223563;
    private static final double K0 = 0.9996;
    private static final String BANDS = "CDEFGHJKLMNPQRSTUVWX";

    /**
     * Fills locationZone, eastingVal and northingVal and returns them as one line, e.g.
     * "47P 668512 1521153".
     */
    public String convertLatLonToUTM(double latitude, double longitude) {
        // Six-degree zones are counted from 180°W, so longitude 100.5 gives floor(280.5 / 6) + 1 =
        // 47; longitude 180 would give 61, which the clamp turns into 60.
        int zone = (int) Math.floor((longitude + 180) / 6) + 1;
        if (zone > 60) {
            zone = 60;
        }
        // Norway and Svalbard exceptions to the 6° zones.
        if (latitude >= 56 && latitude < 64 && longitude >= 3 && longitude < 12) {
            zone = 32;
        } else if (latitude >= 72 && latitude < 84) {
            if (longitude >= 0 && longitude < 9) zone = 31;
            else if (longitude >= 9 && longitude < 21) zone = 33;
            else if (longitude >= 21 && longitude < 33) zone = 35;
            else if (longitude >= 33 && longitude < 42) zone = 37;
        }
        // Eight-degree bands counted from 80°S index BANDS, so latitude 13.75 gives floor(93.75 /
        // 8) = 11, the letter P; latitudes past either end are clamped to the first or last letter
        // instead of failing.
        int band = (int) Math.floor((latitude + 80) / 8);
        locationZone = zone + "" + BANDS.charAt(Math.max(0, Math.min(BANDS.length() - 1, band)));

        double e2 = F * (2 - F);
        double ep2 = e2 / (1 - e2);
        double lat = Math.toRadians(latitude);
        // Central meridian of the zone, e.g. zone 47 is centred on 99°E, so a in the series is
        // small near the centre and grows toward the zone edges.
        double lon0 = Math.toRadians((zone - 1) * 6 - 180 + 3);
        double n = A / Math.sqrt(1 - e2 * Math.sin(lat) * Math.sin(lat));
        double t = Math.tan(lat) * Math.tan(lat);
        double c = ep2 * Math.cos(lat) * Math.cos(lat);
        double a = Math.cos(lat) * (Math.toRadians(longitude) - lon0);
        // Meridian arc length from the equator to the latitude, as a series in e2.
        double m = A * ((1 - e2 / 4 - 3 * e2 * e2 / 64 - 5 * e2 * e2 * e2 / 256) * lat
                - (3 * e2 / 8 + 3 * e2 * e2 / 32 + 45 * e2 * e2 * e2 / 1024) * Math.sin(2 * lat)
                + (15 * e2 * e2 / 256 + 45 * e2 * e2 * e2 / 1024) * Math.sin(4 * lat)
                - (35 * e2 * e2 * e2 / 3072) * Math.sin(6 * lat));
        // The 500000 m false easting keeps eastings positive west of the central meridian.
        eastingVal = K0 * n * (a + (1 - t + c) * a * a * a / 6
                + (5 - 18 * t + t * t + 72 * c - 58 * ep2) * Math.pow(a, 5) / 120) + 500000.0;
        northingVal = K0 * (m + n * Math.tan(lat) * (a * a / 2 + (5 - t + 9 * c + 4 * c * c) * Math.pow(a, 4) / 24
                + (61 - 58 * t + t * t + 600 * c - 330 * ep2) * Math.pow(a, 6) / 720));
        if (latitude < 0) {
            northingVal += 10000000.0;
        }
        return locationZone + " " + Math.round(eastingVal) + " " + Math.round(northingVal);
    }
}
