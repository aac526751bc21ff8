// Stand-in for Firebase Auth's PhoneAuthProvider: no SMS can be sent from here, so the six-digit
// code it makes for a number is kept in the stand-in; only a test's own call reads it
// (codeSentForTest), as the phone that gets the SMS would.
package com.google.firebase.auth;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.telephony.PhoneNumberUtils;

import com.google.firebase.FirebaseException;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

public class PhoneAuthProvider {
    private static PhoneAuthProvider instance;
    private final Map<String, String[]> sent = new HashMap<>();
    private String lastCode;

    public static class ForceResendingToken {
    }

    public abstract static class OnVerificationStateChangedCallbacks {
        public abstract void onVerificationCompleted(PhoneAuthCredential credential);

        public abstract void onVerificationFailed(FirebaseException e);

        public void onCodeSent(String verificationId, ForceResendingToken token) {
        }
    }

    public static synchronized PhoneAuthProvider getInstance() {
        if (instance == null) {
            instance = new PhoneAuthProvider();
        }
        return instance;
    }

    public static PhoneAuthCredential getCredential(String verificationId, String code) {
        return new PhoneAuthCredential(verificationId, code);
    }

    /** For tests only: the code last sent by SMS. */
    public static String codeSentForTest() {
        return getInstance().lastCode;
    }

    public void verifyPhoneNumber(String phoneNumber, long timeout, TimeUnit unit, Activity activity,
                                  final OnVerificationStateChangedCallbacks callbacks) {
        Handler main = new Handler(Looper.getMainLooper());
        String digits = phoneNumber == null ? "" : PhoneNumberUtils.normalizeNumber(phoneNumber);
        if (!digits.startsWith("+") || digits.length() < 8) {
            main.post(() -> callbacks.onVerificationFailed(new FirebaseException("The format of the phone number provided is incorrect.")));
            return;
        }
        final String verificationId = UUID.randomUUID().toString();
        lastCode = String.format("%06d", new SecureRandom().nextInt(1000000));
        sent.put(verificationId, new String[]{digits, lastCode});
        main.post(() -> callbacks.onCodeSent(verificationId, new ForceResendingToken()));
    }

    /** The verified number, or null when the code is not the one sent. */
    String check(PhoneAuthCredential credential) {
        String[] numberAndCode = sent.get(credential.subject);
        return numberAndCode != null && numberAndCode[1].equals(credential.code) ? numberAndCode[0] : null;
    }
}
