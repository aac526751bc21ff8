package com.brivora.area_measure_fragment;

import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;

/** Test helper: the account picker's answer, and a user signed in through the stand-ins. */
final class SignIn {
    private SignIn() {
    }

    static Intent picked(String email) {
        return new Intent().putExtra("id", "id-" + email).putExtra("email", email).putExtra("name", "Somchai");
    }

    static String as(String email) {
        GoogleSignIn.getSignedInAccountFromIntent(picked(email));
        FirebaseAuth.getInstance().signInWithCredential(GoogleAuthProvider.getCredential("id-" + email, null));
        return FirebaseAuth.getInstance().getUid();
    }
}
