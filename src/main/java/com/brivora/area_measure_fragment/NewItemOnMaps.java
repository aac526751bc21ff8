/*
 * Activity for posting a listing for a measured land area. It expects intent extras with the
 * polygon points, picture file paths, centre coordinates and address, and finishes immediately
 * when there are no extras. setUp wires the picture pager, page indicator, item-type spinner,
 * seller fields and buttons, and runs again each time getPicture returns an image, so the pager
 * shows the longer list. Confirming validates the form, uploads the pictures with UploadPic under
 * a new random reference id, builds an itemOnMaps record and stores it with AddItemOnMaps. On
 * success the activity returns RESULT_OK with that id in the extra item_course.
 */
package com.brivora.area_measure_fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.squareup.picasso.Picasso;
import com.brivora.area_measure_data_objects.AddItemOnMaps;
import com.brivora.area_measure_data_objects.itemOnMaps;
import com.brivora.area_measure_data_string.ValueStatic;
import com.brivora.area_measure_dialogs.ItemShowAdapter1;
import com.brivora.area_measure_dialogs.PageIndicatorAdapter;
import com.brivora.area_measure_dialogs.waiting_dialog;
import com.brivora.area_measure_dialogs2.UploadPic;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.FirebaseFirestore;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public class NewItemOnMaps extends AppCompatActivity {
    private  ViewPager mPager;
    private  RecyclerView mPangIndicator;
    private ItemShowAdapter1 mItemShowAdapter;
    private PageIndicatorAdapter mPageIndicatorAdapter;
    /**
     * Holds file paths, or the paths of picked URIs, in the same order as pic_map_list_uri. The
     * indicator reads this list, while the pager and the upload use the URIs.
     */
    private ArrayList<String> pic_map_list;
    private ArrayList<Uri> pic_map_list_uri = new ArrayList<>();
    private ArrayList<String> mLatlng_string;
    private double center_poly_latitude;
    private double center_poly_longitude;
    private waiting_dialog mWaiting_dialog;
    private ArrayList<Uri> pic_map_list_uri_on_server = new ArrayList<>();
    private String address_of_land;
    /**
     * Value of the VerifyDevPayLoadKey preference, or null when it is unset; it is passed into
     * each itemOnMaps record.
     */
    private String uniqueIDTemp;
    /**
     * The signed-in user's photo URL as text, or null when the user has none; it is stored as the
     * seller picture in the record.
     */
    private String mUser_pic;
    private String TAG = "NewItemOnMaps";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_item_on_maps);

        mWaiting_dialog = new waiting_dialog();

        //get input data
        if (getIntent().getExtras() != null) {
            // getDouble returns 0.0 when a centre key is missing, and the address falls back to
            // "No Data".
            mLatlng_string = getIntent().getExtras().getStringArrayList("mLatlng_string");
            pic_map_list = getIntent().getExtras().getStringArrayList("pic_map_list");
            center_poly_latitude = getIntent().getExtras().getDouble("center_poly_latitude");
            center_poly_longitude = getIntent().getExtras().getDouble("center_poly_longitude");
            address_of_land = getIntent().getExtras().getString("address", "No Data");

            if (pic_map_list != null) {
                for (String dataUrl : pic_map_list) {
                    // Each path becomes a content URI through the FileProvider whose authority is
                    // the package name plus .fileProvider. getUriForFile throws
                    // IllegalArgumentException for a path outside the provider's configured roots.
                    pic_map_list_uri.add(FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".fileProvider", new File(dataUrl)));
                }
            } else {
                pic_map_list = new ArrayList<>();
            }

            // With readAgain false, defaults from pref_general_1 are applied only the first time,
            // so values already stored are not overwritten.
            PreferenceManager.setDefaultValues(this, R.xml.pref_general_1, false);
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
            uniqueIDTemp = prefs.getString("VerifyDevPayLoadKey", null);

            setUp();
        } else {
            finish();
        }
    }

    /**
     * Runs again after every picked image. Each call makes a new pager adapter and replaces the
     * page change listener of mPager.
     */
    private void setUp() {
        // A fresh pager adapter is built on each call, so the pager picks up images appended by
        // onActivityResult.
        mItemShowAdapter = new ItemShowAdapter1(this, pic_map_list_uri);
        mPager = findViewById(R.id.itemViewPager);
        mPager.setAdapter(mItemShowAdapter);

        mPangIndicator = findViewById(R.id.pangIndicator);
        LinearLayoutManager layoutManager_page_indicator = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        mPangIndicator.setLayoutManager(layoutManager_page_indicator);

        FloatingActionButton add_new_picture = findViewById(R.id.add_new_picture);
        add_new_picture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPicture();
            }
        });

        // The indicator adapter is created once and afterwards only refilled; each refill resets
        // the highlighted page to 0.
        if (mPageIndicatorAdapter == null) {
            mPageIndicatorAdapter = new PageIndicatorAdapter();
            mPageIndicatorAdapter.setData(pic_map_list, 0);
            mPangIndicator.setAdapter(mPageIndicatorAdapter);
        } else {
            int currentPage = 0;
            mPageIndicatorAdapter.setData(pic_map_list, currentPage);
            mPageIndicatorAdapter.notifyDataSetChanged();
        }

        mPager.clearOnPageChangeListeners();
        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // Called repeatedly while the user drags. position is the page whose left edge is
            // showing, so the highlight follows the scroll before the page settles.
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (mPageIndicatorAdapter != null) {
                    mPageIndicatorAdapter.setData(pic_map_list, position);
                    mPageIndicatorAdapter.notifyDataSetChanged();
                }

            }

            @Override
            public void onPageSelected(int position) {
                Log.i(TAG, "onPageSelected=" + position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


        EditText price_item = findViewById(R.id.price_item);
        Spinner spinner_item_type = findViewById(R.id.spinner_item_type);
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
                R.array.item_type, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_item_type.setAdapter(adapter);

        EditText topic_item = findViewById(R.id.topic_item);
        EditText detail_item0 = findViewById(R.id.detail_item0);
        EditText detail_item1 = findViewById(R.id.detail_item1);
        EditText detail_item2 = findViewById(R.id.detail_item2);
        EditText detail_item3 = findViewById(R.id.detail_item3);
        EditText detail_item4 = findViewById(R.id.detail_item4);
        EditText detail_item5 = findViewById(R.id.detail_item5);
        EditText detail_item6 = findViewById(R.id.detail_item6);
        EditText detail_item7 = findViewById(R.id.detail_item7);
        EditText detail_item8 = findViewById(R.id.detail_item8);
        EditText detail_item9 = findViewById(R.id.detail_item9);

        EditText seller_name = findViewById(R.id.seller_name);
        TextView seller_email = findViewById(R.id.seller_email);
        TextView seller_phone_number = findViewById(R.id.seller_phone_number);

        //read setting
        SharedPreferences mSetting = PreferenceManager.getDefaultSharedPreferences(this);
        String login_email = mSetting.getString("landareameasure_notification_key", "Land_pro_");

        // The seller is the signed-in user.
        final FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        // With no signed-in user, the seller fields stay as in the layout, and the OK button below
        // refuses to post.
        if (user != null) {
            seller_name.setText(user.getDisplayName());
            seller_email.setText(user.getEmail());
            seller_phone_number.setText(user.getPhoneNumber());
            mUser_pic = user.getPhotoUrl() == null ? null : user.getPhotoUrl().toString();
        }

        CircleImageView seller_pic = findViewById(R.id.seller_pic);
        // The seller picture always shows the launcher icon, scaled to fit 800 by 600; the user's
        // own photo goes only into the record.
        Picasso.get()
                .load(R.mipmap.ic_launcher)//default image
                .resize(800, 600)
                .centerInside()
                .into(seller_pic);


        Button item_sell_cancel_button = findViewById(R.id.item_sell_cancel_button);
        Button item_sell_ok_button = findViewById(R.id.item_sell_ok_button);

        item_sell_cancel_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //show address
        ValueStatic.mIsPremium.get();
        TextView item_address = findViewById(R.id.item_address);
        item_address.setText(address_of_land);



        item_sell_ok_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // user is tested first, so with no user the form is not validated and no error
                // marks appear. Otherwise checkEmty marks every empty required field before the
                // click is abandoned.
                if (user == null || checkEmty(price_item, topic_item, detail_item0, detail_item1, detail_item2, detail_item3,
                        detail_item4, detail_item5, detail_item6, detail_item7, detail_item8, detail_item9,
                        seller_name, seller_email, seller_phone_number, item_address)) {
                    return;
                }
                // Non-empty detail lines are joined with newlines in field order and blanks are
                // skipped. For example, A, B, empty, C gives A, newline, B, newline, C.
                StringBuilder detail = new StringBuilder();
                for (EditText line : new EditText[]{detail_item0, detail_item1, detail_item2, detail_item3, detail_item4,
                        detail_item5, detail_item6, detail_item7, detail_item8, detail_item9}) {
                    if (!TextUtils.isEmpty(line.getText())) {
                        detail.append(detail.length() == 0 ? "" : "\n").append(line.getText());
                    }
                }
                // This single random UUID is passed to UploadPic, stored as the record's reference
                // id and returned to the caller.
                final String refId = UUID.randomUUID().toString();
                new UploadPic().start(NewItemOnMaps.this, pic_map_list_uri, refId, new UploadPic.OnUploadStatus() {
                    @Override
                    public void OnResult(String status, ArrayList<Uri> mOutPutUri) {
                        // Any status other than onSuccess is shown as a toast, and nothing is
                        // written to Firestore.
                        if (!status.equals("onSuccess")) {
                            Toast.makeText(NewItemOnMaps.this, status, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        List<String> pic_url = new ArrayList<>();
                        // Uploaded URIs are stored as strings in the order UploadPic returns them.
                        for (Uri uri : mOutPutUri) {
                            pic_url.add(uri.toString());
                        }
                        double lat = center_poly_latitude, lng = center_poly_longitude;
                        // The int casts truncate toward zero, giving coarse grid values at three
                        // scales. For lat 13.756 and lng 100.501 they are 137 and 1005 at tenths,
                        // 13 and 100 at whole degrees, and 1375 and 10050 at hundredths. Argument
                        // order must follow the itemOnMaps constructor exactly, because many
                        // neighbouring parameters are Strings or ints.
                        itemOnMaps item = new itemOnMaps(user.getUid(), refId, topic_item.getText().toString(), detail.toString(),
                                price_item.getText().toString(), 0, seller_name.getText().toString(),
                                seller_phone_number.getText().toString(), seller_email.getText().toString(), mUser_pic,
                                spinner_item_type.getSelectedItem().toString(), spinner_item_type.getSelectedItemPosition(),
                                address_of_land, mLatlng_string, pic_url, lat, lng, 0, new Date(), new ArrayList<String>(),
                                null, uniqueIDTemp, (int) (lat * 10.0), (int) (lng * 10.0), (int) lat, (int) lng,
                                (int) (lat * 100.0), (int) (lng * 100.0));
                        // The waiting dialog covers only the Firestore write, not the picture
                        // upload before it.
                        mWaiting_dialog.showDialog(NewItemOnMaps.this);
                        new AddItemOnMaps(FirebaseFirestore.getInstance(), item, task -> {
                            mWaiting_dialog.cancelDialog();
                            // On failure the activity stays open with the form intact, so OK can
                            // be pressed again; each press generates a new reference id and starts
                            // a new upload.
                            if (task.isSuccessful()) {
                                setResult(RESULT_OK, new Intent().putExtra("item_course", refId));
                                finish();
                            } else {
                                Toast.makeText(NewItemOnMaps.this, R.string.st_notification_error, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Checks each required field without stopping at the first empty one, so all empty fields get
     * an error mark at once; returns true if any is empty.
     */
    private boolean checkEmty(EditText price_item, EditText topic_item,
                              EditText detail_item0,
                              EditText detail_item1,
                              EditText detail_item2,
                              EditText detail_item3,
                              EditText detail_item4,
                              EditText detail_item5,
                              EditText detail_item6,
                              EditText detail_item7,
                              EditText detail_item8,
                              EditText detail_item9, EditText seller_name,
                              TextView seller_email, TextView seller_phone_number, TextView item_address) {
        boolean mEmty = false;
        if (TextUtils.isEmpty(price_item.getText())) {
            price_item.setError(getResources().getString(R.string.st_sell_null_error));
            mEmty = true;
        }
        if (TextUtils.isEmpty(topic_item.getText())) {
            topic_item.setError(getResources().getString(R.string.st_sell_null_error));
            mEmty = true;
        }

        if (TextUtils.isEmpty(detail_item0.getText())) {
            detail_item0.setError(getResources().getString(R.string.st_sell_null_error));
            mEmty = true;
        }

        if (TextUtils.isEmpty(detail_item1.getText())) {
            detail_item1.setError(getResources().getString(R.string.st_sell_null_error));
            mEmty = true;
        }

        if (TextUtils.isEmpty(detail_item2.getText())) {
            detail_item2.setError(getResources().getString(R.string.st_sell_null_error));
            mEmty = true;
        }

        if (TextUtils.isEmpty(detail_item3.getText())) {
            detail_item3.setError(getResources().getString(R.string.st_sell_null_error));
            mEmty = true;
        }

        if (TextUtils.isEmpty(detail_item4.getText())) {
            detail_item4.setError(getResources().getString(R.string.st_sell_null_error));
            mEmty = true;
        }

        if (TextUtils.isEmpty(detail_item5.getText())) {
            detail_item5.setError(getResources().getString(R.string.st_sell_null_error));
            mEmty = true;
        }

        // detail_item6..9 and seller_email are optional

        if (TextUtils.isEmpty(seller_name.getText())) {
            seller_name.setError(getResources().getString(R.string.st_sell_null_error));
            mEmty = true;
        }

        if (TextUtils.isEmpty(seller_phone_number.getText())) {
            seller_phone_number.setError(getResources().getString(R.string.st_sell_null_error));
            mEmty = true;
        }

        if (TextUtils.isEmpty(item_address.getText())) {
            item_address.setError(getResources().getString(R.string.st_sell_null_error));
            mEmty = true;
        }

        return mEmty;
    }

    /**
     * ACTION_GET_CONTENT with CATEGORY_OPENABLE asks for one image that can be opened as a stream;
     * the chooser lets the user pick the source app.
     */
    private void getPicture() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        try {
            startActivityForResult(Intent.createChooser(intent, "Select a File to Upload"), FILE_SELECT_CODE);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(this, "Please install a File Manager.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Request code matched in onActivityResult. FragmentActivity accepts only codes that fit in 16
     * bits, which 9823 does.
     */
    private final int FILE_SELECT_CODE = 9823;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i(TAG, "onActivityResult");
        switch (requestCode) {
            case FILE_SELECT_CODE:
                if (resultCode == RESULT_OK) {
                    Uri uri_selected = data.getData();
                    if (uri_selected != null) {
                        Log.d(TAG, "File Uri: " + uri_selected.toString());
                        // The picked item is kept as a content URI, and its path string is
                        // appended as well so the two lists stay the same length for the
                        // indicator.
                        pic_map_list.add(uri_selected.getPath());
                        pic_map_list_uri.add(uri_selected);
                        // setUp rebuilds the pager so the new image appears.
                        setUp();
                    }
                }
                break;
        }
    }

}
