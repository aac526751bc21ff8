/*
 * Activity that shows a list of images full screen in a swipeable ViewPager, with a horizontal
 * RecyclerView of page indicators that follows the current page. The image list arrives as the
 * "pic_map_list" string-list extra; without extras the activity backs out at once. setUp wires
 * both adapters to the same list, and the pager's scroll callback pushes the current position to
 * the indicator adapter.
 */
package com.brivora.area_measure_fragment;

import android.os.Bundle;
import androidx.viewpager.widget.ViewPager;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.brivora.area_measure_dialogs.ItemShowAdapter;
import com.brivora.area_measure_dialogs.PageIndicatorAdapter;

import java.util.ArrayList;

public class ImagFullScreenView extends AppCompatActivity {
    private String TAG = "ImagFullScreenView";

    private ViewPager mPager;
    private ArrayList<String> pic_map_list;
    private ItemShowAdapter mItemShowAdapter;

    private RecyclerView mPangIndicator;
    private PageIndicatorAdapter mPageIndicatorAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_imag_full_screen_view);
        ImageView mImageView = findViewById(R.id.back_button);
        mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // With no extras, onBackPressed leaves before the pager is built.
        if(getIntent().getExtras()!=null){
            pic_map_list = getIntent().getExtras().getStringArrayList("pic_map_list");
            setUp();
        }else{
            onBackPressed();
        }
    }
    private void setUp(){

        mItemShowAdapter = new ItemShowAdapter(ImagFullScreenView.this,pic_map_list);
        mPager = findViewById(R.id.itemViewPager);
        // ItemShowAdapter receives the whole pic_map_list to fill the pager.
        mPager.setAdapter(mItemShowAdapter);

        mPangIndicator = findViewById(R.id.pangIndicator);
        LinearLayoutManager mLinearLayoutManagerIndi = new LinearLayoutManager(ImagFullScreenView.this, LinearLayoutManager.HORIZONTAL,false);
        mPangIndicator.setLayoutManager(mLinearLayoutManagerIndi);
        // On the first call the adapter is created with page 0 marked; if setUp runs again, the
        // existing adapter is reused and refreshed.
        if(mPageIndicatorAdapter==null){
            mPageIndicatorAdapter = new PageIndicatorAdapter();
            mPageIndicatorAdapter.setData(pic_map_list,0);
            mPangIndicator.setAdapter(mPageIndicatorAdapter);
        }else {
            mPageIndicatorAdapter.setData(pic_map_list,0);
            mPageIndicatorAdapter.notifyDataSetChanged();
        }
        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int mPagenum, float positionOffset, int positionOffsetPixels) {
                if(mPageIndicatorAdapter!=null){
                    mPageIndicatorAdapter.setData(pic_map_list,mPagenum);
                    mPageIndicatorAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onPageSelected(int indexSelected) {
                // Only logged; the indicator is driven by onPageScrolled instead.
                Log.i(TAG,"onPageSelected="+indexSelected);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }
}
