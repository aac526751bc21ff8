/*
 * Shows a non-cancelable upload dialog with a fading-in progress view and a text field the caller
 * updates with its own progress, such as a done/total count. Unlike waiting_dialog it has no
 * timeout, so it stays until cancelDialog is called.
 */
package com.brivora.area_measure_dialogs;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

public class waiting_dialog_upload {
    Dialog dialog;
    /**
     * Public so the caller can set its text after showDialog; it is null before then.
     */
    public TextView upload_progress;
    private View waiting_progress;
    private Context activity;

    public void showDialog(Context context) {
        // Must be set before showProgress runs, since showProgress reads resources through it.
        this.activity = context;
        dialog = new Dialog(context, R.style.AlertDialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.waiting_dialog_uploading);
        dialog.getWindow().setBackgroundDrawable(null);
        upload_progress = dialog.findViewById(R.id.upload_progress);
        waiting_progress = dialog.findViewById(R.id.waiting_progress);
        showProgress();
        dialog.show();
    }

    public void cancelDialog() {
        // Needs a prior showDialog call, since dialog is only assigned there.
        dialog.cancel();
    }


    public void showProgress() {
        // Get the short animation time from the Android system resources.
        final int mShortAnimationDuration = activity.getResources().getInteger(
                android.R.integer.config_shortAnimTime);

        // Show the spinning progress bar.
        // The progress bar fades in over the course of "mShortAnimationDuration" milliseconds.

        waiting_progress.setVisibility(View.VISIBLE);
        waiting_progress.animate()
                .setDuration((long) mShortAnimationDuration)
                .alpha(1.0f)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        waiting_progress.setVisibility(View.VISIBLE);
                    }
                });


    }
}
