/*
 * Fetches one page of sell_item documents, either filtered by item type or sorted by a chosen
 * field, and returns them as itemOnMaps objects through a callback. Each setLengthAndStart call
 * builds and runs a query, and the shared completion listener converts the page and passes back
 * its last document. Passing that document into the next call continues after it.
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

public class GetAllItemOnMaps  {

    private String TAG = "GetAllItemOnMaps";
    private final FirebaseFirestore db;
    private List<itemOnMaps> allItem = new ArrayList<>();
    private List<DocumentReference> allItem_ref = new ArrayList<>();

    private Query mQuery;
    private OnItemOnMapsChange mOnItemOnMapsChange;


    public GetAllItemOnMaps(FirebaseFirestore db, OnItemOnMapsChange mOnItemOnMapsChange) {
        this.db = db;
        this.mOnItemOnMapsChange = mOnItemOnMapsChange;

    }

    /**
     * length caps the page size; a null MlastVisible starts from the first document, otherwise the
     * page begins just after it.
     */
    public void setLengthAndStart(int length, int type_id, String type_name, Query.Direction mDirection, DocumentSnapshot MlastVisible) {
            // A type_id of 8 or less filters by item type; for whole-number ids the strict bounds
            // keep only equal values, so type_id 3 gives above 2 and below 4, which is only 3. The
            // orderBy on the same field follows Firestore's rule that range filters need a
            // matching first ordering.
            if (type_id <= 8) {
                if (MlastVisible != null) {
                    mQuery = db.collection("sell_item")
                            .whereGreaterThan("item_type_id", type_id - 1).whereLessThan("item_type_id", type_id + 1)
                            .orderBy("item_type_id", Query.Direction.DESCENDING)
                            .startAfter(MlastVisible).limit(length);
                } else {
                    mQuery = db.collection("sell_item")
                            .whereGreaterThan("item_type_id", type_id - 1).whereLessThan("item_type_id", type_id + 1)
                            .orderBy("item_type_id", Query.Direction.DESCENDING)
                            .limit(length);

                }
            }else {
                // Above 8 the type is not filtered: type_name names the sort field used with the
                // given direction, and a null name falls back to newest date_time first.
                if (type_name != null) {
                    if (MlastVisible != null) {
                        mQuery = db.collection("sell_item").orderBy(type_name, mDirection).startAfter(MlastVisible).limit(length);
                    } else {
                        mQuery = db.collection("sell_item").orderBy(type_name, mDirection).limit(length);
                    }
                } else {
                    if (MlastVisible != null) {
                        mQuery = db.collection("sell_item").orderBy("date_time", Query.Direction.DESCENDING).startAfter(MlastVisible).limit(length);
                    } else {
                        mQuery = db.collection("sell_item").orderBy("date_time", Query.Direction.DESCENDING).limit(length);
                    }
                }
            }

        // The query runs asynchronously, so results arrive later through mCompleteListener rather
        // than from this method.
        mQuery.get().addOnCompleteListener(mCompleteListener);
    }


    private OnCompleteListener<QuerySnapshot> mCompleteListener = new OnCompleteListener<QuerySnapshot>() {
        @Override
        public void onComplete(Task<QuerySnapshot> task) {
            // Fresh lists are made on each completion, so a list already handed to the callback is
            // not changed by a later page.
            allItem = new ArrayList<>();
            allItem_ref = new ArrayList<>();
            DocumentSnapshot lastSnapshot = null;
            itemOnMaps temp;
            if (task.isSuccessful()) {
                // An empty page leaves the cursor null, so passing it back starts the next request
                // from the beginning.
                if(task.getResult().size()>0) {
                    lastSnapshot = task.getResult().getDocuments().get(task.getResult().size() - 1);
                }
                for (DocumentSnapshot document : task.getResult()) {
                    temp = document.toObject(itemOnMaps.class);
                    temp.ref_temporary = document.getReference();
                    allItem_ref.add(document.getReference());
                    allItem.add(temp);
                    Log.i(TAG, "itemOnMaps=" + temp.polygons.size());
                }
                mOnItemOnMapsChange.ItemOnMapsChange(allItem, lastSnapshot);

            } else {
                // On failure the callback still runs, with an empty list and a null cursor.
                mOnItemOnMapsChange.ItemOnMapsChange(allItem, lastSnapshot);
            }
        }
    };

    public interface OnItemOnMapsChange {
        public void ItemOnMapsChange(List<itemOnMaps> MallItem
, DocumentSnapshot MlastVisible);

    }

}
