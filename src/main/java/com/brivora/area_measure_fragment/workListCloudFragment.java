/*
 * Lists the works saved in the Firestore collection COLLECTION and lets the user draw one on the
 * map or delete it. Five parallel lists hold the rows. getUserData resets them to a placeholder
 * and queries the collection, and CloudWorksLoaded decodes each document's logfile through
 * decoderLog and appends rows. Tapping a row opens a dialog: its edit action parses the row's
 * outline and swaps the MyMap fragment into R.id.container, and its delete action removes the
 * document and then, through CloudWorkDeleted, the row. The host must implement
 * workListFragment.OnWorkListener, addNavigationView must be called before the view is created,
 * and addMyMap before a row is edited.
 */
package com.brivora.area_measure_fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.navigation.NavigationView;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.brivora.area_measure_data_string.ValueStatic;
import com.brivora.area_measure_dialogs.waiting_dialog;
import com.brivora.land_area_measure_fragment2.workListAdapter;

import java.io.File;
import java.util.ArrayList;

public class workListCloudFragment extends Fragment {

    workListAdapter adapter;
    private workListFragment.OnWorkListener mListener;
    private View view;
    private Context context;
    String TAG = "workListCloudFragment";
    /**
     * name, pic, address, polygon and fileindex are parallel: entry i of each describes the same
     * row, so every add or remove must touch all five. fileindex holds the Firestore document id,
     * which is null for a placeholder row, and polygon holds the outline text read on click.
     */
    ArrayList<String> name = new ArrayList<>();
    ArrayList<Uri> pic = new ArrayList<>();
    ArrayList<String> address = new ArrayList<>();
    ArrayList<String> polygon = new ArrayList<>();
    ArrayList<String> fileindex = new ArrayList<>();
    private ListView list;
    /**
     * Read in onViewCreated without a null check, so it must be supplied through addNavigationView
     * first.
     */
    private NavigationView navigationView;
    private MenuItem start_menu_map, start_menu_gallery;
    /**
     * Static, so the values are shared by every instance. CloudWorksLoaded sets them.
     */
    public static boolean work_on_cloud_is_load = false;
    /**
     * The Firestore collection of the works kept in the cloud: documents with "logfile" and
     * "date_time", as MyMap.createAndSaveFileOnClound builds them.
     */
    static final String COLLECTION = "work_on_cloud";
    public static int work_on_cloud_number = 0;
    private boolean isVideoRewardLoaded = false;
    private String fillter = null;
    private MyItemFragment mMyItemFragment;
    /**
     * The edit action hands the outline to this map and swaps it into R.id.container, so it must
     * be set through addMyMap before a row is edited.
     */
    private MyMap mMyMap;
    private FragmentTransaction mapView;
    /**
     * Shown by getUserData and cancelled by CloudWorksLoaded; deletes use a dialog of their own.
     */
    waiting_dialog mWaiting_dialog;
    private FirebaseFirestore db;
    private OpenAppInGooglePlay.OpenAppInGooglePlayListener mGooglePlayListener;
    private String PACKAGE_NAME;


