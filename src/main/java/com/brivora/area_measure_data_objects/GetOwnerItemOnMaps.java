/*
 * Pages through the "sell_item" documents whose uid equals the signed-in user's id. Each
 * setLengthAndStart call builds a new query and runs it. The completion listener turns the page
 * into itemOnMaps objects, each carrying its DocumentReference, and passes them to the callback
 * with the page's last snapshot as a cursor. The caller feeds that cursor into the next call to
 * get the following page. A null cursor comes back for an empty page or a failed query, and
 * passing null restarts from the first page.
 */
package com.brivora.area_measure_data_objects;

import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QuerySnapshot;

import java.util.ArrayList;
import java.util.List;

public class GetOwnerItemOnMaps{

    private final FirebaseFirestore db;
    private Query mQuery;
    private OnItemOnMapsChange mOnItemOnMapsChange;
    private String TAG="GetOwnerItemOnMaps";

    public interface OnItemOnMapsChange {
        void ItemOnMapsChange(List<itemOnMaps> arrItemOnMaps, DocumentSnapshot lastVisible);
    }


    private List<itemOnMaps> allItem=new ArrayList<>();
    private List<DocumentReference> allItem_ref=new ArrayList<>();
    private OnCompleteListener<QuerySnapshot> mCompleteListener = new OnCompleteListener<QuerySnapshot>() {
        @Override
        public void onComplete(Task<QuerySnapshot> task) {
            allItem=new ArrayList<>();
            allItem_ref=new ArrayList<>();
            if (task.isSuccessful()) {
                DocumentSnapshot lastVisible = null;
                if (task.getResult().size()>0) {
                    // The cursor is the last document of this page, for example index 9 of a
                    // 10-document page; startAfter on the next call skips everything up to and
                    // including it.
                    lastVisible = task.getResult().getDocuments().get(task.getResult().size() - 1);
                }
                for (DocumentSnapshot document : task.getResult()) {
                    itemOnMaps mSellItem = document.toObject(itemOnMaps.class);
                    DocumentReference ref = document.getReference();
                    mSellItem.ref_temporary = ref;
                    allItem_ref.add(ref);
                    allItem.add(mSellItem);
                    Log.i(TAG,"itemOnMaps="+mSellItem.polygons.size());
                }
                mOnItemOnMapsChange.ItemOnMapsChange(allItem,lastVisible);
            } else {
                // Failure gives an empty list and a null cursor, so a caller that passes the
                // cursor straight back restarts at page one.
                mOnItemOnMapsChange.ItemOnMapsChange(allItem,null);
            }
        }
    };


    /**
     * Runs no query; nothing reaches the callback until setLengthAndStart is called.
     */
    public GetOwnerItemOnMaps(FirebaseFirestore db, OnItemOnMapsChange onItemOnMapsChange) {
        this.db = db; this.mOnItemOnMapsChange=onItemOnMapsChange;
    }

    /**
     * length is the page size. lastVisible is the previous page's cursor, or null to start from
     * the beginning. Example: the first call with length 10 returns up to 10 items, and passing its
     * cursor back returns the next 10 after it.
     */
    public void setLengthAndStart(int length, DocumentSnapshot lastVisible){
        if (lastVisible == null) {
            // The uid is read from FirebaseAuth on each call, so each page is filtered by whoever
            // is signed in at that moment.
            mQuery = db.collection("sell_item")
                    .whereEqualTo("uid", FirebaseAuth.getInstance().getUid())
                    .limit(length);
        } else {
            mQuery = db.collection("sell_item")
                        .whereEqualTo("uid", FirebaseAuth.getInstance().getUid())
            .startAfter(lastVisible)
                    .limit(length);
        }
        mQuery.get().addOnCompleteListener(mCompleteListener);
    }
}
