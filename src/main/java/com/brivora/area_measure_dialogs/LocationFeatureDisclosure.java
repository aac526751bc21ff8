/*
 * Walks the user through four location-feature pages in a full-screen dialog, with a page
 * indicator and back/forward buttons. The outcome goes to the GpsFeatureListener. It receives -1
 * when back is pressed on the first page, which closes the dialog, and +1 when forward is pressed
 * on the last page, which leaves the dialog open. It receives 0 when the dialog is cancelled any
 * other way. scrollPosition is shared by the two buttons, the swipe listener and
 * setScrollPosition, which redraws the indicator and button labels from it.
 */
package com.brivora.area_measure_dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.InsetDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivora.area_measure_data_string.GpsFeature;

import java.util.ArrayList;

public class LocationFeatureDisclosure {
    private String TAG = "FeatureDis";
    public Dialog dialog;
    /**
     * Cleared before a button sends its own result, so the cancel listener does not also send 0.
     */
    private boolean need_cancel = true;
    private GpsFeatureViewAdapter gpsFeatureViewAdapter;
    private RecyclerView mPangIndicator, gpsFeatures;
    private PageIndicatorAdapter mPageIndicatorAdapter;
    TextView gps_feature_back, gps_feature_forward;
    private GpsFeatureListener listener;

    /**
     * Index of the current page, from 0 to gpsFeatureList.size() - 1.
     */
    int scrollPosition = 0;

    /**
     * Holds only placeholder entries, one per feature page, so the indicator shows as many entries
     * as gpsFeatureList has pages.
     */
    private ArrayList<String> pic_map_list = new ArrayList<>();
    private ArrayList<GpsFeature> gpsFeatureList = new ArrayList<>();

    public void showDialog(Context context) {

        float yDpi = context.getResources().getDisplayMetrics().density;

        ColorDrawable marginsBackgroundStart = new ColorDrawable(Color.GRAY);
        InsetDrawable insetDrawable = new InsetDrawable(marginsBackgroundStart, 20);

        dialog = new Dialog(context, R.style.AlertDialogTheme);
        // Unlike LocationDisclosure this dialog is cancelable, so the back key or an outside touch
        // reaches the cancel listener and reports 0.
        dialog.setCancelable(true);

        dialog.setContentView(R.layout.location_feature_disclosure);

        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
            // As in LocationDisclosure: no dimming behind, every other flag kept.
            layoutParams.flags = layoutParams.flags & ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            window.setAttributes(layoutParams);
        }

        // A repeated show starts again on page 0 with the same four pages.
        need_cancel = true;
        scrollPosition = 0;
        pic_map_list.clear();
        gpsFeatureList.clear();
        pic_map_list.add("");
        pic_map_list.add("");
        pic_map_list.add("");
        pic_map_list.add("");

        gpsFeatureList.add(new GpsFeature(context.getString(R.string.location_feature_title_1), context.getString(R.string.location_feature_body_1), R.drawable.icon_gps_feature_1));
        gpsFeatureList.add(new GpsFeature(context.getString(R.string.location_feature_title_2), context.getString(R.string.location_feature_body_2), R.drawable.icon_gps_feature_2));
        gpsFeatureList.add(new GpsFeature(context.getString(R.string.location_feature_title_3), context.getString(R.string.location_feature_body_3), R.drawable.icon_gps_feature_3));
        gpsFeatureList.add(new GpsFeature(context.getString(R.string.location_feature_title_4), context.getString(R.string.location_feature_body_4), R.drawable.icon_gps_feature_4));

        gps_feature_back = dialog.findViewById(R.id.gps_feature_back);
        gps_feature_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On page 0, need_cancel is cleared before cancelling, so the listener gets only
                // -1 and not also 0.
                if (scrollPosition <= 0) {
                    need_cancel = false;
                    cancelDialog();
                    if (listener != null) {
                        listener.OnNeedFreture(-1);
                    }
                } else {
                    // For example, back on page 2 moves to page 1, scrolls there and refreshes the
                    // labels.
                    --scrollPosition;
                    gpsFeatures.scrollToPosition(scrollPosition);
                    setScrollPosition();
                }
            }
        });
        gps_feature_forward = dialog.findViewById(R.id.gps_feature_forward);
        gps_feature_forward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With four pages, forward on index 3 reports +1 and leaves the dialog open.
                // Because need_cancel stays false, a later cancel reports nothing.
                if (scrollPosition >= (gpsFeatureList.size() - 1)) {
                    need_cancel = false;
                    if (listener != null) {
                        listener.OnNeedFreture(+1);
                    }
                } else {
                    ++scrollPosition;
                    gpsFeatures.scrollToPosition(scrollPosition);
                    setScrollPosition();
                }
            }
        });

        // Runs on every cancel, including the one made by the back button on page 0.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (listener != null && need_cancel) {
                    listener.OnNeedFreture(0);
                }
            }
        });

        mPangIndicator = dialog.findViewById(R.id.pangIndicator);
        LinearLayoutManager llm = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        mPangIndicator.setLayoutManager(llm);

        // The indicator starts with page 0 selected.
        mPageIndicatorAdapter = new PageIndicatorAdapter(pic_map_list, 0);
        mPangIndicator.setAdapter(mPageIndicatorAdapter);

        // set feature Map

        gpsFeatures = dialog.findViewById(R.id.gpsFeatures);
        LinearLayoutManager llm_f = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        gpsFeatures.setLayoutManager(llm_f);
        gpsFeatureViewAdapter = new GpsFeatureViewAdapter(gpsFeatureList);
        gpsFeatures.setAdapter(gpsFeatureViewAdapter);
        // A swipe updates scrollPosition from the first visible item. A page still partly showing
        // on the left therefore counts as current until it scrolls out.
        gpsFeatures.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                if (layoutManager != null) {
                    scrollPosition = layoutManager.findFirstVisibleItemPosition();
                    setScrollPosition();
                }
            }
        });
        // Must come after the buttons and the indicator adapter are assigned, because
        // setScrollPosition uses all of them.
        setScrollPosition();

        dialog.show();
    }

    /**
     * Page 0 shows cancel and forward, the last page shows back and set-permission, and the pages
     * between show back and forward. For example, index 3 of 4 pages gets the set-permission
     * label.
     */
    private void setScrollPosition() {
        Log.i(TAG, "scrollPosition=" + scrollPosition);

        mPageIndicatorAdapter.setSelected(scrollPosition);
        if (scrollPosition == 0) {
            gps_feature_back.setText(R.string.purchase_cancel_button);
            gps_feature_forward.setText(R.string.str_gps_feature_forward);
        } else if (scrollPosition == (gpsFeatureList.size() - 1)) {
            gps_feature_back.setText(R.string.str_gps_feature_back);
            gps_feature_forward.setText(R.string.str_gps_set_permisson);
        } else {
            gps_feature_back.setText(R.string.str_gps_feature_back);
            gps_feature_forward.setText(R.string.str_gps_feature_forward);
        }
        mPageIndicatorAdapter.notifyDataSetChanged();
    }

    /**
     * Does nothing when showDialog never ran.
     */
    public void cancelDialog() {
        if (dialog != null) {
            dialog.cancel();
        }
    }

    /**
     * Can be set before or after showDialog. A null listener means the button and cancel results
     * are dropped.
     */
    public void setListener(GpsFeatureListener listener) {
        this.listener = listener;
    }

    /**
     * need is -1, 0 or +1, as described for the button and cancel handlers above.
     */
    public interface GpsFeatureListener {
        void OnNeedFreture(int need);
    }
}
