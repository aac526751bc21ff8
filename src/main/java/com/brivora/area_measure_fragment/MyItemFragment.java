/*
 * Lets a signed-in user browse, edit, delete and promote the map items they own, as a paged list
 * inside a fragment. Pages of items come from GetOwnerItemOnMaps and arrive in
 * mOnItemOnMapsChange, which appends them to mItemOnMaps and mirrors that list into the adapter;
 * the stored cursor lets a scroll near the end fetch the next page. A row click opens
 * MyItemDialog, whose buttons do several things: open ItemShowActivity, upload and save pictures,
 * rewrite the text fields in a Firestore transaction, delete the item, or send a notification to
 * the owner or to all users. Each edit sets needUpdate, and the completion listener then calls
 * onResume, which reloads from the first page. The host must call addNavigationView before the
 * view is created and addMapSellFragment before a location comes back from ItemShowActivity.
 */
package com.brivora.area_measure_fragment;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.preference.PreferenceManager;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.Transaction;
import com.brivora.area_measure_data_objects.GetOwnerItemOnMaps;
import com.brivora.area_measure_data_objects.GetUserNotiCredit;
import com.brivora.area_measure_data_objects.UserInfo;
import com.brivora.area_measure_data_objects.getUserInfo;
import com.brivora.area_measure_data_objects.itemOnMaps;
import com.brivora.area_measure_data_objects.sendNotification;
import com.brivora.area_measure_data_string.ValueStatic;
import com.brivora.area_measure_dialogs.EditMyItemImage;
import com.brivora.area_measure_dialogs.EditMyItemTopic;
import com.brivora.area_measure_dialogs.MaxItemEditeDialog;
import com.brivora.area_measure_dialogs.MyItemDialog;
import com.brivora.area_measure_dialogs.NeedNotificationCredit;
import com.brivora.area_measure_dialogs.NeedSignIn;
import com.brivora.area_measure_dialogs.waiting_dialog;
import com.brivora.area_measure_dialogs2.UploadPic;
import com.brivora.area_measure_drawable.Function;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

public class MyItemFragment extends Fragment {
    private Context context;
    private OnMyItemListener mListener;
    /**
     * Log tag used by every Log call in this fragment.
     */
    private String TAG ="My_Item_Fragment";
    private View view;

    /**
     * mWaiting_dialog covers list loading and is closed by the page callback; mWaiting_dialog_
     * covers edits and deletes and is closed by OnCompleted.
     */
    private waiting_dialog mWaiting_dialog , mWaiting_dialog_;
    private NavigationView navigationView;

    /**
     * Firestore cursor of the last loaded page. It stays null until the first page arrives, and
     * while it is null the scroll listener fetches nothing.
     */
    private DocumentSnapshot lastVisible_;
    /**
     * Request code that separates the picker result from the ItemShowActivity result.
     */
    private final int SINGLE_FILE_SELECT_CODE=29432;

    /**
     * List view whose rows come from mItem_Map_adapter; row positions index straight into
     * mItemOnMaps.
     */
    private ListView list_my_item;
    private ItemMapAdapter mItem_Map_adapter;

    private OpenAppInGooglePlay.OpenAppInGooglePlayListener mGooglePlayListener;

    private EditMyItemTopic editMyItemTopic;
    private EditMyItemImage editMyItemImage;

    /**
     * Set by onScroll when the last visible row is within two rows of the end; read by
     * onScrollStateChanged to decide whether to fetch another page.
     */
    private boolean scrolEnd= false;

    /**
     * Page size passed to every getItemData call, both for the first page and for each later page.
     */
    private final int intLengthData = 10 ;
    private MyItemDialog myItemDialog;
    private GetOwnerItemOnMaps mGetOwnerItemOnMaps;

    private boolean isSignIn = false;
    private mapSellFragment mMapSellFragment;
    /**
     * Set by every edit and delete handler so that the next onResume reloads the list from the
     * first page instead of keeping stale rows.
     */
    private boolean needUpdate = false;




