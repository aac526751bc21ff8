/*
 * Shows one listing's price, topics, detail and phone number from Intent extras, and draws the
 * listing's area as a styled polygon on a Google map. onCreate fills the texts, wires the dial
 * action and the map-type chooser, stores the sellMaps string and requests the map. onMapReady
 * then applies the saved map type, parses sellMaps into points, draws them and centres the camera.
 * The map type is kept in default SharedPreferences under map_type_item, which both the chooser
 * and onMapReady read. Without extras the activity finishes.
 */
package com.brivora.area_measure_fragment;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.preference.PreferenceManager;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Dash;
import com.google.android.gms.maps.model.Dot;
import com.google.android.gms.maps.model.Gap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.PatternItem;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.brivora.area_measure_dialogs.change_map;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ItemMapsActivity extends AppCompatActivity implements OnMapReadyCallback {
    private final String TAG = "ItemMapsActivity";
    /**
     * Null until onMapReady runs; the map-type chooser and drawPolygon both depend on it.
     */
    private GoogleMap mMap;
    /**
     * Raw area string from the sellMaps extra, kept from onCreate until the map is ready to parse
     * and draw it.
     */
    private String sellMaps;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_item_maps);
        TextView itemSelectedPrice = findViewById(R.id.itemPrice);
        TextView itemSelectedMainTopic = findViewById(R.id.MainToppic);
        TextView itemSelectedSubTopic = findViewById(R.id.subToopic);
        TextView itemSelectedFullDetail = findViewById(R.id.fullDetail);
        View callLayout_ItemMap = findViewById(R.id.callLayout);
        final Button phoneCall = findViewById(R.id.buttonCallmap);
        final ImageButton ItenMapChange = findViewById(R.id.ItenMapChange);
        final SharedPreferences mDefault = PreferenceManager.getDefaultSharedPreferences(this);
        // Hybrid is the default when nothing is saved yet, the same default onMapReady uses, so
        // the icon and the map agree on first launch.
        int map_type_item = mDefault.getInt("map_type_item", GoogleMap.MAP_TYPE_HYBRID);
        if (map_type_item == GoogleMap.MAP_TYPE_HYBRID) {
            ItenMapChange.setImageResource(R.drawable.ic_map_satellte_labal);
        } else if (map_type_item == GoogleMap.MAP_TYPE_NORMAL) {
            ItenMapChange.setImageResource(R.drawable.ic_map_normal);
        } else if (map_type_item == GoogleMap.MAP_TYPE_SATELLITE) {
            ItenMapChange.setImageResource(R.drawable.ic_map_satellte);
        } else if (map_type_item == GoogleMap.MAP_TYPE_TERRAIN) {
            ItenMapChange.setImageResource(R.drawable.ic_map_terrain);
        }
        ItenMapChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps before the map is ready are ignored, since every choice calls
                // mMap.setMapType.
                if (mMap == null) {
                    return;
                }
                final change_map map_change = new change_map();
                // One editor serves all four choices; each apply saves the key, so the next time
                // this screen opens, onCreate picks the matching icon and onMapReady restores the
                // type.
                final SharedPreferences.Editor editer = mDefault.edit();
                map_change.showDialog(ItemMapsActivity.this);
                // Each option sets the map, swaps the button icon, saves the type and closes the
                // dialog, keeping map, icon and preference in step.
                map_change.normal.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                        ItenMapChange.setImageResource(R.drawable.ic_map_normal);
                        editer.putInt("map_type_item", GoogleMap.MAP_TYPE_NORMAL).apply();
                        map_change.cancelDialog();
                    }
                });
                map_change.satellte.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                        ItenMapChange.setImageResource(R.drawable.ic_map_satellte);
                        editer.putInt("map_type_item", GoogleMap.MAP_TYPE_SATELLITE).apply();
                        map_change.cancelDialog();
                    }
                });
                map_change.satellte_labal.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                        ItenMapChange.setImageResource(R.drawable.ic_map_satellte_labal);
                        editer.putInt("map_type_item", GoogleMap.MAP_TYPE_HYBRID).apply();
                        map_change.cancelDialog();
                    }
                });
                map_change.terrain.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
                        ItenMapChange.setImageResource(R.drawable.ic_map_terrain);
                        editer.putInt("map_type_item", GoogleMap.MAP_TYPE_TERRAIN).apply();
                        map_change.cancelDialog();
                    }
                });
            }
        });


        if (getIntent().getExtras() != null) {
            final String objects = getIntent().getStringExtra("objects");
            final String mainTopic = getIntent().getStringExtra("mainTopic");
            final String subTopic = getIntent().getStringExtra("subTopic");
            String shortDetail = getIntent().getStringExtra("shortDetail");
            final String fullDetail = getIntent().getStringExtra("fullDetail");
            final String sellPricing = getIntent().getStringExtra("sellPricing");
            String pic1url = getIntent().getStringExtra("pic1url");
            String pic2url = getIntent().getStringExtra("pic2url");
            String pic3url = getIntent().getStringExtra("pic3url");
            String pic4url = getIntent().getStringExtra("pic4url");
            String pic5url = getIntent().getStringExtra("pic5url");
            String pic6url = getIntent().getStringExtra("pic6url");
            final String conCall = getIntent().getStringExtra("conCall");
            String conFea = getIntent().getStringExtra("conFea");
            String conLine = getIntent().getStringExtra("conLine");
            String externalLink = getIntent().getStringExtra("externalLink");
            // Kept in a field because the map only becomes available later, in onMapReady.
            sellMaps = getIntent().getStringExtra("sellMaps");

            itemSelectedPrice.setText(sellPricing);
            itemSelectedMainTopic.setText(mainTopic);
            itemSelectedSubTopic.setText(subTopic);
            itemSelectedFullDetail.setText(fullDetail);

            phoneCall.setText(conCall);
            // Every character except digits, '+' and '|' is stripped before building the tel: URI,
            // so "(02) 123-456" becomes "tel:02123456".
            String uri = "tel:" + conCall.replaceAll("[^0-9|\\+]", "");
            View.OnClickListener callListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // ACTION_DIAL opens the dialer with the number filled in instead of placing
                    // the call.
                    Intent callIntent = new Intent(Intent.ACTION_DIAL);
                    callIntent.setData(Uri.parse(uri));
                    startActivity(callIntent);
                }
            };
            // The whole call row and the button share one listener, so either starts the same
            // dial.
            callLayout_ItemMap.setOnClickListener(callListener);
            phoneCall.setOnClickListener(callListener);
            setupActionBar(mainTopic);

        } else {
            finish();
        }
        SupportMapFragment mapFragment =
                (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        // The map loads asynchronously and onMapReady on this activity receives it; everything
        // that needs the map waits until then.
        mapFragment.getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        SharedPreferences s = PreferenceManager.getDefaultSharedPreferences(this);
        // Same key and default as onCreate, so the map matches the icon already shown.
        int map_type_item = s.getInt("map_type_item", GoogleMap.MAP_TYPE_HYBRID);
        mMap.setMapType(map_type_item);

        // The my-location layer is only touched when a location permission is granted, and then it
        // is turned off.
        if (ActivityCompat.checkSelfPermission(ItemMapsActivity.this,
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                ActivityCompat.checkSelfPermission(ItemMapsActivity.this,
                        Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            mMap.setMyLocationEnabled(false);
        }
        // latLngs stays null when there is no sellMaps string or it fails to parse; the camera is
        // then left where it is.
        ArrayList<LatLng> latLngs = null;
        if (sellMaps != null) {
            latLngs = setUpPolygon(sellMaps);
        }
        if (latLngs != null) {
            // Zoom 15, centred on the middle of the polygon's bounding box.
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(getPolygonCenterPoint(latLngs), 15));
        }

    }

    private void setupActionBar(String mainTopic) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(mainTopic);
        }
    }


    /**
     * Parses a string of "lat,lng" pairs, each ending in a colon, into points, draws them and
     * returns them. The trailing-colon check is the only format test, and split drops the empty
     * piece after the last colon, so "1.5,2.5:3.0,4.0:" yields the two points (1.5,2.5) and
     * (3.0,4.0). A string without the final colon, or a piece lacking a comma or holding a
     * non-number, shows a toast and returns null.
     */
    private ArrayList<LatLng> setUpPolygon(String mapString) {

        try {
            ArrayList<LatLng> polygons = new ArrayList<>();
            if (mapString.endsWith(":")) {
                String[] listLatLangStr = mapString.split(":");

                for (String str : listLatLangStr) {
                    String[] ss = str.split(",");
                    polygons.add(new LatLng(Double.parseDouble(ss[0]), Double.parseDouble(ss[1])));
                }
                Log.i("Test", "test=" + listLatLangStr.length);
                // Drawing needs mMap, which is why parsing happens in onMapReady and not in
                // onCreate.
                drawPolygon(polygons);
                return polygons;
            } else {
                Toast.makeText(ItemMapsActivity.this, "!!! No Polygon data.", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Toast.makeText(ItemMapsActivity.this, "!!! No Polygon data.", Toast.LENGTH_SHORT).show();
        }
        return null;
    }

    /**
     * Returns the centre of the smallest bounds containing all points, not the area's centroid;
     * for points (0,0), (0,2) and (4,0) the bounds span latitude 0–4 and longitude 0–2, giving
     * (2,1). If building the bounds throws, the first point is returned instead.
     */
    private LatLng getPolygonCenterPoint(List<LatLng> polygonPointsList) {
        // Read before the try so the fallback exists; the list needs at least one point or this
        // line throws.
        LatLng centerLatLng = polygonPointsList.get(0);
        try {
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            for (int i = 0; i < polygonPointsList.size(); i++) {
                builder.include(polygonPointsList.get(i));
            }
            LatLngBounds bounds = builder.build();
            centerLatLng = bounds.getCenter();
        } catch (Exception e) {
            return polygonPointsList.get(0);
        }
        return centerLatLng;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up arrow enabled in setupActionBar acts as Back.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Adds all points as one clickable polygon and tags it "beta", which is what selects its style
     * in stylePolygon; an exception from the map is swallowed and nothing is drawn.
     */
    private void drawPolygon(ArrayList<LatLng> polygons) {
        try {
            Polygon areaPolygons = mMap.addPolygon(new PolygonOptions()
                    .clickable(true)
                    .addAll(polygons));
            // Store a data object with the polygon, used here to indicate an arbitrary type.
            areaPolygons.setTag("beta");
            stylePolygon(areaPolygons);
        } catch (Exception e) {
        }
    }

    /**
     * Picks the stroke pattern and colours from the polygon's tag. The first switch turns the tag
     * into a type, leaving "" for a null or unknown tag. The second turns the type into settings,
     * with a black stroke, a white fill and no pattern as the default.
     */
    private void stylePolygon(Polygon polygon) {
        Dot dot = new Dot();
        Dash dash = new Dash(20);
        Gap gap = new Gap(0);
        // Gap(0) has zero length, so the first list draws as back-to-back 20-pixel dashes and the
        // second as a dot followed by a 20-pixel dash.
        List<PatternItem> PATTERN_POLYGON_GAP = Arrays.asList(gap, dash);
        List<PatternItem> PATTERN_POLYGON_ALPHA = Arrays.asList(dot, gap, dash, gap);
        List<PatternItem> pattern = null;
        int strokeColor = 0;
        int fillColor = 0;
        try {
            String type = "";
            // A null tag is mapped to "" first, since switching on a null String throws.
            switch (polygon.getTag() == null ? "" : polygon.getTag().toString()) {
                case "alpha": {
                    type = "alpha";
                    break;
                }
                case "beta": {
                    type = "beta";
                    break;
                }
            }


            switch (type) {
                case "alpha": {
                    pattern = PATTERN_POLYGON_GAP;
                    strokeColor = 0xFF388E3C;
                    fillColor = 0xFF81C784;
                    break;
                }
                case "beta": {
                    // Colours are ARGB: the 0x8F alpha makes the stroke about 56% opaque and the
                    // 0x5F alpha makes the fill about 37% opaque, so the map stays visible under
                    // the area.
                    pattern = PATTERN_POLYGON_ALPHA;
                    strokeColor = 0x8FF57F17;
                    fillColor = 0x5FF9A825;
                    break;
                }
                default:
                    strokeColor = 0xFF000000;
                    fillColor = 0xFFFFFFFF;
            }

            // A null pattern, as in the default case, gives a solid stroke.
            polygon.setStrokePattern(pattern);
            // Set the stroke width in pixels.
            polygon.setStrokeWidth(5);
            polygon.setStrokeColor(strokeColor);
            polygon.setFillColor(fillColor);
        } catch (Exception e) {
            Log.i(TAG, "computeArea error " + e.getMessage());
        }
    }
}
