/*
 * Shows land items for sale as clickable polygons with tinted, zoom-scaled markers on a Google
 * map, and opens a detail screen when one is picked. onAttach captures the host listener and
 * context, and onViewCreated builds the Firestore-backed GetBorderItemOnMaps loader before
 * requesting the map. onMapReady picks the first camera target from an explicit LatLng, a
 * notification item id, or the first device location fix, then calls getData. mOnItemOnMapsChange
 * gathers each page of results into mItemOnMaps_ and asks for the next page until none is left.
 * updateMapsPolygon redraws from that cached list whenever data arrives or the camera settles.
 * shownActivityDetail starts ItemShowActivity and bumps the item's view count in a transaction.
 */
package com.brivora.area_measure_fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.location.Location;
import android.os.Bundle;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListPopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Dash;
import com.google.android.gms.maps.model.Dot;
import com.google.android.gms.maps.model.Gap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PatternItem;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.tasks.Task;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.Transaction;
import com.brivora.area_measure_data_objects.GetBorderItemOnMaps;
import com.brivora.area_measure_data_objects.GetItemByRefId;
import com.brivora.area_measure_data_objects.itemOnMaps;
import com.brivora.area_measure_data_string.ValueStatic;
import com.brivora.area_measure_dialogs.change_map;
import com.brivora.area_measure_dialogs.waiting_dialog;
import com.brivora.area_measure_drawable.Function;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * The host context must implement OnMapsSellListener, or onAttach throws. The map listener roles
 * are registered on the GoogleMap in onMapReady, and re-registered each time getMapAsync delivers
 * the map.
 */
