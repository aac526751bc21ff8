/*
 * Fetches sell_item documents whose stored grid cell matches a map position, at one of three
 * precision levels, and returns them as itemOnMaps objects through a callback. setLengthAndStart
 * builds and runs the query. The shared completion listener converts the page and passes back its
 * last document, which the next call can pass in to continue after it.
 */
package com.brivora.area_measure_data_objects;

import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QuerySnapshot;

import java.util.ArrayList;
import java.util.List;

public class GetBorderItemOnMaps {

    /**
     * Page size of the first request; requests that continue from a cursor use a limit of 3
     * instead.
     */
    private int limitData = 10;
    private String TAG = "GetBorderItemOnMaps";
    private final FirebaseFirestore db;
    private List<itemOnMaps> allItem = new ArrayList<>();
    private List<DocumentReference> allItem_ref = new ArrayList<>();

    private Query mQuery;
    private OnItemOnMapsChange mOnItemOnMapsChange;


    public GetBorderItemOnMaps(FirebaseFirestore db, OnItemOnMapsChange mOnItemOnMapsChange) {
        this.db = db;
        this.mOnItemOnMapsChange = mOnItemOnMapsChange;

    }

    /**
     * level picks the precision: 0 matches whole degrees, 1 tenths and 2 hundredths, each against
     * its own pair of stored fields. Only levels 0, 1 and 2 assign mQuery.
     */
    public void setLengthAndStart(LatLng MlatLng, int level,DocumentSnapshot MlastVisible) {

        if (level == 0) {
            if (MlastVisible != null) {

                // The int cast truncates toward zero, so -0.7 and 0.7 both give cell 0 at this
                // level.
                mQuery = db.collection("sell_item").whereEqualTo("ref_lat_lev_0", (int) (MlatLng.latitude * 1.0))
                        .whereEqualTo("ref_lng_lev_0", (int) (MlatLng.longitude * 1.0)).limit(3).startAfter(MlastVisible);
            } else {
                mQuery = db.collection("sell_item").whereEqualTo("ref_lat_lev_0", (int) (MlatLng.latitude * 1.0))
                        .whereEqualTo("ref_lng_lev_0", (int) (MlatLng.longitude * 1.0)).limit(limitData);
            }
        }else if(level==1) {

            if (MlastVisible != null) {

                mQuery = db.collection("sell_item").whereEqualTo("ref_lat_lev",(int)(MlatLng.latitude*10.0))
                        .whereEqualTo("ref_lng_lev",(int)(MlatLng.longitude*10.0)).limit(3).startAfter(MlastVisible);
            } else {
                mQuery = db.collection("sell_item").whereEqualTo("ref_lat_lev",(int)(MlatLng.latitude*10.0))
                        .whereEqualTo("ref_lng_lev",(int)(MlatLng.longitude*10.0)).limit(limitData);
            }
        }else if (level==2){

            if (MlastVisible != null) {

                // At level 2, latitude 12.345 becomes 1234 and is compared with ref_lat_lev_2.
                mQuery = db.collection("sell_item").whereEqualTo("ref_lat_lev_2",(int)(MlatLng.latitude*100.0))
                        .whereEqualTo("ref_lng_lev_2",(int)(MlatLng.longitude*100.0)).limit(3).startAfter(MlastVisible);
            } else {
                mQuery = db.collection("sell_item").whereEqualTo("ref_lat_lev_2",(int)(MlatLng.latitude*100.0))
                        .whereEqualTo("ref_lng_lev_2",(int)(MlatLng.longitude*100.0)).limit(limitData);
            }
        }


        // The query runs asynchronously, so results arrive later through mCompleteListener rather
        // than from this method.
        mQuery.get().addOnCompleteListener(mCompleteListener);
    }


    private OnCompleteListener<QuerySnapshot> mCompleteListener = new OnCompleteListener<QuerySnapshot>() {
        @Override
        public void onComplete(Task<QuerySnapshot> task) {
            // New lists per completion leave any list passed to an earlier callback untouched.
            allItem = new ArrayList<>();
            allItem_ref = new ArrayList<>();
            DocumentSnapshot lastSnapshot = null;
            itemOnMaps temp;
            if (task.isSuccessful()) {
                // With no documents the cursor stays null.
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
                // A failed query still reports back, with an empty list and a null cursor.
                mOnItemOnMapsChange.ItemOnMapsChange(allItem, lastSnapshot);
            }
        }
    };

    public interface OnItemOnMapsChange {
        public void ItemOnMapsChange(List<itemOnMaps> MallItem
, DocumentSnapshot MlastVisible);

    }

}
