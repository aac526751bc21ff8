/*
 * Signs the user in to Firebase with a Google account, then attaches a phone number to that
 * account by SMS code verification. Google sign-in starts from the sign-in button through
 * launchSignInActivity, whose result goes to actionSighIn and then firebaseAuthWithGoogle; a
 * result with request code RC_SIGN_IN takes the same path through onActivityResult. The phone
 * steps run in order. Entering a formattable number enables the register button,
 * startPhoneNumberVerification asks Firebase to send a code and stores the returned verification
 * id, and the verify button builds a credential from that id and the typed code for
 * updatePhoneNumber. The current Firebase user and mVerificationInProgress, which is kept across
 * recreation, decide which controls updateUI enables.
 */
package com.brivora.area_measure_fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseException;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;
import com.brivora.area_measure_dialogs.waiting_dialog;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class PhoneAuth extends AppCompatActivity {

    private String TAG = "PhoneAuth";
    private static final int RC_SIGN_IN = 9261;
    private static final String KEY_VERIFY_IN_PROGRESS = "key_verify_in_progress";
    private GoogleSignInClient mGoogleSignInClient;
    /**
     * Set by onCodeSent. The verify button needs it, and once it is set updateUI can show the
     * resend button.
     */
    private String mVerificationId;
    /**
     * True from sending a number until Firebase reports failure or the number update completes.
     * While it is true and a number is still needed, updateUI leaves the phone controls as the
     * running step set them.
     */
    private boolean mVerificationInProgress = false;
    private waiting_dialog waiting_dialog;
    /**
     * Last Google account that signed in; cleared on sign-out.
     */
    private GoogleSignInAccount GoogleAccount=null;
    private Button phone_reg_button,phone_reg_resend_button,phone_verify_button;
    private EditText phone_verify,phone_number;
    Button sign_out_button;
    SignInButton sign_in_button;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_auth);

        waiting_dialog =new waiting_dialog();
        // Requests an ID token for the web client id, which firebaseAuthWithGoogle turns into a
        // Firebase credential.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.default_web_client_id))
                .requestEmail()
                .build();
        mGoogleSignInClient = GoogleSignIn.getClient(this, gso);

        phone_number=findViewById(R.id.phone_number);
        // The hint is "+" plus the SIM country's dial code; with no match the dial code is "",
        // giving "+81xxx1234".
        phone_number.setHint("+"+getCountryDialCode()+"81xxx1234");

        phone_reg_button=findViewById(R.id.phone_reg_button);
        phone_reg_resend_button=findViewById(R.id.phone_reg_resend_button);
        phone_verify=findViewById(R.id.phone_verify);
        phone_verify_button=findViewById(R.id.phone_verify_button);

        // All phone controls start locked; updateUI in onStart then opens them according to the
        // sign-in state.
        phone_number.setEnabled(false);
        phone_reg_button.setEnabled(false);
        phone_reg_resend_button.setVisibility(View.GONE);
        phone_verify.setEnabled(false);
        phone_verify_button.setEnabled(false);

        // Resend makes no new Firebase request here. It moves straight to the code step and reuses
        // the stored mVerificationId.
        phone_reg_resend_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                phone_number.clearFocus();
                phone_number.setEnabled(false);
                phone_reg_button.setEnabled(false);
                phone_reg_resend_button.setVisibility(View.GONE);
                phone_verify.setEnabled(true);
                phone_verify_button.setEnabled(true);
                phone_verify.requestFocus();
            }
        });
        // The number field and button are locked and the code step is opened before the request
        // starts, so the number cannot change while it is sent.
        phone_reg_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                phone_number.clearFocus();
                phone_number.setEnabled(false);
                phone_reg_button.setEnabled(false);
                phone_verify.setEnabled(true);
                phone_verify_button.setEnabled(true);
                phone_verify.requestFocus();
                startPhoneNumberVerification(phone_number.getText().toString());
            }
        });

        phone_verify_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty code is rejected with a field error before any credential is built.
                if (TextUtils.isEmpty(phone_verify.getText().toString())) {
                    phone_verify.setError(getResources().getString(R.string.st_error_verify_empty));
                    return;
                }
                verifyPhoneNumberWithCode(mVerificationId, phone_verify.getText().toString());
            }
        });

        phone_number.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                Log.i(TAG,formatPhone(s.toString())+","+iso());
                // formatPhone returns null for input it cannot format. TextUtils.isEmpty treats
                // null as empty, so such input keeps the register button disabled, as does a
                // running verification.
                if(TextUtils.isEmpty (formatPhone(s.toString()))||formatPhone(s.toString())==null){
                    phone_reg_button.setEnabled(false);
                }else{
                    phone_reg_button.setEnabled(!mVerificationInProgress);
                }

            }
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });


        sign_in_button=findViewById(R.id.sign_in_button);
        sign_in_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the Google account picker; its result arrives in the launchSignInActivity
                // callback.
                launchSignInActivity.launch(mGoogleSignInClient.getSignInIntent());
            }
        });
        sign_out_button=findViewById(R.id.sign_out_button);
        sign_out_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ends both the Firebase and the Google client sessions, then refreshes the
                // controls to the signed-out state.
                FirebaseAuth.getInstance().signOut();
                mGoogleSignInClient.signOut();
                GoogleAccount = null;
                updateUI();
            }
        });
        setupActionBar();
    }
    private void setupActionBar() {
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the in-progress flag is kept across recreation; onRestoreInstanceState reads it
        // back.
        outState.putBoolean(KEY_VERIFY_IN_PROGRESS, mVerificationInProgress);
    }
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        mVerificationInProgress = savedInstanceState.getBoolean(KEY_VERIFY_IN_PROGRESS);
    }
    @Override
    protected void onStart() {
        super.onStart();
        // Refreshes the controls for the current Firebase user each time the activity becomes
        // visible.
        updateUI();
    }
    @Override
    protected void onResume() {
        super.onResume();
    }
    /**
     * Signed out: only Google sign-in is offered. Signed in: the account shows under the title,
     * sign-out is offered, and the phone steps open while the account has no verified number.
     */
    private void updateUI() {
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        boolean signedIn = user != null;
        boolean needPhone = signedIn && user.getPhoneNumber() == null;
        sign_in_button.setEnabled(!signedIn);
        sign_out_button.setEnabled(signedIn);
        if (getSupportActionBar() != null) {
            // The subtitle is the email alone while no number is linked, the email plus two spaces
            // and the number once one is linked, and empty when signed out.
            getSupportActionBar().setSubtitle(signedIn ? user.getEmail() + (needPhone ? "" : "  " + user.getPhoneNumber()) : null);
        }
        // Controls are reset unless a verification is running for a user who still needs a number.
        if (!needPhone || !mVerificationInProgress) {
            phone_number.setEnabled(needPhone);
            phone_reg_button.setEnabled(needPhone && !TextUtils.isEmpty(formatPhone(phone_number.getText().toString())));
            // Resend appears only after a code was sent earlier in this activity's life.
            phone_reg_resend_button.setVisibility(needPhone && mVerificationId != null ? View.VISIBLE : View.GONE);
            phone_verify.setEnabled(false);
            phone_verify_button.setEnabled(false);
        }
    }
    /**
     * Registered as a field initializer, so registration happens while the activity is
     * constructed, before it starts, as registerForActivityResult requires. Results other than
     * RESULT_OK are ignored.
     */
    ActivityResultLauncher<Intent> launchSignInActivity=registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    if(result.getResultCode() == Activity.RESULT_OK){
                        Intent data =result.getData();
                        actionSighIn(data);
                    }
                }
            });

    /**
     * Cancels any waiting dialog already showing, then shows it again while the account is read
     * from the result. On ApiException the dialog closes and nothing else happens. On success
     * firebaseAuthWithGoogle closes the dialog when Firebase completes.
     */
    private void actionSighIn(Intent data){
        waiting_dialog.cancelDialog();
        waiting_dialog.showDialog(this);
        Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);

        try {
            GoogleAccount = task.getResult(ApiException.class);
            Log.i(TAG, "GoogleAccount:" + GoogleAccount.getEmail());
            firebaseAuthWithGoogle(GoogleAccount);
        } catch (ApiException e) {
            Log.w(TAG, "Google sign in failed", e);
            waiting_dialog.cancelDialog();
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i(TAG, "onActivityResult = "+requestCode);
        if (requestCode == RC_SIGN_IN) {
            Log.i(TAG, "RC_SIGN_IN:"+requestCode);
            actionSighIn(data);
        }
    }

    private void startPhoneNumberVerification(String phoneNumber) {
        mVerificationInProgress = true;
        // Firebase gets 60 seconds and binds its callbacks to this activity.
        // onVerificationCompleted fires when Firebase verifies the number without the typed code,
        // and that path skips the code step.
        PhoneAuthProvider.getInstance().verifyPhoneNumber(phoneNumber, 60, TimeUnit.SECONDS, this,
                new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
                    @Override
                    public void onVerificationCompleted(PhoneAuthCredential credential) {
                        updatePhoneNumber(credential);
                    }

                    @Override
                    public void onVerificationFailed(FirebaseException e) {
                        // Clearing the flag lets updateUI reopen the number step; the error text
                        // appears on the number field.
                        mVerificationInProgress = false;
                        phone_number.setError(e.getMessage());
                        updateUI();
                    }

                    @Override
                    public void onCodeSent(String verificationId, PhoneAuthProvider.ForceResendingToken token) {
                        // Only the id is kept; the resend token is not stored.
                        mVerificationId = verificationId;
                    }
                });
    }
    private void verifyPhoneNumberWithCode(String verificationId, String code) {
        // Builds the credential from the stored id and the typed code.
        updatePhoneNumber(PhoneAuthProvider.getCredential(verificationId, code));
    }

    /**
     * A wrong code goes back to the number step, where resend leads to the code step again.
     */
    private void updatePhoneNumber(PhoneAuthCredential credential) {
        // Without a signed-in Firebase user nothing happens and no dialog is shown.
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        if (user == null) {
            return;
        }
        waiting_dialog.showDialog(this);
        user.updatePhoneNumber(credential).addOnCompleteListener(this, task -> {
            waiting_dialog.cancelDialog();
            // The flag is cleared whether the update succeeds or fails. On success updateUI closes
            // the phone steps because the user now has a number. On failure it returns to the
            // number step, with the error shown on the code field.
            mVerificationInProgress = false;
            if (!task.isSuccessful()) {
                phone_verify.setError(task.getException().getMessage());
            }
            updateUI();
        });
    }
    private void firebaseAuthWithGoogle(GoogleSignInAccount acct) {
        // Uses only the Google ID token; no access token is passed.
        AuthCredential credential = GoogleAuthProvider.getCredential(acct.getIdToken(), null);
        FirebaseAuth.getInstance().signInWithCredential(credential).addOnCompleteListener(this, task -> {
            waiting_dialog.cancelDialog();
            // A failure is only logged; updateUI then still shows the signed-out controls.
            if (!task.isSuccessful()) {
                Log.w(TAG, "signInWithCredential failed", task.getException());
            }
            updateUI();
        });
    }
    /**
     * Formats against the device locale's country, not the SIM country.
     */
    private String formatPhone(String phone){
        return PhoneNumberUtils.formatNumber(phone, Locale.getDefault().getCountry());
    }
    private String iso(){
        // Returns the SIM country code as the platform gives it, or "th" when no telephony service
        // is available. Here the result is only logged.
        TelephonyManager tm = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            return tm.getSimCountryIso();
        }else{
            return "th";
        }
    }
    /**
     * Each array entry is split as "dialcode,ISO". The first field is returned when the second
     * field equals the uppercased SIM country. Returns "" when no entry matches, for example
     * when the SIM country is empty.
     */
    public String getCountryDialCode(){
        TelephonyManager tm = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
        String contryId = null;
        if (tm != null) {
            contryId = tm.getSimCountryIso().toUpperCase();
        }else {
            // Fallback when no telephony service is available.
            contryId = "TH".toUpperCase();
        }
        String[] arrContryCode = this.getResources().getStringArray(R.array.DialingCountryCode);
        for(int i=0; i<arrContryCode.length; i++){
            String[] arrCode = arrContryCode[i].split(",");
            // Both sides are trimmed, so spaces around the country field in an entry still match.
            if(arrCode[1].trim().equals(contryId.trim())){
                return arrCode[0];
            }
        }
        return "";
    }
}
