/*
 * Runs the listing-notification flow end to end under Robolectric. A signed-in user opens their
 * own listing and sends a notification from its dialog. The delivered message is then handed to
 * MyFirebaseMessagingService. The tests check the stored local notification file, the posted
 * system notification, the inbox screen and the credit count in Firestore. Every test begins from
 * the state start() sets up, and waits with waitFor because sending and receiving finish off the
 * main thread. openMyListing leaves the listing dialog open for the test to read through
 * ShadowDialog.getLatestDialog.
 */
package com.brivora.area_measure_fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import androidx.preference.PreferenceManager;

import com.brivora.area_measure_data_objects.UserInfo;
import com.brivora.area_measure_data_string.ReadLocalNotification;
import com.google.android.gms.maps.MapProbe;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirestoreProbe;
import com.google.firebase.messaging.FcmSendServer;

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

import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class NotificationsTest {
    /**
     * Set by open(). Tests that go through openMyListing read their views from it.
     */
    private MainActivity activity;
    private Application app;

    /**
     * Runs before each test. Firestore probe data and the FirebaseAuth instance are process-wide,
     * so both are reset here. The send URL property then points the app's send calls at the server
     * started for this application.
     */
    @Before
    public void start() throws Exception {
        FirestoreProbe.clear();
        FirebaseAuth.getInstance().signOut();
        app = RuntimeEnvironment.getApplication();
        System.setProperty("fcm.send.url", FcmSendServer.start(app));
    }

    /**
     * Runs every task queued on the main looper, so posted callbacks and fragment transactions
     * complete before the next step.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Checks done first, then idles and sleeps 10 ms, for at most 300 rounds (about 3 seconds). It
     * never fails on timeout; the caller's next assertion reports it. The final idle runs whatever
     * was posted after the last check.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            idle();
            Thread.sleep(10);
        }
        idle();
    }

    /**
     * Builds MainActivity through create, start and resume, and makes it visible so its views get
     * laid out. The idle lets the first fragment finish loading.
     */
    private void open() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        idle();
    }

    /** The messaging service takes the message FCM delivered to this device. */
    private void receive() throws InterruptedException {
        // The delivery is recorded as a started-service intent on the application shadow. Each
        // call consumes one delivery, so a second receive() would need a second send.
        Intent delivered = shadowOf(app).getNextStartedService();
        assertNotNull("a message reached this device", delivered);
        // startCommand with flags 0 and startId 1 makes the service handle the intent as if the
        // system had started it.
        Robolectric.buildService(MyFirebaseMessagingService.class, delivered).create().startCommand(0, 1);
        // Waits for both outcomes, the stored entry and the posted notification. The
        // notifications-off test cannot use receive() for this reason.
        waitFor(() -> new ReadLocalNotification(app).notification_file.size() > 0
                && !shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().isEmpty());
    }

    private void openMyListing(String uid) {
        // Stores one listing owned by uid, titled "north field"; a later test expects the map
        // camera to move to its latitude, 13.75.
        MarketplaceTest.store(MarketplaceTest.listing(uid, "north field", 0, 13.75, 100.5, 0, 1000));
        open();
        activity.show(R.id.nav_my_sell_item_on_maps);
        idle();
        ListView mine = activity.findViewById(R.id.list_my_item);
        // getView with a null convertView builds a fresh row for index 0. Clicking its item_main
        // opens the listing dialog that the tests then read from ShadowDialog.
        mine.getAdapter().getView(0, null, mine).findViewById(R.id.item_main).performClick();
    }

    @Test
    public void aNotificationToMeIsStoredPostedAndOpensTheListing() throws Exception {
        String uid = SignIn.as("somchai@example.com");
        openMyListing(uid);
        // The listing's owner is the signed-in user, so the message sent to the owner comes back
        // to this same device.
        ShadowDialog.getLatestDialog().findViewById(R.id.send_noti_to_onwer).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Send Success", ShadowToast.getTextOfLatestToast());

        receive();
        List<Notification> posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals("north field", shadowOf(posted.get(0)).getContentTitle().toString());
        // The saved intent is what the PendingIntent would start when the notification is tapped.
        Intent tapped = shadowOf(posted.get(0).contentIntent).getSavedIntent();
        assertEquals("NOTIFICATION_ON_MAP", tapped.getStringExtra("user.toppic"));
        // The reference id is the listing title with "ref-" in front: "north field" gives
        // "ref-north field".
        assertEquals("ref-north field", tapped.getStringExtra("ref_notification_id"));

        // A second MainActivity, built from the tapped intent, plays the app opened by the
        // notification. It should forward to ItemShowActivity for that listing.
        MainActivity fromNotification = Robolectric.buildActivity(MainActivity.class, tapped).setup().visible().get();
        waitFor(() -> shadowOf(fromNotification).peekNextStartedActivity() != null);
        Intent detail = shadowOf(fromNotification).getNextStartedActivity();
        assertEquals(ItemShowActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("north field", detail.getStringExtra("topic"));
    }

    @Test
    public void theInboxMarksReadOpensOnTheMapAndDeletesTheChecked() throws Exception {
        String uid = SignIn.as("somchai@example.com");
        openMyListing(uid);
        ShadowDialog.getLatestDialog().findViewById(R.id.send_noti_to_onwer).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        receive();

        activity.show(R.id.nav_my_notification);
        idle();
        ListView inbox = activity.findViewById(R.id.notification_view);
        assertEquals(1, inbox.getAdapter().getCount());
        // A newly received entry is stored unread.
        assertFalse(new ReadLocalNotification(app).notification_object.get(0).getBoolean("read_indicator"));

        // Tapping the row both marks the stored entry read and switches the container to the map
        // page, centred on the listing.
        inbox.performItemClick(inbox.getAdapter().getView(0, null, inbox), 0, 0);
        idle();
        assertTrue(new ReadLocalNotification(app).notification_object.get(0).getBoolean("read_indicator"));
        mapSellFragment onMap = (mapSellFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(13.75, MapProbe.mapOf(onMap).getCameraPosition().target.latitude, 1e-6);

        activity.show(R.id.nav_my_notification);
        idle();
        inbox = activity.findViewById(R.id.notification_view);
        // The first press is needed before the row's checkbox can be set. The second press removes
        // the checked entries from the file and from the adapter.
        activity.findViewById(R.id.delete_button).performClick();
        idle();
        ((android.widget.CheckBox) inbox.getChildAt(0).findViewById(R.id.DeletedcheckBox)).setChecked(true);
        activity.findViewById(R.id.delete_button).performClick();
        idle();
        assertEquals(0, new ReadLocalNotification(app).notification_file.size());
        assertEquals(0, inbox.getAdapter().getCount());
    }

    @Test
    public void toAllSpendsACreditAndWithoutOneOffersCredits() throws Exception {
        String uid = SignIn.as("somchai@example.com");
        openMyListing(uid);
        ShadowDialog.getLatestDialog().findViewById(R.id.send_noti_to_all_user).performClick();
        idle();
        // No user_information document exists yet, so sending to all users offers a purchase
        // instead of sending.
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.need_notification_button_purchase));
        ShadowDialog.getLatestDialog().findViewById(R.id.need_notification_button_purchase).performClick();
        idle();
        // Pressing purchase in the test environment does not create a credit document.
        assertFalse("unpaid: no credit", FirebaseFirestore.getInstance().collection("user_information").document(uid).get().getResult().exists());

        // Gives the user 2 credits. A successful send to all spends one, leaving 1.
        FirebaseFirestore.getInstance().collection("user_information").document(uid).set(new UserInfo(uid, 2));
        ListView mine = activity.findViewById(R.id.list_my_item);
        // The first dialog was used up, so the listing is clicked again to reopen it.
        mine.getAdapter().getView(0, null, mine).findViewById(R.id.item_main).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.send_noti_to_all_user).performClick();
        waitFor(() -> "Send Success".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Send Success", ShadowToast.getTextOfLatestToast());
        UserInfo after = FirebaseFirestore.getInstance().collection("user_information").document(uid).get().getResult().toObject(UserInfo.class);
        assertEquals(1, after.noti_credit);
        receive();
        assertEquals(1, new ReadLocalNotification(app).notification_file.size());
    }

    @Test
    public void withNotificationsOffTheMessageIsStoredButNotPosted() throws Exception {
        // Turns off the preference the messaging service consults before posting. commit() writes
        // synchronously, so the service sees it.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("notifications_news_message", false).commit();
        String uid = SignIn.as("somchai@example.com");
        openMyListing(uid);
        ShadowDialog.getLatestDialog().findViewById(R.id.send_noti_to_onwer).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        Intent delivered = shadowOf(app).getNextStartedService();
        Robolectric.buildService(MyFirebaseMessagingService.class, delivered).create().startCommand(0, 1);
        waitFor(() -> new ReadLocalNotification(app).notification_file.size() > 0);
        // After the entry is stored, the short sleep and idle give any posting a chance to happen,
        // so the empty check below is meaningful.
        Thread.sleep(100);
        idle();
        assertEquals(1, new ReadLocalNotification(app).notification_file.size());
        assertTrue(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().isEmpty());
    }
}