    /**
     * Every item loaded so far, in page order. Click handlers read it by row position, so it must
     * stay in step with the adapter contents.
     */
    public List<itemOnMaps> mItemOnMaps = new ArrayList<>();
    /**
     * Holds the single picked picture for one upload; it is recreated on every onActivityResult
     * call.
     */
    private ArrayList<Uri> pic_map_list_temp = new ArrayList<>();
    /**
     * After the image editor opens, this points at the editor's own picture list, so uploaded URLs
     * added here show up in that dialog and are later saved by upDateImage.
     */
    private List<String > pic_list_edited = new ArrayList<>();


    /**
     * Static factory used instead of the constructor; it takes no arguments and sets nothing.
     */
    public static MyItemFragment newInstance() {

        return new MyItemFragment();
    }

    /**
     * Upload callback for a picked picture. Only the "onSuccess" status is handled; it takes the
     * first returned URI, since only one file is uploaded at a time, and refreshes the image
     * editor with the grown list.
     */
    private UploadPic.OnUploadStatus uploadSuccess = new UploadPic.OnUploadStatus() {
        @Override
        public void OnResult(String Status, ArrayList<Uri> pic_ref_store_uri) {
            if (Status.equals("onSuccess")) {
                String url_ = pic_ref_store_uri.get(0).toString();
                pic_list_edited.add(url_);
                editMyItemImage.update(pic_list_edited);
            }
        }
    };

    /**
     * Completion listener shared by the image, text and delete transactions. The edit waiting
     * dialog is closed whether or not the task succeeded, but the list is reloaded through
     * onResume only on success, where needUpdate is already true.
     */
    private OnCompleteListener<Void> OnCompleted = new OnCompleteListener<Void>() {
        @Override
        public void onComplete(@NonNull Task<Void> results) {
            if(results.isSuccessful()){
                onResume();
            }
            mWaiting_dialog_.cancelDialog();
        }
    };

