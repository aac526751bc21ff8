/*
 * Callbacks a host implements to receive the maps view, ad and reward triggers, and altitude
 * results.
 */
package com.brivora.area_measure_fragment;

import android.view.View;

import com.brivora.areameasure.altitude.altitudeResultJ;

public interface OnMapsListener {
        void onMapsViewCreated(View v);
        void onInterstitialAdShow(View v);
        void onWatchVideoReward(View v);
        void OnAltitudeResult(altitudeResultJ altitudeResult);
    }
