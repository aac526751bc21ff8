/*
 * Shows the items stored in Firestore as a list, ten per page, with a spinner that filters by item
 * type or sorts by date or view count. A spinner choice calls getItemData with no cursor, which
 * resets the loaded rows and asks GetAllItemOnMaps for a first page. Its callback appends each
 * page, rebuilds the adapter and keeps the last snapshot as a cursor. The scroll listener uses
 * that cursor to fetch the next page when the list comes to rest near its end. Tapping an item
 * opens ItemShowActivity with the item's fields, and a location returned from it switches the
 * container to the map fragment.
 */
package com.brivora.area_measure_fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.Task;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.Transaction;
import com.brivora.area_measure_data_objects.GetAllItemOnMaps;
import com.brivora.area_measure_data_objects.itemOnMaps;
import com.brivora.area_measure_data_string.ValueStatic;
import com.brivora.area_measure_dialogs.waiting_dialog;
import com.brivora.area_measure_drawable.Function;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

// ********
// view all item on maps ,add filter and sort on thedata
// ********

public class AllItemOnMaps extends Fragment {
    /**
     * Root view kept from onViewCreated; it is handed to the host listener before any widget is
     * looked up in it.
     */
    private View view;
    private ListView list_all_item;
    private ItemMapAdapter mItem_Map_adapter;

    /**
     * Picture URLs of the most recently tapped item, rebuilt on each tap and sent as an extra.
     */
    private ArrayList<String> pic_map_list = new ArrayList<>();

    private OnItemOnMapsListener mListener;
    private waiting_dialog mWaiting_dialog;
    private Context context;
    private NavigationView navigationView;
    /**
     * Map fragment set by addMapSellFragment; onActivityResult gives it the returned location and
     * swaps it into the container, so it must be set before such a result arrives.
     */
    private mapSellFragment mMapSellFragment;

    // pagination of firebase firestore
    private boolean scrolEnd = false;
    /**
     * Every row loaded for the current filter and sort. A query started without a cursor replaces
     * it with an empty list, and each page from the callback grows it. onItemClick reads it by
     * list position.
     */
    private List<itemOnMaps> mItemOnMaps = new ArrayList<>();
    private ArrayList<String> mLatLng_string = new ArrayList<>();
    /**
     * Number of rows asked for by the first query and by every next-page request.
     */
    private final int intLengthData = 10;// page size

    /**
     * Firestore cursor after the last loaded page. While it is null, no next page is requested,
     * either because no page has arrived yet or because a request is already pending.
     */
    private DocumentSnapshot lastVisible_;

    GetAllItemOnMaps mGetAllItemOnMaps;

    /**
     * Item type filter passed to the query. The two sort choices set it to 99, and spinner
     * positions 0 to 8 set it to the position itself.
     */
    private int fitter_item_id = 99;
    /**
     * Field to order by, either "date_time" or "view_count"; it is null while filtering by type.
     */
    private String order_by_item_filed = null;
    /**
     * Sort direction passed to every query; nothing in this class changes it.
     */
    private Query.Direction direction_oder = Query.Direction.DESCENDING;

    String TAG = "All_Item_onMaps";

    // Required empty public constructor
    public AllItemOnMaps() {
    }

    public static AllItemOnMaps newInstance() {
        return new AllItemOnMaps();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The context is taken from the inflated view so the spinner adapter, dialog and toasts
        // can use it.
        View contextView = inflater.inflate(R.layout.fragment_all_sell_item_on_map, container, false);
        context = contextView.getContext();

        return contextView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The loader is built before any view exists, with mOnItemOnMapsChange as its callback;
        // getItemData does nothing while it is still null.
        super.onCreate(savedInstanceState);

        // get firebase firestore instance
        mGetAllItemOnMaps = new GetAllItemOnMaps(FirebaseFirestore.getInstance(), mOnItemOnMapsChange);
    }

