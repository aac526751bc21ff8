package com.brivora.area_measure_fragment;

import android.app.NotificationManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceFragmentCompat;

import com.brivora.area_measure_data_string.ValueStatic;
import com.brivora.areameasure.altitude.altitudeResultJ;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.material.navigation.NavigationView;

import java.text.DecimalFormat;

/**
 * The app's one window: the search bar on top and the current screen below it, inside the
 * drawer. It holds one instance of each screen and hands their callbacks on.
 */
public class MainActivity extends AppCompatActivity implements OnMapsListener, SearchBar.OnPlaceSeclect {

    private final SearchBar searchBar = SearchBar.newInstance();
    private final MyMap myMap = MyMap.newInstance();
    private TextView altitudeResult;
    private DrawerLayout drawer;
    private NavigationView navigationView;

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

        drawer = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(item -> {
            if (item.getItemId() == R.id.nav_map) {
                myMap.myMapFromMenu();
            }
            show(item.getItemId());
            drawer.closeDrawers();
            return true;
        });

        myMap.setSearch_fragment_bar(searchBar);
        getSupportFragmentManager().beginTransaction().replace(R.id.search_bar, searchBar).commit();
        show(R.id.nav_map);
    }

    /**
     * Puts the drawer item's screen in the container and sets the search bar's mode for it.
     */
    void show(int navId) {
        Fragment screen;
        int mode = 99;
        if (navId == R.id.nav_settings) {
            screen = new SettingsFragment();
        } else {
            screen = myMap;
            mode = 0;
        }
        ValueStatic.viewID.set(mode);
        searchBar.enableSearchHere(mode != 99);
        navigationView.setCheckedItem(navId);
        getSupportFragmentManager().beginTransaction().replace(R.id.container, screen).commit();
    }

    /**
     * The settings of R.xml.pref_general_1: area and distance units, edge labels, marker style and
     * notifications.
     */
    public static class SettingsFragment extends PreferenceFragmentCompat {
        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            setPreferencesFromResource(R.xml.pref_general_1, rootKey);
        }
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
