/*
 * Drives the measuring map end to end under Robolectric, with native graphics and a fixed 360x640
 * dp screen so map projection and tap positions repeat from run to run. Each test starts a fresh
 * visible MainActivity, takes the MyMap fragment from the container, reaches its GoogleMap through
 * MapProbe and centres it on A at zoom 17. Vertices come from taps, the crosshair button, long
 * presses or drags. Results are read back as the drawn polygon, tagged markers, dialogs,
 * preferences and the label texts collected by the RecordedHtml shadow.
 */
package com.brivora.area_measure_fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapProbe;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polygon;
import com.google.maps.android.SphericalUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = RecordedHtml.class, qualifiers = "w360dp-h640dp-xhdpi")
public class MapMeasuringTest {
    /**
     * Corners of a right triangle with its right angle at B: B lies 0.001 degrees east of A and C
     * 0.001 degrees north of B, roughly 108 m and 111 m at this latitude, so the area is about
     * 5,980 m².
     */
    private static final LatLng A = new LatLng(13.7500, 100.5000);
    private static final LatLng B = new LatLng(13.7500, 100.5010);
    private static final LatLng C = new LatLng(13.7510, 100.5010);

    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private MyMap myMap;
    private GoogleMap map;

    @Before
    public void start() {
        // The recorded labels are static and outlive a test, so they are emptied before the new
        // activity can draw any.
        RecordedHtml.labels.clear();
        // setup() runs the lifecycle up to resume and visible() attaches the window; the idle
        // after it runs the fragment and map work posted on the main looper.
        controller = Robolectric.buildActivity(MainActivity.class).setup().visible();
        activity = controller.get();
        idle();
        myMap = (MyMap) activity.getSupportFragmentManager().findFragmentById(R.id.container);
        map = MapProbe.mapOf(myMap);
        // Every test starts at A with zoom 17; theCameraIsKeptBetweenVisits expects this zoom back
        // after a restart.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(A, 17));
        idle();
    }

