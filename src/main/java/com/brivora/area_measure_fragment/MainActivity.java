package com.brivora.area_measure_fragment;

import android.app.NotificationManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.brivora.area_measure_data_string.ValueStatic;
import com.brivora.areameasure.altitude.altitudeResultJ;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.model.Place;

import java.text.DecimalFormat;

/**
 * The app's one window: the search bar on top and the current screen below it, inside the
 * drawer. It holds one instance of each screen and hands their callbacks on.
 */
public class MainActivity extends AppCompatActivity implements OnMapsListener, SearchBar.OnPlaceSeclect {

    private final SearchBar searchBar = SearchBar.newInstance();
    private final MyMap myMap = MyMap.newInstance();
    private TextView altitudeResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        altitudeResult = findViewById(R.id.altitude_result);

        NotificationManager notificationManager = (NotificationManager) MyMap$$ExternalSyntheticApiModelOutline0.m(this, NotificationManager.class);
        notificationManager.createNotificationChannel(MyMap$$ExternalSyntheticApiModelOutline0.m(
                getString(R.string.default_notification_channel_id),
                getString(R.string.default_notification_channel_name),
                NotificationManager.IMPORTANCE_DEFAULT));

        myMap.setSearch_fragment_bar(searchBar);
        ValueStatic.viewID.set(0);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.search_bar, searchBar)
                .replace(R.id.container, myMap)
                .commit();
    }

    @Override
    public void onMapsViewCreated(View v) {
        searchBar.enableSearchHere(true);
    }

    @Override
    public void onInterstitialAdShow(View v) {
    }

    @Override
    public void onWatchVideoReward(View v) {
    }

    /**
     * Shows the lowest, highest and mean height of the shape's points; null hides it.
     */
    @Override
    public void OnAltitudeResult(altitudeResultJ altitudeResult) {
        if (altitudeResult == null) {
            this.altitudeResult.setVisibility(View.GONE);
            return;
        }
        DecimalFormat f = new DecimalFormat("#,##0.0");
        this.altitudeResult.setText("min " + f.format(altitudeResult.min) + " m  max " + f.format(altitudeResult.max)
                + " m  mean " + f.format(altitudeResult.average) + " m");
        this.altitudeResult.setVisibility(View.VISIBLE);
    }

    @Override
    public void OnPlaceChange(Place mplace) {
        myMap.placeChange(mplace);
    }

    @Override
    public void OnLatLngChange(LatLng mlatlng) {
        myMap.LatLngChange(mlatlng);
    }

    @Override
    public void OnLogfileSearchCahnge(String str) {
    }

    @Override
    public void OnSellItem(String str) {
    }

    @Override
    public void OnDevItem(String str) {
    }
}
