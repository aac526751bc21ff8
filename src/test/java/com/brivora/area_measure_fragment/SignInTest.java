/*
 * Tests sign-in under Robolectric through the PhoneAuth screen and the pages of MainActivity that
 * depend on it. pickAccount clicks sign-in, checks that a Google sign-in request was started, and
 * feeds a chosen result back as the account picker's reply. The tests check which buttons enable
 * as the state changes, phone verification with the right and wrong code, the user page's name,
 * email and credits, and that pages which asked for sign-in are rebuilt on return. signedOut()
 * starts each test with no user and an empty Firestore probe.
 */
package com.brivora.area_measure_fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brivora.area_measure_data_objects.UserInfo;
import com.brivora.area_measure_data_string.ValueStatic;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.PhoneAuthProvider;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirestoreProbe;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    /**
     * The PhoneAuth activity under test. openPhoneAuth sets it, and pickAccount needs it to be
     * set.
     */
    private PhoneAuth screen;

    @Before
    public void signedOut() {
        FirebaseAuth.getInstance().signOut();
        FirestoreProbe.clear();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private PhoneAuth openPhoneAuth() {
        screen = Robolectric.buildActivity(PhoneAuth.class).setup().get();
        idle();
        return screen;
    }

    private void pickAccount(int resultCode, Intent data) {
        screen.findViewById(R.id.sign_in_button).performClick();
        // The sign-in button must start a result request with the Google sign-in action; the
        // assertion fails otherwise.
        Intent request = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals("com.google.android.gms.auth.GOOGLE_SIGN_IN", request.getAction());
        // Replies to that same request, so PhoneAuth's result handler runs with the given code and
        // data.
        shadowOf(screen).receiveResult(request, resultCode, data);
        idle();
    }

    @Test
    public void googleSignInSignsTheUserInAndSignOutSignsOut() {
        openPhoneAuth();
        // Sign-out stays disabled while nobody is signed in.
        assertFalse(screen.findViewById(R.id.sign_out_button).isEnabled());
        pickAccount(Activity.RESULT_OK, SignIn.picked("somchai@example.com"));

        assertEquals("somchai@example.com", FirebaseAuth.getInstance().getCurrentUser().getEmail());
        assertFalse(screen.findViewById(R.id.sign_in_button).isEnabled());
        assertTrue(screen.findViewById(R.id.sign_out_button).isEnabled());
        assertTrue(screen.findViewById(R.id.phone_number).isEnabled());
        assertEquals("somchai@example.com", screen.getSupportActionBar().getSubtitle().toString());

        screen.findViewById(R.id.sign_out_button).performClick();
        idle();
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertTrue(screen.findViewById(R.id.sign_in_button).isEnabled());
        assertFalse(screen.findViewById(R.id.phone_number).isEnabled());
    }

    @Test
    public void aCancelledOrEmptyPickSignsNobodyIn() {
        openPhoneAuth();
        // Neither a cancelled pick nor an OK result without account extras signs anyone in.
        pickAccount(Activity.RESULT_CANCELED, null);
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        pickAccount(Activity.RESULT_OK, new Intent());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        // The latest dialog shown during the attempt must be closed again.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void thePhoneNumberIsVerifiedWithTheSentCodeOnly() {
        openPhoneAuth();
        pickAccount(Activity.RESULT_OK, SignIn.picked("somchai@example.com"));
        EditText number = screen.findViewById(R.id.phone_number);
        number.setText("+66812345678");
        // Entering a number enables the register button.
        assertTrue(screen.findViewById(R.id.phone_reg_button).isEnabled());
        screen.findViewById(R.id.phone_reg_button).performClick();
        idle();
        // After registering, the number field is locked while the code is awaited.
        assertFalse(number.isEnabled());
        assertTrue(screen.findViewById(R.id.phone_verify_button).isEnabled());

        EditText code = screen.findViewById(R.id.phone_verify);
        // Pressing verify with an empty code only sets an error on the field.
        screen.findViewById(R.id.phone_verify_button).performClick();
        assertNotNull(code.getError());
        String sent = PhoneAuthProvider.codeSentForTest();
        // Chooses a code that surely differs from the sent one: if the sent code is "000000" it
        // uses "111111", otherwise "000000".
        code.setText(sent.equals("000000") ? "111111" : "000000");
        screen.findViewById(R.id.phone_verify_button).performClick();
        idle();
        // A wrong code links no number and reveals the resend button.
        assertNull(FirebaseAuth.getInstance().getCurrentUser().getPhoneNumber());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.phone_reg_resend_button).getVisibility());

        screen.findViewById(R.id.phone_reg_resend_button).performClick();
        // After the resend, the test expects the code sent first to still verify.
        code.setText(sent);
        screen.findViewById(R.id.phone_verify_button).performClick();
        idle();
        assertEquals("+66812345678", FirebaseAuth.getInstance().getCurrentUser().getPhoneNumber());
        assertFalse(number.isEnabled());
        assertFalse(screen.findViewById(R.id.phone_verify_button).isEnabled());
    }

    @Test
    public void userInformationShowsTheSignedInUserAndCredit() {
        String uid = SignIn.as("somchai@example.com");
        // Stores 3 notification credits, which the user page should show as "3".
        FirebaseFirestore.getInstance().collection("user_information").document(uid).set(new UserInfo(uid, 3));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        activity.show(R.id.nav_user_info);
        idle();
        assertEquals("Somchai", ((TextView) activity.findViewById(R.id.user_name)).getText().toString());
        assertEquals("somchai@example.com", ((TextView) activity.findViewById(R.id.user_email)).getText().toString());
        assertEquals("3", ((TextView) activity.findViewById(R.id.user_notification)).getText().toString());
        // The user page shows "2" in its max-items field; this test does not store that value.
        assertEquals("2", ((TextView) activity.findViewById(R.id.user_max_item)).getText().toString());
        // The latest dialog shown during loading must be closed again.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void theScreenThatAskedForSignInIsRebuiltOnReturn() {
        org.robolectric.android.controller.ActivityController<MainActivity> controller =
                Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        idle();
        activity.show(R.id.nav_my_sell_item_on_maps);
        idle();
        // Signed out, My listings asks for sign-in. OK starts PhoneAuth and raises
        // ValueStatic.needUpdateUI.
        ShadowDialog.getLatestDialog().findViewById(R.id.need_sign_in_ok_button).performClick();
        assertEquals(PhoneAuth.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(ValueStatic.needUpdateUI.get());

        SignIn.as("somchai@example.com");
        // Pausing and resuming plays the return from PhoneAuth. On resume the raised flag makes
        // the page rebuild for the now signed-in user and clears the flag.
        controller.pause().resume();
        idle();
        assertFalse(ValueStatic.needUpdateUI.get());
        assertNull("signed in, My listings asks no more", ShadowDialog.getLatestDialog().findViewById(R.id.need_sign_in_ok_button));
    }

    @Test
    public void signingInFromTheDrawerFillsMyAccountOnReturn() {
        org.robolectric.android.controller.ActivityController<MainActivity> controller =
                Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        idle();
        activity.show(R.id.nav_user_info);
        idle();
        ((com.google.android.material.navigation.NavigationView) activity.findViewById(R.id.nav_view)).getMenu()
                .performIdentifierAction(R.id.nav_sign_in, 0);
        assertEquals(PhoneAuth.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        SignIn.as("somchai@example.com");
        controller.pause().resume();
        idle();
        // After returning signed in, the user page shows the account's email.
        assertEquals("somchai@example.com", ((TextView) activity.findViewById(R.id.user_email)).getText().toString());
    }
}