    /**
     * Runs every task queued on the paused main looper, so posted UI work is done before the next
     * assertion.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Clicks a view of the activity and settles the looper, so dialogs and map changes the click
     * posts are visible to the caller.
     */
    private void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    private SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(activity);
    }

    /**
     * Moves only the target and keeps the zoom; crosshair mode adds the camera centre, so this is
     * how the tests aim it.
     */
    private void centreOn(LatLng at) {
        map.moveCamera(CameraUpdateFactory.newLatLng(at));
        idle();
    }

    /**
     * Vertex markers are the untagged ones plus the first vertex, which carries the tag no1; area,
     * edge and live labels carry other tags and stay out.
     */
    private List<Marker> vertices() {
        List<Marker> vertices = MapProbe.markersTagged(map, null);
        vertices.addAll(MapProbe.markersTagged(map, "no1"));
        return vertices;
    }

    /**
     * The fourth tap lands on the first point again, which closes the ring.
     */
    private void tapTriangleClosed() {
        MapProbe.tap(map, A);
        MapProbe.tap(map, B);
        MapProbe.tap(map, C);
        MapProbe.tap(map, A);
    }

    @Test
    public void tapsThenTheFirstPointCloseAPolygonLabelledInTheChosenUnit() {
        // Two points give only a line; no polygon exists until the ring is closed.
        MapProbe.tap(map, A);
        MapProbe.tap(map, B);
        assertNotNull(MapProbe.polyline(map));
        assertNull(MapProbe.polygon(map));

        MapProbe.tap(map, C);
        MapProbe.tap(map, A);
        Polygon polygon = MapProbe.polygon(map);
        assertNotNull(polygon);
        // Three corners plus the repeated first point make four ring entries.
        assertEquals(4, polygon.getPoints().size());
        double area = SphericalUtil.computeArea(polygon.getPoints());
        // Splits the area into whole 1600 m² units and whole 400 m² units of the rest, the two
        // counts the label must start with. For about 5,980 m² this gives 3 (4,800 m²), then 1,180
        // / 400 = 2.
        int rai = (int) (area / 1600);
        int ngan = (int) ((area - rai * 1600) / 400);
        assertTrue(RecordedHtml.last(), RecordedHtml.last().startsWith(rai + " ไร่. " + ngan + " งาน. "));
        // Only the area label exists, since edge labels need the distance switch.
        assertEquals(1, MapProbe.markersTagged(map, "labelText").size());
    }

    @Test
    public void areaLabelFollowsEveryUnitOfTheSetting() {
        tapTriangleClosed();
        double area = SphericalUtil.computeArea(MapProbe.polygon(map).getPoints());
        // Unit suffixes for setting values 1 to 9 in order; sup tags mark the squared units.
        String[] units = {"m<sup>2</sup>.", "Are.", "Decare.", "Hectare.", "km<sup>2</sup>.", "Acre.", "mi<sup>2</sup>.", "ft<sup>2</sup>.", "yd<sup>2</sup>."};
        // Square metres are multiplied by these factors; for about 5,980 m² the Hectare label
        // should read about 0.598 and the Acre label about 1.478.
        double[] factors = {1, 1 / 100.0, 1 / 1000.0, 1 / 10000.0, 1 / 1000000.0, 1 / 4046.8564224, 3.861e-07, 10.764, 1.196};
        for (int code = 1; code <= 9; code++) {
            prefs().edit().putString("area_type_list", String.valueOf(code)).commit();
            // The first click hides the vertices and the second shows them again, as
            // hideFitAndMapTypeControls checks; the redraw gives a new label in the unit just
            // saved.
            click(R.id.clearPoint);
            click(R.id.clearPoint);
            String label = RecordedHtml.last();
            assertTrue(label, label.endsWith(" " + units[code - 1]));
            // The number is the text before the first space; a comma decimal separator is turned
            // into a dot so parseDouble accepts it.
            double shown = Double.parseDouble(label.substring(0, label.indexOf(' ')).replace(",", "."));
            // Tolerance is 0.01 percent of the expected value but never under 1e-5, so tiny
            // results such as about 0.0023 mi² still pass despite rounding in the label.
            assertEquals(area * factors[code - 1], shown, Math.max(1e-5, area * factors[code - 1] * 1e-4));
        }
    }

    @Test
    public void edgeLengthsShowOnlyWithTheDistanceSwitch() {
        // Three taps leave the shape open, and with the switch off no text labels are drawn.
        MapProbe.tap(map, A);
        MapProbe.tap(map, B);
        MapProbe.tap(map, C);
        assertEquals(0, MapProbe.markersTagged(map, "labelText").size());

        // Set before the closing tap, the switch already applies to that close.
        prefs().edit().putBoolean("distance_switch", true).commit();
        MapProbe.tap(map, A);
        // the closed triangle: its area label and an edge label for each of its three edges
        assertEquals(4, MapProbe.markersTagged(map, "labelText").size());
    }

    @Test
    public void crosshairAddsTheCentreShowsTheLiveLegAndClosesNearTheFirstPoint() {
        // The first press adds the current centre, A, as a vertex; after moving to B a single
        // labelTemp marker shows the leg from the last vertex to the centre.
        click(R.id.addPointButton);
        centreOn(B);
        List<Marker> live = MapProbe.markersTagged(map, "labelTemp");
        assertEquals(1, live.size());
        click(R.id.addPointButton);
        centreOn(C);
        click(R.id.addPointButton);
        // A fourth point off the triangle gives the undo something to remove.
        centreOn(new LatLng(13.751, 100.502));
        click(R.id.addPointButton);
        assertEquals(4, vertices().size());

        // Undo drops the last vertex and leaves the shape open.
        click(R.id.add_point_undo);
        assertEquals(3, vertices().size());
        assertNull(MapProbe.polygon(map));

        // Adding a point on A again closes the ring, and after that the add button is hidden.
        centreOn(A);
        click(R.id.addPointButton);
        Polygon polygon = MapProbe.polygon(map);
        assertNotNull(polygon);
        assertEquals(4, polygon.getPoints().size());
        assertEquals(View.GONE, activity.findViewById(R.id.addPointButton).getVisibility());

        // add_point_clear removes every vertex marker.
        click(R.id.add_point_clear);
        assertTrue(vertices().isEmpty());
    }

    @Test
    public void endClosesTheCrosshairShapeAndClearEmptiesTheMap() {
        // Three crosshair vertices, then add_point_end closes the ring without returning to A.
        for (LatLng at : new LatLng[]{A, B, C}) {
            centreOn(at);
            click(R.id.addPointButton);
        }
        click(R.id.add_point_end);
        assertEquals(4, MapProbe.polygon(map).getPoints().size());

        // mapclear removes both the polygon and all vertex markers.
        click(R.id.mapclear);
        assertNull(MapProbe.polygon(map));
        assertTrue(vertices().isEmpty());
    }

    @Test
    public void longPressInsertsAVertexIntoTheNearestEdge() {
        tapTriangleClosed();
        // About 5.5 m south of the midpoint of edge AB, so the new vertex belongs between A and B.
        LatLng nearAB = new LatLng(13.74995, 100.5005);
        MapProbe.longPress(map, nearAB);
        List<LatLng> ring = MapProbe.polygon(map).getPoints();
        assertEquals(5, ring.size());
        int at = -1;
        // Indexes 0 to 3 are the four distinct corners and index 4 repeats index 0, hence the
        // neighbours are taken modulo 4.
        for (int i = 0; i < 4; i++) {
            if (SphericalUtil.computeDistanceBetween(ring.get(i), nearAB) < 2) {
                at = i;
            }
        }
        assertTrue(at >= 0);
        // Whichever direction the ring runs, the inserted vertex must sit between A and B.
        LatLng before = ring.get((at + 3) % 4), after = ring.get((at + 1) % 4);
        assertTrue(SphericalUtil.computeDistanceBetween(before, A) < 2 && SphericalUtil.computeDistanceBetween(after, B) < 2
                || SphericalUtil.computeDistanceBetween(before, B) < 2 && SphericalUtil.computeDistanceBetween(after, A) < 2);

        // the neighbour edges of the nearest vertex point at 355 and 90 degrees, the press at 5
        click(R.id.mapclear);
        click(R.id.drawarea);
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(13.7505, 100.5005), 18));
        idle();
        // Four corners, closed by tapping north a second time; north lies just west of due north
        // from corner.
        LatLng north = new LatLng(13.7510, 100.4999), corner = new LatLng(13.7500, 100.5000);
        for (LatLng vertex : new LatLng[]{north, corner, new LatLng(13.7500, 100.5010), new LatLng(13.7510, 100.5010), north}) {
            MapProbe.tap(map, vertex);
        }
        // About 30 m north and 2 m east of corner, so corner is the nearest vertex.
        LatLng pressed = new LatLng(13.75027, 100.50002);
        MapProbe.longPress(map, pressed);
        ring = MapProbe.polygon(map).getPoints();
        int pressedAt = -1, cornerAt = -1;
        // Five distinct vertices now, with index 5 repeating index 0.
        for (int i = 0; i < 5; i++) {
            if (SphericalUtil.computeDistanceBetween(ring.get(i), pressed) < 1) pressedAt = i;
            if (SphericalUtil.computeDistanceBetween(ring.get(i), corner) < 1) cornerAt = i;
        }
        // The press must go on the edge from north to corner, directly before corner in the ring,
        // and not on the edge from corner eastwards.
        assertEquals(cornerAt, (pressedAt + 1) % 5);
    }

    @Test
    public void draggingAVertexReshapesTheClosedShapeAndDraggingTheFirstClosesAnOpenOne() {
        // Three taps leave the shape open; dragging the first vertex, tagged no1, closes it into a
        // four-entry ring.
        MapProbe.tap(map, A);
        MapProbe.tap(map, B);
        MapProbe.tap(map, C);
        MapProbe.drag(map, MapProbe.markersTagged(map, "no1").get(0), new LatLng(13.7495, 100.4995));
        assertEquals(4, MapProbe.polygon(map).getPoints().size());

        // The C corner is found by position within 2 m, since vertex markers carry no index.
        Marker corner = vertices().stream().filter(v -> SphericalUtil.computeDistanceBetween(v.getPosition(), C) < 2).findFirst().get();
        LatLng moved = new LatLng(13.7515, 100.5015);
        MapProbe.drag(map, corner, moved);
        // After the drag the ring holds the new position, so the closed shape follows the vertex.
        assertTrue(MapProbe.polygon(map).getPoints().stream().anyMatch(p -> SphericalUtil.computeDistanceBetween(p, moved) < 2));
    }

    @Test
    public void vertexDialogShowsLatLngAndUtmAndRemovesThePoint() {
        // Tapping an existing vertex of the closed shape opens its point dialog instead of adding
        // a point.
        tapTriangleClosed();
        MapProbe.tap(map, C);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("13.751", ((TextView) dialog.findViewById(R.id.poly_point_edit_lat)).getText().toString().substring(0, 6));
        // Zone 47 follows from floor((100.501 + 180) / 6) + 1, and band P covers 8 to 16 degrees
        // north.
        assertEquals("47P", ((TextView) dialog.findViewById(R.id.poly_point_utm_zone)).getText().toString());
        String east = ((TextView) dialog.findViewById(R.id.poly_point_utm_east)).getText().toString();
        // Zone 47 has its central meridian at 99 degrees east; 1.5 degrees east of it at 13.75
        // degrees north is about 162 km, and adding the 500 km false easting gives about 662 km.
        assertEquals(662, (int) (Double.parseDouble(east.replace("E", "").trim()) / 1000));

        // Removing C from the dialog closes the dialog and leaves two vertices.
        dialog.findViewById(R.id.poly_point_remove_click).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertEquals(2, vertices().size());
    }

    @Test
    public void movingAVertexSpendsACreditAndTheInfoWindowShowsLatLngThenUtm() {
        tapTriangleClosed();
        // One unit in this counter lets the move start; the assertion below checks it drops to 0.
        prefs().edit().putInt("NUMBER_PROFUNCTION_COUNTOR", 1).commit();
        MapProbe.tap(map, C);
        ShadowDialog.getLatestDialog().findViewById(R.id.poly_point_moving_click).performClick();
        idle();
        assertEquals(0, prefs().getInt("NUMBER_PROFUNCTION_COUNTOR", -1));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.point_poly_move).getVisibility());

        LatLng before = vertices().stream().filter(v -> SphericalUtil.computeDistanceBetween(v.getPosition(), C) < 2)
                .findFirst().get().getPosition();
        // One step up adds 0.0000005 degrees of latitude, about 5.5 cm, and keeps the longitude;
        // contains() compares the exact doubles.
        click(R.id.point_poly_move_up);
        assertTrue(MapProbe.polygon(map).getPoints().contains(new LatLng(before.latitude + 0.0000005, before.longitude)));
        // The location panel of the map fragment shows the moved point as lat/lng and as UTM in
        // zone 47P.
        TextView latLng = myMap.getView().findViewById(R.id.location_latlng);
        TextView utm = myMap.getView().findViewById(R.id.location_utm);
        assertTrue(latLng.getText().toString(), latLng.getText().toString().startsWith("13.751"));
        assertTrue(utm.getText().toString(), utm.getText().toString().startsWith("47P "));
    }

    @Test
    public void withoutCreditOrPremiumMoveAndEditShowTheProOffer() {
        // With no credit in the counter and no monthly state set, editing opens the offer dialog
        // and the move panel stays hidden.
        tapTriangleClosed();
        MapProbe.tap(map, C);
        ShadowDialog.getLatestDialog().findViewById(R.id.poly_point_edit_click).performClick();
        idle();
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(offer.isShowing());
        assertNotNull(offer.findViewById(R.id.pro_version_download));
        assertEquals(View.GONE, activity.findViewById(R.id.point_poly_move).getVisibility());
    }

    @Test
    public void editingLatLngMovesTheVertexAndRejectsText() {
        tapTriangleClosed();
        prefs().edit().putInt("NUMBER_PROFUNCTION_COUNTOR", 1).commit();
        MapProbe.tap(map, C);
        ShadowDialog.getLatestDialog().findViewById(R.id.poly_point_edit_click).performClick();
        idle();
        Dialog edit = ShadowDialog.getLatestDialog();
        EditText lat = edit.findViewById(R.id.edit_lat);
        // Non-numeric latitude is refused: the dialog stays open with an error on the field.
        lat.setText("north");
        edit.findViewById(R.id.edit_lat_lng_set).performClick();
        assertTrue(edit.isShowing());
        assertNotNull(lat.getError());

        // Valid numbers close the dialog and move the vertex to exactly the typed position.
        lat.setText("13.752");
        ((EditText) edit.findViewById(R.id.edit_lng)).setText("100.5015");
        edit.findViewById(R.id.edit_lat_lng_set).performClick();
        idle();
        assertFalse(edit.isShowing());
        assertTrue(MapProbe.polygon(map).getPoints().contains(new LatLng(13.752, 100.5015)));
    }

    @Test
    public void hideFitAndMapTypeControls() {
        tapTriangleClosed();
        // The first click swaps each vertex icon for a bitmap at most one pixel wide; the second
        // restores a visible icon.
        click(R.id.clearPoint);
        for (Marker vertex : vertices()) {
            assertTrue(vertex.getIcon().getBitmap().getWidth() <= 1);
        }
        click(R.id.clearPoint);
        assertTrue(vertices().get(0).getIcon().getBitmap().getWidth() > 1);

        // Moving far away first means only the fit button can bring A, B and C back into view.
        centreOn(new LatLng(20, 90));
        click(R.id.fitPolygon);
        for (LatLng corner : new LatLng[]{A, B, C}) {
            assertTrue(map.getProjection().getVisibleRegion().latLngBounds.contains(corner));
        }

        // Choosing terrain in the map info dialog both applies it and stores it under map_type.
        click(R.id.mapinfo);
        ShadowDialog.getLatestDialog().findViewById(R.id.terrain_map).performClick();
        idle();
        assertEquals(GoogleMap.MAP_TYPE_TERRAIN, map.getMapType());
        assertEquals(GoogleMap.MAP_TYPE_TERRAIN, prefs().getInt("map_type", -1));
    }

    @Test
    public void theMarkerStyleSettingRestylesTheVerticesOnReturn() {
        tapTriangleClosed();
        // The default vertex style has no rotation.
        assertEquals(0, vertices().get(0).getRotation(), 0);
        prefs().edit().putString("marker_icons", "1").commit();
        // A pause and resume is enough to restyle existing vertices: turned 180 degrees with the
        // anchor on the bottom edge.
        controller.pause().resume();
        idle();
        for (Marker vertex : vertices()) {
            assertEquals(180, vertex.getRotation(), 0);
            assertEquals(1f, vertex.getAnchorV(), 0);
        }
    }

    @Test
    public void theCameraIsKeptBetweenVisits() {
        centreOn(new LatLng(18.79, 98.98));
        // Tears the activity fully down; the next one must restore centre and zoom from what the
        // first left behind.
        controller.pause().stop().destroy();

        MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        idle();
        GoogleMap nextMap = MapProbe.mapOf((MyMap) next.getSupportFragmentManager().findFragmentById(R.id.container));
        CameraPosition camera = nextMap.getCameraPosition();
        assertEquals(18.79, camera.target.latitude, 1e-4);
        assertEquals(98.98, camera.target.longitude, 1e-4);
        // Zoom 17 is the value set in start().
        assertEquals(17, camera.zoom, 1e-3);
    }

    @Test
    public void typedCoordinatesOfferOneRowThatMovesTheMapThere() {
        EditText search = activity.findViewById(R.id.search_here);
        search.requestFocus();
        // Two decimal numbers split by a semicolon are read as latitude and longitude and give
        // exactly one suggestion row.
        search.setText("18.7883;98.9853");
        idle();
        ListView rows = activity.findViewById(R.id.list_item_search);
        assertEquals(1, rows.getAdapter().getCount());

        // Choosing the row moves the camera, marks the spot with one labelText marker and empties
        // the list.
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        idle();
        assertEquals(18.7883, map.getCameraPosition().target.latitude, 1e-6);
        assertEquals(98.9853, map.getCameraPosition().target.longitude, 1e-6);
        assertEquals(1, MapProbe.markersTagged(map, "labelText").size());
        assertEquals(0, rows.getAdapter().getCount());
    }

    @Test
    public void settingsScreenOffersTheUnits() {
        // show() puts the settings fragment into the container in place of the map.
        activity.show(R.id.nav_settings);
        idle();
        MainActivity.SettingsFragment settings = (MainActivity.SettingsFragment)
                activity.getSupportFragmentManager().findFragmentById(R.id.container);
        assertNotNull(settings.findPreference("area_type_list"));
        assertNotNull(settings.findPreference("distance_type_list"));
        assertNotNull(settings.findPreference("marker_icons"));
    }
}
