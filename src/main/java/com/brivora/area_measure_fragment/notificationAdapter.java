/*
 * Builds notification rows for a list of files, taking each row's content from the JSONObject at
 * the same index in the public object list. Each getView call inflates the given layout, fills in
 * the title, body, date and picture from the JSON fields, colours a marker view by the read flag,
 * and shows a delete checkbox while setNeedDeleted(true) is in force. A DeletedCheckListener
 * registered through addOnDeletedCheckListener receives the position and checked state of every
 * checkbox change.
 */
package com.brivora.area_measure_fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class notificationAdapter extends ArrayAdapter<File> {
    private final Context activity;
    private final int resource;
    private final List<File> files;
    public List<JSONObject> object;
    private notificationAdapter.DeletedCheckListener deletedCheckListener;
    private List<Boolean> needDeleted_list = new ArrayList<>();
    /**
     * Read on each getView call, so a change appears only on rows built afterwards. Call
     * notifyDataSetChanged after setNeedDeleted to redraw the rows already visible.
     */
    private boolean needDeleted = false;

    public notificationAdapter(Context context, int resource, List<File> objects, List<JSONObject> object) {
        super(context, resource, objects);
        this.activity = context;
        this.resource = resource;
        this.files = objects;
        this.object = object;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        if (files != null) {
            LayoutInflater inflater = ((Activity) activity).getLayoutInflater();
            // A fresh row is inflated on each call instead of reusing the recycled view, so no
            // checkbox listener from an earlier position can stay attached to it.
            view = inflater.inflate(resource, null, true);
            // The colour value 0 is fully transparent, so read notifications leave the marker view
            // without colour.
            int readColor = 0;
            String noInfo = "no info";
            String TITLE = noInfo;
            String BODY = noInfo;
            String PICTURE_URL = noInfo;
            String DATE_TIME = noInfo;
            boolean READ_INDICATOR = false;
            // Keys are read in order, and the first missing or mistyped key stops the rest. For
            // example, if "body" is absent, TITLE is set but BODY, PICTURE_URL and DATE_TIME stay
            // "no info" and READ_INDICATOR stays false.
            try {
                TITLE = object.get(position).getString("title");
                BODY = object.get(position).getString("body");
                PICTURE_URL = object.get(position).getString("picture_big");
                DATE_TIME = object.get(position).getString("date_time");
                READ_INDICATOR = object.get(position).getBoolean("read_indicator");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            CheckBox needDeletedBox = view.findViewById(R.id.DeletedcheckBox);
            needDeletedBox.setVisibility(needDeleted ? View.VISIBLE : View.GONE);
            // A listener is attached only if one was registered before this row was built. The
            // position is captured as final, so the callback reports this row's index.
            if (deletedCheckListener != null) {
                needDeletedBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        deletedCheckListener.onDeletedCheckChange(position, isChecked);
                    }
                });
            }
            View color = view.findViewById(R.id.notification_color);
            ImageView picture = view.findViewById(R.id.notification_picture);
            TextView topic = view.findViewById(R.id.notification_topic);
            TextView detail = view.findViewById(R.id.notification_datail);
            TextView datetime = view.findViewById(R.id.notification_datetime);
            // From API 23 the theme-aware getColor(int, Theme) is called with no theme; older
            // versions use the single-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                color.setBackgroundColor(READ_INDICATOR ? readColor : activity.getResources().getColor(R.color.notification_background_color, null));
            } else {
                color.setBackgroundColor(READ_INDICATOR ? readColor : activity.getResources().getColor(R.color.notification_background_color));
            }
            topic.setText(TITLE);
            detail.setText(BODY);
            datetime.setText(DATE_TIME);
            Picasso.get()
                    .load(PICTURE_URL)
                    .resize(300, 300)
                    .centerInside()
                    .into(picture);
        }
        return view;
    }

    public void addOnDeletedCheckListener(notificationAdapter.DeletedCheckListener deletedCheckListener) {
        this.deletedCheckListener = deletedCheckListener;
    }

    public void setNeedDeleted(boolean needDeleted) {
        this.needDeleted = needDeleted;
    }

    public interface DeletedCheckListener {
        void onDeletedCheckChange(int position, boolean isChecked);
    }
}
