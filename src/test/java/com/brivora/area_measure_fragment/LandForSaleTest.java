/*
 * Writes a small JSON tree to a temporary file and names it in the realtime.database.json system
 * property before the activity is built, so the land-for-sale and developer lists load these four
 * entries; the property is cleared after each test. The tests then cover listing, search
 * filtering, the item screen with its call and map buttons, the developer links, and refilling a
 * list when its screen comes back.
 */
package com.brivora.area_measure_fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapProbe;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Polygon;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LandForSaleTest {
    /**
     * Two land items, only the first mentioning river, and two developer items: d1 names an app
     * package and d2 an external link. Each sellMaps value lists three lat,lng corners, each ended
     * by a colon.
     */
    private static final String TREE = "{\"LandSellItem\":{"
            + "\"a1\":{\"mainTopic\":\"Rice field by the river\",\"subTopic\":\"5 rai\",\"shortDetail\":\"flat\",\"fullDetail\":\"Near the river road\","
            + "\"sellPricing\":\"900,000\",\"pic1url\":\"file:///nowhere/a.jpg\",\"conCall\":\"+66 (2) 123-4567\","
            + "\"sellMaps\":\"13.75,100.5:13.75,100.501:13.751,100.501:\"},"
            + "\"b2\":{\"mainTopic\":\"Orchard on the hill\",\"subTopic\":\"3 rai\",\"shortDetail\":\"slope\",\"fullDetail\":\"Durian trees\","
            + "\"sellPricing\":\"1,200,000\",\"conCall\":\"0812345678\",\"sellMaps\":\"18.79,98.98:18.79,98.99:18.80,98.99:\"}},"
            + "\"DeveloperItem\":{"
            + "\"d1\":{\"mainTopic\":\"Survey tools\",\"subTopic\":\"app\",\"shortDetail\":\"s\",\"fullDetail\":\"f\",\"packetApp\":\"com.example.survey\"},"
            + "\"d2\":{\"mainTopic\":\"Land office\",\"subTopic\":\"web\",\"shortDetail\":\"s\",\"fullDetail\":\"f\",\"externalLink\":\"https://land.example/office\"}}}";

    private MainActivity activity;

    @Before
    public void start() throws Exception {
        File tree = File.createTempFile("realtime", ".json");
        Files.write(tree.toPath(), TREE.getBytes(StandardCharsets.UTF_8));
        System.setProperty("realtime.database.json", tree.getPath());
        activity = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        idle();
    }

    @After
    public void noTree() {
        System.clearProperty("realtime.database.json");
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void landForSaleListsFiltersAndOpensAnItemItsCallAndItsMap() {
        activity.show(R.id.nav_land_for_sale);
        idle();
        ListView rows = activity.findViewById(R.id.list_land_sell_item);
        assertEquals(2, rows.getAdapter().getCount());

        EditText search = activity.findViewById(R.id.search_here);
        search.requestFocus();
        // Only a1 contains river, so the filter leaves one row.
        search.setText("river");
        idle();
        assertEquals(1, rows.getAdapter().getCount());

        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        Intent item = shadowOf(activity).getNextStartedActivity();
        assertEquals(ItemShow.class.getName(), item.getComponent().getClassName());
        assertEquals("Rice field by the river", item.getStringExtra("mainTopic"));

        ItemShow shown = Robolectric.buildActivity(ItemShow.class, item).setup().get();
        shown.findViewById(R.id.buttonCall).performClick();
        Intent dial = shadowOf(shown).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The number is dialled without spaces, parentheses or hyphens: +66 (2) 123-4567 becomes
        // tel:+6621234567.
        assertEquals("tel:+6621234567", dial.getDataString());
        shown.findViewById(R.id.ButtonMaps).performClick();
        Intent onMap = shadowOf(shown).getNextStartedActivity();
        assertEquals(ItemMapsActivity.class.getName(), onMap.getComponent().getClassName());

        ItemMapsActivity map = Robolectric.buildActivity(ItemMapsActivity.class, onMap).setup().visible().get();
        idle();
        GoogleMap googleMap = MapProbe.mapOf((SupportMapFragment) map.getSupportFragmentManager().findFragmentById(R.id.map));
        // Three corners in sellMaps give a polygon of four points, and the camera centres on
        // latitude 13.7505, midway between 13.75 and 13.751.
        assertEquals(4, MapProbe.all(googleMap, Polygon.class).get(0).getPoints().size());
        assertEquals(13.7505, googleMap.getCameraPosition().target.latitude, 1e-4);
    }

    @Test
    public void developerItemsOpenTheStorePageOrTheLink() {
        activity.show(R.id.nav_developer_items);
        idle();
        ListView rows = activity.findViewById(R.id.list_deverloper_item);
        assertEquals(2, rows.getAdapter().getCount());
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        // A package name becomes a market details link; an external link is opened as given.
        assertEquals("market://details?id=com.example.survey", shadowOf(activity).getNextStartedActivity().getDataString());
        rows.performItemClick(rows.getAdapter().getView(1, null, rows), 1, 1);
        assertEquals("https://land.example/office", shadowOf(activity).getNextStartedActivity().getDataString());

        EditText search = activity.findViewById(R.id.search_here);
        search.requestFocus();
        // Only d2, Land office, matches office, and the list keeps an adapter after filtering.
        search.setText("office");
        idle();
        assertNotNull(rows.getAdapter());
        assertEquals(1, rows.getAdapter().getCount());
    }

    @Test
    public void bothListsAreFilledAgainWhenShownASecondTime() {
        // Each screen is shown, left for the map and shown again; two rows afterwards means the
        // second load replaced the first rather than adding to it.
        for (int[] screen : new int[][]{{R.id.nav_land_for_sale, R.id.list_land_sell_item}, {R.id.nav_developer_items, R.id.list_deverloper_item}}) {
            activity.show(screen[0]);
            idle();
            activity.show(R.id.nav_map);
            idle();
            activity.show(screen[0]);
            idle();
            assertEquals(2, ((ListView) activity.findViewById(screen[1])).getAdapter().getCount());
        }
    }
}
