/*
 * Shows a searchable list of developer entries read from the Firebase Realtime Database, and opens
 * a store page or web link when an entry is tapped. onViewCreated shows a waiting dialog and calls
 * readData. readData's one-shot listener fills seventeen parallel source lists, one per record
 * field, and then calls updateData. updateData copies the entries that pass the current filter
 * into a matching set of _temp lists, which both the adapter and the click handler read, and then
 * closes the dialog. setFilter stores a new search term and reruns updateData over the cached
 * source lists without reading the database again.
 */
package com.brivora.area_measure_fragment;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.brivora.area_measure_data_objects.dev_item;
import com.brivora.area_measure_dialogs.waiting_dialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class FragDeverloperArea extends Fragment {

    /**
     * Set in onCreateView from the inflated view. It is used to show the waiting dialog, build the
     * adapter and start activities from the click handler.
     */
    private Context context;
    private View view;
    private waiting_dialog mWaiting;
    private ListView list_deverloper_item;
    /**
     * Created on the first updateData call and reused afterwards, so the click listener is
     * attached only once.
     */
    private deverloperItem adapter;

    /**
     * Source lists kept in step: index i in every one of them belongs to the same database child,
     * whose key is objects1.get(i). readData must add to all of them together, or updateData's
     * get(i) calls would pair fields of different entries or run past the end of a shorter list.
     */
    private List<String> objects1 = new ArrayList<>();
    private List<String> mainTopic = new ArrayList<>();
    private List<String> subTopic = new ArrayList<>();
    private List<String> shortDetail = new ArrayList<>();
    private List<String> fullDetail = new ArrayList<>();
    private List<String> sellPricing = new ArrayList<>();
    private List<String> pic1url = new ArrayList<>();
    private List<String> pic2url = new ArrayList<>();
    private List<String> pic3url = new ArrayList<>();
    private List<String> pic4url = new ArrayList<>();
    private List<String> pic5url = new ArrayList<>();
    private List<String> pic6url = new ArrayList<>();

    private List<String> conCall = new ArrayList<>();
    private List<String> conFea = new ArrayList<>();
    private List<String> conLine = new ArrayList<>();
    private List<String> externalLink = new ArrayList<>();
    private List<String> packetApp = new ArrayList<>();

    /**
     * Filtered copies in the same parallel layout. These list objects are passed to the adapter
     * and read by the click handler, so a row position i indexes these lists, not the source
     * lists.
     */
    private List<String> objects_temp = new ArrayList<>();
    private List<String> mainTopic_temp = new ArrayList<>();
    private List<String> subTopic_temp = new ArrayList<>();
    private List<String> shortDetail_temp = new ArrayList<>();
    private List<String> fullDetail_temp = new ArrayList<>();
    private List<String> sellPricing_temp = new ArrayList<>();
    private List<String> pic1url_temp = new ArrayList<>();
    private List<String> pic2url_temp = new ArrayList<>();
    private List<String> pic3url_temp = new ArrayList<>();
    private List<String> pic4url_temp = new ArrayList<>();
    private List<String> pic5url_temp = new ArrayList<>();
    private List<String> pic6url_temp = new ArrayList<>();

    private List<String> conCall_temp = new ArrayList<>();
    private List<String> conFea_temp = new ArrayList<>();
    private List<String> conLine_temp = new ArrayList<>();
    private List<String> externalLink_temp = new ArrayList<>();
    private List<String> packetApp_temp = new ArrayList<>();

    /**
     * Current search term, where null means no filtering. It is kept so that a reload in readData
     * reapplies the last term.
     */
    private String filter = null;

    public static FragDeverloperArea newInstance() {
        return new FragDeverloperArea();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with attachToRoot false, because the fragment manager adds the returned view to
        // the container itself.
        View v = inflater.inflate(R.layout.frag_deverloper_area, container, false);


        context = v.getContext();
        return v;
    }

    /**
     * The view must exist before readData runs, because its callback ends in updateData, which
     * sets the adapter on list_deverloper_item.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.view = view; //frag_deverloper_area


        list_deverloper_item = this.view.findViewById(R.id.list_deverloper_item);

        mWaiting = new waiting_dialog();
        RelativeLayout adsViewer = this.view.findViewById(R.id.ads_viewer_1);

        // The ad container in this layout is always hidden for this screen.
        adsViewer.setVisibility(View.GONE);

        // The dialog stays up until updateData or onCancelled closes it.
        mWaiting.showDialog(context);
        readData(50);
    }

    // Loads the first entries of "DeveloperItem" once, then rebuilds the filtered list.
    private void readData(int item) {
        // limitToFirst caps the result, so with item = 50 and 80 stored children only 50 reach
        // onDataChange.
        Query query = FirebaseDatabase.getInstance()
                .getReference()
                .child("DeveloperItem").limitToFirst(item);

        // A single-value listener fires once and then detaches, so later changes in the database
        // do not refresh the list until readData runs again.
        query.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                Log.i("DataChanged4", item + " no.");
                // Clearing first makes a repeated load replace the cached entries instead of
                // appending duplicates.
                objects1.clear();
                mainTopic.clear();
                subTopic.clear();
                shortDetail.clear();
                fullDetail.clear();
                sellPricing.clear();
                pic1url.clear();
                pic2url.clear();
                pic3url.clear();
                pic4url.clear();
                pic5url.clear();
                pic6url.clear();
                conCall.clear();
                conFea.clear();
                conLine.clear();
                externalLink.clear();
                packetApp.clear();

                // Inside this loop, item names the child snapshot, not the count passed to
                // readData.
                for (DataSnapshot item : snapshot.getChildren()) {

                    // getValue maps the child's fields onto dev_item and returns null when the
                    // child holds no value.
                    dev_item m = item.getValue(dev_item.class);

                    // A skipped child adds nothing to any list, its key included, which keeps all
                    // seventeen lists the same length.
                    if (m != null) {
                        mainTopic.add(m.mainTopic);
                        subTopic.add(m.subTopic);
                        shortDetail.add(m.shortDetail);
                        fullDetail.add(m.fullDetail);
                        sellPricing.add(m.sellPricing);
                        pic1url.add(m.pic1url);
                        pic2url.add(m.pic2url);
                        pic3url.add(m.pic3url);
                        pic4url.add(m.pic4url);
                        pic5url.add(m.pic5url);
                        pic6url.add(m.pic6url);
                        conCall.add(m.conCall);
                        conFea.add(m.conFea);
                        conLine.add(m.conLine);
                        externalLink.add(m.externalLink);
                        packetApp.add(m.packetApp);
                        objects1.add(item.getKey());
                    }
                }
                // Applies whatever filter is stored at this moment, so a term set through
                // setFilter while the load was pending still takes effect.
                updateData(filter);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                // On a failed or denied read, the lists keep their previous contents and only the
                // dialog is closed.
                mWaiting.cancelDialog();
            }
        });
    }

    /**
     * Rebuilds the _temp lists from the source lists. A null data copies every entry; otherwise
     * only entries matching data are copied. It then binds or refreshes the adapter and closes the
     * waiting dialog.
     */
    private void updateData(String data) {
        Log.i("DataChanged1", objects1.size() + "");
        // All seventeen _temp lists are emptied together so that their indexes stay aligned after
        // the refill.
        objects_temp.clear();
        mainTopic_temp.clear();
        subTopic_temp.clear();
        shortDetail_temp.clear();
        fullDetail_temp.clear();
        sellPricing_temp.clear();
        pic1url_temp.clear();
        pic2url_temp.clear();
        pic3url_temp.clear();
        pic4url_temp.clear();
        pic5url_temp.clear();
        pic6url_temp.clear();
        conCall_temp.clear();
        conFea_temp.clear();
        conLine_temp.clear();
        externalLink_temp.clear();
        packetApp_temp.clear();

        // null and the empty string differ here: null skips the test, while "" keeps every entry
        // because any string contains "".
        if (data == null) {

            for (int i = 0; i < objects1.size(); i++) {
                objects_temp.add(objects1.get(i));
                mainTopic_temp.add(mainTopic.get(i));
                subTopic_temp.add(subTopic.get(i));
                shortDetail_temp.add(shortDetail.get(i));
                fullDetail_temp.add(fullDetail.get(i));
                sellPricing_temp.add(sellPricing.get(i));
                pic1url_temp.add(pic1url.get(i));
                pic2url_temp.add(pic2url.get(i));
                pic3url_temp.add(pic3url.get(i));
                pic4url_temp.add(pic4url.get(i));
                pic5url_temp.add(pic5url.get(i));
                pic6url_temp.add(pic6url.get(i));

                conCall_temp.add(conCall.get(i));
                conFea_temp.add(conFea.get(i));
                conLine_temp.add(conLine.get(i));
                externalLink_temp.add(externalLink.get(i));
                packetApp_temp.add(packetApp.get(i));
            }
            Log.i("DataChanged3", mainTopic.size() + "");
        } else {

            Log.i("DataChanged1", objects1.size() + "");
            for (int i = 0; i < objects1.size(); i++) {
                // Case-insensitive substring match over the four text fields; a null field becomes
                // "" and so matches only an empty term. Example: data "Map" lowercases to "map"
                // and matches a mainTopic of "Area Map Tool". Price, picture and contact fields
                // are never searched.
                if (Objects.toString(mainTopic.get(i), "").toLowerCase().contains(data.toLowerCase())
                        || Objects.toString(subTopic.get(i), "").toLowerCase().contains(data.toLowerCase())
                        || Objects.toString(shortDetail.get(i), "").toLowerCase().contains(data.toLowerCase())
                        || Objects.toString(fullDetail.get(i), "").toLowerCase().contains(data.toLowerCase())) {
                    objects_temp.add(objects1.get(i));
                    mainTopic_temp.add(mainTopic.get(i));
                    subTopic_temp.add(subTopic.get(i));
                    shortDetail_temp.add(shortDetail.get(i));
                    fullDetail_temp.add(fullDetail.get(i));
                    sellPricing_temp.add(sellPricing.get(i));
                    pic1url_temp.add(pic1url.get(i));
                    pic2url_temp.add(pic2url.get(i));
                    pic3url_temp.add(pic3url.get(i));
                    pic4url_temp.add(pic4url.get(i));
                    pic5url_temp.add(pic5url.get(i));
                    pic6url_temp.add(pic6url.get(i));

                    conCall_temp.add(conCall.get(i));
                    conFea_temp.add(conFea.get(i));
                    conLine_temp.add(conLine.get(i));
                    externalLink_temp.add(externalLink.get(i));
                    packetApp_temp.add(packetApp.get(i));
                }
            }
        }

        // The first call creates the adapter and wires the click listener; later calls only hand
        // over the refreshed lists.
        if (adapter == null) {
            adapter = new deverloperItem
                    (
                            context,
                            R.layout.deverlop_item,
                            objects_temp,
                            mainTopic_temp,
                            subTopic_temp,
                            shortDetail_temp,
                            fullDetail_temp,
                            sellPricing_temp,
                            pic1url_temp,
                            pic2url_temp,
                            pic3url_temp,
                            pic4url_temp,
                            pic5url_temp,
                            pic6url_temp
                    );
            list_deverloper_item.setAdapter(adapter);

            // Position i is a row of the filtered list, so it indexes the _temp lists rather than
            // the source lists.
            list_deverloper_item.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                    String packetApp = packetApp_temp.get(i);
                    String externalLink = externalLink_temp.get(i);

                    // Open the app's store page if it has a package, otherwise the external link
                    if (packetApp!=null){
                        try {
                            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packetApp)));
                        } catch (ActivityNotFoundException e) {
                            // ActivityNotFoundException is thrown when no installed app handles
                            // the market scheme, so the https store page for the same package id
                            // is opened instead.
                            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packetApp)));
                        }
                    }else {
                        // Reached when packetApp is null; externalLink is parsed exactly as
                        // stored.
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(externalLink)));
                    }
                }
            });
        } else {
            // Only the display fields go to the adapter; the click handler reads externalLink_temp
            // and packetApp_temp directly.
            adapter.setData
                    (
                            objects_temp,
                            mainTopic_temp,
                            subTopic_temp,
                            shortDetail_temp,
                            fullDetail_temp,
                            sellPricing_temp,
                            pic1url_temp,
                            pic2url_temp,
                            pic3url_temp,
                            pic4url_temp,
                            pic5url_temp,
                            pic6url_temp
                    );
            // Redraws the rows after the list contents have changed in place.
            adapter.notifyDataSetChanged();
        }
        // Closes the dialog opened by onViewCreated or setFilter, on both the first call and later
        // calls.
        mWaiting.cancelDialog();

    }

    /**
     * Filters only the entries already loaded, with no database read, so only the up to 50 entries
     * fetched by readData can match.
     */
    void setFilter(String query) {
        filter = query;
        Log.i("DataChanged", String.valueOf(query));
        // Shown before the synchronous updateData call, which closes it again at its end.
        mWaiting.showDialog(context);
        updateData(filter);

    }
}
