// Stand-in for Firebase Auth's PhoneAuthCredential: a verification id and the code typed for it.
package com.google.firebase.auth;

public class PhoneAuthCredential extends AuthCredential {
    final String code;

    PhoneAuthCredential(String verificationId, String code) {
        super("phone", verificationId);
        this.code = code;
    }
}
