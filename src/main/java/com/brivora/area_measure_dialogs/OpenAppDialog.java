/*
 * Shows a full-screen, non-cancelable waiting screen with a spinner and a seconds countdown, and
 * closes it automatically after MAX_MESSAGE_WAITING_TIME. showDialog sets the context, views,
 * progress and flag, then starts a CountDownTimer. Each tick rewrites the seconds label, and
 * onFinish calls cancelDialog. isShow is shared by showDialog, cancelDialog and the timer to
 * report whether the screen is up.
 */
package com.brivora.area_measure_dialogs;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Dialog;
import android.content.Context;
import android.os.CountDownTimer;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

/**
 * open application dialog
 */
public class OpenAppDialog {
    /**
     * Milliseconds; 8000 matches the "8" first written into time_sec.
     */
    private static final int MAX_MESSAGE_WAITING_TIME = 8000;
    public Dialog dialog;
    private View waiting_progress;

    private CountDownTimer timer;
    private TextView time_sec;
    private Context activity;
    private boolean isShow=false;
    /**
     * create full screen waiting dialog with a countdown
     */
    public void showDialog(Context activity) {
        // A dialog still shown from an earlier call is closed first.
        cancelDialog();
        this.activity=activity;
        dialog = new Dialog(activity, android.R.style.Theme_Light_NoTitleBar_Fullscreen);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // With cancel disabled, only the timer's finish or an explicit cancelDialog call closes
        // this screen.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.open_app_waiting_dialog);
        waiting_progress = dialog.findViewById(R.id.waiting_progress);
        time_sec = dialog.findViewById(R.id.time_sec);
        time_sec.setText("8");
        // showProgress reads this.activity and waiting_progress, so both must be assigned above
        // this call.
        showProgress();
        isShow=true;
        dialog.show();
        setTimer();
    }

    /**
     * close open app dialog
     */
    public void cancelDialog() {
        isShow=false;
        // On the first showDialog call dialog is still null. The resulting exception is swallowed
        // here, which lets showDialog call this unconditionally.
        try {
            dialog.cancel();
            if (timer != null)
                timer.cancel();
        }catch (Exception ignored){}
    }


    /**
     * count time
     */
    private void setTimer() {
        if (timer != null)
            timer.cancel();

        // Counts down 8000 ms, ticking every 1000 ms.
        timer = new CountDownTimer(MAX_MESSAGE_WAITING_TIME, 1000) {
            public void onTick(long millisUntilFinished) {
                // Adding 1000 before the integer division rounds the remaining time up. For
                // example, 7998 ms left gives 8998/1000 = 8, and 990 ms left gives 1.
                time_sec.setText(String.valueOf((millisUntilFinished+1000)/1000 ));
            }

            public void onFinish() {
                cancelDialog();
            }
        }.start();
    }

    /**
     * show wait progress
     */
    public void showProgress() {

        // Get the system's short animation time.
        int shortAnimTime = activity.getResources().getInteger(android.R.integer.config_shortAnimTime);

        // Show the progress spinner.
        waiting_progress.setVisibility(View.VISIBLE);
        // Fades alpha to 1 over the system's short animation time; the end listener asserts
        // VISIBLE once more.
        waiting_progress.animate().setDuration(shortAnimTime).alpha(1).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                waiting_progress.setVisibility(View.VISIBLE);
            }
        });

    }

    public Dialog getDialog() {
        return dialog;
    }

    public boolean isShow(){
        return isShow;
    }
}
