package com.brivora.area_measure_fragment;

import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;

/**
 * Query callback for the cloud log list. It appends rows to the fragment's lists, then refreshes
 * the adapter and closes the waiting dialog.
 */
class workListCloudFragment$1 implements OnCompleteListener<QuerySnapshot> {


    final workListCloudFragment fragment;

    workListCloudFragment$1(workListCloudFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onComplete(@NonNull Task<QuerySnapshot> task) {
        if (task.isSuccessful()) {
            workListCloudFragment.work_on_cloud_is_load = true;
            // Counts every returned document, including those decoderLog skips.
            workListCloudFragment.work_on_cloud_number = task.getResult().size();
            for (QueryDocumentSnapshot document : task.getResult()) {
                // A missing logfile field gives null, which decoderLog ignores. A value that is
                // not a String makes this cast throw.
                String log = (String) document.getData().get("logfile");
                fragment.decoderLog(log, document.getId());
                Log.d(fragment.TAG, document.getId() + " => " + document.getData());
            }
        } else {
            // On failure a placeholder row with a null fileindex is appended to whatever the lists
            // already hold.
            fragment.fileindex.add(null);
            fragment.name.add("No User Data");
            fragment.address.add(null);
            fragment.polygon.add(null);
            fragment.pic.add(null);
        }
        fragment.adapter.notifyDataSetChanged();
        fragment.mWaiting_dialog.cancelDialog();
    }
}