    public static workListCloudFragment newInstance() {
        return new workListCloudFragment();
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i(TAG, "onResume");
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;

        if (context instanceof workListFragment.OnWorkListener) {
            mListener = (workListFragment.OnWorkListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.work_list_view, container, false);
        context = view.getContext();
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        this.view = view;
        mWaiting_dialog = new waiting_dialog();
        final View fab = this.view.findViewById(R.id.add_logfile_view);
        fab.setVisibility(View.GONE);

        PACKAGE_NAME = this.view.getContext().getPackageName();
        Log.i(TAG, "PACKAGE_NAME=" + PACKAGE_NAME);


        if (mListener != null)
            mListener.onWorkViewCreated(this.view);

        Menu menu = navigationView.getMenu();
        start_menu_map = menu.findItem(R.id.nav_map);
        start_menu_gallery = menu.findItem(R.id.nav_gallery);

        db = FirebaseFirestore.getInstance();

        setupListView();

        // The lists belong to the fragment instance and outlive its view. When the view is rebuilt
        // for the same instance, the rows are kept and no new query is sent.
        if (name.size() == 0)
            getUserData();
    }

    /**
     * Shows the waiting dialog and resets the list to a single placeholder row.
     * CloudWorksLoaded.onComplete cancels mWaiting_dialog.
     */
    private void getUserData() {
        mWaiting_dialog.showDialog(context);

        // All five lists are cleared and then get one entry each, which keeps them the same
        // length. CloudWorksLoaded appends documents after this placeholder instead of replacing
        // it, so it stays at index 0.
        fileindex.clear();
        name.clear();
        address.clear();
        pic.clear();
        polygon.clear();
        fileindex.add(null);
        name.add("No User Data");
        address.add(null);
        polygon.add(null);
        pic.add(null);
        adapter.notifyDataSetChanged();
        // Sorted newest first by date_time. The result reaches CloudWorksLoaded asynchronously,
        // after this method has returned.
        db.collection(COLLECTION).orderBy("date_time", Query.Direction.DESCENDING).get()
                .addOnCompleteListener(new CloudWorksLoaded(this));
    }

    private void setupListView() {
        final SwipeRefreshLayout work_refresh = this.view.findViewById(R.id.work_refresh);
        work_refresh.setOnRefreshListener
                (
                        new SwipeRefreshLayout.OnRefreshListener() {
                            @Override
                            public void onRefresh() {
                                getUserData();
                                // The swipe spinner stops at once; the waiting dialog shown by
                                // getUserData covers the load instead.
                                work_refresh.setRefreshing(false);
                            }
                        }
                );

        // name, pic and address are handed to the adapter, and every later change calls
        // notifyDataSetChanged on it; polygon and fileindex stay in this fragment.
        adapter = new workListAdapter(context, R.layout.work_list, name, pic, address, 1);
        list = this.view.findViewById(R.id.list_work);
        list.setAdapter(adapter);
        list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                Log.i(TAG, "firstVisibleItem=" + firstVisibleItem + " visibleItemCount=" + visibleItemCount + " totalItemCount=" + totalItemCount);
            }
        });
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int index, long id) {
                final int position = index;
                Log.i(TAG, "onItemClick");
                // A null document id marks a placeholder row, which has no stored work behind it.
                if (fileindex.get(index) == null) {

                    Toast.makeText(context, getResources().getText(R.string.st_error_no_logfile_found), Toast.LENGTH_SHORT).show();
                    return;
                }

                final Dialog dialog = new Dialog(context, R.style.AlertDialogTheme);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.select_work_list);
                dialog.setCancelable(true);

                View.OnClickListener listener1 = new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        // polygon holds lat,lng pairs, each ending in a colon. For example,
                        // "1.5,2.5:3.5,4.5:" splits into the points (1.5, 2.5) and (3.5, 4.5),
                        // because split drops the trailing empty piece.
                        String f = polygon.get(index);
                        Log.i("Test", "test=" + f);
                        ArrayList<LatLng> latLngs = new ArrayList<>();
                        // Text without the trailing colon is not parsed at all and shows the
                        // no-logfile toast.
                        if (f.endsWith(":")) {
                            String[] a;
                            String[] b;
                            // A pair missing its comma, or holding a non-number, throws. The whole
                            // click is then abandoned with a toast, and no partial outline is
                            // drawn.
                            try {
                                a = f.split(":");
                                for (String distroys : a) {
                                    b = distroys.split(",");
                                    LatLng it = new LatLng(Double.parseDouble(b[0]), Double.parseDouble(b[1]));
                                    latLngs.add(it);
                                }
                            } catch (Exception e) {
                                Toast.makeText(context, getResources().getText(R.string.st_error_no_logfile), Toast.LENGTH_SHORT).show();
                                dialog.cancel();
                                return;
                            }
                            Log.i("Test", "test=" + a.length);
                            //replace map

                            start_menu_map.setChecked(true);
                            start_menu_gallery.setChecked(false);
                            ValueStatic.viewID.set(0);
                            // The outline goes to the map before the map fragment replaces this
                            // one in R.id.container; getActivity requires this fragment to still
                            // be attached.
                            mMyMap.newPolygonStatic(latLngs);
                            mapView = getActivity().getSupportFragmentManager().beginTransaction();
                            mapView.replace(R.id.container, mMyMap).commit();

                        } else {
                            Toast.makeText(context, getResources().getText(R.string.st_error_no_logfile), Toast.LENGTH_SHORT).show();
                        }
                        // Reached on both the drawn and the no-outline paths; the parse-failure
                        // path cancels the dialog itself and returns early.
                        dialog.cancel();
                    }
                };

                dialog.findViewById(R.id.editArea).setOnClickListener(listener1);
                dialog.findViewById(R.id.editArea1).setOnClickListener(listener1);


                View.OnClickListener listener2 = new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        AlertDialog.Builder notification = new AlertDialog.Builder(context);
                        notification.setMessage(getResources().getString(R.string.st_confrim_deleted));
                        notification.setPositiveButton(getResources().getString(R.string.st_confrim_deleted_ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog1, int which) {
                                // A separate waiting dialog is passed to CloudWorkDeleted, so that
                                // dialog, not mWaiting_dialog, closes when the delete finishes.
                                waiting_dialog waitingDialog = new waiting_dialog();
                                waitingDialog.showDialog(workListCloudFragment.this.context);
                                // position is the clicked index. CloudWorkDeleted removes that
                                // index from all five lists only if Firestore reports success.
                                db.collection(COLLECTION).document(fileindex.get(position)).delete()
                                        .addOnCompleteListener(new CloudWorkDeleted(workListCloudFragment.this, position, waitingDialog));
                                dialog.cancel();
                                dialog1.cancel();
                            }
                        });
                        notification.setNegativeButton(getResources().getString(R.string.st_confrim_deleted_cacel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });
                        notification.show();
                    }
                };

                dialog.findViewById(R.id.deleted).setOnClickListener(listener2);
                dialog.findViewById(R.id.deleted1).setOnClickListener(listener2);


                View.OnClickListener listener3 = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                    }
                };

                dialog.findViewById(R.id.cancal).setOnClickListener(listener3);
                dialog.findViewById(R.id.cancal1).setOnClickListener(listener3);

                // Four controls of the shared select_work_list layout are hidden for cloud rows.
                dialog.findViewById(R.id.imgShare).setVisibility(View.GONE);
                dialog.findViewById(R.id.opimage).setVisibility(View.GONE);
                dialog.findViewById(R.id.kmlShare).setVisibility(View.GONE);
                dialog.findViewById(R.id.sellItemMap).setVisibility(View.GONE);

                dialog.show();
            }
        });
    }

    /**
     * Appends a row only when the log splits on ";" into exactly four fields: name, address, image
     * file path and outline text. For example, "Plot;Road 1;/data/a.jpg;1.5,2.5:" gives name
     * "Plot", address "Road 1", a content URI for the image and outline "1.5,2.5:". Java's split
     * drops trailing empty fields, so "Plot;Road 1;/data/a.jpg;" has three fields and is skipped,
     * as is a null log.
     */
    final void decoderLog(String log, String id) {
        if (log != null) {
            String[] fields = log.split(";");
            if (fields.length >= 4) {
                if (fields.length == 4) {
                    name.add(fields[0]);
                    address.add(fields[1]);
                    polygon.add(fields[3]);
                    fileindex.add(id);
                    // pic gets an entry on both paths, so a path FileProvider cannot serve, for
                    // which getUriForFile throws, still keeps the five lists aligned. The
                    // authority is the package name plus ".fileProvider" and must match a provider
                    // declared for the app.
                    try {
                        Uri imageUri = FileProvider
                                .getUriForFile(context, context.getApplicationContext()
                                        .getPackageName() + ".fileProvider", new File(fields[2]));
                        pic.add(imageUri);
                    } catch (Exception e) {
                        pic.add(null);
                    }

                    Log.i("Test", "a=" + log);
                }
            }
        }
    }


    public void LogfileSearchCahnge(String fillter) {
        this.fillter = fillter;
    }

    public void addMyItemFragment(MyItemFragment mMyItemFragment) {
        this.mMyItemFragment = mMyItemFragment;
    }

    public void addMyMap(MyMap mMyMap) {
        this.mMyMap = mMyMap;
    }

    public void addNavigationView(NavigationView navigationView) {
        this.navigationView = navigationView;
    }

    public void addOpenAppInGooglePlayListener(OpenAppInGooglePlay.OpenAppInGooglePlayListener openAppInGooglePlayListener) {
        mGooglePlayListener = openAppInGooglePlayListener;
    }

    public void setVideoRewardLoaded(boolean videoRewardLoaded) {
        isVideoRewardLoaded = videoRewardLoaded;
    }

    /**
     * Static, so it holds the fragment only through this field and reads the fragment's
     * package-private lists directly.
     */
    static class CloudWorksLoaded implements OnCompleteListener<QuerySnapshot> {


        final workListCloudFragment fragment;

        CloudWorksLoaded(workListCloudFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onComplete(@NonNull Task<QuerySnapshot> task) {
            if (task.isSuccessful()) {
                workListCloudFragment.work_on_cloud_is_load = true;
                // Counts every returned document, including those decoderLog skips, so this number
                // can be larger than the number of rows added.
                workListCloudFragment.work_on_cloud_number = task.getResult().size();
                for (QueryDocumentSnapshot document : task.getResult()) {
                    // An absent logfile gives null, which decoderLog ignores; a non-string value
                    // makes the cast throw ClassCastException.
                    String log = (String) document.getData().get("logfile");
                    fragment.decoderLog(log, document.getId());
                    Log.d(fragment.TAG, document.getId() + " => " + document.getData());
                }
            } else {
                // A failed query appends another placeholder row with a null document id; tapping
                // it shows the no-logfile toast.
                fragment.fileindex.add(null);
                fragment.name.add("No User Data");
                fragment.address.add(null);
                fragment.polygon.add(null);
                fragment.pic.add(null);
            }
            // Runs on both outcomes, so the list is redrawn and the waiting dialog closed whether
            // or not the query succeeded.
            fragment.adapter.notifyDataSetChanged();
            fragment.mWaiting_dialog.cancelDialog();
        }
    }

    static class CloudWorkDeleted implements OnCompleteListener<Void> {


        final workListCloudFragment fragment;
        final int position;
        final waiting_dialog waitingDialog;

        CloudWorkDeleted(workListCloudFragment fragment, int position, waiting_dialog waitingDialog) {
            this.fragment = fragment;
            this.position = position;
            this.waitingDialog = waitingDialog;
        }

        @Override
        public void onComplete(@NonNull Task<Void> task) {
            if (task.isSuccessful()) {
                // The same index is removed from all five lists, which keeps them aligned; if the
                // delete fails, the rows stay unchanged.
                fragment.fileindex.remove(position);
                fragment.name.remove(position);
                fragment.address.remove(position);
                fragment.polygon.remove(position);
                fragment.pic.remove(position);
                fragment.adapter.notifyDataSetChanged();
            }
            waitingDialog.cancelDialog();
        }
    }
}
