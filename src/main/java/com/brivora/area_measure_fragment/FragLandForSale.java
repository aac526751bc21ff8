/*
 * Shows a searchable list of land-for-sale entries read from the Firebase Realtime Database, and
 * opens ItemShow with the details of a tapped entry. The hosting activity must implement
 * OnLandSaleListener: onAttach checks this, and onViewCreated passes the host the fragment's view
 * before loading starts. readData's one-shot listener fills seventeen parallel source lists from
 * up to 50 "LandSellItem" children and then calls updateData. updateData copies the entries
 * matching the current filter into matching _temp lists, binds or refreshes the adapter and closes
 * the waiting dialog. setFilter reruns updateData over the cached lists without touching the
 * database.
 */
package com.brivora.area_measure_fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.brivora.area_measure_data_objects.sell_item;
import com.brivora.area_measure_dialogs.waiting_dialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class FragLandForSale extends Fragment{

    /**
     * Assigned in onAttach and again in onCreateView, which runs later in the lifecycle, so the
     * inflated view's context is the one the dialog and adapter use.
     */
    private Context context;
    private View view;
    private waiting_dialog mWaiting;
    private ListView list_land_sell_item;

    /**
     * Created on the first updateData call and reused afterwards, so the click listener is
     * attached once.
     */
    private landSellItem adapter;
    /**
     * The host activity, set in onAttach; it receives the root view in onViewCreated.
     */
    private OnLandSaleListener mListener;

    /**
     * Source lists kept in step: index i of every list belongs to the database child whose key is
     * objects1.get(i). Unlike the private fields, these have package access.
     */
    List<String> objects1 = new ArrayList<>();
    List<String> mainTopic = new ArrayList<>();
    List<String> subTopic = new ArrayList<>();
    List<String> shortDetail = new ArrayList<>();
    List<String> fullDetail = new ArrayList<>();
    List<String> sellPricing = new ArrayList<>();
    List<String> pic1url = new ArrayList<>();
    List<String> pic2url = new ArrayList<>();
    List<String> pic3url = new ArrayList<>();
    List<String> pic4url = new ArrayList<>();
    List<String> pic5url = new ArrayList<>();
    List<String> pic6url = new ArrayList<>();

    List<String> conCall = new ArrayList<>();
    List<String> conFea = new ArrayList<>();
    List<String> conLine = new ArrayList<>();
    List<String> externalLink = new ArrayList<>();
    List<String> sellMaps = new ArrayList<>();

    /**
     * Filtered copies in the same layout. A row position i in the list view indexes these lists,
     * and the click handler copies from them into the Intent.
     */
    List<String> objects_temp =  new ArrayList<>();
    List<String> mainTopic_temp = new ArrayList<>();
    List<String> subTopic_temp = new ArrayList<>();
    List<String> shortDetail_temp = new ArrayList<>();
    List<String> fullDetail_temp = new ArrayList<>();
    List<String> sellPricing_temp = new ArrayList<>();
    List<String> pic1url_temp = new ArrayList<>();
    List<String> pic2url_temp = new ArrayList<>();
    List<String> pic3url_temp = new ArrayList<>();
    List<String> pic4url_temp = new ArrayList<>();
    List<String> pic5url_temp = new ArrayList<>();
    List<String> pic6url_temp = new ArrayList<>();

    List<String> conCall_temp = new ArrayList<>();
    List<String> conFea_temp = new ArrayList<>();
    List<String> conLine_temp = new ArrayList<>();
    List<String> externalLink_temp = new ArrayList<>();
    List<String> sellMaps_temp = new ArrayList<>();

    /**
     * Current search term, where null shows every entry. It is kept so that a reload reapplies it.
     */
    private String filter = null;

    public static FragLandForSale newInstance() {

        return new FragLandForSale();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with attachToRoot false, because the fragment manager attaches the returned
        // view itself.
        View v = inflater.inflate(R.layout.frag_land_for_sale, container, false);

        context = v.getContext();
        return v;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.view = view;

        list_land_sell_item = this.view.findViewById(R.id.list_land_sell_item);

        // The host is handed the root view before the waiting dialog and the database load start.
        if (mListener != null) {
            mListener.onLandSaleViewCreated(this.view);
        }
        mWaiting = new waiting_dialog();
        // Stays up until updateData or onCancelled closes it.
        mWaiting.showDialog(context);
        // Requests at most 50 children; with 80 stored, only 50 arrive.
        readData(50);
    }

    // Loads the first entries of "LandSellItem" once, then rebuilds the filtered list.
    private void readData(int limit) {
        Query query = FirebaseDatabase.getInstance()
                .getReference()
                .child("LandSellItem").limitToFirst(limit);

        // A single-value listener fires once and then detaches, so later database changes do not
        // appear until readData runs again.
        query.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                Log.i("DataChanged4",limit+" no.");
                // Clearing first makes a second load replace the cached entries rather than append
                // to them.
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
                sellMaps.clear();

                for (DataSnapshot item : snapshot.getChildren()) {

                    // getValue maps the child onto sell_item and returns null when the child holds
                    // no value.
                    sell_item m = item.getValue(sell_item.class);

                    // A skipped child adds nothing to any list, its key included, so the seventeen
                    // lists stay equal in length.
                    if (m!=null) {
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
                        sellMaps.add(m.sellMaps);
                        objects1.add(item.getKey());
                    }

                }
                Log.i("DataChanged5",objects1.size()+"");
                // Applies the filter stored at this moment, so a term set while the load was
                // pending still takes effect.
                updateData(filter);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                // On a failed or denied read the lists stay unchanged, and only the dialog is
                // closed.
                mWaiting.cancelDialog();
            }
        });
    }

    /**
     * Rebuilds the _temp lists: a null data copies every entry, otherwise only matching entries
     * are copied. It then binds or refreshes the adapter and closes the dialog.
     */
    private void updateData(String data) {
        Log.i("DataChanged1",objects1.size()+"");
        // The _temp lists are emptied together so that their indexes stay aligned after the
        // refill.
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
        sellMaps_temp.clear();

        // null skips the test, while an empty string keeps every entry, because any string
        // contains "".
        if (data==null) {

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
                sellMaps_temp.add(sellMaps.get(i));
            }
            Log.i("DataChanged3", mainTopic.size() + "");
        }else {

            Log.i("DataChanged1",objects1.size()+"");
            for (int i = 0; i < objects1.size(); i++) {
                // Case-insensitive substring match on four text fields, with a null field treated
                // as "". Example: data "Acre" becomes "acre" and matches a shortDetail of "Two
                // acres near the river". Price, picture, contact and sellMaps fields are never
                // searched.
                if (Objects.toString(mainTopic.get(i), "").toLowerCase().contains(data.toLowerCase()) ||
                        Objects.toString(subTopic.get(i), "").toLowerCase().contains(data.toLowerCase()) ||
                        Objects.toString(shortDetail.get(i), "").toLowerCase().contains(data.toLowerCase()) ||
                        Objects.toString(fullDetail.get(i), "").toLowerCase().contains(data.toLowerCase())) {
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
                    sellMaps_temp.add(sellMaps.get(i));
                }
            }
        }
        // The first call creates the adapter and the click listener; later calls only pass the
        // refreshed lists.
        if (adapter== null) {
            adapter = new landSellItem
                    (
                    context,
                    R.layout.land_sell_item,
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
            list_land_sell_item.setAdapter(adapter);

            list_land_sell_item.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {



                    // Each field of the tapped entry, taken from the _temp lists at position i,
                    // goes to ItemShow as a String extra named after the field, seventeen in all.
                    // A null field is stored as a null extra.
                    Intent intent = new Intent(getActivity(), ItemShow.class);
                    intent.putExtra("objects",objects_temp.get(i));
                    intent.putExtra("mainTopic",mainTopic_temp.get(i));
                    intent.putExtra("subTopic",subTopic_temp.get(i));
                    intent.putExtra("shortDetail",shortDetail_temp.get(i));
                    intent.putExtra("fullDetail",fullDetail_temp.get(i));
                    intent.putExtra("sellPricing",sellPricing_temp.get(i));
                    intent.putExtra("pic1url",pic1url_temp.get(i));
                    intent.putExtra("pic2url",pic2url_temp.get(i));
                    intent.putExtra("pic3url",pic3url_temp.get(i));
                    intent.putExtra("pic4url",pic4url_temp.get(i));
                    intent.putExtra("pic5url",pic5url_temp.get(i));
                    intent.putExtra("pic6url",pic6url_temp.get(i));
                    intent.putExtra("conCall",conCall_temp.get(i));
                    intent.putExtra("conFea",conFea_temp.get(i));
                    intent.putExtra("conLine",conLine_temp.get(i));
                    intent.putExtra("externalLink",externalLink_temp.get(i));
                    intent.putExtra("sellMaps",sellMaps_temp.get(i));
                    startActivity(intent);
                }
            });
        }else {
            // Only display fields go to the adapter; the contact, link and sellMaps values reach
            // ItemShow through the click handler instead.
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
        // Redraws the rows after the lists changed in place.
        adapter.notifyDataSetChanged();
        }
        // Closes the dialog opened by onViewCreated or setFilter.
        mWaiting.cancelDialog();

    }

    /**
     * Re-filters only the entries already loaded, so at most the 50 fetched by readData can match.
     */
    void setFilter(String query){
        filter = query;
        Log.i("DataChanged", String.valueOf(query));
        // Shown before the synchronous updateData call, which closes it again at its end.
        mWaiting.showDialog(context);
        updateData(filter);

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;

        if (context instanceof OnLandSaleListener) {
            mListener = (OnLandSaleListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }


    /**
     * Callback the host activity implements; onLandSaleViewCreated receives the fragment's root
     * view each time onViewCreated runs.
     */
    public interface OnLandSaleListener{
        public void onLandSaleViewCreated(View view);
    }

}
