package com.brivora.area_measure_fragment;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.brivora.area_measure_dialogs.waiting_dialog;

/**
 * Completion callback for removing one entry. The row is removed locally only after the task
 * succeeds.
 */
class workListCloudFragment$4$2$1$1 implements OnCompleteListener<Void> {


    final workListCloudFragment$4$2$1 parent;
    final waiting_dialog waitingDialog;

    workListCloudFragment$4$2$1$1(workListCloudFragment$4$2$1 parent, waiting_dialog waitingDialog) {
        this.parent = parent;
        this.waitingDialog = waitingDialog;
    }

    @Override
    public void onComplete(@NonNull Task<Void> task) {
        if (task.isSuccessful()) {
            // Removes the same index from all five lists so they stay parallel. On failure the row
            // stays.
            parent.clickHandler.dialogHandler.fragment.fileindex.remove(parent.clickHandler.position);
            parent.clickHandler.dialogHandler.fragment.name.remove(parent.clickHandler.position);
            parent.clickHandler.dialogHandler.fragment.address.remove(parent.clickHandler.position);
            parent.clickHandler.dialogHandler.fragment.polygon.remove(parent.clickHandler.position);
            parent.clickHandler.dialogHandler.fragment.pic.remove(parent.clickHandler.position);
            parent.clickHandler.dialogHandler.fragment.adapter.notifyDataSetChanged();
        }
        // The dialog is closed whether or not the task succeeded.
        waitingDialog.cancelDialog();
    }
}
