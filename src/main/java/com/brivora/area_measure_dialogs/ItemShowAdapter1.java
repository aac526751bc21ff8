/*
 * Shows each content URI of the list as one ViewPager page. instantiateItem inflates itemslide,
 * lets Picasso load the picture into it and returns the page view itself as the key.
 * isViewFromObject compares against that key and destroyItem removes it, while getItemPosition
 * forces every page to be rebuilt on a change.
 */
package com.brivora.area_measure_dialogs;

import android.app.Activity;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Pager of the pictures of a new listing, from their content URIs. It holds the caller's list by
 * reference, so pictures added to it show after notifyDataSetChanged.
 */
public class ItemShowAdapter1 extends PagerAdapter {
    private final ArrayList<Uri> images;
    private final LayoutInflater inflater;

    public ItemShowAdapter1(Activity activity, ArrayList<Uri> images) {
        this.images = images;
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public Object instantiateItem(ViewGroup view, int position) {
        View imageLayout = inflater.inflate(R.layout.itemslide, view, false);
        ImageView imageView = imageLayout.findViewById(R.id.image);
        // resize with centerInside fits the picture within 800x600 and keeps its shape, e.g.
        // 4000x3000 becomes 800x600 and 3000x4000 becomes 450x600.
        Picasso.get().load(images.get(position)).resize(800, 600).centerInside().into(imageView);
        view.addView(imageLayout, 0);
        return imageLayout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager drop and re-instantiate every page on
        // notifyDataSetChanged, so an added picture shows instead of a stale page.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view.equals(object);
    }
}
