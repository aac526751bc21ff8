/*
 * Tests the sale listings: turning a saved measurement into a listing, the sign-in and free-limit
 * gates, the all-listings page with filter and paging, the listings map, and editing or deleting
 * one's own listings. Each test clears Firestore through FirestoreProbe, signs out, resets the
 * static purchase flag and grants storage access before any activity starts. Listings are seeded
 * straight into the sell_item collection with store(listing(...)) and read back with listings().
 * Saved work comes from a JPEG and a text line that picture() writes to the myLand folder. The
 * form activity is built by hand from the intent MainActivity asked to start, and its result is
 * handed back through receiveResult.
 */
package com.brivora.area_measure_fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;

import com.brivora.area_measure_data_objects.itemOnMaps;
import com.brivora.area_measure_data_string.ValueStatic;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapProbe;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirestoreProbe;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QuerySnapshot;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MarketplaceTest {
    /**
     * Three lat,lng corners, each followed by a colon, written as the last field of every
     * saved-work line.
     */
    private static final String TRIANGLE = "13.75,100.5:13.75,100.501:13.751,100.501:";

    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private File myLand;

    @Before
    public void start() {
        // Firestore data, the signed-in user and the ValueStatic flag are static and outlive a
        // test, so each is reset before the activity starts.
        FirestoreProbe.clear();
        FirebaseAuth.getInstance().signOut();
        ValueStatic.monthly_add_item_purchased.set(false);
        // Saved work lives under external storage, which needs this permission granted to the app.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        myLand = new File(Environment.getExternalStorageDirectory(), "myLand");
    }

    @After
    public void forget() {
        // Tests set this static flag, and other tests would inherit it without this reset.
        ValueStatic.monthly_add_item_purchased.set(false);
    }

    /**
     * Builds a fresh visible MainActivity; tests call it after seeding data so the first screens
     * see that data.
     */
    private void open() {
        controller = Robolectric.buildActivity(MainActivity.class).setup().visible();
        activity = controller.get();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls the condition up to 200 times, idling the main looper and sleeping 10 ms between
     * checks, about 2 s at most, for work finishing off the main thread. On timeout it returns
     * quietly and leaves the failure to the next assertion; the final idle runs callbacks posted
     * by the finished work.
     */
    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            idle();
            Thread.sleep(10);
        }
        idle();
    }

    /**
     * Writes an 80x60 JPEG and a matching line name;road;picturePath;TRIANGLE into myLand, which
     * the saved-work list that sellRow opens is expected to show as its first row. A second call
     * with the same name overwrites both files.
     */
    private File picture(String name) throws IOException {
        myLand.mkdirs();
        File picture = new File(myLand, name + ".jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        try (FileWriter out = new FileWriter(new File(myLand, name + ".txt"))) {
            out.write(name + ";road;" + picture.getPath() + ";" + TRIANGLE + "\n");
        }
        return picture;
    }

    /**
     * Builds a listing with three corners 0.001 degrees apart, a picture URI for a file that does
     * not exist, the given view count, and a Date from time in milliseconds. The last six numbers
     * are the position at several precisions: for 13.75 and 100.5 they are 137 and 1005, then 13
     * and 100, then 1375 and 10050, with the casts cutting off any fraction.
     */
    static itemOnMaps listing(String uid, String topic, int type, double lat, double lng, int views, long time) {
        String[] corners = {lat + "," + lng, lat + "," + (lng + 0.001), (lat + 0.001) + "," + (lng + 0.001)};
        return new itemOnMaps(uid, "ref-" + topic, topic, "detail of " + topic, "1000", 0, "Somchai", "+66812345678",
                "somchai@example.com", null, "Land", type, "road", new ArrayList<>(Arrays.asList(corners)),
                new ArrayList<>(Arrays.asList(Uri.fromFile(new File("/nowhere/" + topic + ".jpg")).toString())),
                lat, lng, views, new Date(time), new ArrayList<String>(), null, "", (int) (lat * 10), (int) (lng * 10),
                (int) lat, (int) lng, (int) (lat * 100), (int) (lng * 100));
    }

    static void store(itemOnMaps... items) {
        for (itemOnMaps item : items) {
            FirebaseFirestore.getInstance().collection("sell_item").document().set(item);
        }
    }

    /**
     * getResult() needs the query task already complete, so this relies on the query finishing
     * before get() returns.
     */
    private static List<DocumentSnapshot> listings() {
        QuerySnapshot all = FirebaseFirestore.getInstance().collection("sell_item").get().getResult();
        return all.getDocuments();
    }

    /**
     * Opens the saved-work screen, clicks its first row and returns the dialog that click shows,
     * which holds the sellItemMap1 button.
     */
    private Dialog sellRow() {
        activity.show(R.id.nav_gallery);
        idle();
        ListView rows = activity.findViewById(R.id.list_work);
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        idle();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void aMeasuredPlotIsListedForSaleByTheSignedInUser() throws Exception {
        // The returned uid is the one the stored listing must carry.
        String uid = SignIn.withPhone("somchai@example.com", "+66812345678");
        picture("north field");
        open();
        sellRow().findViewById(R.id.sellItemMap1).performClick();
        // The form is started by work that does not finish within one idle, so the test waits for
        // the started intent.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(NewItemOnMaps.class.getName(), request.getComponent().getClassName());

        // The form is built from the very intent MainActivity requested, so it gets the same
        // extras.
        NewItemOnMaps form = Robolectric.buildActivity(NewItemOnMaps.class, request).setup().get();
        // Sending with an empty topic marks the topic field with an error and writes nothing.
        form.findViewById(R.id.item_sell_ok_button).performClick();
        assertNotNull(((EditText) form.findViewById(R.id.topic_item)).getError());
        assertTrue(listings().isEmpty());

        fillAndSend(form, "North field");

        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        itemOnMaps item = listings().get(0).toObject(itemOnMaps.class);
        assertEquals(uid, item.uid);
        assertEquals("North field", item.topic);
        // Spinner position 2, chosen in fill(), is stored as type id 2.
        assertEquals(2, item.item_type_id);
        assertEquals("+66812345678", item.contact_phone);
        assertEquals("file:///photos/somchai.png", item.contact_pic);
        // The corners come from TRIANGLE split at each colon.
        assertEquals(Arrays.asList("13.75,100.5", "13.75,100.501", "13.751,100.501"), item.polygons);
        // The levels follow the first corner, 13.75 and 100.5: 13.75 × 10 gives 137, 100.5 × 10
        // gives 1005, and the whole degrees give 13.
        assertEquals(137, item.ref_lat_lev);
        assertEquals(1005, item.ref_lng_lev);
        assertEquals(13, item.ref_lat_lev_0);
        // The first picture URI must point to a file with data, not just a path.
        assertTrue(new File(Uri.parse(item.pic_url.get(0)).getPath()).length() > 0);

        // Handing the form's result back to MainActivity switches the container to the user's
        // listings, which already include the new one.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, shadowOf(form).getResultIntent());
        idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof MyItemFragment);
        ListView mine = activity.findViewById(R.id.list_my_item);
        assertEquals(1, mine.getAdapter().getCount());
    }

    /**
     * Sending finishes the form only after work off the main thread, so this waits for
     * isFinishing().
     */
    private static void fillAndSend(NewItemOnMaps form, String topic) throws InterruptedException {
        fill(form, topic);
        form.findViewById(R.id.item_sell_ok_button).performClick();
        waitFor(form::isFinishing);
    }

    /**
     * Fills every field the form checks: a topic, a price with thousands commas, six detail lines
     * and item type position 2.
     */
    private static void fill(NewItemOnMaps form, String topic) {
        ((EditText) form.findViewById(R.id.topic_item)).setText(topic);
        ((EditText) form.findViewById(R.id.price_item)).setText("2,000,000");
        for (int id : new int[]{R.id.detail_item0, R.id.detail_item1, R.id.detail_item2, R.id.detail_item3, R.id.detail_item4, R.id.detail_item5}) {
            ((EditText) form.findViewById(id)).setText("line " + id);
        }
        ((Spinner) form.findViewById(R.id.spinner_item_type)).setSelection(2);
    }

    @Test
    public void picturesThatCannotBeReadAreLeftOutAndWithoutAnyTheSaleStops() throws Exception {
        SignIn.withPhone("somchai@example.com", "+66812345678");
        picture("north field");
        // A file that holds text, not image data, to be picked as a picture.
        File notAPicture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "notes.txt");
        try (FileWriter out = new FileWriter(notAPicture)) {
            out.write("not a picture");
        }
        open();
        sellRow().findViewById(R.id.sellItemMap1).performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Without this extra the form starts with no map picture, so only the picked files count.
        request.removeExtra("pic_map_list");
        NewItemOnMaps form = Robolectric.buildActivity(NewItemOnMaps.class, request).setup().get();

        form.findViewById(R.id.add_new_picture).performClick();
        Intent pick = shadowOf(form).getNextStartedActivityForResult().intent;
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(notAPicture)));
        fill(form, "North field");
        // The unreadable pick is left out, and with no picture left the sale stops: no dialog
        // stays open, the form stays and nothing is stored.
        form.findViewById(R.id.item_sell_ok_button).performClick();
        idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(form.isFinishing());
        assertTrue(listings().isEmpty());

        form.findViewById(R.id.add_new_picture).performClick();
        pick = shadowOf(form).getNextStartedActivityForResult().intent;
        // A readable JPEG picked next lets the sale go through with exactly one picture.
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture("added"))));
        form.findViewById(R.id.item_sell_ok_button).performClick();
        waitFor(form::isFinishing);
        assertEquals(1, listings().get(0).toObject(itemOnMaps.class).pic_url.size());
    }

    @Test
    public void aSecondPlotSoldAfterMyListingsWasShownEndsInMyListingsToo() throws Exception {
        SignIn.withPhone("somchai@example.com", "+66812345678");
        picture("north field");
        open();
        // Each round sells the same saved row; the second sale happens while the user's listings
        // are already shown, and both listings must be stored.
        for (int sold = 1; sold <= 2; sold++) {
            sellRow().findViewById(R.id.sellItemMap1).performClick();
            waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
            Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
            NewItemOnMaps form = Robolectric.buildActivity(NewItemOnMaps.class, request).setup().get();
            fillAndSend(form, "Plot " + sold);
            shadowOf(activity).receiveResult(request, Activity.RESULT_OK, shadowOf(form).getResultIntent());
            idle();
            assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof MyItemFragment);
        }
        assertEquals(2, listings().size());
    }

    @Test
    public void sellingNeedsSignInAndStopsAtTheFreeLimit() throws Exception {
        picture("north field");
        open();
        // Signed out, the sell button shows the sign-in dialog instead of the form.
        sellRow().findViewById(R.id.sellItemMap1).performClick();
        idle();
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.need_sign_in_ok_button));

        String uid = SignIn.withPhone("somchai@example.com", "+66812345678");
        // Two existing listings of this user are enough to reach the free limit.
        store(listing(uid, "a", 0, 13.75, 100.5, 0, 1000), listing(uid, "b", 0, 13.75, 100.5, 0, 2000));
        sellRow().findViewById(R.id.sellItemMap1).performClick();
        idle();
        Dialog limit = ShadowDialog.getLatestDialog();
        assertNotNull(limit.findViewById(R.id.max_new_item_button_purchase));
        // Pressing purchase here neither sets the monthly flag nor starts the form.
        limit.findViewById(R.id.max_new_item_button_purchase).performClick();
        idle();
        assertFalse(ValueStatic.monthly_add_item_purchased.get());
        assertNull(shadowOf(activity).peekNextStartedActivity());

        // With the monthly flag set the limit no longer applies and the form is requested.
        ValueStatic.monthly_add_item_purchased.set(true);
        sellRow().findViewById(R.id.sellItemMap1).performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertNotNull(shadowOf(activity).peekNextStartedActivity());
    }

    @Test
    public void allListingsFilterByTypeAndOpenTheDetailThenTheMap() {
        // The rows come newest first: new house at time 3000 leads the ones at 2000 and 1000.
        store(listing("u1", "old land", 0, 13.75, 100.5, 5, 1000), listing("u2", "new house", 1, 18.79, 98.98, 9, 3000),
                listing("u3", "mid land", 0, 14.0, 100.6, 1, 2000));
        open();
        activity.show(R.id.nav_list_all_item_sell);
        idle();
        ListView rows = activity.findViewById(R.id.list_all_item);
        assertEquals(3, rows.getAdapter().getCount());
        assertEquals("new house", ((itemOnMaps) rows.getAdapter().getItem(0)).topic);

        ((Spinner) activity.findViewById(R.id.filter_item_title)).setSelection(0);
        // Filter position 0 keeps only the two listings of type 0.
        idle();
        assertEquals(2, rows.getAdapter().getCount());
        ((Spinner) activity.findViewById(R.id.filter_item_title)).setSelection(10);
        // At filter position 10 new house is back on top, so it passes that filter.
        idle();
        assertEquals("new house", ((itemOnMaps) rows.getAdapter().getItem(0)).topic);

        // Clicking a row opens the detail screen for that listing, with its topic in the extras.
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.item_main).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(ItemShowActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("new house", detail.getStringExtra("topic"));

        ItemShowActivity shown = Robolectric.buildActivity(ItemShowActivity.class, detail).setup().get();
        // The map button finishes the detail screen with the listing's position as a lat,lng
        // string.
        shown.findViewById(R.id.ButtonMaps).performClick();
        assertTrue(shown.isFinishing());
        assertEquals("18.79,98.98", shadowOf(shown).getResultIntent().getStringExtra("new_latlng"));

        // Receiving that result shows the listings map centred there, with every drawn polygon
        // tagged by the chosen listing.
        shadowOf(activity).receiveResult(detail, Activity.RESULT_OK, shadowOf(shown).getResultIntent());
        idle();
        mapSellFragment onMap = (mapSellFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
        GoogleMap map = MapProbe.mapOf(onMap);
        assertEquals(new LatLng(18.79, 98.98), map.getCameraPosition().target);
        List<com.google.android.gms.maps.model.Polygon> drawn = MapProbe.all(map, com.google.android.gms.maps.model.Polygon.class);
        assertFalse(drawn.isEmpty());
        for (com.google.android.gms.maps.model.Polygon polygon : drawn) {
            assertEquals("new house", ((itemOnMaps) polygon.getTag()).topic);
        }
    }

    @Test
    public void allListingsLoadEachPageOnceAndDropAPageThatArrivesAfterLeaving() {
        // Fifteen listings plus one without pictures make sixteen, more than the ten rows of one
        // page.
        for (int i = 0; i < 15; i++) {
            store(listing("u" + i, "plot " + i, 0, 13.75, 100.5, i, 1000 + i));
        }
        itemOnMaps withoutPictures = listing("u", "no pictures", 0, 13.75, 100.5, 0, 500);
        // An empty picture list must still render a row, which the getView loop below checks.
        withoutPictures.pic_url = new ArrayList<>();
        store(withoutPictures);
        open();
        activity.show(R.id.nav_list_all_item_sell);
        idle();
        ListView rows = activity.findViewById(R.id.list_all_item);
        assertEquals(10, rows.getAdapter().getCount());
        // The scroll listener is a private ListView field, so it is read by reflection and fed
        // events directly.
        AbsListView.OnScrollListener scrolling = ReflectionHelpers.getField(rows, "mOnScrollListener");
        // First visible row 8 plus 2 visible rows reaches the total of 10, the last row.
        scrolling.onScroll(rows, 8, 2, 10);
        // Two idle events in a row must load the next page only once: 16 rows, not 10 + 6 + 6 =
        // 22.
        scrolling.onScrollStateChanged(rows, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        scrolling.onScrollStateChanged(rows, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        idle();
        assertEquals(16, rows.getAdapter().getCount());
        // Every row is rendered, including the one with an empty picture list.
        for (int i = 0; i < 16; i++) {
            rows.getAdapter().getView(i, null, rows);
        }

        AllItemOnMaps allItems = (AllItemOnMaps) activity.getSupportFragmentManager().findFragmentById(R.id.container);
        // Starts one more load and leaves the screen at once; the page arriving afterwards must be
        // dropped without disturbing the map screen now in the container.
        allItems.getItemData(10, 99, "date_time", Query.Direction.DESCENDING, null);
        activity.show(R.id.nav_map);
        // Forces the fragment swap to finish before idle() delivers the late page.
        activity.getSupportFragmentManager().executePendingTransactions();
        idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof MyMap);
    }

    @Test
    public void listingsAroundTheCentreAreDrawnAndOpenTheirDetail() {
        store(listing("u1", "near", 3, 13.7501, 100.5001, 0, 1000), listing("u2", "far", 1, 18.79, 98.98, 0, 2000));
        open();
        activity.show(R.id.nav_on_sell_item_on_maps);
        idle();
        mapSellFragment onMap = (mapSellFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
        // Searches a few tens of metres from near; far lies hundreds of kilometres away and must
        // not be drawn.
        onMap.goSearchLocation(new LatLng(13.7505, 100.5005));
        idle();
        GoogleMap map = MapProbe.mapOf(onMap);
        List<Marker> markers = MapProbe.all(map, Marker.class);
        // Text labels are markers too, so they are dropped before counting listing markers.
        markers.removeIf(m -> "labelText".equals(m.getTag()));
        assertEquals(1, markers.size());
        assertEquals("near", markers.get(0).getTitle());
        assertEquals(1, MapProbe.all(map, com.google.android.gms.maps.model.Polygon.class).size());

        // Tapping the marker shows its info window, and tapping the window opens the detail
        // screen.
        MapProbe.tap(map, markers.get(0).getPosition());
        assertTrue(markers.get(0).isInfoWindowShown());
        MapProbe.tapInfoWindow(map);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(ItemShowActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("near", detail.getStringExtra("topic"));
        // A tap inside near's triangle opens it as well: from its first corner the point is 0.0006
        // degrees north and 0.0008 east, on the inner side of the diagonal where both offsets are
        // equal.
        MapProbe.tap(map, new LatLng(13.7507, 100.5009));
        assertEquals("near", shadowOf(activity).getNextStartedActivity().getStringExtra("topic"));
        idle();
        // Both openings count, raising view_count from 0 to 2; Firestore returns whole numbers as
        // Long.
        assertEquals(2L, listings().stream().filter(d -> "near".equals(d.get("topic"))).findFirst().get().get("view_count"));
    }

    @Test
    public void theListingsMapOpensAtTheFirstFixWithTheListingsAround() {
        store(listing("u1", "near", 3, 13.7501, 100.5001, 0, 1000));
        // Location permissions and an enabled GPS provider let the listings map use the fix
        // delivered below.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        open();
        activity.show(R.id.nav_on_sell_item_on_maps);
        idle();
        // The first fix centres the listings map on it and draws the listing nearby.
        GpsAndCreditsTest.fix(locationManager, new LatLng(13.7505, 100.5005), 5);
        GoogleMap map = MapProbe.mapOf((mapSellFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container));
        assertEquals(new LatLng(13.7505, 100.5005), map.getCameraPosition().target);
        assertEquals(1, MapProbe.all(map, com.google.android.gms.maps.model.Polygon.class).size());
    }

    @Test
    public void myListingsAreEditedAndDeletedInFirestore() {
        // Signed in by email only; the list must show only listings whose uid matches this one.
        String uid = SignIn.as("somchai@example.com");
        store(listing(uid, "mine", 3, 13.75, 100.5, 0, 1000), listing("someone", "theirs", 0, 13.75, 100.5, 0, 2000));
        open();
        activity.show(R.id.nav_my_sell_item_on_maps);
        idle();
        ListView mine = activity.findViewById(R.id.list_my_item);
        assertEquals(1, mine.getAdapter().getCount());

        mine.getAdapter().getView(0, null, mine).findViewById(R.id.item_main).performClick();
        // The row dialog's edit button opens the edit dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.edit_text).performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.topic_item)).setText("mine, renamed");
        ((EditText) edit.findViewById(R.id.price_item)).setText("900");
        // The update rewrites topic and price and keeps type id 3 as it was.
        edit.findViewById(R.id.update_button).performClick();
        idle();
        DocumentSnapshot stored = listings().stream().filter(d -> uid.equals(d.get("uid"))).findFirst().get();
        assertEquals("mine, renamed", stored.get("topic"));
        assertEquals("900", stored.get("price"));
        assertEquals(3L, ((Number) stored.get("item_type_id")).longValue());

        mine.getAdapter().getView(0, null, mine).findViewById(R.id.item_main).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.edit_text).performClick();
        edit = ShadowDialog.getLatestDialog();
        ((Spinner) edit.findViewById(R.id.spinner_item_type)).setSelection(5);
        // Choosing spinner position 5 stores both type id 5 and the spinner's text at that
        // position.
        edit.findViewById(R.id.update_button).performClick();
        idle();
        stored = listings().stream().filter(d -> uid.equals(d.get("uid"))).findFirst().get();
        assertEquals(5L, ((Number) stored.get("item_type_id")).longValue());
        assertEquals(((Spinner) edit.findViewById(R.id.spinner_item_type)).getItemAtPosition(5), stored.get("item_type"));

        mine.getAdapter().getView(0, null, mine).findViewById(R.id.item_main).performClick();
        // Delete asks for confirmation; only the user's listing is removed, and the list empties.
        ShadowDialog.getLatestDialog().findViewById(R.id.edit_deleted).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(1, listings().size());
        assertEquals(0, mine.getAdapter().getCount());
    }

    @Test
    public void aPictureAddedToMyListingIsUploadedAndSaved() throws IOException {
        String uid = SignIn.as("somchai@example.com");
        store(listing(uid, "mine", 0, 13.75, 100.5, 0, 1000));
        File added = picture("added");
        open();
        activity.show(R.id.nav_my_sell_item_on_maps);
        idle();
        ListView mine = activity.findViewById(R.id.list_my_item);
        mine.getAdapter().getView(0, null, mine).findViewById(R.id.item_main).performClick();
        // The picture dialog starts its picker from the activity, so the result is delivered to
        // the activity, not the dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.edit_image).performClick();
        Dialog pictures = ShadowDialog.getLatestDialog();
        pictures.findViewById(R.id.add_new_picture).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(added)));
        idle();
        // Update uploads the new file and adds its URI after the existing one.
        pictures.findViewById(R.id.update_button).performClick();
        idle();
        itemOnMaps stored = listings().get(0).toObject(itemOnMaps.class);
        assertEquals(2, stored.pic_url.size());
        assertTrue(new File(Uri.parse(stored.pic_url.get(1)).getPath()).length() > 0);
    }
}
