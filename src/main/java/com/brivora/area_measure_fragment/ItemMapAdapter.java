/*
 * Builds list rows for itemOnMaps entries. Each getView call inflates the item_on_map layout and
 * fills the picture, the texts and a 1-based index from the entry at that position. It sends two
 * kinds of touch back to one OnCustomItemClickListener, which tells them apart by its arguments: a
 * row tap passes a null button and false, and a like toggle passes the checkbox and its new state.
 * The context given to the constructor must be an Activity, because getView casts it to reach the
 * layout inflater.
 */
package com.brivora.area_measure_fragment;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.squareup.picasso.Picasso;
import com.brivora.area_measure_data_objects.itemOnMaps;

import java.util.List;

public class ItemMapAdapter extends ArrayAdapter<itemOnMaps> {

    /**
     * Receives both row taps and like toggles; getView calls it without a null check, so it has to
     * be non-null.
     */
    private final OnCustomItemClickListener mOnCustomItemClickListener;
    /**
     * Same list handed to ArrayAdapter's constructor; getView reads rows from this reference, and
     * a null list makes getView return convertView unchanged.
     */
    private List<itemOnMaps> mitemOnMaps;
    private final Context activity;

    public interface OnCustomItemClickListener {
        /**
         * For a row tap, like_checkBox is null and isChecked is false; for a like toggle, both
         * view arguments are the checkbox.
         */
        void onItemClick(View itemView, CompoundButton like_checkBox, boolean isChecked,int position);
    }

    public ItemMapAdapter(Context context, int resourceId
            , OnCustomItemClickListener listener
            ,List<itemOnMaps> mitemOnMaps) {
        super(context, resourceId,mitemOnMaps);
        this.activity = context;
        this.mitemOnMaps = mitemOnMaps;
        mOnCustomItemClickListener = listener;
    }

    @NonNull
    @Override
    public View getView(final int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        if (mitemOnMaps != null) {
            // A fresh row view is inflated on every call, so nothing from an earlier row carries
            // over into this one.
            convertView = ((Activity) activity).getLayoutInflater().inflate(R.layout.item_on_map, null, true);
            final itemOnMaps item_on_map = mitemOnMaps.get(position);

            ImageView imageView = convertView.findViewById(R.id.item_map_pic);
            // Only the first URL in pic_url is loaded, scaled to fit within 400×300 pixels; with
            // no URLs the ImageView keeps what the layout gives it.
            if (item_on_map.pic_url != null && !item_on_map.pic_url.isEmpty()) {
                Picasso.get().load(item_on_map.pic_url.get(0)).resize(400,300).centerInside().into(imageView);
            }

            ((TextView) convertView.findViewById(R.id.item_map_topic)).setText(item_on_map.topic + "");
            ((TextView) convertView.findViewById(R.id.item_map_detail)).setText(item_on_map.detail + "");
            ((TextView) convertView.findViewById(R.id.item_map_price)).setText(item_on_map.price + "");
            ((TextView) convertView.findViewById(R.id.item_view_counter)).setText(item_on_map.view_count + "");
            ((TextView) convertView.findViewById(R.id.item_index_number)).setText((position + 1) + "");

            // The texts above append "" so any field type becomes a string, with a null field
            // showing as "null"; the index is position + 1, so row 0 reads 1.
            final CheckBox like_checkBox = convertView.findViewById(R.id.like_checkBox);

            convertView.findViewById(R.id.item_main).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View itemView) {
                    mOnCustomItemClickListener.onItemClick(itemView, null, false,position);
                }
            });
            // Every row starts unchecked because the like state is not kept in the adapter;
            // clearing it before the listener is attached keeps this reset from reaching the
            // callback.
            like_checkBox.setChecked(false);
            like_checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    mOnCustomItemClickListener.onItemClick(like_checkBox, buttonView, isChecked,position);
                }
            });
        }
        return convertView;
    }
}
