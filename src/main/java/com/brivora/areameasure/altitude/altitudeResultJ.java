/*
 * Keeps the heights as given and works out their lowest, highest and mean in one pass.
 */
package com.brivora.areameasure.altitude;

import java.util.List;

/**
 * Heights in metres of the looked-up points, in their order, with their lowest, highest and mean.
 */
public class altitudeResultJ {
    public final List<Double> altitudes;
    public final double min;
    public final double max;
    public final double average;

    public altitudeResultJ(List<Double> altitudes) {
        this.altitudes = altitudes;
        // With [10, 20, 30] this gives min 10, max 30 and average 20; an empty list leaves min at
        // Double.MAX_VALUE and max at -Double.MAX_VALUE, with average 0.
        double low = Double.MAX_VALUE, high = -Double.MAX_VALUE, sum = 0;
        for (double a : altitudes) {
            low = Math.min(low, a);
            high = Math.max(high, a);
            sum += a;
        }
        min = low;
        max = high;
        average = altitudes.isEmpty() ? 0 : sum / altitudes.size();
    }

    @Override
    public String toString() {
        return "altitudeResultJ{min=" + min + ", max=" + max + ", average=" + average + ", altitudes=" + altitudes + "}";
    }
}
