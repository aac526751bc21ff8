/*
 * Builds list rows for land items on sale from parallel string lists. Each row shows the title,
 * short detail and price at its position and loads the first picture URL with Picasso. The
 * constructor and setData keep only the objects, mainTopic, shortDetail, sellPrice and pic1url
 * lists; the other arguments are accepted but not stored.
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

public class landSellItem extends ArrayAdapter<String> {
    private final Context context;
    /**
     * Used only as a null check in getView; when it is null, getView returns the convertView it
     * was given without building a row.
     */
    private List<String> objects;
    private List<String> mainTopic;
    private List<String> shortDetail;
    /**
     * Holds the sellPrice list passed to the constructor or setData; its entries are the price
     * text of each row.
     */
    private List<String> sellPricing;
    private List<String> pic1url;

    public landSellItem(Context context, int layoutResourceId, List<String> objects,
                        List<String> mainTopic, List<String> province,
                        List<String> shortDetail, List<String> sellPricing, List<String> sellPrice, List<String> pic1url,
                        List<String> pic2url, List<String> pic3url, List<String> pic4url, List<String> landalphabet,
                        List<String> mapImage ) {
        super(context, layoutResourceId, objects);
        this.objects = objects;
        this.context = context;
        this.mainTopic = mainTopic;
        this.shortDetail = shortDetail;
        this.pic1url = pic1url;
        this.sellPricing = sellPrice;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (objects != null) {
            // A new row is inflated on every call and convertView is never reused. The context
            // must be an Activity, otherwise the cast throws ClassCastException.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            view = inflater.inflate(R.layout.land_sell_item, null, true);
            TextView itemHaeder = view.findViewById(R.id.item_header);
            TextView itemShortDetail = view.findViewById(R.id.item_short_detail);
            TextView itemPrice = view.findViewById(R.id.item_price);
            ImageView itemImg = view.findViewById(R.id.sell_image_item);
            itemHaeder.setText(mainTopic.get(position));
            itemShortDetail.setText(shortDetail.get(position));
            itemPrice.setText(sellPricing.get(position));
            // resize with centerInside scales the picture to fit within 320x240 and keeps its
            // aspect ratio, so a 1000x500 image becomes 320x160.
            Picasso.get()
                    .load(pic1url.get(position))
                    .resize(320, 240)
                    .centerInside()
                    .into(itemImg);
        }
        return view;
    }

    public void setData(List<String> objects,
                        List<String> mainTopic, List<String> province,
                        List<String> shortDetail, List<String> sellPricing, List<String> sellPrice, List<String> pic1url,
                        List<String> pic2url, List<String> pic3url, List<String> pic4url, List<String> landalphabet,
                        List<String> mapImage) {
        // Swaps list references only. The ArrayAdapter still counts rows from the list given to
        // its constructor, so the new lists must cover that many positions. Nothing is redrawn
        // here, so the caller must call notifyDataSetChanged.
        this.objects = objects;
        this.mainTopic = mainTopic;
        this.shortDetail = shortDetail;
        this.pic1url = pic1url;
        this.sellPricing = sellPrice;
    }
}
