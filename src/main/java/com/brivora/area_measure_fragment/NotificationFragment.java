/*
 * Shows the notifications stored on the device in a list, lets the user pick several for deletion,
 * and opens the map fragment on the notification an entry refers to. Each time the view is
 * created, ReadLocalNotification loads the notification files and their parsed JSON into two lists
 * kept parallel by index, and a third list holds one delete checkbox state per position. Item
 * clicks and deletions write to disk and then call update() to reload the lists from storage. The
 * host activity must implement OnNotificationListener. addNavigationView must be called before the
 * view is created, and addMapSellFragment before any item click or returned result, because both
 * fields are used directly.
 */
package com.brivora.area_measure_fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.navigation.NavigationView;
import com.brivora.area_measure_data_objects.SetReadIndNotification;
import com.brivora.area_measure_data_string.ReadLocalNotification;
import com.brivora.area_measure_data_string.ValueStatic;
import com.brivora.area_measure_drawable.Function;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationFragment extends Fragment {
    private final String TAG="nofification_fragment";

    public interface OnNotificationListener {
        void onNotificationViewCreated(View v);
    }
    private OnNotificationListener mListener;
    private Context context;
    private View view;
    private ListView notification_view;
    private NavigationView navigationView;
    /**
     * Notification files on disk; entry i belongs with entry i of object and of delete_list.
     */
    private List<File> file=new ArrayList<File>();
    private List<JSONObject> object=new ArrayList<JSONObject>();
    private notificationAdapter mNotification_adapter;
    /**
     * Checkbox state per list position; true means the file at that position is deleted on the
     * next confirming click of the delete button.
     */
    private List<Boolean> delete_list=new ArrayList<Boolean>();
    /**
     * False while the list is in normal mode; true while checkboxes are shown and the next click
     * deletes.
     */
    private boolean delete_button_clicked=false;
    private mapSellFragment mMapSellFragment;

    public NotificationFragment() {
    }
    public static NotificationFragment newInstance() {
        NotificationFragment fragment = new NotificationFragment();
        return fragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_nofification, container,false);
        // Also set in onAttach; here it is refreshed from the inflated view.
        context=view.getContext();
        return view;
    }
    @Override
    public void onViewCreated (View v, Bundle savedInstanceState) {
        view=v;
        // The listener receives the view before the list is filled.
        if(mListener!=null){
            mListener.onNotificationViewCreated(view);
        }
        notification_view=view.findViewById(R.id.notification_view);
        // Clears every drawer item and then checks only the notifications entry; navigationView
        // must already have been supplied.
        Function.uncheckAllMenuItems(navigationView);
        navigationView.getMenu().findItem(R.id.nav_my_notification).setChecked(true);
        // Stores 9 in the shared view id; an item click later stores 5.
        ValueStatic.viewID.set(9);

        ReadLocalNotification mReadLocalNotification=new ReadLocalNotification(context);
        file=mReadLocalNotification.notification_file;
        object=mReadLocalNotification.notification_object;
        // One false per loaded file so checkbox positions line up with file indices.
        delete_list=new ArrayList<Boolean>();
        for (File f:file){
            delete_list.add(false);
        }
        mNotification_adapter=new notificationAdapter(context,R.layout.notification_adapter,file,object);
        ImageView delete_button=view.findViewById(R.id.delete_button);
        delete_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The second click hides the checkboxes and deletes the checked files. The first
                // click only reveals the checkboxes.
                if(delete_button_clicked){
                    mNotification_adapter.setNeedDeleted(false);
                    deleted_file();
                }else{
                    mNotification_adapter.setNeedDeleted(true);
                }
                delete_button_clicked=!delete_button_clicked;
                // Invalidates rather than just notifying a change, so every row is rebuilt with or
                // without its checkbox.
                mNotification_adapter.notifyDataSetInvalidated();
            }
        });
        mNotification_adapter.addOnDeletedCheckListener(new notificationAdapter.DeletedCheckListener() {
            @Override
            public void onDeletedCheckChange(int position, boolean isChecked) {
                Log.i(TAG,"onDeletedCheckChange "+isChecked+" "+position);
                // Overwrites a known position; otherwise inserts at that position, which appends
                // when the position equals the list size.
                if(position<delete_list.size()){
                    delete_list.set(position,isChecked);
                }else{
                    delete_list.add(position,isChecked);
                }
            }
        });
        notification_view.setAdapter(mNotification_adapter);
        notification_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.i(TAG,"onItemClick "+parent.toString()+" "+position);

                //Mark the notification as read
                new SetReadIndNotification().setNotification(file.get(position),object.get(position),true);
                // Reloads so the row shows its read state; file and object now refer to freshly
                // read lists.
                update();
                String ref_notification_id=null;
                // A notification without ref_notification_id throws JSONException, which leaves
                // the id null and leads to the toast below.
                try {
                    ref_notification_id= object.get(position).getString("ref_notification_id");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if(ref_notification_id!=null){

                    FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager()
                            .beginTransaction();
                    // The id is handed to the map fragment before it is swapped into the
                    // container, then the shared view id becomes 5.
                    mMapSellFragment.go2refNotificationId(ref_notification_id);
                    fragmentTransaction.replace(R.id.container, mMapSellFragment).commit();
                    ValueStatic.viewID.set(5);

                }else{
                    Toast.makeText(context, getString(R.string.st_notification_error), Toast.LENGTH_LONG).show();
                }
            }
        });
    }
    /**
     * Reloads both lists from storage and pushes them into the adapter. The adapter's JSON list is
     * emptied and then replaced by the new list, and its file items are cleared and refilled
     * before the change is announced.
     */
    private void update(){
        ReadLocalNotification mReadLocalNotification=new ReadLocalNotification(context);
        file=mReadLocalNotification.notification_file;
        object=mReadLocalNotification.notification_object;
        mNotification_adapter.object.clear();
        mNotification_adapter.object=object;
        mNotification_adapter.clear();
        mNotification_adapter.addAll(file);
        mNotification_adapter.notifyDataSetChanged();
    }
    /**
     * Deletes each file whose delete_list entry is true. Errors are caught per file, so later
     * files are still tried. The lists are reloaded only when at least one entry was checked.
     * Example: delete_list [false, true, true] deletes files 1 and 2 and then reloads.
     */
    private void deleted_file(){
        boolean update_file=false;
        for (int i=0;i<delete_list.size();i++){
            if(delete_list.get(i)){
                try {
                    file.get(i).delete();

                }catch (Exception e){
                    e.printStackTrace();
                }
                update_file=true;
            }
        }
        if(update_file){
            update();
            //Old positions no longer match the reloaded files
            delete_list=new ArrayList<Boolean>();
            for (File f:file){
                delete_list.add(false);
            }
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i(TAG, "onActivityResult="+requestCode);

        // Only results from the item show activity are handled; any other request code is ignored.
        switch (requestCode) {
            case ValueStatic.ITEM_SHOW_ACTIVITY_SEND_CODE:

                if (resultCode == Activity.RESULT_OK&&data.getExtras()!=null) {
                    // Expects "lat,lng". When the extra is missing, the default "13,100" splits
                    // into 13.0 and 100.0.
                    String new_latlng_str=data.getExtras().getString("new_latlng","13,100");
                    String[] txt=new_latlng_str.split(",");
                    LatLng new_latlng= new LatLng(Double.parseDouble(txt[0]), Double.parseDouble(txt[1]));

                    FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                    // The new point is given to the map fragment before it replaces the current
                    // content.
                    mMapSellFragment.addNewLatLng(new_latlng);
                    fragmentTransaction.replace(R.id.container, mMapSellFragment).commit();

                }
                break;
        }
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context=context;
        // Attaching to a host that does not implement OnNotificationListener fails at once with a
        // RuntimeException.
        if (context instanceof OnNotificationListener) {
            mListener = (OnNotificationListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    /**
     * Stores the map fragment that item clicks and returned results place into R.id.container; the
     * same instance is reused each time rather than created anew.
     */
    public void addMapSellFragment(mapSellFragment mMapSellFragment){
        this.mMapSellFragment=mMapSellFragment;
    }
    /**
     * Stores the drawer whose notifications item onViewCreated checks.
     */
    public void addNavigationView(NavigationView navigationView){
        this.navigationView=navigationView;
    }

}
