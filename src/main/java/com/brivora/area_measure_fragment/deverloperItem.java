/*
 * List adapter that shows one row per entry with a title, short detail, price and image, each
 * value taken from parallel string lists at the row's position. The constructor and setData keep
 * only objects, maintopic, shortdetail, sell_price and pic1url; the other lists they accept are
 * not stored. getView fills each row from these lists and has Picasso load the image from the
 * pic1url entry.
 */
package com.brivora.area_measure_fragment;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.List;

public class deverloperItem extends ArrayAdapter<String> {

    /**
     * Parallel lists: index i of each describes row i, so each has to hold at least as many
     * entries as there are rows shown.
     */
    private List<String> objects;
    private List<String> maintopic;
    private List<String> shortdetail;
    private List<String> pic1url;
    private List<String> sell_price;

    private Context context;
    public deverloperItem(Context context, int resource, List<String> objects,List<String> maintopic,List<String> category,
                          List<String> shortdetail, List<String> description, List<String> sell_price, List<String> pic1url,List<String>
                                  pic1_detail,List<String> lati, List<String> longi, List<String> state, List<String> timestamp) {
        super(context, resource, objects);
        this.objects = objects;
        this.context = context;
        this.maintopic = maintopic;
        this.shortdetail = shortdetail;
        this.pic1url = pic1url;
        this.sell_price = sell_price;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Each call inflates a new row instead of reusing convertView; the context is cast to
        // Activity to get its inflater, so the adapter has to be created with an Activity.
        if(objects!= null ) {
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            convertView = inflater.inflate(R.layout.deverlop_item, null, true);

            TextView tv_main_topic = convertView.findViewById(R.id.item_header);
            TextView tv_short_detail= convertView.findViewById(R.id.item_short_detail);
            TextView tv_sell_price = convertView.findViewById(R.id.item_price);
            ImageView item_image = convertView.findViewById(R.id.dev_image_item);

            tv_main_topic.setText(maintopic.get(position));
            tv_short_detail.setText(shortdetail.get(position));
            tv_sell_price.setText(sell_price.get(position));

            // The image is scaled to fit within 320 by 240 pixels while keeping its aspect ratio.
            Picasso.get().load(pic1url.get(position)).resize(320, 240).centerInside().into(item_image);

        }

        return convertView;
    }
    /**
     * Replaces the stored list references without notifying the list, so notifyDataSetChanged is
     * needed afterwards for the rows to redraw.
     */
    public void setData(List<String> objects,List<String> maintopic,List<String> category,
                        List<String> shortdetail, List<String> description, List<String> sell_price, List<String> pic1url,List<String>
                                pic1_detail,List<String> lati, List<String> longi, List<String> state, List<String> timestamp){

        this.objects = objects;
        this.maintopic = maintopic;
        this.shortdetail = shortdetail;
        this.pic1url = pic1url;
        this.sell_price = sell_price;

    }

}