    @Override
    public void onViewCreated(View contextView, Bundle savedInstanceState) {
        super.onViewCreated(contextView, savedInstanceState);

        view = contextView;

        if (null != mListener) {
            mListener.onItemOnMapsViewCreated(view);
        }

        list_all_item = view.findViewById(R.id.list_all_item);

        // check the menu item
        Function.uncheckAllMenuItems(navigationView);
        // navigationView must already be set through addNavigationView. The other menu entries are
        // cleared first so only this screen's entry stays checked.
        navigationView.getMenu().findItem(R.id.nav_list_all_item_sell).setChecked(true);

        mWaiting_dialog = new waiting_dialog();


        // Empty backing list for the adapter; UpdateAdapter later replaces its contents with the
        // loaded rows.
        ArrayList<itemOnMaps> item_From_API_list = new ArrayList<>();

        // sort spinner
        Spinner spinnerItem = view.findViewById(R.id.filter_item_title);
        ArrayAdapter<CharSequence> adapter_sort = ArrayAdapter.createFromResource(context,
                R.array.item_sort, android.R.layout.simple_spinner_item);
        adapter_sort.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerItem.setAdapter(adapter_sort);
        // Position 9 is the "Latest Update" choice. Spinner reports this starting selection to the
        // listener once laid out, which sets date_time ordering and runs the first query.
        spinnerItem.setSelection(9);
        spinnerItem.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                TextView selectedGroupTextView = (TextView) view;
                // Without a row view there is nothing to recolor, and no query is started.
                if (selectedGroupTextView == null) {
                    return;
                }

                // change selected item's text color
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    selectedGroupTextView.setTextColor(AllItemOnMaps.this.getResources().getColor(R.color.gray_800, null));
                } else {
                    selectedGroupTextView.setTextColor(AllItemOnMaps.this.getResources().getColor(R.color.gray_800));
                }

