/*
 * Looks up the "sell_item" Firestore documents whose refId equals the given id, keeps at most one,
 * and hands it to the caller as an itemOnMaps list. The constructor builds the query and starts it
 * at once, so the callback must be passed in, and it fires later, after the constructor has
 * returned. The shared completion listener converts each document, attaches its DocumentReference,
 * and calls back on success and failure alike.
 */
package com.brivora.area_measure_data_objects;

import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QuerySnapshot;

import java.util.ArrayList;
import java.util.List;

public class GetItemByRefId{

    private final FirebaseFirestore db;
    private Query mQuery;
    /**
     * Set in the constructor before the query starts, so it is in place before the listener can
     * run.
     */
    private OnItemRefIdChange mOnItemRefIdChange;
    private String TAG="GetItemByRefId";

    public interface OnItemRefIdChange {
        void ItemOnRefIdChange(List<itemOnMaps> arrItemOnRefId);
    }


    /**
     * Both lists are replaced rather than cleared on each completion, so a list already handed to
     * the callback is never emptied afterwards.
     */
    private List<itemOnMaps> allItem=new ArrayList<>();
    private List<DocumentReference> allItem_ref=new ArrayList<>();
    private OnCompleteListener<QuerySnapshot> mCompleteListener = new OnCompleteListener<QuerySnapshot>() {
        @Override
        public void onComplete(Task<QuerySnapshot> task) {
            allItem=new ArrayList<>();
            allItem_ref=new ArrayList<>();
            if (task.isSuccessful()) {
                for (DocumentSnapshot document : task.getResult()) {
                    itemOnMaps mSellItem = document.toObject(itemOnMaps.class);
                    DocumentReference ref = document.getReference();
                    mSellItem.ref_temporary = ref;
                    allItem_ref.add(ref);
                    allItem.add(mSellItem);
                    Log.i(TAG,"itemOnMaps="+mSellItem.polygons.size());
                }
                mOnItemRefIdChange.ItemOnRefIdChange(allItem);
            } else {
                // A failed query reports the fresh empty list, the same as a query that matched
                // nothing.
                mOnItemRefIdChange.ItemOnRefIdChange(allItem);
            }
        }
    };


    public GetItemByRefId(FirebaseFirestore db, String item_id, GetItemByRefId.OnItemRefIdChange onRefIdChange) {
        this.db = db; this.mOnItemRefIdChange=onRefIdChange;
        mQuery = db.collection("sell_item")
                .whereEqualTo("refId",item_id).limit(1);
        mQuery.get().addOnCompleteListener(mCompleteListener);
    }
}
