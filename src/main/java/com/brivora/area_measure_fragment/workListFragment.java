/*
 * Lists the polygon logfiles saved as .txt files in a myLand folder and offers actions on each
 * one. readLogfile and refreahLogfile clear and refill a set of parallel lists (path, name,
 * address, picture URI, picture path, polygon string, file) so that one index means one logfile;
 * workListAdapter shows name, picture and address from those same list objects. onResume reloads
 * everything. A row tap opens a dialog whose actions show the polygon on the map, open the
 * picture, share the files with or without a KML copy, delete the file, or send the area to the
 * selling screen. The host activity must implement OnWorkListener, and must inject MyMap,
 * MyItemFragment, NavigationView and the store listener through the add and set methods before the
 * matching actions are used.
 */
package com.brivora.area_measure_fragment;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.preference.PreferenceManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.billingclient.api.ProductDetails;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.brivora.area_measure_data_objects.GetOwnerItemOnMaps;
import com.brivora.area_measure_data_objects.itemOnMaps;
import com.brivora.area_measure_data_string.ValueStatic;
import com.brivora.area_measure_dialogs.MaxNewItemDialog;
import com.brivora.area_measure_dialogs.NeedSignIn;
import com.brivora.area_measure_dialogs.pro_version;
import com.brivora.area_measure_dialogs.waiting_dialog;
import com.brivora.area_measure_dialogs2.Poly2Kml;
import com.brivora.area_measure_help_function.WorkFunc;
import com.brivora.land_area_measure_fragment2.workListAdapter;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class workListFragment extends Fragment {

    /**
     * Set in onAttach from the host activity, which must implement OnWorkListener; it receives the
     * root view after creation and the watch-video click from the pro dialog.
     */
    private OnWorkListener mListener;
    /**
     * Filled by the one-argument constructor and replaced in onAttach, so a fragment recreated
     * through the empty constructor still has a context before any list is read.
     */
    private Context context;
    /**
     * Root view kept in onViewCreated; setupListView looks up every child through it, so it must
     * be assigned before setupListView runs.
     */
    private View view;

    private static final int FILE_SELECT_CODE = 7693;
    /**
     * Map fragment injected by addMyMap; the show-on-map action hands it the parsed polygon and
     * swaps it into R.id.container, so it must be set before that action is tapped.
     */
    private MyMap mMyMap;
    private FragmentTransaction mapView;
    /**
     * Navigation menu entries found in onViewCreated; both stay null when no NavigationView was
     * injected before the view was created, and the map action then skips checking them.
     */
    private MenuItem start_menu_gallery;
    private MenuItem start_menu_map;
    private NavigationView navigationView;

    private ListView list;
    private workListAdapter adapter;
    private String PACKAGE_NAME;

    /**
     * Request code passed to requestPermissions in getDeviceLocation and matched again in
     * onRequestPermissionsResult.
     */
    private final int PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 4356;

    /**
     * Parallel row lists filled together by readLogfile and refreahLogfile, so the same index in
     * each refers to the same logfile; the adapter holds these list objects, which is why they are
     * cleared and refilled in place and never replaced.
     */
    private ArrayList<String> name = new ArrayList<>();
    private ArrayList<Uri> pic = new ArrayList<>();
    private ArrayList<String> pic_string = new ArrayList<>();
    private ArrayList<String> address = new ArrayList<>();
    private ArrayList<String> polygon = new ArrayList<>();
    /**
     * Logfile File objects used to build share URIs; unlike the other lists, the permission
     * placeholder row adds nothing here.
     */
    private ArrayList<File> finalAllfile = new ArrayList<>();

    /**
     * Absolute path of each row's logfile, used for deletion; a null entry marks the placeholder
     * row added when storage permission is missing, which the row click checks first.
     */
    private ArrayList<String> fileindex = new ArrayList<>();
    private final String TAG = "workListFragment";
    /**
     * Search text stored by LogfileSearchCahnge; refreahLogfile filters with this field, while
     * readLogfile filters with its parameter only.
     */
    private String fillter = null;
    private final int NEW_ITEMONMAP_REQUEST_CODE = 5673;
    /**
     * Fragment injected by addMyItemFragment and shown by actionAddFileToSell after the selling
     * screen returns with extras.
     */
    private MyItemFragment mMyItemFragment;
    /**
     * Copy of the NUMBER_PROFUNCTION_COUNTOR preference, reread on each KML share click and
     * written back after it is decremented.
     */
    private int PRO_COUNT;
    /**
     * Set by the host through setVideoRewardLoaded; decides whether the watch-video button in the
     * pro dialog is visible.
     */
    private boolean isVideoRewardLoaded = false;
    /**
     * Product details passed on to OpenAppInGooglePlay when the pro dialog's download button is
     * tapped; replaced wholesale by setSkusWithSkuDetails.
     */
    private Map<String, ProductDetails> skusWithSkuDetails = new HashMap<>();
    private OpenAppInGooglePlay.OpenAppInGooglePlayListener mGooglePlayListener;

    /**
     * Registered as a field initializer, so the registration happens while the fragment is being
     * constructed, before it is created as the result API requires; only RESULT_OK results reach
     * actionFileSelection, and a cancelled pick is ignored.
     */
    ActivityResultLauncher<Intent> launchSelectFileActivity = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        Intent data = result.getData();
                        // Handle the Intent
                        actionFileSelection(data);
                    }
                }
            });

    /**
     * Receives the result of the NewItemOnMaps screen started by sendAddData; only RESULT_OK
     * results are passed on to actionAddFileToSell.
     */
    ActivityResultLauncher<Intent> launchAddFileToSellActivity = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        Intent data = result.getData();
                        // Handle the Intent
                        actionAddFileToSell(data);
                    }
                }
            });

    /**
     * Uses the constructor that stores the context early; onAttach overwrites it with the attached
     * context anyway.
     */
    public static workListFragment newInstance(Context context) {
        workListFragment fragment = new workListFragment(context);
        return fragment;
    }

    // Used when the system restores the screen; onAttach gives the context.
    public workListFragment() {
    }

    /**
     * Keeps the given context so the fragment has one even before onAttach runs.
     */
    public workListFragment(Context context) {
        this.context = context;
    }

    /**
     * Rebuilds the rows each time the fragment becomes visible, which picks up files imported,
     * deleted or written while another screen was shown.
     */
    @Override
    public void onResume() {
        super.onResume();
        Log.i(TAG, "onResume");

        // Passing "" makes TextUtils.isEmpty true inside readLogfile, so every logfile is listed
        // even when a search text is stored in fillter.
        readLogfile("");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.work_list_view, container, false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Asks for storage permission early, so that the onResume that follows can usually read
        // the folder instead of showing the placeholder row.
        getDeviceLocation();

        this.view = view;

        PACKAGE_NAME = view.getContext().getPackageName();
        Log.i(TAG, "PACKAGE_NAME=" + PACKAGE_NAME);

        // Hands the root view to the host activity once it exists.
        if (mListener != null) {
            mListener.onWorkViewCreated(this.view);
        }

        // The menu entries can only be found if addNavigationView was called before the view was
        // created.
        if (navigationView != null) {
            Menu menu = navigationView.getMenu();
            if (menu != null) {
                start_menu_map = menu.findItem(R.id.nav_map);
                start_menu_gallery = menu.findItem(R.id.nav_gallery);
            }
        }

       // Runs last, after this.view is stored, because it looks up the refresh layout, the list
       // and the add button through that field.
       setupListView();
    }

    /**
     * Builds the adapter over the shared row lists, attaches the row click dialog, and connects
     * the add button to the file chooser.
     */
    private void setupListView() {
        SwipeRefreshLayout work_refresh = view.findViewById(R.id.work_refresh);
        // The swipe gesture only stops the spinner; the rows are rebuilt in onResume, by
        // LogfileSearchCahnge and after a delete.
        work_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                work_refresh.setRefreshing(false);
            }
        });

        // The adapter gets the same name, pic and address list objects, so later clear and add
        // calls plus notifyDataSetChanged are enough to refresh the screen.
        adapter = new workListAdapter(context,R.layout.work_list,name,pic,address,0);

        list = view.findViewById(R.id.list_work);
        // Assign adapter to ListView
        list.setAdapter(adapter);


        // ListView Item Click Listener
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            // position is the row index shared by every parallel list, and each action closure
            // below captures it.
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    final int position, long id) {

                try {
                    // Placeholder row from a missing permission: instead of opening the dialog it
                    // shows an error and asks for the permission again.
                    if (fileindex.get(position) == null) {
                        Toast.makeText(context, getResources().getText(R.string.st_error_no_logfile_found), Toast.LENGTH_SHORT).show();
                        getDeviceLocation();
                        return;
                    }

                    // One dialog per tap; each of its actions is bound to both an icon view and a
                    // text button so that either one triggers it.
                    final Dialog dialog = new Dialog(context, R.style.AlertDialogTheme);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.select_work_list);
                    dialog.setCancelable(true);

                    // view polygon dataList
                    View.OnClickListener mClick_editArea = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String test = polygon.get(position);
                            Log.i("Test", "test="+test);
                            ArrayList<LatLng> mLatlng_list = new ArrayList<>();

                            // Only strings ending with ":" are taken as polygons; anything else
                            // shows the no-logfile error.
                            if (test.endsWith(":")) {

                                String[] mpoly_select;

                                // create polygon
                                try {
                                    // String.split drops trailing empty strings, so the final ":"
                                    // does not produce an empty item that would fail to parse.
                                    mpoly_select = test.split(":");

                                    String[] XandY;

                                    // create polygon map
                                    for (String s : mpoly_select) {
                                        XandY = s.split(",");
                                        mLatlng_list.add(new LatLng(Double.parseDouble(XandY[0]), Double.parseDouble(XandY[1])));
                                    }
                                } catch (Exception e) {
                                    Toast.makeText(context, getResources().getText(R.string.st_error_no_logfile), Toast.LENGTH_SHORT).show();
                                    dialog.cancel();
                                    return;
                                }

                                Log.i("Test", "test="+mpoly_select.length);

                                // Moves the menu check from gallery to map so the drawer matches
                                // the screen that is about to be shown.
                                if (start_menu_map != null) {
                                    start_menu_map.setChecked(true);
                                }
                                if (start_menu_gallery != null) {
                                    start_menu_gallery.setChecked(false);
                                }

                                // The shared viewID is set before the map replaces this fragment;
                                // actionAddFileToSell sets it to 6 when it shows the item fragment
                                // instead.
                                ValueStatic.viewID.set(0);
                                // The polygon is handed to mMyMap before the transaction puts that
                                // fragment into R.id.container, so mMyMap must have been injected
                                // by addMyMap.
                                mMyMap.newPolygonStatic(mLatlng_list);
                                mapView = getActivity().getSupportFragmentManager()
                                        .beginTransaction();
                                mapView.replace(R.id.container, mMyMap)
                                        .commit();
                            }
                            else {
                                Toast.makeText(context, getResources().getText(R.string.st_error_no_logfile), Toast.LENGTH_SHORT).show();
                            }

                            dialog.cancel();
                        }};

                    View editArea = dialog.findViewById(R.id.editArea);
                    Button editArea_text = dialog.findViewById(R.id.editArea1);
                    editArea.setOnClickListener(mClick_editArea);
                    editArea_text.setOnClickListener(mClick_editArea);

                    // open Image
                    View.OnClickListener mClick_opimage = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                Intent intent = new Intent();
                                intent.setAction(android.content.Intent.ACTION_VIEW);
                                if (Build.VERSION.SDK_INT >= 24) {
                                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    intent.setDataAndType(pic.get(position), "image/*");
                                } else {
                                    intent.setDataAndType(pic.get(position), "image/*");
                                }
                                startActivity(intent);
                                dialog.cancel();
                            } catch (Exception e) {
                                e.printStackTrace();
                                Toast.makeText(context, getResources().getText(R.string.st_error_no_logfile), Toast.LENGTH_SHORT).show();
                            }
                        }};

                    View editImage = dialog.findViewById(R.id.opimage);
                    Button editImage_text = dialog.findViewById(R.id.opimage1);
                    editImage.setOnClickListener(mClick_opimage);
                    editImage_text.setOnClickListener(mClick_opimage);

                    // imgShare
                    View.OnClickListener mClick_imgShare = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND_MULTIPLE);
                            shareIntent.setType("message/rfc822");

                            ArrayList<Uri> files = new ArrayList<Uri>();

                            files.add(pic.get(position));
                            files.add(FileProvider.getUriForFile(context,
                                    context.getApplicationContext().getPackageName() + ".fileProvider",
                                    finalAllfile.get(position)));

                            shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);
                            shareIntent.putExtra(Intent.EXTRA_SUBJECT, "FYI : Share logfile name "+ finalAllfile.get(position).getName() + " from Map Area Measure App");
                            shareIntent.putExtra(Intent.EXTRA_TEXT, "\n 1. picture file" +
                                    "\n 2. polygon logfile (text format)" +
                                    "\n\n\nSent from Map Area Measure App" +
                                    "\n\nhttps://play.google.com/store/apps/details?id=com.example.landareameasure_pro" +
                                    "\n\nwww.areameasure.example");
                            startActivity(Intent.createChooser(shareIntent, "Share Logfile"));

                            dialog.cancel();
                        }};

                    View imgShare = dialog.findViewById(R.id.imgShare);
                    Button imgShare_text = dialog.findViewById(R.id.imgShare1);
                    imgShare.setOnClickListener(mClick_imgShare);
                    imgShare_text.setOnClickListener(mClick_imgShare);

                    // deleted
                    View.OnClickListener mClick_deleted = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(context);
                            builder.setMessage(getResources().getString(R.string.st_confrim_deleted));
                            builder.setPositiveButton(getResources().getString(R.string.st_confrim_deleted_ok), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialogInterface, int id) {
                                    // fileindex holds the logfile's absolute path, so only the
                                    // .txt file is removed and the picture it points to stays in
                                    // place.
                                    File file = new File(fileindex.get(position));
                                    file.delete();

                                    // refreahLogfile filters with the stored fillter field, so a
                                    // search that was active stays applied after the delete.
                                    refreahLogfile();

                                    // Both the confirmation and the row dialog are closed, since
                                    // the row they referred to is gone.
                                    dialog.cancel();
                                    dialogInterface.cancel();
                                }
                            });
                            builder.setNegativeButton(getResources().getString(R.string.st_confrim_deleted_cacel), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });
                            AlertDialog alert = builder.create();
                            alert.show();
                        }};

                    View imgDeleted = dialog.findViewById(R.id.deleted);
                    Button imgDeleted_text = dialog.findViewById(R.id.deleted1);
                    imgDeleted.setOnClickListener(mClick_deleted);
                    imgDeleted_text.setOnClickListener(mClick_deleted);

                    // cancel
                    View.OnClickListener mClick_cancal = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.cancel();
                        }
                    };
                    View imgCancal = dialog.findViewById(R.id.cancal);
                    Button imgCancal_text = dialog.findViewById(R.id.cancal1);
                    imgCancal.setOnClickListener(mClick_cancal);
                    imgCancal_text.setOnClickListener(mClick_cancal);

                    // kmlShare
                    View.OnClickListener mClick_kmlShare = new View.OnClickListener() {
                        // Kept on this listener object, so it stays null unless Poly2Kml wrote a
                        // file during a click on this dialog.
                        File sendfile;

                        @Override
                        public void onClick(View v) {

                            // for KML format
                            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
                            // Reread on each click, so changes made by other screens, such as a
                            // rewarded video, are seen here.
                            PRO_COUNT = prefs.getInt("NUMBER_PROFUNCTION_COUNTOR", 0);

                            // Locked only when the counter is at or below 0 and the user is not
                            // premium. Example: counter 3 goes on and stores 2; counter 0 without
                            // premium shows the pro dialog; counter 0 with premium goes on and
                            // stores -1.
                            if ((0 >= PRO_COUNT) && (!ValueStatic.mIsPremium.get())) {
                                pro_version mPro_version = new pro_version();
                                mPro_version.showDialog(context);
                                // The pro dialog offers three choices: cancel, download through
                                // the store listener, or watch a rewarded video through the host.
                                mPro_version.pro_version_cancel.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        mPro_version.cancelDialog();
                                    }
                                });
                                mPro_version.pro_version_download.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The store flow starts only if
                                        // addOpenAppInGooglePlayListener was called; the dialog
                                        // closes either way.
                                        if(mGooglePlayListener != null) {
                                            OpenAppInGooglePlay.openAppInGooglePlay(context, mGooglePlayListener, skusWithSkuDetails);
                                        }

                                        mPro_version.cancelDialog();
                                    }
                                });

                                // The video button appears only after the host has reported a
                                // loaded reward through setVideoRewardLoaded.
                                mPro_version.pro_version_watch_video.setVisibility(isVideoRewardLoaded? View.VISIBLE : View.GONE);
                                mPro_version.pro_version_watch_video.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The rewarded video is handled by the host activity
                                        // through OnWorkListener.
                                        if(mListener != null) {
                                            mListener.onWatchVideoReward(v);
                                        }

                                        mPro_version.cancelDialog();
                                    }
                                });
                            }
                            else {
                                // if count > 0 continue to write KML format
                                PRO_COUNT--;
                                // The decrement is stored before the polygon is parsed, so a share
                                // whose polygon fails to parse still uses up one count.
                                prefs.edit().putInt("NUMBER_PROFUNCTION_COUNTOR", PRO_COUNT).apply();

                                String test = polygon.get(position);
                                Log.i("Test", "test="+test);
                                ArrayList<LatLng> mLatlng_list = new ArrayList<>();

                                if (test.endsWith(":")) {

                                    String[] mpoly_select;

                                    // create polygon map
                                    try {
                                        mpoly_select = test.split(":");

                                        String[] XandY;

                                        // create polygon map
                                        for (String s : mpoly_select) {
                                            XandY = s.split(",");
                                            mLatlng_list.add(new LatLng(Double.parseDouble(XandY[0]), Double.parseDouble(XandY[1])));
                                        }

                                        // A KML file is written only for three or more points;
                                        // with fewer, sendfile stays as it was and the share goes
                                        // on with the two text and picture files.
                                        if (mLatlng_list.size() >= 3) {
                                            Poly2Kml mPoly2Kml = new Poly2Kml(context,mLatlng_list,name.get(position));
                                            sendfile = mPoly2Kml.writelogfile();
                                        }
                                    } catch (Exception e) {
                                        Toast.makeText(context, getResources().getText(R.string.st_error_no_logfile), Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    Toast.makeText(context, getResources().getText(R.string.st_error_no_logfile), Toast.LENGTH_SHORT).show();
                                }

                                Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND_MULTIPLE);
                                shareIntent.setType("message/rfc822");
                                ArrayList<Uri> files = new ArrayList<Uri>();

                                files.add(pic.get(position));
                                files.add(FileProvider.getUriForFile(context,
                                        context.getApplicationContext().getPackageName() + ".fileProvider",
                                        finalAllfile.get(position)));
                                // The third attachment is added only when a KML file exists.
                                if (sendfile != null) {
                                    files.add(FileProvider.getUriForFile(context,
                                            context.getApplicationContext().getPackageName() + ".fileProvider",
                                            sendfile));
                                }

                                shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);
                                shareIntent.putExtra(Intent.EXTRA_SUBJECT, "FYI : Share .kml logfile name "+ finalAllfile.get(position).getName() + " from Map Area Measure App");
                                shareIntent.putExtra(Intent.EXTRA_TEXT, "\n 1. picture file" +
                                        "\n 2. polygon logfile (text format)" +
                                        "\n 3. polygon logfile (.kml google earth format)" +
                                        "\n\nSent from Map Area Measure App" +
                                        "\n\nhttps://play.google.com/store/apps/details?id=com.example.landareameasure_pro" +
                                        "\n\nwww.areameasure.example");
                                startActivity(Intent.createChooser(shareIntent, "Share .kml Logfile"));

                                dialog.cancel();
                            }
                        }};

                    View kmlShare = dialog.findViewById(R.id.kmlShare);
                    Button kmlShare_text = dialog.findViewById(R.id.kmlShare1);
                    kmlShare.setOnClickListener(mClick_kmlShare);
                    kmlShare_text.setOnClickListener(mClick_kmlShare);

                    // sell item on map
                    View.OnClickListener mClick_selltMap = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            String test = polygon.get(position);
                            Log.i("Test", "test="+test);
                            ArrayList<LatLng> mLatlng_list = new ArrayList<>();
                            ArrayList<String> mLatlng_string = new ArrayList<>();

                            if (test.endsWith(":")) {

                                String[] mpoly_select;

                                // create polygon
                                try {
                                    mpoly_select = test.split(":");

                                    String[] XandY;

                                    LatLng mLatLng;

                                    // create polygon map
                                    for (String s : mpoly_select) {
                                        XandY = s.split(",");
                                        mLatLng = new LatLng(Double.parseDouble(XandY[0]), Double.parseDouble(XandY[1]));

                                        // convert to Data
                                        mLatlng_list.add(mLatLng);

                                        // convert to String
                                        mLatlng_string.add( mLatLng.latitude + "," + mLatLng.longitude);
                                    }
                                } catch (Exception e) {
                                    Toast.makeText(context, getResources().getText(R.string.st_error_no_logfile), Toast.LENGTH_SHORT).show();
                                    dialog.cancel();
                                    return;
                                }

                                LatLng center_poly;

                                // get center of area
                                center_poly = getPolygonCenterPoint(mLatlng_list);

                                String name1 = name.get(position);
                                String address1 = address.get(position);
                                Uri pic_map = pic.get(position);
                                ArrayList<String> pic_map_list = new ArrayList<>();
                                // The raw picture path from the logfile (da[2]) is sent, not the
                                // FileProvider content URI kept in pic.
                                pic_map_list.add(pic_string.get(position));

                                // A signed-in user goes straight to addNewItem; the return skips
                                // the sign-in prompt, so the dialog is closed here first.
                                if (FirebaseAuth.getInstance().getCurrentUser() != null) {
                                    addNewItem(mLatlng_string, pic_map_list, center_poly);
                                    dialog.cancel();
                                    return;
                                }
                                NeedSignIn mNeedSignIn = new NeedSignIn();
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
                                        // Opens PhoneAuth with the sign-in menu id as ActionCmd
                                        // and sets the shared needUpdateUI flag to true.
                                        Intent infoIntent = new Intent(context, PhoneAuth.class);
                                        infoIntent.putExtra("ActionCmd",R.id.nav_sign_in);
                                        startActivity(infoIntent);
                                         ValueStatic.needUpdateUI.set(true);

                                        mNeedSignIn.cancelDialog();
                                    }
                                });

                            }
                            else {
                                Toast.makeText(context, getResources().getText(R.string.st_error_no_logfile), Toast.LENGTH_SHORT).show();
                            }

                            dialog.cancel();
                        }};

                    View selltMap = dialog.findViewById(R.id.sellItemMap);
                    Button selltMap_text = dialog.findViewById(R.id.sellItemMap1);
                    selltMap.setOnClickListener(mClick_selltMap);
                    selltMap_text.setOnClickListener(mClick_selltMap);

                    dialog.show();

                }catch (Exception e){
                    Toast.makeText(context, getResources().getText(R.string.st_error_no_logfile), Toast.LENGTH_SHORT).show();
                }
            }
        });

        // The floating button starts the file chooser used to import a logfile.
        FloatingActionButton addLogfile = view.findViewById(R.id.addLogfile);
        addLogfile.setScaleType(ImageView.ScaleType.CENTER);
        addLogfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFileChooser();
            }
        });
    }

    /**
     * Rebuilds every row list from the myLand folder. All lists are cleared first, so a failure
     * part-way leaves only the rows read so far, never stale ones.
     */
    private void readLogfile(String fillter) {
        fileindex.clear();
        name.clear();
        address.clear();
        pic.clear();
        pic_string.clear();
        polygon.clear();
        finalAllfile.clear();

        // Assign and prepare List
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {

            // get folder, list all file in directory
            final File filepath = context.getExternalFilesDir(Environment.DIRECTORY_DCIM);
            // The app's own DCIM folder is created, since it is the base of the fallback folder
            // below.
            if(filepath != null){
                if (!filepath.exists()) {
                    filepath.mkdirs();
                }
            }

            String root_sd = Environment.getExternalStorageDirectory().getAbsolutePath();
            File direct = new File(root_sd + "/myLand");
            // Stays true when the public myLand folder already exists; it turns false only when
            // mkdirs fails.
            boolean canCreateDir=true;
            if (!direct.exists()){
                canCreateDir=direct.mkdirs();
            }

            Log.i(TAG,"direct.exists()="+direct.exists()+"canCreateDir="+ canCreateDir);

            // When the public folder cannot be created, logfiles are read from myLand inside the
            // app's DCIM folder instead.
            if(!canCreateDir){
                direct = new File(filepath + "/myLand");
                if (!direct.exists()){
                    direct.mkdirs();
                }
            }

            // listFiles returns null when the folder does not exist or cannot be read; both uses
            // below check for that.
            File[] allfile = direct.listFiles();
            // list all files ordered by date, newest first
            if (allfile != null) {
                // The comparison is swapped so the newest comes first. Example: files with
                // lastModified 100 and 200 compare as Long.compare(200, 100) = 1, which puts the
                // 200 file ahead.
                Arrays.sort(allfile, new Comparator<Object>() {
                    @Override
                    public int compare(Object o1, Object o2) {

                        return Long.compare(((File) o2).lastModified(), ((File) o1).lastModified());
                    }
                });
            }

            Log.i(TAG, "allfile="+allfile);

            if (allfile != null) {
                for (File f : allfile) {
                    Log.i(TAG, "allfile="+f.getPath());
                    // Only .txt files count, and only their first line is read; a file with an
                    // empty first line is skipped.
                    if (f.getName().endsWith(".txt")) {
                        try {
                            BufferedReader br = new BufferedReader(new FileReader(f));
                            String a = br.readLine();
                            br.close();
                            if (a != null) {
                                // The expected line is name;address;picturePath;polygon, for
                                // example "Farm;Road
                                // 5;/pics/a.jpg;10.5,100.2:10.6,100.3:10.5,100.3:".
                                String[] da = a.split(";");

                                // Only exactly four fields produce a row; a ";" inside a name
                                // makes five and the file is skipped, while "a;b;c;" loses its
                                // trailing empty field in split, gives three, and is skipped too.
                                if (da.length >= 4) {

                                    // An empty or null filter accepts every file; otherwise it is
                                    // a case-insensitive substring match on name or address, so
                                    // "FA" matches "Farm".
                                    if( TextUtils.isEmpty(fillter) ||
                                            (fillter == null) ||
                                            da[0].toLowerCase().contains(fillter.toLowerCase()) ||
                                            da[1].toLowerCase().contains(fillter.toLowerCase())) {
                                        if (da.length == 4) {
                                            final File mFile = new File(da[2]);
                                            // getUriForFile throws when the picture path is not
                                            // under a configured FileProvider root. It runs before
                                            // any list is touched, so the catch below skips the
                                            // whole logfile and the lists never receive a partial
                                            // row.
                                            Uri mPic = FileProvider.getUriForFile(context,
                                                    context.getApplicationContext().getPackageName() + ".fileProvider",
                                                    mFile);
                                            fileindex.add(f.getPath());
                                            name.add(da[0]);
                                            address.add(da[1]);
                                            pic.add(mPic);
                                            pic_string.add(da[2]);
                                            polygon.add(da[3]);
                                            finalAllfile.add(f);
                                            Log.i("Test", "a=" + a);
                                        }
                                    }
                                }
                            }
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        else {
            // Without storage permission a single placeholder row is shown, carrying the
            // permission request text and nulls elsewhere; the row click uses the null path to ask
            // for the permission again.
            fileindex.add(null);
            name.add(getString(R.string.str_request_per));
            address.add(null);
            pic.add(null);
            pic_string.add(null);
            polygon.add(null);
        }

        // adapter is null until setupListView has run, so a call made before the view exists only
        // fills the lists.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Any openable file type can be picked through a chooser; the result comes back through
     * launchSelectFileActivity to actionFileSelection.
     */
    private void showFileChooser() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);

        Log.i(TAG, "onActivityResult");
        try {
            launchSelectFileActivity.launch(Intent.createChooser(intent, "Select a File to Upload"));
        } catch (android.content.ActivityNotFoundException ex) {
            Toast.makeText(context, R.string.str_install_file_mgr
                    , Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Imports a picked file: WorkFunc.getRealPathFromURI is given the content URI and a new .txt
     * path in the myLand folder, and the string it returns is checked for ":" in its last two
     * characters.
     */
    private void actionFileSelection(Intent data) {
        // Get the URI of the selected file
        final Uri uri = data.getData();
        Log.d(TAG, "File Uri: " + uri.toString());
        // Get the path
        final String path = uri.getLastPathSegment();
        Log.d(TAG, "File Path: " + path);

        final File filepath = context.getExternalFilesDir(Environment.DIRECTORY_DCIM);

        if(filepath != null){
            if (!filepath.exists()) {
                filepath.mkdirs();
            }
        }

        String root_sd = Environment.getExternalStorageDirectory().toString();
        File direct = new File(root_sd + "/myLand");
        boolean canCreateDir=true;
        if (!direct.exists()){
            canCreateDir = direct.mkdirs();
        }

        // if the default folder can not be created, fall back to the app's own folder
        Log.i(TAG,"direct.exists()="+direct.exists()+"canCreateDir="+ canCreateDir);
        // Same folder choice as readLogfile, so imported files land where the list looks for them.
        if(!canCreateDir){
            direct = new File(filepath + "/myLand");
            if (!direct.exists()){
                direct.mkdirs();
            }
        }

        // Math.random gives names such as "myLand_0.4821...txt"; an existing file with that name
        // is deleted first.
        String each = "myLand"+"_"+Math.random();

        File finalAllfile = new File(direct, each + ".txt");
        if (finalAllfile.exists()) {
            finalAllfile.delete();
        }

        String name = WorkFunc.getRealPathFromURI(uri,finalAllfile,context);
        // Example: a returned string ending in "3:" passes, while one ending in "30" brings up the
        // format error toast; the imported file is not removed either way.
        String maxAndId = name.substring(name.length() - 2);

        Log.i(TAG, "File data="+maxAndId);

        if (!maxAndId.contains(":")) {
            Toast.makeText(context, getString(R.string.open_file_fomat_error), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Called when NewItemOnMaps returns RESULT_OK; with extras present it shows the injected item
     * fragment and an alert with the st_need_send_soti text.
     */
    private void actionAddFileToSell(Intent data) {
        if(data.getExtras() != null){

            String item_course = data.getExtras().getString("item_course","noNeed");
                    FragmentActivity activity = getActivity();

                    // When the fragment is already detached, the fragment swap and viewID update
                    // are skipped, but the alert is still shown.
                    if (activity != null) {
                        activity.getSupportFragmentManager().beginTransaction()
                                .replace(R.id.container, mMyItemFragment).commit();
                        ValueStatic.viewID.set(6);
                    }
                    alert(getResources().getString(R.string.st_need_send_soti));
        }
    }

    /**
     * Same rebuild as readLogfile, but filtered by the stored fillter field; an empty stored text
     * still lists every file because any string contains "".
     */
    private void refreahLogfile() {
        fileindex.clear();
        name.clear();
        address.clear();
        pic.clear();
        pic_string.clear();
        polygon.clear();
        finalAllfile.clear();

        // Assign and prepare List
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {

            // get folder, list all file in directory
            final File filepath = context.getExternalFilesDir(Environment.DIRECTORY_DCIM);
            if(filepath != null){
                if (!filepath.exists()) {
                    filepath.mkdirs();
                }
            }

            String root_sd = Environment.getExternalStorageDirectory().toString();
            File direct = new File(root_sd + "/myLand");
            boolean canCreateDir=true;
            if (!direct.exists()){
                canCreateDir=direct.mkdirs();
            }

            Log.i(TAG,"direct.exists()="+direct.exists()+"canCreateDir="+ canCreateDir);

            // Uses the same folder choice as readLogfile, so both reloads read the same folder.
            if(!canCreateDir){
                direct = new File(filepath + "/myLand");
                if (!direct.exists()){
                    direct.mkdirs();
                }
            }

            File[] tmp = direct.listFiles();

            // sort files by date, newest first
            if(tmp != null) {
                // Newest-first order, the same as readLogfile, so the same index keeps pointing to
                // the same logfile after the list is rebuilt.
                Arrays.sort(tmp, new Comparator() {
                    @Override
                    public int compare(Object o1, Object o2) {

                        return Long.compare(((File) o2).lastModified(), ((File) o1).lastModified());
                    }
                });
            }

            if (tmp != null) {
                for (File f : tmp) {
                    if(f.getName().endsWith(".txt")) {
                        try {
                            BufferedReader br = new BufferedReader(new FileReader(f));
                            String a = br.readLine();
                            br.close();
                            if (a != null) {
                                String[] da = a.split(";");

                                // The same four-field rule as readLogfile applies here.
                                if (da.length >= 4) {

                                    // Only a null check is made; an empty stored text is handled
                                    // by contains(""), which is true for every name.
                                    if(( fillter == null) ||
                                            da[0].toLowerCase().contains(fillter.toLowerCase()) ||
                                            da[1].toLowerCase().contains(fillter.toLowerCase())) {
                                        if (da.length == 4) {
                                            final File mFile = new File(da[2]);
                                            Uri mPic = FileProvider.getUriForFile(context,
                                                    context.getApplicationContext().getPackageName() + ".fileProvider",
                                                    mFile);
                                            fileindex.add(f.getPath());
                                            name.add(da[0]);
                                            address.add(da[1]);
                                            pic.add(mPic);
                                            pic_string.add(da[2]);
                                            polygon.add(da[3]);
                                            finalAllfile.add(f);
                                            Log.i("Test", "a=" + a);
                                        }
                                    }
                                }
                            }
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            // also a picture outside the FileProvider roots: the row is left out
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        else {
            // The placeholder row's label here is the literal "RequestPermissions" rather than the
            // string resource used by readLogfile.
            fileindex.add(null);
            name.add("RequestPermissions");
            address.add(null);
            pic.add(null);
            pic_string.add(null);
            polygon.add(null);
        }

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Requests WRITE_EXTERNAL_STORAGE through the fragment's own requestPermissions when it is
     * missing, so the answer comes to onRequestPermissionsResult below; when it is already
     * granted, only a log line is written.
     */
    private void getDeviceLocation() {
        // ask for storage permission if it is not granted yet
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                Log.i("Test", "test=checkSelfPermission");
            }
            else{
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
                Log.i("Test", "test=requestPermissions");
            }
    }

    /**
     * The answer is only logged; the permission dialog pauses the screen, so the onResume that
     * follows reloads the list under the new grant.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        Log.i("Test", "test=onRequestPermissionsResult");
        if (requestCode == PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE) {
            Log.i("Test", "test=onRequestPermissionsResult");
            if (grantResults.length > 0) {
                int results = grantResults[0];
            }
        }
    }

    /**
     * Public search entry point: stores the text for later reloads such as after a delete, then
     * rebuilds the rows with it.
     */
    public void LogfileSearchCahnge(String fillter){

        this.fillter = fillter;

        readLogfile(fillter);
    }

    /**
     * Returns the centre of the points' bounding box. Example: (10,100), (20,110) and (10,110)
     * give bounds 10 to 20 by 100 to 110 and the centre (15,105). If building the bounds throws,
     * the first point is returned.
     */
    private LatLng getPolygonCenterPoint(List<LatLng> polygonPointsList){
        LatLng centerLatLng = null;
        try {
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            for (int i = 0; i < polygonPointsList.size(); i++) {
                builder.include(polygonPointsList.get(i));
            }
            LatLngBounds bounds = builder.build();
            centerLatLng =  bounds.getCenter();
        }
        catch (Exception ex){
            centerLatLng = polygonPointsList.get(0);
        }

        return centerLatLng;
    }

    /**
     * Only builds whose package name contains "landareameasure_pro" can list an item; the others
     * open the store page, through the market scheme first and the https page when no app handles
     * that.
     */
    private void addNewItem(ArrayList<String> mLatlng_string,
                            ArrayList<String> pic_map_list,
                            LatLng center_poly) {
        String appName = context.getPackageName();
        if (appName.contains("landareameasure_pro")) {
            // search if over max allows
            final waiting_dialog mWaiting_dialog = new waiting_dialog();
            // A waiting dialog covers the lookup of the user's existing items; it is closed first
            // thing in the callback.
            mWaiting_dialog.showDialog(context);
            GetOwnerItemOnMaps mGetOwnerItemOnMaps = new GetOwnerItemOnMaps(FirebaseFirestore.getInstance(), new GetOwnerItemOnMaps.OnItemOnMapsChange() {
                @Override
                public void ItemOnMapsChange(List<itemOnMaps> ItemOnMapsList, DocumentSnapshot snapshot) {
                    mWaiting_dialog.cancelDialog();
                    // Blocked at two or more items without the monthly purchase, or above ten with
                    // it. Examples: 1 item goes on; 2 without the purchase shows MaxNewItemDialog;
                    // 5 with it goes on; 11 with it shows the over-limit alert.
                    if (2 <= ItemOnMapsList.size() &&
                            ((!ValueStatic.monthly_add_item_purchased.get()) ||
                                    ((ValueStatic.monthly_add_item_purchased.get()) && (10 < ItemOnMapsList.size())))) {
                        if (!ValueStatic.monthly_add_item_purchased.get()) {
                            final MaxNewItemDialog maxNewItemDialog = new MaxNewItemDialog();
                            maxNewItemDialog.showDialog(context);
                            maxNewItemDialog.max_new_item_button_purchase.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if(mGooglePlayListener!=null) {
                                        // The purchase button passes typeClickPurchaseItem to the
                                        // store listener, but only when one was injected.
                                        mGooglePlayListener.onOpenAppInGooglePlayOkClick(ValueStatic.typeClickPurchaseItem);
                                    }
                                    maxNewItemDialog.cancelDialog();
                                }
                            });
                        } else {
                            alert(getResources().getString(R.string.st_over_item_for_pro));
                        }
                    } else {
                        sendAddData(mLatlng_string, pic_map_list, center_poly);
                    }
                }
            });
            mGetOwnerItemOnMaps.setLengthAndStart(15, null);
        } else {
            // open the pro version in Google Play
            try {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.landareameasure_pro")));
            } catch (ActivityNotFoundException anfe) {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.landareameasure_pro")));
            }
        }
    }

    /**
     * Shows a framework AlertDialog whose one neutral button, labelled with the delete-OK text,
     * just closes it.
     */
    void alert( String message ) {
        android.app.AlertDialog.Builder bld = new android.app.AlertDialog.Builder(context);
        bld.setMessage(message);
        bld.setNeutralButton(getResources().getText(R.string.st_confrim_deleted_ok), null );
        Log.d(TAG, "Showing alert dialog: " + message);
        android.app.AlertDialog dlg = bld.create();
        dlg.show();
    }

    /**
     * Reverse-geocodes one point to its first address line. Geocoder.getFromLocation blocks, which
     * is why sendAddData calls this on a worker thread; an empty result or an IOException gives
     * "No Data".
     */
    private String getAddress(double lat, double lng) {
        Address address = null;
        String ret = "";
        try {
            Geocoder geo = new Geocoder(context, Locale.getDefault());
            List<Address> addresses = geo.getFromLocation(lat, lng, 1);
            address = addresses.get(0);
            ret = address.getAddressLine(0);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
            ret = "No Data";
        } catch (IOException e2) {
            e2.printStackTrace();
            ret = "No Data";
        }

        return ret;
    }

    // looks up the address off the main thread, then opens NewItemOnMaps
    private void sendAddData(ArrayList<String> mLatlng_string, ArrayList<String> pic_map_list, LatLng center_poly) {
        final Intent intent = new Intent(context, NewItemOnMaps.class);
        intent.putExtra("mLatlng_string", mLatlng_string);
        intent.putExtra("pic_map_list", pic_map_list);
        intent.putExtra("center_poly_latitude", center_poly.latitude);
        intent.putExtra("center_poly_longitude", center_poly.longitude);
        Thread mThread = new Thread(new Runnable() {
            @Override
            public void run() {
                String address = getAddress(center_poly.latitude, center_poly.longitude);
                intent.putExtra("address", address);
                // An activity is launched from the main thread only.
                new Handler(Looper.getMainLooper()).post(() -> launchAddFileToSellActivity.launch(intent));
            }
        });
        // The thread is started with no handle kept, so it runs to completion even if the fragment
        // goes away meanwhile.
        mThread.start();
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        if (context instanceof OnWorkListener) {
            mListener = (OnWorkListener) context;
        } else {
            // The message names OnFragmentInteractionListener, although the interface checked is
            // OnWorkListener.
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    /**
     * Must be called before a sell result returns, since actionAddFileToSell swaps in this
     * fragment.
     */
    public void addMyItemFragment(MyItemFragment mMyItemFragment) {
        this.mMyItemFragment = mMyItemFragment;
    }

    /**
     * Must be called before the show-on-map action, which calls newPolygonStatic on this fragment
     * and then shows it.
     */
    public void addMyMap(MyMap mMyMap) {
        this.mMyMap = mMyMap;
    }

    /**
     * Must be called before onViewCreated, or the map and gallery menu entries are never found.
     */
    public void addNavigationView(NavigationView navigationView) {
        this.navigationView = navigationView;
    }

    /**
     * Without this listener, the pro dialog's download button and the max-item purchase button
     * only close their dialogs.
     */
    public void addOpenAppInGooglePlayListener(OpenAppInGooglePlay.OpenAppInGooglePlayListener mGooglePlayListener) {
        this.mGooglePlayListener = mGooglePlayListener;
    }

    public void setSkusWithSkuDetails(Map<String, ProductDetails> skusWithSkuDetails) {
        this.skusWithSkuDetails = skusWithSkuDetails;
    }

    public void setVideoRewardLoaded(boolean videoRewardLoaded) {
        isVideoRewardLoaded = videoRewardLoaded;
    }

    /**
     * Implemented by the host activity: onWorkViewCreated receives the root view after creation,
     * and onWatchVideoReward receives the click from the pro dialog's video button.
     */
    public interface OnWorkListener {
        void onWorkViewCreated(View view);
        void onWatchVideoReward(View view);
    }

}
