/*
 * Drives MainActivity under Robolectric through its location features: the walkthrough and
 * disclosure that come before the permission request, the location marker, GPS walks, the credit
 * counter and purchase offer, and the altitude lookup. Static flags in MyMap and ValueStatic and
 * the billing test switch are reset before each test, and the purchase state again after, because
 * static state outlives a single test. Each test builds its activity through start, and idle runs
 * queued main-looper work after every action so assertions see its outcome.
 */
package com.brivora.area_measure_fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.android.billingclient.api.BillingClient;
import com.brivora.area_measure_dialogs.LocationFeatureDisclosure;
import com.brivora.area_measure_data_string.ValueStatic;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapProbe;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import openelevation.LookupServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class GpsAndCreditsTest {
    /**
     * B lies 0.001° east of A and C 0.001° north of B, roughly 110 m apart near latitude 13.75, so
     * tapping A, B, C and A again draws a closed right triangle.
     */
    private static final LatLng A = new LatLng(13.7500, 100.5000);
    private static final LatLng B = new LatLng(13.7500, 100.5010);
    private static final LatLng C = new LatLng(13.7510, 100.5010);

    private MainActivity activity;
    private GoogleMap map;
    private LocationManager locationManager;

    @Before
    public void reset() {
        MyMap.gps_need_use_by_user.set(false);
        ValueStatic.mIsPremium.set(false);
        ValueStatic.monthly_add_item_purchased.set(false);
        BillingClient.completePurchasesForTest(false);
        // Fetched from the application before any activity exists, so start can set provider state
        // on it first.
        locationManager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
    }

    @After
    public void forgetPurchases() {
        BillingClient.completePurchasesForTest(false);
        ValueStatic.mIsPremium.set(false);
    }

    private void start(boolean granted) {
        Application app = RuntimeEnvironment.getApplication();
        // Permissions are granted before the activity is built so it finds them already held when
        // it starts; without them the walkthrough and permission request run instead, as in the
        // first two tests.
        if (granted) {
            shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        }
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        activity = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        idle();
        map = MapProbe.mapOf((MyMap) activity.getSupportFragmentManager().findFragmentById(R.id.container));
        // Centres the map on A at zoom 17 so taps on the test points fall near the camera target.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(A, 17));
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    private void clickIn(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        idle();
    }

    private SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(activity);
    }

    private void fix(LatLng at, float accuracy) {
        fix(locationManager, at, accuracy);
    }

    /** A GPS fix at the given point, as the location manager hands it on. */
    static void fix(LocationManager locationManager, LatLng at, float accuracy) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(at.latitude);
        location.setLongitude(at.longitude);
        location.setAccuracy(accuracy);
        // Both the wall clock and the boot clock are stamped with the current time so the reading
        // looks current.
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(locationManager).simulateLocation(location);
        idle();
    }

    /**
     * Three corners, then the first again to close the shape.
     */
    private void tapTriangleClosed() {
        MapProbe.tap(map, A);
        MapProbe.tap(map, B);
        MapProbe.tap(map, C);
        MapProbe.tap(map, A);
    }

    @Test
    public void disclosuresComeBeforeThePermissionAndTheGrantStartsLocation() {
        start(false);
        assertEquals(View.GONE, activity.findViewById(R.id.myloc).getVisibility());
        Dialog features = ShadowDialog.getLatestDialog();
        // Four forward presses step through the four walkthrough pages; the last one leads on to
        // the text disclosure.
        for (int page = 0; page < 4; page++) {
            clickIn(features, R.id.gps_feature_forward);
        }
        Dialog disclosure = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) disclosure.findViewById(R.id.bodytxt)).getText().toString().contains("location"));
        clickIn(disclosure, R.id.dis_close);
        // Only after the disclosure is dismissed is fine location requested, as the first
        // permission.
        assertTrue(shadowOf(activity).getLastRequestedPermission().requestedPermissions[0].equals(Manifest.permission.ACCESS_FINE_LOCATION));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Robolectric does not answer the request on its own, so the grant is delivered by hand
        // with the activity's request code; myloc and addWalk appear only after it.
        activity.onRequestPermissionsResult(ValueStatic.PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_GRANTED});
        idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.myloc).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.addWalk).getVisibility());
    }

    @Test
    public void backOnTheFirstPageAsksForNothing() {
        start(false);
        clickIn(ShadowDialog.getLatestDialog(), R.id.gps_feature_back);
        // Going back from the first page ends the flow with no permission request at all.
        assertEquals(null, shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void theWalkthroughShownAgainStartsOverWithFourPages() {
        start(true);
        LocationFeatureDisclosure features = new LocationFeatureDisclosure();
        List<Integer> heard = new ArrayList<>();
        features.setListener(heard::add);
        features.showDialog(activity);
        // One forward press then a cancel leaves the first showing on its second page.
        clickIn(features.dialog, R.id.gps_feature_forward);
        features.dialog.cancel();
        idle();

        features.showDialog(activity);
        assertEquals(4, ((RecyclerView) features.dialog.findViewById(R.id.gpsFeatures)).getAdapter().getItemCount());
        // A back press on the reshown dialog closes it, as back does on the first page, so the
        // walkthrough started over.
        clickIn(features.dialog, R.id.gps_feature_back);
        assertFalse(features.dialog.isShowing());

        features.showDialog(activity);
        features.dialog.cancel();
        idle();
        // Across the three showings the listener heard 0, -1 and 0, in that order.
        assertEquals(Arrays.asList(0, -1, 0), heard);
    }

    @Test
    public void fixesMoveTheLocationMarkerWhichGoesToAndAddsAPoint() {
        start(true);
        LatLng here = new LatLng(13.7505, 100.5005);
        // A single 4 m reading yields one MyLocation marker at exactly that point.
        fix(here, 4);
        assertEquals(1, MapProbe.markersTagged(map, "MyLocation").size());
        Marker me = MapProbe.markersTagged(map, "MyLocation").get(0);
        assertEquals(here, me.getPosition());

        // The camera is moved far away first so the myloc press visibly brings it back to the
        // reading.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(10, 100), 15));
        idle();
        click(R.id.myloc);
        assertEquals(here, map.getCameraPosition().target);

        // A tap on the location adds the shape's first point marker, tagged no1.
        MapProbe.tap(map, here);
        assertEquals(1, MapProbe.markersTagged(map, "no1").size());
    }

    @Test
    public void walkAsksForSettingsWhenGpsIsOffAndWaitsForASignal() {
        start(true);
        // Turning GPS off after start means the walk button meets a disabled provider.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        idle();
        click(R.id.addWalk);
        // The settings button must launch the system location-source settings screen.
        clickIn(ShadowDialog.getLatestDialog(), R.id.gps_off_button_gosetting);
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());

        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        idle();
        // With GPS on again but no reading delivered yet, the walk waits for a signal instead of
        // starting.
        click(R.id.addWalk);
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.gps_no_signal_button_cancel_goto));
    }

    @Test
    public void aWalkRecordsAccurateFixesPausesAndStopsIntoAPolygon() {
        start(true);
        // One credit before starting; the start press must spend it, leaving 0.
        prefs().edit().putInt("NUMBER_PROFUNCTION_COUNTOR", 1).commit();
        // A reading before the walk lets it start and does not become a corner of the result.
        fix(new LatLng(13.7490, 100.4990), 4);
        click(R.id.addWalk);
        clickIn(ShadowDialog.getLatestDialog(), R.id.gps_start_walk_button_start);
        assertEquals(0, prefs().getInt("NUMBER_PROFUNCTION_COUNTOR", -1));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.gps_walk_stop_record).getVisibility());

        fix(A, 4);
        fix(B, 4);
        // A 40 m reading mid-walk raises the low-accuracy dialog; choosing not to wait lets the
        // next 40 m reading at C count as a corner.
        fix(new LatLng(13.7505, 100.5015), 40);
        Dialog lowAccuracy = ShadowDialog.getLatestDialog();
        assertNotNull(lowAccuracy.findViewById(R.id.gps_low_acc_button_not_wait));
        clickIn(lowAccuracy, R.id.gps_low_acc_button_not_wait);
        fix(C, 40);

        click(R.id.gps_walk_resume_buttom);
        fix(new LatLng(13.7520, 100.5000), 4);
        // Stopping hides the recording bar and closes the recorded corners into a polygon that
        // repeats A at the end.
        click(R.id.gps_walk_stop_buttom);

        assertEquals(View.GONE, activity.findViewById(R.id.gps_walk_stop_record).getVisibility());
        // the inaccurate fix that raised the dialog and the fix while paused are not corners
        assertEquals(java.util.Arrays.asList(A, B, C, A), MapProbe.polygon(map).getPoints());
    }

    @Test
    public void withoutCreditTheWalkShowsTheOfferAndTheUnpaidPurchaseChangesNothing() {
        // No credits are stored, so the walk start falls through to the offer, whose video option
        // is hidden.
        start(true);
        fix(A, 4);
        click(R.id.addWalk);
        clickIn(ShadowDialog.getLatestDialog(), R.id.gps_start_walk_button_start);
        Dialog offer = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, offer.findViewById(R.id.pro_version_watch_video).getVisibility());
        clickIn(offer, R.id.pro_version_download);
        // The billing switch is off, so the monthly choice completes no purchase: the app stays
        // free, the ads button stays and the walk never starts.
        clickIn(ShadowDialog.getLatestDialog(), R.id.purchase_monthly_ok);

        assertFalse(ValueStatic.mIsPremium.get());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.myAds).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.gps_walk_stop_record).getVisibility());
    }

    @Test
    public void aPaidSubscriptionMakesTheAppPremiumAndOpensTheGates() {
        start(true);
        // With the switch on, the yearly choice below completes a purchase.
        BillingClient.completePurchasesForTest(true);
        click(R.id.myAds);
        Dialog counter = ShadowDialog.getLatestDialog();
        // The status dialog shows 0 credits, so the walk started afterwards is allowed by premium
        // alone.
        assertEquals("0", ((TextView) counter.findViewById(R.id.pro_status_number_trial)).getText().toString());
        clickIn(counter, R.id.pro_status_upgrade);
        clickIn(ShadowDialog.getLatestDialog(), R.id.purchase_yearly_ok);

        assertTrue(ValueStatic.mIsPremium.get());
        assertEquals(View.GONE, activity.findViewById(R.id.myAds).getVisibility());
        fix(A, 4);
        click(R.id.addWalk);
        clickIn(ShadowDialog.getLatestDialog(), R.id.gps_start_walk_button_start);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.gps_walk_stop_record).getVisibility());

        ValueStatic.mIsPremium.set(false);
        // Clearing the flag and building a fresh activity checks that premium is restored from
        // billing at startup rather than kept from earlier in this test.
        MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        assertTrue("the purchase is found again at the next start", ValueStatic.mIsPremium.get());
    }

    @Test
    public void altitudeOfTheShapeComesFromTheElevationServiceAndHidesOnTheSecondPress() throws Exception {
        // The lookup server's address goes into elevation.url before the activity is built, so
        // altitude requests go to it.
        System.setProperty("elevation.url", LookupServer.start());
        start(true);
        click(R.id.myAltitude);
        // With no shape drawn, the altitude press only shows a dialog.
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.exit_content));

        tapTriangleClosed();
        click(R.id.myAltitude);
        // With a shape but no credits, the press shows the offer instead.
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.pro_version_download));

        prefs().edit().putInt("NUMBER_PROFUNCTION_COUNTOR", 3).commit();
        TextView result = activity.findViewById(R.id.altitude_result);
        lookUpAltitude(result);
        // Three credits and one lookup: the result line matches the min, max and mean format, and
        // the counter drops to 2.
        assertTrue(result.getText().toString(), result.getText().toString().matches("min [0-9.,]+ m  max [0-9.,]+ m  mean [0-9.,]+ m"));
        assertEquals(2, prefs().getInt("NUMBER_PROFUNCTION_COUNTOR", -1));

        click(R.id.myAltitude);
        assertEquals(View.GONE, result.getVisibility());

        // shown, then cleared with the shape: the next shape's first press looks up again
        lookUpAltitude(result);
        click(R.id.mapclear);
        assertEquals(View.GONE, result.getVisibility());
        click(R.id.drawarea);
        tapTriangleClosed();
        lookUpAltitude(result);
        // The two further lookups each cost a credit, taking the counter from 2 through 1 to 0.
        assertEquals(0, prefs().getInt("NUMBER_PROFUNCTION_COUNTOR", -1));
    }

    private void lookUpAltitude(TextView result) throws InterruptedException {
        click(R.id.myAltitude);
        // The answer comes from outside the main looper, so each round advances the looper 50 ms
        // and also sleeps 20 ms of real time, for up to 100 rounds (about 2 s of real time) before
        // the visibility check fails.
        for (int i = 0; i < 100 && result.getVisibility() != View.VISIBLE; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertEquals(View.VISIBLE, result.getVisibility());
    }
}
