/*
 * Robolectric tests that drive MainActivity through its screens: a shape tapped on the map and
 * saved, the list of saved works read back from the myLand folder on external storage, sharing,
 * deleting, KML export paid for by a preference counter, import of a chosen file, and works held
 * in Firestore. Each test starts from a new activity and an empty set of Firestore documents.
 * Records on disk are single lines of name;address;picture path;points, which record() writes so a
 * test controls their content and age. The app posts much of its work to the main looper, so each
 * action is followed by idle() before results are checked.
 */
package com.brivora.area_measure_fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceManager;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapProbe;
import com.google.android.gms.maps.model.LatLng;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirestoreProbe;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * NATIVE graphics draws real pixels for views and bitmaps. The fixed 360x640 dp xhdpi screen keeps
 * the map's projection, and so the screen points of the taps, the same on each run. RecordedHtml
 * is the shadow whose last() the list test reads.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = RecordedHtml.class, qualifiers = "w360dp-h640dp-xhdpi")
public class WorksTest {
    /**
     * Three corners as lat,lng pairs, each ended by ':', the same form the save test reads back
     * from a record. Opened on the map, it is expected as a polygon of four points.
     */
    private static final String TRIANGLE = "13.75,100.5:13.75,100.501:13.751,100.501:";

    /**
     * Kept so tests can pause, resume and recreate the activity.
     */
    private org.robolectric.android.controller.ActivityController<MainActivity> controller;
    private MainActivity activity;
    private File myLand;

    @Before
    public void start() {
        // Firestore documents stay for the JVM's life, so a work set by an earlier test would
        // otherwise be listed here.
        FirestoreProbe.clear();
        // Granted before the activity is built, as the app writes its records to external storage.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        myLand = new File(Environment.getExternalStorageDirectory(), "myLand");
        // setup() takes the activity through create, start and resume; visible() attaches its
        // window so views are laid out and clicks reach them.
        controller = Robolectric.buildActivity(MainActivity.class).setup().visible();
        activity = controller.get();
        idle();
    }

