/*
 * Feeds a RecyclerView one page per GpsFeature, from a list it keeps by reference.
 * onCreateViewHolder inflates gps_feature_item, and FeatureHolder looks up its three views once.
 * onBindViewHolder then copies the feature at the position into those views, so a recycled holder
 * is only refilled and never searched again.
 */
package com.brivora.area_measure_dialogs;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brivora.area_measure_data_string.GpsFeature;

import java.util.ArrayList;

/**
 * One full-width page per location feature: icon, title and body.
 */
public class GpsFeatureViewAdapter extends RecyclerView.Adapter<GpsFeatureViewAdapter.FeatureHolder> {
    /**
     * The constructor stores the caller's list as is, so changes to it show only after the caller
     * notifies the adapter.
     */
    private final ArrayList<GpsFeature> features;

    public GpsFeatureViewAdapter(ArrayList<GpsFeature> features) {
        this.features = features;
    }

    @NonNull
    @Override
    public FeatureHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself; parent is still
        // passed so the item's layout params apply.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.gps_feature_item, parent, false);
        return new FeatureHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull FeatureHolder holder, int position) {
        GpsFeature feature = features.get(position);
        // icon is a drawable resource id, not a bitmap.
        holder.icon.setImageResource(feature.icon);
        holder.title.setText(feature.title);
        holder.body.setText(feature.body);
    }

    @Override
    public int getItemCount() {
        return features.size();
    }

    static class FeatureHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView title, body;

        FeatureHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.gps_feature_icon);
            title = view.findViewById(R.id.gps_feature_title);
            body = view.findViewById(R.id.gps_feature_body);
        }
    }
}
