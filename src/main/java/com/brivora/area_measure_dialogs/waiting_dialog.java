/*
 * Shows a non-cancelable waiting dialog with a fading-in progress view and closes it either
 * through cancelDialog or on its own after a 15-second timeout. showDialog sets the context and
 * view that showProgress reads, marks isShow and starts the timer; cancelDialog clears isShow and
 * stops the timer. When the timer fires first, it closes the dialog and shows a time-out toast on
 * the UI thread.
 */
package com.brivora.area_measure_dialogs;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import java.util.Timer;
import java.util.TimerTask;

public class waiting_dialog {
    public Dialog dialog;
    private Timer timer;
    /**
     * Kept from showDialog for showProgress and the timeout toast; the timeout casts it to
     * Activity, so the context passed in must be an Activity.
     */
    private Context activity;
    private View waiting_progress;
    /**
     * Milliseconds from showDialog until the dialog closes itself, here 15 s.
     */
    private static final int MAX_MESSAGE_WAITING_TIME = 15000;
    private boolean isShow  =false;

    public void showDialog(Context context) {
        this.activity = context;
        dialog = new Dialog(context, R.style.AlertDialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.waiting_dialog);
        dialog.getWindow().setBackgroundDrawable(null);
        waiting_progress = dialog.findViewById(R.id.waiting_progress);
        showProgress();
        isShow = true;
        dialog.show();
        setTimer();

    }

    public void cancelDialog() {
        isShow = false;
        // Exceptions are swallowed, so a call before showDialog, when dialog is still null,
        // returns quietly.
        try {
            dialog.cancel();
            if (timer != null) {
                timer.cancel();
            }
        } catch (Exception ignored) {
        }

    }

    private void setTimer() {
        // Stops any earlier timer so repeated showDialog calls leave only one timeout pending.
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                cancelDialog();
                ((Activity) activity).runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(activity, activity.getResources().getString(R.string.string_time_out), Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }, MAX_MESSAGE_WAITING_TIME);
    }

    public Dialog getDialog() {
        return dialog;
    }
    public boolean isShow() {
        return isShow;
    }

    public void showProgress() {
        // Get the short animation time from the Android system resources.
        final int mShortAnimationDuration = activity.getResources().getInteger(
                android.R.integer.config_shortAnimTime);
        // Show the spinning progress bar.
        // The progress bar fades in over the course of "mShortAnimationDuration" milliseconds.

        waiting_progress.setVisibility(View.VISIBLE);
        waiting_progress.animate()
                .setDuration(mShortAnimationDuration)
                .alpha(1.0f)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        waiting_progress.setVisibility(View.VISIBLE);
                    }
                });
    }
}