public class mapSellFragment extends SupportMapFragment implements
        OnMapReadyCallback,
        GoogleMap.OnCameraIdleListener,
        GoogleMap.OnPolygonClickListener,
        GoogleMap.OnMarkerClickListener,GoogleMap.OnInfoWindowClickListener,
        GoogleMap.OnMapClickListener {
    private static final int COLOR_BLACK_ARGB = 0xff000000;
    private static final int COLOR_WHITE_ARGB = 0xffffffff;
    private static final int COLOR_GREEN_ARGB = 0xff388E3C;
    private static final int COLOR_PURPLE_ARGB = 0xff81C784;
    /**
     * The leading alpha bytes (0x8F here, 0x5F below) make these colors translucent; stylePolygon
     * uses this one for the polygon outline and the next for the fill.
     */
    private static final int COLOR_ORANGE_ARGB = 0x8FF57F17;
    private static final int COLOR_BLUE_ARGB = 0x5FF9A825;

    private static final int POLYGON_STROKE_WIDTH_PX = 5;
    private static final int POLYLINE_STROKE_WIDTH_PX = 5;
    private static final int PATTERN_DASH_LENGTH_PX = 20;
    /**
     * With a zero-length gap, GAP adds no spacing to a pattern, so the dots and dashes are drawn
     * touching.
     */
    private static final int PATTERN_GAP_LENGTH_PX = 0;
    private static final PatternItem DOT = new Dot();
    private static final PatternItem DASH = new Dash(PATTERN_DASH_LENGTH_PX);
    private static final PatternItem GAP = new Gap(PATTERN_GAP_LENGTH_PX);
    private static final List<PatternItem> PATTERN_POLYGON_ALPHA = Arrays.asList(GAP, DASH);
    /**
     * stylePolygon applies this pattern to every drawn item outline.
     */
    private static final List<PatternItem> PATTERN_POLYGON_BETA = Arrays.asList(DOT, GAP, DASH, GAP);


    String TAG="map_sell_fragment";


    /**
     * Set in onAttach from the host context and told about the root view once onViewCreated has
     * it.
     */
    private OnMapsSellListener mListener;
    private View view;
    GoogleMap googleMap;
    /**
     * Item id to open from a notification. It is compared against each item's refId in
     * updateMapsPolygon to open that item's detail automatically.
     */
    private String ref_notification_id=null;
    /**
     * An explicit camera target; when non-null, onMapReady zooms here at level 16 and loads items
     * around it, ahead of the notification and GPS paths.
     */
    private LatLng newLatLng;

    /**
     * Map handles created by the last updateMapsPolygon pass; each pass calls remove() on all of
     * them before drawing again.
     */
    private List<Polygon> polygons = new ArrayList<Polygon>();
    private List<Marker> markers = new ArrayList<Marker>();
    /**
     * Marker bitmap scale recomputed in onCameraIdle as zoom^1.7 / 2000 * 14; for example, zoom 14
     * gives about 88.8 / 2000 * 14 ≈ 0.62, and zoom 17 gives about 0.86.
     */
    private float scal=1F;
    private float LastZoom=0F;
    /**
     * Center of the most recent query, reused when the loader reports another page so later pages
     * continue the same search.
     */
    private LatLng curAtCenterScreen;
    /**
     * Last visible bounds captured in onCameraIdle; while it is still null, data callbacks store
     * items but draw nothing.
     */
    private LatLngBounds curOnScreen;
    private LatLngBounds curScreen_temp;
    private final int MAP_SELL_FRAGMENT_SEND_CODE =19045;
    private Location lastLocation;
    private Marker SearchLocation;
    /**
     * One-shot flag: the first location fix after it is set moves the camera and loads data, and
     * later fixes only update lastLocation.
     */
    private boolean needUpdateNewLocation=false;
    /**
     * True when the last redraw placed nothing inside the visible region; it drives the refresh
     * view's visibility, including when the view is recreated.
     */
    private boolean needRefreshDataOnMap=false;
    private View needRefreshData;
    private Bitmap markerIcon;
    private waiting_dialog waiting_dialog_for_notification;
    /**
     * Lets the "no data" toast show at most once per user-triggered load; the refresh button and
     * goSearchLocation set it back to true.
     */
    private boolean needRefreshToast=true;
    private Context context;
    private Toast mToast;
    /**
     * Set by go2refNotificationId so that onItemRefIdChange opens the found item's detail, then
     * cleared so it happens once.
     */
    private boolean needShowSellInfo=false;
    private NavigationView navigationView;
    private GetBorderItemOnMaps mGetBorderItemOnMaps;
    /**
     * Items accumulated across all pages of the current query; getData replaces it with a new list
     * when it starts a fresh query.
     */
    private List<itemOnMaps> mItemOnMaps_=new ArrayList<>();
    /**
     * Length passed to the loader on every getData call.
     */
    private int index_dis=1;

    // Once the first location fix arrives after the map is ready, move the camera there and load items
    private final LocationCallback mlocation = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {
            // Every fix is kept, but only the first one after needUpdateNewLocation is set moves
            // the camera, at zoom 14.
            lastLocation = locationResult.getLastLocation();
            if (needUpdateNewLocation) {
                needUpdateNewLocation = false;
                LatLng new_latlng = new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude());
                googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new_latlng, 14));
                getData(new_latlng, index_dis, null);
            }
        }

        @Override
        public void onLocationAvailability(LocationAvailability locationAvailability) {
        }
    };

    public static mapSellFragment newInstance() {
        return new mapSellFragment();
    }
    /**
     * Fields are set before getMapAsync because onMapReady reads them; clearing newLatLng makes
     * onMapReady take the notification branch.
     */
    public  void go2refNotificationId(String ref_notification_id){
        needShowSellInfo=true;
        newLatLng=null;
        this.ref_notification_id=ref_notification_id;
        getMapAsync(this);
    }
    /**
     * Clearing the notification id and the detail flag makes onMapReady take the explicit-location
     * branch and open no detail screen.
     */
    public  void addNewLatLng(LatLng newLatLng){
        needShowSellInfo=false;
        ref_notification_id=null;
        this.newLatLng=newLatLng;
        getMapAsync(this);
    }
    public mapSellFragment() {
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Runs after every getMapAsync call (from onViewCreated, go2refNotificationId and
     * addNewLatLng), so listeners and map type are reapplied each time. The starting point is
     * chosen in order: newLatLng, then ref_notification_id, then the device location.
     */
    @Override
    public void onMapReady(@NonNull final GoogleMap googleMap) {
        this.googleMap = googleMap;
        googleMap.setOnCameraIdleListener(this);

        this.googleMap.setOnPolygonClickListener(this);
        this.googleMap.setOnMarkerClickListener(this);
        this.googleMap.setOnInfoWindowClickListener(this);
        this.googleMap.setOnMapClickListener(this);
        this.googleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);

        // setMyLocationEnabled requires a location permission, so the call is made only when one
        // is held.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            this.googleMap.setMyLocationEnabled(false);
        }
        if(newLatLng==null){
            if(ref_notification_id!=null) { // go to center point from notification
                // The dialog stays up until the lookup callback or the camera animation callback
                // cancels it.
                waiting_dialog_for_notification=new waiting_dialog();
                waiting_dialog_for_notification.showDialog(context);
                new GetItemByRefId(FirebaseFirestore.getInstance(),ref_notification_id,onItemRefIdChange);
                // Cleared right away so that a later onMapReady call does not repeat the lookup.
                ref_notification_id=null;
            }
            else{
                // The flag is set before updates are requested so that the first delivered fix
                // moves the camera. Updates are requested only with fine location permission; with
                // only coarse permission the flag stays set and no load happens here.
                needUpdateNewLocation=true;
                if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    LocationServices.getFusedLocationProviderClient(context).requestLocationUpdates(LocationRequest.create(), mlocation, Looper.getMainLooper());
                }
            }

        }
        else{ // new location
            googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(newLatLng, 16));
            getData(newLatLng,index_dis,null);
        }

        if (view != null) {
            // Looks up a view by numeric id inside the map view, then a sibling through its
            // parent, and pins that sibling to the parent's top; nothing is moved when the first
            // lookup returns null.
            if (view.findViewById(Integer.parseInt("1")) != null) {

                View locationButton = ((View) view.findViewById(Integer.parseInt("1")).getParent()).findViewById(Integer.parseInt("5")); // Move google map button to new location
                RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) locationButton.getLayoutParams();
                // The button is held 230 px below the top.
                rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);  // move to top
                rlp.setMargins(0, 230, 0, 0);
                locationButton.setLayoutParams(rlp);
            }



        }
        // setUp needs the root view, which onViewCreated stores before it calls getMapAsync.
        setUp();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             Bundle savedInstanceState) {
        // The fragment's own layout becomes the root, and the map view from SupportMapFragment is
        // inserted at index 0 so that it draws first and the layout's buttons and refresh view sit
        // on top of it.
        View view = inflater.inflate(R.layout.maps_sell_activity, container,false);
        View mapView = super.onCreateView(inflater, container, savedInstanceState);

        context=view.getContext();
        ((RelativeLayout) view).addView(mapView,0);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.view=view;
        // The loader is created before getMapAsync because onMapReady may call getData, which uses
        // mGetBorderItemOnMaps.
        ValueStatic.viewID.set(5);
        mGetBorderItemOnMaps =new GetBorderItemOnMaps(FirebaseFirestore.getInstance(), mOnItemOnMapsChange);
        if (mListener != null) {
            mListener.onMapsSellViewCreated(this.view);
        }

        needRefreshData= this.view.findViewById(R.id.needRefreshData) ;
        // Restores the refresh view's visibility from the flag, which keeps its value while the
        // fragment's view is destroyed and rebuilt.
        needRefreshData.setVisibility(needRefreshDataOnMap?View.VISIBLE:View.GONE);
        needRefreshData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A manual refresh re-enables the "no data" toast and starts a fresh query around
                // the current visible center.
                needRefreshToast=true ;
                getData(getMapsCenter(),index_dis,null);
            }
        });

        // One Toast instance is kept so updateMapsPolygon can show and cancel the same message.
        mToast= Toast.makeText(context, getResources().getString(R.string.st_map_nodata_found), Toast.LENGTH_SHORT);
        getMapAsync(this);
        // navigationView must be supplied through addNavigationView before this runs, or these
        // calls throw a NullPointerException.
        Function.uncheckAllMenuItems(navigationView);
        navigationView.getMenu().findItem(R.id.nav_on_sell_item_on_maps).setChecked(true);

        markerIcon= BitmapFactory.decodeResource(getResources(), R.drawable.ic_marker_sell_map);

    }


    /**
     * Does nothing until the map is ready. Otherwise it zooms to level 16, starts a fresh query
     * there and swaps the single search marker; the first remove() throws because no marker exists
     * yet, and the catch absorbs that.
     */
    public void goSearchLocation(LatLng new_latlng){
        if (googleMap!=null) {
            googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new_latlng, 16));
            needRefreshToast=true ;
            getData(new_latlng,index_dis,null);
            try {
                SearchLocation.remove();
            }catch (Exception ex){ex.printStackTrace();}
            MarkerOptions markerOptions = new MarkerOptions().position(new_latlng);
            SearchLocation = googleMap.addMarker(markerOptions);
            SearchLocation.setTag("labelText");
        }
    }

    /**
     * Redraws from the cached item list against the newly visible bounds and starts no new query,
     * so panning outside the loaded area shows fewer items until the user refreshes.
     */
    @Override
    public void onCameraIdle() {
        if (googleMap != null) {
            float zoom = googleMap.getCameraPosition().zoom;
            Log.i(TAG, "zoom=" + zoom);
            scal = (float) (Math.pow(zoom, 1.7) / 2000 * 14);


            LatLngBounds curScreen = googleMap.getProjection().getVisibleRegion().latLngBounds;
            curOnScreen=curScreen;
            updateMapsPolygon(mItemOnMaps_,curOnScreen);
            Log.i(TAG, "LastZoom=" + LastZoom);
        }
    }
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops fixes to mlocation while paused.
        LocationServices.getFusedLocationProviderClient(context).removeLocationUpdates(mlocation);
    }

    @SuppressLint("ResourceType")
    private void setUp() {

        FloatingActionButton mLocationButton = view.findViewById(R.id.myLocationButton);
        // The location button is shown according to the shared MyMap.gps_need_use_by_user flag.
        mLocationButton.setVisibility(MyMap.gps_need_use_by_user.get()?View.VISIBLE:View.GONE);
        mLocationButton.setScaleType(ImageView.ScaleType.CENTER);
        mLocationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mapSellFragment.this.googleMap != null &&
                        ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                        ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                }

            }
        });

        FloatingActionButton mChangeMapsTypeButton = view.findViewById(R.id.changeMaTypeButton);
        mChangeMapsTypeButton.setScaleType(ImageView.ScaleType.CENTER);
        // The map-type dialog opens only once the map exists. Each of its four options sets one
        // map type and closes the dialog.
        mChangeMapsTypeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mapSellFragment.this.googleMap != null) {
                    final change_map  map_change=new change_map();
                    map_change.showDialog(context);

                    map_change.normal.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mapSellFragment.this.googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                            map_change.cancelDialog();
                        }
                    });
                    map_change.satellte.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mapSellFragment.this.googleMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                            map_change.cancelDialog();
                        }
                    });
                    map_change.satellte_labal.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mapSellFragment.this.googleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                            map_change.cancelDialog();
                        }
                    });
                    map_change.terrain.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mapSellFragment.this.googleMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
                            map_change.cancelDialog();
                        }
                    });

                }

            }
        });
    }

    // ---------- FINDING DATA SELLING AND SHOWING ITEM ON GOOGLE MAPS ----------------------------

    private void getData(LatLng centerPointLatLng,int length,DocumentSnapshot finish){
        // A null finish starts a fresh query and empties the accumulated list, while a document
        // snapshot continues paging after that document and keeps the items gathered so far.
        // Example: a first call with null, then pages A and B arriving, leaves the list holding A
        // plus B.
        if(finish==null){mItemOnMaps_ =new ArrayList<>();}
        curAtCenterScreen=centerPointLatLng;
        mGetBorderItemOnMaps.setLengthAndStart(centerPointLatLng,length,finish);
    }
    /**
     * The loader reports each page with the last document read. A non-null lastDoc asks for the
     * next page from that point before this page is appended; the list is not reset because
     * getData receives a non-null finish. Paging stops once lastDoc is null or the map is gone.
     */
    private GetBorderItemOnMaps.OnItemOnMapsChange mOnItemOnMapsChange=new GetBorderItemOnMaps.OnItemOnMapsChange(){
        @Override
        public void ItemOnMapsChange(List<itemOnMaps> data, DocumentSnapshot lastDoc) {
            if(lastDoc != null&&googleMap!=null&& curAtCenterScreen!=null){
                getData(curAtCenterScreen,index_dis,lastDoc);
            }
            mItemOnMaps_.addAll(data);

            if(curOnScreen!=null) {
                updateMapsPolygon(mItemOnMaps_,curOnScreen);
            }

        }
    };

    /**
     * Exceptions while styling are logged and the polygon keeps whatever styling was already
     * applied.
     */
    private void stylePolygon(Polygon polygon) {
        try {

                polygon.setStrokePattern(PATTERN_POLYGON_BETA);
                polygon.setStrokeWidth(POLYGON_STROKE_WIDTH_PX);
                polygon.setStrokeColor(COLOR_ORANGE_ARGB);

            polygon.setFillColor(COLOR_BLUE_ARGB);

        }catch (Exception e){Log.i(TAG,"computeArea error "+e.getMessage());}

    }
    @Override
    public void onPolygonClick(Polygon polygon) {
        // The tag is the itemOnMaps set in updateMapsPolygon; polygons without a tag are ignored.
        itemOnMaps pol_obj = (itemOnMaps) polygon.getTag();
        if (pol_obj != null){
            shownActivityDetail(pol_obj);
            Log.i(TAG,"Polygon name "+pol_obj.topic);
        }

    }

    /**
     * Scales both sides by the factor and rounds, so a 100x100 bitmap at 0.62 becomes 62x62. If
     * scaling throws, for example when a side rounds to 0, the unscaled bitmap is returned.
     */
    public Bitmap bitmapSizeByScall( Bitmap bitmap, float scall) {
        try {
            return Bitmap.createScaledBitmap( bitmap, Math.round(bitmap.getWidth() * scall ), Math.round(bitmap.getHeight() * scall ),false);
        }catch (Exception e){  Log.i(TAG,"computeArea error "+e.getMessage());}
        return bitmap;
    }

    /**
     * Returning true consumes the click, so the map skips its default marker behavior; the info
     * window is opened explicitly instead.
     */
    @Override
    public boolean onMarkerClick(final Marker marker) {
        marker.showInfoWindow();
        return true;
    }
    @Override
    public void onInfoWindowClick(Marker marker) {
        // The detail screen opens only when the marker's tag is an item.
        itemOnMaps pol_obj = (itemOnMaps) marker.getTag(); // Marker
        if (pol_obj != null){
            shownActivityDetail(pol_obj);
        }
    }
    /**
     * Measures the diagonal of the bounds in meters with Location.distanceTo, then divides by
     * 108000. Any exception while setting coordinates or measuring returns 0.
     */
    private float getDistance(LatLngBounds latLngBounds){
        float distance=0;
        try{
            Location locationA = new Location("A");
            locationA.setLatitude(latLngBounds.northeast.latitude);
            locationA.setLongitude(latLngBounds.northeast.longitude);
            Location locationB = new Location("B");
            locationB.setLatitude(latLngBounds.southwest.latitude);
            locationB.setLongitude(latLngBounds.southwest.longitude);

            distance = locationA.distanceTo(locationB);
        }catch (Exception e){return 0.0F;}

        distance=distance/108000;
        return distance;

    }
    /**
     * Reads the item inside a Firestore transaction, adds the uid to its bookmark list or removes
     * matching entries from it, and writes the whole object back. A missing list starts empty, so
     * adding to an item never bookmarked yields a one-entry list.
     */
    private Task<Void> addBookmarkCount(final DocumentReference mItemOnMaps_documentReference,final String uid, final boolean add_or_remove) {

        final FirebaseFirestore mfirestore=FirebaseFirestore.getInstance();
        return mfirestore. runTransaction(new Transaction.Function<Void>() {

            @Override
            public Void apply(Transaction transaction) throws FirebaseFirestoreException {
                DocumentSnapshot snapshot = transaction.get(mItemOnMaps_documentReference);
                itemOnMaps item =snapshot.toObject(itemOnMaps.class);
                List<String> old = item.bookmark;
                if (old == null) {
                    old = new ArrayList<>();
                }

                if(add_or_remove)
                    old.add(uid);
                else{
                    for (int i=0;i<old.size();i++){
                        if(old.get(i).equals(uid)){
                            old.remove(i);
                        }
                    }


                }
                item.bookmark = old;

                transaction.set(mItemOnMaps_documentReference, item);
                Log.i(TAG,"addBookmarkCount : apply");
                return null;
            }
        });

    }

    /**
     * Read, increment and write run in one transaction, so concurrent viewers each add one instead
     * of overwriting each other's count.
     */
    private Task<Void> addViewerCount(final DocumentReference mItemOnMaps_documentReference) {

        final FirebaseFirestore mfirestore=FirebaseFirestore.getInstance();
        return mfirestore.runTransaction(new Transaction.Function<Void>() {
            @Override
            public Void apply(Transaction transaction) throws FirebaseFirestoreException {
                DocumentSnapshot snapshot = transaction.get(mItemOnMaps_documentReference);
                itemOnMaps item =snapshot.toObject(itemOnMaps.class);
                item.view_count++;
                transaction.set(mItemOnMaps_documentReference, item);
                return null;
            }
        });
    }


    /**
     * The starting extremes of ±390 lie beyond any real coordinate, so the first point sets all
     * four. The result is then padded by 0.01 degrees on each side; for points (10,100) and
     * (10.5,100.2) this gives southwest (9.99,99.99) and northeast (10.51,100.21).
     */
    private LatLngBounds getLatLngBound(List<LatLng> lines ){
        Double max_ne_lat=-390.0;
        Double min_sw_lat=390.0;
        Double max_ne_lng=-390.0;
        Double min_sw_lng=390.0;
        for (LatLng point:lines) {

            max_ne_lat=(point.latitude>max_ne_lat?point.latitude:max_ne_lat);

            min_sw_lat=(point.latitude<min_sw_lat?point.latitude:min_sw_lat);

            max_ne_lng=(point.longitude>max_ne_lng?point.longitude:max_ne_lng);

            min_sw_lng=(point.longitude<min_sw_lng?point.longitude:min_sw_lng);
        }

        LatLng southwest=new LatLng(min_sw_lat-0.01,min_sw_lng-0.01);// 1Km
        LatLng northeast=new LatLng(max_ne_lat+0.01,max_ne_lng+0.01);

        LatLngBounds latLngBounds=new LatLngBounds(southwest,northeast);
        return latLngBounds;

    }




    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i(TAG,"onActivityResult="+requestCode);
        if (requestCode==MAP_SELL_FRAGMENT_SEND_CODE){
            if (resultCode == Activity.RESULT_OK && data.getExtras() != null) {
                String new_latlng_string = data.getExtras().getString("new_latlng","13,100");
                String[] split = new_latlng_string.split(",");
                LatLng new_latlng=new LatLng(Double.valueOf(split[0]), Double.valueOf(split[1]));
                googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new_latlng, 17));
            }
        }

    }

    /**
     * Passed with the camera animation to a notification item; finishing the animation cancels the
     * waiting dialog, while a cancelled animation leaves the dialog as it is.
     */
    private GoogleMap.CancelableCallback onCameraCancel=new GoogleMap.CancelableCallback(){
        @Override
        public void onFinish() {
            waiting_dialog_for_notification.cancelDialog();
        }

        @Override
        public void onCancel() {

        }
    };
    private GetItemByRefId.OnItemRefIdChange onItemRefIdChange=new GetItemByRefId.OnItemRefIdChange(){
        @Override
        public void ItemOnRefIdChange(List<itemOnMaps> datas) {
            // The dialog is cancelled before any result handling, so an empty or null result still
            // dismisses it.
            if (waiting_dialog_for_notification.dialog!=null)
                waiting_dialog_for_notification.cancelDialog();
            if (datas!=null&&datas.size()>0&&googleMap!=null){
                // Only the first returned item is used: the camera zooms to its center at level
                // 17, a fresh query starts there, and its detail opens once if
                // go2refNotificationId requested it.
                itemOnMaps item=datas.get(0);
                LatLng new_latlng=new LatLng(item.center_lat, item.center_lng);
                googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new_latlng, 17),onCameraCancel);
                getData(new_latlng,index_dis,null);
                if (needShowSellInfo){
                    needShowSellInfo=false;
                    shownActivityDetail(item);
                }

            }
        }
    };
    /**
     * Copies the item's lists into ArrayLists so they can go into the Intent as Serializable
     * extras, with a null bookmark list sent as an empty one. A missing date_time is shown as the
     * current time. The view count increment starts before the activity opens and is not awaited.
     */
    private void shownActivityDetail(itemOnMaps item){
        ArrayList<String> pic_map_list = new ArrayList<>();
        pic_map_list.addAll(item.pic_url);
        ArrayList<String> mLatlng_string = new ArrayList<>();
        mLatlng_string.addAll(item.polygons);
        ArrayList<String> bookmark_list = new ArrayList<>();
        List<String> old = item.bookmark;
        bookmark_list.addAll(old==null?new ArrayList<String>():old);

        Intent intent = new Intent(context, ItemShowActivity.class);
        intent.putExtra("mLatlng_string", mLatlng_string);
        intent.putExtra("pic_map_list", pic_map_list);

        intent.putExtra("center_poly_latitude",item.center_lat);
        intent.putExtra("center_poly_longitude",item.center_lng);
        // The activity receives the document path string rather than a reference, so
        // item.ref_temporary must be set on every item passed in here.
        intent.putExtra("mItemOnMaps_documentReference",item.ref_temporary.getPath());
        intent.putExtra("topic",item.topic);
        intent.putExtra("detail",item.detail);
        intent.putExtra("price",item.price);
        intent.putExtra("contact_phone",item.contact_phone);
        intent.putExtra("contact_email",item.contact_email);
        intent.putExtra("contact_name",item.contact_name);
        intent.putExtra("contact_pic",item.contact_pic);

        intent.putExtra("bookmark",bookmark_list);
        intent.putExtra("view_count",item.view_count);

        intent.putExtra("refId",item.refId);
        intent.putExtra("item_type",item.item_type);
        intent.putExtra("address",item.address_of_land);
        Date date= item.date_time==null?new Date():item.date_time;
        String last_update_time = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM).format(date);
        intent.putExtra("date_time",getResources().getString(R.string.lasttime)+' '+last_update_time);
        addViewerCount(item.ref_temporary);
        startActivity(intent);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Callbacks arriving after destruction see a null map and skip camera and drawing work.
        googleMap=null;
        Log.i(TAG, "googleMap onDestroy");
    }


    /**
     * Inflates the custom marker layout, tints its icon with the given color and renders it to a
     * bitmap; it needs an attached activity, since getActivity() supplies both the inflater and
     * the display metrics.
     */
    private Bitmap getMarker(int color) {
        LayoutInflater factory = (LayoutInflater) getActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View view = factory.inflate(R.layout.marker_custom, null);
        ImageView imageView = view.findViewById(R.id.marker_icon);
        imageView.setColorFilter(color);

        return createDrawableFromView(getActivity(), view);

    }
    /**
     * Display pixel counts carry no MeasureSpec mode bits, so they act as UNSPECIFIED specs and
     * the view measures to its natural wrap-content size. The bitmap is sized from that
     * measurement and the view is drawn into it.
     */
    private Bitmap createDrawableFromView(Context context, View view) {


        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        view.setLayoutParams(new ViewGroup.LayoutParams(ListPopupWindow.WRAP_CONTENT, ListPopupWindow.WRAP_CONTENT));
        view.measure(displayMetrics.widthPixels, displayMetrics.heightPixels);
        view.layout(0, 0, displayMetrics.widthPixels, displayMetrics.heightPixels);
        view.buildDrawingCache();
        Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);

        return bitmap;
    }


    /**
     * Removes every previously drawn polygon and marker, then draws the items whose center lies
     * inside the given bounds. Each drawn item gets a polygon and a marker that both carry the
     * item as tag, which is what the click handlers rely on.
     */
    private void updateMapsPolygon(List<itemOnMaps> data,LatLngBounds curScreen){
        if(googleMap!=null){


            double max_ne_lat = curScreen.northeast.latitude;
            double max_ne_lng = curScreen.northeast.longitude;
            double min_sw_lat = curScreen.southwest.latitude;
            double min_sw_lng = curScreen.southwest.longitude;
            int item_type_id=0;


            Log.i(TAG,"OnItemOnMapsChange" + data.size());
            for (Polygon polygon : polygons) {
                polygon.remove();
            }
            for (Marker marker : markers) {
                marker.remove();
            }
            // Assumed empty until some item falls inside the bounds, which turns it false and
            // hides the refresh view.
            needRefreshDataOnMap=true;
            // With no data at all, the toast shows once and the refresh view appears before the
            // loop, which has nothing to draw.
            if(data.size()==0){
                if (needRefreshToast){
                    needRefreshToast=false;
                    mToast.show(); // No Data Found!
                }
                needRefreshData.setVisibility(needRefreshDataOnMap?View.VISIBLE:View.GONE);
            }
            boolean isShowDetail_notification=false;
            for (itemOnMaps item : data){

                double center_lat = item.center_lat;
                double center_lng = item.center_lng;
                // only draw items whose center lies inside the visible region
                if (center_lng > min_sw_lng &&center_lat > min_sw_lat &&center_lng < max_ne_lng &&center_lat < max_ne_lat) {
                    needRefreshDataOnMap=false;
                    if(item.refId.equals(ref_notification_id)){
                        isShowDetail_notification=true;

                    }
                    item_type_id=item.item_type_id;
                    List<String> mLatlng_string = item.polygons;
                    final List<LatLng> lines=new ArrayList<LatLng>();
                    // Each vertex is stored as "lat,lng", so "13.75,100.5" becomes LatLng(13.75,
                    // 100.5).
                    for (String latlng_string : mLatlng_string) {
                        String[] latlng = latlng_string.split(",");
                        double latitude = Double.valueOf(latlng[0]);
                        double longitude = Double.valueOf(latlng[1]);
                        lines.add(new LatLng(latitude, longitude));
                    }
                    Polygon polygon_item;
                    polygon_item = googleMap.addPolygon(new PolygonOptions()
                            .clickable(true)
                            .addAll(lines));
                    polygon_item.setTag(item);
                    stylePolygon(polygon_item);
                    polygons.add(polygon_item);
                    try{

                        int item_marker_color=0;
                        // Type ids 0 to 8 map to fixed opaque tints; any other id keeps color 0,
                        // which is fully transparent.
                        switch (item_type_id){
                            case 0: item_marker_color=0xFF08009E;break;
                            case 1: item_marker_color=0xFF009E99;break;
                            case 2: item_marker_color=0xFF00AB72;break;
                            case 3: item_marker_color=0xFF00AB00;break;
                            case 4: item_marker_color=0xFFAB9F00;break;
                            case 5: item_marker_color=0xFFAB2800;break;
                            case 6: item_marker_color=0xFFAB008E;break;
                            case 7: item_marker_color=0xFFE6CF01;break;
                            case 8: item_marker_color=0xFFFF0000;break;
                        }


                        // A marker bitmap is inflated and scaled for every drawn item on every
                        // redraw, using the scale last set by onCameraIdle. An exception here
                        // skips only this item's marker, and its polygon stays drawn.
                        Marker marker = googleMap.addMarker(new MarkerOptions()
                                .position(new LatLng(center_lat, center_lng))
                                .draggable(false)
                                .title(item.topic)
                                .snippet(getResources().getString(R.string.st_maore_detail_click))
                                .icon(BitmapDescriptorFactory.fromBitmap(bitmapSizeByScall( getMarker(item_marker_color),scal)))
                                );
                        marker.setTag(item);
                        // The matching item opens its info window and detail screen once, and the
                        // id is cleared so later redraws do not open it again.
                        if(isShowDetail_notification){
                            isShowDetail_notification=false;
                            ref_notification_id=null;
                            marker.showInfoWindow();
                            shownActivityDetail(item);
                        }
                        markers.add(marker);

                    }catch (Exception e){e.printStackTrace();}

                }
            }
            // After the loop, the toast shows once if nothing was in view, and any visible toast
            // is cancelled as soon as at least one item was drawn.
            needRefreshData.setVisibility(needRefreshDataOnMap?View.VISIBLE:View.GONE);
            if (needRefreshDataOnMap){
                if (needRefreshToast){
                    needRefreshToast=false;
                    mToast.show(); // No Data Found!
                }
            }else {

                mToast.cancel();
            }


        }


    }




    /**
     * Builds a square around the center whose half-width is calc / 108000 degrees on both axes;
     * for example, calc = 1080 gives ±0.01, so center (13,100) yields bounds from (12.99,99.99) to
     * (13.01,100.01).
     */
    private LatLngBounds getCurAtCenterScreen(LatLng center,float calc)
    {
        calc=calc/108000;
        LatLng sync_latlng=new LatLng(center.latitude+calc,center.longitude+calc);
        LatLng sync_latlng_=new LatLng(center.latitude-calc,center.longitude-calc);
        return  new LatLngBounds(sync_latlng_, sync_latlng);
    }

    /**
     * Returns the center of the visible bounds, or null once the map is gone.
     */
    private LatLng getMapsCenter() {
        if (googleMap != null) {
            LatLngBounds curScreen = googleMap.getProjection().getVisibleRegion().latLngBounds;
            LatLng center = curScreen.getCenter();
            return center;
        } else
            return null;
    }

    @Override
    public void onMapClick(LatLng latLng) {
        // Tapping the map clears the search marker; the remove() call throws before any search
        // marker exists, and the catch absorbs that.
        try{  SearchLocation.remove();   }catch (Exception ex){ex.printStackTrace();}
    }
    public interface OnMapsSellListener {
        /**
         * Called from onViewCreated with the fragment's root view.
         */
        void onMapsSellViewCreated(View view);
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept here as well as in onCreateView so that the context is available from attachment
        // onward.
        this.context=context;
        if (context instanceof OnMapsSellListener) {
            mListener = (OnMapsSellListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }


    }
    public void addNavigationView(NavigationView navView){
        // Must be called before the view is created, because onViewCreated uses it to check this
        // screen's menu item.
        navigationView=navView;
    }


}