    /**
     * Shown when the user has no notification credit left; the purchase button hands the
     * one-notification purchase type to the Play listener, if one is set, and closes the dialog.
     */
    private void needMoreNoti(){
        final NeedNotificationCredit needNotificationCredit = new NeedNotificationCredit();
        needNotificationCredit.showDialog(context);

        needNotificationCredit.need_notification_button_purchase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mGooglePlayListener !=null)mGooglePlayListener.onOpenAppInGooglePlayOkClick(ValueStatic.typeClickPurchaseOneNotification);
                needNotificationCredit.cancelDialog();
            }
        });

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflates the list layout without attaching it, as the fragment manager attaches the
        // returned view itself.
        View rootView = inflater.inflate(R.layout.frag_my_item, container, false);
        // Replaces the context stored in onAttach with the inflated view's context; both are used
        // later for dialogs and toasts.
        context = rootView.getContext();
        return rootView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The loader is built once per fragment, and mOnItemOnMapsChange is given to it as the
        // listener. getItemData checks for null because it may be called before this line runs.
        mGetOwnerItemOnMaps = new GetOwnerItemOnMaps(FirebaseFirestore.getInstance(),mOnItemOnMapsChange);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.view =view;
        // Passes the root view to the host activity that onAttach required to implement
        // OnMyItemListener.
        if(mListener !=null)mListener.onMyItemViewCreated(view);

        // With readAgain false, the preference defaults are written only if they have not been
        // applied before, so user choices such as the notification topic are kept.
        PreferenceManager.setDefaultValues(context, R.xml.pref_general_1, false);

        list_my_item = this.view.findViewById(R.id.list_my_item);

        // navigationView must already have been given through addNavigationView; this marks this
        // screen's menu entry as the only checked one.
        Function.uncheckAllMenuItems(navigationView);
        navigationView.getMenu().findItem(R.id.nav_my_sell_item_on_maps).setChecked(true);

        mWaiting_dialog = new waiting_dialog();
        mWaiting_dialog_ = new waiting_dialog();

        // Only a signed-in user gets a first page and a loading dialog here; a signed-out user
        // sees the sign-in prompt from onResume instead.
        isSignIn = FirebaseAuth.getInstance().getCurrentUser() != null;
        if(isSignIn) {
            getItemData(intLengthData, null);
            mWaiting_dialog.showDialog(context);
        }

        // The adapter starts empty and is filled only through UpdateAdapter when a page callback
        // arrives.
        List<itemOnMaps> mItemOnMaps_list = new ArrayList<>();
        mItem_Map_adapter = new ItemMapAdapter(
                context,R.layout.item_on_map,mOnCustomItemClickListener,mItemOnMaps_list);
        list_my_item.setAdapter(mItem_Map_adapter);

        list_my_item.setOnScrollListener(
                new AbsListView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(AbsListView view, int scrollState) {
                        Log.i(TAG, "onScrollStateChanged=," + view.getId()+","+scrollState);
                        // The next page is requested only once scrolling stops near the end and a
                        // cursor from a previous page exists. With no cursor, nothing is fetched.
                        if(scrolEnd && scrollState == SCROLL_STATE_IDLE && lastVisible_ !=null) {
                            getItemData(intLengthData, lastVisible_);
                        }
                    }

                    @Override
                    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                        // Logs the scroll position and counts on every scroll callback.
                        Log.i(TAG, "onScroll=," + view.getId()+","+firstVisibleItem+","+visibleItemCount+","+totalItemCount);
                        // Example: with 10 rows loaded, the first visible row at 5 and 4 rows
                        // visible, 5+4=9 is at least 10-2=8, so scrolEnd becomes true. The second
                        // check also requires the adapter to hold at least as many rows as
                        // mItemOnMaps.
                        scrolEnd = (((firstVisibleItem + visibleItemCount) >= (totalItemCount-2)) &&
                                totalItemCount>=mItemOnMaps.size());
                    }
                }
        );

    }

    @Override
    public void onResume() {
        super.onResume();
        // A reload happens here only after an edit set needUpdate; the flag is cleared first so
        // the reload runs once.
        if(isSignIn){
            if(needUpdate){
                needUpdate = false;
                getItemData(intLengthData, null);
                mWaiting_dialog.showDialog(context);
            }


        }else{
            // Signed-out path: every resume shows the sign-in prompt. OK opens PhoneAuth with the
            // sign-in action and sets the shared needUpdateUI flag; Cancel just closes the prompt.
            final NeedSignIn mNeedSignIn = new NeedSignIn();
            mNeedSignIn.showDialog(context);
            mNeedSignIn.need_sign_in_cancel_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mNeedSignIn.cancelDialog();
                }
            });

            mNeedSignIn.need_sign_in_ok_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, PhoneAuth.class);
                    intent.putExtra("ActionCmd", R.id.nav_sign_in);
                    startActivity(intent);
                    ValueStatic.needUpdateUI.set(true);
                    mNeedSignIn.cancelDialog();
                }
            });
        }

    }




    /**
     * With a null start the accumulated list is replaced, so the coming page becomes the first
     * rather than being appended. With a cursor, the page is added to the end by the callback.
     * Nothing happens if the loader has not been built yet.
     */
    public void getItemData(int LengthData, DocumentSnapshot start){
        if(mGetOwnerItemOnMaps !=null) {
            if(start == null){
                mItemOnMaps = new ArrayList<>();
            }
            mGetOwnerItemOnMaps.setLengthAndStart(LengthData, start);
            Log.i(TAG,"getItemData");
        }
    }

    /**
     * Rebuilds the adapter from the whole accumulated list each time, not just the new page, so
     * adapter positions always equal indexes in mItemOnMaps.
     */
    private void UpdateAdapter(List<itemOnMaps>mItemOnMaps){
        mItem_Map_adapter.clear();
        mItem_Map_adapter.addAll(mItemOnMaps);
        mItem_Map_adapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i(TAG,"onActivityResult");
        // Reset on every result, so an upload only ever carries the one URI picked this time.
        pic_map_list_temp = new ArrayList<>();
        switch (requestCode){
            // Picker result: a successful pick with a non-null URI is uploaded under the current
            // user's uid, and uploadSuccess adds the stored URL to the editor list.
            case SINGLE_FILE_SELECT_CODE:{
                if (resultCode == Activity.RESULT_OK) {
                    Uri uri = data.getData();
                    if (uri != null) {
                        Log.d(TAG, "File Uri: " + uri.toString());
                        pic_map_list_temp.add(uri);
                        new UploadPic().start(context, pic_map_list_temp, FirebaseAuth.getInstance().getUid(), uploadSuccess);
                    }
                }
                break;
            }

            // Result from ItemShowActivity.
            case ValueStatic.ITEM_SHOW_ACTIVITY_SEND_CODE:
                if (resultCode == Activity.RESULT_OK) {
                    if(data.getExtras() != null) {
                        // The location comes back as "lat,lng"; if the extra is missing, the
                        // fallback string is parsed instead. Example: "13.7,100.5" splits into two
                        // parts and becomes LatLng(13.7, 100.5).
                        String new_latlng = data.getExtras().getString("new_latlng","13,100");
                        String[] Lat_lng_Array_Str = new_latlng.split(",");

                        LatLng new_location = new LatLng(
                                Double.valueOf(Lat_lng_Array_Str[0]),
                                Double.valueOf(Lat_lng_Array_Str[1]));

                        // mMapSellFragment must have been set through addMapSellFragment; it gets
                        // the new point first and then replaces whatever is in the container.
                        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                        mMapSellFragment.addNewLatLng(new_location);
                        fragmentTransaction.replace(R.id.container, mMapSellFragment).commit();

                    }

                }
                break;
        }

    }

    /**
     * Transaction that reads the item, adds the uid to its bookmark list or removes entries equal
     * to it, and writes the whole document back. A missing list is treated as empty.
     */
    private Task<Void> addBookmarkCount(final DocumentReference mItemOnMaps_documentReference,
                                        final String uid, final boolean add) {
        final FirebaseFirestore db = FirebaseFirestore.getInstance();

        return db.runTransaction(new Transaction.Function<Void>() {
            @Override
            public Void apply(Transaction transaction) throws FirebaseFirestoreException {
                // Reading inside the transaction lets Firestore retry the function if the document
                // changes before the write commits.
                itemOnMaps mItemOnMaps = transaction.get(mItemOnMaps_documentReference).toObject(itemOnMaps.class);
                List<String> bookmark_uid_list = mItemOnMaps.bookmark;
                if(bookmark_uid_list == null) bookmark_uid_list = new ArrayList<>();

                if(add){
                    bookmark_uid_list.add(uid);
                }else{
                    for(int i = 0; i < bookmark_uid_list.size(); i++) {
                        if (bookmark_uid_list.get(i).equals(uid)) {
                            bookmark_uid_list.remove(i);
                        }
                    }
                }

                mItemOnMaps.bookmark = bookmark_uid_list;
                transaction.set(mItemOnMaps_documentReference, mItemOnMaps);
                return null;
            }
        });
    }

    /**
     * Transaction that overwrites the editable fields and stamps date_time with the current time.
     * Both the spinner label and its position are stored, so the edit dialog can later reselect
     * the type by index.
     */
    private Task<Void> upDateTopicDetailPrice(final DocumentReference mItemOnMaps_documentReference,
                                              final String topic, final String detail, final String price,
                                              final String item_tpye, final int item_type_id, final String name, final String email) {

        final FirebaseFirestore db = FirebaseFirestore.getInstance();
        return db.runTransaction(new Transaction.Function<Void>() {
            @Override
            public Void apply(Transaction transaction) throws FirebaseFirestoreException {
                itemOnMaps mItemOnMaps = transaction.get(mItemOnMaps_documentReference).toObject(itemOnMaps.class);
                mItemOnMaps.topic = topic;
                mItemOnMaps.detail = detail;
                mItemOnMaps.price = price;
                mItemOnMaps.item_type = item_tpye;
                mItemOnMaps.item_type_id = item_type_id;
                mItemOnMaps.contact_name = name;
                mItemOnMaps.contact_email = email;
                mItemOnMaps.date_time = new Date();
                transaction.set(mItemOnMaps_documentReference, mItemOnMaps);
                return null;
            }
        });
    }

    /**
     * Transaction that replaces the whole picture URL list with the edited one and restamps
     * date_time; the rest of the read document is written back unchanged.
     */
    private Task<Void> upDateImage(final DocumentReference mItemOnMaps_documentReference,
                                   final List<String> pic_list_edited) {
        final FirebaseFirestore db = FirebaseFirestore.getInstance();
        return db.runTransaction(new Transaction.Function<Void>() {
            @Override
            public Void apply(Transaction transaction) throws FirebaseFirestoreException {
                itemOnMaps mItemOnMaps = transaction.get(mItemOnMaps_documentReference).toObject(itemOnMaps.class);
                mItemOnMaps.pic_url = pic_list_edited;
                mItemOnMaps.date_time = new Date();
                transaction.set(mItemOnMaps_documentReference, mItemOnMaps);
                return null;
            }
        });
    }

    /**
     * Deletes the item document inside a transaction so it completes through the same Task
     * listener as the other edits.
     */
    private Task<Void> deleteMyItem(final DocumentReference mItemOnMaps_documentReference) {
        final FirebaseFirestore db = FirebaseFirestore.getInstance();
        return db.runTransaction(new Transaction.Function<Void>() {
            @Override
            public Void apply(Transaction transaction) throws FirebaseFirestoreException {
                transaction.delete(mItemOnMaps_documentReference);
                return null;
            }
        });
    }

    /**
     * Returns true when any field is empty. Every field is checked without stopping early, so all
     * empty fields show their error at once.
     */
    private boolean checkEmty(EditText topic_item, EditText detail_item0, EditText price_item,
                              EditText seller_name, EditText seller_email){
        boolean isError =false;
        if (TextUtils.isEmpty(topic_item.getText())) {
            isError = true;
            topic_item.setError(getResources().getString(R.string.st_sell_null_error));
        }

        if (TextUtils.isEmpty(detail_item0.getText())){
            isError = true;
            detail_item0.setError(getResources().getString(R.string.st_sell_null_error));
        }

        if (TextUtils.isEmpty(price_item.getText())){
            isError = true;
            price_item.setError(getResources().getString(R.string.st_sell_null_error));
        }

        if (TextUtils.isEmpty(seller_name.getText())){
            isError = true;
            seller_name.setError(getResources().getString(R.string.st_sell_null_error));
        }

        if (TextUtils.isEmpty(seller_email.getText())){
            isError = true;
            seller_email.setError(getResources().getString(R.string.st_sell_null_error));
        }
        return isError;
    }

    /**
     * Opens a chooser for one openable image. The result comes back to onActivityResult under
     * SINGLE_FILE_SELECT_CODE, and a device with no handling app gets a toast instead.
     */
    private void getPicture() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);

        try {
            startActivityForResult(
                    Intent.createChooser(intent, "Select a File to Upload"),
                    SINGLE_FILE_SELECT_CODE);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(context, "Please install a File Manager.",
                    Toast.LENGTH_SHORT).show();
        }
    }



    /**
     * Callback the host activity must implement; it receives the fragment's root view once it has
     * been created.
     */
    public interface OnMyItemListener{
        void onMyItemViewCreated(View view);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        // A host that does not implement OnMyItemListener causes a RuntimeException at attach time
        // instead of a later null listener.
        if(context instanceof OnMyItemListener){
            mListener = (OnMyItemListener) context;
        }else{
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    /**
     * Map fragment shown when ItemShowActivity returns a new location; it must be set before that
     * result arrives.
     */
    public void addMapSellFragment(mapSellFragment mMapSellFragment){
        this.mMapSellFragment = mMapSellFragment;
    }

    /**
     * Navigation drawer whose checked item is updated in onViewCreated; it must be set before the
     * view is created.
     */
    public void addNavigationView(NavigationView navigationView){
        this.navigationView = navigationView;
    }

    /**
     * Receives purchase requests from the notification-credit and item-limit dialogs; it may stay
     * null, in which case those buttons only close their dialog.
     */
    public void addOpenAppInGooglePlayListener(final OpenAppInGooglePlay.OpenAppInGooglePlayListener mOpenAppInGooglePlayListener){
        this.mGooglePlayListener=mOpenAppInGooglePlayListener;
    }

    public void setFilter(String filter) {
    }

    /**
     * Handles row clicks by position. Every handler inside reads mItemOnMaps.get(position), so it
     * relies on the list matching the rows that were shown.
     */
    private ItemMapAdapter.OnCustomItemClickListener mOnCustomItemClickListener = new ItemMapAdapter.OnCustomItemClickListener() {
        @Override
        public void onItemClick(View row, final CompoundButton buttonView, final boolean isChecked, final int position) {
            Log.i(TAG, "position=," + row.getId()+","+position);

            // Without the monthly purchase, only positions 0 and 1 can be opened. Any later row
            // shows the purchase dialog.
            if(!ValueStatic.monthly_add_item_purchased.get() && position >= 2) {
                final MaxItemEditeDialog maxItemEditeDialog = new MaxItemEditeDialog();
                maxItemEditeDialog.showDialog(context);

                maxItemEditeDialog.max_new_item_button_purchase.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(mGooglePlayListener !=null)mGooglePlayListener.onOpenAppInGooglePlayOkClick(ValueStatic.typeClickPurchaseItem);
                        maxItemEditeDialog.cancelDialog();
                    }
                });
            }
            else if (row.getId() == R.id.item_main) {
                myItemDialog = new MyItemDialog();
                myItemDialog.showDialog(context);
                myItemDialog.editItemTopic.setText(mItemOnMaps.get(position).topic);
                myItemDialog.edit_view_example.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The lists are copied into ArrayList because Intent extras accept
                        // ArrayList, not the List type stored on the item; a null bookmark list is
                        // sent as empty.
                        ArrayList<String> pic_map_list = new ArrayList<>();
                        pic_map_list.addAll(mItemOnMaps.get(position).pic_url);
                        ArrayList<String> mLatlng_string = new ArrayList<>();
                        mLatlng_string.addAll(mItemOnMaps.get(position).polygons);

                        List<String> mbookmark = mItemOnMaps.get(position).bookmark;
                        if(mbookmark == null) mbookmark = new ArrayList<>();
                        ArrayList<String> bookmark = new ArrayList<>();
                        bookmark.addAll(mbookmark);

                        // Passes the item's fields one by one as extras, including the document
                        // path, so ItemShowActivity can work without reading the item again.
                        Intent intent = new Intent(context, ItemShowActivity.class);
                        intent.putExtra("mLatlng_string", mLatlng_string);
                        intent.putExtra("pic_map_list", pic_map_list);
                        intent.putExtra("center_poly_latitude", mItemOnMaps.get(position).center_lat);
                        intent.putExtra("center_poly_longitude", mItemOnMaps.get(position).center_lng);
                        intent.putExtra("mItemOnMaps_documentReference",
                                mItemOnMaps.get(position).ref_temporary.getPath());
                        intent.putExtra("topic", mItemOnMaps.get(position).topic);
                        intent.putExtra("detail", mItemOnMaps.get(position).detail);
                        intent.putExtra("price", mItemOnMaps.get(position).price);
                        intent.putExtra("contact_phone", mItemOnMaps.get(position).contact_phone);
                        intent.putExtra("contact_email", mItemOnMaps.get(position).contact_email);
                        intent.putExtra("contact_name", mItemOnMaps.get(position).contact_name);
                        intent.putExtra("contact_pic", mItemOnMaps.get(position).contact_pic);
                        intent.putExtra("bookmark", bookmark);
                        intent.putExtra("view_count", mItemOnMaps.get(position).view_count);
                        intent.putExtra("refId", mItemOnMaps.get(position).refId);
                        intent.putExtra("item_type", mItemOnMaps.get(position).item_type);
                        intent.putExtra("address", mItemOnMaps.get(position).address_of_land);

                        // An item without a time is shown with the current time, formatted in
                        // medium date and time style after the "last time" label.
                        Date date_time = mItemOnMaps.get(position).date_time;
                        if(date_time == null)date_time = new Date();

                        DateFormat dateFormat = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM);
                        intent.putExtra("date_time", getResources().getString(R.string.lasttime) + " "+ dateFormat.format(date_time));
                        // Matched in onActivityResult to take back a changed location.
                        startActivityForResult(intent, ValueStatic.ITEM_SHOW_ACTIVITY_SEND_CODE);
                        myItemDialog.cancelDialog();
                    }
                });

                myItemDialog.edit_image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The editor is filled from the item's stored URLs, and pic_list_edited is
                        // then pointed at the editor's list, so picked uploads and the final save
                        // both use that same list.
                        editMyItemImage = new EditMyItemImage();
                        editMyItemImage.showDialog(context);
                        editMyItemImage.update(mItemOnMaps.get(position).pic_url);
                        pic_list_edited = editMyItemImage.pic_map_list;
                        editMyItemImage.add_new_picture.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                getPicture();
                            }
                        });
                        editMyItemImage.update_button.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Saves the edited URL list, shows the edit waiting dialog and
                                // sets needUpdate, so a successful save reloads the list through
                                // OnCompleted.
                                upDateImage(mItemOnMaps.get(position).ref_temporary,pic_list_edited)
                                        .addOnCompleteListener(OnCompleted);
                                mWaiting_dialog_.showDialog(context);
                                needUpdate = true;
                                editMyItemImage.cancelDialog();

                            }
                        });
                        myItemDialog.cancelDialog();
                    }
                });

                myItemDialog.edit_text.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        editMyItemTopic = new EditMyItemTopic();
                        editMyItemTopic.showDialog(context);
                        // Prefills every field from the stored item, and the type spinner is
                        // reselected by the saved index.
                        editMyItemTopic.editItemTopic.setText(mItemOnMaps.get(position).topic);
                        editMyItemTopic.price_item.setText(mItemOnMaps.get(position).price);
                        editMyItemTopic.topic_item.setText(mItemOnMaps.get(position).topic);
                        editMyItemTopic.detail_item0.setText(mItemOnMaps.get(position).detail);
                        editMyItemTopic.spinner_item_type.setSelection(mItemOnMaps.get(position).item_type_id);

                        editMyItemTopic.seller_name.setText(mItemOnMaps.get(position).contact_name);
                        editMyItemTopic.seller_email.setText(mItemOnMaps.get(position).contact_email);

                        editMyItemTopic.update_button.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Nothing is saved while any field is empty; the dialog stays open
                                // and shows the field errors from checkEmty.
                                if(!checkEmty(
                                        editMyItemTopic.topic_item,editMyItemTopic.detail_item0,
                                        editMyItemTopic.price_item,editMyItemTopic.seller_name,
                                        editMyItemTopic.seller_email)){

                                    upDateTopicDetailPrice(mItemOnMaps.get(position).ref_temporary,
                                            editMyItemTopic.topic_item.getText().toString(),
                                            editMyItemTopic.detail_item0.getText().toString(),
                                            editMyItemTopic.price_item.getText().toString(),
                                            editMyItemTopic.spinner_item_type.getSelectedItem().toString(),
                                            editMyItemTopic.spinner_item_type.getSelectedItemPosition(),
                                            editMyItemTopic.seller_name.getText().toString(),
                                            editMyItemTopic.seller_email.getText().toString())
                                            .addOnCompleteListener(OnCompleted);
                                    needUpdate = true;

                                    editMyItemTopic.cancelDialog();
                                    mWaiting_dialog_.showDialog(context);
                                }

                            }
                        });
                        myItemDialog.cancelDialog();
                    }
                });

                myItemDialog.edit_deleted.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Asks for confirmation first; only the positive button runs the delete
                        // transaction, sets needUpdate and shows the waiting dialog.
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);

                        builder.setMessage(getResources().getString(R.string.st_confrim_deleted));

                        builder.setPositiveButton(
                                getResources().getString(R.string.st_confrim_deleted_ok),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        deleteMyItem(mItemOnMaps.get(position).ref_temporary)
                                                .addOnCompleteListener(OnCompleted);
                                        needUpdate = true;

                                        dialog.cancel();
                                        mWaiting_dialog_.showDialog(context);
                                    }
                                });

                        builder.setNegativeButton(
                                getResources().getString(R.string.st_confrim_deleted_cacel),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });

                        builder.show();
                        myItemDialog.cancelDialog();
                    }
                });

                myItemDialog.send_noti_to_onwer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final waiting_dialog mWaiting_dialog = new waiting_dialog();
                        mWaiting_dialog.showDialog(context);
                        // A random value from 0 to 1000 inclusive is passed as the limit_request
                        // argument of the owner notification.
                        int limit_request = new Random().nextInt(1000+1);

                        // Sends the item's topic, detail, first picture URL (null when it has
                        // none) and refId to the current user; a response code of 1 is reported as
                        // success.
                        new sendNotification().sendNotification2me(
                                mItemOnMaps.get(position).topic,
                                mItemOnMaps.get(position).detail,
                                mItemOnMaps.get(position).pic_url.isEmpty() ? null : mItemOnMaps.get(position).pic_url.get(0),
                                mItemOnMaps.get(position).refId,
                                limit_request,
                                new sendNotification.OnSendCompleted() {
                                    @Override
                                    public void OnCompleted(int responseCode) {
                                        mWaiting_dialog.cancelDialog();
                                        if(responseCode==1) {
                                            Toast.makeText(context,"Send Success",Toast.LENGTH_SHORT).show();
                                        }
                                        else {
                                            Toast.makeText(context,"Send Failure",Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                });
                        myItemDialog.cancelDialog();
                    }
                });
                // The group topic is read from default preferences when the menu opens, and the
                // default string is used if the key has never been set.
                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

                final String topic = sharedPreferences.getString("landareameasure_notification_key","Land_pro_th" );
                myItemDialog.send_noti_to_all_user.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final waiting_dialog mWaiting_dialog = new waiting_dialog();
                        mWaiting_dialog.showDialog(context);
                        // A random value from 0 to 100 inclusive is passed as the limit_request
                        // argument of the group notification.
                        final int limit_request = new Random().nextInt(100+1);
                        myItemDialog.cancelDialog();
                        // One notification credit is spent for each message to all users; with
                        // none left the credit offer is shown instead.
                        final String uid = FirebaseAuth.getInstance().getUid();
                        // Reads the user's record first; a failed read, a missing record or a
                        // credit of zero or less closes the waiting dialog and offers more credit
                        // instead of sending.
                        new getUserInfo(uid, task -> {
                            UserInfo info = task.isSuccessful() ? task.getResult().toObject(UserInfo.class) : null;
                            if (info == null || info.noti_credit <= 0) {
                                mWaiting_dialog.cancelDialog();
                                needMoreNoti();
                                return;
                            }
                            // With credit available, GetUserNotiCredit runs first, and the group
                            // message is sent from inside its callback, so the send starts only
                            // after that step finishes.
                            new GetUserNotiCredit(uid, spent -> new sendNotification().sendNotification2Group(topic,
                                    mItemOnMaps.get(position).topic,
                                    mItemOnMaps.get(position).detail,
                                    mItemOnMaps.get(position).pic_url.isEmpty() ? null : mItemOnMaps.get(position).pic_url.get(0),
                                    mItemOnMaps.get(position).refId,
                                    limit_request,
                                    responseCode -> {
                                        mWaiting_dialog.cancelDialog();
                                        Toast.makeText(context, responseCode == 1 ? "Send Success" : "Send Failure", Toast.LENGTH_SHORT).show();
                                    }));
                        });
                    }
                });

            } else {
                switch (row.getId()){
                    case R.id.like_checkBox:
                        break;
                }

            }

        }
    };

    /**
     * Page callback: it appends the new page to the accumulated list, rebuilds the adapter from
     * it, keeps the page's cursor for the next scroll fetch, and closes the loading dialog. For
     * example, a first load of 10 gives 10 rows, and one scroll fetch brings that to 20.
     */
    private GetOwnerItemOnMaps.OnItemOnMapsChange mOnItemOnMapsChange = new GetOwnerItemOnMaps.OnItemOnMapsChange() {
        @Override
        public void ItemOnMapsChange(List<itemOnMaps> mItemOnMaps_, DocumentSnapshot lastVisible_) {

            mItemOnMaps.addAll(mItemOnMaps_);
            UpdateAdapter(mItemOnMaps);
            MyItemFragment.this.lastVisible_ = lastVisible_;

            mWaiting_dialog.cancelDialog();
        }
    };

}
