/*
 * Reads everything from the launching intent, which is kept final so the click listeners can read
 * it later; nothing is loaded from elsewhere. The call listener and the map listener are each
 * shared by a button and its surrounding row, so a tap on either does the same.
 */
package com.brivora.area_measure_fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.brivora.area_measure_dialogs.ItemShowAdapter;

import java.util.ArrayList;

/**
 * Detail screen of one listing of the marketplace, from the extras its callers send. The map
 * button returns RESULT_OK with "new_latlng" ("lat,lng" of the listing's centre); a picture
 * opens the pictures full screen.
 */
public class ItemShowActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_item_show);
        final Intent intent = getIntent();
        // Without extras there is nothing to show, so the screen closes before any view is filled.
        if (intent.getExtras() == null) {
            finish();
            return;
        }
        // The texts below are built by string concatenation, so a missing string extra appears as
        // the word null and a missing view_count shows as 0.
        setTitle(intent.getStringExtra("topic"));
        ((TextView) findViewById(R.id.itemPrice)).setText(intent.getStringExtra("price"));
        ((TextView) findViewById(R.id.MainToppic)).setText(intent.getStringExtra("topic"));
        ((TextView) findViewById(R.id.subToopic)).setText(intent.getStringExtra("item_type") + "\n"
                + intent.getStringExtra("address") + "\n" + intent.getStringExtra("date_time")
                + "\n" + intent.getIntExtra("view_count", 0));
        ((TextView) findViewById(R.id.fullDetail)).setText(intent.getStringExtra("detail") + "\n\n"
                + intent.getStringExtra("contact_name") + "\n" + intent.getStringExtra("contact_email"));

        final String phone = intent.getStringExtra("contact_phone");
        Button buttonCall = findViewById(R.id.buttonCall);
        buttonCall.setText(phone);
        View.OnClickListener callListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (phone != null) {
                    // The regex removes spaces, dashes and brackets, so "+66 81-234-5678" dials
                    // "+66812345678"; ACTION_DIAL only fills in the dialer and places no call.
                    startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone.replaceAll("[^0-9|\\+]", ""))));
                }
            }
        };
        buttonCall.setOnClickListener(callListener);
        findViewById(R.id.callLayout).setOnClickListener(callListener);

        View.OnClickListener mapListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent result = new Intent();
                // Missing centre extras default to 0, giving "0.0,0.0"; a centre of 13.75 and
                // 100.5 gives "13.75,100.5".
                result.putExtra("new_latlng", intent.getDoubleExtra("center_poly_latitude", 0) + ","
                        + intent.getDoubleExtra("center_poly_longitude", 0));
                setResult(Activity.RESULT_OK, result);
                finish();
            }
        };
        findViewById(R.id.ButtonMaps).setOnClickListener(mapListener);
        findViewById(R.id.mapLayout).setOnClickListener(mapListener);

        final ArrayList<String> pictures = intent.getStringArrayListExtra("pic_map_list");
        ViewPager pager = findViewById(R.id.itemViewPager);
        // A missing picture list becomes an empty one, so the adapter always gets a list.
        pager.setAdapter(new ItemShowAdapter(this, pictures == null ? new ArrayList<String>() : pictures,
                new ItemShowAdapter.OnImageClickListener() {
                    @Override
                    public void OnClick(View v, int position) {
                        // The tapped position is not passed on; the full-screen view gets the
                        // whole list as it came in the intent.
                        Intent full = new Intent(ItemShowActivity.this,
                                com.brivora.land_area_measure_fragment2.ImagFullScreenView.class);
                        full.putExtra("pic_map_list", pictures);
                        startActivity(full);
                    }
                }));
    }
}
