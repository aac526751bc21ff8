// Stand-in for Firebase Auth's FirebaseUser: the signed-in user.
package com.google.firebase.auth;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseException;

public class FirebaseUser {
    private final String uid;
    private final String email;
    private final String displayName;
    private final Uri photoUrl;
    private String phoneNumber;

    FirebaseUser(String uid, String email, String displayName, Uri photoUrl) {
        this.uid = uid;
        this.email = email;
        this.displayName = displayName;
        this.photoUrl = photoUrl;
    }

    public String getUid() {
        return uid;
    }

    public String getEmail() {
        return email;
    }

    public String getDisplayName() {
        return displayName;
    }

    public Uri getPhotoUrl() {
        return photoUrl;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    /** The number becomes the user's only when the code typed is the one sent for the verification. */
    public Task<Void> updatePhoneNumber(PhoneAuthCredential credential) {
        String number = PhoneAuthProvider.getInstance().check(credential);
        if (number == null) {
            return Tasks.forException(new FirebaseException("The sms verification code is invalid."));
        }
        phoneNumber = number;
        // The Task is already complete when it is returned, whereas Firebase completes it only
        // after the server has answered.
        return Tasks.forResult(null);
    }
}
