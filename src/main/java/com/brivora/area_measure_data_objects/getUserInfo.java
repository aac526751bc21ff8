/*
 * Starts an asynchronous read of the user_information document for userId and gives the raw
 * snapshot task to the listener; no conversion happens here.
 */
package com.brivora.area_measure_data_objects;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;

public class getUserInfo {
    public getUserInfo(String userId, OnCompleteListener<DocumentSnapshot> listener){

        FirebaseFirestore db = FirebaseFirestore.getInstance();
        db.collection("user_information").document(userId).get().addOnCompleteListener(listener);

    }
}
