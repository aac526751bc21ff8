/*
 * Shows the pro status dialog. The title and a non-pro section depend on ValueStatic.mIsPremium,
 * the trial count passed to showDialog is printed, and a reward button appears only while a video
 * reward is marked loaded. The loaded flag is kept in a field, so it takes effect whichever of
 * setVideoRewardLoaded and showDialog runs first. The window is full width, content height,
 * centred and undimmed, and btn_cancel closes it.
 */
package com.brivora.area_measure_dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.brivora.area_measure_data_string.ValueStatic;

/**
 * Dialog showing pro status and remaining trial count
 */
public class show_ads_counter {

    private Context context;


    Dialog dialog;
    private View   pro_status_non_pro_view;
    private TextView pro_status_number_trial;
    private TextView pro_status_title;
    public Button pro_status_upgrade;
    public Button pro_status_add_2_trial;
    private boolean isVideoRewardLoaded;

    /**
     * Before showDialog the button is null, so only the flag is stored and showDialog applies it
     * later. After showDialog, the button's visibility updates at once.
     */
    public void setVideoRewardLoaded(boolean videoRewardLoaded) {
        isVideoRewardLoaded = videoRewardLoaded;
        if (pro_status_add_2_trial != null) {
            pro_status_add_2_trial.setVisibility(isVideoRewardLoaded ? View.VISIBLE : View.GONE);
        }
    }


    /**
     * count is printed as given, with no range check; 3 appears as "3".
     */
    public void showDialog(Context activity,int count) {
        dialog = new Dialog(activity,R.style.AlertDialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.show_ads_counter);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);

            // layout params
            WindowManager.LayoutParams wlp = window.getAttributes();
            wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
            wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            // Removes only the dim flag, keeping the screen behind undimmed and every other window
            // flag unchanged.
            wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            window.setAttributes(wlp);
        }

        pro_status_add_2_trial =dialog.findViewById(R.id.pro_status_add_2_trial);
        // Applies the flag stored by setVideoRewardLoaded; it defaults to false, so the button
        // starts GONE.
        pro_status_add_2_trial.setVisibility(isVideoRewardLoaded?View.VISIBLE:View.GONE);
        pro_status_number_trial= dialog.findViewById(R.id.pro_status_number_trial);
        pro_status_number_trial.setText(""+count);
        pro_status_title=dialog.findViewById(R.id.pro_status_title);
        // Pro users get the pro title and the non-pro section hidden; everyone else sees the
        // non-pro title with that section visible.
        pro_status_title.setText(ValueStatic.mIsPremium.get()?R.string.st_pro_status_pro:R.string.st_pro_status_nonpro);
        pro_status_upgrade =dialog.findViewById(R.id.pro_status_upgrade);
        pro_status_non_pro_view =dialog.findViewById(R.id.pro_status_non_pro_view);
        pro_status_non_pro_view.setVisibility(ValueStatic.mIsPremium.get()?View.GONE:View.VISIBLE);

        // The view held in ok is btn_cancel, and clicking it only closes the dialog.
        final View ok = dialog.findViewById(R.id.btn_cancel);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelDialog();
            }
        });

        dialog.show();
    }
    public void cancelDialog() {
        dialog.cancel();
    }
}
