/*
 * Pages through a list of image strings in a ViewPager. Each page is an inflated slide whose
 * ImageView Picasso fills from the string at that position. The inflated view itself serves as the
 * page key, so isViewFromObject and destroyItem work directly on it. An optional click listener
 * receives the tapped page's position.
 */
package com.brivora.area_measure_dialogs;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ItemShowAdapter extends PagerAdapter {

    // images array
    // layout inflater
    private final Context activity;
    private ArrayList<String> images;
    private LayoutInflater inflater;
    /**
     * Null when the two-argument constructor is used; pages then get no click handler.
     */
    private OnImageClickListener onImageClickListener;

    public ItemShowAdapter(Context activity, ArrayList<String> images) {
        this.activity = activity;
        this.images = images;
        inflater = LayoutInflater.from(activity);
    }

    public ItemShowAdapter(Activity activity, ArrayList<String> images, OnImageClickListener clickListener) {
        this.activity = activity;
        this.images = images;
        inflater = LayoutInflater.from(activity);
        this.onImageClickListener = clickListener;
    }

    /**
     * object is the view returned by instantiateItem, so it can be removed directly.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Remove the view from view group specified position
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // return the number of images
        return images.size();
    }

    /**
     * The slide is inflated without attaching, then added to the container at index 0. It is also
     * returned as the page key.
     */
    @Override
    public Object instantiateItem(final ViewGroup view, final int position) {
        View imageLayout = inflater.inflate(R.layout.itemslide, view, false);
        ImageView imageView = imageLayout.findViewById(R.id.image);
        if (onImageClickListener != null) {
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onImageClickListener.OnClick(v, position);
                }
            });
        }

        // resize plus centerInside scales the image to fit within 800x600 and keeps its aspect
        // ratio. For example, a 1600x900 image comes out 800x450.
        Picasso.get().load(images.get(position)).resize(800, 600).centerInside().into(imageView);
        view.addView(imageLayout, 0);

        return imageLayout;
    }


    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view.equals(object);
    }

    /**
     * Only swaps the list reference; the pager's page count changes once the adapter is notified
     * of the new data.
     */
    public void update(ArrayList<String> images) {
        this.images = images;
    }

    /**
     * position is the index into images of the page that was tapped.
     */
    public interface OnImageClickListener {
        void OnClick(View v, int position);
    }
}
