/*
 * Lets the user mark a plot's corners on a map, by tapping, by a centre crosshair or by walking
 * with GPS, and shows its area and edge lengths as map labels. Each point is a draggable Marker in
 * mMarkerPolygon; redrawPolylineOrPolygon copies their positions into mPolygon and redraws an open
 * Polyline or, once polygoncmpl is set, a closed Polygon whose styling draws the labels. onAttach,
 * onCreate, onViewCreated and onMapReady run in that order to take the host listener, start
 * location updates, wire the overlay buttons and restore a saved shape, search target or camera.
 * Paid actions spend a counter kept in SharedPreferences.
 */
package com.brivora.area_measure_fragment;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.Html;
import android.text.Layout;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceManager;

import com.android.billingclient.api.ProductDetails;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Dash;
import com.google.android.gms.maps.model.Dot;
import com.google.android.gms.maps.model.Gap;
import com.google.android.gms.maps.model.JointType;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PatternItem;
import com.google.android.gms.maps.model.PointOfInterest;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.RoundCap;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.maps.android.SphericalUtil;
import com.squareup.picasso.Picasso;
import com.brivora.area_measure_data_string.ValueStatic;
import com.brivora.area_measure_dialogs.altitude_limit;
import com.brivora.area_measure_dialogs.center_move;
import com.brivora.area_measure_dialogs.change_map;
import com.brivora.area_measure_dialogs.gps_low_accuracy;
import com.brivora.area_measure_dialogs.gps_no_signal;
import com.brivora.area_measure_dialogs.gps_start_walk;
import com.brivora.area_measure_dialogs.gsp_device_off;
import com.brivora.area_measure_dialogs.pro_version;
import com.brivora.area_measure_dialogs.show_ads_counter;
import com.brivora.area_measure_dialogs.waiting_dialog;
import com.brivora.area_measure_dialogs2.edit_lat_lng;
import com.brivora.area_measure_dialogs2.infoWindowAdpater;
import com.brivora.area_measure_dialogs2.poly_point_click;
import com.brivora.areameasure.altitude.AltitudeCalculation;
import com.brivora.areameasure.altitude.altitudeResultJ;
import com.brivora.areameasure.altitude.latlngJ;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * onMapReady registers this fragment for camera idle, camera move, map click, long click, marker
 * click and marker drag; POI and polygon clicks are implemented but not registered there. All
 * these callbacks and the button listeners set up in onViewCreated read and write the same
 * drawing-state fields, and all of them run on the main thread.
 */
