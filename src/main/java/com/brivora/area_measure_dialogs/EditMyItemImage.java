/*
 * Shows a dialog for editing an item's list of picture strings. A ViewPager pages through the
 * pictures, with a horizontal RecyclerView page indicator kept in step. showDialog must run before
 * update, because update finds its views inside the dialog that showDialog builds. update copies
 * the given list, wires the pager, indicator and remove button, and leaves update_button and
 * add_new_picture public for the caller to attach handlers.
 */
package com.brivora.area_measure_dialogs;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.List;

public class EditMyItemImage {
    public Button update_button;
    public FloatingActionButton add_new_picture;
    FloatingActionButton remove_picture;
    ViewPager mPager;
    Context activity;
    Dialog dialog;
    PageIndicatorAdapter mPageIndicatorAdapter;
    RecyclerView mPangIndicator;

    ItemShowAdapter mItemShowAdapter;

    /**
     * Working copy that the dialog edits; callers read it back after removals to learn the final
     * picture list.
     */
    public ArrayList<String> pic_map_list = new ArrayList<>();

    ArrayList<Uri> pic_map_list_uri = new ArrayList<>();
    ArrayList<Uri> pic_map_list_uri_on_server = new ArrayList<>();

    String TAG = "EditMyItemImage";

    public void showDialog(Context activity_receive) {
        dialog = new Dialog(activity_receive, R.style.AlertDialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.edit_my_item_image);
        // A null background drops the window's default background, so only the layout's own
        // drawing shows.
        dialog.getWindow().setBackgroundDrawable(null);
        // Kept so that update and updateData can build adapters with the same context.
        activity = activity_receive;

        update_button = dialog.findViewById(R.id.update_button);

        Button cancel_button = dialog.findViewById(R.id.cancel_button);


        cancel_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        dialog.show();
    }

    public void update(List<String> get_pic_map_list) {
        // A fresh list is made so removals in this dialog never change the caller's list.
        pic_map_list = new ArrayList<>();
        pic_map_list.addAll(get_pic_map_list);

        mItemShowAdapter = new ItemShowAdapter(activity, pic_map_list);
        mPager = dialog.findViewById(R.id.itemViewPager);
        mPager.setAdapter(mItemShowAdapter);


        mPangIndicator = dialog.findViewById(R.id.pangIndicator);
        LinearLayoutManager llm = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
        mPangIndicator.setLayoutManager(llm);

        // The indicator adapter is created once and reused on later update calls; only the first
        // call attaches it to the RecyclerView.
        if (mPageIndicatorAdapter == null) {
            mPageIndicatorAdapter = new PageIndicatorAdapter();
            mPageIndicatorAdapter.setData(pic_map_list, 0);
            mPangIndicator.setAdapter(mPageIndicatorAdapter);
        } else {
            mPageIndicatorAdapter.setData(pic_map_list, 0);
            mPageIndicatorAdapter.notifyDataSetChanged();
        }

        // Old listeners are removed first, so repeated update calls do not stack several listeners
        // on the pager.
        mPager.clearOnPageChangeListeners();
        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(final int position, float positionOffset, int positionOffsetPixels) {
                // onPageScrolled reports the left-most visible page during a drag. For example,
                // dragging from page 1 toward page 2 keeps the indicator on 1 until page 2
                // settles.
                if (mPageIndicatorAdapter != null) {
                    mPageIndicatorAdapter.setData(pic_map_list, position);
                    mPageIndicatorAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onPageSelected(final int position) {
                Log.i(TAG, "onPageSelected=" + position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        remove_picture = dialog.findViewById(R.id.remove_picture);
        remove_picture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // At least one picture always remains. With three pictures and page 2 shown, index
                // 2 is removed and two remain.
                if (pic_map_list.size() > 1) {
                    pic_map_list.remove(mPager.getCurrentItem());
                    updateData();
                }
            }
        });

        add_new_picture = dialog.findViewById(R.id.add_new_picture);

    }

    /**
     * Rebuilds the pager adapter over the shortened list. Setting a new adapter puts the ViewPager
     * back on its first page, so the indicator is reset to 0 to match.
     */
    private void updateData() {
        mItemShowAdapter = new ItemShowAdapter(activity, pic_map_list);
        mPager.setAdapter(mItemShowAdapter);
        if (mPageIndicatorAdapter == null) {
            mPageIndicatorAdapter = new PageIndicatorAdapter();
            mPageIndicatorAdapter.setData(pic_map_list, 0);
            mPangIndicator.setAdapter(mPageIndicatorAdapter);
        } else {
            mPageIndicatorAdapter.setData(pic_map_list, 0);
            mPageIndicatorAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Valid only after showDialog has created the dialog.
     */
    public void cancelDialog(){
        dialog.cancel();
    }
}