    /**
     * Runs the tasks now due on the paused main looper; work posted with a delay stays queued.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The fragment in the main container; the cast fails if another screen is showing there.
     */
    private MyMap myMap() {
        return (MyMap) activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /**
     * Writes a one-byte picture and a one-line record beside it, then sets the record's modified
     * time, which the list sorts by. For example, record("old plot", "river road", TRIANGLE,
     * 1_000_000L) gives old plot.txt holding old plot;river road;<folder>/old plot.jpg;TRIANGLE.
     */
    private File record(String name, String address, String polygon, long modified) throws IOException {
        myLand.mkdirs();
        File picture = new File(myLand, name + ".jpg");
        Files.write(picture.toPath(), new byte[]{1});
        File file = new File(myLand, name + ".txt");
        try (FileWriter out = new FileWriter(file)) {
            out.write(name + ";" + address + ";" + picture.getPath() + ";" + polygon + "\n");
        }
        file.setLastModified(modified);
        return file;
    }

    private ListView rows() {
        return activity.findViewById(R.id.list_work);
    }

    /**
     * Builds the row's view and clicks it as a user would, then returns the newest dialog, which
     * is that row's action dialog.
     */
    private Dialog openRow(int position) {
        ListView rows = rows();
        rows.performItemClick(rows.getAdapter().getView(position, null, rows), position, position);
        idle();
        return ShadowDialog.getLatestDialog();
    }

    /** Whether a waiting dialog (not the opening wait with its countdown) is on screen. */
    private static boolean waiting() {
        // Both wait dialogs hold waiting_progress; only the opening one has the time_sec
        // countdown, so checking both ids tells them apart.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(R.id.waiting_progress) != null && dialog.findViewById(R.id.time_sec) == null) {
                return true;
            }
        }
        return false;
    }

    private void clickIn(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        idle();
    }

    @Test
    public void saveWritesThePictureAndTheRecordOfTheShape() throws IOException {
        GoogleMap map = MapProbe.mapOf(myMap());
        // Centres the camera between the corners at zoom 17, so each tap lands inside the 360x640
        // dp map.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(13.7505, 100.5005), 17));
        idle();
        MapProbe.tap(map, new LatLng(13.75, 100.5));
        MapProbe.tap(map, new LatLng(13.75, 100.501));
        MapProbe.tap(map, new LatLng(13.751, 100.501));
        // Tapping the first corner again closes the shape, yet the stored record lists only three
        // points.
        MapProbe.tap(map, new LatLng(13.75, 100.5));

        activity.findViewById(R.id.saveas).performClick();
        idle();
        Dialog save = ShadowDialog.getLatestDialog();
        ((EditText) save.findViewById(R.id.name2)).setText("north field");
        ((EditText) save.findViewById(R.id.address2)).setText("road 1");
        clickIn(save, R.id.buttonOK);

        assertFalse(save.isShowing());
        assertTrue(new File(myLand, "north field.jpg").length() > 0);
        // The record's fields are name;address;picture path;points, split on ';' after the
        // trailing newline is trimmed.
        String[] fields = new String(Files.readAllBytes(new File(myLand, "north field.txt").toPath()), StandardCharsets.UTF_8).trim().split(";");
        assertEquals("north field", fields[0]);
        assertEquals("road 1", fields[1]);
        assertEquals(new File(myLand, "north field.jpg").getPath(), fields[2]);
        // split drops the empty text after the last ':', so three corners give three parts.
        assertEquals(3, fields[3].split(":").length);
        assertTrue(fields[3].endsWith(":"));
    }

    @Test
    public void cancellingTheSaveDialogWritesNothing() {
        activity.findViewById(R.id.saveas).performClick();
        idle();
        clickIn(ShadowDialog.getLatestDialog(), R.id.buttonCSL);
        // listFiles() gives null when the folder was never created; that also counts as nothing
        // written.
        File[] files = myLand.listFiles();
        assertTrue(files == null || files.length == 0);
    }

    @Test
    public void theWorkListShowsNewestFirstFiltersAndOpensAWorkOnTheMap() throws IOException {
        record("old plot", "river road", TRIANGLE, 1_000_000L);
        record("new plot", "hill road", TRIANGLE, 2_000_000L);
        // The address holds a ';', so this line has five fields and is left out of the list: two
        // rows, not three.
        record("broken", "x;y", TRIANGLE, 3_000_000L);
        activity.show(R.id.nav_gallery);
        idle();
        assertEquals(2, rows().getAdapter().getCount());
        // Newest modified time comes first: new plot (2,000,000) before old plot (1,000,000).
        assertEquals("new plot", rows().getAdapter().getItem(0));

        EditText search = activity.findViewById(R.id.search_here);
        search.requestFocus();
        // Upper case that matches only old plot's address, so the filter ignores case and searches
        // addresses as well as names.
        search.setText("RIVER");
        idle();
        assertEquals(1, rows().getAdapter().getCount());
        assertEquals("old plot", rows().getAdapter().getItem(0));

        clickIn(openRow(0), R.id.editArea1);
        assertTrue(myMap().isAdded());
        GoogleMap map = MapProbe.mapOf(myMap());
        assertEquals(4, MapProbe.polygon(map).getPoints().size());
        // The HTML last recorded by the RecordedHtml shadow gives the area in rai, the Thai land
        // unit.
        assertTrue(RecordedHtml.last().contains("ไร่"));
    }

    @Test
    public void shareSendsThePictureAndTheRecordAndDeleteRemovesTheRecord() throws IOException {
        File file = record("plot", "road", TRIANGLE, 1_000_000L);
        activity.show(R.id.nav_gallery);
        idle();

        clickIn(openRow(0), R.id.imgShare1);
        // The share goes out through a chooser; the intent that carries the files is its
        // EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        ArrayList<Uri> streams = share.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        // Two files are shared; the second goes out as a content URI under the FileProvider
        // authority.
        assertEquals(2, streams.size());
        assertTrue(streams.get(1).toString().startsWith("content://com.zalvania.landareameasure_pro.fileProvider/"));

        // Written after the list was filled, so row 0 is still plot; after the delete the list
        // must show no rows even with this record in the folder.
        try (FileWriter out = new FileWriter(new File(myLand, "elsewhere.txt"))) {
            out.write("elsewhere;road;/elsewhere/plot.jpg;" + TRIANGLE + "\n");
        }
        clickIn(openRow(0), R.id.deleted1);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(file.exists());
        assertEquals(0, rows().getAdapter().getCount());

        // After recreation, the activity must come back showing the map, not the list.
        controller.recreate();
        idle();
        assertTrue(controller.get().getSupportFragmentManager().findFragmentById(R.id.container) instanceof MyMap);
    }

    @Test
    public void kmlExportSpendsACreditAndSharesTheKml() throws Exception {
        // The '&' checks that the name is escaped in the KML; the parser below fails on a bare
        // one.
        record("plot & pond", "road", TRIANGLE, 1_000_000L);
        activity.show(R.id.nav_gallery);
        idle();
        // No credit is stored yet, so the action shows the pro-version offer and starts no share.
        clickIn(openRow(0), R.id.kmlShare1);
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.pro_version_download));
        assertEquals(null, shadowOf(activity).getNextStartedActivity());

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        // One credit, which the export below spends, leaving 0.
        prefs.edit().putInt("NUMBER_PROFUNCTION_COUNTOR", 1).commit();
        clickIn(openRow(0), R.id.kmlShare1);
        assertEquals(0, prefs.getInt("NUMBER_PROFUNCTION_COUNTOR", -1));
        File kmlFile = new File(myLand, "plot & pond.kml");
        String kml = new String(Files.readAllBytes(kmlFile.toPath()), StandardCharsets.UTF_8);
        // KML gives each point as longitude,latitude,altitude, here with altitude 20, and repeats
        // the first point to close the ring.
        assertTrue(kml.contains("<coordinates> 100.5,13.75,20\n100.501,13.75,20\n100.501,13.751,20\n100.5,13.75,20\n</coordinates>"));
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        org.w3c.dom.Document parsed = factory.newDocumentBuilder().parse(kmlFile);
        assertEquals("plot & pond", parsed.getElementsByTagName("name").item(0).getTextContent());
        // Namespace-aware parsing counts altitudeMode only in the gx extension namespace, where it
        // must appear once.
        assertEquals(1, parsed.getElementsByTagNameNS("http://www.google.com/kml/ext/2.2", "altitudeMode").getLength());
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // One more stream than the plain share's two.
        assertEquals(3, share.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
    }

    @Test
    public void importCopiesAChosenRecordAndRejectsOtherFiles() throws IOException {
        activity.show(R.id.nav_gallery);
        idle();
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shared.txt");
        Files.write(picked.toPath(), ("shared;lane 2;" + new File(myLand, "shared.jpg") + ";" + TRIANGLE + "\n").getBytes(StandardCharsets.UTF_8));
        File wrong = new File(RuntimeEnvironment.getApplication().getCacheDir(), "notes.txt");
        Files.write(wrong.toPath(), "shopping list\n".getBytes(StandardCharsets.UTF_8));
        File empty = new File(RuntimeEnvironment.getApplication().getCacheDir(), "empty.txt");
        Files.write(empty.toPath(), new byte[0]);
        // Never written, so opening it fails.
        File unreadable = new File(RuntimeEnvironment.getApplication().getCacheDir(), "gone.txt");

        Intent chooser;
        // Wrong content, an empty file and a missing file must each end in the format-error toast.
        for (File notARecord : new File[]{wrong, empty, unreadable}) {
            // Cleared so that the toast checked below comes from this round.
            ShadowToast.reset();
            activity.findViewById(R.id.addLogfile).performClick();
            chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
            assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
            shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(notARecord)));
            idle();
            assertEquals(activity.getString(R.string.open_file_fomat_error), ShadowToast.getTextOfLatestToast());
        }

        activity.findViewById(R.id.addLogfile).performClick();
        chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The result arrives while the activity is paused, as when the picker covers it, and the
        // import must still land after resume.
        controller.pause();
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        controller.resume();
        idle();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rows().getAdapter().getCount(); i++) {
            names.add((String) rows().getAdapter().getItem(i));
        }
        // On failure, the message lists the names that were found.
        assertTrue(names.toString(), names.contains("shared"));
    }

    @Test
    public void cloudWorksAreListedOpenedAndDeletedInFirestore() {
        Map<String, Object> work = new HashMap<>();
        // A cloud work keeps the whole record line in logfile, with the text null as its picture
        // path.
        work.put("logfile", "cloud plot;road 9;null;" + TRIANGLE);
        work.put("date_time", new Date());
        FirebaseFirestore.getInstance().collection("work_on_cloud").document("w1").set(work);
        activity.show(R.id.nav_cloud_works);
        idle();
        ListView rows = rows();
        assertEquals(2, rows.getAdapter().getCount());
        assertEquals("cloud plot", rows.getAdapter().getItem(1));
        // No waiting dialog may stay up once the list has loaded.
        assertFalse(waiting());

        clickIn(openRow(1), R.id.deleted1);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(1, rows.getAdapter().getCount());
        assertFalse(waiting());
        // The document is gone from Firestore too, not only from the list.
        assertFalse(FirebaseFirestore.getInstance().collection("work_on_cloud").document("w1").get().getResult().exists());
    }

    @Test
    public void aCloudWorkOpensOnTheMap() {
        Map<String, Object> work = new HashMap<>();
        work.put("logfile", "cloud plot;road 9;null;" + TRIANGLE);
        work.put("date_time", new Date());
        FirebaseFirestore.getInstance().collection("work_on_cloud").document("w2").set(work);
        activity.show(R.id.nav_cloud_works);
        idle();
        clickIn(openRow(1), R.id.editArea1);
        // The three stored corners open as a four-point polygon, as for a work read from disk.
        assertEquals(4, MapProbe.polygon(MapProbe.mapOf(myMap())).getPoints().size());
    }
}