public class MyMap
        extends SupportMapFragment
        implements OnMapReadyCallback,
        GoogleMap.OnMapClickListener,
        GoogleMap.OnMapLongClickListener,
        GoogleMap.OnCameraIdleListener,
        GoogleMap.OnPoiClickListener,
        GoogleMap.OnMarkerClickListener,
        GoogleMap.OnPolygonClickListener,
        GoogleMap.OnMarkerDragListener,
        GoogleMap.OnCameraMoveListener {

    private final String TAG = "MyMap";
    /**
     * Static, so the choice outlives any one fragment instance. When false, onCreate and onResume
     * skip requesting location updates, and setIcon hides the GPS draw, my-location and walk
     * buttons. Only start_location_service sets it true and only stop_location_service sets it
     * false.
     */
    public static final AtomicBoolean gps_need_use_by_user = new AtomicBoolean(false);
    /**
     * Set through addOpenAppInGooglePlayListener; while it is null, every upgrade button in the
     * dialogs only closes its dialog.
     */
    private OpenAppInGooglePlay.OpenAppInGooglePlayListener mGooglePlayListener;
    /**
     * Null until onMapReady. Methods such as onCameraIdle, addPolyPiont and zoom2polygon use it
     * without a null check and so depend on onMapReady having run first.
     */
    private GoogleMap mGoogleMap = null;
    /**
     * Decides whether the watch-video button in the pro_version dialogs is visible; the host
     * updates it through setVideoRewardLoaded.
     */
    private boolean isVideoRewardLoaded = false;
    /**
     * Passed unchanged to OpenAppInGooglePlay when an upgrade button is pressed; the host replaces
     * it through setSkusWithSkuDetails.
     */
    private Map<String, ProductDetails> skusWithSkuDetails = new HashMap<>();
    private FusedLocationProviderClient mFusedLocationApi;
    private LocationManager locationManager;

    /**
     * Colours are packed ARGB, alpha in the top byte: 0xff is opaque, while the 0x8f and 0x5f used
     * by the two "beta" colours give about 56% and 37% opacity, so the map stays visible through
     * the closed polygon.
     */
    private static final int COLOR_BLACK_ARGB = 0xff000000;
    private static final int COLOR_WHITE_ARGB = 0xffffffff;
    private static final int COLOR_GREEN_ARGB = 0xff388E3C;
    private static final int COLOR_PURPLE_ARGB = 0xff81C784;
    private static final int COLOR_ORANGE_ARGB = 0x8ff57f17;
    private static final int COLOR_BLUE_ARGB = 0x5ff9a825;

    /**
     * Plain positions of the vertices, always rebuilt from mMarkerPolygon by
     * redrawPolylineOrPolygon, endPolygonAction or StopWalk; it is what the shapes, the altitude
     * request, the saved record and zoom2polygon read. Edit mMarkerPolygon rather than this list,
     * or the next redraw overwrites the change.
     */
    private final ArrayList<LatLng> mPolygon = new ArrayList<>();
    /**
     * Ordered vertex markers, the source of truth for the shape. The first one added is tagged
     * "no1"; after an insertion into a closed polygon the list is rotated, so "no1" need not stay
     * at index 0.
     */
    private final ArrayList<Marker> mMarkerPolygon = new ArrayList<>();
    /**
     * Edge-length label markers drawn by ShownDisArea; each call removes the markers listed here
     * from the map before drawing new ones.
     */
    private final ArrayList<Marker> disMarker = new ArrayList<>();
    private static final int POLYGON_STROKE_WIDTH_PX = 5;
    private static final int POLYLINE_STROKE_WIDTH_PX = 5;
    private static final int PATTERN_DASH_LENGTH_PX = 20;
    private static final int PATTERN_GAP_LENGTH_PX = 0;
    private static final PatternItem DOT = new Dot();
    private static final PatternItem DASH = new Dash(PATTERN_DASH_LENGTH_PX);
    private static final PatternItem GAP = new Gap(PATTERN_GAP_LENGTH_PX);
    /**
     * Both lists hold the same items, so "alpha" and "beta" polygons differ only in their colours.
     */
    private static final List<PatternItem> PATTERN_POLYGON_ALPHA = Arrays.asList(GAP, DASH);
    private static final List<PatternItem> PATTERN_POLYGON_BETA = Arrays.asList(GAP, DASH);
    /**
     * The shape currently on the map; redrawPolylineOrPolygon removes both before drawing exactly
     * one of them again.
     */
    private Polygon polygon;
    private Polyline polyline;
    /**
     * Rubber-band line from the last vertex to the map centre and its distance label, both rebuilt
     * on every camera move and removed before any point is added.
     */
    private Polyline tempPolyline;
    private Marker tempMarker;
    /**
     * Icon scale factor for vertex markers, recomputed from the zoom level in onCameraIdle and
     * doubled for the GPS location marker.
     */
    private float scal = 0.01f;
    private FloatingActionButton myAltitude;
    private FloatingActionButton drawArea_gps;
    private FloatingActionButton drawArea;
    private FloatingActionButton fitPolygon;
    private FloatingActionButton fab;
    private FloatingActionButton mapinfo;
    private FloatingActionButton mapclear;
    private FloatingActionButton saveas;
    private FloatingActionButton addpoint;
    private FloatingActionButton myloc;
    /**
     * Screen density from display metrics, used to turn dp sizes into pixels for label text and
     * margins.
     */
    private float scale;
    private Context context;
    /**
     * Set from getContext in onViewCreated; preference, permission, toast and geocoder calls use
     * this one, while dialogs mostly use context.
     */
    private Context maincontext;
    /**
     * marker1 is the normal vertex icon and marker2 the highlighted one shown while a vertex
     * dialog is open or by setColorPoint; both are chosen from the "marker_icons" preference.
     */
    private Bitmap marker1, marker2;
    private Marker markerno1 = null;
    private Marker SearchLocation = null;
    private int marker_rotation = 0;
    /**
     * Anchor fractions applied to vertex markers; (0.5, 0.5) centres the icon on the point, (0.5,
     * 1) puts the point at the icon's bottom centre.
     */
    private float anchor_v = 0;
    private float anchor_v1 = 0;
    /**
     * True between onStart and onDestroyView or onDestroy; public so the host can tell whether the
     * map is live.
     */
    public final AtomicBoolean is_map_running = new AtomicBoolean();
    final AtomicBoolean is_add_point_view_visible = new AtomicBoolean();
    private View addPointView;
    private View add_point_view;
    private ImageView add_point_control;

    private SearchBar search_fragment_bar;

    /**
     * Pending search target consumed by onMapReady; searchLocation() sets it and then requests the
     * map.
     */
    private LatLng searchLocation;
    /**
     * Reused paint for the polyline edge-label variant of ShownDisArea.
     */
    private final Paint bubblePaint = new Paint();
    private ImageView addpointButton;
    private FloatingActionButton clearPoint;
    /**
     * Whether vertices show full icons (true) or near-invisible dots; reset to true whenever a
     * point is added.
     */
    private boolean marker_show = true;
    private boolean mapinfo_show = true;
    /**
     * True once the ring is closed. It selects Polygon over Polyline when redrawing and makes
     * addPolyPiont insert new points into the ring instead of appending them.
     */
    private boolean polygoncmpl = false;
    /**
     * True while no vertex exists, so the next added point becomes the tagged "no1" marker; reset
     * by redrawPolylineOrPolygon when the list empties and by mapclear.
     */
    private boolean marker_no1 = true;
    /**
     * Last vertex of an open shape, the start of the rubber-band line; null when nothing is being
     * drawn or the polygon is closed.
     */
    private LatLng lastPolygonPoint;
    /**
     * Position of the last added point; onMapReady centres on it when there is no polygon or
     * search target to show.
     */
    private LatLng lastMapActivity;
    /**
     * Set by newPolygonStatic and cleared by onMapReady, so a loaded polygon is drawn on exactly
     * one map-ready callback.
     */
    private boolean needAddPolygon = false;
    /**
     * Drawing modes: draw_area enables plain taps, draw_area_gps shows the location marker and
     * lets tapping it add a vertex, draw_area_addpoint shows the centre crosshair.
     * endPolygonAction turns all three off.
     */
    private boolean draw_area = true;
    private boolean draw_area_gps = true;
    private boolean draw_area_addpoint = true;
    /**
     * Closing distance in metres: a new point within this distance of the first vertex closes the
     * shape instead. onCameraIdle sets it to about 1% of the visible region's diagonal.
     */
    private float minStopDrawing = 2;
    /**
     * Holds the drawable id shown on the walk button, and the walk button's click handler also
     * branches on it as a three-state status: GPS off, GPS on without a good fix, or fix accurate
     * enough to walk.
     */
    private int gps_status = R.drawable.ic_action_add_walk_gps_off;
    private FloatingActionButton addWalk;
    /**
     * While true, every sufficiently accurate GPS fix from the provider listener is appended as a
     * vertex; the pause button toggles it and the stop button clears it.
     */
    private boolean gps_walk_start_measure_started = false;
    /**
     * Set when the user accepts poor fixes in the low-accuracy dialog; reset each time a walk
     * starts.
     */
    private boolean gps_low_accuracy_usage = false;
    private TextView myAds;
    private FirebaseFirestore db;
    private OnMapsListener mListener;
    /**
     * Polygon to draw on the next onMapReady; may be the very list the caller passed to
     * newPolygonStatic.
     */
    private ArrayList<LatLng> newPolygon_static = new ArrayList<>();
    private View mFormView;
    private View mProgressView;
    private View view;
    /**
     * Tracks whether an altitude result is on screen, so the altitude button toggles between
     * fetching and hiding it.
     */
    private final AtomicBoolean is_altitude_is_show = new AtomicBoolean();
    private boolean distance_function = false;
    private Marker myLocat_icon;
    /**
     * Latest fix from either location source; null until the first one arrives.
     */
    private Location location = null;
    private static final String STATE_KEY_MAP_CAMERA = "google_maps_last_view";

    /**
     * Stores the camera position in the state bundle, only once a map exists.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle bundle) {
        super.onSaveInstanceState(bundle);
        if (mGoogleMap != null) {
            CameraPosition position = mGoogleMap.getCameraPosition();
            bundle.putParcelable(STATE_KEY_MAP_CAMERA, position);
        }
    }

    public static MyMap newInstance() {
        return new MyMap();
    }

    /**
     * Switches to GPS drawing and drops any pending polygon or search target before asking for the
     * map, so onMapReady falls through to the last tapped point or the saved camera. Clearing the
     * old list also empties a list handed in earlier through newPolygonStatic, since the same
     * object is held.
     */
    public void drawAreaGps() {
        draw_area_gps = true;
        if (newPolygon_static != null) {
            newPolygon_static.clear();
        }
        newPolygon_static = null;
        searchLocation = null;
        getMapAsync(this);

    }

    /**
     * Drops any pending polygon and turns GPS drawing off so that onMapReady takes the search
     * branch and centres on this location with a marker.
     */
    public void searchLocation(LatLng location) {
        draw_area_gps = false;
        searchLocation = location;
        if (newPolygon_static != null) {
            newPolygon_static.clear();
        }
        newPolygon_static = null;
        getMapAsync(this);
    }

    /**
     * Unlike drawAreaGps and searchLocation this does not request the map; the list is drawn on
     * the next onMapReady, such as the one requested in onViewCreated. The list is kept by
     * reference, not copied, and a null argument throws NullPointerException at the log call.
     */
    public void newPolygonStatic(ArrayList<LatLng> newPolygon_static) {
        this.draw_area_gps = false;
        this.searchLocation = null;
        if (this.newPolygon_static != null) {
            this.newPolygon_static.clear();
        }
        this.newPolygon_static = newPolygon_static;
        this.needAddPolygon = true;
        Log.i("MyMap", "newPolygon_static=" + this.newPolygon_static.toString());
    }

    @Override
    public void onResume() {
        super.onResume();

        // The marker style is reloaded here so that a change made in settings applies when the
        // user returns. Choice "0" uses centred, unrotated icons; any other value uses icons
        // rotated 180 degrees and anchored at their bottom centre.
        SharedPreferences mDefault = PreferenceManager.getDefaultSharedPreferences(context);
        String marker_set = mDefault.getString("marker_icons", "0");
        if (marker_set.equals("0")) {
            marker1 = BitmapFactory.decodeResource(getResources(), R.drawable.marker3);
            marker2 = BitmapFactory.decodeResource(getResources(), R.drawable.marker4);
            marker_rotation = 0;
            anchor_v = 0.5f;
            anchor_v1 = 0.5f;
        } else {
            marker1 = BitmapFactory.decodeResource(getResources(), R.drawable.marker1);
            marker2 = BitmapFactory.decodeResource(getResources(), R.drawable.marker2);
            marker_rotation = 180;
            anchor_v = 0.5f;
            anchor_v1 = 1f;
        }
        // Restyles the vertices already on the map with the freshly chosen icon, anchor and
        // rotation.
        reNewIconMarker();

        // Location updates are restarted only with fine-location permission and only if the user
        // has switched GPS use on. Both sources are used: the fused client with REQUEST, and the
        // raw GPS provider with no minimum time and a 1 m minimum distance. onPause removes both.
        if (ActivityCompat.checkSelfPermission(maincontext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            if (mFusedLocationApi != null && gps_need_use_by_user.get()) {
                mFusedLocationApi.requestLocationUpdates(REQUEST, mlocation, Looper.getMainLooper());
                Log.i(TAG, "onResume");
            }
            if (locationManager != null && gps_need_use_by_user.get()) {
                try {
                    if (locationManager.getAllProviders().contains(LocationManager.GPS_PROVIDER)) {
                        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 1, locationChange);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The built-in my-location layer is switched off because the fragment draws its own
            // location marker in setGpsDraw.
            if (mGoogleMap != null) {
                mGoogleMap.setMyLocationEnabled(false);
            }
        }
    }

    /**
     * The flag is set first because the checks below and setIcon read it. Without fine-location
     * permission no updates are requested, yet setIcon still shows the GPS buttons.
     */
    public void start_location_service() {
        gps_need_use_by_user.set(true);
        if (mFusedLocationApi != null && gps_need_use_by_user.get()) {
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                mFusedLocationApi.requestLocationUpdates(REQUEST, mlocation, Looper.getMainLooper());
            }
            Log.i(TAG, "onResume");
        }
        if (locationManager != null && gps_need_use_by_user.get()) {
            try {
                if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    if (locationManager.getAllProviders().contains(LocationManager.GPS_PROVIDER)) {
                        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 1, locationChange);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        setIcon(true);
    }

    /**
     * Clears the flag before setIcon so that the GPS-related buttons are hidden; removing updates
     * that were never requested is harmless here.
     */
    public void stop_location_service() {
        gps_need_use_by_user.set(false);
        if (this.mFusedLocationApi != null) {
            this.mFusedLocationApi.removeLocationUpdates(mlocation);
        }
        if (locationManager != null) {
            locationManager.removeUpdates(locationChange);
        }
        setIcon(true);
    }

    /**
     * Updates are removed unconditionally; onResume requests them again only when
     * gps_need_use_by_user is still set.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (this.mFusedLocationApi != null) {
            this.mFusedLocationApi.removeLocationUpdates(mlocation);
        }
        if (locationManager != null) {
            locationManager.removeUpdates(locationChange);
        }
        // The camera saved here is what onMapReady restores when it has no polygon, search target
        // or last point to show.
        Context context = getContext();
        GoogleMap mMap = mGoogleMap;
        if (mMap != null && context != null) {
            MapStateManager mgr = new MapStateManager(context);
            mgr.saveMapState(mMap);
        }
    }

    @Override
    public void onDestroy() {
        is_map_running.set(false);
        super.onDestroy();
    }

    /**
     * At this point the views are not inflated, so addWalk is still null and the walk icon chosen
     * here is applied later in onViewCreated. setDefaultValues with false writes the defaults from
     * pref_general_1 only when they have never been set, leaving user changes intact.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        scale = getResources().getDisplayMetrics().density;
        this.context = getContext();
        if (this.context != null) {
            PreferenceManager.setDefaultValues(context, R.xml.pref_general_1, false);
        }
        db = FirebaseFirestore.getInstance();
        Activity mainActivity = getActivity();
        if (mainActivity != null) {
            this.locationManager = (LocationManager) mainActivity.getSystemService(Context.LOCATION_SERVICE);
        }
        mFusedLocationApi = LocationServices.getFusedLocationProviderClient(getActivity());
        Log.i("MyMap", "start with GPS");
        // Without fine-location permission the walk button shows the GPS-off state, whose click
        // opens the location-settings dialog.
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            if (gps_need_use_by_user.get()) {
                if (locationManager != null) {
                    try {
                        if (locationManager.getAllProviders().contains(LocationManager.GPS_PROVIDER)) {
                            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 1, locationChange);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            gps_status = R.drawable.ic_action_add_walk_off;
            if (addWalk != null) {
                addWalk.setImageResource(gps_status);
            }
        } else {
            gps_status = R.drawable.ic_action_add_walk_gps_off;
            if (addWalk != null) {
                addWalk.setImageResource(gps_status);
            }
        }
    }

    /**
     * Sets the static cloud-loaded flag on every start, which saveScreen requires before it will
     * save.
     */
    @Override
    public void onStart() {
        super.onStart();
        is_map_running.set(true);
        work_on_cloud_load();
    }

    /**
     * Removes every vertex and the shape. mGoogleMap.clear() also removes all other markers,
     * including the area label, edge labels, search marker and location marker. When the list is
     * empty only lastPolygonPoint is reset. On the first onViewCreated the mapclear button is
     * still null, so the try block stops at its first line and the exception is swallowed; the
     * altitude reset after it still runs.
     */
    private void mapclear() {
        try {
            mapclear.setColorFilter(0);
            if (mMarkerPolygon.size() > 0) {
                mMarkerPolygon.clear();
                mPolygon.clear();
                if (polygon != null) {
                    polygon.remove();
                }
                if (polyline != null) {
                    polyline.remove();
                }
                mGoogleMap.clear();
                marker_no1 = true;
                polygoncmpl = false;
                markerno1_location = null;
            }
            lastPolygonPoint = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mListener != null) {
            // A null result tells the host to hide any altitude display.
            mListener.OnAltitudeResult(null);
        }
        is_altitude_is_show.set(false);
        if (myAltitude != null){myAltitude.setImageResource(mPolygon.size() > 0 ? R.drawable.ic_action_altitude_on : R.drawable.ic_action_altitude_off);}
    }

    /**
     * Picks hybrid when mapinfo_show is true and satellite otherwise; errors, including a missing
     * map, are ignored.
     */
    private void changemap() {
        try {
            if (mGoogleMap != null) {
                if (mapinfo_show) {
                    mGoogleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                } else {
                    mGoogleMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                }
            }
        } catch (Exception e) {
        }
    }

    private void mShow() {
        try {
            if (marker_show) {
                ShowMark();
            } else {
                noShowMark();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Shrinks each vertex icon to 1% of the round icon so the markers almost vanish but still
     * exist for dragging and tapping; if a scaled size rounds to 0 pixels, bitmapSizeByScall falls
     * back to a 1x1 bitmap. The redraw then refreshes the shape and its labels.
     */
    private void noShowMark() {
        try {
            Bitmap marker_temp = BitmapFactory.decodeResource(getResources(), R.drawable.ic_round);
            for (Marker marker : mMarkerPolygon) {
                marker.setIcon(BitmapDescriptorFactory.fromBitmap(bitmapSizeByScall(marker_temp, 0.01f)));
            }
            redrawPolylineOrPolygon();
        } catch (Exception e) {
        }
    }

    private void ShowMark() {
        try {
            for (Marker marker : mMarkerPolygon) {
                marker.setIcon(BitmapDescriptorFactory.fromBitmap(bitmapSizeByScall(marker1, scal)));
            }
            redrawPolylineOrPolygon();
        } catch (Exception e) {
        }
    }

    /**
     * Closes a walked shape into a polygon when it has at least three vertices; with two or fewer
     * nothing changes and the path stays a polyline. Unlike endPolygonAction it leaves the drawing
     * modes and their buttons as they are.
     */
    private void StopWalk() {
        if (mMarkerPolygon.size() > 2) {
            polygoncmpl = true;
            lastPolygonPoint = null;
            mPolygon.clear();
            for (Marker marker : mMarkerPolygon) {
                mPolygon.add(marker.getPosition());
            }
            if (polygoncmpl) {
                if (polyline != null) {
                    polyline.remove();
                }
                if (polygon != null) {
                    polygon.remove();
                }
                drawPolygon();
            } else {
                if (polyline != null) {
                    polyline.remove();
                }
                if (polygon != null) {
                    polygon.remove();
                }
                drawPolyline();
            }
        }
    }

    /**
     * Applies the current normal icon, scale, anchor and rotation to every vertex, used after the
     * marker-style preference may have changed.
     */
    private void reNewIconMarker() {
        for (Marker marker : mMarkerPolygon) {
            marker.setIcon(BitmapDescriptorFactory.fromBitmap(bitmapSizeByScall(marker1, scal)));
            marker.setAnchor(anchor_v, anchor_v1);
            marker.setRotation(marker_rotation);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        is_map_running.set(false);
        super.onDestroyView();
    }

    /**
     * The inflated layout's root must be a RelativeLayout: the map view from super is inserted at
     * index 0 so it lies beneath every overlay control in the layout.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i(TAG, "onCreateView");
        //Inflate the layout for this fragment
        View superView;
        View v = inflater.inflate(R.layout.mymap, container, false);
        superView = super.onCreateView(inflater, container, savedInstanceState);
        this.context = v.getContext();
        RelativeLayout rv = ((RelativeLayout) v);
        rv.addView(superView, 0);
        return v;
    }


    @SuppressLint({"SetTextI18n", "WrongConstant"})
    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.i(TAG, "onViewCreated");
        this.view = view;
        // Starts each new view from an empty shape, then tells the host the view exists.
        mapclear();
        if (mListener != null) {
            mListener.onMapsViewCreated(this.view);
        }
        maincontext = getContext();
        final SharedPreferences mDefault = PreferenceManager.getDefaultSharedPreferences(context);
        String marker_set = mDefault.getString("marker_icons", "0");
        // Same marker-style choice as in onResume, needed here because onViewCreated can run
        // before onResume.
        if (marker_set.equals("0")) {
            marker1 = BitmapFactory.decodeResource(getResources(), R.drawable.marker3);
            marker2 = BitmapFactory.decodeResource(getResources(), R.drawable.marker4);
            marker_rotation = 0;
            anchor_v = 0.5f;
            anchor_v1 = 0.5f;
        } else {
            marker1 = BitmapFactory.decodeResource(getResources(), R.drawable.marker1);
            marker2 = BitmapFactory.decodeResource(getResources(), R.drawable.marker2);
            marker_rotation = 180;
            anchor_v = 0.5f;
            anchor_v1 = 1f;
        }

        Log.i(TAG, "onCreate");
        // onMapReady runs once the map is available and decides which content to show.
        getMapAsync(this);
        marker_no1 = true;
        polygoncmpl = false;
        // The nudge panel and the walk recording bar start hidden; marker editing and a started
        // walk make them visible.
        view.findViewById(R.id.point_poly_move).setVisibility(View.GONE);
        view.findViewById(R.id.gps_walk_stop_record).setVisibility(View.GONE);

        // Number of paid-feature uses left, stored under "NUMBER_PROFUNCTION_COUNTOR" in default
        // preferences and shown on the myAds badge.
        PRO_COUNT = mDefault.getInt("NUMBER_PROFUNCTION_COUNTOR", 0);
        myAds = view.findViewById(R.id.myAds);
        myAds.setText(PRO_COUNT + "");

        if (search_fragment_bar!= null) {
            search_fragment_bar.setIcon();
        }

        // The badge opens a dialog showing the count. Its trial button asks the host to play a
        // reward video, and its upgrade button opens the store page when a Google Play listener
        // has been supplied.
        myAds.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PRO_COUNT = mDefault.getInt("NUMBER_PROFUNCTION_COUNTOR", 0);
                final show_ads_counter mShow_ads_counter = new show_ads_counter();
                mShow_ads_counter.setVideoRewardLoaded(isVideoRewardLoaded);
                mShow_ads_counter.showDialog(maincontext, PRO_COUNT);
                mShow_ads_counter.pro_status_add_2_trial.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mListener != null) {
                            mListener.onWatchVideoReward(view);
                        }
                        mShow_ads_counter.cancelDialog();
                    }
                });
                mShow_ads_counter.pro_status_upgrade.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mGooglePlayListener != null) {
                            OpenAppInGooglePlay.openAppInGooglePlay(context, mGooglePlayListener, skusWithSkuDetails);
                        }
                        mShow_ads_counter.cancelDialog();
                    }
                });
            }
        });
        // These views belong to the host activity, not this fragment; showProgress swaps them
        // while a snapshot is taken.
        mFormView = getActivity().findViewById(R.id.container);
        mProgressView = getActivity().findViewById(R.id.main_progress);
        FloatingActionButton gps_walk_stop_buttom = view.findViewById(R.id.gps_walk_stop_buttom);
        gps_walk_stop_buttom.setScaleType(ImageView.ScaleType.CENTER);
        // Stopping a walk ends recording and closes the walked points into a polygon when there
        // are at least three.
        gps_walk_stop_buttom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gps_walk_start_measure_started = false;
                MyMap.this.view.findViewById(R.id.gps_walk_stop_record).setVisibility(View.GONE);
                StopWalk();
            }
        });
        final FloatingActionButton gps_walk_resume_buttom = view.findViewById(R.id.gps_walk_resume_buttom);
        gps_walk_resume_buttom.setScaleType(ImageView.ScaleType.CENTER);
        gps_walk_resume_buttom.setImageResource(gps_walk_start_measure_started ? R.drawable.ic_action_purse_record : R.drawable.ic_action_resume_record);
        // Toggles between pausing and resuming a walk; while paused, GPS fixes are not added as
        // vertices.
        gps_walk_resume_buttom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gps_walk_start_measure_started = !gps_walk_start_measure_started;
                gps_walk_resume_buttom.setImageResource(gps_walk_start_measure_started ? R.drawable.ic_action_purse_record : R.drawable.ic_action_resume_record);
            }
        });
        addWalk = view.findViewById(R.id.addWalk);
        addWalk.setScaleType(ImageView.ScaleType.CENTER);
        // The walk button's action depends on gps_status: GPS off offers the location settings,
        // GPS on but not accurate enough shows a no-signal dialog, and an accurate fix offers to
        // start a walk.
        addWalk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (gps_status == R.drawable.ic_action_add_walk_gps_off) {
                    final gsp_device_off mGsp_device_off = new gsp_device_off();
                    mGsp_device_off.showDialog(context);
                    mGsp_device_off.gps_off_button_cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            mGsp_device_off.cancelDialog();
                        }
                    });
                    mGsp_device_off.gps_off_button_gosetting.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            startActivity(intent);
                            mGsp_device_off.cancelDialog();
                        }
                    });
                } else if (gps_status == R.drawable.ic_action_add_walk_off) {
                    final gps_no_signal mGps_no_signal = new gps_no_signal();
                    mGps_no_signal.showDialog(context);
                    mGps_no_signal.gps_no_signal_button_cancel_goto.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            mGps_no_signal.cancelDialog();
                        }
                    });
                } else if (gps_status == R.drawable.ic_action_add_walk_on) {
                    final gps_start_walk mGps_start_walk = new gps_start_walk();
                    SharedPreferences mDefault = PreferenceManager.getDefaultSharedPreferences(context);
                    PRO_COUNT = mDefault.getInt("NUMBER_PROFUNCTION_COUNTOR", 0);
                    myAds.setText(PRO_COUNT + "");
                    if (search_fragment_bar!=null) {
                        search_fragment_bar.setIcon();
                    }
                    mGps_start_walk.showDialog(context);
                    mGps_start_walk.gps_start_walk_button_cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            mGps_start_walk.cancelDialog();
                        }
                    });
                    // Starting a walk spends one paid use unless the user is premium; with no uses
                    // left the upgrade dialog appears instead. Either way the start dialog is
                    // closed.
                    mGps_start_walk.gps_start_walk_button_start.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (PRO_COUNT > 0 || ValueStatic.mIsPremium.get()) {
                                // The decrement is written back to preferences straight away so
                                // that the badge, the search bar and later checks all see the new
                                // count.
                                PRO_COUNT = PRO_COUNT - 1;
                                mDefault.edit().putInt("NUMBER_PROFUNCTION_COUNTOR", PRO_COUNT).apply();
                                myAds.setText(PRO_COUNT + "");
                                if (search_fragment_bar!=null) {
                                    search_fragment_bar.setIcon();
                                }
                                gps_walk_start_measure_started = true;
                                gps_low_accuracy_usage = false;
                                gps_walk_resume_buttom.setImageResource(gps_walk_start_measure_started ? R.drawable.ic_action_purse_record : R.drawable.ic_action_resume_record);
                                MyMap.this.view.findViewById(R.id.gps_walk_stop_record).setVisibility(View.VISIBLE);
                            } else {
                                final pro_version mPro_version = new pro_version();
                                mPro_version.showDialog(context);
                                mPro_version.pro_version_cancel.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        mPro_version.cancelDialog();
                                    }
                                });
                                mPro_version.pro_version_download.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        if (mGooglePlayListener != null) {
                                            OpenAppInGooglePlay.openAppInGooglePlay(context, mGooglePlayListener, skusWithSkuDetails);
                                        }
                                        mPro_version.cancelDialog();
                                    }
                                });
                                mPro_version.pro_version_watch_video.setVisibility(isVideoRewardLoaded ? View.VISIBLE : View.GONE);
                                mPro_version.pro_version_watch_video.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        if (mListener != null) {
                                            mListener.onWatchVideoReward(view);
                                        }
                                        mPro_version.cancelDialog();
                                    }
                                });
                            }
                            mGps_start_walk.cancelDialog();
                        }
                    });
                }
            }
        });
        // A provider that is enabled but has not yet produced a fix counts as GPS on without
        // signal; the location listener later moves it to the accurate state.
        if (locationManager != null) {
            if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                gps_status = R.drawable.ic_action_add_walk_off;
            }
        }
        addWalk.setImageResource(gps_status);

        addPointView = this.view.findViewById(R.id.addPointView);
        add_point_view = this.view.findViewById(R.id.add_point_view);
        add_point_control = this.view.findViewById(R.id.add_point_control);
        // The crosshair controls are shown only in centre-add mode, which starts on.
        addPointView.setVisibility(draw_area_addpoint ? View.VISIBLE : View.GONE);
        add_point_view.setVisibility(draw_area_addpoint ? View.VISIBLE : View.GONE);
        ImageView add_point_clear = this.view.findViewById(R.id.add_point_clear);
        add_point_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mapclear();
            }
        });
        // Finishing needs at least three vertices; with fewer the tap does nothing.
        ImageView add_point_end = this.view.findViewById(R.id.add_point_end);
        add_point_end.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mMarkerPolygon.size() > 2) {
                    removeTempPolyline();
                    endPolygonAction();
                }
            }
        });
        ImageView add_point_undo = this.view.findViewById(R.id.add_point_undo);
        add_point_undo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                undoAddPoint();
            }
        });

        addpointButton = this.view.findViewById(R.id.addPointButton);
        // Adds the map centre as a vertex. If the centre lies within minStopDrawing metres of the
        // first vertex and at least three exist, the shape is closed instead. Example:
        // minStopDrawing 5, first vertex 3 m away and four vertices, so the polygon closes; with
        // only two vertices the point is added.
        View.OnClickListener addPointAction = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (draw_area_addpoint) {
                    LatLng latLng = getMapsCenter();

                    if (markerno1_location != null) {
                        if (getDistance(markerno1_location, latLng) < minStopDrawing) {
                            if (mMarkerPolygon.size() > 2) {
                                removeTempPolyline();
                                endPolygonAction();
                            } else {
                                addPolyPiont(latLng);
                            }
                        } else {
                            addPolyPiont(latLng);
                        }
                    } else {
                        addPolyPiont(latLng);
                    }
                }
            }
        };
        addpointButton.setOnClickListener(addPointAction);
        add_point_control.setOnClickListener(addPointAction);

        // Stops a drag across the button from also counting as a tap. ACTION_DOWN returns false so
        // normal click handling starts; each ACTION_MOVE is consumed and counted, and after more
        // than 8 moves a hint dialog is shown unless its showed flag is set. ACTION_UP is consumed
        // only after such a drag, so the click, and with it the added point, is cancelled.
        addpointButton.setOnTouchListener(new View.OnTouchListener() {
            int moveCount = 0;
            center_move mCenter_move = new center_move();

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                Log.i(TAG, "motionEvent=" + motionEvent.toString());
                if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
                    moveCount++;
                    if (moveCount > 8 && !mCenter_move.showed) {
                        mCenter_move.showDialog(context);
                        mCenter_move.center_move_button.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                mCenter_move.cancelDialog();
                            }
                        });
                        // Cancelling the hint clears its showed flag, so the next long drag shows
                        // it again.
                        mCenter_move.dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialogInterface) {
                                mCenter_move.showed = false;
                            }
                        });
                    }
                    return true;
                } else if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    moveCount = 0;
                    return false;
                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    return moveCount > 8;
                } else {
                    return true;
                }
            }
        });

        addpointButton.setVisibility(draw_area_addpoint ? View.VISIBLE : View.GONE);
        fitPolygon = view.findViewById(R.id.fitPolygon);
        fitPolygon.setScaleType(ImageView.ScaleType.CENTER);
        fitPolygon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                zoom2polygon();
            }
        });
        // Centres on the last fix at zoom 17; does nothing before the first fix or before the map
        // is ready.
        myloc = view.findViewById(R.id.myloc);
        myloc.setScaleType(ImageView.ScaleType.CENTER);
        myloc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mGoogleMap != null && location != null) {
                    mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
                            new LatLng(location.getLatitude(), location.getLongitude()), 17));
                }
            }
        });
        myloc.setVisibility(View.VISIBLE);
        // One AltitudeCalculation is created per view and reused for every request.
        final AltitudeCalculation aL = new AltitudeCalculation(context);
        myAltitude = view.findViewById(R.id.myAltitude);
        myAltitude.setScaleType(ImageView.ScaleType.CENTER);
        myAltitude.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A second press hides the result instead of fetching it again.
                if (is_altitude_is_show.get()) {
                    if (mListener != null) {
                        mListener.OnAltitudeResult(null);
                    }
                    is_altitude_is_show.set(false);
                } else {
                    // The lookup runs only for 3 up to max_polyline vertices; outside that range
                    // the altitude_limit dialog is shown. Each lookup spends one paid use unless
                    // the user is premium.
                    int max_point = mPolygon.size();
                    if (max_point >= 3 && max_point <= context.getResources().getInteger(R.integer.max_polyline)) {
                        SharedPreferences mDefault = PreferenceManager.getDefaultSharedPreferences(context);
                        PRO_COUNT = mDefault.getInt("NUMBER_PROFUNCTION_COUNTOR", 0);
                        myAds.setText(PRO_COUNT + "");
                        if (PRO_COUNT > 0 || ValueStatic.mIsPremium.get()) {
                            PRO_COUNT = PRO_COUNT - 1;
                            mDefault.edit().putInt("NUMBER_PROFUNCTION_COUNTOR", PRO_COUNT).apply();
                            myAds.setText(PRO_COUNT + "");
                            final waiting_dialog mWaiting_dialog = new waiting_dialog();
                            mWaiting_dialog.showDialog(context);

                            // Vertices are copied into latlngJ objects for the altitude request;
                            // the result arrives through the callback, which forwards it to the
                            // host and closes the waiting dialog.
                            List<latlngJ> points = new ArrayList<>();
                            for (LatLng p : mPolygon) {
                                points.add(new latlngJ(p.latitude, p.longitude));
                            }
                            aL.addLocationLists(points);
                            aL.getAltitude(new AltitudeCalculation.AltitudeListener() {
                                @Override
                                public void OnAltitudeResult(altitudeResultJ result) {
                                    Log.i("MyMap", "OnAltitudeResult=" + result);
                                    if (mListener != null) {
                                        mListener.OnAltitudeResult(result);
                                    }
                                    mWaiting_dialog.cancelDialog();
                                    is_altitude_is_show.set(true);
                                }
                            });
                        } else {
                            needPro();
                        }
                    } else {
                        new altitude_limit().showDialog(context);
                    }
                }
            }
        });
        myAltitude.setImageResource(mPolygon.size() > 0 ? R.drawable.ic_action_altitude_on : R.drawable.ic_action_altitude_off);
        myAltitude.setVisibility(View.VISIBLE);
        addpoint = this.view.findViewById(R.id.addpoint1);
        addpoint.setScaleType(ImageView.ScaleType.CENTER);
        // Toggles centre-add mode. When turning it on, the camera is flattened to tilt 0 because
        // onCameraIdle switches the mode off whenever the camera is tilted.
        addpoint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mGoogleMap != null) {
                    removeTempPolyline();
                    draw_area_addpoint = !draw_area_addpoint;
                    addpoint.setImageResource(draw_area_addpoint ? R.drawable.ic_action_addpoint_on : R.drawable.ic_action_addpoint_off);
                    addpointButton.setVisibility(draw_area_addpoint ? View.VISIBLE : View.GONE);
                    addPointView.setVisibility(draw_area_addpoint ? View.VISIBLE : View.GONE);
                    add_point_view.setVisibility(draw_area_addpoint ? View.VISIBLE : View.GONE);
                    if (draw_area_addpoint) {
                        CameraPosition center = mGoogleMap.getCameraPosition();
                        CameraPosition cameraPosition = new CameraPosition.Builder()
                                .target(center.target)
                                .zoom(center.zoom)
                                .bearing(center.bearing)
                                .tilt(0)
                                .build();
                        mGoogleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                    }
                }
            }
        });
        addpoint.setImageResource(draw_area_addpoint ? R.drawable.ic_action_addpoint_on : R.drawable.ic_action_addpoint_off);

        drawArea_gps = view.findViewById(R.id.drawarea_gps);
        drawArea_gps.setScaleType(ImageView.ScaleType.CENTER);
        // Turning GPS drawing off removes the location marker; turning it on redraws it from the
        // last fix, if any.
        drawArea_gps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                draw_area_gps = !draw_area_gps;
                if (!draw_area_gps) {
                    if (myLocat_icon != null) {
                        myLocat_icon.remove();
                        myLocat_icon = null;
                    }
                } else {
                    if (location != null) {
                        setGpsDraw(Color.TRANSPARENT);
                    }
                }
                drawArea_gps.setImageResource(draw_area_gps ? R.drawable.ic_action_gps_on : R.drawable.ic_action_gps_off);
            }
        });
        drawArea_gps.setImageResource(draw_area_gps ? R.drawable.ic_action_gps_on : R.drawable.ic_action_gps_off);
        drawArea = view.findViewById(R.id.drawarea);
        drawArea.setScaleType(ImageView.ScaleType.CENTER);
        // Toggles whether plain taps add points; long presses add points in either mode.
        drawArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                draw_area = !draw_area;
                drawArea.setImageResource(draw_area ? R.drawable.ic_action_draw_on : R.drawable.ic_action_draw_off);
            }
        });
        drawArea.setImageResource(draw_area ? R.drawable.ic_action_draw_on : R.drawable.ic_action_draw_off);
        clearPoint = this.view.findViewById(R.id.clearPoint);
        clearPoint.setScaleType(ImageView.ScaleType.CENTER);
        // Works only once the polygon is closed: toggles between full vertex icons and
        // near-invisible dots.
        clearPoint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (polygoncmpl) {
                    marker_show = !marker_show;
                    clearPoint.setImageResource(marker_show ? R.drawable.ic_action_nomark : R.drawable.ic_action_onmark);
                    mShow();
                }
            }
        });
        fab = this.view.findViewById(R.id.fab);
        fab.setScaleType(ImageView.ScaleType.CENTER);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                captureScreen();
            }
        });
        // The snapshot-and-share button stays hidden; setIcon also always hides it.
        fab.setVisibility(View.GONE);
        mapinfo = this.view.findViewById(R.id.mapinfo);
        mapinfo.setScaleType(ImageView.ScaleType.CENTER);
        // The saved map type, hybrid by default, decides the icon; onMapReady applies the same
        // preference to the map.
        int mapType = mDefault.getInt("map_type", GoogleMap.MAP_TYPE_HYBRID);
        if (mapType == GoogleMap.MAP_TYPE_HYBRID) {
            mapinfo.setImageResource(R.drawable.ic_map_satellte_labal);
        } else if (mapType == GoogleMap.MAP_TYPE_NORMAL) {
            mapinfo.setImageResource(R.drawable.ic_map_normal);
        } else if (mapType == GoogleMap.MAP_TYPE_SATELLITE) {
            mapinfo.setImageResource(R.drawable.ic_map_satellte);

        } else if (mapType == GoogleMap.MAP_TYPE_TERRAIN) {
            mapinfo.setImageResource(R.drawable.ic_map_terrain);
        }
        // Each choice applies a map type, updates the icon and saves "map_type" so the choice
        // survives restarts; nothing happens before the map is ready.
        mapinfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mGoogleMap != null) {
                    final change_map map_change = new change_map();
                    final SharedPreferences.Editor editer = mDefault.edit();
                    map_change.showDialog(getActivity());
                    map_change.normal.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            mGoogleMap.setMapStyle(null);
                            mGoogleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                            mapinfo.setImageResource(R.drawable.ic_map_normal);
                            editer.putInt("map_type", GoogleMap.MAP_TYPE_NORMAL).apply();
                            map_change.cancelDialog();
                        }
                    });
                    map_change.satellte.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            mGoogleMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                            mapinfo.setImageResource(R.drawable.ic_map_satellte);
                            editer.putInt("map_type", GoogleMap.MAP_TYPE_SATELLITE).apply();
                            map_change.cancelDialog();
                        }
                    });
                    map_change.satellte_labal.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            mGoogleMap.setMapStyle(null);
                            mGoogleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                            mapinfo.setImageResource(R.drawable.ic_map_satellte_labal);
                            editer.putInt("map_type", GoogleMap.MAP_TYPE_HYBRID).apply();
                            map_change.cancelDialog();
                        }
                    });
                    map_change.terrain.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            mGoogleMap.setMapStyle(null);
                            mGoogleMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
                            mapinfo.setImageResource(R.drawable.ic_map_terrain);
                            editer.putInt("map_type", GoogleMap.MAP_TYPE_TERRAIN).apply();
                            map_change.cancelDialog();
                        }
                    });
                }
            }
        });
        mapclear = this.view.findViewById(R.id.mapclear);
        mapclear.setScaleType(ImageView.ScaleType.CENTER);
        mapclear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mapclear();
            }
        });
        saveas = this.view.findViewById(R.id.saveas);
        saveas.setScaleType(ImageView.ScaleType.CENTER);
        saveas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveScreen();
            }
        });
        // Shows the overlay buttons, with the GPS ones depending on the user flag, and hides the
        // counter badge for premium users.
        setIcon(true);
        updateProFunction();
    }

    /**
     * Removes the last vertex from the map and the list. For an open shape the rubber band then
     * starts from the new last vertex; if the list becomes empty, the redraw resets the
     * first-point state.
     */
    private void undoAddPoint() {
        try {
            if (this.mMarkerPolygon.size() > 0) {
                this.mMarkerPolygon.get(this.mMarkerPolygon.size() - 1).remove();
                this.mMarkerPolygon.remove(this.mMarkerPolygon.size() - 1);
            }
            if (this.mMarkerPolygon.size() > 0) {
                if (!this.polygoncmpl) {
                    this.lastPolygonPoint = this.mMarkerPolygon.get(this.mMarkerPolygon.size() - 1).getPosition();
                }
            }
            this.redrawPolylineOrPolygon();
            if (!this.polygoncmpl) {
                this.drawOnMapMove();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Closes the shape and switches all three drawing modes off so further taps or crosshair
     * presses no longer add points. Clearing markerno1_location stops the near-start tint and the
     * red location marker. Because polygoncmpl is set just above, the polygon branch below is the
     * one taken.
     */
    private void endPolygonAction() {
        polygoncmpl = true;
        lastPolygonPoint = null;
        markerno1_location = null;
        draw_area = false;
        draw_area_gps = false;
        drawArea_gps.setImageResource(R.drawable.ic_action_gps_off);
        drawArea.setImageResource(draw_area ? R.drawable.ic_action_draw_on : R.drawable.ic_action_draw_off);
        draw_area_addpoint = false;
        addpoint.setImageResource(R.drawable.ic_action_addpoint_off);
        addpointButton.setVisibility(draw_area_addpoint ? View.VISIBLE : View.GONE);
        addPointView.setVisibility(draw_area_addpoint ? View.VISIBLE : View.GONE);
        add_point_view.setVisibility(draw_area_addpoint ? View.VISIBLE : View.GONE);
        mPolygon.clear();
        for (Marker marker : mMarkerPolygon) {
            mPolygon.add(marker.getPosition());
        }
        if (polygoncmpl) {
            if (polyline != null) {
                polyline.remove();
            }
            if (polygon != null) {
                polygon.remove();
            }
            drawPolygon();
        } else {
            if (polyline != null) {
                polyline.remove();
            }
            if (polygon != null) {
                polygon.remove();
            }
            drawPolyline();
        }
    }

    @Override
    public void onCameraIdle() {
        // The closing distance follows the zoom: the diagonal of the visible region in degrees is
        // multiplied by 108000 and divided by 100, giving about 1% of it in metres. Example: a
        // region 0.003 degrees high and 0.004 wide has diagonal 0.005, so 540 m and a closing
        // distance of 5.4 m.
        LatLngBounds bounds = mGoogleMap.getProjection().getVisibleRegion().latLngBounds;
        LatLng northeast = bounds.northeast;
        LatLng southwest = bounds.southwest;
        double sqDis = Math.sqrt(Math.pow(northeast.latitude - southwest.latitude, 2) + Math.pow(northeast.longitude - southwest.longitude, 2)) * 108000;
        Log.i(TAG, "sqDis=" + sqDis);
        minStopDrawing = (float) sqDis / 100;
        try {
            Log.i(TAG, "onCameraIdle=" + mGoogleMap.getCameraPosition().zoom);
            // Icon scale grows with zoom as zoom^2.7 / 3800 * 0.4 + 0.01. Example: at zoom 18,
            // 18^2.7 is about 2448, giving about 0.268; at zoom 10, 10^2.7 is about 501, giving
            // about 0.063.
            float n = (float) Math.pow(mGoogleMap.getCameraPosition().zoom, 2.7);
            float n1 = (float) (n / 3800 * 0.4) + 0.01f;
            float reScall = scal - n1;
            reScall = Math.abs(reScall);
            scal = n1;
            Log.i(TAG, "reScall=" + scal);
            // Reapplies the icons at the new scale and redraws the shape and labels.
            mShow();
            // The location marker is redrawn only until a first vertex exists; with GPS drawing
            // off it is removed.
            if (draw_area_gps) {
                if (markerno1_location == null) {
                    setGpsDraw(Color.TRANSPARENT);
                }
            } else {
                if (myLocat_icon != null) {
                    myLocat_icon.remove();
                    myLocat_icon = null;
                }
            }
        } catch (Exception e) {
        }
        // Any tilt turns centre-add mode off and hides its controls; the add-point button turns it
        // back on and flattens the camera.
        if (mGoogleMap.getCameraPosition().tilt != 0.0) {
            draw_area_addpoint = false;
            addpoint.setImageResource(R.drawable.ic_action_addpoint_off);
            addpointButton.setVisibility(draw_area_addpoint ? View.VISIBLE : View.GONE);
            addPointView.setVisibility(draw_area_addpoint ? View.VISIBLE : View.GONE);
            add_point_view.setVisibility(draw_area_addpoint ? View.VISIBLE : View.GONE);
        }
        if (draw_area_gps) {
            if (markerno1_location == null) {
                setGpsDraw(Color.TRANSPARENT);
            }
        }
    }

    /**
     * Lets the host show a new counter value, for example after a reward; before the view exists
     * this does nothing.
     */
    public void updateProCount(int pcount) {
        if (myAds != null) {
            myAds.setText(pcount + "");
        }
    }

    public void updateProFunction() {
        if (myAds != null) {
            if (ValueStatic.mIsPremium.get()) {
                myAds.setVisibility(View.GONE);
            } else {
                myAds.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Matches vertices by position rather than identity, removing any whose distance to the tapped
     * marker is exactly 0 m, then redraws.
     */
    private void removeMarkerPolygon(Marker markerRemove) {
        try {
            for (int f = 0; f < mMarkerPolygon.size(); f++) {
                if (0 == getDistance(mMarkerPolygon.get(f).getPosition(), markerRemove.getPosition())) {
                    mMarkerPolygon.remove(f);
                    markerRemove.remove();
                    Log.i(TAG, "marker=" + f);
                }
            }
            redrawPolylineOrPolygon();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("MissingPermission")
    @Override
    public void onMapClick(LatLng latLng) {
        if (this.draw_area) {
            addPolyPiont(latLng);
        }
    }

    @SuppressLint("MissingPermission")
    @Override
    public void onMapLongClick(LatLng latLng) {
        ValueStatic.shakeItBaby(getContext());
        addPolyPiont(latLng);
    }

    /**
     * Main entry for every new vertex, whether from a tap, the crosshair, the location marker or a
     * walk fix. The insertion index is computed before the marker is added; the first point
     * becomes the "no1" marker, later ones are appended to an open shape or inserted into a closed
     * ring.
     */
    private void addPolyPiont(LatLng latLng) {
        lastMapActivity = latLng;
        try {
            marker_show = true;
            // Reads mPolygon before the new point is added, so the altitude icon reflects the
            // previous shape until the redraw below updates it.
            myAltitude.setImageResource(mPolygon.size() > 0 ? R.drawable.ic_action_altitude_on : R.drawable.ic_action_altitude_off);
            clearPoint.setImageResource(marker_show ? R.drawable.ic_action_nomark : R.drawable.ic_action_onmark);
            mShow();
            int dir_plot = callMarker2Poly(mMarkerPolygon,latLng);
            lastPolygonPoint = latLng;
            removeTempPolyline();
            if (marker_no1) {
                markerno1 = mGoogleMap.addMarker(new MarkerOptions().position(latLng).draggable(true)
                        .icon(BitmapDescriptorFactory.fromBitmap(bitmapSizeByScall(marker1, scal)))
                        .anchor(anchor_v, anchor_v1)
                        .rotation(marker_rotation));
                // The "no1" tag is how taps and drags recognise the first vertex, and
                // markerno1_location is the closing target.
                markerno1.setTag("no1");
                markerno1_location = latLng;
                mapclear.setColorFilter(Color.rgb(200, 150, 20));
                mMarkerPolygon.add(markerno1);
                marker_no1 = false;
            } else {
                if (polygoncmpl) {
                    mMarkerPolygon.add(dir_plot,mGoogleMap.addMarker(new MarkerOptions().position(latLng).draggable(true)
                            .icon(BitmapDescriptorFactory.fromBitmap(bitmapSizeByScall(marker1, scal)))
                            .anchor(anchor_v, anchor_v1)
                            .rotation(marker_rotation)));
                    lastPolygonPoint = null;
                    // After inserting at index d into a list that now has s items, rotating by s -
                    // d - 1 moves the new marker to the end while keeping the ring order. Example:
                    // [A,B,C,D,E] with X inserted at 2 gives [A,B,X,C,D,E]; rotating by 3 gives
                    // [C,D,E,A,B,X].
                    Collections.rotate(mMarkerPolygon, mMarkerPolygon.size() - dir_plot - 1);
                } else {
                    mMarkerPolygon.add(mGoogleMap.addMarker(new MarkerOptions().position(latLng).draggable(true)
                            .icon(BitmapDescriptorFactory.fromBitmap(bitmapSizeByScall(marker1, scal)))
                            .anchor(anchor_v, anchor_v1)
                            .rotation(marker_rotation)));
                }
            }
            redrawPolylineOrPolygon();
        } catch (Exception e) {
        }
    }

    /**
     * Rebuilds mPolygon from the markers' current positions and replaces the drawn shape: a
     * Polygon once closed, a Polyline otherwise. An empty marker list instead resets the
     * first-point and closed state. Styling the new shape redraws the area and edge labels.
     */
    private void redrawPolylineOrPolygon() {
        try {
            if (mMarkerPolygon.size() > 0) {
                mPolygon.clear();
                for (Marker marker : mMarkerPolygon) {
                    mPolygon.add(marker.getPosition());
                }
                if (polygoncmpl) {
                    if (polyline != null) {
                        polyline.remove();
                    }
                    if (polygon != null) {
                        polygon.remove();
                    }
                    drawPolygon();
                } else {
                    if (polyline != null) {
                        polyline.remove();
                    }
                    if (polygon != null) {
                        polygon.remove();
                    }
                    drawPolyline();
                }
            } else {
                mMarkerPolygon.clear();
                mPolygon.clear();
                marker_no1 = true;
                polygoncmpl = false;
            }
            myAltitude.setImageResource(mPolygon.size() > 0 ? R.drawable.ic_action_altitude_on : R.drawable.ic_action_altitude_off);
            clearPoint.setImageResource(marker_show ? R.drawable.ic_action_nomark : R.drawable.ic_action_onmark);
            // The clear button is tinted whenever any vertex exists.
            mapclear.setColorFilter(mPolygon.size() > 0 ? Color.rgb(200, 150, 20) : 0);
        } catch (Exception e) {
        }
    }

    private void drawPolygon() {
        try {
            // The "beta" tag selects the semi-transparent style in stylePolygon, which also draws
            // the area label.
            polygon = mGoogleMap.addPolygon(new PolygonOptions()
                    .clickable(true)
                    .addAll(mPolygon));
            polygon.setTag("beta");
            stylePolygon(polygon);
        } catch (Exception e) {
        }
    }

    private void drawPolyline() {
        try {
            // The "beta" tag gives the line a round start cap in stylePolyline, which also draws
            // the edge labels.
            polyline = mGoogleMap.addPolyline(new PolylineOptions()
                    .clickable(true)
                    .addAll(mPolygon));
            polyline.setTag("beta");
            stylePolyline(polyline);
        } catch (Exception e) {
        }
    }

    /**
     * Returns the index at which latLng should be inserted into the closed ring. It finds the
     * nearest vertex, then compares the bearing to the new point with the bearings to that
     * vertex's two ring neighbours, and inserts on the side whose edge points more the same way
     * (bearings compared the short way round, so 355 and 5 are 10 degrees apart).
     * With fewer than 3 markers it returns the nearest index unchanged (0 for an empty list). It
     * returns 0 on any exception.
     */
    private int callMarker2Poly(ArrayList<Marker> markers, LatLng latLng) {
        float Dir1, Dir1_int, Dir2, Dir2_int, Dir3;
        try {
            int dirMarker = 0;
            float distance = 1000000000f;
            // Finds the vertex nearest the new point, in metres; ties keep the earlier index.
            for (int f = 0; f < markers.size(); f++) {
                if (f == 0) {
                    dirMarker = f;
                    distance = getDistance(markers.get(f).getPosition(), latLng);
                } else {
                    float dis1 = getDistance(markers.get(f).getPosition(), latLng);
                    if (dis1 < distance) {
                        dirMarker = f;
                        distance = dis1;
                    }
                }
            }
            Log.i(TAG, "Dir10=" + dirMarker);
            if (markers.size() > 2) {
                // The first vertex's ring neighbours are index 1 and the last index. Returning
                // size appends after the last vertex, which in the ring lies between the last and
                // the first. Example: bearings 10 to the new point, 20 to index 1 and 300 to the
                // last vertex give gaps 10 and 70, so the point goes in at index 1.
                if (dirMarker == 0) {
                    Dir1 = getDirection(markers.get(dirMarker).getPosition(), latLng);
                    if (Dir1 < 0) {
                        Dir1 = 360 + Dir1;
                    }
                    Dir2 = getDirection(markers.get(dirMarker).getPosition(), markers.get(dirMarker+1).getPosition());
                    if (Dir2 < 0) {
                        Dir2 = 360 + Dir2;
                    }
                    Dir3 = getDirection(markers.get(dirMarker).getPosition(), markers.get(markers.size()-1).getPosition());
                    if (Dir3 < 0) {
                        Dir3 = 360 + Dir3;
                    }
                    Log.i(TAG, "Dir1="+Dir1+"Dir1="+Dir2);
                    // 180 - |180 - |a - b|| is the smaller angle between two bearings in 0 to 360,
                    // always between 0 and 180.
                    Dir1_int = 180 - Math.abs(180 - Math.abs(Dir1 - Dir2));
                    Dir2_int = 180 - Math.abs(180 - Math.abs(Dir1 - Dir3));
                    if (Dir1_int <= Dir2_int) {
                        dirMarker = dirMarker+1;
                    } else {
                        dirMarker = markers.size();
                    }
                } else if (dirMarker  == markers.size()-1) {
                    Dir1 = getDirection(markers.get(dirMarker).getPosition(), latLng);
                    if (Dir1 < 0) {
                        Dir1 = 360 + Dir1;
                    }
                    Dir2 = getDirection(markers.get(dirMarker).getPosition(), markers.get(dirMarker-1).getPosition());
                    if (Dir2 < 0) {
                        Dir2 = 360 + Dir2;
                    }
                    Dir3 = getDirection(markers.get(dirMarker).getPosition(), markers.get(0).getPosition());
                    if (Dir3 < 0) {
                        Dir3 = 360 + Dir3;
                    }
                    Log.i(TAG, "Dir2="+Dir1+"Dir2="+Dir2);
                    Dir1_int = 180 - Math.abs(180 - Math.abs(Dir1 - Dir2));
                    Dir2_int = 180 - Math.abs(180 - Math.abs(Dir1 - Dir3));
                    if (Dir1_int <= Dir2_int) {
                        dirMarker =dirMarker;
                    } else {
                        dirMarker = 0;
                    }
                } else {
                    // For a middle vertex d, index d inserts between d-1 and d, and d + 1 inserts
                    // between d and d+1.
                    Dir1 = getDirection(markers.get(dirMarker).getPosition(), latLng);
                    if (Dir1 < 0) {
                        Dir1 = 360 + Dir1;
                    }
                    Dir2 = getDirection(markers.get(dirMarker).getPosition(), markers.get(dirMarker - 1).getPosition());
                    if (Dir2 < 0) {
                        Dir2 = 360 + Dir2;
                    }
                    Dir3 = getDirection(markers.get(dirMarker).getPosition(), markers.get(dirMarker + 1).getPosition());
                    if (Dir3 < 0) {
                        Dir3 = 360 + Dir3;
                    }
                    Log.i(TAG, "Dir3=" + Dir1 + "Dir3=" + Dir2 + "Dir3=" + Dir3);
                    Dir1_int = 180 - Math.abs(180 - Math.abs(Dir1 - Dir2));
                    Dir2_int = 180 - Math.abs(180 - Math.abs(Dir1 - Dir3));
                    if (Dir1_int <= Dir2_int) {
                        dirMarker = dirMarker;
                    } else {
                        dirMarker = dirMarker + 1;
                    }
                }
            }
            Log.i(TAG, "Dir11=" + dirMarker);
            return dirMarker;
        }catch (Exception e) {}
        return 0;
    }

    /**
     * The order of checks matters. While drawing, a tap on the first vertex closes the shape once
     * there are at least three vertices. In GPS mode a tap on the location marker adds the current
     * fix, or closes the shape when the fix is within the closing distance of the first vertex.
     * Labels are ignored, and any other marker opens the vertex dialog. Returning true suppresses
     * the map's default marker behaviour.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        try {
            if (marker.getTag() != null) {
                if (draw_area) {
                    if (marker.getTag().equals("no1")) {
                        if (mMarkerPolygon.size() > 2) {
                            endPolygonAction();
                        }
                        return true;
                    }
                }
                if (draw_area_gps) {
                    if (marker.getTag().equals("MyLocation")) {
                        if (markerno1_location != null) {
                            if (getDistance(markerno1_location, marker.getPosition()) < minStopDrawing) {
                                if (mMarkerPolygon.size() > 2) {
                                    endPolygonAction();
                                } else {
                                    addPolyPiont(marker.getPosition());
                                }
                            } else {
                                addPolyPiont(marker.getPosition());
                            }
                        } else {
                            addPolyPiont(marker.getPosition());
                        }
                        return true;
                    }
                }
            }
        } catch (Exception e) {
        }
        try {
            if (marker.getTag() != null) {
                if (marker.getTag().equals("labelText")) {
                    return true;
                }
            }
            try {
                // The vertex is highlighted while its dialog is open; every path out of the dialog
                // restores marker1, unless the vertex was removed or the nudge panel was opened.
                marker.setIcon(BitmapDescriptorFactory.fromBitmap(bitmapSizeByScall(marker2, this.scal)));
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            final SharedPreferences mDefault = PreferenceManager.getDefaultSharedPreferences(context);
            PRO_COUNT = mDefault.getInt("NUMBER_PROFUNCTION_COUNTOR", 0);
            myAds.setText(PRO_COUNT + "");
            if (search_fragment_bar!= null) {
                search_fragment_bar.setIcon();
            }
            final poly_point_click mPoly_point_click = new poly_point_click();
            mPoly_point_click.showDialog(context, marker);
            mPoly_point_click.dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    // Remove and move clear needActionCancel, so cancelling after them does not
                    // restore the icon.
                    if (mPoly_point_click.needActionCancel) {
                        try {
                            marker.setIcon(BitmapDescriptorFactory.fromBitmap(bitmapSizeByScall(marker1, MyMap.this.scal)));
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }
                }
            });
            mPoly_point_click.poly_point_cancel_click.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        marker.setIcon(BitmapDescriptorFactory.fromBitmap(bitmapSizeByScall(marker1, MyMap.this.scal)));
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                    mPoly_point_click.cancelDialog();
                }
            });
            mPoly_point_click.poly_point_remove_click.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mPoly_point_click.needActionCancel = false;
                    removeMarkerPolygon(marker);
                    mPoly_point_click.cancelDialog();
                }
            });
            // Moving a vertex spends one paid use unless premium. It replaces the crosshair
            // controls with a four-way nudge panel whose listeners act on this marker until they
            // are replaced.
            mPoly_point_click.poly_point_moving_click.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (PRO_COUNT > 0 || ValueStatic.mIsPremium.get()) {
                        PRO_COUNT = PRO_COUNT - 1;
                        mDefault.edit().putInt("NUMBER_PROFUNCTION_COUNTOR", PRO_COUNT).apply();
                        myAds.setText(PRO_COUNT + "");
                        if (search_fragment_bar!= null) {
                            search_fragment_bar.setIcon();
                        }
                        final View pointMove = MyMap.this.view.findViewById(R.id.point_poly_move);
                        pointMove.setVisibility(View.VISIBLE);
                        add_point_view.setVisibility(View.GONE);
                        mPoly_point_click.needActionCancel = false;
                        ImageButton point_poly_move_cancel = MyMap.this.view.findViewById(R.id.point_poly_move_cancel);
                        point_poly_move_cancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                try {
                                    marker.setIcon(BitmapDescriptorFactory.fromBitmap(bitmapSizeByScall(marker1, MyMap.this.scal)));
                                    marker.hideInfoWindow();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                pointMove.setVisibility(View.GONE);
                                if (draw_area_addpoint) { add_point_view.setVisibility(View.VISIBLE); }
                            }
                        });
                        ImageButton point_poly_move_up = MyMap.this.view.findViewById(R.id.point_poly_move_up);
                        point_poly_move_up.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                LatLng latLng = marker.getPosition();
                                // Each tap moves the vertex 0.0000005 degrees, about 5.5 cm
                                // north-south; east-west steps shrink with the cosine of the
                                // latitude. The shape and labels are redrawn after every step.
                                Double latitude = latLng.latitude + 0.0000005;
                                Double longitude =  latLng.longitude;
                                marker.setPosition(new LatLng(latitude, longitude));
                                redrawPolylineOrPolygon();
                                marker.showInfoWindow();
                            }
                        });

                        point_poly_move_up.setOnTouchListener(new View.OnTouchListener() {
                            boolean running = true;
                            final Handler handler = new Handler();
                            Runnable runnable = new Runnable() {
                                @Override
                                public void run() {
                                    // The runnable reschedules itself first, so holding the button
                                    // repeats the nudge every 250 ms. ACTION_UP or ACTION_CANCEL removes the
                                    // pending callback, and the running flag stops a run that was
                                    // already dequeued.
                                    handler.postDelayed(this, 250);
                                    MyMap.this.getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (running) {
                                                LatLng latLng = marker.getPosition();
                                                Double latitude = latLng.latitude + 0.0000005;
                                                Double longitude = latLng.longitude;
                                                marker.setPosition(new LatLng(latitude, longitude));
                                                redrawPolylineOrPolygon();
                                                marker.showInfoWindow();
                                            }
                                        }
                                    });
                                }
                            };
                            @Override
                            public boolean onTouch(View view, MotionEvent motionEvent) {
                                Log.i(TAG, "motionEvent=" + motionEvent.toString());
                                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                                    running = true;
                                    handler.postDelayed(runnable, 250);
                                }

                                if (motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                                    running = false;
                                    handler.removeCallbacks(runnable);
                                }
                                return false;
                            }
                        });

                        ImageButton point_poly_move_right = MyMap.this.view.findViewById(R.id.point_poly_move_right);
                        point_poly_move_right.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                LatLng latLng = marker.getPosition();
                                Double latitude = latLng.latitude;
                                Double longitude =  latLng.longitude + 0.0000005;
                                marker.setPosition(new LatLng(latitude, longitude));
                                redrawPolylineOrPolygon();
                                marker.showInfoWindow();
                            }
                        });
                        // Same hold-to-repeat as the up button, nudging east every 250 ms while
                        // held.
                        point_poly_move_right.setOnTouchListener(new View.OnTouchListener() {
                            boolean running = true;
                            final Handler handler = new Handler();
                            Runnable runnable = new Runnable() {
                                @Override
                                public void run() {
                                    handler.postDelayed(this, 250);
                                    MyMap.this.getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (running) {
                                                LatLng latLng = marker.getPosition();
                                                Double latitude = latLng.latitude;
                                                Double longitude = latLng.longitude + 0.0000005;
                                                marker.setPosition(new LatLng(latitude, longitude));
                                                redrawPolylineOrPolygon();
                                                marker.showInfoWindow();
                                            }
                                        }
                                    });
                                }
                            };
                            @Override
                            public boolean onTouch(View view, MotionEvent motionEvent) {
                                Log.i(TAG, "motionEvent=" + motionEvent.toString());
                                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                                    running = true;
                                    handler.postDelayed(runnable, 250);
                                }

                                if (motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                                    running = false;
                                    handler.removeCallbacks(runnable);
                                }
                                return false;
                            }
                        });

                        ImageButton point_poly_move_down = MyMap.this.view.findViewById(R.id.point_poly_move_down);
                        point_poly_move_down.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                LatLng latLng = marker.getPosition();
                                Double latitude = latLng.latitude - 0.0000005;
                                Double longitude =  latLng.longitude;
                                marker.setPosition(new LatLng(latitude, longitude));
                                redrawPolylineOrPolygon();
                                marker.showInfoWindow();
                            }
                        });
                        // Same hold-to-repeat, nudging south.
                        point_poly_move_down.setOnTouchListener(new View.OnTouchListener() {
                            boolean running = true;
                            final Handler handler = new Handler();
                            Runnable runnable = new Runnable() {
                                @Override
                                public void run() {
                                    handler.postDelayed(this, 250);
                                    MyMap.this.getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (running) {
                                                LatLng latLng = marker.getPosition();
                                                Double latitude = latLng.latitude - 0.0000005;
                                                Double longitude = latLng.longitude;
                                                marker.setPosition(new LatLng(latitude, longitude));
                                                redrawPolylineOrPolygon();
                                                marker.showInfoWindow();
                                            }
                                        }
                                    });
                                }
                            };
                            @Override
                            public boolean onTouch(View view, MotionEvent motionEvent) {
                                Log.i(TAG, "motionEvent=" + motionEvent.toString());
                                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                                    running = true;
                                    handler.postDelayed(runnable, 250);
                                }

                                if (motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                                    running = false;
                                    handler.removeCallbacks(runnable);
                                }
                                return false;
                            }
                        });

                        ImageButton point_poly_move_left = MyMap.this.view.findViewById(R.id.point_poly_move_left);
                        point_poly_move_left.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                LatLng latLng = marker.getPosition();
                                Double latitude = latLng.latitude;
                                Double longitude =  latLng.longitude - 0.0000005;
                                marker.setPosition(new LatLng(latitude, longitude));
                                redrawPolylineOrPolygon();
                                marker.showInfoWindow();
                            }
                        });

                        // Same hold-to-repeat, nudging west.
                        point_poly_move_left.setOnTouchListener(new View.OnTouchListener() {
                            boolean running = true;
                            final Handler handler = new Handler();
                            Runnable runnable = new Runnable() {
                                @Override
                                public void run() {
                                    handler.postDelayed(this, 250);
                                    MyMap.this.getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (running) {
                                                LatLng latLng = marker.getPosition();
                                                Double latitude = latLng.latitude;
                                                Double longitude = latLng.longitude - 0.0000005;
                                                marker.setPosition(new LatLng(latitude, longitude));
                                                redrawPolylineOrPolygon();
                                                marker.showInfoWindow();
                                            }
                                        }
                                    });
                                }
                            };
                            @Override
                            public boolean onTouch(View view, MotionEvent motionEvent) {
                                Log.i(TAG, "motionEvent=" + motionEvent.toString());
                                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                                    running = true;
                                    handler.postDelayed(runnable, 250);
                                }

                                if (motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                                    running = false;
                                    handler.removeCallbacks(runnable);
                                }
                                return false;
                            }
                        });
                    } else {
                        final pro_version mPro_version = new pro_version();
                        mPro_version.showDialog(context);
                        mPro_version.pro_version_cancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                mPro_version.cancelDialog();
                            }
                        });
                        mPro_version.pro_version_download.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (mGooglePlayListener != null) {
                                    OpenAppInGooglePlay.openAppInGooglePlay(context, mGooglePlayListener, skusWithSkuDetails);
                                }
                                mPro_version.cancelDialog();
                            }
                        });
                        mPro_version.pro_version_watch_video.setVisibility(isVideoRewardLoaded ? View.VISIBLE : View.GONE);
                        mPro_version.pro_version_watch_video.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (mListener != null) {
                                    mListener.onWatchVideoReward(view);
                                }
                                mPro_version.cancelDialog();
                            }
                        });
                        try {
                            marker.setIcon(BitmapDescriptorFactory.fromBitmap(bitmapSizeByScall(marker1, MyMap.this.scal)));
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }
                    mPoly_point_click.cancelDialog();
                }
            });

            // Typing coordinates also spends one paid use unless premium. Text that doesn't parse
            // as a number marks both fields with an error and keeps the dialog open. LatLng clamps
            // latitude to -90..90 and wraps longitude into -180..180.
            mPoly_point_click.poly_point_edit_click.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (PRO_COUNT > 0 || ValueStatic.mIsPremium.get()) {
                        PRO_COUNT = PRO_COUNT - 1;
                        mDefault.edit().putInt("NUMBER_PROFUNCTION_COUNTOR", PRO_COUNT).apply();
                        myAds.setText(PRO_COUNT + "");
                        if (search_fragment_bar!= null) {
                            search_fragment_bar.setIcon();
                        }
                        final edit_lat_lng mEdit_lat_lng = new edit_lat_lng();
                        mEdit_lat_lng.showDialog(context, marker);
                        mEdit_lat_lng.edit_lat_lng_cancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                mEdit_lat_lng.cancelDialog();
                            }
                        });
                        mEdit_lat_lng.edit_lat_lng_set.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                try {
                                    Double lat = Double.parseDouble(mEdit_lat_lng.edit_lat.getText().toString());
                                    Double lng = Double.parseDouble(mEdit_lat_lng.edit_lng.getText().toString());
                                    marker.setPosition(new LatLng(lat, lng));
                                    redrawPolylineOrPolygon();
                                    mEdit_lat_lng.cancelDialog();
                                } catch (NumberFormatException e) {
                                    mEdit_lat_lng.edit_lat.setError(getResources().getString(R.string.error_latlng));
                                    mEdit_lat_lng.edit_lng.setError(getResources().getString(R.string.error_latlng));
                                } catch (Exception e1) {
                                    mEdit_lat_lng.edit_lat.setError(getResources().getString(R.string.error_latlng));
                                    mEdit_lat_lng.edit_lng.setError(getResources().getString(R.string.error_latlng));
                                }
                            }
                        });
                        mEdit_lat_lng.dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialogInterface) {
                                try {
                                    marker.setIcon(BitmapDescriptorFactory.fromBitmap(bitmapSizeByScall(marker1, MyMap.this.scal)));
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                }
                            }
                        });
                    } else {
                        final pro_version mPro_version = new pro_version();
                        mPro_version.showDialog(context);
                        mPro_version.pro_version_cancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                mPro_version.cancelDialog();
                            }
                        });
                        mPro_version.pro_version_download.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (mGooglePlayListener != null) {
                                    OpenAppInGooglePlay.openAppInGooglePlay(context, mGooglePlayListener, skusWithSkuDetails);
                                }
                                mPro_version.cancelDialog();
                            }
                        });
                        mPro_version.pro_version_watch_video.setVisibility(isVideoRewardLoaded ? View.VISIBLE : View.GONE);
                        mPro_version.pro_version_watch_video.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (mListener != null) {
                                    mListener.onWatchVideoReward(view);
                                }
                                mPro_version.cancelDialog();
                            }
                        });
                        try {
                            marker.setIcon(BitmapDescriptorFactory.fromBitmap(bitmapSizeByScall(marker1, MyMap.this.scal)));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    mPoly_point_click.cancelDialog();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            // Returning false lets the map apply its default behaviour for the tapped marker.
            return false;
        }
        return true;
    }

    @Override
    public void onPoiClick(PointOfInterest pointOfInterest) {
    }

    @Override
    public void onPolygonClick(Polygon polygon) {
    }

    public void onInfoWindowClick(Marker marker) {
    }

    public void onInfoWindowLongClick(Marker marker) {
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.mGoogleMap = googleMap;
        Log.i(TAG, "onMapReady");
        SharedPreferences mDefault = PreferenceManager.getDefaultSharedPreferences(maincontext);
        // The options object only carries the saved map type, hybrid by default, into setMapType;
        // it is not handed to the map.
        GoogleMapOptions options = new GoogleMapOptions().liteMode(true);
        options.mapType(mDefault.getInt("map_type", GoogleMap.MAP_TYPE_HYBRID));
        mGoogleMap.setMapType(options.getMapType());
        mGoogleMap.setOnCameraIdleListener(this);
        mGoogleMap.setOnMapClickListener(this);
        mGoogleMap.setOnMapLongClickListener(this);
        mGoogleMap.setOnMarkerClickListener(this);
        mGoogleMap.getUiSettings().setCompassEnabled(true);
        mGoogleMap.getUiSettings().setMapToolbarEnabled(false);
        mGoogleMap.setOnMarkerDragListener(this);
        mGoogleMap.setOnCameraMoveListener(this);
        mGoogleMap.setInfoWindowAdapter(new infoWindowAdpater(getActivity()));
        if (view != null) {
            if (view.findViewById(Integer.parseInt("1")) != null) {
                // Move the map's location button to the top, below a margin
                View locationButton = ((View) view.findViewById(Integer.parseInt("1")).getParent()).findViewById(Integer.parseInt("5"));
                RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) locationButton.getLayoutParams();
                rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                // 60 dp converted to pixels and rounded; at density 2.0 that is 120 px.
                rlp.setMargins(0, (int)(60 * scale + 0.5f), 0, 0);
                locationButton.setLayoutParams(rlp);
            }
        }
        mapinfo_show = true;
        // Picks what to show, in priority order: a loaded polygon, a search target, the last added
        // point, then the camera saved in onPause.
        if ((newPolygon_static != null) && needAddPolygon) {
            needAddPolygon = false;
            drawPolygon1(newPolygon_static);
            // Empties the host's search field and hides its cursor once a loaded polygon is shown.
            EditText search_here = getActivity().findViewById(R.id.search_here);
            search_here.setText(null);
            search_here.setCursorVisible(false);
            reNewIconMarker();
        } else if (searchLocation != null) {
            goSearchLocation(searchLocation, 16f);
        } else if (lastMapActivity != null) {
            // This variant only moves the camera, without a search marker and without turning GPS
            // drawing off.
            goSearchLocation(lastMapActivity, 16f, false);
        } else {
            MapStateManager mgr = new MapStateManager(maincontext);
            CameraPosition position = mgr.getSavedCameraPosition();

            if (position != null) {
                CameraUpdate update = CameraUpdateFactory.newCameraPosition(position);
                mGoogleMap.moveCamera(update);
            }
        }
    }

    /**
     * Starting to drag the first vertex of an open shape with at least three vertices closes the
     * shape, as tapping it would.
     */
    @Override
    public void onMarkerDragStart(Marker marker) {
        ValueStatic.shakeItBaby(getContext());
        try {
            if (marker.getTag() != null) {
                if (marker.getTag().equals("no1") && mMarkerPolygon.size() > 2) {
                    endPolygonAction();
                    return;
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Redraws on every drag step so the shape and labels follow the finger; label markers are
     * draggable but never reshape anything.
     */
    @Override
    public void onMarkerDrag(Marker marker) {
        if (marker.getTag() != null) {
            if (marker.getTag().equals("labelText")) {
                return;
            }
        }
        redrawPolylineOrPolygon();
    }

    /**
     * Acts only on a closed polygon with at least three vertices, locating the dragged vertex by
     * exact position, and ends with a final redraw.
     */
    @Override
    public void onMarkerDragEnd(Marker marker) {
        if (marker.getTag() != null) {
            if (marker.getTag().equals("labelText")) {
                return;
            }
        }

        try {
            if (this.mMarkerPolygon.size() < 3) {
                return;
            }
            Log.i("MarkerDragEnd", "1");
            if (!polygoncmpl) {
                return;
            }
            Log.i("MarkerDragEnd", "2");
            int dirMarker = 0;
            for (int f = 0; f < this.mMarkerPolygon.size(); f++) {
                if (0 == getDistance(this.mMarkerPolygon.get(f).getPosition(), marker.getPosition())) {
                    Log.i("MarkerDragEnd", "marker=" + f);
                    dirMarker = f;
                }
            }
            Log.i("MarkerDragEnd", "3");
            if (dirMarker > 0 && dirMarker < this.mMarkerPolygon.size()-1) {
                try {
                    LatLng latLng1 = this.mMarkerPolygon.get(dirMarker).getPosition();
                    LatLng latLng2 = this.mMarkerPolygon.get(dirMarker-1).getPosition();
                    LatLng latLng3 = this.mMarkerPolygon.get(dirMarker+1).getPosition();
                    double lng0 = (latLng1.longitude + latLng2.longitude) / 2;
                    double lat0 = (latLng1.latitude + latLng2.latitude) / 2;
                    double lng1 = (latLng1.longitude + latLng3.longitude) / 2;
                    double lat1 = (latLng1.latitude + latLng3.latitude) / 2;
                    LatLng center0 = new LatLng(lat0, lng0);
                    LatLng center1 = new LatLng(lat1, lng1);
                    Log.i("MarkerDragEnd", "4");
                } catch (Exception e) {
                    Log.i("MarkerDragEnd", "5");
                }
            } else if (dirMarker == 0) {
                try {
                    LatLng latLng1 = this.mMarkerPolygon.get(dirMarker).getPosition();
                    LatLng latLng2 = this.mMarkerPolygon.get(this.mMarkerPolygon.size()-1).getPosition();
                    LatLng latLng3 = this.mMarkerPolygon.get(dirMarker+1).getPosition();
                    double lng0 = (latLng1.longitude + latLng2.longitude) / 2;
                    double lat0 = (latLng1.latitude + latLng2.latitude) / 2;
                    double lng1 = (latLng1.longitude + latLng3.longitude) / 2;
                    double lat1 = (latLng1.latitude + latLng3.latitude) / 2;
                    LatLng center0 = new LatLng(lat0, lng0);
                    LatLng center1 = new LatLng(lat1, lng1);
                    Log.i("MarkerDragEnd", "6");
                } catch (Exception e) {
                    Log.i("MarkerDragEnd", "7");
                }
            } else {
                try {
                    LatLng latLng1 = this.mMarkerPolygon.get(dirMarker).getPosition();
                    LatLng latLng2 = this.mMarkerPolygon.get(this.mMarkerPolygon.size()-2).getPosition();
                    LatLng latLng3 = this.mMarkerPolygon.get(0).getPosition();
                    double lng0 = (latLng1.longitude + latLng2.longitude) / 2;
                    double lat0 = (latLng1.latitude + latLng2.latitude) / 2;
                    double lng1 = (latLng1.longitude + latLng3.longitude) / 2;
                    double lat1 = (latLng1.latitude + latLng3.latitude) / 2;
                    LatLng center0 = new LatLng(lat0, lng0);
                    LatLng center1 = new LatLng(lat1, lng1);
                    Log.i("MarkerDragEnd", "8");
                } catch (Exception e) {
                    Log.i("MarkerDragEnd", "9");
                }
            }
            redrawPolylineOrPolygon();
        } catch (Exception e) {
            Log.i("MarkerDragEnd", "15");
        }
    }

    /**
     * One request code is shared by the location and storage requests.
     */
    private static final int REQUEST_PERMISSION = 1532;
    /**
     * With permission, turns location updates on; without it, turns them off first and then asks
     * the user, and onRequestPermissionsResult starts them once the result comes back.
     */
    private void getDeviceLocation_gps() {
        if (ContextCompat.checkSelfPermission(maincontext,
                Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            start_location_service();
        } else {
            stop_location_service();
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_PERMISSION);
        }
    }

    private void getDeviceLocation_write_data() {
        if (ActivityCompat.checkSelfPermission(maincontext, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_PERMISSION);
        }
    }

    /**
     * grantResults[0] == 0 means the first requested permission was granted. Whatever was
     * requested, the end of this method turns location updates on or off to match the
     * fine-location grant, so it also runs after a storage request.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        Log.i(TAG, "onRequestPermissionsResult=" + requestCode + " = " + REQUEST_PERMISSION);
        if (requestCode == REQUEST_PERMISSION) {
            if (grantResults.length > 0 && grantResults[0] == 0) {
                if (ActivityCompat.checkSelfPermission(this.maincontext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                        || ActivityCompat.checkSelfPermission(this.maincontext, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
                        || ActivityCompat.checkSelfPermission(this.maincontext, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)
                            && !ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION)) {
                        ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    }
                }
            }
        }
        if (ContextCompat.checkSelfPermission(maincontext,
                Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            start_location_service();
        } else {
            stop_location_service();
        }
    }

    /**
     * Distance in metres from Location.distanceTo; any exception, such as a null argument, yields
     * 0, which callers comparing with 0 take as the same point.
     */
    private float getDistance(LatLng latLng1, LatLng latLng2) {
        try {
            double lat1 = latLng1.latitude;
            double lng1 = latLng1.longitude;
            double lat2 = latLng2.latitude;
            double lng2 = latLng2.longitude;
            Location locationA = new Location("A");
            locationA.setLatitude(lat1);
            locationA.setLongitude(lng1);
            Location locationB = new Location("B");
            locationB.setLatitude(lat2);
            locationB.setLongitude(lng2);
            return locationA.distanceTo(locationB);
        }catch (Exception e) { return 0;}
    }

    /**
     * bearingTo gives degrees east of true north from -180 to 180; negative values are shifted
     * into 0..360, so -90 (west) becomes 270.
     */
    private float getDirection(LatLng latLng1, LatLng latLng2) {
        try {
            double lat1 = latLng1.latitude;
            double lng1 = latLng1.longitude;
            double lat2 = latLng2.latitude;
            double lng2 = latLng2.longitude;
            Location locationA = new Location("A");
            locationA.setLatitude(lat1);
            locationA.setLongitude(lng1);
            Location locationB = new Location("B");
            locationB.setLatitude(lat2);
            locationB.setLongitude(lng2);
            float a = locationA.bearingTo(locationB);
            return a< 0 ? 360+a : a;
        }catch (Exception e) { return 0;}
    }

    /**
     * Tags other than "alpha" and "beta" get no pattern, a black stroke and a white fill. The area
     * label is drawn last, after the style is set.
     */
    private void stylePolygon(Polygon polygon) {
        try {
            String type = "";
            if (polygon.getTag() != null) {
                type = polygon.getTag().toString();
            }
            List<PatternItem> pattern = null;
            int strokeColor = COLOR_BLACK_ARGB;
            int fillColor = COLOR_WHITE_ARGB;
            switch (type) {
                case "alpha":
                    pattern = PATTERN_POLYGON_ALPHA;
                    strokeColor = COLOR_GREEN_ARGB;
                    fillColor = COLOR_PURPLE_ARGB;
                    break;
                case "beta":
                    pattern = PATTERN_POLYGON_BETA;
                    strokeColor = COLOR_ORANGE_ARGB;
                    fillColor = COLOR_BLUE_ARGB;
                    break;
            }
            polygon.setStrokePattern(pattern);
            polygon.setStrokeWidth(POLYGON_STROKE_WIDTH_PX);
            polygon.setStrokeColor(strokeColor);
            polygon.setFillColor(fillColor);
            getArea(polygon);
        } catch (Exception e) {
            Log.i("MyMap", "computeArea error " + e.getMessage());
        }
    }

    /**
     * Every polyline gets a round end cap, round joints, the semi-transparent colour and
     * edge-length labels; only "beta" adds a round start cap.
     */
    private void stylePolyline(Polyline polyline) {
        try {
            String type = "";
            if (polyline.getTag() != null) {
                type = polyline.getTag().toString();
            }
            switch (type) {
                case "A":
                    break;
                case "beta":
                    polyline.setStartCap(new RoundCap());
                    break;
                default:
                    break;
            }
            polyline.setEndCap(new RoundCap());
            polyline.setWidth(POLYLINE_STROKE_WIDTH_PX);
            polyline.setColor(COLOR_ORANGE_ARGB);
            polyline.setJointType(JointType.ROUND);
            ShownDisArea(polyline);
        } catch (Exception e) {
            Log.i("MyMap", "computeArea error " + e.getMessage());
        }
    }

    /**
     * Scales by rounding each side to the nearest pixel. A side that rounds to 0, for example 48
     * px times 0.01, makes createScaledBitmap throw, and a 1x1 bitmap is returned instead.
     */
    public Bitmap bitmapSizeByScall(Bitmap bitmap_src, float scal) {
        try {
            return Bitmap.createScaledBitmap(bitmap_src,
                    Math.round(bitmap_src.getWidth() * scal),
                    Math.round(bitmap_src.getHeight() * scal), false);
        } catch (Exception e) {
            Bitmap mSrc = Bitmap.createScaledBitmap(bitmap_src, 1, 1, false);
            Log.i(TAG, "bitmapSizeByScall error " + e.getMessage());
            return mSrc;
        }
    }

    /**
     * computeArea gives square metres on a sphere. The "area_type_list" preference picks the unit;
     * a value outside "0" to "9" draws no area label, and so no edge labels either, since those
     * are drawn from text2map.
     */
    private void getArea(Polygon polygon) {
        try {
            SharedPreferences mDefault = PreferenceManager.getDefaultSharedPreferences(maincontext);
            String area_type_list = mDefault.getString("area_type_list", "0");
            double dArea = SphericalUtil.computeArea(polygon.getPoints());
            Log.i("MyMap", "computeArea " + dArea);
            DecimalFormat df = new DecimalFormat("####.#####");
            if (area_type_list.equals("0")) {
                // Unit "0" splits the area into rai of 1600 m², ngan of 400 m² and square wah of 4
                // m², labelled in Thai. Example: 5000 m² gives 3 rai (4800), then 0 ngan from the
                // 200 left, then 200 / 4 = 50 wah. Zero rai or ngan parts are left out; the wah
                // part is always shown.
                int rai = (int) (Math.floor(dArea / 1600));
                double number_temp = rai * 1600;
                double ngan_numer = dArea - number_temp;
                int ngan = (int) (Math.floor(ngan_numer / 400));
                if (ngan <= 0) {
                    ngan = 0;
                }
                double wah = (ngan_numer - (ngan * 400)) / 4;
                if (wah <= 0){
                    wah = 0f;
                }
                DecimalFormat f = new DecimalFormat("##.##");
                String rai_str = "";
                String ngan_str = "";
                String wah_str = "";
                if (rai != 0) {
                    rai_str = rai + " ไร่. ";
                }
                if (ngan != 0) {
                    ngan_str = ngan + " งาน. ";
                }
                wah_str = f.format(wah) + " วา.";
                String toScreen = rai_str + ngan_str + wah_str;
                text2map (polygon,toScreen);
            } else if (area_type_list.equals("1")) {
                // The other units use 1 are = 100 m², 1 decare = 1000 m², 1 hectare = 10000 m² and
                // 1 acre = 4046.8564224 m². The <sup> markup is turned into superscript by
                // fromHtml in text2map.
                text2map (polygon, df.format(dArea)+" m<sup>2</sup>.");
            } else if (area_type_list.equals("2")) {
                text2map (polygon, df.format(dArea/100)+" Are.");
            } else if (area_type_list.equals("3")) {
                text2map (polygon, df.format(dArea/1000)+" Decare.");
            } else if (area_type_list.equals("4")) {
                text2map (polygon, df.format(dArea/10000)+" Hectare.");
            } else if (area_type_list.equals("5")) {
                text2map (polygon, df.format(dArea/1000000)+" km<sup>2</sup>.");
            } else if (area_type_list.equals("6")) {
                text2map (polygon, df.format(dArea/4046.8564224)+" Acre.");
            } else if (area_type_list.equals("7")) {
                text2map (polygon, df.format(dArea * 3.861e-07)+" mi<sup>2</sup>.");
            } else if (area_type_list.equals("8")) {
                text2map (polygon, df.format(dArea * 10.764)+" ft<sup>2</sup>.");
            } else if (area_type_list.equals("9")) {
                text2map (polygon, df.format(dArea * 1.196)+" yd<sup>2</sup>.");
            }
        } catch (Exception e) {
            Log.i("MyMap", "computeArea error " + e.getMessage());
        }
    }

    /**
     * The single area label on the map, replaced on every redraw.
     */
    private Marker inforMarker;
    /**
     * Draws the area text into a bitmap marker at the centre of the polygon's bounding box. The
     * bitmap is 1.1 times the text's width and 2.5 times its height, measured on the raw string
     * including any markup, and the text is laid out centred with StaticLayout. Text size is 20
     * dp, so 60.5 px at density 3. The edge labels are redrawn afterwards.
     */
    private void text2map(Polygon polygon, String toScreen) {
        try {
            if (inforMarker != null) {
                inforMarker.remove();
            }
            List<LatLng> routeList = polygon.getPoints();
            Rect rect = new Rect();
            Paint paint = new Paint();
            TextPaint textPaint0 = new TextPaint(0);
            textPaint0.setTextSize(20 * scale + 0.5f);
            textPaint0.setColor(Color.WHITE);
            paint.setTextSize(20 * scale + 0.5f);
            paint.setColor(Color.WHITE);
            paint.getTextBounds(toScreen, 0, toScreen.length(), rect);
            Bitmap.Config conf = Bitmap.Config.ARGB_8888;
            Bitmap bitmap = Bitmap.createBitmap((int) (rect.width() * 1.1), (int) (rect.height() * 2.5), conf);
            LatLng center = getPolygonCenterPoint(routeList);
            Canvas canvas =  new Canvas(bitmap);
            StaticLayout staticLayout = new StaticLayout(fromHtml(toScreen), textPaint0, canvas.getWidth(), Layout.Alignment.ALIGN_CENTER, 1, 0, false);
            staticLayout.draw(canvas);

            MarkerOptions bubleMarker0 = new MarkerOptions()
                    .position(center)
                    .icon(BitmapDescriptorFactory.fromBitmap(bitmap))
                    .draggable(true)
                    .anchor(0.5f, 0.5f);
            inforMarker = mGoogleMap.addMarker(bubleMarker0);
            inforMarker.setTag("labelText");
            ShownDisArea(polygon);
        } catch (Exception e) { }
    }

    /**
     * Removes the previous edge labels first, so switching "distance_switch" off clears them on
     * the next redraw. One label is drawn at the midpoint of each pair of consecutive vertices, so
     * n vertices get n - 1 labels and the closing edge gets none.
     */
    private void ShownDisArea(Polygon polygon){
        try {
            final SharedPreferences mDefault = PreferenceManager.getDefaultSharedPreferences(maincontext);
            distance_function = mDefault.getBoolean("distance_switch", false);
            String area_type_list = mDefault.getString("distance_type_list", "0");
            for (Marker marker : disMarker){
                marker.remove();
            }
            if (!distance_function) {
                return;
            }
            List<LatLng> routeList = polygon.getPoints();
            Rect rect = new Rect();
            Paint paint = new Paint();
            paint.setTextSize(13 * scale + 0.5f);
            paint.setColor(Color.WHITE);
            final float bearing = mGoogleMap.getCameraPosition().bearing;

            for (int a = 0; a< routeList.size(); a++){
                if ((a+1) == routeList.size()) {
                    float dis = getDistance(routeList.get(a), routeList.get(0));
                    float dir = getDirection(routeList.get(a), routeList.get(0));
                } else {
                    DecimalFormat f = new DecimalFormat("####.#");
                    float dis = getDistance(routeList.get(a), routeList.get(a + 1));
                    float dir = getDirection(routeList.get(a), routeList.get(a + 1));
                    String toScreen = "0";
                    // "distance_type_list" "0" shows metres and "1" yards (0.9144 m each), so 10 m
                    // shows as 10.9yd; any other value shows "0".
                    if (area_type_list.equals("0")) {
                        toScreen = f.format(dis) + "m" ;
                    } else if (area_type_list.equals("1")) {
                        toScreen = f.format(dis/0.9144) + "yd" ;
                    }
                    paint.getTextBounds(toScreen, 0, toScreen.length(), rect);
                    Bitmap.Config conf = Bitmap.Config.ARGB_8888;
                    Bitmap bitmap = Bitmap.createBitmap((int) (rect.width() * 1.1), (int) (rect.height() * 1.2), conf);
                    LatLng center = getCenter(routeList.get(a), routeList.get(a + 1));
                    Canvas canvas =  new Canvas(bitmap);
                    // The integer division 0 / width is 0, so the text starts at the bitmap's left
                    // edge with its baseline at the bottom.
                    canvas.drawText(toScreen, 0/canvas.getWidth(), canvas.getHeight(), paint);
                    MarkerOptions bubleMarker = new MarkerOptions()
                            .position(center)
                            .rotation(0)
                            .icon(BitmapDescriptorFactory.fromBitmap(bitmap));
                    Marker marker = mGoogleMap.addMarker(bubleMarker);
                    marker.setTag("labelText");
                    disMarker.add(marker);
                }
            }
        }catch (Exception e){
        }
    }

    /**
     * Same labelling as the polygon version, for an open shape: one label per consecutive pair of
     * points, none from the last point back to the first.
     */
    private void ShownDisArea(Polyline polyline){
        try {
            final SharedPreferences mDefault = PreferenceManager.getDefaultSharedPreferences(maincontext);
            distance_function = mDefault.getBoolean("distance_switch", false);
            String area_type_list = mDefault.getString("distance_type_list", "0");
            for (Marker marker : disMarker){
                marker.remove();
            }
            if (!distance_function) {
                return;
            }
            List<LatLng> routeList = polyline.getPoints();
            Rect rect = new Rect();
            Paint paint = new Paint();
            paint.setTextSize(13 * scale + 0.5f);
            paint.setColor(Color.WHITE);
            bubblePaint.setStyle(Paint.Style.FILL);
            bubblePaint.setColor(Color.BLUE);
            bubblePaint.setAntiAlias(true);
            final float bearing = mGoogleMap.getCameraPosition().bearing;
            for (int a = 0; a< routeList.size(); a++){
                if ((a+1) == routeList.size()) {
                    float dis = getDistance(routeList.get(a), routeList.get(0));
                    float dir = getDirection(routeList.get(a), routeList.get(0));
                } else {
                    DecimalFormat f = new DecimalFormat("####.#");
                    float dis = getDistance(routeList.get(a), routeList.get(a + 1));
                    float dir = getDirection(routeList.get(a), routeList.get(a + 1));
                    String toScreen = "0";
                    if (area_type_list.equals("0")) {
                        toScreen = f.format(dis) + "m" ;
                    } else if (area_type_list.equals("1")) {
                        toScreen = f.format(dis/0.9144) + "yd" ;
                    }
                    double roundRadius = Math.ceil(Math.sqrt(toScreen.length()));
                    int textSize = 14; 
                    float roundPadding = Math.round(1.0f * scale);
                    int textPadding = Math.round((float) textSize * scale);
                    paint.getTextBounds(toScreen, 0, toScreen.length(), rect);
                    Bitmap.Config conf = Bitmap.Config.ARGB_8888;
                    Bitmap bitmap = Bitmap.createBitmap((int) (rect.width() * 1.1), (int) (rect.height() * 1.2), conf);
                    LatLng center = getCenter(routeList.get(a), routeList.get(a + 1));
                    Canvas canvas =  new Canvas(bitmap);
                    canvas.drawText(toScreen, 0/canvas.getWidth(), canvas.getHeight(), paint);
                    MarkerOptions bubleMarker = new MarkerOptions()
                            .position(center)
                            .rotation(0)
                            .icon(BitmapDescriptorFactory.fromBitmap(bitmap));
                    Marker marker = mGoogleMap.addMarker(bubleMarker);
                    if (marker!= null) { marker.setTag("labelText"); }
                    disMarker.add(marker);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Plain average of the coordinates, not a great-circle midpoint.
     */
    private LatLng getCenter(LatLng latLng1, LatLng latLng2) {
        try {
            double lng0 = (latLng1.longitude + latLng2.longitude) / 2;
            double lat0 = (latLng1.latitude + latLng2.latitude) / 2;
            return new LatLng(lat0, lng0);
        }catch (Exception e) {
            return latLng1;
        }
    }
    /**
     * Returns the centre of the points' bounding box, not their centroid. An empty list makes
     * build() throw, and the fallback get(0) then throws as well, so callers need their own try.
     */
    private LatLng getPolygonCenterPoint(List<LatLng> polygonPointsList){
        try {
            LatLng centerLatLng;
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            for (int i = 0; i < polygonPointsList.size(); i++)
            {
                builder.include(polygonPointsList.get(i));
            }
            LatLngBounds bounds = builder.build();
            centerLatLng =  bounds.getCenter();

            return centerLatLng;
        }catch (Exception e){
            return polygonPointsList.get(0);
        }
    }

    /**
     * Shows the progress view until the map snapshot arrives, then hands the image to getImageUri
     * to share; if the snapshot call fails the progress view is hidden again.
     */
    private void captureScreen() {
        try {
            GoogleMap.SnapshotReadyCallback callback = new GoogleMap.SnapshotReadyCallback() {
                @Override
                public void onSnapshotReady(Bitmap snapshot) {
                    getImageUri(maincontext, snapshot);
                    Log.i(TAG, "captureScreen");
                }
            };
            showProgress(true);
            try {
                mGoogleMap.snapshot(callback);
            } catch (NullPointerException e) {
                showProgress(false);
            } catch (Exception e) {
                showProgress(false);
            }
        } catch (Exception e) {
        }
    }

    /**
     * With storage permission, writes the snapshot as a JPEG into the app's internal files
     * directory and opens a share chooser with a file Uri; without it, shows a toast.
     */
    public void getImageUri(Context inContext, Bitmap inImage) {
        try {
            showProgress(false);
            if (ActivityCompat.checkSelfPermission(maincontext, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                inImage.compress(Bitmap.CompressFormat.JPEG, 95, bytes);
                File file = this.context.getFilesDir();
                File tfile = new File(file, new Random() + "temps" + ".jpg");
                if (tfile.exists()) {
                    tfile.delete();
                }
                try {
                    FileOutputStream fos = new FileOutputStream(tfile);
                    OutputStream outStream = new BufferedOutputStream(fos);
                    inImage.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
                    outStream.close();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("image/jpeg");
                share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(tfile));
                startActivity(Intent.createChooser(share, "Share Image"));
            } else {
                Toast.makeText(maincontext, R.string.str_no_wirte_per, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Marks cloud works as loaded through workListCloudFragment's static flag.
     */
    private void work_on_cloud_load() {
        workListCloudFragment.work_on_cloud_is_load = true;
    }

    /**
     * When the cloud flag is not set, this call only sets it and asks the user to try again.
     * Otherwise it hides the overlay buttons, shows progress, starts an address lookup for the
     * polygon's centre on a background thread (or uses "Unknown" when there is no polygon) and
     * takes a snapshot whose callback opens the save dialog.
     */
    private void saveScreen() {
        if (!workListCloudFragment.work_on_cloud_is_load) {
            work_on_cloud_load();
            Toast.makeText(maincontext, getResources().getText(R.string.str_reload_cloud), Toast.LENGTH_SHORT).show();
            return;
        }
        showProgress(true);
        setIcon(false);
        final String[] Address = new String[1];
        try {
            if (polygon != null) {
                final LatLng cent = getPolygonCenterPoint(polygon.getPoints());
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Address[0] = getAddress2(cent.latitude, cent.longitude);
                    }
                });
                thread.start();
            } else {
                Address[0] = "Unknown";
            }
            final GoogleMap.SnapshotReadyCallback callback = new GoogleMap.SnapshotReadyCallback() {
                @Override
                public void onSnapshotReady(Bitmap snapshot) {
                    showProgress(false);
                    setIcon(true);
                    final Bitmap bitmap = snapshot;
                    final Dialog dialog = new Dialog(getActivity(), R.style.AlertDialogTheme);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.save_as);
                    dialog.setCancelable(true);
                    final ImageView preView2 = dialog.findViewById(R.id.preView2);
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    // The preview and saved image are 40% of the snapshot: 1080x1920 becomes
                    // 432x768.
                    final Bitmap bitmap1 = Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() * 0.4), (int) (bitmap.getHeight() * 0.4), true);
                    bitmap1.compress(Bitmap.CompressFormat.JPEG, 95, bytes);
                    File file = MyMap.this.context.getFilesDir();
                    File tfile = new File(file, new Random() + "temps" + ".jpg");
                    if (tfile.exists()) {
                        tfile.delete();
                    }

                    try {
                        FileOutputStream fos = new FileOutputStream(tfile);
                        OutputStream outStream = new BufferedOutputStream(fos);
                        bitmap1.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
                        outStream.close();
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    Picasso.get().load(tfile).into(preView2);
                    final EditText inButtContext = dialog.findViewById(R.id.name2);
                    // The suggested name is "myLand_" plus the current date in ValueStatic's
                    // file-name format; it becomes the base name of both saved files.
                    inButtContext.setText("myLand_" + ValueStatic.filename.format(new Date()));
                    final EditText inAddContext = dialog.findViewById(R.id.address2);
                    inAddContext.setText(Address[0]);
                    Button buttonCloudOK = dialog.findViewById(R.id.buttonCloudOK);
                    buttonCloudOK.setVisibility(View.GONE);
                    buttonCloudOK.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            createAndSaveFileOnClound(bitmap1, inButtContext.getText().toString(), inAddContext.getText().toString());
                            if (!ValueStatic.mIsPremium.get()) {
                                if (mListener != null) {
                                    mListener.onInterstitialAdShow(view);
                                }
                            }
                            dialog.cancel();
                        }
                    });
                    Button buttonOK = dialog.findViewById(R.id.buttonOK);
                    // The dialog closes only when the save returned true; non-premium users are
                    // then shown an interstitial through the host.
                    buttonOK.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (createDirectoryAndSaveFile(bitmap1, inButtContext.getText().toString(), inAddContext.getText().toString())) {
                                if (!ValueStatic.mIsPremium.get()) {
                                    if (mListener != null) {
                                        mListener.onInterstitialAdShow(view);
                                    }
                                }
                                dialog.cancel();
                            }
                        }
                    });
                    Button buttonCSL = dialog.findViewById(R.id.buttonCSL);
                    buttonCSL.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Toast.makeText(maincontext, R.string.str_cancel_save, Toast.LENGTH_SHORT).show();
                            dialog.cancel();
                        }
                    });
                    dialog.show();
                    Log.i(TAG, "saveScreen");
                }
            };
            try {
                mGoogleMap.snapshot(callback);
            } catch (NullPointerException e) {
                showProgress(false);
                setIcon(true);
            } catch (Exception e) {
                showProgress(false);
                setIcon(true);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Packs the record as "name;address;null;lat,lng:lat,lng:..." with "nonData" in place of the
     * points when there are none, then closes the waiting dialog and shows a toast.
     */
    private void createAndSaveFileOnClound(Bitmap mbitmap, String inButtContext, String inAddContext) {
        final waiting_dialog mWaiting_dialog = new waiting_dialog();
        mWaiting_dialog.showDialog(maincontext);
        StringBuilder poly_data_string = new StringBuilder();
        if (mPolygon.size() > 0) {
            for (LatLng lng : mPolygon) {
                poly_data_string.append(lng.latitude).append(",").append(lng.longitude).append(":");
            }
        } else {
            poly_data_string = new StringBuilder("nonData");
        }
        String save_data = inButtContext + ";" + inAddContext + ";" + "null" + ";" + poly_data_string;
        Map<String, Object> postMap = new HashMap<>();
        postMap.put("logfile", save_data);
        postMap.put("date_time", new Date());
        mWaiting_dialog.cancelDialog();
        Toast.makeText(maincontext, R.string.str_save_cloud_error, Toast.LENGTH_LONG).show();
    }

    /**
     * Needs storage permission; without it a toast is shown, permission is requested and false is
     * returned. It first tries a "myLand" folder at the external storage root and, if that cannot
     * be created, uses "myLand" under the app's external DCIM folder. A same-named image is
     * replaced. It returns true once writing has been tried, even if the image write itself threw.
     */
    private boolean createDirectoryAndSaveFile(Bitmap imageToSave, String inButtContext, String inAddContext) {
        try {
            if (ActivityCompat.checkSelfPermission(maincontext, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                File ex = context.getExternalFilesDir(Environment.DIRECTORY_DCIM);
                if (ex != null) {
                    if (!ex.exists()) {
                        ex.mkdirs();
                    }
                }
                String appPath = Environment.getExternalStorageDirectory().getAbsolutePath();
                File direct = new File(appPath + "/myLand");
                boolean canCreateDir = true;
                if (!direct.exists()) {
                    canCreateDir = direct.mkdirs();
                }
                Log.i("MyMap", "direct.exists()=" + direct.exists() + "canCreateDir=" + canCreateDir);
                if (!canCreateDir) {
                    direct = new File(ex + "/myLand");
                    if (!direct.exists()) {
                        direct.mkdirs();
                    }
                }
                File file = new File(direct, inButtContext + ".jpg");
                if (file.exists()) {
                    file.delete();
                }
                if (!direct.exists()) {
                    direct.mkdirs();
                }
                try {
                    FileOutputStream out = new FileOutputStream(file);
                    imageToSave.compress(Bitmap.CompressFormat.JPEG, 95, out);
                    out.flush();
                    out.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                StringBuilder poly_data_string = new StringBuilder();
                if (mPolygon.size() > 0) {
                    for (LatLng lng : mPolygon) {
                        poly_data_string.append(lng.latitude).append(",").append(lng.longitude).append(":");
                    }
                } else {
                    poly_data_string = new StringBuilder("nonData");
                }
                // The text record shares the image's base name and stores the image path between
                // the address and the points.
                writelogfile(inButtContext, inAddContext, file.getPath(), poly_data_string.toString());
                return true;
            } else {
                Toast.makeText(maincontext, R.string.str_no_wirte_per, Toast.LENGTH_SHORT).show();
                getDeviceLocation_write_data();
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Uses the same folder choice as createDirectoryAndSaveFile and overwrites "<name>.txt" with
     * one line: name;address;image path;points. The saving toast is shown even when the write
     * itself failed.
     */
    private void writelogfile(String inButtContext, String inAddContext, String path, String poly_data_string) {
        try {
            File ex = context.getExternalFilesDir(Environment.DIRECTORY_DCIM);
            if (ex != null) {
                if (!ex.exists()) {
                    ex.mkdirs();
                }
            }
            String appPath = Environment.getExternalStorageDirectory().getAbsolutePath();
            File direct = new File(appPath + "/myLand");
            boolean canCreateDir = true;
            if (!direct.exists()) {
                canCreateDir = direct.mkdirs();
            }
            Log.i("MyMap", "direct.exists()=" + direct.exists() + "canCreateDir=" + canCreateDir);
            if (!canCreateDir) {
                direct = new File(ex + "/myLand");
                if (!direct.exists()) {
                    direct.mkdirs();
                }
            }
            File file = new File(direct, inButtContext + ".txt");
            Boolean isEmpty = file.exists();
            String save_data = inButtContext + ";" + inAddContext + ";" + path + ";" + poly_data_string;
            try (FileOutputStream fOut = new FileOutputStream(file)) {
                OutputStreamWriter myOutWriter = new OutputStreamWriter(fOut);
                myOutWriter.write(save_data + "\n");
                myOutWriter.flush();
                myOutWriter.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            Toast.makeText(maincontext, R.string.str_saving, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
        }
    }

    /**
     * Rebuilds a loaded shape as a closed polygon and zooms to it. The first point becomes the
     * "no1" marker only if marker_no1 is still true. The markers get no icon here, so they show
     * the default pin until reNewIconMarker, which onMapReady calls right after.
     */
    private void drawPolygon1(ArrayList<LatLng> alist) {
        try {
            polygoncmpl = true;
            lastPolygonPoint = null;
            draw_area = false;
            drawArea.setImageResource(R.drawable.ic_action_draw_off);
            mMarkerPolygon.clear();
            for (int a = 0; a< alist.size();a++) {
                LatLng latLng = alist.get(a);
                if (marker_no1) {
                    markerno1 = mGoogleMap.addMarker(new MarkerOptions().position(latLng).draggable(true)
                            .anchor(anchor_v, anchor_v1)
                            .rotation(marker_rotation));
                    markerno1.setTag("no1");
                    markerno1_location = latLng;
                    mapclear.setColorFilter(Color.rgb(200, 150, 20));
                    mMarkerPolygon.add(markerno1);
                    marker_no1 = false;
                }else {
                    mMarkerPolygon.add(mGoogleMap.addMarker(new MarkerOptions().position(latLng).draggable(true)
                            .anchor(anchor_v, anchor_v1)
                            .rotation(marker_rotation)));
                }
                Log.i("MyMap", "drawPolygon1:" + latLng);
            }
            Log.i("MyMap", "drawPolygon1:" + mMarkerPolygon);
            redrawPolylineOrPolygon();
            zoom2polygon();
        } catch (Exception e) {
        }
        redrawPolylineOrPolygon();
    }

    /**
     * Shows the progress UI and hides the main container.
     */
    private void showProgress(final boolean show) {
        try {
            int mShortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);
            // Visibility is set at once so it is right even if an animation is skipped, then set
            // again when each fade ends.
            mFormView.setVisibility(show ? View.GONE : View.VISIBLE);
            mFormView.animate().setDuration(mShortAnimTime).alpha(
                    show ? 0 : 1).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    mFormView.setVisibility(show ? View.GONE : View.VISIBLE);
                }
            });
            mProgressView.setVisibility(show ? View.VISIBLE : View.GONE);
            mProgressView.animate().setDuration(mShortAnimTime).alpha(
                    show ? 1 : 0).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    mProgressView.setVisibility(show ? View.VISIBLE : View.GONE);
                }
            });
        } catch (Exception e){

        }
    }

    /**
     * Blocking reverse-geocode call, so it is run on a background thread. No result or an I/O
     * failure returns an empty string; other exceptions reach the caller.
     */
    public String getAddress2(double latitude, double longitude) {
        try {
            Geocoder geocoder = new Geocoder(maincontext, Locale.getDefault());
            List<Address> Gladdress = geocoder.getFromLocation(latitude, longitude, 1);
            return Gladdress.get(0).getAddressLine(0);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
            return "";
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    @SuppressWarnings("deprecation")
    public static Spanned fromHtml(String html){
        Spanned result;
        // Android 7.0 (API 24) and later take a mode flag; older versions use the single-argument
        // form.
        if (Build.VERSION.SDK_INT >= 24) {
            result = Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        } else {
            result = Html.fromHtml(html);
        }
        return result;
    }

    /**
     * Only animates the camera; the boolean is not read.
     */
    private void goSearchLocation(LatLng latLng, float auto, boolean t) {
        if (mGoogleMap != null) {
            mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, auto));
        }
    }

    /**
     * Turns GPS drawing off, animates to the target and replaces the single search marker. Its
     * "labelText" tag makes taps and drags on it be ignored. On the first call SearchLocation is
     * null and the exception from remove() is swallowed.
     */
    public void goSearchLocation(LatLng latLng, float auto) {
        if (mGoogleMap != null) {
            draw_area_gps = false;
            drawArea_gps.setImageResource(R.drawable.ic_action_gps_off);
            mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, auto));
            try {
                SearchLocation.remove();
            } catch (Exception e) {
            }
            MarkerOptions bubleMarker0 = new MarkerOptions()
                    .position(latLng);
            SearchLocation = mGoogleMap.addMarker(bubleMarker0);
            SearchLocation.setTag("labelText");
        }
    }

    public void placeChange(Place place) {
        Log.i(TAG, "placeChange =" + place.getName());
        goSearchLocation(place.getLatLng(), 16F);
    }

    /**
     * A null position is ignored.
     */
    public void LatLngChange(LatLng place) {
        if (place != null) {
            goSearchLocation(place, 16F);
        }
    }

    /**
     * Clears the pending targets so the next onMapReady falls through to the last point or the
     * saved camera. It does not request the map itself, and the old polygon list is dropped
     * without being cleared.
     */
    public void myMapFromMenu() {
        draw_area_gps = false;
        searchLocation = null;
        newPolygon_static = null;
    }

    /**
     * Cached copy of the paid-use counter, reloaded from preferences before most checks and
     * written back after each use.
     */
    private int PRO_COUNT;
    /**
     * One dialog instance is kept so its showDialogStatus flag stops a new dialog opening on every
     * poor fix.
     */
    private gps_low_accuracy mGps_low_accuracy = new gps_low_accuracy();

    /**
     * Stores the fix for the my-location button and GPS drawing. Near the first vertex, within the
     * closing distance, the location marker is tinted red; otherwise it is untinted.
     */
    private void onLocationChanged(Location location) {
        this.location = location;
        if (draw_area_gps) {
            if (markerno1_location != null) {
                if (getDistance(markerno1_location, new LatLng(location.getLatitude(), location.getLongitude())) < minStopDrawing) {
                    setGpsDraw(Color.rgb(255, 0, 0));
                } else {
                    setGpsDraw(Color.TRANSPARENT);
                }
            } else {
                setGpsDraw(Color.TRANSPARENT);
            }
        } else {
            if (myLocat_icon != null) {
                myLocat_icon.remove();
                myLocat_icon = null;
            }
        }
    }

    /**
     * Accuracy radius in metres below which a fix counts as good enough to walk and to be
     * recorded.
     */
    private final float GPS_ACC_THP = 15F;
    private void setGpsDraw(int rgb) {
        try {
            if (location == null) {
                return;
            }
            // Accuracy is capped at 99 so the label stays at two digits or fewer; at most 5 m it
            // is green, up to 10 m amber, above that dark red.
            float acc = location.getAccuracy();
            if (acc > 99) {
                acc = 99;
            }
            DecimalFormat f = new DecimalFormat("####");
            // The marker icon is rebuilt from the myloc layout on every call, with the tint and
            // accuracy text, and drawn at twice the vertex scale.
            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view1 = inflater.inflate(R.layout.myloc, null);
            ImageView gPS_icon = view1.findViewById(R.id.gps_icon);
            gPS_icon.setColorFilter(rgb);
            TextView gPS_acc = view1.findViewById(R.id.gps_acc);
            if (acc <= 5) {
                gPS_acc.setTextColor(Color.rgb(30, 255, 30));
            } else if (acc > 5 && acc <= 10) {
                gPS_acc.setTextColor(Color.rgb(255, 190, 0));

            } else {
                gPS_acc.setTextColor(Color.rgb(150, 30, 30));

            }
            gPS_acc.setTypeface(null, Typeface.BOLD);
            gPS_acc.setText(f.format(acc));
            MarkerOptions bubleMarker0 = new MarkerOptions()
                    .position(new LatLng(location.getLatitude(), location.getLongitude()))
                    .icon(BitmapDescriptorFactory.fromBitmap(bitmapSizeByScall(createDrawableFromView(getActivity(), view1), scal * 2)));
            // An existing marker is moved and re-iconed in place; if that throws, a new marker is
            // added instead.
            if (myLocat_icon == null) {
                myLocat_icon = mGoogleMap.addMarker(bubleMarker0);
                myLocat_icon.setTag("MyLocation");
            } else {
                try {
                    myLocat_icon.setPosition(new LatLng(location.getLatitude(), location.getLongitude()));
                    myLocat_icon.setIcon(BitmapDescriptorFactory.fromBitmap(bitmapSizeByScall(createDrawableFromView(getActivity(), view1), scal * 2)));
                    myLocat_icon.setTag("MyLocation");
                } catch (Exception e) {
                    Log.i(TAG, "Error=" + e.getMessage());
                    myLocat_icon = mGoogleMap.addMarker(bubleMarker0);
                    myLocat_icon.setTag("MyLocation");
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Renders a detached view into a bitmap. The screen sizes passed to measure carry no mode
     * bits, so they read as UNSPECIFIED and the view takes its wrap-content size. Any failure
     * returns a blank 10x10 bitmap.
     */
    private Bitmap createDrawableFromView(Context context, View view) {
        try {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            view.measure(displayMetrics.widthPixels, displayMetrics.heightPixels);
            view.layout(0, 0, displayMetrics.widthPixels, displayMetrics.heightPixels);
            view.buildDrawingCache();
            Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(bitmap);
            view.draw(canvas);
            return bitmap;
        } catch (Exception e) {
            return Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        }
    }

    /**
     * Shows or hides the overlay buttons together; saveScreen hides them while the snapshot is
     * taken. The GPS-related buttons also need the user's GPS flag, and the snapshot button is
     * always hidden.
     */
    private void setIcon(Boolean show) {
        try {
            view.findViewById(R.id.addpoint1).setVisibility(show ? View.VISIBLE : View.GONE);
            view.findViewById(R.id.clearPoint).setVisibility(show ? View.VISIBLE : View.GONE);
            view.findViewById(R.id.fab).setVisibility(View.GONE);
            view.findViewById(R.id.mapinfo).setVisibility(show ? View.VISIBLE : View.GONE);
            view.findViewById(R.id.mapclear).setVisibility(show ? View.VISIBLE : View.GONE);
            view.findViewById(R.id.saveas).setVisibility(show ? View.VISIBLE : View.GONE);
            view.findViewById(R.id.drawarea).setVisibility(show ? View.VISIBLE : View.GONE);
            view.findViewById(R.id.drawarea_gps).setVisibility(show && gps_need_use_by_user.get() ? View.VISIBLE : View.GONE);
            view.findViewById(R.id.myloc).setVisibility(show && gps_need_use_by_user.get() ? View.VISIBLE : View.GONE);
            view.findViewById(R.id.addWalk).setVisibility(show && gps_need_use_by_user.get() ? View.VISIBLE : View.GONE);
            view.findViewById(R.id.myAltitude).setVisibility(show ? View.VISIBLE : View.GONE);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Centre of the visible region's bounds, used as the crosshair position; null before the map
     * is ready.
     */
    private LatLng getMapsCenter(){
        if (mGoogleMap != null) {
            return mGoogleMap.getProjection().getVisibleRegion().latLngBounds.getCenter();
        }
        return null;
    }

    /**
     * Redraws the rubber band continuously while the camera moves.
     */
    @Override
    public void onCameraMove() {
        removeTempPolyline();
        drawOnMapMove();
    }

    /**
     * The add button is tinted when the crosshair is within the closing distance of the first
     * vertex, showing that the next press will close the shape. The red line and its label appear
     * only while an open shape has a last vertex.
     */
    private void drawOnMapMove() {
        addpointButton.setColorFilter(Color.rgb(240, 240, 240));
        if (draw_area_addpoint) {
            LatLng markerno2 = getMapsCenter();
            if (markerno1_location != null) {
                if (getDistance(markerno1_location, markerno2) < minStopDrawing) {
                    addpointButton.setColorFilter(Color.rgb(200, 150, 20));
                }
            }
            if (lastPolygonPoint != null) {
                removeTempPolyline();
                tempPolyline = mGoogleMap.addPolyline(new PolylineOptions()
                        .add(lastPolygonPoint, markerno2)
                        .width(POLYLINE_STROKE_WIDTH_PX)
                        .color(Color.RED));
                calDistance2Centet(markerno2);
            }
        }
    }

    /**
     * Removes the rubber band and its label; the fields keep their references, and the next draw
     * replaces them.
     */
    private void removeTempPolyline() {
        if (tempPolyline != null) {
            tempPolyline.remove();
        }
        if (tempMarker != null) {
            tempMarker.remove();
        }
    }

    /**
     * Labels the rubber band at its midpoint with distance and bearing, for example "12.3m 45° ",
     * or yards when "distance_type_list" is "1".
     */
    private void calDistance2Centet(LatLng mapsCenter) {
        final SharedPreferences mDefault = PreferenceManager.getDefaultSharedPreferences(maincontext);
        String area_type_list = mDefault.getString("distance_type_list", "0");
        Rect rect = new Rect();
        Paint paint = new Paint();
        paint.setTextSize(16 * scale + 0.5f);
        paint.setColor(Color.WHITE);
        final float bearing = mGoogleMap.getCameraPosition().bearing;
        DecimalFormat f = new DecimalFormat("####.#");
        DecimalFormat f1 = new DecimalFormat("####");
        float dis = getDistance(lastPolygonPoint, mapsCenter);
        float dir = getDirection(lastPolygonPoint, mapsCenter);
        String toScreen = "0";
        if (area_type_list.equals("0")) {
            toScreen = f.format(dis) + "m";
        } else if (area_type_list.equals("1")) {
            toScreen = f.format(dis / 0.9144) + "yd";
        }
        toScreen = toScreen + " " + f1.format(dir) + "° ";
        paint.getTextBounds(toScreen, 0, toScreen.length(), rect);
        Bitmap.Config conf = Bitmap.Config.ARGB_8888;
        Bitmap bitmap = Bitmap.createBitmap((int) (rect.width() * 1.1), (int) (rect.height() * 1.2), conf);
        LatLng center = getCenter(lastPolygonPoint, mapsCenter);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawText(toScreen, 0 / canvas.getWidth(), (float) (canvas.getHeight() * 0.8), paint);
        MarkerOptions bubleMarker = new MarkerOptions()
                .position(center)
                .rotation(0)
                .icon(BitmapDescriptorFactory.fromBitmap(bitmap));
        if (tempMarker!= null){
            tempMarker.remove();
        }
        tempMarker = mGoogleMap.addMarker(bubleMarker);
        tempMarker.setTag("labelTemp");
    }

    /**
     * The host activity must implement OnMapsListener; any other host makes attaching fail with a
     * RuntimeException.
     */
    @Override
    public void onAttach(@NonNull Context context){
        super.onAttach(context);
        this.context = context;
        if (context instanceof OnMapsListener) {
            mListener = (OnMapsListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    /**
     * Highlights one vertex after returning all of them to the normal icon. An index at or past
     * the end is ignored, and a negative one throws inside the try, where the error is printed.
     */
    public void setColorPoint(int a) {
        clearColorPoint();
        if (a < mMarkerPolygon.size()) {
            try {
                mMarkerPolygon.get(a).setIcon(BitmapDescriptorFactory.fromBitmap(bitmapSizeByScall(marker2, scal)));
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }
    public void clearColorPoint() {
        for (Marker marker : mMarkerPolygon) {
            try {
                marker.setIcon(BitmapDescriptorFactory.fromBitmap(bitmapSizeByScall(marker1, scal)));
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * Same upgrade dialog as elsewhere, shown when a paid feature is used with no uses left and no
     * premium.
     */
    private void needPro() {
        final pro_version mPro_version = new pro_version();
        mPro_version.showDialog(context);
        mPro_version.pro_version_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPro_version.cancelDialog();
            }
        });
        mPro_version.pro_version_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mGooglePlayListener != null) {
                    OpenAppInGooglePlay.openAppInGooglePlay(context, mGooglePlayListener, skusWithSkuDetails);
                }
                mPro_version.cancelDialog();
            }
        });
        mPro_version.pro_version_watch_video.setVisibility(isVideoRewardLoaded ? View.VISIBLE : View.GONE);
        mPro_version.pro_version_watch_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    mListener.onWatchVideoReward(view);
                }
                mPro_version.cancelDialog();
            }
        });
    }

    /**
     * Fits the camera to the vertices with 200 px of padding; needs at least three points.
     */
    private void zoom2polygon() {
        if (mPolygon.size() > 2) {
            LatLngBounds bounds = getPolygonLatLngBounds(mPolygon);
            mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 200));
        }
    }

    private static LatLngBounds getPolygonLatLngBounds(List<LatLng> list) {
        final LatLngBounds.Builder builder = LatLngBounds.builder();
        for (LatLng latLngPoint : list) {
            builder.include(latLngPoint);
        }
        return builder.build();
    }

    public void addOpenAppInGooglePlayListener(OpenAppInGooglePlay.OpenAppInGooglePlayListener listener) {
        mGooglePlayListener = listener;
    }

    public void setSearch_fragment_bar(SearchBar search_fragment_MP) {
        this.search_fragment_bar = search_fragment_MP;
    }

    public void setSkusWithSkuDetails(Map<String, ProductDetails> skusWithSkuDetails) {
        this.skusWithSkuDetails = skusWithSkuDetails;
    }

    public void setVideoRewardLoaded(boolean isVideoRewardLoaded) {
        this.isVideoRewardLoaded = isVideoRewardLoaded;
    }

    /**
     * Position of the first vertex, the target for closing checks; null when there is no shape or
     * after it is closed.
     */
    private LatLng markerno1_location = null;

    /**
     * High-accuracy fused updates about every 10 s, accepting others as often as every 16 ms.
     */
    private final LocationRequest REQUEST = LocationRequest.create()
            .setInterval(10000)
            .setFastestInterval(16)
            .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    
    /**
     * Listener for the raw GPS provider. Besides passing each fix to onLocationChanged, it alone
     * updates the walk status and records walk points, since the fused callback only calls
     * onLocationChanged.
     */
    private final LocationListener locationChange = new LocationListener() {
        @Override
        public void onStatusChanged(String arg0, int arg1, Bundle arg2) {
            Log.i(TAG, "GPS onStatusChanged=" + arg0 + "-" + arg1 + "-" + arg2.get("satellites"));
        }

        @Override
        public void onProviderEnabled(String arg0) {
            Log.i(TAG, "GPS onProviderEnabled=" + arg0);
            gps_status = R.drawable.ic_action_add_walk_off;
            if (addWalk != null) {
                addWalk.setImageResource(gps_status);
            }
        }

        @Override
        public void onProviderDisabled(String arg0) {
            Log.i(TAG, "GPS onProviderDisabled=" + arg0);
            gps_status = R.drawable.ic_action_add_walk_gps_off;
            if (addWalk != null) {
                addWalk.setImageResource(gps_status);
            }
        }

        @Override
        public void onLocationChanged(Location location) {
            Log.i(TAG, "GPS onLocationChanged");
            MyMap.this.onLocationChanged(location);
            // Under 15 m of accuracy the walk button shows ready; anything else shows GPS on
            // without a usable signal.
            if (location.getAccuracy() < GPS_ACC_THP) {
                gps_status = R.drawable.ic_action_add_walk_on;
                if (addWalk != null) {
                    addWalk.setImageResource(gps_status);
                }
            } else {
                gps_status = R.drawable.ic_action_add_walk_off;
                if (addWalk != null) {
                    addWalk.setImageResource(gps_status);
                }
            }
            // While a walk is recording, each fix is appended as a vertex when accurate enough or
            // when the user accepted poor fixes. Otherwise the low-accuracy dialog is offered
            // once, until it is cancelled.
            if (gps_walk_start_measure_started) {
                if ((location.getAccuracy() < GPS_ACC_THP) || gps_low_accuracy_usage) {
                    LatLng currentlation = new LatLng(location.getLatitude(), location.getLongitude());
                    addPolyPiont(currentlation);
                } else {
                    if (!mGps_low_accuracy.showDialogStatus) {
                        mGps_low_accuracy.showDialog(context);
                        mGps_low_accuracy.gps_low_acc_button_wait.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                mGps_low_accuracy.cancelDialog();
                            }
                        });
                        // Choosing not to wait accepts poor fixes for the rest of this walk.
                        mGps_low_accuracy.gps_low_acc_button_not_wait.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                gps_low_accuracy_usage = true;
                                mGps_low_accuracy.cancelDialog();
                            }
                        });
                        mGps_low_accuracy.dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialogInterface) {
                                mGps_low_accuracy.showDialogStatus = false;
                            }
                        });
                    }
                }
            }
        }
    };
    
    /**
     * The fused client's callback feeds only the latest fix of each batch into onLocationChanged.
     */
    private final LocationCallback mlocation = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {
            onLocationChanged(locationResult.getLastLocation());
        }

        @Override
        public void onLocationAvailability(LocationAvailability locationAvailability) {
        }
    };


    /**
     * Marks cloud works as loaded and stores how many documents the query returned, both in static
     * fields of workListCloudFragment; a failed query changes neither.
     */
    static class CloudWorksCounted implements OnCompleteListener<QuerySnapshot> {
        final MyMap myMap;

        CloudWorksCounted(MyMap myMap) {
            this.myMap = myMap;
        }

        public void onComplete(Task<QuerySnapshot> task) {
            if (task.isSuccessful()) {
                workListCloudFragment.work_on_cloud_is_load = true;
                workListCloudFragment.work_on_cloud_number = task.getResult().size();
            }
        }
    }
}
