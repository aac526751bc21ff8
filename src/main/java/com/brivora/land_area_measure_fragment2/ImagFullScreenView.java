/*
 * Full-screen image viewer that reads a list of image strings from the "pic_map_list" intent extra
 * and pages through them with a ViewPager. A horizontal RecyclerView of page indicators is kept in
 * step with the current page through a page change listener. Without intent extras the activity
 * goes back at once, and the back image does the same as the system back action.
 */
package com.brivora.land_area_measure_fragment2;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.brivora.area_measure_dialogs.ItemShowAdapter;
import com.brivora.area_measure_dialogs.PageIndicatorAdapter;

import java.util.ArrayList;

public class ImagFullScreenView extends AppCompatActivity {
    private String TAG = ImagFullScreenView.class.getSimpleName();
    private ItemShowAdapter mItemShowAdapter;
    private ArrayList<String> pic_map_list;
    private ViewPager mPager;
    private RecyclerView mPangIndicator;
    private PageIndicatorAdapter mPageIndicatorAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_imag_full_screen_view);
        ImageView back = findViewById(R.id.back_button);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // getExtras returns null when the intent carries no extras, and then nothing is set up and
        // the screen closes. A bundle without the key leaves the list null, and that null is
        // handed to both adapters.
        if(getIntent().getExtras() != null){

                pic_map_list = getIntent().getExtras().getStringArrayList("pic_map_list");
            setUp();
        }else {
            onBackPressed();
        }
    }

    private void setUp(){
        mItemShowAdapter = new ItemShowAdapter(this, pic_map_list);
        mPager = findViewById(R.id.itemViewPager);
        mPager.setAdapter(mItemShowAdapter);
        mPangIndicator = findViewById(R.id.pangIndicator);
        final LinearLayoutManager linearIndicatorManager = new LinearLayoutManager(this,RecyclerView.HORIZONTAL,false);
        mPangIndicator.setLayoutManager(linearIndicatorManager);
        // The indicator adapter starts null and setUp runs once per onCreate, so the first branch
        // is the normal path. The else branch refreshes an existing adapter with the highlight
        // reset to position 0.
        if(mPageIndicatorAdapter == null){
            mPageIndicatorAdapter = new PageIndicatorAdapter();
            mPageIndicatorAdapter.setData(pic_map_list,0);
            mPangIndicator.setAdapter(mPageIndicatorAdapter);
        }else {
            mPageIndicatorAdapter.setData(pic_map_list,0);
            mPageIndicatorAdapter.notifyDataSetChanged();
        }

        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // onPageScrolled fires repeatedly during a swipe, with position being the leftmost
                // visible page. When swiping from page 2 to 3, position stays 2 until the swipe
                // settles, so the highlight jumps once page 3 fully arrives. Swiping back from 3
                // to 2 moves it at once.
                if(mPageIndicatorAdapter != null) {
                    mPageIndicatorAdapter.setData(pic_map_list, position);
                    mPageIndicatorAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onPageSelected(int position) {
                Log.i(TAG,"onPageSelected=" + position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }
}
