/*
 * Signs a test user in without any UI. picked builds the extras an account picker returns. as
 * passes that intent to GoogleSignIn, then signs Firebase in with a Google credential built from
 * the same "id-" + email token, and returns the new uid. withPhone goes further: it runs phone
 * verification, waits on the main looper for onCodeSent, and links the number using the code
 * reported by codeSentForTest. Tests use as for a signed-in user and picked to answer PhoneAuth's
 * sign-in request themselves.
 */
package com.brivora.area_measure_fragment;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.firebase.FirebaseException;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;

import java.util.concurrent.TimeUnit;

/** Test helper: the account picker's answer, and a user signed in through the stand-ins. */
final class SignIn {
    /**
     * Static helpers only; never instantiated.
     */
    private SignIn() {
    }

    static Intent picked(String email) {
        // The id extra is "id-" + email, the same token as() builds its credential from, so both
        // paths refer to one account.
        return new Intent().putExtra("id", "id-" + email).putExtra("email", email).putExtra("name", "Somchai")
                .putExtra("photo", "file:///photos/somchai.png");
    }

    static String as(String email) {
        GoogleSignIn.getSignedInAccountFromIntent(picked(email));
        FirebaseAuth.getInstance().signInWithCredential(GoogleAuthProvider.getCredential("id-" + email, null));
        return FirebaseAuth.getInstance().getUid();
    }

    /** Signed in, with the phone number verified by the code the stand-in sent. */
    static String withPhone(String email, String phone) {
        String uid = as(email);
        // A one-element array lets the anonymous callback hand the id back to this method.
        final String[] verificationId = new String[1];
        PhoneAuthProvider.getInstance().verifyPhoneNumber(phone, 60, TimeUnit.SECONDS, null,
                new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
                    @Override
                    public void onVerificationCompleted(PhoneAuthCredential credential) {
                    }

                    @Override
                    public void onVerificationFailed(FirebaseException e) {
                    }

                    @Override
                    public void onCodeSent(String id, PhoneAuthProvider.ForceResendingToken token) {
                        verificationId[0] = id;
                    }
                });
        // onCodeSent runs from the main looper. Without this idle, verificationId[0] would still
        // be null below.
        shadowOf(Looper.getMainLooper()).idle();
        FirebaseAuth.getInstance().getCurrentUser().updatePhoneNumber(
                PhoneAuthProvider.getCredential(verificationId[0], PhoneAuthProvider.codeSentForTest()));
        return uid;
    }
}
