/*
 * Checks the app's non-map pages under Robolectric: the web pages each drawer item loads and how
 * the help page routes links, privacy and terms, the pro-status page, the new-feature note, the
 * opening wait dialog and the full-screen picture viewer. Each test launches its own MainActivity
 * through start(). Dialogs the launch shows are found by looking for a view id unique to each.
 */
package com.brivora.area_measure_fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.brivora.area_measure_data_string.ValueStatic;
import com.brivora.area_measure_dialogs.OpenAppDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PagesTest {

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The launch itself shows the new-feature note and the opening wait dialog. Tests look for
     * them in ShadowDialog.getShownDialogs.
     */
    private MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    /**
     * Returns the last URL handed to that WebView, or null if it loaded nothing.
     */
    private static String shownUrl(MainActivity activity, int webViewId) {
        return shadowOf((WebView) activity.findViewById(webViewId)).getLastLoadedUrl();
    }

    @Test
    public void webPagesLoadTheirAddressesAndSendLinksOut() {
        MainActivity activity = start();
        activity.show(R.id.nav_news);
        idle();
        assertEquals("https://feeds-app.example/app_measure_feeds_web.html", shownUrl(activity, R.id.webViewNews));
        activity.show(R.id.nav_developer_area);
        idle();
        assertEquals("https://help-pages.example/app_developer_area.html", shownUrl(activity, R.id.webDeveloperArea));
        activity.show(R.id.nav_help_manual);
        idle();
        assertEquals("https://help-pages.example/app_area_meas_help_manual_en.html", shownUrl(activity, R.id.mHelpManual));

        WebView help = activity.findViewById(R.id.mHelpManual);
        // The help page's client keeps no tel: link in the WebView. It returns true and starts a
        // dial intent instead.
        assertTrue(shadowOf(help).getWebViewClient().shouldOverrideUrlLoading(help, "tel:+6621234567"));
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // Web links are also handed out, as an ACTION_VIEW intent.
        assertTrue(shadowOf(help).getWebViewClient().shouldOverrideUrlLoading(help, "https://land.example/"));
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
        // Local file pages return false, so the WebView loads them itself.
        assertFalse(shadowOf(help).getWebViewClient().shouldOverrideUrlLoading(help, "file:///android_asset/x.html"));
    }

    @Test
    @Config(qualifiers = "th")
    public void theHelpManualFollowsTheLanguage() {
        MainActivity activity = start();
        activity.show(R.id.nav_help_manual);
        idle();
        assertEquals("https://help-pages.example/app_area_meas_help_manual_th.html", shownUrl(activity, R.id.mHelpManual));
    }

    @Test
    public void privacyAndTermsOpenTheirPage() {
        MainActivity activity = start();
        // The drawer menu action is performed directly, so no drawer needs to be opened first.
        activity.<com.google.android.material.navigation.NavigationView>findViewById(R.id.nav_view).getMenu()
                .performIdentifierAction(R.id.nav_privacy, 0);
        Intent privacy = shadowOf(activity).getNextStartedActivity();
        assertEquals(PrivacyTerms.class.getName(), privacy.getComponent().getClassName());
        PrivacyTerms page = Robolectric.buildActivity(PrivacyTerms.class, privacy).setup().get();
        assertEquals(ValueStatic.PRIVACY_URL, shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
        // The title is read from the English resources, the default locale here.
        assertEquals("Privacy and terms", page.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void proStatusShowsTheCreditsAndOffersTheUpgrade() {
        MainActivity activity = start();
        // The stored counter is written after launch. The page reads it when shown, so the value 4
        // appears on it.
        androidx.preference.PreferenceManager.getDefaultSharedPreferences(activity).edit().putInt("NUMBER_PROFUNCTION_COUNTOR", 4).commit();
        activity.show(R.id.nav_pro_status);
        idle();
        assertEquals("4", ((TextView) activity.findViewById(R.id.pro_status_number_trial)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.pro_status_non_pro_view).getVisibility());
        // With a count of 4, the offer to add trials stays hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.pro_status_add_2_trial).getVisibility());
        activity.findViewById(R.id.pro_status_upgrade).performClick();
        idle();
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.purchase_monthly_ok));
    }

    @Test
    public void theNewFeatureNoteShowsUntilItIsNotWantedAgain() {
        MainActivity first = start();
        Dialog note = null;
        // Several dialogs can be shown at launch. The note is the one holding new_noti_ok_button;
        // the last match wins.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.findViewById(R.id.new_noti_ok_button) != null) {
                note = dialog;
            }
        }
        assertNotNull(note);
        ((CheckBox) note.findViewById(R.id.need_show_again_check)).setChecked(false);
        note.findViewById(R.id.new_noti_ok_button).performClick();
        idle();
        assertFalse(note.isShowing());

        // Clears the shown-dialog list, so the loop below sees only dialogs from the second
        // launch.
        ShadowDialog.reset();
        start();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertNull(dialog.findViewById(R.id.new_noti_ok_button));
        }
    }

    @Test
    public void theOpeningWaitEndsWhenNoAdCanBeHad() {
        MainActivity activity = start();
        Dialog waiting = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.findViewById(R.id.time_sec) != null) {
                waiting = dialog;
            }
        }
        assertNotNull(waiting);
        // No ad ever fills: the wait ends at the latest when its countdown does.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(9));
        assertFalse(waiting.isShowing());

        // Showing the dialog a second time dismisses the one shown before, so at most one copy
        // stays open.
        OpenAppDialog again = new OpenAppDialog();
        again.showDialog(activity);
        Dialog first = again.dialog;
        again.showDialog(activity);
        assertFalse(first.isShowing());
    }

    @Test
    public void picturesOpenFullScreenAndPage() {
        // The pager gets one page per entry in pic_map_list: two URIs, two pages.
        Intent pictures = new Intent().putExtra("pic_map_list", new ArrayList<>(Arrays.asList("file:///a.jpg", "file:///b.jpg")));
        com.brivora.land_area_measure_fragment2.ImagFullScreenView full = Robolectric.buildActivity(
                com.brivora.land_area_measure_fragment2.ImagFullScreenView.class, pictures).setup().get();
        assertEquals(2, ((ViewPager) full.findViewById(R.id.itemViewPager)).getAdapter().getCount());
        full.findViewById(R.id.back_button).performClick();
        assertTrue(full.isFinishing());
    }
}
