/*
 * Writes one item into sell_item under a newly generated document ID and hands the write's
 * completion to the caller's listener.
 */
package com.brivora.area_measure_data_objects;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.firebase.firestore.FirebaseFirestore;

public class AddItemOnMaps {

    public AddItemOnMaps(final FirebaseFirestore db, itemOnMaps item_on_maps, final OnCompleteListener<Void> mOnCompleteListener) {
        db.collection("sell_item").document().set(item_on_maps)
                .addOnCompleteListener(mOnCompleteListener);
    }
}