                // For example, position 3 gives type filter 3 with no ordering field, while
                // position 10 gives filter 99 ordered by view_count.
                switch (position) {
                    case 9: //"Latest Update":
                        fitter_item_id = 99;
                        order_by_item_filed = "date_time";
                        break;
                    case 10: //"Most Views":
                        fitter_item_id = 99;
                        order_by_item_filed = "view_count";
                        break;
                    default: //for 0..8 position item_type
                        fitter_item_id = position;
                        order_by_item_filed = null;
                        break;
                }
                // start get new data
                mWaiting_dialog.showDialog(context);
                // No cursor is passed, so getItemData discards the rows loaded so far and the
                // callback starts a fresh list.
                getItemData(intLengthData, fitter_item_id, order_by_item_filed, direction_oder, null);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }

        });

        // Adapter starts empty; rows only appear after the first page arrives in the callback.
        mItem_Map_adapter = new ItemMapAdapter(getActivity(),
                R.layout.item_on_map,
                mOnCustomItemClickListener,
                item_From_API_list);
        list_all_item.setAdapter(mItem_Map_adapter);

        // Any relayout of the list closes the waiting dialog opened by a spinner choice, and
        // refilling the adapter causes such a relayout.
        list_all_item.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (mWaiting_dialog.dialog != null) {
                    mWaiting_dialog.cancelDialog();
                }
            }
        });


        list_all_item.setOnScrollListener(new AbsListView.OnScrollListener() {
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                Log.i(TAG, "onScrollStateChanged=," + view.getId() + "," + scrollState);

                // A next page is requested only when the list has come to rest near its end.
                // Clearing the cursor right after the request keeps repeated idle events from
                // asking for the same page.
                if (scrolEnd && scrollState == SCROLL_STATE_IDLE) {
                    if (lastVisible_ != null) {
                        getItemData(intLengthData, fitter_item_id, order_by_item_filed, direction_oder, lastVisible_);
                        // Cleared until the page arrives, so a second rest does not ask for it again.
                        lastVisible_ = null;
                    }
                }
            }

            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                Log.i(TAG, "onScroll=," + view.getId() + "," + firstVisibleItem + "," + visibleItemCount + "," + totalItemCount);
                // Near the end means the last visible row is within two of the total. Example:
                // with 10 rows, first visible 5 and 4 visible, 5+4=9 >= 8, so it is true. The
                // second test requires the list to show at least as many rows as are loaded.
                scrolEnd = (firstVisibleItem + visibleItemCount >= totalItemCount - 2) && (totalItemCount >= mItemOnMaps.size());
                Log.i(TAG, "scrolEnd=" + scrolEnd);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    // start query and callback data from firestore
    public void getItemData(int limit, int item_id, String order_by_item_filed, Query.Direction descending, DocumentSnapshot mLastVisible) {
        // Nothing happens until onCreate has built the loader.
        if (mGetAllItemOnMaps != null) {
            // A null cursor means a fresh query, so earlier rows are dropped; with a cursor, the
            // next page is appended to them.
            if (mLastVisible == null) {
                mItemOnMaps = new ArrayList<>();
            }
            mGetAllItemOnMaps.setLengthAndStart(limit, item_id, order_by_item_filed, descending, mLastVisible);
            Log.i(TAG, "getItemData");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i(TAG, "onActivityResult=" + requestCode);

        // Only a successful return from ItemShowActivity, matched by the request code used in
        // onItemClick, is handled.
        if (requestCode == ValueStatic.ITEM_SHOW_ACTIVITY_SEND_CODE && resultCode == Activity.RESULT_OK) {

            if (data.getExtras() != null) {
                // go to mapsFragment
                // get latlng from the result intent
                String mLatLngstr = data.getExtras().getString("new_latlng", "13,100");
                // The extra is expected as "latitude,longitude"; if it is absent, a default pair
                // in the same form is used.
                String[] mLatLngArry = mLatLngstr.split(",");
                LatLng new_latlng = new LatLng(Double.valueOf(mLatLngArry[0]), Double.valueOf(mLatLngArry[1]));

                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();

                // The location is handed over before the transaction replaces the container with
                // the map fragment.
                mMapSellFragment.addNewLatLng(new_latlng);
                transaction.replace(R.id.container, mMapSellFragment).commit();
            }
        }
    }

    ////////////////////////////// Fragment Interactions  ////////////////////////////////////////////

    // handles clicks on list items
    private ItemMapAdapter.OnCustomItemClickListener mOnCustomItemClickListener = new ItemMapAdapter.OnCustomItemClickListener() {

        @Override
        public void onItemClick(View v, CompoundButton buttonView, boolean isChecked, int position) {
            Log.i(TAG, "position=," + v.getId() + "," + position);
            pic_map_list = new ArrayList<>();
            // Fresh copies of the tapped item's picture URLs and polygon points are made, so each
            // tap sends only that item's data.
            pic_map_list.addAll(mItemOnMaps.get(position).pic_url);

            mLatLng_string = new ArrayList<>();
            mLatLng_string.addAll(mItemOnMaps.get(position).polygons);

            ArrayList<String> bookmark_ = new ArrayList<>();
            // A missing bookmark list is sent as an empty list, so the extra is never null.
            if (mItemOnMaps.get(position).bookmark == null) {
                bookmark_ = new ArrayList<>();
            } else {
                bookmark_.addAll(mItemOnMaps.get(position).bookmark);
            }

            Intent item_activity = new Intent(context, ItemShowActivity.class);
            // Only a tap on the row body opens the detail screen; the like checkbox case does
            // nothing here.
            switch (v.getId()) {
                case R.id.like_checkBox:
                    break;
                case R.id.item_main:

                    item_activity.putExtra("mLatlng_string", mLatLng_string);
                    item_activity.putExtra("pic_map_list", pic_map_list);
                    item_activity.putExtra("center_poly_latitude", mItemOnMaps.get(position).center_lat);
                    item_activity.putExtra("center_poly_longitude", mItemOnMaps.get(position).center_lng);
                    // The item's document reference travels as its path string.
                    item_activity.putExtra("mItemOnMaps_documentReference", mItemOnMaps.get(position).ref_temporary.getPath());

                    item_activity.putExtra("topic", mItemOnMaps.get(position).topic);
                    item_activity.putExtra("detail", mItemOnMaps.get(position).detail);
                    item_activity.putExtra("price", mItemOnMaps.get(position).price);
                    item_activity.putExtra("contact_phone", mItemOnMaps.get(position).contact_phone);
                    item_activity.putExtra("contact_email", mItemOnMaps.get(position).contact_email);
                    item_activity.putExtra("contact_name", mItemOnMaps.get(position).contact_name);
                    item_activity.putExtra("contact_pic", mItemOnMaps.get(position).contact_pic);
                    item_activity.putExtra("bookmark", bookmark_);
                    item_activity.putExtra("view_count", mItemOnMaps.get(position).view_count);
                    item_activity.putExtra("refId", mItemOnMaps.get(position).refId);
                    item_activity.putExtra("item_type", mItemOnMaps.get(position).item_type);

                    item_activity.putExtra("address", mItemOnMaps.get(position).address_of_land);
                    Date show_date = mItemOnMaps.get(position).date_time;
                    // An item with no date shows the current time instead.
                    if (show_date == null) {
                        show_date = new Date();
                    }
                    // The extra holds display text: a localized prefix followed by the date and
                    // time in medium format.
                    item_activity.putExtra("date_time", AllItemOnMaps.this.getResources().getString(R.string.lasttime) + " " + DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM).format(show_date));

                    // The result comes back to onActivityResult under this request code.
                    startActivityForResult(item_activity, ValueStatic.ITEM_SHOW_ACTIVITY_SEND_CODE);
                    break;
            }
        }

    };

    private GetAllItemOnMaps.OnItemOnMapsChange mOnItemOnMapsChange = new GetAllItemOnMaps.OnItemOnMapsChange() {

        @Override
        public void ItemOnMapsChange(List<itemOnMaps> mItemOnMaps_, DocumentSnapshot lastVisible) {
            // A page that arrives after the screen was left is dropped.
            if (!isAdded()) {
                return;
            }
            //first query add all
            mItemOnMaps.addAll(mItemOnMaps_);
            UpdateAdapter(mItemOnMaps);
            lastVisible_ = lastVisible;
            // The toast reports the total loaded so far, not the size of this page.
            Toast.makeText(context, AllItemOnMaps.this.getResources().getString(R.string.st_found_item_1) + " " + mItemOnMaps.size() + " " + AllItemOnMaps.this.getResources().getString(R.string.st_found_item_2), Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Each page clears the adapter and re-adds the whole list, so the adapter always mirrors
     * mItemOnMaps.
     */
    private void UpdateAdapter(List<itemOnMaps> mItemOnMaps) {
        // clear data from recieve before
        mItem_Map_adapter.clear();
        // add new data
        mItem_Map_adapter.addAll(mItemOnMaps);
        mItem_Map_adapter.notifyDataSetChanged();
    }

    // firestore Transaction  if add or remove id string from  bookmarks:List<itemOnMaps>
    private Task<Void> addBookmarkCount(final DocumentReference mItemOnMaps_documentReference, final String uid, final boolean add_bookmark) {
        // Adds or removes a user id in an item's bookmark list inside a Firestore transaction. The
        // document is read, changed and written back, and Firestore reruns apply if the document
        // changes before commit.
        final FirebaseFirestore firestore_db_ = FirebaseFirestore.getInstance();

        return firestore_db_.runTransaction(new Transaction.Function<Void>() {
            @Override
            public Void apply(Transaction transaction) throws FirebaseFirestoreException {
                DocumentSnapshot snapshot = transaction.get(mItemOnMaps_documentReference);
                itemOnMaps mitemOnMaps_temp = snapshot.toObject(itemOnMaps.class);
                List<String> bookmark_list = mitemOnMaps_temp.bookmark;

                // A document with no bookmarks field starts from an empty list.
                if (bookmark_list == null) {
                    bookmark_list = new ArrayList<>();
                }
                if (add_bookmark) {
                    // The id is added without checking for an existing entry, so it can appear
                    // more than once.
                    bookmark_list.add(uid);
                } else {

                    // find index of id, from the end so a removal skips no copy
                    for (int i = bookmark_list.size() - 1; i >= 0; i--) {
                        // Every copy of the id is removed. Walking from the end means a removal
                        // never shifts an entry that is still to be checked; for example, in
                        // [a,u,u] index 2 and then index 1 are removed.
                        if (bookmark_list.get(i).equals(uid)) {
                            bookmark_list.remove(i);
                        }
                    }

                }

                // Commit to Firestore
                mitemOnMaps_temp.bookmark = bookmark_list;
                // set writes the whole object back, replacing every field of the document, not
                // just the bookmarks.
                transaction.set(mItemOnMaps_documentReference, mitemOnMaps_temp);
                Log.i(TAG, "addBookmarkCount : apply");
                return null;
            }
        });
    }

    @Override
    public void onAttach(Context context_) {
        super.onAttach(context_);

        // Context is kept from attach so it is usable before the view exists.
        this.context = context_;

        // The host activity must implement OnItemOnMapsListener, or attaching fails with a
        // RuntimeException.
        if (context_ instanceof OnItemOnMapsListener) {
            mListener = (OnItemOnMapsListener) context_;
        } else {
            throw new RuntimeException(context_.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    public interface OnItemOnMapsListener {
        void onItemOnMapsViewCreated(View view);
    }

    /**
     * Must be called before a location result can arrive from ItemShowActivity.
     */
    public void addMapSellFragment(mapSellFragment mMapSellFragment) {
        this.mMapSellFragment = mMapSellFragment;
    }

    /**
     * Must be called before the view is created, because onViewCreated updates this menu.
     */
    public void addNavigationView(NavigationView navigationView) {
        this.navigationView = navigationView;
    }

    public void setFilter(String textFitter) {
    }

}
