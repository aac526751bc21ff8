/*
 * Shows one listing from Intent extras: a swipeable pager of up to six pictures with a row of page
 * indicators, the price and texts, a dial action and ways into ItemMapsActivity. The launching
 * Intent is kept in a field and retargeted with setClass, so the map screen receives the same
 * extras. The map opens from the map button or the map row, or by swiping past the last picture,
 * which the scroll listener detects with itemSelectedShow and itemSelectedShowCount. onResume
 * resets the count so that gesture works again after returning. Without extras the activity
 * finishes.
 */
package com.brivora.area_measure_fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.brivora.area_measure_dialogs.ItemShowAdapter;
import com.brivora.area_measure_dialogs.PageIndicatorAdapter;

import java.util.ArrayList;

public class ItemShow extends AppCompatActivity {

    private ItemShowAdapter mItemShowAdapter;
    private ViewPager mPager;
    private PageIndicatorAdapter mPageIndicatorAdapter;
    /**
     * Picture URLs in extra order, pic1url to pic6url, with nulls left out; the pager and the
     * indicator both read this one list.
     */
    private ArrayList<String> imagesArray = new ArrayList();
    private RecyclerView mPangIndicator;
    /**
     * The Intent that started this screen; both routes to the map reuse it so every extra travels
     * along.
     */
    private Intent intent;
    /**
     * Together with itemSelectedShowCount, tracks overscroll callbacks on the last page;
     * onPageScrolled sets and clears both.
     */
    private boolean itemSelectedShow = false;
    private int itemSelectedShowCount = 0;
    private String TAG = "ItemShow";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_item_show);
        TextView itemSelectedPrice = findViewById(R.id.itemPrice);
        TextView itemSelectedMainTopic = findViewById(R.id.MainToppic);
        TextView itemSelectedSubTopic = findViewById(R.id.subToopic);
        TextView itemSelectedFullDetail = findViewById(R.id.fullDetail);
        final Button phoneCall = findViewById(R.id.buttonCall);
        ImageButton mapMain = findViewById(R.id.ButtonMaps);
        View callLayout_ItemShow = findViewById(R.id.callLayout);
        View mapLayout_ItemShow = findViewById(R.id.mapLayout);
        intent = getIntent();

        if (getIntent().getExtras() != null) {
            final String objects = getIntent().getStringExtra("objects");
            final String mainTopic = getIntent().getStringExtra("mainTopic");
            final String subTopic = getIntent().getStringExtra("subTopic");
            String shortDetail = getIntent().getStringExtra("shortDetail");
            final String fullDetail = getIntent().getStringExtra("fullDetail");
            final String sellPricing = getIntent().getStringExtra("sellPricing");
            String pic1url = getIntent().getStringExtra("pic1url");
            String pic2url = getIntent().getStringExtra("pic2url");
            String pic3url = getIntent().getStringExtra("pic3url");
            String pic4url = getIntent().getStringExtra("pic4url");
            String pic5url = getIntent().getStringExtra("pic5url");
            String pic6url = getIntent().getStringExtra("pic6url");
            final String conCall = getIntent().getStringExtra("conCall");
            String conFea = getIntent().getStringExtra("conFea");
            String conLine = getIntent().getStringExtra("conLine");
            String externalLink = getIntent().getStringExtra("externalLink");
            String sellMaps = getIntent().getStringExtra("sellMaps");

            setupActionBar(mainTopic);

            setUpImages(pic1url, pic2url,pic3url, pic4url, pic5url, pic6url);

            itemSelectedPrice.setText(sellPricing);
            itemSelectedMainTopic.setText(mainTopic);
            itemSelectedSubTopic.setText(subTopic);
            itemSelectedFullDetail.setText(fullDetail);

            phoneCall.setText(conCall);
            // Only digits, '+' and '|' remain in the tel: URI, so "(02) 123-456" dials "02123456".
            final String uri = "tel:" + conCall.replaceAll("[^0-9|\\+]", "");
            View.OnClickListener callListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent callIntent = new Intent(Intent.ACTION_DIAL);
                    callIntent.setData(Uri.parse(uri));
                    startActivity(callIntent);
                }
            };
            callLayout_ItemShow.setOnClickListener(callListener);
            phoneCall.setOnClickListener(callListener);

            View.OnClickListener mapListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // setClass changes only the target, so the extras read above stay in the
                    // Intent for ItemMapsActivity.
                    intent.setClass(ItemShow.this,ItemMapsActivity.class);
                    ItemShow.this.startActivity(intent);
                }
            };
            mapMain.setOnClickListener(mapListener);
            mapLayout_ItemShow.setOnClickListener(mapListener);

        } else {
            finish();
        }
    }


    /**
     * Collects the non-null URLs in order, so if only pic1url and pic3url are set the pager gets
     * two pages, indexed 0 and 1. It then binds the pager and the indicator list to that same
     * array, with the indicator starting at position 0 to match the pager's first page.
     */
    private void setUpImages(String pic1url,String pic2url,String pic3url,String pic4url,String pic5url,String pic6url) {
        if(pic1url != null){
            imagesArray.add(pic1url);
        }
        if(pic2url != null){
            imagesArray.add(pic2url);
        }
        if(pic3url != null){
            imagesArray.add(pic3url);
        }
        if(pic4url != null){
            imagesArray.add(pic4url);
        }
        if(pic5url != null){
            imagesArray.add(pic5url);
        }
        if(pic6url != null){
            imagesArray.add(pic6url);
        }

        mItemShowAdapter = new ItemShowAdapter(this,imagesArray);
        mPager = findViewById(R.id.itemViewPager);
        mPager.setAdapter(mItemShowAdapter);

        mPangIndicator = findViewById(R.id.pangIndicator);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        mPangIndicator.setLayoutManager(mLayoutManager);

        // setUpImages runs once from onCreate, so the adapter is created here; the else branch
        // would rebind an existing adapter with the first page marked.
        if(mPageIndicatorAdapter==null){
            mPageIndicatorAdapter = new PageIndicatorAdapter();
            mPageIndicatorAdapter.setData(imagesArray,0);
            mPangIndicator.setAdapter(mPageIndicatorAdapter);
        }else{
            mPageIndicatorAdapter.setData(imagesArray,0);
            mPageIndicatorAdapter.notifyDataSetChanged();
        }

        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if(mPageIndicatorAdapter!=null) {
                    // Highlights page position, which is the left-hand page while a drag is in progress.
                    mPageIndicatorAdapter.setData(imagesArray, position);
                    mPageIndicatorAdapter.notifyDataSetChanged();
                }
                // Overscrolling at the last page keeps firing this callback with position at the last
                // index. The first such call sets the flag and the count to 1, and the next one
                // opens the map. Leaving the last page clears both. With one image, page 0 is
                // already the last.
                if(position >= mPager.getAdapter().getCount()-1){
                    // The map opens only on the second consecutive last-page callback, when the
                    // flag is set and the count is exactly 1.
                    if(itemSelectedShow & (itemSelectedShowCount == 1)) {
                        intent.setClass(ItemShow.this, ItemMapsActivity.class);
                        startActivity(intent);
                        // Only the flag is cleared here; the count is reset by leaving the last
                        // page or by onResume.
                        itemSelectedShow = false;
                    }else{
                        itemSelectedShow = true;
                        itemSelectedShowCount++;
                    }
                }else{
                    itemSelectedShow = false;
                    itemSelectedShowCount = 0;
                }
                Log.i(TAG,"onPageScrolled="+position+"-"+positionOffset+"-"+positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        // After the map opens, the count stays at 1 while the flag is false. Without this reset,
        // the next overscroll would raise the count to 2 and the test could not pass again until
        // the user left the last page. With it, the count goes 0 → 1 and the second callback opens
        // the map again.
        itemSelectedShowCount = 0;
    }

    private void setupActionBar(String mainTopic) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(mainTopic);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up arrow enabled in setupActionBar acts as Back.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
